/*
 * Limits and switches for one program ID. It holds four limits as longs with their flag bytes,
 * status-check and zero-amount switches, and a program ID of up to 17 bytes with its length. The
 * full constructor copies the program ID into its own buffer but keeps the reserved array the
 * caller passes.
 */
package com.pax.jemv.clcommon;

public class Clss_ProgramID {

    public long ulRdClssTxnLmt;
    public long ulRdCVMLmt;
    public long ulRdClssFLmt;
    public long ulTermFLmt;
    public byte[] aucProgramId;
    public byte ucPrgramIdLen;
    public byte ucRdClssFLmtFlg;
    public byte ucRdClssTxnLmtFlg;
    public byte ucRdCVMLmtFlg;
    public byte ucTermFLmtFlg;
    public byte ucStatusCheckFlg;
    public byte ucAmtZeroNoAllowed;
    public byte[] aucRFU;

    /**
     * The program ID buffer is 17 bytes and the reserved buffer 4; all limits and flags start at
     * 0.
     */
    public Clss_ProgramID() {
        aucProgramId = new byte[17];
        aucRFU = new byte[4];
    }

    public Clss_ProgramID(long ulRdClssTxnLmt, long ulRdCVMLmt, long ulRdClssFLmt, long ulTermFLmt,
                          byte[] aucProgramId, byte ucPrgramIdLen, byte ucRdClssFLmtFlg, byte ucRdClssTxnLmtFlg, byte ucRdCVMLmtFlg,
                          byte ucTermFLmtFlg, byte ucStatusCheckFlg, byte ucAmtZeroNoAllowed, byte[] aucRFU) {
        // These buffers are created before any argument is used, so the program ID copy always
        // lands in a 17-byte array the caller does not own; the aucRFU allocated here is replaced
        // by the argument further down.
        this.aucProgramId = new byte[17];
        this.aucRFU = new byte[4];

        this.ulRdClssTxnLmt = ulRdClssTxnLmt;
        this.ulRdCVMLmt = ulRdCVMLmt;
        this.ulRdClssFLmt = ulRdClssFLmt;
        this.ulTermFLmt = ulTermFLmt;
        // A null source skips the copy and leaves the buffer zeroed. Otherwise ucPrgramIdLen bytes
        // are copied, and a length over 17 or over the source size throws
        // IndexOutOfBoundsException. Because Java bytes are signed, a length byte of 0x80 or more
        // is negative and also throws.
        if (aucProgramId != null) {
            System.arraycopy(aucProgramId, 0, this.aucProgramId, 0, ucPrgramIdLen);
        }
        this.ucPrgramIdLen = ucPrgramIdLen;
        this.ucRdClssFLmtFlg = ucRdClssFLmtFlg;
        this.ucRdClssTxnLmtFlg = ucRdClssTxnLmtFlg;
        this.ucRdCVMLmtFlg = ucRdCVMLmtFlg;
        this.ucTermFLmtFlg = ucTermFLmtFlg;
        this.ucStatusCheckFlg = ucStatusCheckFlg;
        this.ucAmtZeroNoAllowed = ucAmtZeroNoAllowed;
        this.aucRFU = aucRFU;
    }
}
