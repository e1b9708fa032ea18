// Stand-in for the wangpos SDK4 EMV binder bean (sdk4.wangpos.libemvbinder.CAPK): keeps the values set on it; no device SDK behind it.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name; toByteArray gives them as text, for
 * a test to read back.
 */
public class CAPK {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CAPK(Context context) {
    }

    public void setRID(String value) {
        values.put("RID", value);
    }

    public void setKeyID(String value) {
        values.put("KeyID", value);
    }

    public void setHashInd(String value) {
        values.put("HashInd", value);
    }

    public void setArithInd(String value) {
        values.put("ArithInd", value);
    }

    public void setModul(String value) {
        values.put("Modul", value);
    }

    public void setExponent(String value) {
        values.put("Exponent", value);
    }

    public void setExpDate(String value) {
        values.put("ExpDate", value);
    }

    public void setCheckSum(String value) {
        values.put("CheckSum", value);
    }

    public String getKeyID() {
        return (String) values.get("KeyID");
    }

    public byte[] toByteArray() {
        return values.toString().getBytes(StandardCharsets.UTF_8);
    }

}
