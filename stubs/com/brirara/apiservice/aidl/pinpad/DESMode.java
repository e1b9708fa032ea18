// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.pinpad.DESMode).
package com.brirara.apiservice.aidl.pinpad;

/**
 * DES operation: encrypt or decrypt, and mode.
 */
public class DESMode {
    private byte encOrDec;
    private byte operateMode;

    public void setEncOrDec(byte encOrDec) {
        this.encOrDec = encOrDec;
    }

    public void setOperateMode(byte operateMode) {
        this.operateMode = operateMode;
    }
}
