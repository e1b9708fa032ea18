/*
 * Maps activation mode codes 1 and 2 to constants, filling the lookup map once when the class
 * loads.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum DcsActivationMode {
    DcsActivationMode_FullActivation(1),
    DcsActivationMode_TokenOnly(2),
    ;

    static Map<Integer, DcsActivationMode> map = new HashMap<>();

    static {
        for(DcsActivationMode v : DcsActivationMode.values())
            map.put(v.val, v);
    }

    public final int val;

    private DcsActivationMode(int value) {
        this.val = value;
    }

    /**
     * Returns null for any other code, including 0.
     */
    public static DcsActivationMode getByCode(int val) {
        return map.get(val);
    }
}
