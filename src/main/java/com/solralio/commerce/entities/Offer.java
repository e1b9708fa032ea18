/*
 * Models a coupon, discount or loyalty offer as a basket item, with a type code from the six
 * constants, flags for refundability and combinability, a percent and a flat discount, and several
 * identifying codes. Instances cross component boundaries as Parcelables. The Parcel constructor
 * restores fields through the setters in the order writeToParcel emits them through the getters,
 * each after the BasketItem part.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

public class Offer extends BasketItem {
    /**
     * Values for mOfferType; nothing in this class checks that a stored type is one of them.
     */
    public static final int MERCHANT_COUPON = 0;
    public static final int MANUFACTURER_COUPON = 1;
    public static final int OTHER_COUPON = 2;
    public static final int PRODUCT_DISCOUNT = 3;
    public static final int LOYALTY_CARD = 4;
    public static final int TRANSACTION_DISCOUNT = 5;

    /**
     * Used by Android to rebuild Offers and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    private String mOfferId;
    private int mOfferType;
    private String mOfferDescription;
    private boolean mOfferRefundable;
    private boolean mOfferCombinable;
    /**
     * Both discounts start at zero for offers built with the no-argument constructor; the Parcel
     * constructor replaces them with whatever it reads.
     */
    private BigDecimal mOfferPercentDiscount = new BigDecimal(0);
    private BigDecimal mOfferDiscount = new BigDecimal(0);
    private String mReferenceBasketLineItemId;
    private String mProgramId;
    private String mMerchantOfferCode;
    private String mProductCode;
    private String mAssociatedProductCode;
    private String mSpecialProductCode;
    private String mQrCode;

    public Offer() { }

    /**
     * Reads in lockstep with writeToParcel: superclass data, id, type, description, the two flags,
     * percent discount, flat discount, then the program, merchant offer, product, associated
     * product, special product and QR codes. A new field has to go at the same position on both
     * sides.
     */
    protected Offer(Parcel in) {
        super(in);
        setOfferId(in.readString());
        setOfferType(in.readInt());
        setOfferDescription(in.readString());
        // Booleans travel as ints and only 1 reads back as true, so a written true (1) round-trips
        // and any other value gives false.
        setOfferRefundable(in.readInt() == 1);
        setOfferCombinable(in.readInt() == 1);
        // ConversionUtility must read back what writeBigDecimalToParcel wrote for the same field,
        // so both calls stay paired.
        setOfferPercentDiscount(ConversionUtility.readBigDecimalFromParcel(in));
        setOfferDiscount(ConversionUtility.readBigDecimalFromParcel(in));
        setProgramId(in.readString());
        setMerchantOfferCode(in.readString());
        setProductCode(in.readString());
        setAssociatedProductCode(in.readString());
        setSpecialProductCode(in.readString());
        setQrCode(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOfferId() {
        return mOfferId;
    }

    public void setOfferId(String offerId) {
        this.mOfferId = offerId;
    }

    public int getOfferType() {
        return mOfferType;
    }

    public void setOfferType(int offerType) {
        this.mOfferType = offerType;
    }

    public String getOfferDescription() {
        return mOfferDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.mOfferDescription = offerDescription;
    }

    public boolean getOfferRefundable() {
        return mOfferRefundable;
    }

    public void setOfferRefundable(boolean offerRefundable) {
        this.mOfferRefundable = offerRefundable;
    }

    public boolean getOfferCombinable() {
        return mOfferCombinable;
    }

    public void setOfferCombinable(boolean offerCombinable) {
        this.mOfferCombinable = offerCombinable;
    }

    /**
     * Holds the percentage as given; nothing here relates it to mOfferDiscount or rescales it.
     */
    public BigDecimal getOfferPercentDiscount() {
        return mOfferPercentDiscount;
    }

    public void setOfferPercentDiscount(BigDecimal offerPercentDiscount) {
        this.mOfferPercentDiscount = offerPercentDiscount;
    }

    public BigDecimal getOfferDiscount() {
        return mOfferDiscount;
    }

    public void setOfferDiscount(BigDecimal offerDiscount) {
        this.mOfferDiscount = offerDiscount;
    }

    public String getReferenceBasketLineItemId() {
        return mReferenceBasketLineItemId;
    }

    public void setReferenceBasketLineItemId(String referenceBasketLineItemId) {
        this.mReferenceBasketLineItemId = referenceBasketLineItemId;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public void setProgramId(String programId) {
        this.mProgramId = programId;
    }

    public String getMerchantOfferCode() {
        return mMerchantOfferCode;
    }

    public void setMerchantOfferCode(String merchantOfferCode) {
        this.mMerchantOfferCode = merchantOfferCode;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String productCode) {
        this.mProductCode = productCode;
    }

    public String getAssociatedProductCode() {
        return mAssociatedProductCode;
    }

    public void setAssociatedProductCode(String associatedProductCode) {
        this.mAssociatedProductCode = associatedProductCode;
    }

    public String getSpecialProductCode() {
        return mSpecialProductCode;
    }

    public void setSpecialProductCode(String specialProductCode) {
        this.mSpecialProductCode = specialProductCode;
    }

    public String getQrCode() {
        return mQrCode;
    }

    public void setQrCode(String qrCode) {
        this.mQrCode = qrCode;
    }

    /**
     * Writes the superclass part first, since the Parcel constructor calls super(in) before
     * reading its own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getOfferId());
        dest.writeInt(getOfferType());
        dest.writeString(getOfferDescription());
        // Encodes each flag as 1 or 0 to match the == 1 test in the Parcel constructor.
        dest.writeInt(getOfferRefundable() ? 1 : 0);
        dest.writeInt(getOfferCombinable() ? 1 : 0);
        ConversionUtility.writeBigDecimalToParcel(getOfferPercentDiscount(), dest);
        ConversionUtility.writeBigDecimalToParcel(getOfferDiscount(), dest);
        dest.writeString(getProgramId());
        dest.writeString(getMerchantOfferCode());
        dest.writeString(getProductCode());
        dest.writeString(getAssociatedProductCode());
        dest.writeString(getSpecialProductCode());
        dest.writeString(getQrCode());
    }

    void update(Offer offer) {
    }
}
