/*
 * Program ID parameters like Clss_ProgramID, but all four limits are byte arrays and there is an
 * added dynamic-limit-set byte. The program ID is copied into an owned 17-byte buffer, while the
 * limit arrays are kept as passed.
 */
package com.pax.jemv.clcommon;

public class Clss_ProgramID_II {

    public byte[] aucRdClssTxnLmt;
    public byte[] aucRdCVMLmt;
    public byte[] aucRdClssFLmt;
    public byte[] aucTermFLmt;
    public byte[] aucProgramId;
    public byte ucPrgramIdLen;
    public byte ucRdClssFLmtFlg;
    public byte ucRdClssTxnLmtFlg;
    public byte ucRdCVMLmtFlg;
    public byte ucTermFLmtFlg;
    public byte ucStatusCheckFlg;
    public byte ucAmtZeroNoAllowed;
    public byte ucDynamicLimitSet;
    public byte ucRFU;

    /**
     * Reader limits get 6 bytes each but the terminal floor limit only 4, and the program ID gets
     * 17; every flag starts at 0.
     */
    public Clss_ProgramID_II() {
        aucRdClssTxnLmt = new byte[6];
        aucRdCVMLmt = new byte[6];
        aucRdClssFLmt = new byte[6];
        aucTermFLmt = new byte[4];
        aucProgramId = new byte[17];
    }

    public Clss_ProgramID_II(byte[] aucRdClssTxnLmt, byte[] aucRdCVMLmt, byte[] aucRdClssFLmt,byte[] aucTermFLmt,
                             byte[] aucProgramId, byte ucPrgramIdLen, byte ucRdClssFLmtFlg,byte ucRdClssTxnLmtFlg,
                             byte ucRdCVMLmtFlg, byte ucTermFLmtFlg,byte ucStatusCheckFlg ,byte ucAmtZeroNoAllowed,
                             byte ucDynamicLimitSet, byte ucRFU) {
        // This buffer exists before the copy below, so a skipped copy leaves 17 zero bytes rather
        // than null.
        this.aucProgramId = new byte[17];

        this.aucRdClssTxnLmt = aucRdClssTxnLmt;
        this.aucRdCVMLmt = aucRdCVMLmt;
        this.aucRdClssFLmt = aucRdClssFLmt;
        this.aucTermFLmt = aucTermFLmt;
        this.ucPrgramIdLen = ucPrgramIdLen;
        // The copy is skipped for a null source or a non-positive length, and because bytes are
        // signed that includes any value of 0x80 or more. For example, a length byte of 0x90 is
        // -112 and copies nothing, while 20 is copied and throws because the buffer holds only 17
        // bytes.
        if (aucProgramId != null && ucPrgramIdLen > 0) {
            System.arraycopy(aucProgramId, 0, this.aucProgramId, 0, ucPrgramIdLen);
        }
        this.ucRdClssFLmtFlg = ucRdClssFLmtFlg;
        this.ucRdClssTxnLmtFlg = ucRdClssTxnLmtFlg;
        this.ucRdCVMLmtFlg = ucRdCVMLmtFlg;
        this.ucTermFLmtFlg = ucTermFLmtFlg;
        this.ucStatusCheckFlg = ucStatusCheckFlg;
        this.ucAmtZeroNoAllowed = ucAmtZeroNoAllowed;
        this.ucDynamicLimitSet = ucDynamicLimitSet;
        this.ucRFU = ucRFU;
    }
}
