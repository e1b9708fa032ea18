// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.led.ULed).
package com.brirara.apiservice.aidl.led;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Card reader lights of the device service.
 */
public interface ULed extends IInterface {
    void turnOn(int led) throws RemoteException;

    void turnOff(int led) throws RemoteException;
}
