package il.co.elvevia.spi.modubridge.pinpad.ingenico.util;

/**
 * Hex and padding helpers for the EMV data exchanged with the kernel.
 */
public class BytesUtil {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two characters per byte. Null gives "".
     */
    public static String bytes2HexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Strict parse of hex text, either case: null, an odd length or a non-hex character gives
     * null.
     */
    public static byte[] hexString2ByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * Lenient parse: an odd length gets a leading '0', so "840" gives {0x08, 0x40}. Null gives an
     * empty array.
     */
    public static byte[] hexString2Bytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = hexString2ByteArray(hex);
        return out != null ? out : new byte[0];
    }

    /**
     * Left-pads with '0' up to length, so ("1000", 12) gives "000000001000". Longer text is
     * returned unchanged.
     */
    public static String padLeft(String s, int length) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
