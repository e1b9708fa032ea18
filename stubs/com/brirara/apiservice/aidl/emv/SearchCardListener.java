// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.emv.SearchCardListener).
package com.brirara.apiservice.aidl.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Outcome of UEMV.searchCard.
 */
public interface SearchCardListener extends IInterface {
    void onCardSwiped(Bundle track) throws RemoteException;

    void onCardInsert() throws RemoteException;

    void onCardPass(int cardType) throws RemoteException;

    void onTimeout() throws RemoteException;

    void onError(int error, String message) throws RemoteException;

    /**
     * Local implementation base, as the project's listeners extend it.
     */
    public static abstract class Stub extends Binder implements SearchCardListener {
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
