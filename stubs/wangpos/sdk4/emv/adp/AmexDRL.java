// Stand-in for the wangpos SDK4 EMV adapter bean (wangpos.sdk4.emv.adp.AmexDRL): keeps the values set on it; no device SDK behind it.
package wangpos.sdk4.emv.adp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name, for a test to read back.
 */
public class AmexDRL {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setId(byte value) {
        values.put("Id", value);
    }

    public void setCvmReqLimiDRL(long value) {
        values.put("CvmReqLimiDRL", value);
    }

    public void setFloorLimitDRL(long value) {
        values.put("FloorLimitDRL", value);
    }

    public void setTransLimitDRL(long value) {
        values.put("TransLimitDRL", value);
    }

}
