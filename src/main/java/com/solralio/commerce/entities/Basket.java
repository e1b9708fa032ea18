package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A basket which consists of 3 different types of lists - merchandise, offers,
 * and donations. This is the parent object type for an Array of Merchandise,
 * Offers, and Donations so the client can pass along arrays of any one of these
 * types if it wishes.
 * 
 */
public class Basket implements Parcelable {

    public static final int BASKET_OPEN = 0;

    public static final int BASKET_CLOSE = 1;

    // descriptor is used to construct Parcelable objects
    public static final Parcelable.Creator<Basket> CREATOR = new Parcelable.Creator<Basket>() {
        public Basket createFromParcel(Parcel in) {
            return new Basket(in);
        }

        public Basket[] newArray(int size) {
            return new Basket[size];
        }
    };

    private String mInvoiceId;
    private String mLoyaltyId;
    private ArrayList<Merchandise> mMerchandises;
    private ArrayList<Offer> mOffers;
    private ArrayList<Donation> mDonations;

    public Basket() {
        setupLists();
    }

    public Basket(Parcel parcel) {
        // Parcel layout is invoice id, loyalty id, then merchandise, offers and donations as typed
        // lists, matching writeToParcel.
        mInvoiceId = parcel.readString();
        mLoyaltyId = parcel.readString();
        // readTypedList fills an existing list, so the lists must be created before reading.
        setupLists();
        parcel.readTypedList(mMerchandises, Merchandise.CREATOR);
        parcel.readTypedList(mOffers, Offer.CREATOR);
        parcel.readTypedList(mDonations, Donation.CREATOR);
    }

    /**
     * These private overloads store the list as given. The public array setters pass them a fresh
     * copy.
     */
    private void setDonations(ArrayList<Donation> donations) {
        this.mDonations = donations;
    }

    private void setMerchandises(ArrayList<Merchandise> merchandises) {
        this.mMerchandises = merchandises;
    }

    private void setOffers(ArrayList<Offer> offers) {
        this.mOffers = offers;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Package-private list getters return the live list; BasketWrapper adds and removes items
     * through them.
     */
    ArrayList<Donation> getDonationList() {
        return mDonations;
    }

    /**
     * Convenience method to retrieve the basket's donations.
     * 
     * @return An array of {@link Donation} objects from the basket
     */
    public Donation[] getDonations() {
        // Returns a new array on each call. Reordering it does not change the basket, but its
        // elements are the same objects.
        return mDonations.toArray(new Donation[mDonations.size()]);
    }

    public String getInvoiceId() {
        return mInvoiceId;
    }

    public String getLoyaltyId() {
        return mLoyaltyId;
    }

    ArrayList<Merchandise> getMerchandiseList() {
        return mMerchandises;
    }

    /**
     * Convenience method to retrieve merchandise items from the basket.
     * 
     * @return An array of {@link Merchandise} objects from the basket
     */
    public Merchandise[] getMerchandises() {
        return mMerchandises.toArray(new Merchandise[mMerchandises.size()]);
    }

    ArrayList<Offer> getOfferList() {
        return mOffers;
    }

    /**
     * Convenience method to retrieve offers from the basket.
     * 
     * @return An array of {@link Offer} objects from the basket
     */
    public Offer[] getOffers() {
        return mOffers.toArray(new Offer[mOffers.size()]);
    }

    /**
     * Sets array of donations for this basket.
     * 
     * @param donations
     *            An array of Donation objects to be added to the basket
     */
    public void setDonations(Donation[] donations) {
        // The ArrayList copy means later changes to the caller's array do not reach the basket. A
        // null array throws NullPointerException in Arrays.asList.
        setDonations(new ArrayList<Donation>(Arrays.asList(donations)));
    }

    /**
     * Sets the loyalty ID of the customer
     * 
     * @param loyaltyId
     *            Loyalty ID, ex "1234567"
     */
    public void setLoyaltyId(String loyaltyId) {
        this.mLoyaltyId = loyaltyId;
    }

    /**
     * Sets array of merchandise to this basket. Removes old merchandise and
     * starts fresh.
     * 
     * @param merchandises
     *            An array of Merchandise objects to be added to the basket
     */
    public void setMerchandises(Merchandise[] merchandises) {
        setMerchandises(new ArrayList<Merchandise>(Arrays.asList(merchandises)));
    }

    /**
     * Sets array of offers for this basket.
     * 
     * @param offers
     *            An array of Offer objects to be added to the basket
     */
    public void setOffers(Offer[] offers) {
        setOffers(new ArrayList<Offer>(Arrays.asList(offers)));
    }

    /**
     * Method for initializing array lists.
     */
    void setupLists() {
        // Replaces all three lists, dropping any contents. The parcel constructor relies on this
        // before reading.
        mMerchandises = new ArrayList<Merchandise>();
        mOffers = new ArrayList<Offer>();
        mDonations = new ArrayList<Donation>();
    }

	/**
	 * This method is used to serialize a Basket object
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mInvoiceId);
        out.writeString(mLoyaltyId);
        out.writeTypedList(mMerchandises);
        out.writeTypedList(mOffers);
        out.writeTypedList(mDonations);
    }
}
