// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.FinalData).
package com.brirara.apiservice.aidl.emv;

/**
 * The application finally selected and its kernel.
 */
public class FinalData {
    private byte[] aid;
    private byte kernelID;
    private byte[] pid;

    public byte[] getAID() {
        return aid;
    }

    public byte getKernelID() {
        return kernelID;
    }

    public byte[] getPID() {
        return pid;
    }
}
