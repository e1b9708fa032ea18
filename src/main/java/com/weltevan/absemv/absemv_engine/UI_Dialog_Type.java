/*
 * Lists the dialog layouts; the UDP listener matches the JSON dialog_type string against these
 * constant names with valueOf, so renaming one breaks incoming messages, while the codes serve
 * only by_code lookups.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum UI_Dialog_Type {
    DIALOG_MESSAGE_WITH_PROMPT (0),
    DIALOG_MESSAGE            (1),
    DIALOG_SELECT_FROM_LIST   (2),
    DIALOG_DYNAMIC_MENU       (3),
    DIALOG_STATUS             (4),
    DIALOG_INPUT_NUMBER       (5),;

    public final int code;
    private static final Map<Integer, UI_Dialog_Type> by_code = new HashMap<>();
    static {
        for (UI_Dialog_Type t_type : values()) {
            by_code.put(t_type.code, t_type);
        }
    }
    private UI_Dialog_Type(int code) {
        this.code = code;
    }
    public static UI_Dialog_Type by_code(int code) {
        return by_code.get(code);
    }
}
