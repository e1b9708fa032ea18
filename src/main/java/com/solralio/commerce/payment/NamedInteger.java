/*
 * Pairs an int value with a name for use in parcels; toString gives the name, and equals accepts
 * another NamedInteger, a String or an Integer.
 */
package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedInteger implements Parcelable {
    private String name;
    private Integer value;

    public static final Parcelable.Creator<NamedInteger> CREATOR = new Parcelable.Creator<NamedInteger>() {
        @Override
        public NamedInteger createFromParcel(Parcel in) {
            return new NamedInteger(in);
        }

        @Override
        public NamedInteger[] newArray(int size) {
            return new NamedInteger[size];
        }
    };

    /**
     * The int is autoboxed into the Integer field.
     */
    public NamedInteger(int value, String name) {
        this.value = value;
        this.name = name;
    }

    protected NamedInteger(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof NamedInteger) {
            // The field is unboxed for the == test, so values compare numerically and names are
            // ignored; (1,"a") equals (1,"b").
            return this.value == ((NamedInteger)obj).valueOf();
        } else if (obj instanceof String) {
            // A String is compared with the name, so (1,"a") equals "a".
            return this.name.equals(obj);
        } else if (obj instanceof Integer) {
            // Integer.equals needs an Integer, so a Long or another Number gives false.
            return this.value.equals(obj);
        }

        return false;
    }

    @Override
    public String toString() { return name; }

    public int valueOf() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
