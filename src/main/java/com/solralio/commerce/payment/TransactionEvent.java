/*
 * Carries the outcome of a payment-transaction step as a CommerceEvent that also holds a
 * Transaction and an invoice id, and turns itself into a matching Response for a listener to
 * return. Both the event and its Response travel through Android Parcels. In each class the writer
 * and the Parcel constructor must use the same field order, and that order differs between the two
 * classes. The package-private setters let payment-package code attach the transaction and invoice
 * id after construction, before the event is parceled or answered.
 */
package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.CommerceEvent;
import com.solralio.commerce.entities.Transaction;

/**
 * Wrapper for {@link CommerceEvent} containing other
 * transaction specific data if needed.
 */
public class TransactionEvent extends CommerceEvent {
    /**
     * String names for transaction event kinds; each value is the same text as its constant's
     * name.
     */
    public static final String TRANSACTION_ENDED               = "TRANSACTION_ENDED";
    public static final String TRANSACTION_ERROR               = "TRANSACTION_ERROR";
    public static final String TRANSACTION_FAILED              = "TRANSACTION_FAILED";
    public static final String TRANSACTION_STARTED             = "TRANSACTION_STARTED";
    public static final String TRANSACTION_REQUEST             = "TRANSACTION_REQUEST";
    public static final String TRANSACTION_NOTIFICATION        = "TRANSACTION_NOTIFICATION";
    public static final String TRANSACTION_PAYMENT_STARTED     = "TRANSACTION_PAYMENT_STARTED";
    public static final String TRANSACTION_PAYMENT_COMPLETED   = "TRANSACTION_PAYMENT_COMPLETED";
    public static final String TRANSACTION_BASKET_FINALIZED    = "TRANSACTION_BASKET_FINALIZED";
    /**
     * Both fields stay null until the package-private setters run. Their values are parceled and
     * copied into the Response.
     */
    private Transaction mTransaction;
    private String mInvoiceId;

    protected TransactionEvent(String sessionId, int status, String statusCode, String message) {
        super(sessionId, status, statusCode, message);
    }

    /**
     * Status -1 with code ERROR marks failure, the same -1 that TransactionManager uses for its
     * session errors; the success factory below uses 0 and SUCCESS.
     */
    protected static TransactionEvent getGeneralErrorEvent(String sessionId, String message) {
        return new TransactionEvent(sessionId, -1, "ERROR", message);
    }

    protected static TransactionEvent getGeneralSuccessEvent(String sessionId, String message) {
        return new TransactionEvent(sessionId, 0, "SUCCESS", message);
    }

    public String getInvoiceId() {
        return mInvoiceId;
    }

    public Transaction getTransaction() {
        return mTransaction;
    }

    public @Override String getType() {
        return super.getType();
    }

    void setInvoiceId(String invoiceid) {
        this.mInvoiceId = invoiceid;
    }

    void setTransaction(Transaction transaction) {
        this.mTransaction = transaction;
    }

    /**
     * The response carries a null event id and takes the event's current invoice id and
     * transaction. Setters called on the event afterwards do not change a response that has
     * already been generated.
     */
    public @Override Response generateResponse() {
        return new Response(this.getSessionId(), null, this.getInvoiceId(), this.getTransaction());
    }

    /**
     * Writes the transaction before the invoice id. The Parcel constructor at the end of the class
     * reads in this same order, so changing only one side would misread every field written after
     * the superclass's.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.getTransaction(), flags);
        dest.writeString(this.mInvoiceId);
    }

    public class Response extends CommerceEvent.Response {
        private Transaction mTransaction;
        private String mInvoiceId;

        protected Response(String sessionId, String eventId, String invoiceId, Transaction transaction) {
            super(sessionId, eventId);
            this.mInvoiceId = invoiceId;
            this.mTransaction = transaction;
        }

        /**
         * Reads the invoice id before the transaction, mirroring this class's writeToParcel. This
         * is the opposite order from the outer event's parceling.
         */
        protected Response(Parcel in) {
            super(in);
            this.mInvoiceId = in.readString();
            this.mTransaction = in.readParcelable(Transaction.class.getClassLoader());
        }

        /**
         * @return The invoice id for the transaction that is in progress.
         */
        public String getInvoiceId() {
            return mInvoiceId;
        }

        /**
         * @return The Transaction object that is being processed.
         */
        public Transaction getTransaction() {
            return mTransaction;
        }

        public @Override
        void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.mInvoiceId);
            dest.writeParcelable(this.mTransaction, flags);
        }

        public final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
            public @Override Response createFromParcel(Parcel in) {
                return new Response(in);
            }

            public @Override Response[] newArray(int size) {
                return new Response[size];
            }
        };
    }

    /**
     * Restores the fields in the order writeToParcel wrote them. Transaction's class loader is
     * supplied so the nested parcelable can be unmarshalled.
     */
    protected TransactionEvent(Parcel in) {
        super(in);
        this.mTransaction = in.readParcelable(Transaction.class.getClassLoader());
        this.mInvoiceId = in.readString();
    }

    /**
     * Lets Android recreate TransactionEvent instances, and arrays of them, from a Parcel through
     * the constructor above.
     */
    public static final Parcelable.Creator<com.solralio.commerce.payment.TransactionEvent> CREATOR = new Parcelable.Creator<com.solralio.commerce.payment.TransactionEvent>() {
        public @Override
        com.solralio.commerce.payment.TransactionEvent createFromParcel(Parcel in) {
            return new com.solralio.commerce.payment.TransactionEvent(in);
        }

        public @Override
        com.solralio.commerce.payment.TransactionEvent[] newArray(int size) {
            return new com.solralio.commerce.payment.TransactionEvent[size];
        }
    };
}
