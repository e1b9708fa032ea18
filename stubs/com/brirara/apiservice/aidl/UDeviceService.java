// Stand-in for the brirara device service root AIDL interface (com.brirara.apiservice.aidl.UDeviceService).
package com.brirara.apiservice.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.beeper.UBeeper;
import com.brirara.apiservice.aidl.emv.UEMV;
import com.brirara.apiservice.aidl.iccard.UICCpuReader;
import com.brirara.apiservice.aidl.led.ULed;
import com.brirara.apiservice.aidl.pinpad.KAPId;
import com.brirara.apiservice.aidl.pinpad.UPinpad;
import com.brirara.apiservice.aidl.rfreader.URFReader;
import com.brirara.apiservice.aidl.system.UDeviceManager;

/**
 * Entry point of the terminal's device service, bound by DeviceHelper: version, registration and
 * the device modules.
 */
public interface UDeviceService extends IInterface {
    /**
     * Intent action and package of the device service.
     */
    String ACTION = "com.brirara.apiservice.DEVICE_SERVICE";
    String PACKAGE = "com.brirara.apiservice";

    String getVersion() throws RemoteException;

    void register(boolean useEmv) throws RemoteException;

    void debugLog(boolean enabled) throws RemoteException;

    UEMV getEMV() throws RemoteException;

    UPinpad getPinpad(KAPId kapId, int keySystem, String deviceName) throws RemoteException;

    UBeeper getBeeper() throws RemoteException;

    ULed getLed(String deviceName) throws RemoteException;

    UDeviceManager getDeviceManager() throws RemoteException;

    UICCpuReader getICCpuReader() throws RemoteException;

    URFReader getRFReader(String deviceName) throws RemoteException;

    public static abstract class Stub {
        private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.UDeviceService";

        /**
         * The service object in this process for binder, or null: the stand-in has no proxy for a
         * service in another process.
         */
        public static UDeviceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof UDeviceService) ? (UDeviceService) local : null;
        }
    }
}
