/*
 * Confirmation outcomes under the codes 0 to 2. by_code maps a raw int back to its constant, and
 * any other int, such as 3, gives null.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Confirmation_Message_Response
{
    CONFIRM_RESP(0),
    DECLINE_RESP(1),
    TIMEOUT_RESP(2);

    private static final Map<Integer,Confirmation_Message_Response> by_code = new HashMap<>();
    static {for(Confirmation_Message_Response v : Confirmation_Message_Response.values()){by_code.put(v.code, v);}}

    public final int code;
    Confirmation_Message_Response(int code){this.code = code;}

    public static Confirmation_Message_Response by_code(int code){return by_code.get(code);}
}
