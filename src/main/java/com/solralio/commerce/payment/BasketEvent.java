package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.BasketItem;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Modifier;
import com.solralio.commerce.entities.Offer;
import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.ConversionUtility;

/**
 * TransactionEvent which notifies participating services of updates to items in the shopping cart.
 */
public class BasketEvent extends TransactionEvent {
    /**
     * The type identifier of this event.
     */
    public static final String TYPE = "BASKET_EVENT";
    /**
     * The type of item. Item may be a merchandise, modifier, offer or donation.
     */
    private final ItemType mItemType;
    /**
     * The specific action being performed on the item. Ex: ADDED for an item which has just been added to the cart
     */
    private final BasketAction mBasketAction;
    /**
     * The item(s) being updated. The type of BasketItem should be <code>mItemType</code>.
     */
    private final BasketItem[] mBasketItems;

    @Override
    public String getType() {
        return TYPE;
    }

    public BasketAction getBasketAction() {
        return mBasketAction;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public BasketItem[] getBasketItems() {
        return mBasketItems;
    }

    /**
     * Creates a new Basket Event with the given arguments
     * @param sessionId The session id of this event
     * @param status The status of this event
     * @param message Human-readable message describing this event
     * @param action The action performed on an item. ADDED for added items, etc.
     * @param itemType The Item Type of the item being updated
     * @param basketItems The Basket Items to include in this message
     */
    protected BasketEvent(String sessionId, int status,
                          String message, BasketAction action,
                          ItemType itemType, BasketItem[] basketItems) {
        // The event type is always TYPE, whatever the caller wants. getType is overridden to
        // match.
        super(sessionId, status, TYPE, message);
        this.mBasketAction = action;
        this.mItemType = itemType;
        // The array is stored as passed, and getBasketItems returns that same array. Changes by
        // either side are therefore visible to the other.
        this.mBasketItems = basketItems;
    }

    //region Parcel

    public BasketEvent(Parcel in) {
        super(in);
        // Read order: action, then item type, then items. This must match writeToParcel.
        this.mBasketAction = ConversionUtility.readEnumFromParcel(in, BasketAction.class);
        this.mItemType = ConversionUtility.readEnumFromParcel(in, ItemType.class);
        // A null item type, or DONATION, ALL or UNKNOWN, has no case below. Those leave this empty
        // array in place.
        BasketItem[] tempBasketItems = new BasketItem[]{};

        if (mItemType != null){
            // The item type picks the creator that rebuilds the items. The array must hold objects
            // of that type: Merchandise items sent as OFFER would be read with the Offer creator.
            switch (mItemType){
                case MERCHANDISE:
                    tempBasketItems = in.createTypedArray(Merchandise.CREATOR);
                    break;
                case MODIFIER:
                    tempBasketItems = in.createTypedArray(Modifier.CREATOR);
                    break;
                case OFFER:
                    tempBasketItems = in.createTypedArray(Offer.CREATOR);
            }
        }
        this.mBasketItems = tempBasketItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The enums are written before the items, so the reader knows the item type before it
        // reaches the array.
        ConversionUtility.writeEnumToParcel(dest, mBasketAction);
        ConversionUtility.writeEnumToParcel(dest, mItemType);
        dest.writeTypedArray(mBasketItems, flags);
    }

    public static final Parcelable.Creator<BasketEvent> CREATOR = new BaseParcel.ParcelCreator<>();
    //endregion

    /**
     * The types of Basket item
     */
    public enum ItemType{
        /**
         * A product
         */
        MERCHANDISE,
        /**
         * An additional set of options assigned to an item
         */
        MODIFIER,
        /**
         * Promotions and discounts
         */
        OFFER,
        /**
         * Contributions which are typically not added to the cart
         */
        DONATION,
        /**
         * All of the above
         */
        ALL,
        /**
         * Unknown item type. This is not typically supplied
         */
        UNKNOWN
    }

    /**
     * Values indicating the action which was performed on the item.
     */
    public enum BasketAction{
        /**
         * The item was added to the basket.
         */
        ADDED,
        /**
         * The item was modified. Ex: quantity changed, modifiers added/removed/conditions changed
         */
        MODIFIED,
        /**
         * The item was removed from the basket
         */
        REMOVED,
        /**
         * Unknown action performed. This basically means action was not provided properly.
         */
        UNKNOWN
    }
}
