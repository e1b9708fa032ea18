/*
 * Lists authorization outcomes under the contiguous codes 0 to 8, with by_code mapping a raw int
 * back to its constant. Any code outside that range, such as 9 or -1, makes by_code return null.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Authorization_Type
{
    AUTH_UNAUTHORIZED(0),
    AUTH_APPROVED_BY_ISSUER(1),
    AUTH_DECLINED_BY_ISSUER(2),
    AUTH_APPROVED_BY_ABS_STIP(3),
    AUTH_DECLINED_BY_ABS_STIP(4),
    AUTH_APPROVED_VERBALY(5),
    AUTH_DECLINED_VERBALY(6),
    AUTH_APPROVED_BY_ISSUER_PRE_AUTH(7),
    AUTH_APPROVED_BY_CARD(8);

    private static final Map<Integer,Authorization_Type> by_code = new HashMap<>();
    static {for(Authorization_Type v : Authorization_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    Authorization_Type(int code){this.code = code;}

    public static Authorization_Type by_code(int code){return by_code.get(code);}
}
