// Stand-in for the wangpos SDK4 EMV adapter bean (wangpos.sdk4.emv.adp.AmexTermParam): keeps the values set on it; no device SDK behind it.
package wangpos.sdk4.emv.adp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name, for a test to read back.
 */
public class AmexTermParam {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setCountryCode(String value) {
        values.put("CountryCode", value);
    }

    public void setCvmReqLimitDefault(long value) {
        values.put("CvmReqLimitDefault", value);
    }

    public void setEnhCLCapa(byte[] value) {
        values.put("EnhCLCapa", value);
    }

    public void setExTermCapab(String value) {
        values.put("ExTermCapab", value);
    }

    public void setFloorLimitDefault(long value) {
        values.put("FloorLimitDefault", value);
    }

    public void setKernel4ReaderCapa(byte value) {
        values.put("Kernel4ReaderCapa", value);
    }

    public void setKernelId(byte value) {
        values.put("KernelId", value);
    }

    public void setPropKernelConfig(byte[] value) {
        values.put("PropKernelConfig", value);
    }

    public void setTermCapab(int value) {
        values.put("TermCapab", value);
    }

    public void setTerminalType(byte value) {
        values.put("TerminalType", value);
    }

    public void setTransLimitDefault(long value) {
        values.put("TransLimitDefault", value);
    }

}
