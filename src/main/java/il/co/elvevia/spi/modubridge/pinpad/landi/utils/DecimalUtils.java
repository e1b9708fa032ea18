/*
 * Formats and parses money amounts as text, left-pads digit strings with zeros, and packs a long's
 * decimal digits into packed BCD bytes, two digits per byte.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.utils;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DecimalUtils {

    /**
     * Uses the default locale's symbols, so the decimal separator can vary by device; always two
     * fraction digits, so 3.5 gives "3.50".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Drops trailing fraction zeros: 3.5 gives "3.5" and 3.0 gives "3".
     */
    private static final DecimalFormat df2 = new DecimalFormat("0.##");

    static public String format(double amountToBePaid)
    {
        return df.format(amountToBePaid);
    }

    public static String formatWith2ndDecimalNotMandatory(double d) {
        return df2.format(d);
    }

    static public double parseDouble(String parsed) throws ParseException {
        return df.parse(parsed).doubleValue();
    }

    public static String padLeadingZeros(String inputString,
                                         int length) {
        // Longer input is returned unchanged, never truncated; "42" with length 5 becomes "00042".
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

    /**
     * Digits are counted first, so 0 yields an empty array. For 12345 the loop builds
     * [0x45,0x23,0x01] from the last digit up, and reversing gives [0x01,0x23,0x45], so an odd
     * digit count leaves a zero high nibble in the first byte.
     */
    public static byte[] DecimalToBCD(long number) {
        byte[] decimal;
        int length = 0;
        long temp = number;
        while (temp != 0) {
            length++;
            temp /= 10;
        }
        if (length % 2 == 0) {
            decimal = new byte[length / 2];
        } else {
            decimal = new byte[(length + 1) / 2];
        }
        for (int i = 0; i < length; i++) {
            byte currentDigit = (byte) (number % 10);
            if ((i % 2) == 0) {
                decimal[i / 2] = currentDigit;
            } else {
                decimal[i / 2] |= (byte) (currentDigit << 4);
            }
            number /= 10;
        }
        for (int i = 0; i < decimal.length / 2; i++) {
            byte temp1 = decimal[i];
            decimal[i] = decimal[decimal.length - i - 1];
            decimal[decimal.length - i - 1] = temp1;
        }
        return decimal;
    }
}
