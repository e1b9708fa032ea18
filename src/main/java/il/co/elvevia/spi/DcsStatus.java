/*
 * Maps activation status codes 0 to 2 to constants, and code 0 gives DcsStatus_NotActivated, not
 * null.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum DcsStatus {
    DcsStatus_NotActivated(0),
    DcsStatus_Activated(1),
    DcsStatus_TokenOnly(2),
    ;

    public final int val;

    private DcsStatus(int val) {
        this.val = val;
    }

    /**
     * Codes outside 0 to 2 return null.
     */
    public static DcsStatus getByCode(int val) {
        return map.get(val);
    }

    static Map<Integer, DcsStatus> map = new HashMap<>();;

    static {
        for(DcsStatus c : DcsStatus.values()) {
            map.put(c.val, c);
        }
    }


}
