package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Represents an item in the basket.
 */
public abstract class BasketItem implements Parcelable {

    private String mBasketItemId;

    /**
     * Sequence value for this item in a list of sale items. Important when the
     * order of the items in the list is important -- for example, an attached
     * modifier MUST have a sequence GREATER THAN its parent product. Usage
     * depends on niche applications. First item has a sequence of 0, 2nd item
     * has a sequence of 1, etc.
     */
    private int mSequence;

    /**
     * Formatting for display. When basket items are displayed in a format in
     * which they should be grouped/associated together (in the POS or in the
     * cloud), still preserving an item order in which every item does not need
     * to immediately precede or follow its parent or child, the displayOrder
     * tag is used to group items together.
     * 
     * Ex: +8oz Sprite - (-5c) 8.00 +Cup 1.00 - (-5c) .95
     * 
     * That contains 2 products (Sprite and Cup) and 2 attached modifiers (the
     * -5c price gratis, and -5c cup coupon) might be invoiced as follows:
     * 
     * +8oz Sprite 1.00 Sprite Coupon -.05 +Cup .50 Coup (cup) coupon -.05
     * 
     * Pairing up the items visually: (display order 0) +8oz Sprite 1.00 - (-5c)
     * 0.95 Sprite Coupon -.05 (display order 100) +Cup .50 - (5c) .45 Coup (cup)
     * coupon -.05 (display order 200)
     */
    private int mDisplayOrder;

    private String mDisplayLine;
    private String mName;
    private String mDescription;
    private String mSku;
    private String mUpc;
    private BigDecimal mAmount;
    private BigDecimal mTax;
    private boolean mRemoved;

    BasketItem() {
        // Each new item gets a random UUID as its id. A sequence and display order of -1 mean
        // "unassigned", which BasketWrapper replaces with real values. Text fields start empty;
        // amount and tax stay null until set.
        mBasketItemId = UUID.randomUUID().toString();
        mSequence = -1;
        mDisplayOrder = -1;
        mDisplayLine = "";
        mName = "";
        mDescription = "";
        mSku = "";
        mUpc = "";
        mRemoved = false;
    }

    BasketItem(Parcel parcel) {
        // Read order must match writeToParcel exactly. Values go through the setters, so any
        // subclass override of a setter also runs during unparceling.
        setBasketItemId(parcel.readString());
        setSequence(parcel.readInt());
        setDisplayOrder(parcel.readInt());
        setDisplayLine(parcel.readString());
        setName(parcel.readString());
        setDescription(parcel.readString());
        setSku(parcel.readString());
        setUpc(parcel.readString());
        setAmount(ConversionUtility.readBigDecimalFromParcel(parcel));
        setTax(ConversionUtility.readBigDecimalFromParcel(parcel));
        // The removed flag travels as an int, 1 for true and 0 for false.
        setRemoved(parcel.readInt() == 1);
    }

    /**
     * Gets the individual price of the item in local currency (before tax).
     * @return The amount, ex "0.25"
     */
    public BigDecimal getAmount() {
        // Null until set; the no-argument constructor gives it no default.
        return mAmount;
    }

    /**
     * Gets the basket item Id.
     * @return the basket item Id
     */
    public String getBasketItemId() {
        return mBasketItemId;
    }

    /**
     * Gets a free form description of the item.
     * @return the description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Optional free-form description for manually formatted item display,
     * may or may not accompany the more granular name/description info above. Ex:
     * "LT" and "DECAF" on separate lines, "NO CREAM", etc.
     * 
     * @return the display line
     */
    public String getDisplayLine() {
        return mDisplayLine;
    }

    /**
     * Optional order index to determine where to place display_line
     * relative to other modifiers and products. Initialized to -1.
     * @return the display order
     */
    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    /**
     * Gets the product name.
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * Is removed from basket logical state.
     * @return true, if is removed from basket
     */
    public boolean getRemoved() {
        return mRemoved;
    }

    /**
     * Gets the sequence.
     * Sequence value for this item in a list of sale items. Important when the
     * order of the items in the list is important -- for example, an attached
     * modifier MUST have a sequence GREATER THAN its parent product. Usage
     * depends on niche applications. First item has a sequence of 0, 2nd item
     * has a sequence of 1, etc.
     * @return the sequence
     */
    public int getSequence() {
        // -1 until a sequence is assigned by the caller or by BasketWrapper.
        return mSequence;
    }

    /**
     * Gets the SKU.
     * @return the SKU
     */
    public String getSku() {
        return mSku;
    }

    /**
     * Gets the tax.
     * @return the tax
     */
    public BigDecimal getTax() {
        // Null until set; the no-argument constructor gives it no default.
        return mTax;
    }

    /**
     * Optional 12-digit standardized UPC product code identifying this
     * item, ex "071967091055".
     * @return the UPC code
     */
    public String getUpc() {
        return mUpc;
    }

    /**
     * Sets the amount.
     * @param amount the amount to set
     */
    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }

    /**
     * Sets the basket item id.
     * @param basketItemId the new basket item id
     */
    public void setBasketItemId(String basketItemId) {
        mBasketItemId = basketItemId;
    }

   /**
    * Sets the description.
    * @param description the new description
    */
   public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Sets the display line.
     * Optional free-form description for manually formatted item display,
     * may or may not accompany the more granular info above. Ex: "LT" and
     * "DECAF" on separate lines, "NO CREAM", etc.
     * Note: this field is a string field that can hold data in whatever form
     * the user wants to pass.
     * @param displayLine the new display line
     */
    public void setDisplayLine(String displayLine) {
        mDisplayLine = displayLine;
    }

    /**
     * Sets the display order.
     * Optional order index, to determine where to place display_line relative
     * to other modifiers and products.
     * @param displayOrder the new display order
     */
    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

	/**
	 * Sets the name of the item.
	 * 
	 * @param name
	 *            The name of the item, ex "Blue Angus Burger"
	 */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Sets the removed flag in BasketItem object.
     * @param removed the new removed flag value
     */
    protected void setRemoved(boolean removed) {
        // Protected, so only subclasses and this package can mark an item as removed.
        mRemoved = removed;
    }

    /**
     * Sets the sequence.
     * @param sequence the new sequence
     */
    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    /**
     * Sets the SKU.
     * Optional SKU identifying this item.
     * @param sku the new sKU
     */
    public void setSku(String sku) {
        mSku = sku;
    }

    /**
     * Sets the tax.
     * Optionally assigns a tax amount in local currency, ex "0.10".
     * @param tax the new tax
     */
    public void setTax(BigDecimal tax) {
        mTax = tax;
    }

	/**
	 * Sets the UPC code.
	 * 
	 * @param upc
	 *            12-digit standardized UPC product code identifying this
	 *            item, ex "071967091055"
	 */
    public void setUpc(String upc) {
        mUpc = upc;
    }

	/**
	 * This method is used to serialize the Basket Item object
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
    public void writeToParcel(Parcel out, int flags) {
        // Written through the getters, so subclass overrides decide the values written. The field
        // order here must match the parcel constructor.
        out.writeString(getBasketItemId());
        out.writeInt(getSequence());
        out.writeInt(getDisplayOrder());
        out.writeString(getDisplayLine());
        out.writeString(getName());
        out.writeString(getDescription());
        out.writeString(getSku());
        out.writeString(getUpc());
        ConversionUtility.writeBigDecimalToParcel(getAmount(), out);
        ConversionUtility.writeBigDecimalToParcel(getTax(), out);
        // Stored as 1 or 0; the reader treats only 1 as true.
        out.writeInt(getRemoved() ? 1 : 0);
    }
}
