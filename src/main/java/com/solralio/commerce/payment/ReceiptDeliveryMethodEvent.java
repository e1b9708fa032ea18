package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request transaction event for receipt delivery method.
 *
 */
public class ReceiptDeliveryMethodEvent extends TransactionEvent {

    public static final Parcelable.Creator<ReceiptDeliveryMethodEvent> CREATOR = new Parcelable.Creator<ReceiptDeliveryMethodEvent>() {
		public ReceiptDeliveryMethodEvent createFromParcel(Parcel in) {
			return new ReceiptDeliveryMethodEvent(in);
		}

		public ReceiptDeliveryMethodEvent[] newArray(int size) {
			return new ReceiptDeliveryMethodEvent[size];
		}
	};

    private int mDeliveryMethod;
    private String mDeliveryValue;

    private ReceiptDeliveryMethodEvent(Parcel in) {
        super(in);
        // The method has to be read first, because it decides whether a value string follows in
        // the parcel.
        mDeliveryMethod = in.readInt();
        if (hasValueForType()) {
            mDeliveryValue = in.readString();
        }
    }

    protected ReceiptDeliveryMethodEvent(String deviceId, int seqNum, String transactionId, int type, String value) {
        super(deviceId, seqNum, "TRANSACTION_NOTIFICATION", transactionId);
        mDeliveryMethod = type;
        mDeliveryValue = value;
    }

    /**
     * @return  the delivery method for receipts
     */
    public int getDeliveryMethod() {
        return mDeliveryMethod;
    }

    /**
     * @return  the customer email address if this delivery method is email and return null otherwise.
     */
    public String getCustomerEmail() {
        // Method 2 is email. Any other method returns null even if a value was passed to the
        // constructor.
        if (mDeliveryMethod == 2) {
            return mDeliveryValue;
        }
        return null;
    }

    /**
     * @return  the customer phone number if this delivery method is SMS and return null otherwise.
     */
    public String getCustomerPhoneNumber() {
        if (mDeliveryMethod == 3) {
            return mDeliveryValue;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return super.getType();
    }

    /**
     * Only methods 2 and 3 carry a value. For other methods no string is parcelled, so the value
     * is null after unparcelling.
     */
    private boolean hasValueForType() {
        return mDeliveryMethod == 2 || mDeliveryMethod == 3;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mDeliveryMethod);
        // The string is written under the same condition it is read; changing one side alone
        // misaligns the parcel.
        if (hasValueForType()) {
            dest.writeString(mDeliveryValue);
        }
    }
}
