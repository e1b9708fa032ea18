// Stand-in for the AIDL interface com.solralio.commerce.payment.ITransactionManager of the external payment-service app; the project calls no member of it.
package com.solralio.commerce.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ITransactionManager extends IInterface {

    abstract class Stub extends Binder implements ITransactionManager {
        private static final String DESCRIPTOR = "com.solralio.commerce.payment.ITransactionManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** An object of this process is used as it is; a remote one is wrapped as is (no member to call on it). */
        public static ITransactionManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITransactionManager) {
                return (ITransactionManager) iin;
            }
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
