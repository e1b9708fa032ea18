// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.TransData).
package com.brirara.apiservice.aidl.emv;

/**
 * Outcome data of the kernel process.
 */
public class TransData {
    private byte acType;

    public byte getACType() {
        return acType;
    }
}
