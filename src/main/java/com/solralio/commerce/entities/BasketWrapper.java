package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

/**
 * Wrapper class for providing convenience methods for managing basket data.
 * It keeps sequence and display order values consistent while items are
 * added to the wrapped basket.
 * 
 */
public class BasketWrapper extends Basket {

    /**
     * The pattern gives hour 1-24, minute and second with no padding, so 9:05:07 becomes "957".
     * The same text can arise at different times, which is why assignBasketItemId checks for
     * collisions.
     */
    private static final DateFormat ITEM_ID_GENERATOR_FORMAT = new SimpleDateFormat("kms", Locale.getDefault());
    private static final int DISPLAY_ORDER_INCREMENT = 100;
    private static final int SEQUENCE_INCREMENT = 1;
    private Basket mWrappedBasket;
    /**
     * Starting at -1 makes the first assigned sequence 0 and the first assigned display order 99,
     * then 199, 299 and so on.
     */
    private int mSequenceCounter = -1;
    private int mDisplayOrder = -1;

    public BasketWrapper() {
        this(new Basket());
    }

    private BasketWrapper(Parcel parcel) {
        mWrappedBasket = new Basket(parcel);
        // The sequence counter follows the basket fields in the parcel, as written by
        // writeToParcel.
        mSequenceCounter = parcel.readInt();
    }

    public BasketWrapper(Basket basket) {
        // The wrapped basket must be set before the loops, because the overridden list getters
        // read it. Items that already have values raise the counters; items without values are
        // numbered after them.
        mWrappedBasket = basket;
        // Initialize the BasketWrapper object based on any values already set
        for (Merchandise merchandise : getMerchandiseList()) {
            configureSequenceAndDisplayOrderWithItem(merchandise);
            for (Modifier modifier : merchandise.getModifierList()) {
                configureSequenceAndDisplayOrderWithItem(modifier);
            }
        }

        for (Offer offer : getOfferList()) {
            configureSequenceAndDisplayOrderWithItem(offer);
        }
    }

    /**
     * If the given {@link BasketItem} does not have a basket item ID set,
     * generates one and configures the item with it.
     *
     * @param basketItem The item to assign an ID to
     */
    private void assignBasketItemId(BasketItem basketItem) {
        // Generate a basket item id if one has not been given. The id MUST be unique.
        if (basketItem.getBasketItemId() == null || basketItem.getBasketItemId().length() == 0) {
            Date today = Calendar.getInstance().getTime();
            // Only a null or empty id is replaced. Items built by BasketItem's constructor already
            // carry a UUID.
            String ID = ITEM_ID_GENERATOR_FORMAT.format(today);

            int iterations = 0;
            // On each collision the iteration count is appended, so "957" becomes "9570", then
            // "95701", and so on. The loop stops after ten tries.
            for (; (getItemByBasketId(ID) != null) && iterations < 10; ID += iterations, iterations++) {
            }

            if (iterations >= 10) {
                // After ten collisions, the first five characters of a random UUID are appended.
                ID += UUID.randomUUID().toString().substring(0, 5);
            }

            basketItem.setBasketItemId(ID);
        }
    }

    /**
     * Assigns the sequence and display order values to the given BasketItem based on
     * the available values.
     *
     * @param basketItem The item to configure
     */
    private void configureSequenceAndDisplayOrderWithItem(BasketItem basketItem) {
        // A negative sequence means unassigned and takes the next counter value. A larger existing
        // sequence raises the counter, so if an item carries 5, the next assigned sequence is 6.
        if (basketItem.getSequence() < 0) {
            basketItem.setSequence(++mSequenceCounter);
        }
        else if (basketItem.getSequence() > mSequenceCounter) {
            mSequenceCounter = basketItem.getSequence();
        }

        if (basketItem.getDisplayOrder() < 0) {
            // Display orders step by 100, which leaves room for modifiers between one parent and
            // the next.
            basketItem.setDisplayOrder(mDisplayOrder += DISPLAY_ORDER_INCREMENT);
        }
        else if (basketItem.getDisplayOrder() > mDisplayOrder) {
            mDisplayOrder = basketItem.getDisplayOrder();
        }
    }

