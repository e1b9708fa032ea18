/*
 * Preprocessing configuration for one AID. It holds the terminal floor limit and three reader
 * limits as longs, each paired with a flag byte. The other fields are the AID with its length, a
 * kernel type, zero-amount, status-check and Crypto17 switches, and the reader TTQ. All fields are
 * public and mutable.
 */
package com.pax.jemv.clcommon;

public class Clss_PreProcInfo {

    /**
     * The four limits are plain longs here, whereas Clss_Combination keeps the reader limits as
     * 6-byte arrays.
     */
    public long ulTermFLmt;
    public long ulRdClssTxnLmt;
    public long ulRdCVMLmt;
    public long ulRdClssFLmt;
    public byte[] aucAID;
    public byte ucAidLen;
    public byte ucKernType;
    public byte ucCrypto17Flg;
    public byte ucZeroAmtNoAllowed;
    public byte ucStatusCheckFlg;
    public byte[] aucReaderTTQ;
    public byte ucTermFLmtFlg;
    public byte ucRdClssTxnLmtFlg;
    public byte ucRdCVMLmtFlg;
    public byte ucRdClssFLmtFlg;
    public byte[] aucRFU;


    /**
     * The AID buffer is 17 bytes and the TTQ and reserved buffers are 5 each; the four limits and
     * every flag start at 0.
     */
    public Clss_PreProcInfo() {
        aucAID = new byte[17];
        aucReaderTTQ = new byte[5];
        aucRFU = new byte[5];
    }

    /**
     * Assigns all arguments directly, with no copying or checking of array sizes.
     */
    public Clss_PreProcInfo(long ulTermFLmt, long ulRdClssTxnLmt, long ulRdCVMLmt, long ulRdClssFLmt,
                            byte[] aucAID, byte ucAidLen, byte ucKernType, byte ucCrypto17Flg, byte ucZeroAmtNoAllowed,
                            byte ucStatusCheckFlg, byte[] aucReaderTTQ, byte ucTermFLmtFlg, byte ucRdClssTxnLmtFlg,
                            byte ucRdCVMLmtFlg, byte ucRdClssFLmtFlg, byte[] aucRFU) {

        this.ulTermFLmt = ulTermFLmt;
        this.ulRdClssTxnLmt = ulRdClssTxnLmt;
        this.ulRdCVMLmt = ulRdCVMLmt;
        this.ulRdClssFLmt = ulRdClssFLmt;
        this.aucAID = aucAID;
        this.ucAidLen = ucAidLen;
        this.ucKernType = ucKernType;
        this.ucCrypto17Flg = ucCrypto17Flg;
        this.ucZeroAmtNoAllowed = ucZeroAmtNoAllowed;
        this.ucStatusCheckFlg = ucStatusCheckFlg;
        this.aucReaderTTQ = aucReaderTTQ;
        this.ucTermFLmtFlg = ucTermFLmtFlg;
        this.ucRdClssTxnLmtFlg = ucRdClssTxnLmtFlg;
        this.ucRdCVMLmtFlg = ucRdCVMLmtFlg;
        this.ucRdClssFLmtFlg = ucRdClssFLmtFlg;
        this.aucRFU = aucRFU;
    }
}
