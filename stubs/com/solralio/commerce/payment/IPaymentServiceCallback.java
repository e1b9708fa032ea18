// Stand-in for the AIDL callback interface com.solralio.commerce.payment.IPaymentServiceCallback of the external payment-service app; members called by the project only.
package com.solralio.commerce.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.solralio.commerce.CommerceEvent;

public interface IPaymentServiceCallback extends IInterface {
    void handleResponse(CommerceEvent event) throws RemoteException;

    abstract class Stub extends Binder implements IPaymentServiceCallback {
        private static final String DESCRIPTOR = "com.solralio.commerce.payment.IPaymentServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
