package il.co.elvevia.spi.modubridge.pinpad.wiz.utils;

import android.util.Base64;

/**
 * Base64 helper for the data passed to encrypt and mac.
 */
public class Base64Utils {

    /**
     * Standard Base64; line breaks in the input are skipped. Invalid input throws
     * IllegalArgumentException.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
