/*
 * Enumerates the reasons for a virtual transaction, each tied to a fixed integer code, with a
 * static reverse lookup from code to constant.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Virtual_Transaction_Reason {
    BALANCE(1),
    CANCEL_REGISTERED_TRANSACTION(2),
    CANCEL_PRE_AUTHORIZATION(3),
    GENERATE_STANDING_ORDER(4),
    RETRIEVE_TRANSACTION(5),
    SWIPE_DATA(6),
    SETTLEMENT(7),
    RETRIEVE_TRANSACTION_BY_VUID(8);

    private static final Map<Integer, Virtual_Transaction_Reason> by_code = new HashMap<>();
    static {
        // Fills the map once at class load; each code is distinct, so no entry overwrites another.
        for (Virtual_Transaction_Reason vtr : values())
            by_code.put(vtr.code, vtr);
    }

    /**
     * Returns null for any unmapped code, such as 0 or 9.
     */
    public static Virtual_Transaction_Reason by_code(int code) {
        return by_code.get(code);
    }

    public final int code;

    Virtual_Transaction_Reason(int code) {
        this.code = code;
    }

}
