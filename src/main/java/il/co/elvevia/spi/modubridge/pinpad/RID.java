package il.co.elvevia.spi.modubridge.pinpad;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One certificate authority public key of a registered application provider: the RID as ten hex
 * characters and the key data keyed by hex tag (9F22 index, 92 modulus, 9F32 exponent, DFB1 hash,
 * DFB2 expiry date).
 */
public class RID implements Serializable {
    private String rid;

    private Map<String, String> keyValueRidMap = new HashMap<>();

    /**
     * The map is copied, so later changes to the caller's map are not seen here.
     */
    public RID(String rid, Map<String, String> keyValueRidMap) {
        this.rid = rid;
        this.keyValueRidMap.putAll(keyValueRidMap);
    }

    public String getRid() {
        return rid;
    }

    public Map<String, String> getKeyValueRidMap() {
        return keyValueRidMap;
    }
}
