/*
 * Enumerates three protocols, each with a fixed int code. getByCode maps a code back through a
 * static map built from values() and returns null for an unknown code.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum PPProtocol {
    MP3(0),
    MPOS(1), 
    XPI(2);
    
    @SuppressWarnings("serial")
    static Map<Integer, PPProtocol> map = new HashMap<Integer, PPProtocol>() {{
        for (PPProtocol p : PPProtocol.values())
            put(p.val, p);
    }};

    public final int val;

    PPProtocol(int val) {
        this.val = val;
    }

    public static PPProtocol getByCode(int code) {
        return map.get(code);
    }
}
