package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.util.HashMap;

/**
 * Entity that contains information for a card and associated helper methods.
 */
public class CardInformation implements Parcelable {

    /**
     * Identifier for unknown payment brand.
     */
    public static final int UNKNOWN_PAYMENT_BRAND = -2;
    /**
     * Identifier for unset payment brand.
     */
    public static final int UNSET_PAYMENT_BRAND = -1;
    /**
     * Identifier for VISA brand.
     */
    public static final int VISA = 1;
    /**
     * Identifier for MASTER_CARD brand.
     */
    public static final int MASTER_CARD = 2;
    /**
     * Identifier for AMEX brand.
     */
    public static final int AMEX = 3;
    /**
     * Identifier for DISCOVER brand.
     */
    public static final int DISCOVER = 4;

    /**
     * Identifier of zero length card contains a PCI compliance card
     */
    public static final String PCI_CARD = "PCI_CARD";
    /**
     * Identifier of zero length card contains a NON PCI compliance card
     */
    public static final String NON_PCI_CARD_STATUS = "NON_PCI_CARD";
    /**
     *   User cancellation request
     */
    public static final String USER_CANCEL_STATUS = "USER_CANCEL";
    /**
     * Get a CardInformation entity from a parcel.
     */
    public static final Creator<CardInformation> CREATOR = new Creator<CardInformation>() {
        // Delegates to the Parcel constructor, whose read order must mirror writeToParcel field
        // for field.
        @Override
        public CardInformation createFromParcel(Parcel in) {
            return new CardInformation(in);
        }

        @Override
        public CardInformation[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the Parcel framework to fill.
            return new CardInformation[size];
        }
    };
    /**
     * Has no default, so it stays null until a presentation method is set or read from a parcel.
     */
    private PresentationMethod mPresentationMethod;

    private String mCardCurrency;

    private String mCardCountry;

    private String mCardPreferredLanguages;

    private String mPanHandle;

    private String mPanLast4;

    private String mPanFirst2;

    /**
     * Starts as an empty map, so getEmvTags returns a non-null map until setEmvTags replaces it.
     */
    private HashMap<String, String> mEmvTags = new HashMap<>(0);

    private String mBin;

    private String mEncryptedTracks;

    private String mEncryptedTracksKsn;

    private String mEncryptedPan;

    private String mEncryptedPanKsn;

    private String mCardHolderName;

    private String mCardTrack1;

    private String mCardTrack2;

    private String mCardTrack3;

    private String mCardPan;

    private String mCardExpiry;

    /**
     * The other status values defined here are NON_PCI_CARD_STATUS and USER_CANCEL_STATUS.
     */
    private String mCardStatus = PCI_CARD; /* Default is PCI compliance*/

    /**
     * UNSET_PAYMENT_BRAND (-1) means no brand was ever assigned. UNKNOWN_PAYMENT_BRAND (-2) is
     * kept apart from it, and the known brands are 1 to 4.
     */
    private int mPaymentBrand = UNSET_PAYMENT_BRAND;

    private String mCardToken;

    /**
     * Defaults to NONE rather than null, so callers can compare it without a null check.
     */
    private TokenizationMethod mCardTokenizationMethod = TokenizationMethod.NONE;

