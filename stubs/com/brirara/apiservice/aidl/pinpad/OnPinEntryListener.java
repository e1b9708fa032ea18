// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.pinpad.OnPinEntryListener).
package com.brirara.apiservice.aidl.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events of one PIN entry.
 */
public interface OnPinEntryListener extends IInterface {
    void onInput(int length, int key) throws RemoteException;

    void onConfirm(byte[] pinBlock, boolean isNonePin) throws RemoteException;

    void onCancel() throws RemoteException;

    void onError(int error) throws RemoteException;

    /**
     * Local implementation base, as the project's listeners extend it.
     */
    public static abstract class Stub extends Binder implements OnPinEntryListener {
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
