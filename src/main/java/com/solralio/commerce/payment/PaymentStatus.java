/*
 * Carries the outcome of a card payment as nineteen string fields and moves it between Android
 * components as a Parcelable. Lombok's @Data supplies the accessors, equals, hashCode and
 * toString. The protected Parcel constructor, reached through CREATOR, restores the fields in
 * exactly the order writeToParcel writes them.
 */
package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class PaymentStatus implements Parcelable {
    private String transId;
    
    private String holderAuth;
    
    private String invoice;
    
    private String storeNum;
    
    private String lane;
    
    private String cashierId;
    
    private String transactionType;
    
    /**
     * Reads fields by position, since a Parcel carries no field names. Adding, removing or
     * reordering a read here without the same change in writeToParcel shifts every later value
     * into the wrong field.
     */
    protected PaymentStatus(Parcel in) {

        transId = in.readString();
        holderAuth = in.readString();
        invoice = in.readString();
        storeNum = in.readString();
        lane = in.readString();
        cashierId = in.readString();
        transactionType = in.readString();
        transAmount = in.readString();
        panHandle = in.readString();
        panLast4 = in.readString();
        cardCurrency = in.readString();
        cardCountry = in.readString();
        cardPreferredLanguages = in.readString();
        cardType = in.readString();
        authCode = in.readString();
        authResult = in.readString();
        panFirst2 = in.readString();
        receiptData = in.readString();
        signature = in.readString();
    }

    /**
     * Android calls this to rebuild instances when unparcelling; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<PaymentStatus> CREATOR = new Creator<PaymentStatus>() {
        @Override
        public PaymentStatus createFromParcel(Parcel in) {
            return new PaymentStatus(in);
        }

        @Override
        public PaymentStatus[] newArray(int size) {
            return new PaymentStatus[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the read order in the Parcel constructor; a null string is
        // written and read back as null.
        dest.writeString(transId);
        dest.writeString(holderAuth);
        dest.writeString(invoice);
        dest.writeString(storeNum);
        dest.writeString(lane);
        dest.writeString(cashierId);
        dest.writeString(transactionType);
        dest.writeString(transAmount);
        dest.writeString(panHandle);
        dest.writeString(panLast4);
        dest.writeString(cardCurrency);
        dest.writeString(cardCountry);
        dest.writeString(cardPreferredLanguages);
        dest.writeString(cardType);
        dest.writeString(authCode);
        dest.writeString(authResult);
        dest.writeString(panFirst2);
        dest.writeString(receiptData);
        dest.writeString(signature);
    }

    /**
     * Fields declared below the Parcel methods still belong to the parcel layout, after
     * transactionType.
     */
    private String transAmount;

    /// <summary>
    /// Payment card token
    /// </summary>
    private String panHandle;
    
    private String panLast4;
    
    private String cardCurrency;
    
    private String cardCountry;
    
    private String cardPreferredLanguages;
    
    private String cardType;
    
    private String authCode;
    
    private String authResult;
    
    private String panFirst2;
    
    private String receiptData;
    
    private String signature;

    /**
     * Lombok's generated equals calls canEqual on the other object, so any PaymentStatus,
     * subclasses included, can compare equal when all fields match.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PaymentStatus;
    }
}
