package com.weltevan.absemv.absemv_engine.PAX;

import android.content.Context;

import com.pax.jemv.device.IDevice;

/**
 * The device handed to the PAX EMV kernel (DeviceManager.setIDevice) before an embedded-device
 * transaction. One instance per process; the first caller's context is kept.
 */
public class DeviceImplNeptune implements IDevice {

    private static DeviceImplNeptune instance;
    private final Context context;

    private DeviceImplNeptune(Context context) {
        this.context = context;
    }

    public static synchronized DeviceImplNeptune getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceImplNeptune(context);
        }
        return instance;
    }
}
