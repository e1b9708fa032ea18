// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.rfreader.URFReader).
package com.brirara.apiservice.aidl.rfreader;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Contactless reader of the device service.
 */
public interface URFReader extends IInterface {
    boolean isExist() throws RemoteException;
}
