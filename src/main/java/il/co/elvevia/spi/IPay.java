package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

/**
 * Prepaid (iPay) kind passed as its val to the charge, uncharge, iPay and balance calls of
 * AshraitEMVTransaction. No kind is named anywhere in the project, so none is listed; the codes
 * belong to the native library.
 */
public enum IPay {
    ;

    static Map<Integer, IPay> map = new HashMap<>();

    static {
        for(IPay v : IPay.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private IPay(int val) {
        this.val = val;
    }

    /**
     * Returns null for an unknown code.
     */
    public static IPay getByCode(int val) {
        return map.get(val);
    }
}
