// Stand-in for the PAX jemv device registry (com.pax.jemv.device.DeviceManager): keeps the device set for the EMV kernel.
package com.pax.jemv.device;

public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    private volatile IDevice device;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    public void setIDevice(IDevice device) {
        this.device = device;
    }
}
