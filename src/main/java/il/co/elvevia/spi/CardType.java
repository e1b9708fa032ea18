/*
 * Converts card brand codes 0 to 7 to enum constants and holds each constant's code in val.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CardType {
    CardType_Unknown(0),
    CardType_Proprietary(1),
    CardType_Visa(2),
    CardType_MasterCard(3),
    CardType_ChinaUnionPay(4),
    CardType_Maestro(5),
    CardType_Interac(6),
    CardType_Monyx(7),

    ;

    static Map<Integer, CardType> map = new HashMap<>();

    static {
        for(CardType v : CardType.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CardType(int val) {
        this.val = val;
    }

    /**
     * Returns null for codes above 7 or below 0, while code 0 yields CardType_Unknown rather than
     * null.
     */
    public static CardType getByCode(int val) {
        return map.get(val);
    }
}
