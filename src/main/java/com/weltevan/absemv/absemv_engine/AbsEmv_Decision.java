/*
 * Defines nine decision constants with fixed codes 0 to 8, and maps a code back to its constant
 * through a HashMap filled once at class initialization; by_code returns null for any unmapped
 * code, such as 9 or -1.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum AbsEmv_Decision
{
    CONFIRMATION_DECISION(0),
    SWIPE_FALLBACK_DECISION(1),
    CONTACT_FALLBACK_DECISION(2),
    GO_ONLINE_DECISION(3),
    REJECT_DECISION(4),
    CLSS_TRY_AGAIN_DECISION(5),
    CLSS_TRY_ANOTHER_CARD_DECISION(6),
    CLSS_REFER_CONSUMER_DEVICE_DECISION(7),
    CLSS_AUTH_CONSUMER_DEVICE_DECISION(8);

    public final int code;
    AbsEmv_Decision(int code) {this.code = code; }

    private static final Map<Integer, AbsEmv_Decision> by_code = new HashMap<>();
    static {
        for (AbsEmv_Decision d_code : AbsEmv_Decision.values())
        {
            by_code.put(d_code.code, d_code);
        }
    }

    public static AbsEmv_Decision by_code(int code)
    {
        return by_code.get(code);
    }
}
