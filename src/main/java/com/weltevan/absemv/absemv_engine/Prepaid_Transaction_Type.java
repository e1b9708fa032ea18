/*
 * Names prepaid kinds by int codes 0 to 4 and keeps a static code-to-constant map filled at class
 * load.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Prepaid_Transaction_Type
{
    PREPAID_MONEY          (0),
    PREPAID_STARS          (1),
    PREPAID_POINTS         (2),
    PREPAID_CLUB           (3),
    PREPAID_NONE           (4);


    private static final Map<Integer, Prepaid_Transaction_Type> by_code = new HashMap<Integer, Prepaid_Transaction_Type>();
    static {
        Prepaid_Transaction_Type[] all_values = Prepaid_Transaction_Type.values();
        for (Prepaid_Transaction_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Prepaid_Transaction_Type(int code)
    {
        this.code = code;
    }
    /**
     * Returns null for codes outside 0 to 4 rather than PREPAID_NONE, which is code 4.
     */
    static public Prepaid_Transaction_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
