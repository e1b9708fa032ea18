/*
 * Maps Cibus card type codes 1 to 3 to constants for CibusTransaction.GetCardType; code 1 is
 * CibusCardType_Unkown, not null.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CibusCardType {
    CibusCardType_Unkown(1),
    CibusCardType_Cibus(2),
    CibusAcquirer_TavZahav(3),;

    static Map<Integer, CibusCardType> map = new HashMap<>();

    static {
        for(CibusCardType v : CibusCardType.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CibusCardType(int val) {
        this.val = val;
    }

    /**
     * Codes outside 1 to 3, including 0, return null.
     */
    public static CibusCardType getByCode(int val) {
        return map.get(val);
    }
}
