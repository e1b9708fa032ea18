/*
 * Holds the single Cibus report type, code 1, which CibusReport passes to native creation as val.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CibusReportType {
    CibusReportType_Companies(1),;

    static Map<Integer, CibusReportType> map = new HashMap<>();

    static {
        for(CibusReportType v : CibusReportType.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CibusReportType(int val) {
        this.val = val;
    }

    /**
     * Any code other than 1 returns null.
     */
    public static CibusReportType getByCode(int val) {
        return map.get(val);
    }
}
