package com.solralio.commerce.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service components must implement a Transaction Service interface to allow clients the ability to request
 * a transaction manager for communicating to the underlying service.
 */
public interface ITransactionService extends IInterface {

    /**
     * Provides the interface to a valid transaction manager. The binder returned by this implementation might represent
     * a proxy for communicating with another process.
     * @param clientId Identifier associated with the calling client. This should be unique to process and application.
     * @return An interface to a local or remote, service-specific implementation of ITransactionManager
     * @throws RemoteException if the remote call fails
     */
    ITransactionManager getTransactionManager(String clientId) throws RemoteException;

    /**
     * Destroys the items associated with the client identified by the given id. This method should be called
     * just before the service is unbound.
     * @param clientId Identifier associated with the calling client. This should have been used in the
     *                 creation of the transaction manager which is being torn down.
     * @throws RemoteException if the remote call fails
     */
    void tearDown(String clientId) throws RemoteException;

    /**
     * Hand-written Binder stub. The descriptor and transaction codes must be identical in this
     * process and in the service process.
     */
    abstract class Stub extends Binder implements ITransactionService {

        //region AIDL Implementation
        private static final String DESCRIPTOR = "com.solralio.commerce.payment.ITransactionService";

        /**
         * Codes come from declaration order. Renumbering them breaks calls between builds that
         * differ.
         */
        static final int TRANSACTION_getTransactionManager = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_tearDown = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned directly, with no marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITransactionService))) {
                return ((ITransactionService) iin);
            }
            // Otherwise calls go through a proxy that marshals them over the remote binder.
            return new ITransactionService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            String _arg0;
            switch (code) {
                // This answers interface-descriptor queries that Binder makes.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getTransactionManager: {
                    // This throws if the caller's interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    ITransactionManager _result = this.getTransactionManager(_arg0);
                    reply.writeNoException();
                    // A null manager is sent as a null binder, which asInterface turns back into
                    // null on the client side.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_tearDown: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    // No reply is written because the proxy sends this call one-way.
                    this.tearDown(_arg0);
                    return true;
                }
            }
            // Unknown codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.solralio.commerce.payment.ITransactionService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ITransactionManager getTransactionManager(String clientId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ITransactionManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    mRemote.transact(ITransactionService.Stub.TRANSACTION_getTransactionManager, _data, _reply, 0);
                    // This rethrows any exception the service wrote with its reply.
                    _reply.readException();
                    _result = ITransactionManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // The parcels are recycled in finally, so they go back to the pool even if
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void tearDown(String clientId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // One-way: the call returns without waiting. There is no reply parcel, and
                    // failures inside the service are not reported to the caller.
                    mRemote.transact(ITransactionService.Stub.TRANSACTION_tearDown, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
        //endregion
    }
}
