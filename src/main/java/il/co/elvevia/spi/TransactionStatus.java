/*
 * Lists the stages a transaction can report, codes 0 to 5, and converts an int code back to its
 * constant through a table filled when the class loads.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum TransactionStatus {
    Tran_NotCompleted(0),
    Tran_Phase1Now(1),
    Tran_AuthoriztionNumber(2),
    Tran_CVV(3),
    Tran_CardHolderId(4),
    Tran_Completed(5);

    public final int val;

    static Map<Integer, TransactionStatus> map = new HashMap<Integer, TransactionStatus>();

    TransactionStatus(int val) {
        this.val = val;
    }

    static {
        for (TransactionStatus en : TransactionStatus.values()) {
            map.put(en.val, en);
        }
    }

    /**
     * Returns null for unknown codes.
     */
    public static TransactionStatus getByCode(int val) {
        return map.get(val);
    }
}
