/*
 * Formats doubles as text with exactly two decimals or with up to two, parses text back through
 * the two-decimal format, left-pads strings with zeros, and packs a long into BCD bytes. The two
 * formatters are static and shared by every call.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.util;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DecimalUtils {
    private final static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private final static DecimalFormat optionalDecimalFormat  = new DecimalFormat("0.##");

    public static String format(double d) {
        return twoDecimalFormat.format(d);
    }

    public static String formatWith2ndDecimalNotMandatory(double d) {
        return optionalDecimalFormat.format(d);
    }

    public static double parseDouble(String val) throws ParseException {
        return twoDecimalFormat.parse(val).doubleValue();
    }

    /**
     * Input at or beyond the target length comes back unchanged and is never truncated; for
     * example, "42" with length 5 gives "00042".
     */
    public static String padLeadingZeros(String inputString, int length) {
        if (inputString.length() >= length) {
            return inputString;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length - inputString.length()) {
            sb.append('0');
        }
        sb.append(inputString);
        return sb.toString();
    }

    public static byte[] DecimalToBCD(long num) {
        byte number,x;
        int index = 0;
        long aux = num;

        // Counts decimal digits; 0 counts none, so it yields an empty array.
        while(aux != 0) {
            aux /= 10;
            index++;
        }

        // Rounds the digit count up to whole bytes, for example 3 digits need 2 bytes.
        byte[] bcd = (index % 2 ==0) ? new byte[index / 2] : new byte[(index + 1) / 2];

        // Fills from the least significant digit. An even digit index sets the low nibble and an
        // odd one ORs in the high nibble, so 1234 first gives {0x34, 0x12}.
        for (x = 0; x < index; x++) {
            number = (byte) (num % 10);
            if (x % 2 == 0) {
                bcd[x / 2] = number;
            } else {
                number = (byte) (number << 4);
                bcd[x / 2] |= number;
            }
            num /= 10;
        }

        // Reverses bytes into most-significant-first order, so {0x34, 0x12} becomes {0x12, 0x34}.
        // With 123 the result is {0x01, 0x23}, which has a leading zero nibble.
        for (x = 0; x < bcd.length / 2; x++) {
            byte temp = bcd[x];
            bcd[x] = bcd[bcd.length - x - 1];
            bcd[bcd.length - x - 1] = temp;
        }

        return bcd;
    }

}
