/*
 * Carries a merchant's id, name and address between Android components as a Parcelable; Lombok's
 * @Data supplies the accessors, equals, hashCode and toString.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Merchant implements Parcelable {
    private String merchantId;
    private String merchantName;
    private String merchantAddress;

    /**
     * Reads the three strings in the same order writeToParcel writes them; reordering either side
     * alone would swap values between fields.
     */
    protected Merchant(Parcel in) {
        merchantId = in.readString();
        merchantName = in.readString();
        merchantAddress = in.readString();
    }

    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(merchantId);
        parcel.writeString(merchantName);
        parcel.writeString(merchantAddress);
    }
}
