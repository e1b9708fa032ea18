/*
 * Plain record of one torn-transaction log entry: a PAN with its length and sequence bytes, plus a
 * block of torn data with its length.
 */
package com.pax.jemv.clcommon;

public class CLSS_TORN_LOG_RECORD {

    public byte[] aucPAN;
    public byte ucPANLen;
    public byte ucPANSeqFlg;
    public byte ucPANSeq;
    public byte[] aucTornData;
    public int unTornDataLen;

    /**
     * Preallocates a 10-byte PAN buffer and a 1024-byte torn-data buffer, and leaves the lengths
     * at 0.
     */
    public CLSS_TORN_LOG_RECORD() {
        aucPAN = new byte[10];
        aucTornData = new byte[1024];
    }

    /**
     * Stores the given arrays themselves, so the caller decides their sizes.
     */
    public CLSS_TORN_LOG_RECORD(byte[] pan, byte panLen, byte panSeqFlg, byte panSeq, byte[] tornData, int tornDataLen) {
        aucPAN = pan;
        ucPANLen = panLen;
        ucPANSeqFlg = panSeqFlg;
        ucPANSeq = panSeq;
        aucTornData = tornData;
        unTornDataLen = tornDataLen;
    }
}
