/*
 * Overrides two Device setters with direct superclass calls; setDeviceId is public while
 * setDeviceName is package-private.
 */
package com.solralio.commerce.entities;

import android.os.Parcelable;

public class DeviceInternal extends Device {
    public static final Parcelable.Creator<Device> CREATOR = Device.CREATOR;

    @Override
    public void setDeviceId(String deviceId) {
        super.setDeviceId(deviceId);
    }

    @Override
    void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
    }
}
