/*
 * Names terminal kinds by int codes 0 to 2 and fills a static map at class load so by_code can map
 * a code back to its constant.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Terminal_Type
{
    PAX_INTEGRATED_TERMINAL     (0),
    JSON_PINPAD_TERMINAL        (1),
    PAX_PAYMENT_DEVICE          (2);


    private static final Map<Integer, Terminal_Type> by_code = new HashMap<Integer, Terminal_Type>();
    static {
        Terminal_Type[] all_values = Terminal_Type.values();
        for (Terminal_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Terminal_Type(int code)
    {
        this.code = code;
    }
    /**
     * Unlisted codes give null.
     */
    static public Terminal_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
