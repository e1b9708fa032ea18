package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common Event that is sent when a transaction is over. It is always sent in the end of each transaction but the reason for the end may differ.
 */
public class TransactionEndedEvent extends TransactionEvent
{

  /**
   * Enumeration for transaction results.
   */
  public enum TransactionResult { SUCCESS, CANCELLED, FAILED }

  @SuppressWarnings("hiding")
  public static final Parcelable.Creator<TransactionEndedEvent> CREATOR = new Parcelable.Creator<TransactionEndedEvent>()
  {
    public TransactionEndedEvent createFromParcel(final Parcel in)
    {
      return new TransactionEndedEvent( in );
    }

    public TransactionEndedEvent[] newArray(final int size)
    {
      return new TransactionEndedEvent[size];
    }
  };

  private TransactionResult mResult;

  /**
   * Instantiates a new transaction ended event.
   *
   * @param deviceId
   * @param seqNum
   * @param transactionId
   * @param result
   */
  protected TransactionEndedEvent(final String deviceId, final int seqNum, final String transactionId, final TransactionResult result)
  {
    super(deviceId, seqNum, "TRANSACTION_ENDED", transactionId);
    mResult = result;
  }

  /**
   * Constructor to get event data from a Parcel.
   *
   * @param src the Parcel to get the data from.
   */
  private TransactionEndedEvent(final Parcel src)
  {
    super( src );
    // valueOf accepts only an exact enum name. A null or unknown string throws, so the parcel must
    // come from writeToParcel.
    mResult = TransactionResult.valueOf( src.readString() );
  }

  /**
   * Get the transaction result.
   *
   * @return One of the enumeration {@link TransactionResult}. Success, Cancelled or Failed.
   */
  public TransactionResult getTransactionResult()
  {
    return mResult;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getType()
  {
    return super.getType();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeToParcel(final Parcel dest,
                            final int flags)
  {
    super.writeToParcel( dest, flags );
    // name() needs a non-null result. The constructor does not check this, so callers must supply
    // a result before the event is parcelled.
    dest.writeString( mResult.name() );
  }

  /**
   * Package-private, so the result can change after construction only from within this package.
   */
  void setResult(TransactionResult result)
  {
    mResult = result;
  }

}
