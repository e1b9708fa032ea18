/*
 * Mutable holder for one cryptogram type code in type; the three constants name the codes 0x00
 * (AAC), 0x01 (TC) and 0x02 (ARQC).
 */
package com.pax.jemv.clcommon;

public class ACType {

    /**
     * AAC
     */
    public static final int AC_AAC = 0x00;
    /**
     * TC
     */
    public static final int AC_TC = 0x01;
    /**
     * ARQC
     */
    public static final int AC_ARQC = 0x02;

    public int type;
}
