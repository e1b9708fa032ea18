/*
 * Maps credit term codes 1, 2, 3, 6 and 8 to constants through a map built after all constants
 * exist.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum CreditTerms {
    CT_Regular(1),
    CT_IsracreditVisaMaofVisa30(2),
    CT_Immidiate(3),
    CT_CreditFixed(6),
    CT_Payments(8),
    ;

    public final int val;

    private CreditTerms(int val) {
        this.val = val;
    }

    /**
     * Codes with no constant, such as 4, 5 or 7, return null.
     */
    public static CreditTerms getByCode(int val) {
        return map.get(val);
    }

    static Map<Integer, CreditTerms> map = new HashMap<>();

    static {
        for(CreditTerms cc : CreditTerms.values()) {
            map.put(cc.val, cc);
        }
    }

}
