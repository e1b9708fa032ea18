// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.system.UDeviceManager).
package com.brirara.apiservice.aidl.system;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Device information of the device service.
 */
public interface UDeviceManager extends IInterface {
    Bundle getSystemModulesVersion(List<String> moduleNames) throws RemoteException;

    DeviceInfo getDeviceInfo() throws RemoteException;
}
