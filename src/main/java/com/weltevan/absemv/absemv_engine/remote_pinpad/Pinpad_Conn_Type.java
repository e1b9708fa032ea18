/*
 * Pinpad connection kinds with integer codes. by_code looks a code up in a map filled by the
 * static block, so by_code(2) returns PINPAD_CONN_IP and an unknown code returns null.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import java.util.HashMap;
import java.util.Map;

public enum Pinpad_Conn_Type {
    PINPAD_CONN_SERIAL(0),
    PINPAD_CONN_USB(1),
    PINPAD_CONN_IP(2);

    public final int code;
    private static final Map<Integer, Pinpad_Conn_Type> by_code = new HashMap<Integer, Pinpad_Conn_Type>();
    private Pinpad_Conn_Type(int code) {
        this.code = code;
    }

    public static Pinpad_Conn_Type by_code(int id) {
        return by_code.get(id);
    }
    static {
        for (Pinpad_Conn_Type part : Pinpad_Conn_Type.values()) {
            by_code.put(part.code, part);
        }
    }

}
