package il.co.elvevia.spi.modubridge.pinpad.wiz.utils;

import android.util.Log;

/**
 * Log helper of the wiz pin pad: log writes at debug level, loge at error level, under TAG unless
 * a tag is given.
 */
public class Logger {
    public static final String TAG = "WizPinpad";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
