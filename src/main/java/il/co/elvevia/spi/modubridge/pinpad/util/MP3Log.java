package il.co.elvevia.spi.modubridge.pinpad.util;

import android.util.Log;

import il.co.elvevia.spi.ModuLogger;

/**
 * Pin pad log. Messages go to the Android log, or to ModuLogger under the MP3 module once
 * SPIDroid.Init has found an alternate logger and set useModuLogger.
 */
public class MP3Log {

    /**
     * ModuLogger's module code for MP3 messages.
     */
    private static final int MP3_MODULE = 2;
    private static final String TAG = "MP3";

    public static boolean useModuLogger = false;

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void warning(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void err(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * A null message is logged as "null" rather than thrown on.
     */
    private static void write(int level, String tag, String msg) {
        if (useModuLogger) {
            ModuLogger.writeLog(MP3_MODULE, level, tag + ": " + msg);
        } else {
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
