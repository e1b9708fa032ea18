/*
 * Maps property codes 1 to 12 to constants and back again through val.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum DcsProperty {
    DcsProperty_RetailerNumber(1),
    DcsProperty_Token(2),
    DcsProperty_NayaxSN(3),
    DcsProperty_ActivationError(4),
    DcsProperty_Parameters(5),
    DcsProperty_PaymentMethods(6),
    DcsProperty_EMVProvider(7),
    DcsProperty_CibusEnabled(8),
    DcsProperty_CibusRestaurantId(9),
    DcsProperty_CibusPosId(10),
    DcsProperty_MultipassEnabled(11),
    DcsProperty_MultipassPosId(12),
    ;

    public final int val;

    /**
     * Built by the static block that follows, which runs after all twelve constants exist, so
     * values() is complete.
     */
    static Map<Integer, DcsProperty> map = new HashMap<>();
    static {
        for (DcsProperty p : DcsProperty.values()) {
            map.put(p.val, p);
        }
    }

    DcsProperty(int val) {
        this.val = val;
    }

    /**
     * Returns null for 0 or any code above 12.
     */
    public static DcsProperty getByCode(int val) {
        return map.get(val);
    }
}
