/*
 * Terminal AID list entry: AID bytes with a length byte, a selection flag and a kernel type byte.
 */
package com.pax.jemv.clcommon;

public class ClssTmAidList {

    public byte ucAidLen;
    public byte[] aucAID;
    public byte ucSelFlg;
    public byte ucKernType;

    /**
     * The AID buffer is 17 bytes, and the length and flags start at 0.
     */
    public ClssTmAidList() {
        aucAID = new byte[17];
    }

    /**
     * Keeps the caller's array by reference, so later changes by the caller show through.
     */
    public ClssTmAidList(byte ucAidLen, byte[] aucAID, byte ucSelFlg, byte ucKernType) {

        this.ucAidLen = ucAidLen;
        this.aucAID = aucAID;
        this.ucSelFlg = ucSelFlg;
        this.ucKernType = ucKernType;
    }
}
