// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.system.DeviceInfo).
package com.brirara.apiservice.aidl.system;

/**
 * Maker, model and serial number of the terminal.
 */
public class DeviceInfo {
    private String manufacture;
    private String model;
    private String serialNo;

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
