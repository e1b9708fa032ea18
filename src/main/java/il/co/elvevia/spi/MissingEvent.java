/*
 * Codes 0 to 3, one constant each, with getByCode turning a raw code into its constant and
 * returning null for any other code.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum  MissingEvent {

    None(0),
    AuthorizationNumber(1),
    AVSDeatils(2),
    Unknown(3);

    static Map<Integer, MissingEvent> map = new HashMap<Integer, MissingEvent>();
    public final int val;

    MissingEvent(int val)
    {
        this.val = val;
    }

    public static MissingEvent getByCode(int val)
    {
        return map.get(val);
    }
    /**
     * Declared after the constructor, yet it runs only once all four constants exist, since enum
     * constants are built first.
     */
    static
    {
        for (MissingEvent type : MissingEvent.values()) {
            map.put(type.val, type);
        }
    }
}
