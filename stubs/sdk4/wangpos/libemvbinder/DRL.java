// Stand-in for the wangpos SDK4 EMV binder bean (sdk4.wangpos.libemvbinder.DRL): keeps the values set on it; no device SDK behind it.
package sdk4.wangpos.libemvbinder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name; toByteArray gives them as text, for
 * a test to read back.
 */
public class DRL {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setmPID(String value) {
        values.put("mPID", value);
    }

    public void setmPIDLen(String value) {
        values.put("mPIDLen", value);
    }

    public void setmEnableFlag(String value) {
        values.put("mEnableFlag", value);
    }

    public void setmAmtZeroCheckFlag(String value) {
        values.put("mAmtZeroCheckFlag", value);
    }

    public void setmRCTLCheckFlag(String value) {
        values.put("mRCTLCheckFlag", value);
    }

    public void setmPaywaveCVMLimit(String value) {
        values.put("mPaywaveCVMLimit", value);
    }

    public void setmCVMlimitCheckFlag(String value) {
        values.put("mCVMlimitCheckFlag", value);
    }

    public void setmPaywaveFloorLimit(String value) {
        values.put("mPaywaveFloorLimit", value);
    }

    public void setmFloorLimitCheckFlag(String value) {
        values.put("mFloorLimitCheckFlag", value);
    }

    public byte[] toByteArray() {
        return values.toString().getBytes(StandardCharsets.UTF_8);
    }

}
