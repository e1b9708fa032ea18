/*
 * Maps each transaction kind to a fixed integer code, with a static table for looking a kind up
 * from its code.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Transaction_Type {
        TRANS_INFORMATIVE(0),
        TRANS_REGULAR(1),
        TRANS_DISCHARGE(2),
        TRANS_FORCED(3),
        TRANS_CASHBACK(6),
        TRANS_CASH(7),
        TRANS_STANDING_ORDER(11),
        TRANS_BALANCE_CHECK(30),
        TRANS_REFUND(53),
        TRANS_CHARGE(55);

    public final int code;
    private static final Map<Integer, Transaction_Type> by_code = new HashMap<>();
    static {
        for (Transaction_Type t_type : values()) {
            by_code.put(t_type.code, t_type);
        }
    }
    private Transaction_Type(int code) {
        this.code = code;
    }
    /**
     * Returns null for any code not listed, such as 4 or 12; the table behind it is filled once
     * when the class loads.
     */
    public static Transaction_Type by_code(int code) {
        return by_code.get(code);
    }
}
