/*
 * Reads EMV tag 57 as a TLV string from the Emv singleton.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.utils;

import android.util.Log;

import com.nymph.DeviceException;
import com.nymph.emv.Emv;

public class SpdhTools {
    private static final String TAG = "SpdhTools";

    public static String extractTrack2(){
        try {
            String track2TLV = Emv.getInstance().getTLV("57");
            return track2TLV;
        } catch (DeviceException e) {
             // A DeviceException is logged and becomes an empty-string result instead of
             // propagating.
             Log.e(TAG, e.getMessage());
        }
        return "";
    }
}
