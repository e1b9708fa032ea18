// Stand-in for the wangpos SDK4 EMV adapter bean (wangpos.sdk4.emv.adp.DPASTermParam): keeps the values set on it; no device SDK behind it.
package wangpos.sdk4.emv.adp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name, for a test to read back.
 */
public class DPASTermParam {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setCountryCode(String value) {
        values.put("CountryCode", value);
    }

    public void setCurrencyCode(String value) {
        values.put("CurrencyCode", value);
    }

    public void setCvmReqLimit(long value) {
        values.put("CvmReqLimit", value);
    }

    public void setFloorLimit(long value) {
        values.put("FloorLimit", value);
    }

    public void setKernelId(byte value) {
        values.put("KernelId", value);
    }

    public void setTerminalCapa(String value) {
        values.put("TerminalCapa", value);
    }

    public void setTerminalType(byte value) {
        values.put("TerminalType", value);
    }

    public void setTimeOutValue(byte value) {
        values.put("TimeOutValue", value);
    }

    public void setTransLimit(long value) {
        values.put("TransLimit", value);
    }

}
