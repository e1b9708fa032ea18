/*
 * Two-state end-of-day flag, 0 for not completed and 1 for completed, with getByCode turning a raw
 * code back into a constant.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum EndOfDayStatus {
    EndOfDay_NotCompleted(0),
    EndOfDay_Completed(1);
    static Map<Integer, EndOfDayStatus> map = new HashMap<Integer, EndOfDayStatus>();
    public final int val;

    /**
     * Any other code returns null.
     */
    public static EndOfDayStatus getByCode(int val)
    {
        return map.get(val);
    }

    static
    {
        for (EndOfDayStatus type : EndOfDayStatus.values()) {
            map.put(type.val, type);
        }
    }

    EndOfDayStatus(int val)
    {
        this.val = val;
    }
}
