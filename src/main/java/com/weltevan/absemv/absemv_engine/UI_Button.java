/*
 * Enumerates dialog buttons with integer codes; the UDP listener reads button names from JSON
 * through valueOf, and UI_Engine_Interface sends the code of a pressed button to the native
 * engine.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum UI_Button {
    NONE_BUTTON(100),
    ENTER_BUTTON(101),
    CANCEL_BUTTON(102),
    CLEAR_BUTTON(103),
    OK_BUTTON(104),;

    public final int code;
    private static final Map<Integer, UI_Button> by_code = new HashMap<>();
    static {
        for (UI_Button t_type : values()) {
            by_code.put(t_type.code, t_type);
        }
    }
    private UI_Button(int code) {
        this.code = code;
    }
    public static UI_Button by_code(int code) {
        return by_code.get(code);
    }


}
