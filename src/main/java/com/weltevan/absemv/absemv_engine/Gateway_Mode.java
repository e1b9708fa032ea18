/*
 * Gateway operating modes under the codes 0 to 2. by_code maps a raw int back to its mode and
 * returns null for any other int.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum	Gateway_Mode
{
    GATEWAY_MODE_NONE(0),
    GATEWAY_MODE_MINI_SETTLEMENT_ONLY(1),
    GATEWAY_MODE_FULL(2);

    private static final Map<Integer,Gateway_Mode> by_code = new HashMap<>();
    static {for(Gateway_Mode v : Gateway_Mode.values()){by_code.put(v.code, v);}}

    public final int code;
    Gateway_Mode(int code){this.code = code;}

    public static Gateway_Mode by_code(int code){return by_code.get(code);}
}
