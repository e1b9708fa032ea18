/*
 * Codes 0 to 12 with one constant each, mapped back by getByCode through a table filled at class
 * load.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum Manpik {
	Manpik_Tourist(0),
	Manpik_Isracard(1),
	Manpik_CAL(2),
	Manpik_3(3),
	Manpik_4(4),
	Manpik_5(5),
	Manpik_LeumiCard(6),
	Manpik_7(7),
	Manpik_8(8),
	Manpik_9(9),
	Manpik_10(10),
	Manpik_11(11),
	Manpik_12(12);

	static Map<Integer, Manpik> map = new HashMap<Integer, Manpik>();
	public final int val;
    /**
     * Returns null for negative codes or codes above 12.
     */
    public static Manpik getByCode(int val)
    {
    	return map.get(val);
    }
	static
	{
		for (Manpik type : Manpik.values()) {
			map.put(type.val, type);
		}
	}
	
	Manpik(int val)
	{
		this.val = val;
	}
}
