/*
 * Defines the single measurement unit, code 0, with a static table that turns an int code back
 * into the constant; any other code maps to null.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum UnitOfMeasurement {
    Measurement_Item(0);

    public final int val;

    static Map<Integer, UnitOfMeasurement> map = new HashMap<Integer, UnitOfMeasurement>();

    UnitOfMeasurement(int val) {
        this.val = val;
    }

    static {
        for (UnitOfMeasurement en : UnitOfMeasurement.values()) {
            map.put(en.val, en);
        }
    }

    public static UnitOfMeasurement getByCode(int val) {
        return map.get(val);
    }

}
