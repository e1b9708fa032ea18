/*
 * Currency constants keyed by codes that match ISO 4217 numeric codes, such as 840 for DOLLAR and
 * 978 for EURO, with 0 used for FOREIGN. by_code maps a code back to its constant, so by_code(376)
 * gives SHEKEL, while by_code(1) gives null.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum	Currency_Type
{
	FOREIGN(0),
	AUSTRALIAN_DOLLAR(36),
	CANADIAN_DOLLAR(124),
	DANISH_KRONE(208),
	HONGKONG_DOLLAR(344),
	INDIAN_RUPEE(356),
	SHEKEL(376),
	JAPANESE_YEN(392),
	JORDANIAN_DINAR(400),
	MEXICAN_PESO(484),
	NORWEGIAN_KRONE(578),
	SINGAPORE_DOLLAR(702),
	SOUTHAFRICAN_RAND(710),
	SWEDISH_KRONA(752),
	SWISS_FRANC(756),
	EGYPTIAN_POUND(818),
	GREAT_BRITAIN_POUND(826),
	DOLLAR(840),
	TURKISH_LIRA(949),
	EURO(978),
	BRAZILIAN_REAL(986);
	
    private static final Map<Integer,Currency_Type> by_code = new HashMap<>();
    static {for(Currency_Type v : Currency_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    Currency_Type(int code){this.code = code;}

    public static Currency_Type by_code(int code){return by_code.get(code);}
}
