/*
 * Names four buttons and parcels each as its ordinal, so CANCEL travels as the int 2 and is read
 * back by indexing values().
 */
package il.co.elvevia.spi;

import android.os.Parcel;
import android.os.Parcelable;

public enum UIButton implements Parcelable {
    NONE, ENTER, CANCEL, CLEAR;

    public static final Parcelable.Creator<UIButton> CREATOR =
            new Parcelable.Creator<UIButton>() {
                public UIButton createFromParcel(final Parcel source) {
                    // Reordering or inserting constants changes what an already written int means;
                    // a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
                    return UIButton.values()[source.readInt()];
                }

                public UIButton[] newArray(final int size) {
                    return new UIButton[size];
                }
            };

    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(this.ordinal());
    }

    public int describeContents() {
        return 0;
    }
}
