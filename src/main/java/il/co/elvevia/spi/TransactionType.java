/*
 * Numbers kinds of operations with fixed, non-contiguous codes and maps a code back to its
 * constant via a static lookup table.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

////Different Kinds of operations
public enum TransactionType {

    TT_Informative(0),
    TT_Regular(1),
    TT_Unload(2),
    TT_Forced(3),
    TT_CashBack(6),
    TT_Cash(7),
    TT_StandingOrder(11),
    TT_BalanceCheck(30),
    TT_Refund(53),
    TT_Charge(55);

    public final int val;

    static Map<Integer, TransactionType> map = new HashMap<Integer, TransactionType>();

    TransactionType(int val) {
        this.val = val;
    }

    static {
        for (TransactionType en : TransactionType.values()) {
            map.put(en.val, en);
        }
    }

    /**
     * Because the codes skip values, a gap such as 4 or 54 returns null.
     */
    public static TransactionType getByCode(int val) {
        return map.get(val);
    }
}
