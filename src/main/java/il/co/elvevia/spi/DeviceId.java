/*
 * Maps device codes 0 and 1 to ModularityDevice and VPOSTouch, and gives each constant its code
 * through val.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum DeviceId {
    ModularityDevice(0),
    VPOSTouch(1),

    ;

    public final int val;

    private DeviceId(int val) {
        this.val = val;
    }

    /**
     * Any other code returns null.
     */
    public static DeviceId getByCode(int val) {
        return map.get(val);
    }

    static Map<Integer, DeviceId> map = new HashMap<>();

    static {
        for(DeviceId p : DeviceId.values()) {
            map.put(p.val, p);
        }
    }
}
