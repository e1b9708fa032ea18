// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.CardRecord).
package com.brirara.apiservice.aidl.emv;

/**
 * Card data read by the kernel.
 */
public class CardRecord {
    private byte[] pan;

    public byte[] getPan() {
        return pan;
    }
}
