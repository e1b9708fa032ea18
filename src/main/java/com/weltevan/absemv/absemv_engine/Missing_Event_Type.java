/*
 * Names the int codes 0 to 3 for missing-detail cases and keeps a static lookup map from code to
 * constant, filled once when the class loads.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Missing_Event_Type
{
    MISSING_NONE                    (0),
    MISING_AUTHORIZATION_NUM        (1),
    MISSING_AVS_DETAILS             (2),
    MISSING_UNKNOWN                 (3);


    private static final Map<Integer, Missing_Event_Type> by_code = new HashMap<Integer, Missing_Event_Type>();
    static {
        Missing_Event_Type[] all_values = Missing_Event_Type.values();
        for (Missing_Event_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Missing_Event_Type(int code)
    {
        this.code = code;
    }
    /**
     * Returns null rather than MISSING_UNKNOWN for a code outside 0 to 3.
     */
    static public Missing_Event_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
