/*
 * Static helpers convert between byte arrays and hexadecimal text and pad strings with zeros. Both
 * bcd2Str forms render each byte as two uppercase hex characters, high nibble first, and str2Bcd
 * reverses this by packing each pair of characters into one byte.
 */
package il.co.elvevia.spi.modubridge.pinpad.pax.utils;

public class Utils {

    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String bcd2Str(byte[] bytes) {
        StringBuilder temp = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            int n = (byte) ((b & 0xF0) >>> 4);
            // Nibbles 0-9 map to ASCII '0'-'9' by adding 48, and 10-15 map to 'A'-'F' by adding
            // 55, so byte 0x3C yields '3' then 'C'.
            n = ((n >= 10) && (n <= 15)) ? n + 65 - 10 : n + 48;
            temp.append(String.format("%c", (byte) n));


            n = (byte) (b & 0x0F);
            n = ((n >= 10) && (n <= 15)) ? n + 65 - 10 : n + 48;
            temp.append(String.format("%c", (byte) n));
        }
        return temp.toString();
    }

    // Converts up to len bytes to an uppercase hexadecimal string.
    public static String bcd2Str(final byte[] b, int len) {
        if (b == null)
            return null;
        StringBuilder sb = new StringBuilder(len * 2);
        // Clamping to the array length lets a caller pass a len larger than the array without
        // indexing past its end.
        len = Math.min(b.length, len);
        for (int i = 0; i < len; i++) {
            // high and low nibble
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]).append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }


    public static byte[] str2Bcd(String sInput) {
        // An odd-length input gets a leading '0', so "123" becomes the bytes 0x01 0x23.
        if (sInput.length() % 2 != 0)
            sInput = "0" + sInput;
        byte achTmp[];
        int iLen = sInput.length();
        if (iLen >= 2)
            achTmp = new byte[iLen / 2];
        else
            achTmp = new byte[iLen];
        byte[] achInput = sInput.getBytes();
        int k = 0;
        for (int i = 0; i < sInput.length() / 2; i++) {
            int z = 0;
            int iTemp = 0;
            // Lowercase letters subtract 0x57 and uppercase letters subtract 0x37, so 'a' and 'A'
            // both give 10; any other character subtracts 0x30, as a digit would.
            if ((int) achInput[k] >= 0x61 && (int) achInput[k] <= 0x7A)
                iTemp = (int) achInput[k] - 0x57;
            else if ((int) achInput[k] >= 0x41 && (int) achInput[k] <= 0x5A)
                iTemp = (int) achInput[k] - 0x37;
            else
                iTemp = (int) achInput[k] - 0x30;
            z = 16 * iTemp;
            k++;
            if ((int) achInput[k] >= 0x61 && (int) achInput[k] <= 0x7A)
                iTemp = (int) achInput[k] - 0x57;
            else if ((int) achInput[k] >= 0x41 && (int) achInput[k] <= 0x5A)
                iTemp = (int) achInput[k] - 0x37;
            else
                iTemp = (int) achInput[k] - 0x30;
            z += iTemp;
            achTmp[i] = (byte) (z);
            k++;
        }
        return achTmp;
    }

    /**
     * Prepends '0' characters until the total length reaches l; a string already at least l long
     * is returned unchanged, and padLeft("7", 3) gives "007".
     */
    public static String padLeft(String s, int l) {
        String res = "";
        while (res.length() + s.length() < l) {
            res += "0";
        }
        return res + s;
    }
}
