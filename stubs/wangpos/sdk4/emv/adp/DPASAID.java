// Stand-in for the wangpos SDK4 EMV adapter bean (wangpos.sdk4.emv.adp.DPASAID): keeps the values set on it; no device SDK behind it.
package wangpos.sdk4.emv.adp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name, for a test to read back.
 */
public class DPASAID {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setAid(String value) {
        values.put("Aid", value);
    }

    public void setTACDefault(String value) {
        values.put("TACDefault", value);
    }

    public void setTACDenial(String value) {
        values.put("TACDenial", value);
    }

    public void setTACOnline(String value) {
        values.put("TACOnline", value);
    }

    public void setTransType(String value) {
        values.put("TransType", value);
    }

}
