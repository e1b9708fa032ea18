// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.CVMMethod).
package com.brirara.apiservice.aidl.emv;

/**
 * Cardholder verification asked for by the kernel: method and PIN tries left.
 */
public class CVMMethod {
    private byte cvm;
    private byte pinTimes;

    public byte getCVM() {
        return cvm;
    }

    public byte getPINTimes() {
        return pinTimes;
    }
}
