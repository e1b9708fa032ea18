/*
 * Maps the two UI languages to codes 0 and 1; by_code returns null for any other code, since it
 * reads a table built once at class load.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum UI_Language {
    UI_LANG_HEBREW(0),
    UI_LANG_ENGLISH(1),;

    public final int code;
    private static final Map<Integer, UI_Language> by_code = new HashMap<>();
    static {
        for (UI_Language t_type : values()) {
            by_code.put(t_type.code, t_type);
        }
    }
    private UI_Language(int code) {
        this.code = code;
    }
    public static UI_Language by_code(int code) {
        return by_code.get(code);
    }
}
