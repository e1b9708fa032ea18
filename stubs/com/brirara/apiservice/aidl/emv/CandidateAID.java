// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.CandidateAID).
package com.brirara.apiservice.aidl.emv;

/**
 * One application offered for selection.
 */
public class CandidateAID {
    private byte[] aid;
    private byte[] appLabel;

    public byte[] getAID() {
        return aid;
    }

    public byte[] getAppLabel() {
        return appLabel;
    }
}
