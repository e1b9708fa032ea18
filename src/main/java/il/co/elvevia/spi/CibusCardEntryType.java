/*
 * Maps Cibus card entry codes 1 to 3 to constants; CibusTransaction.GetCardEntryType resolves its
 * native integer through getByCode.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CibusCardEntryType {
    CibusCardEntryType_Manual(1),
    CibusCardEntryType_Swipe(2),
    CibusCardEntryType_Mifare(3);

    static Map<Integer, CibusCardEntryType> map = new HashMap<>();

    static {
        for(CibusCardEntryType v : CibusCardEntryType.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CibusCardEntryType(int val) {
        this.val = val;
    }

    /**
     * Codes outside 1 to 3 return null, so callers of GetCardEntryType can receive null.
     */
    public static CibusCardEntryType getByCode(int val) {
        return map.get(val);
    }

}
