/*
 * Holds one payment transaction: who and where it ran, how it was authorized and with what result,
 * its amounts, card data, receipts and signature image, and moves all of that between Android
 * components as a Parcelable. Callers fill the record through setters, but receipts enter only
 * through the protected setReceipt, which files each one under its receipt type. writeToParcel and
 * the private Parcel constructor must handle the same fields in the same order, because a parcel
 * carries no field names and each read takes whatever value comes next.
 */
package com.solralio.commerce.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;
import java.util.HashMap;

public class Payment implements Parcelable {

    // Payment Transaction
    private String mPaymentId;
    private String mLocalPaymentId;
    private String mInvoice;
    private String mVenue;
    private String mLane;
    private String mCashierId;
    private PaymentType mPaymentType;
    private String mPaymentMethod;
    private AuthorizationMethod mAuthorizationMethod;
    private AuthorizationResult mAuthResult;
    private String mAuthCode;
    private String mAuthResponseText;
    private CardInformation mCardInformation;
    private String mAppSpecificData;
    private BigDecimal mRequestedPaymentAmount;
    private BigDecimal mPaymentAmount;
    private BigDecimal mGratuityAmount;
    private BigDecimal mTaxAmount;
    private BigDecimal mCashbackAmount;
    private String mRedeemedUnits;
    /**
     * Each receipt is keyed by its own receipt type, so the map holds at most one receipt per
     * type.
     */
    private HashMap<Integer, Receipt> mReceipts;
    private Bitmap mSignature;
    private String mTimestamp;

    private AuthorizationMethod[] mRequestedAuthorizationMethods;
    private String mReferencePaymentId;
    private String mReferenceLocalPaymentId;

    /**
     * A later receipt with the same type replaces the earlier one. The receipt must not be null,
     * because its type is read to build the key.
     */
    protected void setReceipt(Receipt receipt) {
        mReceipts.put(receipt.getReceiptType(), receipt);
    }

    public Payment() {
        // An initial capacity of 2 fits the usual case of two receipt types, and the map still
        // grows if more are added.
        mReceipts = new HashMap<>(2);
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }

    public String getLocalPaymentId() {
        return mLocalPaymentId;
    }

    public void setLocalPaymentId(String localPaymentId) {
        this.mLocalPaymentId = localPaymentId;
    }

    public String getInvoice() {
        return mInvoice;
    }

    public String getVenue() {
        return mVenue;
    }

    public String getLane() {
        return mLane;
    }

    public String getCashierId() {
        return mCashierId;
    }

