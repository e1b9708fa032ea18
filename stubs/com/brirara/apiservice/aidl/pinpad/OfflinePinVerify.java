// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.pinpad.OfflinePinVerify).
package com.brirara.apiservice.aidl.pinpad;

/**
 * Offline PIN verification request.
 */
public class OfflinePinVerify {
    private byte flag;
    private int slot;
    private byte mode;
    private byte[] random;

    public OfflinePinVerify(byte flag, int slot, byte mode, byte[] random) {
        this.flag = flag;
        this.slot = slot;
        this.mode = mode;
        this.random = random;
    }
}
