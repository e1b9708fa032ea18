// Stand-in for the selderix i9000s EMV SDK helper functions (com.selderix.i9000s.api.emv.Funs).
package com.selderix.i9000s.api.emv;

/**
 * Hex, BCD, amount and padding helpers.
 */
public class Funs {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Hex text to bytes; an odd length gets a leading '0', null or "" gives an empty array.
     */
    public static byte[] StrToHexByte(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return out;
    }

    public static String bytesToHexString(byte[] data) {
        return data == null ? "" : bytes2HexString(data, data.length);
    }

    /**
     * Upper-case hex of the first len bytes.
     */
    public static String bytes2HexString(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Bytes in to ascLen ASCII hex characters out, two per byte.
     */
    public static void BcdToAsc(byte[] ascOut, byte[] bcdIn, int ascLen) {
        for (int i = 0; i < ascLen; i++) {
            int b = bcdIn[i / 2];
            int nibble = (i % 2 == 0) ? (b >> 4) & 0x0F : b & 0x0F;
            ascOut[i] = (byte) HEX[nibble];
        }
    }

    /**
     * ascLen ASCII hex characters in to bytes out, two characters per byte.
     */
    public static void AscToBcd(byte[] bcdOut, byte[] ascIn, int ascLen) {
        for (int i = 0; i + 1 < ascLen; i += 2) {
            bcdOut[i / 2] = (byte) ((Character.digit(ascIn[i], 16) << 4) | Character.digit(ascIn[i + 1], 16));
        }
    }

    /**
     * Left-pads value to the template's length with the template's leading characters, for
     * example ("2710", "00000000") gives "00002710". A value as long as the template or longer is
     * returned unchanged.
     */
    public static String FormatvalueByLeft(String value, String template) {
        if (value == null) {
            return template;
        }
        if (value.length() >= template.length()) {
            return value;
        }
        return template.substring(0, template.length() - value.length()) + value;
    }

    /**
     * Amount text to minor units: "1000" gives 1000 and "10.00" gives 1000. Text that is not an
     * amount gives 0.
     */
    public static long StrAmtToLong(String amount) {
        if (amount == null) {
            return 0;
        }
        try {
            if (amount.contains(".")) {
                return new java.math.BigDecimal(amount.trim()).movePointRight(2).longValue();
            }
            return Long.parseLong(amount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Track 2 data read in mag-stripe mode (hex text) as track 2 text: upper case, with the
     * trailing 'F' padding removed.
     */
    public static String formatTrack2StripeMode(String track2) {
        if (track2 == null) {
            return "";
        }
        String t = track2.toUpperCase();
        while (t.endsWith("F")) {
            t = t.substring(0, t.length() - 1);
        }
        return t;
    }
}
