/*
 * Gateway kinds under the codes -1 to 6, where GATEWAY_NONE takes -1 rather than 0. by_code
 * therefore maps -1 to GATEWAY_NONE and 0 to GATEWAY_PELECARD, and returns null for anything else.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum	Gateway_Type
{
    GATEWAY_NONE(-1),
    GATEWAY_PELECARD(0),
    GATEWAY_TRANZILA(1),
    GATEWAY_CREDITGUARD(2),
    GATEWAY_CARDCOMM(3),
    GATEWAY_ARENA(4),
    GATEWAY_ICOUNT(5),
    GATEWAY_ADYCLOUD(6);

    private static final Map<Integer,Gateway_Type> by_code = new HashMap<>();
    static {for(Gateway_Type v : Gateway_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    Gateway_Type(int code){this.code = code;}

    public static Gateway_Type by_code(int code){return by_code.get(code);}
}
