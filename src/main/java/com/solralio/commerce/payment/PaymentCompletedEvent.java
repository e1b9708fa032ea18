package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Receipt;

/**
 * Event carrying the Payment of a completed transaction under the type
 * "TRANSACTION_PAYMENT_COMPLETED".
 */
public class PaymentCompletedEvent extends TransactionEvent {

    public static final Parcelable.Creator<PaymentCompletedEvent> CREATOR = new Parcelable.Creator<PaymentCompletedEvent>() {
        @Override
        public PaymentCompletedEvent createFromParcel(Parcel in) {
            return new PaymentCompletedEvent(in);
        }

        @Override
        public PaymentCompletedEvent[] newArray(int size) {
            return new PaymentCompletedEvent[size];
        }
    };
    private Payment mPayment;

    //Unwrapping constructor.
    private PaymentCompletedEvent(Parcel in) {
        // Superclass fields are read first, then the payment. This must match the write order in
        // writeToParcel.
        super(in);
        mPayment = in.readParcelable(Payment.class.getClassLoader());
    }

    protected PaymentCompletedEvent(String sessionId, int eventSourcePosId, String invoiceId, Payment payment) {
        super(sessionId, eventSourcePosId, "TRANSACTION_PAYMENT_COMPLETED", invoiceId);
        this.mPayment = payment;
    }

    /**
     * Method to get the {@link Payment} entity related to the callback.
     *
     * @return The {@link Payment} entity related to the callback.
     */
    public Payment getPayment() {
        return mPayment;
    }

    /**
     * Needs a payment; with none set this throws NullPointerException.
     */
    public Receipt getReceipt() {
        return getPayment().getReceipt();
    }

    /**
     * Method to get the type of the callback for this event.
     *
     * @return Constant string to specify the type of the callback.
     */
    @Override
    public String getType() {
        return super.getType();
    }

    /**
     * Package-private, so outside code cannot swap the payment.
     */
    void setPayment(Payment payment) { mPayment = payment; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(getPayment(), flags);
    }
}