    public CardInformation() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read. The defaults for status, brand and
     * tokenization method are replaced by whatever was written, even null.
     */
    protected CardInformation(Parcel in) {
        mPresentationMethod = ConversionUtility.readEnumFromParcel(in, PresentationMethod.class);
        mCardCurrency = in.readString();
        mCardCountry = in.readString();
        this.mCardPreferredLanguages = in.readString();
        mPanHandle = in.readString();
        mPanLast4 = in.readString();
        mPanFirst2 = in.readString();
        // A fresh map is filled and assigned, so the rebuilt entity never shares a map with the
        // sender. The String class loader is enough because keys and values are strings.
        HashMap<String,String> tempMap = new HashMap<>();
        in.readMap(tempMap, String.class.getClassLoader());
        mEmvTags=tempMap;
        mBin = in.readString();
        mEncryptedTracks = in.readString();
        mEncryptedTracksKsn = in.readString();
        mEncryptedPan = in.readString();
        mEncryptedPanKsn = in.readString();

        mCardHolderName = in.readString();
        mCardTrack1 = in.readString();
        mCardTrack2 = in.readString();
        mCardTrack3 = in.readString();
        mCardPan = in.readString();
        mCardExpiry = in.readString();
        mCardStatus = in.readString();
        mPaymentBrand = in.readInt();
        mCardToken = in.readString();
        mCardTokenizationMethod = ConversionUtility.readEnumFromParcel(in, TokenizationMethod.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public String getBin() {
        return mBin;
    }

    public String getCardCountry() {
        return mCardCountry;
    }

    public String getCardCurrency() {
        return mCardCurrency;
    }

    public String getCardExpiry() {
        return mCardExpiry;
    }

    public String getCardHolderName() {
        return mCardHolderName;
    }

    public String getCardPan() {
        return mCardPan;
    }

    public String getCardPreferredLanguages() {
        return mCardPreferredLanguages;
    }

    public String getCardStatus() {
        return mCardStatus;
    }

    public String getCardToken() {
        return mCardToken;
    }

    public TokenizationMethod getCardTokenizationMethod() {
        return mCardTokenizationMethod;
    }

    public String getCardTrack1() {
        return mCardTrack1;
    }

    public String getCardTrack2() {
        return mCardTrack2;
    }

    public String getCardTrack3() {
        return mCardTrack3;
    }

    /**
     * Returns the live map, so changes made by a caller show up in this entity and in its next
     * parcel.
     */
    public HashMap<String, String> getEmvTags() {
        return mEmvTags;
    }

    public String getEncryptedPan() {
        return mEncryptedPan;
    }

    public String getEncryptedPanKsn() {
        return mEncryptedPanKsn;
    }

    public String getEncryptedTracks() {
        return mEncryptedTracks;
    }

    public String getEncryptedTracksKsn() {
        return mEncryptedTracksKsn;
    }

    public String getPanFirst2() {
        return mPanFirst2;
    }

    public String getPanHandle() {
        return mPanHandle;
    }

    public String getPanLast4() {
        return mPanLast4;
    }

    public int getPaymentBrand() {
        return mPaymentBrand;
    }

    public PresentationMethod getPresentationMethod() {
        return mPresentationMethod;
    }

    /** Sets a description of the card BIN number
     *  @param bin Description for the bin
     */
    protected void setBin(String bin) {
        this.mBin = bin;
    }


    public void setCardCountry(String cardCountry) {
        this.mCardCountry = cardCountry;
    }

    /** Set a currency string in printable format  i.e. "USD"
     *  @param cardCurrency as Currency string
     */
    public void setCardCurrency(String cardCurrency) {
        this.mCardCurrency = cardCurrency;
    }

    public void setCardExpiry(String cardExpiry) {
        this.mCardExpiry = cardExpiry;
    }

    public void setCardHolderName(String cardHolderName) {
        this.mCardHolderName = cardHolderName;
    }

    public void setCardPan(String cardPan) {
        this.mCardPan = cardPan;
    }

    public void setCardPreferredLanguages(String cardPreferredLanguages) {
        this.mCardPreferredLanguages = cardPreferredLanguages;
    }

    public void setCardStatus(String cardStatus) {
        this.mCardStatus = cardStatus;
    }

    /**
     * The token, tokenization method, encrypted data, PAN fragments, BIN, EMV tags, brand and
     * presentation method all have protected setters. Code outside this package sets them through
     * a subclass such as CardInformationInternal.
     */
    protected void setCardToken(String cardToken) {
        this.mCardToken = cardToken;
    }

    protected void setCardTokenizationMethod(
            TokenizationMethod newTokenizationMethod) {
        this.mCardTokenizationMethod = newTokenizationMethod;
    }

    public void setCardTrack1(String cardTrack1) {
        this.mCardTrack1 = cardTrack1;
    }

    public void setCardTrack2(String cardTrack2) {
        this.mCardTrack2 = cardTrack2;
    }

    public void setCardTrack3(String cardTrack3) {
        this.mCardTrack3 = cardTrack3;
    }

    protected void setEmvTags(HashMap<String, String> emvTags) {
        this.mEmvTags = emvTags;
    }

    protected void setEncryptedPan(String mEncryptedPan) {
        this.mEncryptedPan = mEncryptedPan;
    }

    protected void setEncryptedPanKsn(String mEncryptedPanKsn) {
        this.mEncryptedPanKsn = mEncryptedPanKsn;
    }

    protected void setEncryptedTracks(String mEncryptedTracks) {
        this.mEncryptedTracks = mEncryptedTracks;
    }

    protected void setEncryptedTracksKsn(String mEncryptedTracksKsn) {
        this.mEncryptedTracksKsn = mEncryptedTracksKsn;
    }

    protected void setPanFirst2(String mPanFirst2) {
        this.mPanFirst2 = mPanFirst2;
    }

    protected void setPanHandle(String mPanHandle) {
        this.mPanHandle = mPanHandle;
    }

    protected void setPanLast4(String mPanLast4) {
        this.mPanLast4 = mPanLast4;
    }

    protected void setPaymentBrand(int paymentBrandId) {
        this.mPaymentBrand = paymentBrandId;
    }

    /** Sets the method the card was used
     *  @param method The method the card was used i.e. chip or MS
     */
    protected void setPresentationMethod(PresentationMethod method) {
        this.mPresentationMethod = method;
    }

    /**
     * Must write in the same order the Parcel constructor reads. Both enums go through
     * ConversionUtility on each side, so the two must stay paired.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ConversionUtility.writeEnumToParcel(dest, mPresentationMethod);
        dest.writeString(mCardCurrency);
        dest.writeString(mCardCountry);
        dest.writeString(mCardPreferredLanguages);
        dest.writeString(mPanHandle);
        dest.writeString(mPanLast4);
        dest.writeString(mPanFirst2);
        dest.writeMap(mEmvTags);
        dest.writeString(mBin);
        dest.writeString(mEncryptedTracks);
        dest.writeString(mEncryptedTracksKsn);
        dest.writeString(mEncryptedPan);
        dest.writeString(mEncryptedPanKsn);
        dest.writeString(mCardHolderName);
        dest.writeString(mCardTrack1);
        dest.writeString(mCardTrack2);
        dest.writeString(mCardTrack3);
        dest.writeString(mCardPan);
        dest.writeString(mCardExpiry);
        dest.writeString(mCardStatus);
        // Written as a raw int, so the -1 and -2 sentinels survive the round trip unchanged.
        dest.writeInt(mPaymentBrand);
        dest.writeString(mCardToken);
        ConversionUtility.writeEnumToParcel(dest, mCardTokenizationMethod);
    }

    /**
     * Enum for different ways of card presentation such as swiping the card or keying or tapping.
     */
    public enum PresentationMethod {

        /**
         * Magnetic stripe swipe.
         */
        MAG_STRIPE,
        /**
         * Contact chip.
         */
        CHIP,
        /**
         * Contactless card.
         */
        CTLS_CARD,
        /**
         * Contactless phone / NFC.
         */
        CTLS_PHONE,
        /**
         * Contactless magnetic stripe.
         */
        CTLS_MAG_STRIPE,
        /**
         * Key entered in to the card reader.
         */
        KEYED,
        /**
         * Keyed manually into an external gateway.
         */
        MANUAL,
        /**
         * UHF RFID interface.
         */
        RFID,
        /**
         * The card was scanned by a barcode.
         */
        SCANNED,
        /**
         * Loaded from file.
         */
        FILE,
        /**
         * Synchronous chip transaction.
         */
        CHIP_SYNCHRONOUS
    }

    /**
     * Enum for different kinds of tokenization methods that can be used in a card
     */
    public enum TokenizationMethod {
        /**
         * Pan token.  The token replaces the PAN
         */
        PANTOKEN,
        /**
         * Fast token.
         */
        FASTTOKEN,
        /**
         * Custom token.  This token replaces the card PAN or track data depending on
         * the sections protected
         */
        CUSTOM,
        /**
         * Default token.
         */
        DEFAULT,
        /**
         * No tokenization provided
         */
        NONE
    }
}
