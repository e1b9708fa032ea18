/*
 * Splits a magnetic-stripe track 2 string into the PAN, its first six and last four digits, the
 * expiry, the service code and the fields that follow, using one shared anchored regex. Fields
 * that find no match stay null, and the raw input is always kept.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.bean;

import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Track2 {
    /**
     * Groups: 1 is a PAN of 1-19 digits, then '=' or 'D', 2 is a four-digit expiry, 3 an optional
     * three-digit service code, 4 optional four digits, 5 optional 1-10 digits, and 6 an optional
     * trailing F that is never read.
     */
    private static String TRACK2_EXPR = "^([0-9]{1,19})[=D]([0-9]{4})([0-9]{3})?([0-9]{4})?([0-9]{1,10})?(F)?$";
    private static Pattern TRACK2_PATTERN = Pattern.compile(TRACK2_EXPR);

    private String pan;
    private String first6;
    private String last4;
    private String expirationDate;
    private String serviceCode;
    private String cvv;
    private String discretionaryData;
    private String mData;

    private Pattern pattern;

    public Track2(String data){
        pattern = TRACK2_PATTERN;
        mData = data;

        Matcher matcher = pattern.matcher(data);
        // groupCount comes from the pattern, not the input, so it is always 6 and every groups
        // check below passes; unmatched optional groups just give null.
        int groups = matcher.groupCount();

        // With ^ and $ the whole string must match, e.g. "1234567890123456D25121011234" gives PAN
        // 1234567890123456, expiry 2512, service code 101 and cvv 1234.
        if (matcher.find()) {
            if (groups >= 2) {
                pan = matcher.group(1);
                int panLength = pan.length();
                // A PAN shorter than six digits makes this substring throw
                // StringIndexOutOfBoundsException, and one shorter than four does the same for
                // last4.
                first6 = pan.substring(0,6);
                last4 = pan.substring(panLength-4,panLength);
                expirationDate = matcher.group(2);
                if (groups > 2) {
                    serviceCode = matcher.group(3);
                }
                if (groups > 3) {
                    cvv = matcher.group(4);
                }
                if (groups > 4) {
                    discretionaryData = matcher.group(5);
                }
            }
        }
        else Logger.log("TAG", "invalid track2");
    }

    public String getPan() {
        return pan;
    }

    public String getFirst6() {
        return first6;
    }

    public String getLast4() {
        return last4;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getCvv() {
        return cvv;
    }

    public String getDiscretionaryData() {
        return discretionaryData;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "";
    }
}
