package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The LoyaltyIdentifier entity stores loyalty information of a customer.
 */
public class LoyaltyIdentifier implements Parcelable {

    /**
     * Rebuilds through the package-private Parcel constructor, which is the only path that fills
     * these fields.
     */
    public static final Creator<LoyaltyIdentifier> CREATOR = new Creator<LoyaltyIdentifier>() {
        @Override
        public LoyaltyIdentifier createFromParcel(Parcel in) {
            return new LoyaltyIdentifier(in);
        }

        @Override
        public LoyaltyIdentifier[] newArray(int size) {
            return new LoyaltyIdentifier[size];
        }
    };

    //Identifier of the customers loyalty program.
    private String programId;

    //An array of loyalty Identifier specific to the payments app's supported external systems.
    private String[] customerLoyaltyId;

    //A customer's phone number may be used to either identify them or represent their payment.
    private String customerPhoneNumber;

    private String customerName;

    private String customerEmail;

    private String loyaltyPointsBalance;

    private String loyaltyPayload;

    // Identifier of the customer.
    private String nonsumerId;

    public LoyaltyIdentifier() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. The loyalty ID array must stay paired
     * as writeStringArray and createStringArray.
     */
    LoyaltyIdentifier(Parcel in) {
        programId = in.readString();
        customerLoyaltyId = in.createStringArray();
        customerPhoneNumber = in.readString();
        customerName = in.readString();
        customerEmail = in.readString();
        loyaltyPointsBalance = in.readString();
        loyaltyPayload = in.readString();
        nonsumerId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field has to be added here and in the Parcel constructor, at the same position.
        dest.writeString(programId);
        dest.writeStringArray(customerLoyaltyId);
        dest.writeString(customerPhoneNumber);
        dest.writeString(customerName);
        dest.writeString(customerEmail);
        dest.writeString(loyaltyPointsBalance);
        dest.writeString(loyaltyPayload);
        dest.writeString(nonsumerId);
    }

}
