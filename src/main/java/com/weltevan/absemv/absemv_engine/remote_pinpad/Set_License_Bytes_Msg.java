/*
 * Incoming request carrying license bytes and a licensed product type.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Set_License_Bytes_Msg extends In_Msg{
    Details details;

    public class Details {
        public byte[] license_bytes;
        public int licensed_product_type;
    }
}
