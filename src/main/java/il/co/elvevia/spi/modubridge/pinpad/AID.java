package il.co.elvevia.spi.modubridge.pinpad;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One EMV application: its AID as hex (for example "A0000000031010") and its parameters keyed by
 * hex EMV tag, such as 9F1B floor limit, DF91 to DF93 TACs or 9F12 application name.
 */
public class AID implements Serializable {
    private String id;

    private Map<String, String> keyValueAidMap = new HashMap<>();

    /**
     * The map is copied, so later changes to the caller's map are not seen here.
     */
    public AID(String id, Map<String, String> keyValueAidMap) {
        this.id = id;
        this.keyValueAidMap.putAll(keyValueAidMap);
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getKeyValueAidMap() {
        return keyValueAidMap;
    }
}
