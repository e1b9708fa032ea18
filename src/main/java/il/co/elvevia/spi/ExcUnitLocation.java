package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ExcUnitLocation {
    SPIEXCUNIT_THISINT(0),	/// Excecution unit on this device
    SPIEXCUNIT_IPINT(1),	/// Excecution unit on a different device in the iot ip protocol
    SPIEXCUNIT_SERIALINT(2),	/// Excecution unit on a different device on the machine on the serial bus
    /**
     * The none marker is 99, not the next free number, so getByCode(3) returns null.
     */
    SPIEXCUNIT_NONE(99),		/// no excecution unit
    ;
    static Map<Integer, ExcUnitLocation> map = new HashMap<Integer, ExcUnitLocation>();
    public final int val;

    public static ExcUnitLocation getByCode(int val)
    {
        return map.get(val);
    }

    static
    {
        for (ExcUnitLocation type : ExcUnitLocation.values()) {
            map.put(type.val, type);
        }
    }

    ExcUnitLocation(int val)
    {
        this.val = val;
    }
}