    /**
     * Returns the BasketItem from the Basket matching the given ID. This polls
     * through the merchandise, their modifiers and the offers, checking the
     * basketItemID on each element.
     *
     * @param basketItemID The ID to look for
     *
     * @return the BasketItem matching the given ID, null if not found
     */
    private BasketItem getItemByBasketId(String basketItemID) {
        // Check all merchandise for the basket item by ID
        BasketItem item = getItemFromListByBasketId(basketItemID, getMerchandiseList());
        if (item != null) {
            return item;
        }

        // Check all modifier items (nested within merchandise items) for the basket item by ID
        for (Merchandise merchandiseItem : getMerchandiseList()) {
            item = getItemFromListByBasketId(basketItemID, merchandiseItem.getModifierList());
            if (item != null) {
                return item;
            }
        }

        // Check all offers for basket item by ID
        item = getItemFromListByBasketId(basketItemID, getOfferList());
        if (item != null) {
            return item;
        }

        return null;
    }

    /**
     * Checks each item in the given {@link ArrayList} list of BasketItem objects to determine
     * if any BasketItem with the given basketItemID exists. Returns the first such item
     * found from the list. Returns null if no matching BasketItem exists.
     *
     * @param basketItemId The basketItemID to look for in the given list
     * @param list The list to search for the provided basketItemID
     * @return The BasketItem from the given list with the provided basketItemID, null if no such item exists
     */
    private <T extends BasketItem> T getItemFromListByBasketId(String basketItemId, ArrayList<T> list) {
        for (T item : list) {
            // Every item searched must have a non-null id, or equals throws NullPointerException.
            if (item.getBasketItemId().equals(basketItemId)) {
                return item;
            }
        }

        return null;
    }

    private Merchandise getMerchandiseByBasketId(String basketItemId) {
        return getItemFromListByBasketId(basketItemId, getMerchandiseList());
    }

    /**
     * Adds the provided {@link Donation} to the basket, or updates the matching
     * donation already in it.
     *
     * @param donation The Donation to add
     */
    public void addDonation(Donation donation) {
        ArrayList<Donation> donationList = getDonationList();

        // indexOf uses Donation's equals. A match is updated in place instead of being added a
        // second time.
        int donationIndex = donationList.indexOf(donation);
        if (donationIndex > -1) {
            donationList.get(donationIndex).update(donation);
        }
        else {
            donationList.add(donation);
        }
    }

    /**
     * Adds the provided {@link Merchandise} to the basket, or modifies the
     * merchandise with the same basket item ID.
     *
     * @param merchandise The Merchandise to add
     */
    public void addMerchandise(Merchandise merchandise) {
        // Runs before the lookup, so an item with no id receives one first. With a generated id,
        // the item is then usually not found and gets appended.
        prepareMerchandiseForAdd(merchandise);
        if (getMerchandiseByBasketId(merchandise.getBasketItemId()) != null) {
            modifyMerchandise(merchandise);
        }
        else {
            getMerchandiseList().add(merchandise);
        }
    }

    /**
     * Adds the provided {@link Offer} to the basket, or updates the matching
     * offer already in it.
     *
     * @param offer The Offer to add
     */
    public void addOffer(Offer offer) {
        ArrayList<Offer> offerList = getOfferList();
        // Matched by Offer's equals and updated in place, like donations.
        int donationIndex = offerList.indexOf(offer);
        if (donationIndex > -1) {
            offerList.get(donationIndex).update(offer);
        }
        else {
            offerList.add(offer);
        }
    }

