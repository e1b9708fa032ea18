// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.pinpad.PinVerifyResult).
package com.brirara.apiservice.aidl.pinpad;

/**
 * Result of an offline PIN verification: APDU result and status words.
 */
public class PinVerifyResult {
    private byte apduRet;
    private byte sw1;
    private byte sw2;

    public byte getAPDURet() {
        return apduRet;
    }

    public byte getSW1() {
        return sw1;
    }

    public byte getSW2() {
        return sw2;
    }
}
