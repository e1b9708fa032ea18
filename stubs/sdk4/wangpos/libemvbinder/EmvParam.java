// Stand-in for the wangpos SDK4 EMV binder bean (sdk4.wangpos.libemvbinder.EmvParam): keeps the values set on it; no device SDK behind it.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name; toByteArray gives them as text, for
 * a test to read back.
 */
public class EmvParam {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public EmvParam(Context context) {
    }

    public void setCountryCode(String value) {
        values.put("CountryCode", value);
    }

    public void setDRLSupportFlag(String value) {
        values.put("DRLSupportFlag", value);
    }

    public void setExTermCapab(String value) {
        values.put("ExTermCapab", value);
    }

    public void setForceOnline(int value) {
        values.put("ForceOnline", value);
    }

    public void setTermCapab(int value) {
        values.put("TermCapab", value);
    }

    public void setTermTransQuali(String value) {
        values.put("TermTransQuali", value);
    }

    public void setTerminalType(int value) {
        values.put("TerminalType", value);
    }

    public void setTransCurrCode(String value) {
        values.put("TransCurrCode", value);
    }

    public void setTransCurrExp(String value) {
        values.put("TransCurrExp", value);
    }

    public void setTransType(int value) {
        values.put("TransType", value);
    }

    public void setTransType9C(String value) {
        values.put("TransType9C", value);
    }

    public byte[] toByteArray() {
        return values.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Takes the parameters read back from the core; the stand-in keeps them as they are.
     */
    public void parseByteArray(byte[] data) {
        values.put("raw", data);
    }

}
