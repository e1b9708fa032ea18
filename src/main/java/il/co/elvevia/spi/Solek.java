/*
 * Numbers the entities that receive transactions with codes 1 to 12 and maps each code back to its
 * constant through a static table built at class load.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

/****
 * different Companies, Merchants.. Entities that receive the transactions
 ****/
public enum Solek {

    Solek_Isracard(1),
    Solek_Cal(2),
    Solek_3(3),
    Solek_4(4),
    Solek_Tranzila(5),
    Solek_LeumiCard(6),
    Solek_Cardcom(7),
    Solek_8(8),
    Solek_9(9),
    Solek_10(10),
    Solek_11(11),
    Solek_12(12);

    public final int val;

    static Map<Integer, Solek> map = new HashMap<Integer, Solek>();

    Solek(int val) {
        this.val = val;
    }

    static {
        for (Solek en : Solek.values()) {
            map.put(en.val, en);
        }
    }

    /**
     * Any code outside 1 to 12, such as 0, yields null rather than an exception.
     */
    public static Solek getByCode(int val) {
        return map.get(val);
    }
}
