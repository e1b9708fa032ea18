/*
 * Steps of an EMV card flow, coded 0 to 10 in declaration order, with getByCode mapping a raw
 * status code back to its constant.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ExtendedEMVStatus {
    EMVStatus_Idle(0),
    EMVStatus_Processing(1),
    EMVStatus_WaitForCard(2),
    EMVStatus_ReadingCard(3),
    EMVStatus_ApplicationSelection(4),
    EMVStatus_Loyalty(5),
    EMVStatus_PinCode(6),
    EMVStatus_FirstCardDecision(7),
    EMVStatus_WaitProcessorApproval(8), 	/// Waiting for authorization from the processing center
    EMVStatus_FinalCardDecision(9),
    EMVStatus_Completed(10)
    ;
    static Map<Integer, ExtendedEMVStatus> map = new HashMap<Integer, ExtendedEMVStatus>();
    public final int val;

    /**
     * Codes outside 0 to 10 return null; for example 8 gives EMVStatus_WaitProcessorApproval and
     * 11 gives null.
     */
    public static ExtendedEMVStatus getByCode(int val)
    {
        return map.get(val);
    }

    static
    {
        for (ExtendedEMVStatus type : ExtendedEMVStatus.values()) {
            map.put(type.val, type);
        }
    }

    ExtendedEMVStatus(int val)
    {
        this.val = val;
    }
}
