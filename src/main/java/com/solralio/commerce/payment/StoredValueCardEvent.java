package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.StoredValueCardInformation;

/**
 * Event with data from reloading or balance inquiry of a stored value card.
 */
public class StoredValueCardEvent extends TransactionEvent
{
  /**
   * The action to reload a stored value card has failed.
   */
  public static final String CARD_RELOAD_FAILED = "STORED_VALUE_CARD_RELOAD_FAILED";

  /**
   * The action to reload a stored value card has finished successfully.
   */
  public static final String CARD_RELOADED = "STORED_VALUE_CARD_RELOADED";

  /**
   * An error occurred while trying to retrieve the balance of a stored value card.
   */
  public static final String CARD_BALANCE_RETRIEVAL_FAILED = "STORED_VALUE_CARD_BALANCE_RETRIEVAL_FAILED";

  /** The balance has been successfully retrieved from the stored value card. */
  public static final String CARD_BALANCE_RETRIEVED = "STORED_VALUE_CARD_BALANCE_RETRIEVED";

  /** The activation of a stored value card failed. */
  public static final String CARD_ACTIVATION_FAILED = "STORED_VALUE_CARD_ACTIVATION_FAILED";

  /** The activation of a stored value card has been completed successfully. */
  public static final String CARD_ACTIVATED = "STORED_VALUE_CARD_ACTIVATED";

  /** The unloading of a stored value card failed. */
  public static final String CARD_UNLOAD_FAILED = "STORED_VALUE_CARD_UNLOAD_FAILED";

  /** The unloading of a stored value card has been completed successfully. */
  public static final String CARD_UNLOADED = "STORED_VALUE_CARD_UNLOADED";

  public static final Parcelable.Creator<StoredValueCardEvent> CREATOR = new Parcelable.Creator<StoredValueCardEvent>()
  {
    @Override
    public StoredValueCardEvent createFromParcel(final Parcel source)
    {
      return new StoredValueCardEvent( source );
    }

    @Override
    public StoredValueCardEvent[] newArray(final int size)
    {
      return new StoredValueCardEvent[size];
    }
  };

  private Payment mPayment;

  /**
   * payment may be null. getStoredValueCardInformation returns null in that case.
   */
  protected StoredValueCardEvent(final String deviceId,
                                 final int seqNum,
                                 final String type,
                                 final String transactionId,
                                 final Payment payment)
  {
    super(deviceId, seqNum, type, transactionId);
    mPayment = payment;
  }

  /**
   * Constructor to read event data from Parcel.
   *
   * @param in The Parcel containing the event data.
   */
  protected StoredValueCardEvent(final Parcel in)
  {
    super( in );
    // Payment's class loader is needed so the concrete parcelled Payment class can be found when
    // unparcelling. This read follows the superclass fields, matching writeToParcel. A null
    // written payment comes back as null.
    mPayment = in.readParcelable( Payment.class.getClassLoader() );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeToParcel(final Parcel dest,
                            final int flags)
  {
    super.writeToParcel( dest, flags );

    // writeParcelable records a null marker for a missing payment, so a null payment survives the
    // round trip.
    dest.writeParcelable( getPayment(), flags );
  }

  /**
   * Returns the associated payment information linked to the event.
   *
   * @return the payment object
   */
  public Payment getPayment()
  {
    return mPayment;
  }

  protected void setPayment(final Payment payment)
  {
    mPayment = payment;
  }

  /**
   * Get the stored value card information from the payment.
   *
   * @return the initialized stored value card information
   */
  public StoredValueCardInformation getStoredValueCardInformation()
  {
    if (getPayment() != null)
    {
      // The cast requires the card information to be a StoredValueCardInformation. Any other type
      // throws ClassCastException, while a null card information is returned as null.
      return (StoredValueCardInformation)getPayment().getCardInformation();
    }
    return null;
  }

}
