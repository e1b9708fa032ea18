/*
 * Numbers Z report output formats 0 to 3 and converts a code back to its constant; getByCode
 * returns null for any code outside that range.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ZReportFormat {  ZReport_Narrow(0),
    ZReport_Medium(1),
    ZReport_Wide(2),
    ZReport_XML(3);

    public final int val;

    static Map<Integer, ZReportFormat> map = new HashMap<Integer, ZReportFormat>();

    ZReportFormat(int val) {
        this.val = val;
    }

    static {
        for (ZReportFormat en : ZReportFormat.values()) {
            map.put(en.val, en);
        }
    }

    public static ZReportFormat getByCode(int val) {
        return map.get(val);
    }
}
