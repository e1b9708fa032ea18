/*
 * Card-not-present transaction kinds under the codes 1 to 3. by_code turns a raw int back into its
 * constant, and by_code(0) returns null.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum CNP_Transaction_Type
{
    CNP_BY_SIGNATURE(1),
    CNP_BY_PHONE(2),
    CNP_BY_INTERNET(3);

    private static final Map<Integer,CNP_Transaction_Type> by_code = new HashMap<>();
    static {for(CNP_Transaction_Type v : CNP_Transaction_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    CNP_Transaction_Type(int code){this.code = code;}

    public static CNP_Transaction_Type by_code(int code){return by_code.get(code);}
}