    public PaymentType getPaymentType() {
        return mPaymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        mPaymentType = paymentType;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public AuthorizationMethod getAuthorizationMethod() {
        return mAuthorizationMethod;
    }

    public void setAuthorizationMethod(AuthorizationMethod authorizationMethod) {
        mAuthorizationMethod = authorizationMethod;
    }

    public AuthorizationResult getAuthResult() {
        return mAuthResult;
    }

    public void setAuthResult(AuthorizationResult authResult) {
        mAuthResult = authResult;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        mAuthCode = authCode;
    }

    public String getAuthResponseText() {
        return mAuthResponseText;
    }

    public void setAuthResponseText(String authResponseText) {
        mAuthResponseText = authResponseText;
    }

    public CardInformation getCardInformation() {
        return mCardInformation;
    }

    public void setCardInformation(CardInformation cardInformation) {
        mCardInformation = cardInformation;
    }

    public String getAppSpecificData() {
        return mAppSpecificData;
    }

    public void setAppSpecificData(String appSpecificData) {
        mAppSpecificData = appSpecificData;
    }

    public BigDecimal getRequestedPaymentAmount() {
        return mRequestedPaymentAmount;
    }

    public void setRequestedPaymentAmount(BigDecimal requestedPaymentAmount) {
        mRequestedPaymentAmount = requestedPaymentAmount;
    }

    public BigDecimal getPaymentAmount() {
        return mPaymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.mPaymentAmount = paymentAmount;
    }

    public BigDecimal getGratuityAmount() {
        return mGratuityAmount;
    }

    public void setGratuityAmount(BigDecimal gratuityAmount) {
        mGratuityAmount = gratuityAmount;
    }

    public BigDecimal getTaxAmount() {
        return mTaxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        mTaxAmount = taxAmount;
    }

    public BigDecimal getCashbackAmount() {
        return mCashbackAmount;
    }

    public void setCashbackAmount(BigDecimal cashbackAmount) {
        mCashbackAmount = cashbackAmount;
    }

    public String getRedeemedUnits() {
        return mRedeemedUnits;
    }

    public void setRedeemedUnits(String redeemedUnits) {
        mRedeemedUnits = redeemedUnits;
    }

    /**
     * Picks one receipt in a fixed order of preference: type 0 first, then type 1, then whatever
     * else is present, and returns null when there are none. For example, with types 1 and 3
     * stored, the type 0 check fails and type 1 is returned; with only type 5 stored, both checks
     * fail and the type 5 receipt is returned.
     */
    public Receipt getReceipt() {
        if (mReceipts.size() > 0) {
            int requestedType = 0;
            if (!mReceipts.containsKey(requestedType)) {
                requestedType = 1;
                if (!mReceipts.containsKey(requestedType)) {
                    // HashMap iteration order is unspecified, so when several receipts of other
                    // types are stored, which one comes back here is not fixed.
                    return mReceipts.values().iterator().next();
                }
            }

            return mReceipts.get(requestedType);
        } else {
            return null;
        }
    }

    /**
     * Returns null when no receipt of that type has been set, so callers must check the result.
     */
    public Receipt getReceipt(int receiptType) {
        if (mReceipts.containsKey(receiptType)) {
            return mReceipts.get(receiptType);
        }
        return null;
    }

    public Bitmap getSignature() {
        return mSignature;
    }

    public void setSignature(Bitmap signature) {
        mSignature = signature;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

    public void setReferencePaymentId(String paymentId) {
        this.mReferencePaymentId = paymentId;
    }

    public String getReferencePaymentId() {
        return mReferencePaymentId;
    }

    public void setReferenceLocalPaymentId(String localPaymentId) {
        this.mReferenceLocalPaymentId = localPaymentId;
    }

    public String getReferenceLocalPaymentId() {
        return mReferenceLocalPaymentId;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mPaymentId);
        dest.writeString(mLocalPaymentId);
        dest.writeString(mInvoice);
        dest.writeString(mVenue);
        dest.writeString(mLane);
        dest.writeString(mCashierId);
        // Enum fields go through ConversionUtility and are read back with the matching
        // readEnumFromParcel call, so the write and read helpers must stay paired.
        ConversionUtility.writeEnumToParcel(dest, mPaymentType);
        dest.writeString(mPaymentMethod);
        ConversionUtility.writeEnumToParcel(dest, mAuthorizationMethod);
        ConversionUtility.writeEnumToParcel(dest, mAuthResult);
        dest.writeString(mAuthCode);
        dest.writeString(mAuthResponseText);
        // writeParcelable records the concrete class with the data, so the reader can rebuild the
        // CardInformation given a class loader.
        dest.writeParcelable(mCardInformation, flags);
        dest.writeString(mAppSpecificData);
        // Each amount is written with ConversionUtility and read back in the same order, so the
        // five amounts must keep their relative positions.
        ConversionUtility.writeBigDecimalToParcel(mRequestedPaymentAmount, dest);
        ConversionUtility.writeBigDecimalToParcel(mPaymentAmount, dest);
        ConversionUtility.writeBigDecimalToParcel(mGratuityAmount, dest);
        ConversionUtility.writeBigDecimalToParcel(mTaxAmount, dest);
        ConversionUtility.writeBigDecimalToParcel(mCashbackAmount, dest);
        dest.writeString(mRedeemedUnits);
        // The receipt map is written with its Integer type keys, and each Receipt is written as a
        // parcel value.
        dest.writeMap(mReceipts);
        dest.writeParcelable(mSignature, flags);
        dest.writeString(mTimestamp);
    }

    /**
     * Android requires a public static CREATOR field to rebuild Payment objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        public Payment createFromParcel(android.os.Parcel in) {
            return new Payment(in);
        }

        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * field onto the wrong value.
     */
    private Payment(android.os.Parcel in) {
        mPaymentId = in.readString();
        mLocalPaymentId = in.readString();
        mInvoice = in.readString();
        mVenue = in.readString();
        mLane = in.readString();
        mCashierId = in.readString();
        mPaymentType = ConversionUtility.readEnumFromParcel(in, PaymentType.class);
        mPaymentMethod = in.readString();
        mAuthorizationMethod = ConversionUtility.readEnumFromParcel(in, AuthorizationMethod.class);
        mAuthResult = ConversionUtility.readEnumFromParcel(in, AuthorizationResult.class);
        mAuthCode = in.readString();
        mAuthResponseText = in.readString();
        // The class loader lets readParcelable locate the CardInformation class named in the
        // parcel.
        mCardInformation = in.readParcelable(CardInformation.class.getClassLoader());
        mAppSpecificData = in.readString();
        mRequestedPaymentAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mPaymentAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mGratuityAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mTaxAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mCashbackAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mRedeemedUnits = in.readString();
        // This constructor does not run the public one, so the map must be created here; readMap
        // fills an existing map and would fail on a null field.
        mReceipts = new HashMap<>(2);
        in.readMap(mReceipts, Receipt.class.getClassLoader());
        // Bitmap is itself Parcelable, so the signature image is written and read as a nested
        // parcelable.
        mSignature = in.readParcelable(android.graphics.Bitmap.class.getClassLoader());
        mTimestamp = in.readString();
    }

    public enum PaymentType {

        CASH,
        CREDIT,
        DEBIT,
        STORED_VALUE,
        EBT,
        ALTERNATE

    }

    ;

    public enum AuthorizationMethod {
        PIN,
        SIGNATURE,
        ID,
        OTHER,
        NONE
    }

    ;

    /**
     * This enum gives the different status of authorization transaction.
     */
    public enum AuthorizationResult {
        AUTHORIZED_ONLINE,
        AUTHORIZED_OFFLINE,
        REJECTED_ONLINE,
        REJECTED_OFFLINE,
        USER_CANCELLED,
        AUTHORIZED_EXTERNALLY,
        VOIDED,
        VOID_DECLINED,
        REFUNDED,
        REFUND_DECLINED
    }

    ;

}
