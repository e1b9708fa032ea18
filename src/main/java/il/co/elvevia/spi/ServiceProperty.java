/*
 * Names the properties a caller can ask the native service for: Service.GetProperty sends the
 * constant's val as an int, and getByCode turns an int back into the constant.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ServiceProperty {
    ServiceProperty_TransmitTime(1),
    ServiceProperty_SystemTrace(2),
    ServiceProperty_DeviceSerial(3),
    ServiceProperty_CountryCode(4),
    ServiceProperty_Currency(5),
    ServiceProperty_DecimalPlace(6),
    ServiceProperty_AcquirerTermianlId(7),
    ServiceProperty_RavSapak(8);

    public final int val;

    static Map<Integer, ServiceProperty> map = new HashMap<Integer, ServiceProperty>();

    ServiceProperty(int val) {
        this.val = val;
    }

    static {
        for (ServiceProperty en : ServiceProperty.values()) {
            map.put(en.val, en);
        }
    }

    /**
     * Returns null for codes outside 1 to 8, including 0.
     */
    public static ServiceProperty getByCode(int val) {
        return map.get(val);
    }

}
