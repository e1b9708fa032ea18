/*
 * Holds one priced basket line on top of the BasketItem fields: unit price, quantity, extended
 * price, discount, totals and attached modifiers. It passes between Android components as a
 * Parcelable, and the constructor reads its fields in exactly the order writeToParcel writes them,
 * after the superclass part. update copies another item's whole state into this one when both
 * carry the same basket item id. The operation field tags the line with one of the three
 * MERCHANDISE constants.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Merchandise extends BasketItem {
    /**
     * Codes stored in operation; a new item starts with MERCHANDISE_ADD (0).
     */
    public static final int MERCHANDISE_ADD = 0;
    public static final int MERCHANDISE_UPDATE = 1;
    public static final int MERCHANDISE_DELETE = 2;

    public static final Parcelable.Creator<Merchandise> CREATOR = new Parcelable.Creator<Merchandise>() {
        @Override
        public Merchandise createFromParcel(Parcel in) {
            return new Merchandise(in);
        }

        @Override
        public Merchandise[] newArray(int size) {
            return new Merchandise[size];
        }
    };

    private BigDecimal mUnitPrice;
    private int mQuantity = 1;
    private BigDecimal mExtendedPrice;
    private BigDecimal mDiscount;
    private int operation = MERCHANDISE_ADD;
    private AmountTotals mAmountTotals;
    /**
     * Initialized here so readTypedList in the Parcel constructor has a list to fill; field
     * initializers run after super(in) returns and before the constructor body.
     */
    private ArrayList<Modifier> mModifiers = new ArrayList<>();

    public Merchandise() { }

    /**
     * Reads in the same order writeToParcel writes: superclass data, unit price, quantity,
     * extended price, discount, operation, totals, modifiers. Changing one side alone shifts every
     * later read.
     */
    protected Merchandise(Parcel in) {
        super(in);
        mUnitPrice = ConversionUtility.readBigDecimalFromParcel(in);
        mQuantity = in.readInt();
        mExtendedPrice = ConversionUtility.readBigDecimalFromParcel(in);
        mDiscount = ConversionUtility.readBigDecimalFromParcel(in);
        operation = in.readInt();
        // The class loader lets the class name stored by writeParcelable be resolved during
        // unmarshalling.
        mAmountTotals = in.readParcelable(AmountTotals.class.getClassLoader());
        in.readTypedList(mModifiers, Modifier.CREATOR);
    }

    public boolean attachModifier(Modifier modifier) {
        // Returns true whenever the list accepts the modifier, duplicates included.
        return getModifierList().add(modifier);
    }

    public boolean removeModifier(Modifier modifier){
        return  getModifierList().remove(modifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    ArrayList<Modifier> getModifierList() {
        return mModifiers;
    }

    /**
     * Builds a new array on each call, so changing the array leaves the list alone, though the
     * Modifier objects inside are the same.
     */
    public Modifier[] getModifiers(){
        return getModifierList().toArray(new Modifier[getModifierList().size()]);
    }

    public AmountTotals getAmountTotals() {
        return mAmountTotals;
    }

    public void setAmountTotals(AmountTotals amountTotals) {
        this.mAmountTotals = amountTotals;
    }

    public BigDecimal getDiscount() {
        return mDiscount;
    }

    public void setDiscount(BigDecimal discount) {
        this.mDiscount = discount;
    }

    public BigDecimal getExtendedPrice() {
        return mExtendedPrice;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        this.mExtendedPrice = extendedPrice;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        this.mQuantity = quantity;
    }

    public BigDecimal getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.mUnitPrice = unitPrice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ConversionUtility.writeBigDecimalToParcel(mUnitPrice, dest);
        dest.writeInt(mQuantity);
        ConversionUtility.writeBigDecimalToParcel(mExtendedPrice, dest);
        ConversionUtility.writeBigDecimalToParcel(mDiscount, dest);
        dest.writeInt(operation);
        dest.writeParcelable(mAmountTotals, flags);
        dest.writeTypedList(mModifiers);
    }

    /**
     * Copies only when the ids match and otherwise does nothing; a null id on this item throws
     * NullPointerException. The modifier list is assigned by reference, so afterwards both items
     * share one list.
     */
    public void update(Merchandise merchandiseItem) {
        if (getBasketItemId().equals(merchandiseItem.getBasketItemId())) {
            setSequence(merchandiseItem.getSequence());
            setName(merchandiseItem.getName());
            setDescription(merchandiseItem.getDescription());
            setDisplayLine(merchandiseItem.getDisplayLine());
            setSku(merchandiseItem.getSku());
            setUpc(merchandiseItem.getUpc());
            setAmount(merchandiseItem.getAmount());
            setTax(merchandiseItem.getTax());
            setRemoved(merchandiseItem.getRemoved());
            mUnitPrice = merchandiseItem.getUnitPrice();
            mQuantity = merchandiseItem.getQuantity();
            mExtendedPrice = merchandiseItem.getExtendedPrice();
            mDiscount = merchandiseItem.getDiscount();
            operation = merchandiseItem.operation;
            mAmountTotals = merchandiseItem.getAmountTotals();
            mModifiers = merchandiseItem.getModifierList();
        }
    }
}
