/*
 * Extended candidate-application record. Where the plain candidate entry has a kernel type, this
 * one has kernel ID bytes, and it adds a requested kernel ID and extended selection data. Each
 * variable-length field is a byte array paired with its own length byte, and all fields are public
 * and mutable.
 */
package com.pax.jemv.clcommon;

public class Clss_CandListEx {

    public byte ucIccAidLen;
    public byte[] aucIccAID;
    public byte ucAppLabelLen;
    public byte[] aucAppLabel;
    public byte ucPreferNameLen;
    public byte[] aucPreferName;
    public byte ucPriority;
    public byte ucKernIDLen;
    public byte[] aucKernelID;
    public byte ucTmAidLen;
    public byte[] aucTmAID;
    public byte[] aucIssCountryCode;
    public byte[] aucIssIDNum;
    /**
     * The requested kernel ID is kept apart from aucKernelID, each with its own length, so the two
     * can differ.
     */
    public byte ucReqKernIDLen;
    public byte[] aucReqKernelID;
    public byte ucExtendedSelLen;
    public byte[] aucExtendedSel;
    public byte[] aucRFU;

    /**
     * Fixed sizes are 17 bytes for both AIDs, the label and the name, and 8 for each kernel ID.
     * Extended selection gets 11, the country code 2, the issuer ID 3 and the reserved bytes 4.
     * The length bytes start at 0, so none of the buffers counts as holding data yet.
     */
    public Clss_CandListEx() {
        aucIccAID = new byte[17];
        aucAppLabel = new byte[17];
        aucPreferName = new byte[17];
        aucKernelID = new byte[8];
        aucTmAID = new byte[17];
        aucIssCountryCode = new byte[2];
        aucIssIDNum = new byte[3];
        aucReqKernelID = new byte[8];
        aucExtendedSel = new byte[11];
        aucRFU = new byte[4];
    }

    /**
     * Assigns every argument directly, without copying or checking sizes, so an array shorter than
     * the sizes above keeps its shorter size.
     */
    public Clss_CandListEx(byte ucIccAidLen, byte[] aucIccAID, byte ucAppLabelLen, byte[] aucAppLabel,
                           byte ucPreferNameLen, byte[] aucPreferName, byte ucPriority, byte ucKernIDLen, byte[] aucKernelID,
                           byte ucTmAidLen, byte[] aucTmAID, byte[] aucIssCountryCode, byte[] aucIssIDNum,
                           byte ucReqKernIDLen, byte[] aucReqKernelID, byte ucExtendedSelLen, byte[] aucExtendedSel, byte[] aucRFU) {

        this.ucIccAidLen = ucIccAidLen;
        this.aucIccAID = aucIccAID;
        this.ucAppLabelLen = ucAppLabelLen;
        this.aucAppLabel = aucAppLabel;
        this.ucPreferNameLen = ucPreferNameLen;
        this.aucPreferName = aucPreferName;
        this.ucPriority = ucPriority;
        this.ucKernIDLen = ucKernIDLen;
        this.aucKernelID = aucKernelID;
        this.ucTmAidLen = ucTmAidLen;
        this.aucTmAID = aucTmAID;
        this.aucIssCountryCode = aucIssCountryCode;
        this.aucIssIDNum = aucIssIDNum;
        this.ucReqKernIDLen = ucReqKernIDLen;
        this.aucReqKernelID = aucReqKernelID;
        this.ucExtendedSelLen = ucExtendedSelLen;
        this.aucExtendedSel = aucExtendedSel;
        this.aucRFU = aucRFU;
    }
}
