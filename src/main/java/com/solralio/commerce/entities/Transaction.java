/*
 * A mutable record of one commerce transaction that Android can pass between components as a
 * Parcelable. The type-taking constructors check its top-level type against five accepted
 * constants. The identifiers, amounts, customer contacts, payments, basket and current payment are
 * filled in through setters. writeToParcel flattens the fields in a fixed sequence, and the
 * private Parcel constructor, reached through CREATOR, reads them back in exactly that sequence,
 * so the two must always change together. The payment list and current payment have only protected
 * mutators, which TransactionInternal exposes to other packages as static helpers.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Transaction implements Parcelable {
    /**
     * Manual-entry prompt choices. They cross a Parcel by name(), so renaming a constant makes
     * reading an older parcel throw in valueOf.
     */
    public enum ManualPromptOption {
        NOCVV,
        ZIP
    };

    /**
     * Top-level type values stored in mType. Only these five are accepted by validateAndSetType,
     * and mType keeps "" when no type has been validated.
     */
    static public final String PAYMENT_TYPE = "TRANSACTION_PAYMENT_TYPE";
    static public final String REFUND_TYPE = "TRANSACTION_REFUND_TYPE";
    static public final String VOID_TYPE = "TRANSACTION_VOID_TYPE";
    static public final String PRE_AUTHORISATION_TYPE = "TRANSACTION_PRE_AUTHORISATION_TYPE";
    static public final String PRE_AUTHORISATION_COMPLETION_TYPE =
                                        "TRANSACTION_PRE_AUTHORISATION_COMPLETION_TYPE";

    static public final String ORIGINATOR_PAYMENT_APPLICATION = "PAYMENT_APPLICATION";
    static public final String ORIGINATOR_COMMERCE_APPLICATION = "CP_APPLICATION";

    static public final String RESULT_SUCCESS = "SUCCESS";

    static public final String RESULT_CANCELLED = "CANCELLED";

    /**
     * validateAndSetType does not list these two strings, so passing either one to a type-taking
     * constructor throws IllegalArgumentException.
     */
    static public final String DEFERRED_PAYMENT_TYPE = "TRANSACTION_DEFERRED_PAYMENT_TYPE";
    static public final String DEFERRED_PAYMENT_COMPLETION_TYPE =
                                    "TRANSACTION_DEFERRED_PAYMENT_COMPLETION_TYPE";

    // System
    private String mType = "";
    private String mOriginator = "";

    // Acquirer and gateway
    private String mAcquirerMerchantId = "";
    private String mAcquirerTerminalId = "";
    private String mAcquirerId = "";
    private String mGatewayMerchantId = "";
    private String mGatewayTerminalId = "";

    // Cashier and store
    private String mInvoiceId = "";
    private String mTransactionId = "";
    private String mReferenceTransactionId = "";
    private String mVenue = "";
    private String mLane = "";
    private String mCashierId = "";
    private String mCashierDisplayName = "";

    // Amounts
    private BigDecimal mAmount = BigDecimal.ZERO;
    /**
     * Unlike mAmount, which starts at BigDecimal.ZERO, the tax, gratuity and donation amounts
     * start as null, so readers must allow for null until a setter runs.
     */
    private BigDecimal mTaxAmount;
    private BigDecimal mGratuityAmount;
    private BigDecimal mDonationAmount;

    private String mCurrency = "";

    private boolean mAllowsManualEntry = false;
    private String mTransactionType = "";

    /**
     * Null until set. writeToParcel sends a null array and an empty array the same way, so after a
     * Parcel round trip an empty array comes back as null.
     */
    private ManualPromptOption[] mManualPromptOptions;

    private String mCustomerPhoneNumber = "";
    private String mCustomerEmail = "";

    private String mResult = "";

    /**
     * Starts empty with capacity 0. addPaymentToList appends through getPayments(), so after
     * setPayments, new payments go into the list that was supplied.
     */
    private ArrayList<Payment> mPayments = new ArrayList<Payment>(0);

    private Transaction mReferenceTransaction = null;

    /**
     * Changed only through the protected setter, which TransactionInternal wraps. It is parcelled
     * last, after the basket.
     */
    private Payment mCurrentPayment;

    private Basket mBasket;

    /**
     * Constructor for the class.
     */
    public Transaction() {
    }

    /**
     * Constructor for the class where top level type of transaction is passed.
     * @param type
     * @throws IllegalArgumentException
     */
    public Transaction(String type) {
        // Runs the type check. A null type makes the string switch throw NullPointerException,
        // whereas the two-argument constructor skips the check for null.
        validateAndSetType(type);
    }

    /**
     * Constructor for the class where top level type of transaction is passed.
     * @param type
     * @throws IllegalArgumentException
     */
    public Transaction(String type, String invoiceId) {
        // A null type skips validation and leaves mType as "".
        if (type != null) {
            validateAndSetType(type);
        }

        // Stored as given, so a null invoiceId replaces the "" default.
        this.mInvoiceId = invoiceId;
    }

    private void validateAndSetType(String type) {
        // For example, PAYMENT_TYPE falls through to the assignment, while DEFERRED_PAYMENT_TYPE
        // or "" reaches default and throws, leaving mType unchanged.
        switch(type) {
        case PAYMENT_TYPE:
        case REFUND_TYPE:
        case VOID_TYPE:
        case PRE_AUTHORISATION_TYPE:
        case PRE_AUTHORISATION_COMPLETION_TYPE:
            this.mType = type;
            break;
        default:
            throw new IllegalArgumentException("Type "+type+" not supported in Transaction.");
        }
    }

    protected void addPaymentToList(Payment p) {
        // Goes through getPayments() rather than the field, so it appends to whatever list
        // setPayments last installed; a null list there would throw NullPointerException.
        getPayments().add(p);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Zero reports that the flattened form carries no special objects such as file
        // descriptors.
        return 0;
    }

    /**
     * Returns the Acquirer's identification.
     * @return
     */
    public String getAcquirerId() {
        return this.mAcquirerId;
    }

    /**
     * Returns the Acquirer's merchant identification.
     * @return
     */
    public String getAcquirerMerchantId() {
        return this.mAcquirerMerchantId;
    }

    /**
     * Returns the Acquirer's terminal identification.
     * @return
     */
    public String getAcquirerTerminalId() {
        return this.mAcquirerTerminalId;
    }

    /**
     * When set to 'true' manual card entry is allowed for this transaction.
     * @return
     */
    public boolean getAllowsManualEntry() {
        return mAllowsManualEntry;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public Basket getBasket() {
        return mBasket;
    }

    /**
     * Returns the cashier's name.
     * @return
     */
    public String getCashierDisplayName() {
        return this.mCashierDisplayName;
    }

    /**
     * Returns the cashier id.
     * @return
     */
    public String getCashierId() {
        return this.mCashierId;
    }

    public String getCurrency() {
        return mCurrency;
    }

    protected Payment getCurrentPayment() {
        return mCurrentPayment;
    }

    public String getCustomerEmail() {
        return mCustomerEmail;
    }

    public String getCustomerPhoneNumber() {
        return mCustomerPhoneNumber;
    }

    public BigDecimal getDonationAmount() {
        return mDonationAmount;
    }

    /**
     * Returns the Gateway's merchant identification.
     * @return
     */
    public String getGatewayMerchantId() {
        return this.mGatewayMerchantId;
    }

    /**
     * Returns the Gateway's terminal identification.
     * @return
     */
    public String getGatewayTerminalId() {
        return this.mGatewayTerminalId;
    }

    public BigDecimal getGratuityAmount() {
        return mGratuityAmount;
    }

    /**
     * Returns the invoice id.
     * @return
     */
    public String getInvoiceId() {
        return this.mInvoiceId;
    }

    public String getLane() {
        return mLane;
    }

    /**
     * Returns the stored array itself, so changes to its elements show up in this transaction and
     * in later parcels.
     */
    public ManualPromptOption[] getManualPromptOptions() {
        return mManualPromptOptions;
    }

    public String getOriginator() {
        return mOriginator;
    }

    /**
     * Returns the live list rather than a copy, so callers can add or remove payments directly.
     */
    public ArrayList<Payment> getPayments() {
        return mPayments;
    }

    public String getReferemceTransactionId() {
        return mReferenceTransactionId;
    }

    public Transaction getReferenceTransaction() {
        return mReferenceTransaction;
    }

    public String getResult() {
        return mResult;
    }

    public BigDecimal getTaxAmount() {
        return mTaxAmount;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    /**
     * Returns the Venue.
     * @return
     */
    public String getVenue() {
        return this.mVenue;
    }

    public void setAllowsManualEntry(boolean allowed) {
        mAllowsManualEntry = allowed;
    }

    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }

    public void setBasket(Basket basket) {
        mBasket = basket;
    }

    /**
     * Sets the cashier's name for this transaction.
     * @param cashierDisplayName
     */
    public void setCashierDisplayName(String cashierDisplayName) {
        this.mCashierDisplayName = cashierDisplayName;
    }

    /**
     * Sets the cashier id for this transaction.
     * @param cashierId
     */
    public void setCashierId(String cashierId) {
        this.mCashierId = cashierId;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    protected void setCurrentPayment(Payment p) {
        mCurrentPayment = p;
    }

    public void setCustomerEmail(String email) {
        mCustomerEmail = email;
    }

    public void setCustomerPhoneNumber(String phone) {
        mCustomerPhoneNumber = phone;
    }

    public void setDonationAmount(BigDecimal amount) {
        mDonationAmount = amount;
    }

    public void setGratuityAmount(BigDecimal amount) {
        mGratuityAmount = amount;
    }

    /**
     * Sets the invoice id for this transaction.
     * @param invoiceId
     */
    public void setInvoiceId(String invoiceId) {
        this.mInvoiceId = invoiceId;
    }

    public void setLane(String lane) {
        mLane = lane;
    }

    public void setManualPromptOptions(ManualPromptOption[] manualPromptOptions) {
        this.mManualPromptOptions = manualPromptOptions;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * here.
     */
    protected void setPayments(ArrayList<Payment> payments) {
        mPayments = payments;
    }

    public void setReferenceTransaction(Transaction referenceTransaction) {
        mReferenceTransaction = referenceTransaction;
    }

    public void setReferenceTransactionId(String txnId) {
        mReferenceTransactionId = txnId;
    }

    public void setTaxAmount(BigDecimal amount) {
        mTaxAmount = amount;
    }

    /**
     * Sets a the required id for the transaction.
     * @param transactionId
     */
    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    /**
     * Sets the transaction type.
     * @param transactionType
     */
    public void setTransactionType(String transactionType) {
        mTransactionType = transactionType;
    }

    /**
     * Sets the venue for this transaction.
     * @param venue
     */
    public void setVenue(String venue) {
        this.mVenue = venue;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This sequence is the wire format. Each write must match the read at the same position in
        // Transaction(Parcel), and a new field must be added at the same point in both.
        dest.writeString(mType);
        dest.writeString(mOriginator);

        dest.writeString(mAcquirerMerchantId);
        dest.writeString(mAcquirerTerminalId);
        dest.writeString(mAcquirerId);

        dest.writeString(mGatewayMerchantId);
        dest.writeString(mGatewayTerminalId);

        dest.writeString(mInvoiceId);
        dest.writeString(mTransactionId);
        dest.writeString(mVenue);
        dest.writeString(mLane);
        dest.writeString(mCashierId);
        dest.writeString(mCashierDisplayName);

        // Amounts go through ConversionUtility and are read back with its matching method in the
        // same order: amount, tax, gratuity, donation.
        ConversionUtility.writeBigDecimalToParcel(mAmount, dest);
        ConversionUtility.writeBigDecimalToParcel(mTaxAmount, dest);
        ConversionUtility.writeBigDecimalToParcel(mGratuityAmount, dest);
        ConversionUtility.writeBigDecimalToParcel(mDonationAmount, dest);

        dest.writeString(mCurrency);
        // The boolean travels as an int, 1 for true and 0 for false. The reader treats only 1 as
        // true.
        dest.writeInt(mAllowsManualEntry ? 1 : 0);

        dest.writeString(mTransactionType);

        dest.writeString(mCustomerPhoneNumber);
        dest.writeString(mCustomerEmail);

        dest.writeString(mResult);

        // Each Payment flattens itself. The reader rebuilds the list with Payment.CREATOR.
        dest.writeTypedList(mPayments);

        // Prompt options travel as their enum names
        if(mManualPromptOptions != null && mManualPromptOptions.length > 0) {
            // For example, {NOCVV, ZIP} is sent as the strings "NOCVV" and "ZIP".
            String[] options = new String[mManualPromptOptions.length];
            for(int i = 0; i < mManualPromptOptions.length; i++) {
                options[i] = mManualPromptOptions[i].name();
            }
            dest.writeStringArray(options);
        } else {
            // Null and empty arrays are both written as a null string array, which the reader can
            // detect.
            dest.writeStringArray(null);
        }

        // Basket and current payment are written as Parcelables, which records their class so that
        // readParcelable can recreate them.
        dest.writeParcelable(mBasket, flags);

        dest.writeParcelable(mCurrentPayment, flags);
    }

    /**
     * Constructor for Parcelable
     * 
     * @param in
     */
    private Transaction(Parcel in) {
        // Reads mirror writeToParcel field for field. A missed or swapped read shifts every later
        // value.
        mType = in.readString();
        mOriginator = in.readString();
        mAcquirerMerchantId = in.readString();
        mAcquirerTerminalId = in.readString();
        mAcquirerId = in.readString();
        mGatewayMerchantId = in.readString();
        mGatewayTerminalId = in.readString();
        mInvoiceId = in.readString();
        mTransactionId = in.readString();
        mVenue = in.readString();
        mLane = in.readString();
        mCashierId = in.readString();
        mCashierDisplayName = in.readString();

        mAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mTaxAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mGratuityAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mDonationAmount = ConversionUtility.readBigDecimalFromParcel(in);

        mCurrency = in.readString();
        mAllowsManualEntry = in.readInt() == 1;

        mTransactionType = in.readString();
        mCustomerPhoneNumber = in.readString();
        mCustomerEmail = in.readString();

        mResult = in.readString();

        mPayments = in.createTypedArrayList(Payment.CREATOR);

        // createStringArray yields null when null was written, and mManualPromptOptions then stays
        // null.
        String[] options = in.createStringArray();
        if(options != null) {
            mManualPromptOptions = new ManualPromptOption[options.length];
            for(int i = 0; i < options.length; i++) {
                // valueOf throws IllegalArgumentException for any name that is not a
                // ManualPromptOption constant.
                mManualPromptOptions[i] = ManualPromptOption.valueOf(options[i]);
            }
        }

        // The class loaders let readParcelable find the Basket and Payment classes when recreating
        // them.
        mBasket = in.readParcelable(Basket.class.getClassLoader());

        mCurrentPayment = in.readParcelable(Payment.class.getClassLoader());;
    }

    /**
     * {@link Parcel Object creator}
     */
    public static final Parcelable.Creator<Transaction> CREATOR =
                                                            new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            // Delegates to the private Parcel constructor, which is only reachable from outside
            // through this creator.
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new Transaction[size];
        }
    };


}
