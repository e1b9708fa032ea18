package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

/**
 * Internet transaction kind passed to SetAsInternetTransaction; the supported ECI value of each
 * is given in the trailing comments.
 */
public enum ECI {
    ECI_NO_SIGNATURE(1), //eci = 02 mastercard or visa
    ECI_WITH_SIGNATURE(2), //eci = 05 visa or eci = 02 mastercard
    ECI_ISSUER_NOT_REGISTERED(3), //eci = 06 visa
    ;

    static Map<Integer, ECI> map = new HashMap<>();

    static {
        for(ECI v : ECI.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private ECI(int val) {
        this.val = val;
    }

    /**
     * Returns null for an unknown code.
     */
    public static ECI getByCode(int val) {
        return map.get(val);
    }
}
