// Stand-in for the wangpos SDK4 EMV binder bean (sdk4.wangpos.libemvbinder.DPASCapk): keeps the values set on it; no device SDK behind it.
package sdk4.wangpos.libemvbinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name, for a test to read back.
 */
public class DPASCapk {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setCheckSum(String value) {
        values.put("CheckSum", value);
    }

    public void setExponent(String value) {
        values.put("Exponent", value);
    }

    public void setKeyID(String value) {
        values.put("KeyID", value);
    }

    public void setModul(String value) {
        values.put("Modul", value);
    }

    public void setModulusLen(int value) {
        values.put("ModulusLen", value);
    }

    public void setRid(String value) {
        values.put("Rid", value);
    }

}
