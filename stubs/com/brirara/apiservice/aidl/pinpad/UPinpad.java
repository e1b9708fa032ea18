// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.pinpad.UPinpad).
package com.brirara.apiservice.aidl.pinpad;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * PIN pad of the device service: PIN entry and DUKPT key operations.
 */
public interface UPinpad extends IInterface {
    boolean open() throws RemoteException;

    void close() throws RemoteException;

    void startPinEntry(int keyId, Bundle param, OnPinEntryListener listener) throws RemoteException;

    void startOfflinePinEntry(Bundle param, OnPinEntryListener listener) throws RemoteException;

    void cancelPinEntry(int reason) throws RemoteException;

    boolean verifyOfflinePin(OfflinePinVerify offlinePinVerify, PinPublicKey publicKey, PinVerifyResult result) throws RemoteException;

    byte[] calculateDes(int keyId, DESMode desMode, byte[] iv, byte[] data) throws RemoteException;

    byte[] calcMAC(int keyId, int algorithm, int padding, byte[] iv, byte[] data) throws RemoteException;

    byte[] getDukptCurKsn(int keyId) throws RemoteException;

    boolean increaseDukptKsn(int keyId) throws RemoteException;

    boolean isKeyExist(int keyId) throws RemoteException;
}
