// Stand-in for the PAX GL commhelper USB host channel (com.pax.gl.commhelper.ICommUsbHost); members called by the project only.
package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;

public interface ICommUsbHost extends IComm {
    ArrayList<IUsbDeviceInfo> getPeerDevice();

    void setUsbDevice(UsbDevice device, Object param, int option);

    interface IUsbDeviceInfo {
        UsbDevice getDevice();

        boolean isPaxDevice();
    }
}
