// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.pinpad.KAPId).
package com.brirara.apiservice.aidl.pinpad;

/**
 * Key area of the PIN pad: KAP number and region.
 */
public class KAPId {
    private int kapNum;
    private int regionId;

    public KAPId(int kapNum, int regionId) {
        this.kapNum = kapNum;
        this.regionId = regionId;
    }
}
