/*
 * Numbers the reasons for a virtual operation with codes 1 to 8 and maps codes back to constants
 * through a table filled once at class load.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum VirtualReason {

    SwipeData(1),
    Balance(2),
    CancelRegisteredTransaction(3),
    CancelPreAuthorization(4),
    GenerateStandingOrder(5),
    RetreiveTransaction(6),
    Settelment(7),
    RetreiveTransactionByVuid(8);

    public final int val;

    static Map<Integer, VirtualReason> map = new HashMap<Integer, VirtualReason>();

    VirtualReason(int val) {
        this.val = val;
    }

    static {
        for (VirtualReason en : VirtualReason.values()) {
            map.put(en.val, en);
        }
    }

    /**
     * Code 0 or anything above 8 returns null.
     */
    public static VirtualReason getByCode(int val) {
        return map.get(val);
    }
}
