/*
 * Gives each of seven processors a code from 1 to 7 and resolves codes back through a static map.
 * No constant uses code 0, so getByCode(0) returns null.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ProcessorId {
    ABS(1),
    Pelecard(2),
    Creditguard(3),
    Tranzilla(4), 
    EZCard(5),
    Arkom(6),
    Nayax(7);
    
    @SuppressWarnings("serial")
    static Map<Integer, ProcessorId> map = new HashMap<Integer, ProcessorId>() {{
        for (ProcessorId p : ProcessorId.values())
            put(p.val, p);
    }};

    public final int val;

    ProcessorId(int val) {
        this.val = val;
    }

    public static ProcessorId getByCode(int code) {
        return map.get(code);
    }
}
