/*
 * Maps the codes 0, 1 and 2 to three payment-link constants and back. getByCode returns null for
 * any other code, such as 3, because HashMap.get finds no key.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum PaymentLinked {
    ToNone (0),
    ToCPI (1),
    ToDollar (2);
    
    @SuppressWarnings("serial")
    static Map<Integer, PaymentLinked> map = new HashMap<Integer, PaymentLinked>() {{
        for (PaymentLinked p : PaymentLinked.values())
            put(p.val, p);
    }};

    public final int val;

    PaymentLinked(int val) {
        this.val = val;
    }

    public static PaymentLinked getByCode(int code) {
        return map.get(code);
    }
}
