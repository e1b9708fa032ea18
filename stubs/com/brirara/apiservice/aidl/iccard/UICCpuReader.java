// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.iccard.UICCpuReader).
package com.brirara.apiservice.aidl.iccard;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Chip card slot of the device service.
 */
public interface UICCpuReader extends IInterface {
    boolean isCardIn() throws RemoteException;
}
