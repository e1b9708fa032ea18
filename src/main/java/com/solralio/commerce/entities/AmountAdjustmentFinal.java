package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * An applied adjustment to a monetary total. Its values cannot be changed.
 *
 */
public final class AmountAdjustmentFinal extends AmountAdjustment {
    // descriptor is used to construct Parcelable objects
    public static final Parcelable.Creator<AmountAdjustment> CREATOR = new Parcelable.Creator<AmountAdjustment>() {
        public AmountAdjustment createFromParcel(Parcel in) {
            return new AmountAdjustment(in);
        }

        public AmountAdjustment[] newArray(int size) {
            return new AmountAdjustment[size];
        }
    };

    /**
     * This is the only constructor, so instances come only from a parcel. It works because the
     * superclass parcel constructor assigns fields directly rather than through the setters that
     * throw here.
     */
    AmountAdjustmentFinal(Parcel in) {
        super(in);
    }

    /**
     * Not allowed on an applied adjustment; always throws.
     */
    public void setAdjustmentPercentage(BigDecimal percentage) {
        // Overriding every setter keeps the values exactly as they were unparceled.
        throw new UnsupportedOperationException("Setting the adjustment percentage of an applied adjustment is not allowed.");
    }

    /**
     * Not allowed on an applied adjustment; always throws.
     */
    public void setAdjustmentValue(BigDecimal amount){
        throw new UnsupportedOperationException("Setting the adjustment value of an applied adjustment is not allowed.");
    }

    /**
     * Not allowed on an applied adjustment; always throws.
     */
    public void setDescription(String description) {
        throw new UnsupportedOperationException("Setting the description of an applied adjustment is not allowed.");
    }
}
