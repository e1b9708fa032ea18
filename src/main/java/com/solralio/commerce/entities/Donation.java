package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

/**
 * Represents a donation made during a transaction. It also includes a nullable description field.
 */
public class Donation implements Parcelable {
    /**
     * Get a Donation entity from a parcel.
     */
    public static final Creator<Donation> CREATOR = new Creator<Donation>() {
        @Override
        public Donation createFromParcel(Parcel in) {
            return new Donation(in);
        }

        @Override
        public Donation[] newArray(int size) {
            return new Donation[size];
        }
    };
    /**
     * This is the BigDecimal amount that was collected as a donation.
     */
    private BigDecimal mDonationAmount = new BigDecimal(0);
    /**
     * This is a nullable textual description of the donation
     */
    private String mDescription;

    public Donation() {
    }

    protected Donation(Parcel in) {
        // Must read the amount and then the description, the same order writeToParcel uses. The
        // amount format is whatever ConversionUtility writes, so both ends must use its paired
        // methods.
        mDonationAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return mDescription;
    }

    public BigDecimal getDonationAmount() {
        return mDonationAmount;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    void update(Donation other) {
    }

    public void setDonationAmount(BigDecimal donationAmount) {
        this.mDonationAmount = donationAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ConversionUtility.writeBigDecimalToParcel(mDonationAmount, dest);
        dest.writeString(mDescription);
    }

}
