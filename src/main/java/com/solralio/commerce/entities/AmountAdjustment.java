package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

/**
 * Represents an adjustment to a monetary total, given either as a percentage
 * or as a monetary value.
 * 
 */
public class AmountAdjustment implements Parcelable {
	// descriptor is used to construct Parcelable objects
	public static final Parcelable.Creator<AmountAdjustment> CREATOR = new Parcelable.Creator<AmountAdjustment>() {
		public AmountAdjustment createFromParcel(Parcel in) {
			return new AmountAdjustment(in);
		}

		public AmountAdjustment[] newArray(int size) {
			return new AmountAdjustment[size];
		}
	};

    private BigDecimal mAdjustmentValue;
    private BigDecimal mAdjustmentPercentage;
	/**
     * If the user uses the percentage setter, then use the percentage.  If the
     * user uses the amount setter then use the amount instead.  Only the value
     * selected by this flag is serialized.
     */
    private boolean mShouldUsePercentageForAdjustment = false;
    private String mDescription;

	public AmountAdjustment()
	{

	}

	AmountAdjustment(Parcel in) {
		// Parcel layout is a flag int, one BigDecimal, then the description, matching
		// writeToParcel. The flag decides which field gets the single value; the other field stays
		// null.
		mShouldUsePercentageForAdjustment = in.readInt() == 1;
		BigDecimal adjustmentValue = ConversionUtility.readBigDecimalFromParcel(in);

		if (mShouldUsePercentageForAdjustment)
			mAdjustmentPercentage = adjustmentValue;
		else
			mAdjustmentValue = adjustmentValue;

		mDescription = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * @return the percentage discount, if set, as a BigDecimal.
	 */
	public BigDecimal getAdjustmentPercentage(){
		return mAdjustmentPercentage;
	}

    /**
     * @return the amount discount, if set, as a BigDecimal.
     */
    public BigDecimal getAdjustmentValue(){
		return mAdjustmentValue;
	}

	public String getDescription(){
		return mDescription;
	}

    /**
	 * @param percentage
	 *            Discounted percentage, ex "10.5" for 10.5%
	 */
	public void setAdjustmentPercentage(BigDecimal percentage) {
		mAdjustmentPercentage = percentage;

		// A null percentage switches back to amount mode, so the amount stored earlier becomes the
		// serialized value again.
		mShouldUsePercentageForAdjustment = (percentage != null);
	}

    /**
     *
     * @param amount The adjustment amount (a monetary value)
     */
    public void setAdjustmentValue(BigDecimal amount){
        mAdjustmentValue = amount;

        // A null amount selects percentage mode, so whatever percentage is stored, possibly null,
        // becomes the serialized value.
        mShouldUsePercentageForAdjustment = (amount == null);
    }

	/**
	 * Sets the description of this adjustment. This text could be used in
	 * receipts or on the screen.
	 * 
	 * @param description
	 *            The description text. Ex
	 *            "Golf Team", "Senior Discount", "5% multi item rebate"
	 */
	public void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * This method is used to serialize a AmountAdjustment object
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mShouldUsePercentageForAdjustment ? 1 : 0);
		// Only the selected field is written, so the unselected value does not survive a parcel
		// round trip.
		ConversionUtility.writeBigDecimalToParcel(mShouldUsePercentageForAdjustment ? mAdjustmentPercentage : mAdjustmentValue, out);
		out.writeString(mDescription);
	}
}
