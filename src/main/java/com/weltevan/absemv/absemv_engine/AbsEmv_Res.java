/*
 * Lists the engine's result codes: 0 for success and a distinct negative number for each failure
 * kind. A static map turns a raw int back into its constant.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum AbsEmv_Res
{
    ABSEMV_OK(0),
    ABSEMV_GENERAL_FAULT(-1),
    ABSEMV_TIMEOUT(-2),
    ABSEMV_DB_ERROR(-3),
    ABSEMV_TRANSACTION_REJECTED(-4),
    ABSEMV_SWIPE_FALLBACK(-5),
    ABSEMV_CONTACT_FALLBACK(-6),
    ABSEMV_NOT_ESTABLISHED(-7),
    ABSEMV_COMM_ERROR(-8),
    ABSEMV_CANNOT_ESTABLISH_DB_NOT_EMPTY(-9),
    ABSEMV_DISCONNECTED_NETWORK(-10),
    ABSEMV_NO_NETWORK(-11),
    ABSEMV_APPROVED_ONLINE_BUT_REJECTED_BY_CARD(-12),
    ABSEMV_CLSS_TRY_AGAIN(-13),
    ABSEMV_CLSS_TRY_ANOTHER_CARD(-14),
    ABSEMV_CLSS_REFER_CONSUMER_DEVICE(-15),
    ABSEMV_CLSS_AUTH_CONSUMER_DEVICE(-16),
    ABSEMV_CARD_FAULT(-17),
    ABSEMV_NOT_PETROL_TERMINAL(-18),
    ABSEMV_PETROL_NOT_PRE_AUTHORIZED(-19),
    ABSEMV_ENGINE_BUSY(-20),
    ABSEMV_NON_CREDIT_CARD_SWIPED(-21),
    ABSEMV_PAYMENT_DEVICE_FAILURE(-22),
    ABSEMV_PINPAD_ERROR(-23),
    ABSEMV_GATEWAY_INDICATES_DOUBLE_TRANSACTION(-24),
    ABSEMV_ESTABLISH_FAILED_PINPAD_PARAMS_ERROR(-25),
    ABSEMV_CARD_TOKEN_NOT_FOUND(-26),
    ABSEMV_CANNOT_REACH_GATEWAY(-27),
    ABSEMV_NO_GATEWAY_CREDENTIALS(-28);

    /**
     * Filled once by the static block from values(). Since every code is distinct, each constant
     * gets its own key.
     */
    private static final Map<Integer, AbsEmv_Res> by_code = new HashMap<>();

    static
    {
        for (AbsEmv_Res v : AbsEmv_Res.values())
        {
            by_code.put(v.code, v);
        }
    }

    public final int code;

    AbsEmv_Res(int code)
    {
        this.code = code;
    }

    /**
     * Returns null rather than throwing for a code with no constant. For example, by_code(-4)
     * gives ABSEMV_TRANSACTION_REJECTED, while by_code(1) or by_code(-29) give null.
     */
    public static AbsEmv_Res by_code(int code)
    {
        return by_code.get(code);
    }
}
