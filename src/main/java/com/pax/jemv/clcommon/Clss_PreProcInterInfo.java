/*
 * Per-AID status record with the AID and length, zero-amount and status-check bytes and the reader
 * TTQ. It also has one exceeded byte for each of four limits and a not-allowed byte. The terminal
 * floor limit flag and value are here too, the value as a 5-byte array, along with Crypto17 and
 * random-selection bytes.
 */
package com.pax.jemv.clcommon;

public class Clss_PreProcInterInfo {

    public byte[] aucAID;
    public byte ucAidLen;
    public byte ucZeroAmtFlg;
    public byte ucStatusCheckFlg;
    public byte[] aucReaderTTQ;
    public byte ucCLAppNotAllowed;
    /**
     * There is one exceeded byte for each of the four limits, named like the limit fields in
     * Clss_PreProcInfo.
     */
    public byte ucTermFLmtExceed;
    public byte ucRdCLTxnLmtExceed;
    public byte ucRdCVMLmtExceed;
    public byte ucRdCLFLmtExceed;
    public byte ucTermFLmtFlg;
    public byte[] aucTermFLmt;
    public byte ucCrypto17Flg;
    public byte ucRandomSelect;

    /**
     * Only the three arrays are allocated, at 17, 5 and 5 bytes, so every status byte starts at 0.
     */
    public Clss_PreProcInterInfo() {
        aucAID = new byte[17];
        aucReaderTTQ = new byte[5];
        aucTermFLmt = new byte[5];
    }

    /**
     * Keeps the caller's arrays by reference, so aucTermFLmt may differ from the 5-byte default.
     */
    public Clss_PreProcInterInfo(byte[] aucAID, byte ucAidLen, byte ucZeroAmtFlg, byte ucStatusCheckFlg, byte[] aucReaderTTQ,
                                 byte ucCLAppNotAllowed, byte ucTermFLmtExceed, byte ucRdCLTxnLmtExceed,
                                 byte ucRdCVMLmtExceed, byte ucRdCLFLmtExceed,
                                 byte ucTermFLmtFlg,
                                 byte[] aucTermFLmt, byte ucCrypto17Flg, byte ucRandomSelect) {

        this.aucAID = aucAID;
        this.ucAidLen = ucAidLen;
        this.ucZeroAmtFlg = ucZeroAmtFlg;
        this.ucStatusCheckFlg = ucStatusCheckFlg;
        this.aucReaderTTQ = aucReaderTTQ;
        this.ucCLAppNotAllowed = ucCLAppNotAllowed;
        this.ucTermFLmtExceed = ucTermFLmtExceed;
        this.ucRdCLTxnLmtExceed = ucRdCLTxnLmtExceed;
        this.ucRdCVMLmtExceed = ucRdCVMLmtExceed;
        this.ucRdCLFLmtExceed = ucRdCLFLmtExceed;
        this.ucTermFLmtFlg = ucTermFLmtFlg;
        this.aucTermFLmt = aucTermFLmt;
        this.ucCrypto17Flg = ucCrypto17Flg;
        this.ucRandomSelect = ucRandomSelect;
    }
}
