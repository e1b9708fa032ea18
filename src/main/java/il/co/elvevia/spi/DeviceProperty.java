/*
 * Maps device property codes to constants and back: each constant keeps its code in val, and
 * getByCode reads a table filled at class load.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum DeviceProperty {
    DeviceProperty_SN(1),		/// Serial number
    DeviceProperty_NayaxSN(2),	/// Nayax's serial numbeer
    DeviceProperty_AppVersion(3),	/// Installed ashrait application version
    ;
    static Map<Integer, DeviceProperty> map = new HashMap<Integer, DeviceProperty>();
    public final int val;

    /**
     * Returns null for codes without a constant, such as 0 or 4.
     */
    public static DeviceProperty getByCode(int val)
    {
        return map.get(val);
    }

    static
    {
        for (DeviceProperty type : DeviceProperty.values()) {
            map.put(type.val, type);
        }
    }

    DeviceProperty(int val)
    {
        this.val = val;
    }
}
