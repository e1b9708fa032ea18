/*
 * Extends TransactionEndedEvent while also holding a second, plain TransactionEndedEvent built
 * from the same arguments. Invoice and transaction updates go to that inner event, not to this
 * object, and getEvent hands out the inner instance that carries them.
 */
package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Transaction;

public class TransactionEndedEventInternal extends TransactionEndedEvent
{
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<TransactionEndedEvent> CREATOR = new Parcelable.Creator<TransactionEndedEvent>()
    {
        public TransactionEndedEvent createFromParcel(final Parcel in)
        {
            return null;
        }
        
        public TransactionEndedEvent[] newArray(final int size)
        {
            return null;
        }
    };
    
    /**
     * Instantiates a new transaction ended event.
     */
    public TransactionEndedEventInternal(final String deviceId, final int seqNum, final String transactionId,
            final TransactionEndedEvent.TransactionResult result)
    {
        super(deviceId, seqNum, transactionId, result);
        // Built from the same arguments, so it starts with the same fields as the superclass part
        // of this object.
        mWrappedEvent = new TransactionEndedEvent(deviceId, seqNum, transactionId, result);
    }
    
    private TransactionEndedEvent mWrappedEvent;
    
    public TransactionEndedEvent getEvent()
    {
        return mWrappedEvent;
    }

    @Override
    public void setInvoiceId(String invoiceId)
    {
        // Forwards only to the wrapped event; the outer object's own invoice value is left
        // unchanged.
        mWrappedEvent.setInvoiceId(invoiceId);
    }
    
    @Override
    public void setTransaction(Transaction transaction)
    {
        mWrappedEvent.setTransaction(transaction);
    }
}
