/*
 * Maps remote pinpad transaction type codes to enum constants. A static block fills a lookup map
 * from every constant once, when the enum is initialized.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import java.util.HashMap;
import java.util.Map;

//Transaction type as handled by remote_pinpad
public enum Transaction_Type_Remote_PinPad {
    TRANS_REGULAR(0x00),
    TRANS_REFUND(0x01),
    TRANS_CANCEL(0x02),
    TRANS_CANCEL_REFUND(0x03),
    TRANS_PRE_AUTHORIZATION(0x04),
    TRANS_REVERSAL(0x05),
    TRANS_CASHBACK(0x06),
    TRANS_AUTHORIZATION_ONLY(0x07),
    TRANS_FORCED(0x08),
    TRANS_STANDING_ORDER(0x0B),
    TRANS_CASH(0x0E),
    TRANS_BALANCE_CHECK(0x0F),
    TRANS_DISCHARGE(0x12),
    TRANS_CHARGE(0x37);

    public final int code;
    /**
     * Keyed by code; all codes differ, so each constant gets its own entry.
     */
    private static final Map<Integer, Transaction_Type_Remote_PinPad> by_code = new HashMap();

    static {
        for(Transaction_Type_Remote_PinPad env : values()) {
            by_code.put(env.code, env);
        }
    }

    Transaction_Type_Remote_PinPad(int code){
        this.code = code;
    }

    /**
     * Returns null for a code with no constant; 0x09, for example, is not listed.
     */
    public static Transaction_Type_Remote_PinPad by_code(int code){
        return by_code.get(code);
    }
}
