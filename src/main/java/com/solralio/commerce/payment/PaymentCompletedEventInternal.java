/*
 * Wraps a PaymentCompletedEvent built from the constructor's arguments and passes it out through
 * getEvent. The invoice, payment and transaction setters are overridden to update the wrapped
 * event, not this object's own inherited state, so values set later show up in the event that
 * getEvent returns.
 */
package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Transaction;

/**
 * For internal use only.
 */
public class PaymentCompletedEventInternal extends PaymentCompletedEvent {
    public static final Parcelable.Creator<PaymentCompletedEvent> CREATOR = new Parcelable.Creator<PaymentCompletedEvent>() {
        @Override
        public PaymentCompletedEvent createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public PaymentCompletedEvent[] newArray(int size) {
            return null;
        }
    };

    private PaymentCompletedEvent mWrappedEvent;
    /**
     * The superclass receives fixed values; the caller's session, source, invoice and payment go
     * only into the wrapped event.
     */
    public PaymentCompletedEventInternal(String sessionId, int eventSourcePosId, String invoiceId, Payment payment) {
        super("", 0, "INTERNAL ONLY", null);
        mWrappedEvent = new PaymentCompletedEvent(sessionId, eventSourcePosId, invoiceId, payment);
    }

    public PaymentCompletedEvent getEvent() { return mWrappedEvent; }

    @Override
    public void setInvoiceId(String invoiceId) {
        mWrappedEvent.setInvoiceId(invoiceId);
    }

    @Override
    public void setPayment(Payment payment) {
        mWrappedEvent.setPayment(payment);
    }

    @Override
    public void setTransaction(Transaction transaction) {
        mWrappedEvent.setTransaction(transaction);
    }
}
