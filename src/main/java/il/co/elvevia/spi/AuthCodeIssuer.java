/*
 * Maps the integer codes that report who approved or declined an authorization to enum constants,
 * and back again through val.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum AuthCodeIssuer {
    AuthCodeIssuer_Unauthorized(0),
    AuthCodeIssuer_ApprovedByIssuer(1),
    AuthCodeIssuer_DeclinedByIssuer(2),
    AuthCodeIssuer_ApprovedByAbsSTIP(3),
    AuthCodeIssuer_DeclinedByAbsSTIP(4),
    AuthCodeIssuer_ApprovedByVoice(5),
    AuthCodeIssuer_DeclinedByVoice(6),
    AuthCodeIssuer_ApprovedByIssuerPreAuth(7),
    AuthCodeIssuer_ApprovedByCard(8),
    ;

    static Map<Integer, AuthCodeIssuer> map = new HashMap<>();

    static {
        for(AuthCodeIssuer v : AuthCodeIssuer.values()) {
            map.put(v.val, v);
        }
    }

    public final int val;

    private AuthCodeIssuer(int val) {
        this.val = val;
    }

    /**
     * Looks the code up in map, which the static block fills once; a code outside 0 to 8, such as
     * 9, returns null.
     */
    public static AuthCodeIssuer getByCode(int val) {
        return map.get(val);
    }

}
