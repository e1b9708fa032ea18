/*
 * Numbers each dialog the engine can request, from 0 to 17 in order; display_UI_dialog passes only
 * the code onward, and the UDP path reads dialog_id as a plain integer without checking it against
 * this list.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum UI_Dialog_Id {
    DIALOG_ID_DEBIT_OR_CREDIT (0),
    DIALOG_ID_GIFT_SELECTION (1),
    DIALOG_ID_ENTER_ID (2),
    DIALOG_ID_ENTER_CVV (3),
    DIALOG_ID_ENTER_ZIPCODE (4),
    DIALOG_ID_COMM_STATUS (5),
    DIALOG_ID_FAILURE_DECISION_REASON (6),
    DIALOG_ID_ADVICE_MESSAGE (7),
    DIALOG_ID_PIN_CODE_ENTRY_MESSAGE (8),
    DIALOG_ID_MANUAL_AUTH_ENTRY (9),
    DIALOG_ID_ERROR_MESSAGE (10),
    DIALOG_ID_FORCE_OFFLINE (11),
    DIALOG_ID_SELECT_BENEFITS (12),
    DIALOG_ID_APP_SELECTION (13),
    DIALOG_ID_CARD_ENTRY (14),
    DIALOG_ID_CARD_READING_CANCELLED (15),
    DIALOG_ID_SUCCESS_DECISION (16),
    DIALOG_ID_WAIT_FOR_SCA (17),;

    public final int code;
    private static final Map<Integer, UI_Dialog_Id> by_code = new HashMap<>();
    static {
        for (UI_Dialog_Id t_type : values()) {
            by_code.put(t_type.code, t_type);
        }
    }
    private UI_Dialog_Id(int code) {
        this.code = code;
    }
    /**
     * Returns null for codes outside 0 to 17, such as 18 or -1.
     */
    public static UI_Dialog_Id by_code(int code) {
        return by_code.get(code);
    }
}
