package il.co.elvevia.spi.modubridge.pinpad.wiz.utils;

/**
 * Amount formats used in the kernel parameters.
 */
public class Amount {

    /**
     * Decimal amount in minor units as the 8-byte BCD hex text the DRL entries take, left-padded
     * with zeros: "5001" gives "0000000000005001". Longer input is returned unchanged.
     */
    public static String drlAmount8Bytes(String amount) {
        StringBuilder sb = new StringBuilder(amount);
        while (sb.length() < 16) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
