/*
 * Multipass transaction kinds coded 1 to 7, used by MultipassTransaction both to create a native
 * transaction and to read its type back.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum MultipassTransactionType {
    MultipassTransactionType_SumTrnsaction(1),		/// When transaction has no items, this is the charge amount
    MultipassTransactionType_ItemTransaction(2),	/// Detailed transaction
    MultipassTransactionType_RefundTransaction(3),	/// Refunding a detailed transaction
    MultipassTransactionType_DeleteTransaction(4),	/// Deleting a transaction
    MultipassTransactionType_BalanceInquiry(5),
    MultipassTransactionType_RetrieveByTransactionId(6),
    MultipassTransactionType_RetrieveByVUID(7)
    ;
    static Map<Integer, MultipassTransactionType> map = new HashMap<Integer, MultipassTransactionType>();
    public final int val;

    /**
     * Returns null for 0 or any code above 7; for example 3 gives
     * MultipassTransactionType_RefundTransaction.
     */
    public static MultipassTransactionType getByCode(int val)
    {
        return map.get(val);
    }

    static
    {
        for (MultipassTransactionType type : MultipassTransactionType.values()) {
            map.put(type.val, type);
        }
    }

    MultipassTransactionType(int val)
    {
        this.val = val;
    }
}
