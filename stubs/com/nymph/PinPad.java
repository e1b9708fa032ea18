// Stand-in for the nymph EMV SDK (landi pin pad path): com.nymph.PinPad, a pin pad that is not there.
package com.nymph;

/**
 * PIN pad of the terminal, opened on a key area (region, KAP, key system) of the named device. No
 * device is behind this stand-in; only the settings are kept.
 */
public class PinPad {
    private final int regionId;
    private final int kapId;
    private final int keySystem;
    private final String deviceName;

    public PinPad(int regionId, int kapId, int keySystem, String deviceName) {
        this.regionId = regionId;
        this.kapId = kapId;
        this.keySystem = keySystem;
        this.deviceName = deviceName;
    }
}
