// Stand-in for the brirara device service AIDL interface (com.brirara.apiservice.aidl.emv.EMVEventHandler).
package com.brirara.apiservice.aidl.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Kernel events of one EMV process, answered through UEMV.respondEvent.
 */
public interface EMVEventHandler extends IInterface {
    void onInitEMV() throws RemoteException;

    void onWaitCard(int flag) throws RemoteException;

    void onCardChecked(int cardType) throws RemoteException;

    void onAppSelect(boolean reSelect, List<CandidateAID> candList) throws RemoteException;

    void onFinalSelect(FinalData finalData) throws RemoteException;

    void onReadRecord(CardRecord cardRecord) throws RemoteException;

    void onCardHolderVerify(CVMMethod cvm) throws RemoteException;

    void onOnlineProcess(TransData transData) throws RemoteException;

    void onEndProcess(int result, TransData transData) throws RemoteException;

    void onVerifyOfflinePin(int flag, byte[] random, CAPublicKey caPublicKey, OfflinePinVerifyResult result) throws RemoteException;

    void onObtainData(int command, byte[] data) throws RemoteException;

    void onSendOut(int command, byte[] data) throws RemoteException;

    /**
     * Local implementation base, as the project's listeners extend it.
     */
    public static abstract class Stub extends Binder implements EMVEventHandler {
        /**
         * AIDL-generated Stubs call attachInterface here and override onTransact; this one does
         * neither, so queryLocalInterface gives null and remote calls reach no handler.
         */
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