    /**
     * Attaches the given {@link Modifier} to the given {@link Merchandise} item.
     * If the provided modifier does not contain an ID, generates one, configures the
     * ID for the modifier, and then attaches it to the merchandise.
     *
     * @param modifier The Modifier to attach
     * @param merchandise The Merchandise to attach it to
     * @return True if the modifier was attached to the merchandise item, false if otherwise
     */
    public boolean attachModifierToMerchandise(Modifier modifier, Merchandise merchandise) {
        assignBasketItemId(modifier);

        boolean result;
        int nextDisplayOrder = merchandise.getDisplayOrder() + 1;
        // Find the largest display order number
        for (Modifier attachedModifier : merchandise.getModifierList()) {
            if (nextDisplayOrder <= attachedModifier.getDisplayOrder()) {
                nextDisplayOrder = attachedModifier.getDisplayOrder() + 1;
            }
        }
        // The parent id is set only when attachModifier reports success.
        if ((result = merchandise.attachModifier(modifier))) {
            // Always apply the parent ID
            modifier.setAttachedToBasketItemId(merchandise.getBasketItemId());
        }

        return result;
    }

    /**
     * The list getters are overridden to reach the wrapped basket, so the lists this object
     * inherits from Basket are never used.
     */
    @Override
    public ArrayList<Donation> getDonationList() {
        return mWrappedBasket.getDonationList();
    }

    @Override
    public Donation[] getDonations() {
        return mWrappedBasket.getDonations();
    }

    @Override
    public ArrayList<Merchandise> getMerchandiseList() {
        return mWrappedBasket.getMerchandiseList();
    }

    @Override
    public Merchandise[] getMerchandises() {
        return mWrappedBasket.getMerchandises();
    }

    @Override
    public ArrayList<Offer> getOfferList() {
        return mWrappedBasket.getOfferList();
    }

    @Override
    public Offer[] getOffers() {
        return mWrappedBasket.getOffers();
    }

    public Basket getWrappedBasket() {
        return mWrappedBasket;
    }

    /**
     * Returns true if the provided {@link Donation} is contained in the basket. Otherwise,
     * false.
     *
     * @param donation The Donation to look for
     */
    public boolean hasDonation(Donation donation) {
        return getDonationList().contains(donation);
    }

    /**
     * Returns true if the provided {@link Merchandise} is contained in the basket. Otherwise,
     * false.
     *
     * @param merchandise The {@link Merchandise} In the basket
     * @return True if the merchandise is in the basket; false otherwise
     */
    public boolean hasMerchandise(Merchandise merchandise) {
        // Matches by basket item id, whereas hasDonation and hasOffer use equals.
        return getMerchandiseByBasketId(merchandise.getBasketItemId()) != null;
    }

    /**
     * Returns true if the provided {@link Offer} is contained in the basket. Otherwise,
     * false.
     *
     * @param offer The Offer to look for
     */
    public boolean hasOffer(Offer offer) {
        return getOfferList().contains(offer);
    }

    /**
     * Indicates whether the internal list of basket content is empty.
     */
    public boolean isEmpty() {
        // True only when merchandise, donations and offers are all empty.
        return getMerchandiseList().size() <= 0 && getDonationList().size() <= 0 && getOfferList().size() <= 0;
    }

    /**
     * Finds the {@link Merchandise} whose ID matches the ID of the provided
     * {@link Merchandise} and updates its fields to match those of the provided
     * merchandise. Does nothing if no such merchandise exists in the basket.
     *
     * @param merchandise The Merchandise holding the new values
     */
    public void modifyMerchandise(Merchandise merchandise) {
        Merchandise matchedItem;
        if ((matchedItem = getMerchandiseByBasketId(merchandise.getBasketItemId())) != null) {
            // Preparing assigns values only where they are still unset, so calling it again
            // through addMerchandise does not renumber the item.
            prepareMerchandiseForAdd(merchandise);
            matchedItem.update(merchandise);
        }
    }

