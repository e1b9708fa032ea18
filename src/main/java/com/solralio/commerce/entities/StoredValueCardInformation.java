/*
 * Adds an available balance, a provider and a card type to the card data of CardInformation, and
 * reads them from a Parcel after the base fields. A new instance starts as a non-PCI card of the
 * other type.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

public class StoredValueCardInformation extends CardInformation {
    /**
     * The creator builds a base CardInformation from the parcel, not this subclass.
     */
    public static final Parcelable.Creator<CardInformation> CREATOR = new Parcelable.Creator<CardInformation>() {
        public CardInformation createFromParcel(Parcel in) {
            return new CardInformation(in);
        }

        public CardInformation[] newArray(int size) {
            return new CardInformation[size];
        }
    };
    /**
     * The value of each type constant equals its own name; setType accepts any string, not only
     * these.
     */
    public static final String GIFT_CARD_TYPE = "GIFT_CARD_TYPE";
    public static final String OTHER_CARD_TYPE = "OTHER_CARD_TYPE";
    public static final String PHONE_CARD_TYPE = "PHONE_CARD_TYPE";
    private BigDecimal mAvailableBalance;
    private String mProvider;
    private String mType;

    public StoredValueCardInformation() {
        this.setCardStatus("NON_PCI_CARD");
        // Equals OTHER_CARD_TYPE; the balance and provider stay null until set.
        this.mType = "OTHER_CARD_TYPE";
    }

    protected StoredValueCardInformation(Parcel in) {
        // The base class reads its fields first, and the three reads after it must keep the order
        // that writeToParcel uses: balance, provider, type.
        super(in);
        this.mAvailableBalance = ConversionUtility.readBigDecimalFromParcel(in);
        this.mProvider = in.readString();
        this.mType = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public BigDecimal getAvailableBalance() {
        return this.mAvailableBalance;
    }

    public String getProvider() {
        return this.mProvider;
    }

    public String getType() {
        return this.mType;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.mAvailableBalance = availableBalance;
    }

    public void setProvider(String provider) {
        this.mProvider = provider;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void writeToParcel(Parcel out, int flags) {
        ConversionUtility.writeBigDecimalToParcel(this.mAvailableBalance, out);
        out.writeString(this.mProvider);
        out.writeString(this.mType);
    }
}
