/*
 * Parameter set for one AID and kernel-ID pairing. It holds three reader limits as 6-byte arrays
 * and the terminal floor limit as a long. It also holds the AID and kernel ID with their length
 * bytes, a reader TTQ and single-byte switches. Each limit has a companion flag byte, and the
 * other flags cover zero amounts, status check, Crypto17 and extended selection.
 */
package com.pax.jemv.clcommon;

public class Clss_Combination {

    /**
     * Unlike the three reader limits, which are byte arrays, the terminal floor limit is a numeric
     * long.
     */
    public long ulTermFLmt;
    public byte[] aucRdClssTxnLmt;
    public byte[] aucRdCVMLmt;
    public byte[] aucRdClssFLmt;
    public byte[] aucAID;
    public byte ucAidLen;
    public byte ucSelFlg;
    public byte ucKernIDLen;
    public byte[] aucKernelID;
    public byte ucCrypto17Flg;
    public byte ucZeroAmtNoAllowed;
    public byte ucStatusCheckFlg;
    /**
     * The TTQ buffer here is 4 bytes, while the preprocessing records elsewhere in this package
     * use 5.
     */
    public byte[] aucReaderTTQ;
    public byte ucTermFLmtFlg;
    public byte ucRdClssTxnLmtFlg;
    public byte ucRdCVMLmtFlg;
    public byte ucRdClssFLmtFlg;
    public byte ucExSltSuptFlg;
    public byte[] aucRFU;

    /**
     * Buffer sizes are 6 bytes per reader limit, 17 for the AID, 8 for the kernel ID, 4 for the
     * TTQ and 10 reserved; ulTermFLmt and all flags start at 0.
     */
    public Clss_Combination() {
        aucRdClssTxnLmt = new byte[6];
        aucRdCVMLmt = new byte[6];
        aucRdClssFLmt = new byte[6];
        aucAID = new byte[17];
        aucKernelID = new byte[8];
        aucReaderTTQ = new byte[4];
        aucRFU = new byte[10];
    }

    /**
     * Keeps every array argument by reference with no size check, so callers must not reuse those
     * arrays for another combination while this one is in use.
     */
    public Clss_Combination(long ulTermFLmt, byte[] aucRdClssTxnLmt, byte[] aucRdCVMLmt, byte[] aucRdClssFLmt,
                            byte[] aucAID, byte ucAidLen, byte ucSelFlg, byte ucKernIDLen, byte[] aucKernelID,
                            byte ucCrypto17Flg, byte ucZeroAmtNoAllowed, byte ucStatusCheckFlg, byte[] aucReaderTTQ,
                            byte ucTermFLmtFlg, byte ucRdClssTxnLmtFlg, byte ucRdCVMLmtFlg, byte ucRdClssFLmtFlg,
                            byte ucExSltSuptFlg, byte[] aucRFU) {

        this.ulTermFLmt = ulTermFLmt;
        this.aucRdClssTxnLmt = aucRdClssTxnLmt;
        this.aucRdCVMLmt = aucRdCVMLmt;
        this.aucRdClssFLmt = aucRdClssFLmt;
        this.aucAID = aucAID;
        this.ucAidLen = ucAidLen;
        this.ucSelFlg = ucSelFlg;
        this.ucKernIDLen = ucKernIDLen;
        this.aucKernelID = aucKernelID;
        this.ucCrypto17Flg = ucCrypto17Flg;
        this.ucZeroAmtNoAllowed = ucZeroAmtNoAllowed;
        this.ucStatusCheckFlg = ucStatusCheckFlg;
        this.aucReaderTTQ = aucReaderTTQ;
        this.ucTermFLmtFlg = ucTermFLmtFlg;
        this.ucRdClssTxnLmtFlg = ucRdClssTxnLmtFlg;
        this.ucRdCVMLmtFlg = ucRdCVMLmtFlg;
        this.ucRdClssFLmtFlg = ucRdClssFLmtFlg;
        this.ucExSltSuptFlg = ucExSltSuptFlg;
        this.aucRFU = aucRFU;
    }

}