    public void prepareMerchandiseForAdd(Merchandise merchandise) {
        assignBasketItemId(merchandise);
        configureSequenceAndDisplayOrderWithItem(merchandise);

        // Sort modifiers with respect to their parent item
        if (merchandise.getModifierList().size() > 0) {
            // Modifier display order values outside the parent's range are moved into it.
            int headDisplayOrder = merchandise.getDisplayOrder();
            // A modifier belongs in [head, head + 100]. Example: head 199 gives tail 299, and a
            // modifier at 350 maps to 350 % 100 + 199 = 249.
            int tailDisplayOrder = merchandise.getDisplayOrder() + DISPLAY_ORDER_INCREMENT;

            // largestDisplayOrder initialized to the head display order value
            int largestDisplayOrder = headDisplayOrder;

            // For each modifier, check if its display order is beyond the range
            //   [head, tail]; if so, estimate a new value and keep track of where it lands.
            for (Modifier modifier : merchandise.getModifierList()) {
                int modifierDisplayOrder = modifier.getDisplayOrder();

                if (modifierDisplayOrder > tailDisplayOrder || modifierDisplayOrder < headDisplayOrder) {
                    // This first pass only estimates the largest display order in range and writes
                    // nothing. A -1 maps to head - 1 and never raises the largest value.
                    modifierDisplayOrder = (modifierDisplayOrder % DISPLAY_ORDER_INCREMENT) + headDisplayOrder;
                }

                if (modifierDisplayOrder > largestDisplayOrder) {
                    largestDisplayOrder = modifierDisplayOrder;
                }
            }

            // Now assign display order values and sequence values to modifiers without one
            for (Modifier modifier : merchandise.getModifierList()) {
                int modifierDisplayOrder = modifier.getDisplayOrder();
                if (modifierDisplayOrder < 0) {
                    // Add the next integer to the largest display order
                    modifier.setDisplayOrder(++largestDisplayOrder);
                }
                else if (modifierDisplayOrder > tailDisplayOrder || modifierDisplayOrder < headDisplayOrder) {
                    modifierDisplayOrder = (modifierDisplayOrder % DISPLAY_ORDER_INCREMENT) + headDisplayOrder;
                    modifier.setDisplayOrder(modifierDisplayOrder);
                }

                // Sequence is possibly -1, assign a value to it
                configureSequenceAndDisplayOrderWithItem(modifier);
            }

        }

    }

    public void purge() {
        // Also reset the sequence counter
        mSequenceCounter = 0;
        mWrappedBasket.setupLists();
    }

    /**
     * Remove the given {@link Donation} from the basket.
     *
     * @param donation The Donation element to remove
     */
    public void removeDonation(Donation donation) {
        // Removal uses equals, unlike hasMerchandise, which matches by id.
        getDonationList().remove(donation);
    }

    /**
     * Remove the given {@link Merchandise} from the basket.
     *
     * @param merchandise The Merchandise element to remove
     */
    public void removeMerchandise(Merchandise merchandise) {
        getMerchandiseList().remove(merchandise);
    }

    /**
     * Remove the given {@link Offer} from the basket.
     *
     * @param offer The Offer element to remove
     */
    public void removeOffer(Offer offer) {
        getOfferList().remove(offer);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The wrapped basket is written first, then the counter, matching the parcel constructor's
        // read order.
        mWrappedBasket.writeToParcel(out, flags);
        // Keep track of the sequence counter because it is not part of the wrapped Basket
        out.writeInt(mSequenceCounter);
    }

    // descriptor is used to construct Parcelable objects
    public static final Parcelable.Creator<BasketWrapper> CREATOR = new Parcelable.Creator<BasketWrapper>() {
        public BasketWrapper createFromParcel(Parcel in) {
            return new BasketWrapper(in);
        }

        public BasketWrapper[] newArray(int size) {
            return new BasketWrapper[size];
        }
    };
}
