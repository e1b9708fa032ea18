/*
 * Fuel grades under the codes 0 to 12, then 14, 36 and 37. by_code maps a raw int back to its
 * grade, and because 13 and 15 to 35 are unused, by_code(13) returns null while by_code(36)
 * returns GAZOLINE_LIQUEFIELD_PETROLEUM_GAS.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum	Gasoline_Type
{
	GAZOLINE_NONE(0),
	GAZOLINE_91(1),
	GAZOLINE_96(2),
	GAZOLINE_95_UNLEADED(3),
	GAZOLINE_DIESEL(4),
	GAZOLINE_MOTORCYCLE(5),
	GAZOLINE_MILITARY_GASOLIN(6),
	GAZOLINE_MILITARY_DIESEL(7),
	GAZOLINE_KEROSENE(8),
	GAZOLINE_OTHER(9),
	GAZOLINE_91_UNLEADED(10),
	GAZOLINE_98(11),
    GAZOLINE_98_UNLEADED(12),
    GAZOLINE_DIESEL_UNLEADED(14),
    GAZOLINE_LIQUEFIELD_PETROLEUM_GAS(36),
    GAZOLINE_UREA(37);

    private static final Map<Integer,Gasoline_Type> by_code = new HashMap<>();
    static {for(Gasoline_Type v : Gasoline_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    Gasoline_Type(int code){this.code = code;}

    public static Gasoline_Type by_code(int code){return by_code.get(code);}
}
