/*
 * Two server kinds coded 0 and 1, with a static map built at class load for lookup by code.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Server_Type
{
    SERVER_MAIN                 (0),
    SERVER_GATEWAY              (1);


    private static final Map<Integer, Server_Type> by_code = new HashMap<Integer, Server_Type>();
    static {
        Server_Type[] all_values = Server_Type.values();
        for (Server_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Server_Type(int code)
    {
        this.code = code;
    }
    /**
     * Any code but 0 or 1 returns null.
     */
    static public Server_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
