/*
 * Maps each service kind to a fixed int code; getByCode reverses this through a map built once at
 * class load.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ServiceID {
    ASHRAIT(0),
    DEBIT(1),
    TRANSPORTATION(2),
    NayaxVendService(3),
    NayaxEngineService(4),
    CibusService(5),
    MultipassService(6);

    public final int val;

    static Map<Integer, ServiceID> map = new HashMap<Integer, ServiceID>();

    ServiceID(int val) {
        this.val = val;
    }

    static {
        // Filled here, not in the constructor, since enum constructors cannot read non-constant
        // static fields such as map.
        for (ServiceID en : ServiceID.values()) {
            map.put(en.val, en);
        }
    }

    public static ServiceID getByCode(int val) {
        return map.get(val);
    }

}
