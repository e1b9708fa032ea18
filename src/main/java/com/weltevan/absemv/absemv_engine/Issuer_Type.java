/*
 * Maps integer issuer codes to named constants and back: each constant stores its code, and a
 * static map filled once at class load lets by_code find the constant for a code.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Issuer_Type
{
    ISSUER_TOURIST      (0),
    ISSUER_ISRACARD     (1),
    ISSUER_CAL          (2),
    ISSUER_TRANZILLA    (5),
    ISSUER_MAX          (6),
    ISSUER_CARDCOMM     (7),
    ISSUER_FUTURE_0     (8),
    ISSUER_FINITIONE    (9),
    ISSUER_FUTURE_1     (10),
    ISSUER_FUTURE_2     (11),
    ISSUER_ISRAELI_GENERAL(12);


    private static final Map<Integer, Issuer_Type> by_code = new HashMap<Integer, Issuer_Type>();
    static {
        Issuer_Type[] all_values = Issuer_Type.values();
        for (Issuer_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Issuer_Type(int code)
    {
        this.code = code;
    }
    /**
     * Returns null for any code with no constant, such as 3 or 4, which the list skips.
     */
    static public Issuer_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
