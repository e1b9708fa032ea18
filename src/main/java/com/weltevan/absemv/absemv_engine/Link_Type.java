/*
 * Names three link codes, 0 to 2, with a static map built at class load so by_code can turn a code
 * back into its constant.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Link_Type
{
    NOT_LINKED         (0),
    LINK_TO_CPI        (1),
    LINK_TO_DOLLAR     (2);


    private static final Map<Integer, Link_Type> by_code = new HashMap<Integer, Link_Type>();
    static {
        Link_Type[] all_values = Link_Type.values();
        for (Link_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Link_Type(int code)
    {
        this.code = code;
    }
    /**
     * Any other code gives null.
     */
    static public Link_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
