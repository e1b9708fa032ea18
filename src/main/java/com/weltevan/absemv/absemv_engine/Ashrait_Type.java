/*
 * Defines two kinds, each with an integer code, plus a lookup from a code back to its kind that is
 * filled once when the enum loads.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Ashrait_Type {
    ASHRAIT_TYPE_OFFLINE_LORNELIA(0),
    ASHRAIT_TYPE_ONLINE_ARENA(1);

    public final int code;

    Ashrait_Type(final int code) {
        this.code = code;
    }

    private static final Map<Integer, Ashrait_Type> by_code = new HashMap<>();
    static {
        for (final Ashrait_Type type: values()) {
            Ashrait_Type.by_code.put(type.code, type);
        }
    }
    /**
     * Returns null for any unlisted code, such as 2.
     */
    public static Ashrait_Type by_code(final int code) {
        return Ashrait_Type.by_code.get(code);
    }
}
