// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.beeper.UBeeper).
package com.brirara.apiservice.aidl.beeper;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Beeper of the device service.
 */
public interface UBeeper extends IInterface {
    void startBeep(int milliseconds) throws RemoteException;
}
