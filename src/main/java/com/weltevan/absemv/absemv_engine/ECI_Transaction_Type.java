package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes 1 to 3 are this enum's own values; the ECI values each one supports are given in the
 * trailing comments.
 */
public enum ECI_Transaction_Type
{
	ECI_NO_SIGNATURE(1), //supports eci = 02 mastercard or visa
    ECI_WITH_SIGNATURE(2), //supports eci = 05 visa or eci = 02 mastercard
    ECI_ISSUER_NOT_REGISTERED(3); //supports eci = 06 visa

    private static final Map<Integer,ECI_Transaction_Type> by_code = new HashMap<>();
    static {for(ECI_Transaction_Type v : ECI_Transaction_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    ECI_Transaction_Type(int code){this.code = code;}

    public static ECI_Transaction_Type by_code(int code){return by_code.get(code);}
}
