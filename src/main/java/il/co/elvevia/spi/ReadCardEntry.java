/*
 * Names two read sources, MSR as 0 and MIFARE as 1, whose codes decode the int that
 * ReadCardData.GetReadCardEntry returns. getByCode returns null for any other code.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ReadCardEntry {
    MSR (0),
    MIFARE (1);
    
    @SuppressWarnings("serial")
    static Map<Integer, ReadCardEntry> map = new HashMap<Integer, ReadCardEntry>() {{
        for (ReadCardEntry p : ReadCardEntry.values())
            put(p.val, p);
    }};

    public final int val;

    ReadCardEntry(int val) {
        this.val = val;
    }

    public static ReadCardEntry getByCode(int code) {
        return map.get(code);
    }
}
