/*
 * Mutable byte buffer in which length records how much of data is meant to be used.
 */
package com.pax.jemv.clcommon;

public class ByteArray {

    public int length;
    public byte[] data;

    public ByteArray() {
        length = 256;
        data = new byte[256];
    }

    /**
     * A zero or negative len skips both assignments, leaving data null and length 0.
     */
    public ByteArray(int len) {
        if (len > 0) {
            length = len;
            data = new byte[len];
        }
    }
}
