/*
 * Wraps a Transaction and gives code in other packages static access to the protected
 * current-payment and payment-list mutators of any Transaction.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TransactionInternal extends Transaction {

    private Transaction mWrappedTransaction;

    public TransactionInternal(Transaction transaction) {
        // The wrapped transaction's getTransactionType() becomes this object's top-level type, so
        // it must be one of the five accepted constants. For example, the "" default throws
        // IllegalArgumentException.
        super(transaction.getTransactionType());

        this.mWrappedTransaction = transaction;
    }

    static public Payment getCurrentPayment(Transaction t) {
        return t.getCurrentPayment();
    }

    static public void setCurrentPayment(Transaction t, Payment currentPayment) {
        t.setCurrentPayment(currentPayment);
    }
    /**
     * Installs the given list on t by reference.
     */
    static public void setPayments(Transaction t, ArrayList<Payment> payments) {
        t.setPayments(payments);
    }

    /**
     * {@link Parcel Object creator}
     */
    public static final Parcelable.Creator<TransactionInternal> CREATOR =
                                                    new Parcelable.Creator<TransactionInternal>() {
        @Override
        public TransactionInternal createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public TransactionInternal[] newArray(int size) {
            return null;
        }
    };
}
