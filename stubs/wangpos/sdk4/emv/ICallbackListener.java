// Stand-in for the wangpos SDK4 AIDL callback interface wangpos.sdk4.emv.ICallbackListener (the device service calls it back).
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback the device service calls during a kernel or PIN operation: method code, data in, and a
 * reply buffer with its length.
 */
public interface ICallbackListener extends IInterface {
    int emvCoreCallback(int method, byte[] inData, byte[] retData, int[] retLen) throws RemoteException;

    /**
     * Local implementation base, as the project's listeners extend it.
     */
    public static abstract class Stub extends Binder implements ICallbackListener {
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
