/*
 * Maps card-not-present codes 1 to 3 to constants, and val holds the code for the opposite
 * direction.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CardNotPresent {
    CNP_Signature(1),
    CNP_Phone(2),
    CNP_Internet(3),
    ;

    static Map<Integer, CardNotPresent> map = new HashMap<>();

    static {
        for(CardNotPresent v : CardNotPresent.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CardNotPresent(int val) {
        this.val = val;
    }

    /**
     * Returns null for any code without a constant, for example 0.
     */
    public static CardNotPresent getByCode(int val) {
        return map.get(val);
    }
}
