/*
 * Maps card brands to the codes 0 to 8 and back through by_code. Any other code gives null, so
 * by_code(9) is null while by_code(2) is BRAND_VISA.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum	Brand_Type
{
	BRAND_PL(0),
	BRAND_MASTERCARD(1),
	BRAND_VISA(2),
	BRAND_DINERS(3),
	BRAND_AMEX(4),
	BRAND_ISRACARD(5),
	BRAND_JCB(6),
	BRAND_DISCOVER(7),
	BRAND_MAESTRO(8);

    private static final Map<Integer,Brand_Type> by_code = new HashMap<>();
    static {for(Brand_Type v : Brand_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    Brand_Type(int code){this.code = code;}

    public static Brand_Type by_code(int code){return by_code.get(code);}
}
