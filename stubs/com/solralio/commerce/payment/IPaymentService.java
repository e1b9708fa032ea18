// Stand-in for the AIDL interface com.solralio.commerce.payment.IPaymentService of the external payment-service app: no such app here, so a remote service refuses every call.
package com.solralio.commerce.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Transaction;

public interface IPaymentService extends IInterface {
    void setDebugMode(int debugMode) throws RemoteException;

    void setDeviceParams(String ipAddress, int port, String protocol) throws RemoteException;

    void startSession(IPaymentServiceCallback callback, Transaction transaction) throws RemoteException;

    void endSession(IPaymentServiceCallback callback, String sessionId) throws RemoteException;

    void startTransaction(Transaction transaction) throws RemoteException;

    void processTransaction(Transaction transaction) throws RemoteException;

    void finalizeBasket(Transaction transaction) throws RemoteException;

    void cancelTransaction(Transaction transaction) throws RemoteException;

    void refundTransaction(Transaction transaction, Payment payment) throws RemoteException;

    void voidTransaction(Transaction transaction, Transaction transactionToVoid) throws RemoteException;

    void addMerchandise(Merchandise merchandise) throws RemoteException;

    void modifyMerchandise(Merchandise merchandise) throws RemoteException;

    void deleteMerchandise(Merchandise merchandise) throws RemoteException;

    void clearLineItems() throws RemoteException;

    abstract class Stub extends Binder implements IPaymentService {
        private static final String DESCRIPTOR = "com.solralio.commerce.payment.IPaymentService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** An object of this process is used as it is; a remote one gets a proxy that refuses every call. */
        public static IPaymentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPaymentService) {
                return (IPaymentService) iin;
            }
            return new Refusing(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Refusing implements IPaymentService {
            private final IBinder remote;

            Refusing(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static RemoteException refused() {
                return new RemoteException("payment service not available");
            }

            @Override
            public void setDebugMode(int debugMode) throws RemoteException {
                throw refused();
            }

            @Override
            public void setDeviceParams(String ipAddress, int port, String protocol) throws RemoteException {
                throw refused();
            }

            @Override
            public void startSession(IPaymentServiceCallback callback, Transaction transaction) throws RemoteException {
                throw refused();
            }

            @Override
            public void endSession(IPaymentServiceCallback callback, String sessionId) throws RemoteException {
                throw refused();
            }

            @Override
            public void startTransaction(Transaction transaction) throws RemoteException {
                throw refused();
            }

            @Override
            public void processTransaction(Transaction transaction) throws RemoteException {
                throw refused();
            }

            @Override
            public void finalizeBasket(Transaction transaction) throws RemoteException {
                throw refused();
            }

            @Override
            public void cancelTransaction(Transaction transaction) throws RemoteException {
                throw refused();
            }

            @Override
            public void refundTransaction(Transaction transaction, Payment payment) throws RemoteException {
                throw refused();
            }

            @Override
            public void voidTransaction(Transaction transaction, Transaction transactionToVoid) throws RemoteException {
                throw refused();
            }

            @Override
            public void addMerchandise(Merchandise merchandise) throws RemoteException {
                throw refused();
            }

            @Override
            public void modifyMerchandise(Merchandise merchandise) throws RemoteException {
                throw refused();
            }

            @Override
            public void deleteMerchandise(Merchandise merchandise) throws RemoteException {
                throw refused();
            }

            @Override
            public void clearLineItems() throws RemoteException {
                throw refused();
            }
        }
    }
}
