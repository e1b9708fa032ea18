/*
 * Maps acquirer constants to their int codes and back through by_code. The codes are sparse, so
 * by_code(3) and by_code(10) return null, while by_code(12) returns ACQUIRER_FUTURE and
 * by_code(85) returns ACQUIRER_UPAY.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Acquirer_Type
{
	ACQUIRER_ISRACARD(1), 
	ACQUIRER_CAL(2), 
	ACQUIRER_DELTA(4), 
	ACQUIRER_TRANZILA(5), 
	ACQUIRER_LEUMICARD(6), 
	ACQUIRER_CARDCOM(7),
	ACQUIRER_MULTIPASS(8),
	ACQUIRER_FINITIONE(9), 
	ACQUIRER_FUTURE(12),
	ACQUIRER_ALFA(19), 
	ACQUIRER_PAIPAY(54), 
	ACQUIRER_RAPID(75), 
	ACQUIRER_PELECARD(76),
	ACQUIRER_UPAY(85);
	
    private static final Map<Integer,Acquirer_Type> by_code = new HashMap<>();
    static {for(Acquirer_Type v : Acquirer_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    Acquirer_Type(int code){this.code = code;}

    public static Acquirer_Type by_code(int code){return by_code.get(code);}
}
