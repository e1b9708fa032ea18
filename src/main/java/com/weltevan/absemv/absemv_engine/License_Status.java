/*
 * Pairs each license status with an int code from 0 to 6, and keeps a static code-to-constant map
 * filled by the static block once the constants exist.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum License_Status
{
    LICENSE_STATUS_OK                        (0),
    LICENSE_STATUS_NOT_INITIALIZED           (1),
    LICENSE_STATUS_EXPIRED                   (2),
    LICENSE_STATUS_WRONG_PRODUCT             (3),
    LICENSE_STATUS_WRONG_BYTES               (4),
    LICENSE_STATUS_SERVER_CONNECTION_FAILED  (5),
    LICENSE_STATUS_FROZEN                    (6);


    /**
     * Keys are boxed Integers; the codes are distinct, so no entry overwrites another.
     */
    private static final Map<Integer, License_Status> by_code = new HashMap<Integer, License_Status>();
    static {
        License_Status[] all_values = License_Status.values();
        for (License_Status value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    License_Status(int code)
    {
        this.code = code;
    }
    /**
     * Returns null for codes outside 0 to 6.
     */
    static public License_Status by_code(int code)
    {
        return by_code.get(code);
    }
}
