/*
 * Maps acquirer codes 1 and 2 to constants; CibusTransaction uses getByCode and val to pass
 * acquirers across its native calls.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CibusAcquirer {
    CibusAcquirer_Cibus(1),
    CibusAcquirer_TavZahav(2),;

    static Map<Integer, CibusAcquirer> map = new HashMap<>();

    static {
        for(CibusAcquirer v : CibusAcquirer.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CibusAcquirer(int val) {
        this.val = val;
    }

    /**
     * Any other code, such as 0, returns null.
     */
    public static CibusAcquirer getByCode(int val) {
        return map.get(val);
    }
}
