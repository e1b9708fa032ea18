// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.OfflinePinVerifyResult).
package com.brirara.apiservice.aidl.emv;

/**
 * Answer to onVerifyOfflinePin: status words and result.
 */
public class OfflinePinVerifyResult {
    private byte sw1;
    private byte sw2;
    private byte result;

    public void setResult(byte result) {
        this.result = result;
    }

    public void setSW(byte sw1, byte sw2) {
        this.sw1 = sw1;
        this.sw2 = sw2;
    }
}
