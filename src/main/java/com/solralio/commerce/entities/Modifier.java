/*
 * Adds to BasketItem the id of the item a modifier is attached to, and makes it Parcelable by
 * writing that id after the superclass data.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Modifier extends BasketItem {

    public static final Parcelable.Creator<Modifier> CREATOR = new Parcelable.Creator<Modifier>() {
        @Override
        public Modifier createFromParcel(Parcel in) {
            return new Modifier(in);
        }

        @Override
        public Modifier[] newArray(int size) {
            return new Modifier[size];
        }
    };

    private String mAttachedToBasketItemId = null;

    /**
     * Reads the superclass data first, then the attached id, mirroring writeToParcel; an id
     * written as null reads back as null.
     */
    Modifier(Parcel in) {
        super(in);
        mAttachedToBasketItemId = in.readString();
    }

    public Modifier() { }

    public void setAttachedToBasketItemId(String attachedToBasketItemId) {
        this.mAttachedToBasketItemId = attachedToBasketItemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAttachedToBasketItemId);
    }
}
