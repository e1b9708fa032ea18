/*
 * Plain data record for one candidate application. It holds the card AID, the application label
 * and the preferred name, each paired with its own length byte. It also holds a priority, a kernel
 * type, a terminal AID with its length, and issuer country and ID bytes. Every field is public and
 * mutable, and nothing checks that a length byte fits its array.
 */
package com.pax.jemv.clcommon;

public class Clss_CandList {

    public byte ucIccAidLen;
    public byte[] aucIccAID;
    public byte ucAppLabelLen;
    public byte[] aucAppLabel;
    public byte ucPreferNameLen;
    public byte[] aucPreferName;
    public byte ucPriority;
    public byte ucKernType;
    public byte ucTmAidLen;
    public byte[] aucTmAID;
    public byte[] aucIssCountryCode;
    public byte[] aucIssIDNum;
    public byte[] aucRFU;

    /**
     * Preallocates fixed buffers so fields can be filled in place: 17 bytes each for both AIDs,
     * the label and the name, then 2 for the country code, 3 for the issuer ID and 5 reserved;
     * every length byte starts at 0.
     */
    public Clss_CandList() {
        aucIccAID = new byte[17];
        aucAppLabel = new byte[17];
        aucPreferName = new byte[17];
        aucTmAID = new byte[17];
        aucIssCountryCode = new byte[2];
        aucIssIDNum = new byte[3];
        aucRFU = new byte[5];
    }

    /**
     * Assigns each array as given, with no copy and no size check, so a shorter or null array
     * stays that way.
     */
    public Clss_CandList(byte ucIccAidLen, byte[] aucIccAID, byte ucAppLabelLen, byte[] aucAppLabel,
                         byte ucPreferNameLen, byte[] aucPreferName, byte ucPriority, byte ucKernType,
                         byte ucTmAidLen, byte[] aucTmAID, byte[] aucIssCountryCode, byte[] aucIssIDNum, byte[] aucRFU) {

        this.ucIccAidLen = ucIccAidLen;
        this.aucIccAID = aucIccAID;
        this.ucAppLabelLen = ucAppLabelLen;
        this.aucAppLabel = aucAppLabel;
        this.ucPreferNameLen = ucPreferNameLen;
        this.aucPreferName = aucPreferName;
        this.ucPriority = ucPriority;
        this.ucKernType = ucKernType;
        this.ucTmAidLen = ucTmAidLen;
        this.aucTmAID = aucTmAID;
        this.aucIssCountryCode = aucIssCountryCode;
        this.aucIssIDNum = aucIssIDNum;
        this.aucRFU = aucRFU;
    }
}
