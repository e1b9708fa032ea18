package com.solralio.utilities;

import android.os.Parcel;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Utility class that provides static methods for use internally in the Commerce
 * package. These methods provide services for converting to and from various
 * data representations in and out of the SDK.
 */
public class ConversionUtility {
    private static final String TAG = "ConversionUtility";
    private static final int SCALE = 4;
    /**
     * HALF_DOWN rounds an exact tie toward zero: "2.00005" becomes 2.0000, while "2.00006" becomes
     * 2.0001.
     */
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_DOWN;
    // Precision 0 is unlimited; amounts are rounded only by setScale.
    private static final MathContext MATH_CONTEXT = new MathContext(0, ROUNDING_MODE);

    /**
     * new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
     * 0.1000000000000000055511151231257827…, which setScale(4) then turns into 0.1000.
     */
    public static BigDecimal parseAmount(double data) {
        return new BigDecimal(data, MATH_CONTEXT).setScale(SCALE, ROUNDING_MODE);
    }

    public static BigDecimal parseAmount(int data) {
        return new BigDecimal(data, MATH_CONTEXT).setScale(SCALE, ROUNDING_MODE);
    }

    /**
     * Malformed text throws NumberFormatException. Input with more than four decimals is rounded
     * to four.
     */
    public static BigDecimal parseAmount(String data) {
        return new BigDecimal(data, MATH_CONTEXT).setScale(SCALE, ROUNDING_MODE);
    }

    /**
     * A null or empty string reads back as null, matching the null that writeBigDecimalToParcel
     * writes for a null value.
     */
    public static BigDecimal readBigDecimalFromParcel(Parcel in) {
        String data = in.readString();
        BigDecimal result = (data == null || data.length() <= 0)
                ? null
                : new BigDecimal(data);
        return result;
    }

    /**
     * A name that is not a constant of clazz makes Enum.valueOf throw IllegalArgumentException.
     */
    public static <T extends Enum<T>> T readEnumFromParcel(Parcel in, Class<T> clazz) {
        String name = in.readString();
        T result = (name == null) ? null : Enum.valueOf(clazz, name);
        return result;
    }

    /**
     * Engineering notation (exponent a multiple of 3, e.g. 12.5E+3) is accepted by new
     * BigDecimal(String) when read back.
     */
    public static void writeBigDecimalToParcel(BigDecimal src, Parcel out) {
        out.writeString((src == null) ? null : src.toEngineeringString());
    }

    public static <T extends Enum<T>> void writeEnumToParcel(Parcel out, T src) {
        out.writeString((src == null) ? null : src.name());
    }
}
