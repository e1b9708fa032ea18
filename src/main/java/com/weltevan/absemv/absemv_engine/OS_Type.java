/*
 * Tags each platform with a single-letter char code and builds a static Character-keyed map at
 * class load for reverse lookup.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum OS_Type
{
    OS_WINDOWS          ('w'),
    OS_DLL              ('l'),
    OS_WEB_SERVICE      ('i'),
    OS_ANDROID          ('a'),
    OS_LINUX            ('x'),
    OS_IOS              ('o'),
    OS_UNIX             ('u'),
    OS_PROPRIETARY      ('t');


    private static final Map<Character, OS_Type> by_code = new HashMap<Character, OS_Type>();
    static {
        OS_Type[] all_values = OS_Type.values();
        for (OS_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final char code;
    OS_Type(char code)
    {
        this.code = code;
    }
    /**
     * Lookup is exact and case-sensitive: by_code('a') gives OS_ANDROID, while 'A' or any unlisted
     * letter gives null.
     */
    static public OS_Type by_code(char code)
    {
        return by_code.get(code);
    }
}
