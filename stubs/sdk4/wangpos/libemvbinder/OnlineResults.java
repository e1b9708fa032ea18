// Stand-in for the wangpos SDK4 EMV binder bean (sdk4.wangpos.libemvbinder.OnlineResults): keeps the values set on it; no device SDK behind it.
package sdk4.wangpos.libemvbinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name, for a test to read back.
 */
public class OnlineResults {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setAuthorizationData(String value) {
        values.put("AuthorizationData", value);
    }

    public void setAuthorizationResponseCode(String value) {
        values.put("AuthorizationResponseCode", value);
    }

    public void setExecuteResult(String value) {
        values.put("ExecuteResult", value);
    }

    public void setScript(String value) {
        values.put("Script", value);
    }

}
