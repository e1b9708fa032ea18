/*
 * Assigns int codes to licensed product kinds and looks them up through a static map filled at
 * class load.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Licensed_Product_Type
{
    LICENSED_PRODUCT_TYPE_SUPPORTED_PINPAD         (1),
    LICENSED_PRODUCT_TYPE_FULL_ASHRAIT             (2),
    LICENSED_PRODUCT_TYPE_BRIDGE                   (4),
    LICENSED_PRODUCT_TYPE_ALL                      (255);


    private static final Map<Integer, Licensed_Product_Type> by_code = new HashMap<Integer, Licensed_Product_Type>();
    static {
        Licensed_Product_Type[] all_values = Licensed_Product_Type.values();
        for (Licensed_Product_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Licensed_Product_Type(int code)
    {
        this.code = code;
    }
    /**
     * Codes 1, 2 and 4 each set a single bit and 255 sets all eight low bits, yet this lookup only
     * matches exact codes, so a combination such as 3 returns null.
     */
    static public Licensed_Product_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
