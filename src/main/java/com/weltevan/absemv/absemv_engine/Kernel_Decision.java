/*
 * Gives the integer decision codes named constants, with a static map built at class load for
 * lookup from code back to constant.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Kernel_Decision
{
    USER_CANCEL_KERNEL_DECISION       (-2),
    CARD_REMOVED_KERNEL_DECISION      (-1),
    TC_TRANS_ACCEPTED_KERNEL_DECISION (0),
    AAC_TRANS_REJECTED_KERNEL_DECISION(1),
    ARQC_GO_ONLINE_KERNEL_DECISION    (2);


    private static final Map<Integer, Kernel_Decision> by_code = new HashMap<Integer, Kernel_Decision>();
    static {
        Kernel_Decision[] all_values = Kernel_Decision.values();
        for (Kernel_Decision value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Kernel_Decision(int code)
    {
        this.code = code;
    }
    /**
     * Negative codes are valid keys here, so by_code(-1) yields CARD_REMOVED_KERNEL_DECISION; an
     * unlisted code such as 3 yields null.
     */
    static public Kernel_Decision by_code(int code)
    {
        return by_code.get(code);
    }
}
