/*
 * Gives pre-authorization states the codes -1, 0 and 1 and fills a static map at class load for
 * lookup from code.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum PreAuthorization_Status
{
    PRE_AUTH_STAT_NOT_CREATED             (-1),
    PRE_AUTH_STAT_CREATED                 (0),
    PRE_AUTH_STAT_COMPLETED_TO_TRANSACTION(1);

    private static final Map<Integer, PreAuthorization_Status> by_code = new HashMap<Integer, PreAuthorization_Status>();
    static {
        PreAuthorization_Status[] all_values = PreAuthorization_Status.values();
        for (PreAuthorization_Status value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    PreAuthorization_Status(int code)
    {
        this.code = code;
    }
    /**
     * by_code(-1) gives PRE_AUTH_STAT_NOT_CREATED; any code other than -1, 0 or 1 gives null, not
     * that state.
     */
    static public PreAuthorization_Status by_code(int code)
    {
        return by_code.get(code);
    }
}
