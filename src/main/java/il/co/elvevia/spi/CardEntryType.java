/*
 * Translates card entry codes 1 to 3 to enum constants through a static map built when the class
 * loads.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CardEntryType {
    CardEntry_MsrSwipe(1),
    CardEntry_Contactless(2),
    CardEntry_Contact(3),;

    static Map<Integer, CardEntryType> map = new HashMap<>();

    static {
        for(CardEntryType v : CardEntryType.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CardEntryType(int val) {
        this.val = val;
    }

    /**
     * Code 0, or any code above 3, has no entry, so the result is null.
     */
    public static CardEntryType getByCode(int val) {
        return map.get(val);
    }
}
