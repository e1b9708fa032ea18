/*
 * PIN entry events that can be sent in an Android Parcel, written and read as their ordinal.
 */
package il.co.elvevia.spi;

import android.os.Parcel;
import android.os.Parcelable;

public enum PINEvent implements Parcelable {
	OK,
	FAIL,
	CANCEL,
	DIGIT,
	CLEAR,
	;
	  
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.ordinal());
	}
	public static final Parcelable.Creator<PINEvent> CREATOR = 
	        new Parcelable.Creator<PINEvent>() {
	        
	        @Override
			public PINEvent createFromParcel(final Parcel source) {
	        	// Indexes values() with the int read from the parcel, so writer and reader must
	        	// share the same constant order, and an out-of-range int throws
	        	// ArrayIndexOutOfBoundsException.
	        	return PINEvent.values()[source.readInt()];
	        }

			@Override
			public PINEvent[] newArray(final int size) {
				return new PINEvent[size];
			}
	    };
}
