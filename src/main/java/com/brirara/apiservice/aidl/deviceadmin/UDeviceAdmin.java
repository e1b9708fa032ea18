/*
 * Defines a Binder IPC contract with four calls: two switch a device function by numeric id or a
 * FOTA flag, and two query them, each returning an int. Stub is the service side. Its onTransact
 * checks the interface token, unpacks the arguments, calls the abstract method and writes the int
 * result, and for the two query calls it also writes a presence flag and the filled BooleanValue.
 * Proxy is the client side and writes the same layout in the same order, so both sides must keep
 * transaction numbers and field order in step. A process-wide default implementation can take
 * calls that the remote binder does not handle.
 */
package com.brirara.apiservice.aidl.deviceadmin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.data.BooleanValue;

public interface UDeviceAdmin extends IInterface {
    /**
     * Query-style call: the state comes back in the passed BooleanValue, and the int result
     * travels back separately.
     */
    int getDeviceFuncEnabled(int i, BooleanValue booleanValue) throws RemoteException;

    int isFotaEnabled(BooleanValue booleanValue) throws RemoteException;

    int setDeviceFuncEnabled(int i, boolean z) throws RemoteException;

    int setFotaEnabled(boolean z) throws RemoteException;

    public static abstract class Stub extends Binder implements UDeviceAdmin {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact; it is also the whole reply to the descriptor query.
         */
        private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin";
        /**
         * The codes do not follow declaration order. Proxy and onTransact hardcode the same
         * numbers 1 to 4, so changing one side alone would route calls to the wrong method.
         */
        static final int TRANSACTION_getDeviceFuncEnabled = 2;
        static final int TRANSACTION_isFotaEnabled = 4;
        static final int TRANSACTION_setDeviceFuncEnabled = 1;
        static final int TRANSACTION_setFotaEnabled = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly to same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static UDeviceAdmin asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface in2 = obj.queryLocalInterface(DESCRIPTOR);
            // A local object of this type is used directly with no marshalling; any other binder
            // is wrapped in a new Proxy.
            if (in2 == null || !(in2 instanceof UDeviceAdmin)) {
                return new Proxy(obj);
            }
            return (UDeviceAdmin) in2;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The special code in the else branch only writes the descriptor string; every other
            // code goes through the switch, and unknown ones fall to Binder's default handling.
            if (code != 1598968902) {
                boolean enabled = false;
                BooleanValue _arg1;
                switch (code) {
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        int _arg0 = data.readInt();
                        // Booleans travel as ints: any nonzero value reads as true, matching the 1
                        // or 0 that Proxy writes.
                        if (data.readInt() != 0) {
                            enabled = true;
                        }
                        int _result = setDeviceFuncEnabled(_arg0, enabled);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        int _arg02 = data.readInt();
                        // A fresh BooleanValue is the out slot the implementation fills; nothing
                        // is read from data for it.
                        _arg1 = new BooleanValue();
                        int _result2 = getDeviceFuncEnabled(_arg02, _arg1);
                        reply.writeNoException();
                        reply.writeInt(_result2);
                        // The 1 marks that a BooleanValue follows. Proxy reads this flag before
                        // readFromParcel, so dropping it would misalign the reply.
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, 1);
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            enabled = true;
                        }
                        int _result3 = setFotaEnabled(enabled);
                        reply.writeNoException();
                        reply.writeInt(_result3);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        _arg1 = new BooleanValue();
                        int _result4 = isFotaEnabled(_arg1);
                        reply.writeNoException();
                        reply.writeInt(_result4);
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, 1);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements UDeviceAdmin {
            /**
             * Shared by all Proxy instances; it is set once through setDefaultImpl and used only
             * when transact returns false.
             */
            public static UDeviceAdmin sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int setDeviceFuncEnabled(int funcID, boolean enabled) throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(funcID);
                    _data.writeInt(enabled ? 1 : 0);
                    // The reply is read when transact returns true or no default exists. Only a
                    // false transact with a default set is forwarded to the default
                    // implementation.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception that the service wrote in place of
                        // writeNoException, so it must come before the int result is read.
                        _reply.readException();
                        _result = _reply.readInt();
                    } else {
                        _result = Stub.getDefaultImpl().setDeviceFuncEnabled(funcID, enabled);
                    }
                    return _result;
                } finally {
                    // Both parcels come from the pool via obtain and are recycled on every path,
                    // including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getDeviceFuncEnabled(int funcID, BooleanValue enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(funcID);
                    if (!this.mRemote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDeviceFuncEnabled(funcID, enabled);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    // The caller's object is overwritten only when the flag is nonzero; otherwise
                    // it keeps whatever it held.
                    if (_reply.readInt() != 0) {
                        enabled.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int setFotaEnabled(boolean enabled) throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                    } else {
                        _result = Stub.getDefaultImpl().setFotaEnabled(enabled);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int isFotaEnabled(BooleanValue enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(4, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isFotaEnabled(enabled);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    if (_reply.readInt() != 0) {
                        enabled.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(UDeviceAdmin impl) {
            // Only the first non-null implementation is accepted. Later calls, and null, return
            // false and leave the existing default in place.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static UDeviceAdmin getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: every call returns 0 without touching its BooleanValue, and asBinder
     * returns null.
     */
    public static class Default implements UDeviceAdmin {
        public int setDeviceFuncEnabled(int funcID, boolean enabled) throws RemoteException {
            return 0;
        }

        public int getDeviceFuncEnabled(int funcID, BooleanValue enabled) throws RemoteException {
            return 0;
        }

        public int setFotaEnabled(boolean enabled) throws RemoteException {
            return 0;
        }

        public int isFotaEnabled(BooleanValue enabled) throws RemoteException {
            return 0;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
