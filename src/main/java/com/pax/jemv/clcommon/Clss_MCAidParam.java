/*
 * Per-AID parameter block with the floor limit and threshold as longs and the target percentages
 * and check switches as single bytes. It also holds three 6-byte TAC arrays, an acquirer ID and
 * UDOL, DDOL and TDOL buffers. Version and mag-stripe version bytes sit beside a mag-stripe
 * support flag and a forced-online switch.
 */
package com.pax.jemv.clcommon;

public class Clss_MCAidParam {

    public long floorLimit;
    public long threshold;
    /**
     * Tells how many leading bytes of uDOL are meaningful; the 256-byte buffer is usually larger
     * than that.
     */
    public short usUDOLLen;
    public byte[] uDOL;
    public byte targetPer;
    public byte maxTargetPer;
    public byte floorLimitCheck;
    public byte randTransSel;
    public byte velocityCheck;
    public byte[] tacDenial;
    public byte[] tacOnline;
    public byte[] tacDefault;
    public byte[] acquierId;
    /**
     * Neither dDOL nor tDOL has a length field here, so any length must come from their contents
     * or from elsewhere.
     */
    public byte[] dDOL;
    public byte[] tDOL;
    public byte[] version;
    public byte forceOnline;
    public byte[] magAvn;
    public byte ucMagSupportFlg;
    public byte ucRFU;

    /**
     * Allocates 256 bytes for each DOL, 6 for each TAC and the acquirer ID, and 3 for the version
     * and mag-stripe version; numeric fields start at 0.
     */
    public Clss_MCAidParam() {
        uDOL = new byte[256];
        tacDenial = new byte[6];
        tacOnline = new byte[6];
        tacDefault = new byte[6];
        acquierId = new byte[6];
        dDOL = new byte[256];
        tDOL = new byte[256];
        version = new byte[3];
        magAvn = new byte[3];
    }

    /**
     * Stores all arrays exactly as passed, so usUDOLLen is not checked against uDOL's size.
     */
    public Clss_MCAidParam(long floorLimit, long threshold, short usUDOLLen, byte[] uDOL,
                           byte targetPer, byte maxTargetPer, byte floorLimitCheck, byte randTransSel, byte velocityCheck,
                           byte[] tacDenial, byte[] tacOnline, byte[] tacDefault,
                           byte[] acquierId, byte[] dDOL, byte[] tDOL,
                           byte[] version, byte forceOnline, byte[] magAvn, byte ucMagSupportFlg, byte ucRFU) {
        this.floorLimit = floorLimit;
        this.threshold = threshold;
        this.usUDOLLen = usUDOLLen;
        this.uDOL = uDOL;
        this.targetPer = targetPer;
        this.maxTargetPer = maxTargetPer;
        this.floorLimitCheck = floorLimitCheck;
        this.randTransSel = randTransSel;
        this.velocityCheck = velocityCheck;
        this.tacDenial = tacDenial;
        this.tacOnline = tacOnline;
        this.tacDefault = tacDefault;
        this.acquierId = acquierId;
        this.dDOL = dDOL;
        this.tDOL = tDOL;
        this.version = version;
        this.forceOnline = forceOnline;
        this.magAvn = magAvn;
        this.ucMagSupportFlg = ucMagSupportFlg;
        this.ucRFU = ucRFU;
    }
}
