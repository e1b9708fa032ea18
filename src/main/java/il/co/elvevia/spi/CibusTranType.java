/*
 * Maps Cibus transaction kinds, codes 1 to 5, to constants; CibusTransaction sends val at creation
 * and resolves the native result with getByCode.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CibusTranType {
    CibusTranType_AddOrder(1),
    CibusTranType_CancelOrder(2),
    CibusTranType_BalanceInquiry(3),
    CibusTranType_RetrieveByOrderId(4),
    CibusTranType_RetrieveByVUID(5),;

    static Map<Integer, CibusTranType> map = new HashMap<>();

    static {
        for(CibusTranType v : CibusTranType.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private CibusTranType(int val) {
        this.val = val;
    }

    /**
     * Returns null for codes outside 1 to 5, for example 0 or 6.
     */
    public static CibusTranType getByCode(int val) {
        return map.get(val);
    }
}
