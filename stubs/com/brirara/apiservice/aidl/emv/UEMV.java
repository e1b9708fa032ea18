// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.emv.UEMV).
package com.brirara.apiservice.aidl.emv;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * EMV kernel of the device service.
 */
public interface UEMV extends IInterface {
    void searchCard(Bundle param, int timeoutSeconds, SearchCardListener listener) throws RemoteException;

    void stopSearch() throws RemoteException;

    void respondCard() throws RemoteException;

    void startEMV(Bundle param, EMVEventHandler handler) throws RemoteException;

    void stopEMV() throws RemoteException;

    void stopProcess() throws RemoteException;

    void halt() throws RemoteException;

    void respondEvent(String tlv) throws RemoteException;

    void setTLV(int kernelId, String tag, String value) throws RemoteException;

    void setTLVList(int kernelId, String tlvList) throws RemoteException;

    String getTLV(String tag) throws RemoteException;

    void manageAID(int action, String aid, boolean partialSelect) throws RemoteException;

    void manageCAPubKey(int action, CAPublicKey key) throws RemoteException;

    void setEMVProcessOptimization(boolean enabled) throws RemoteException;

    void switchDebug(int level) throws RemoteException;
}
