// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.data.BooleanValue).
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;

/**
 * A boolean the callee fills in, carried over binder as an int.
 */
public class BooleanValue {
    private boolean value;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value ? 1 : 0);
    }

    public void readFromParcel(Parcel source) {
        value = source.readInt() != 0;
    }
}
