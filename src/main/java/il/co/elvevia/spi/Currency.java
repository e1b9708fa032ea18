/*
 * Maps numeric currency codes to FOREIGN, SHEKEL and DOLLAR; getByCode(376) returns SHEKEL and
 * getByCode(0) returns FOREIGN.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum Currency {
    FOREIGN(0),
    SHEKEL(376),
    DOLLAR(840),
    ;
    public final int val;

    private Currency(int val) {
        this.val =  val;
    }

    /**
     * Any other code returns null.
     */
    public static Currency getByCode(int val) {
        return map.get(val);
    }

    static Map<Integer, Currency> map = new HashMap<>();

    static {
        for(Currency c : Currency.values()) {
            map.put(c.val, c);
        }
    }
}
