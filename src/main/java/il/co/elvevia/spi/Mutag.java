/*
 * Codes 0 to 8, one constant each, with getByCode turning a raw code back into its constant.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum Mutag {
	Mutag_PL(0),
	Mutag_Mastercard(1),
	Mutag_Visa(2),
	Mutag_Diners(3),
	Mutag_Amex(4),
	Mutag_Isracard(5),
	Mutag_JCB(6),
	Mutag_Discover(7),
	Mutag_Maestro(8),
	;
	static Map<Integer, Mutag> map = new HashMap<Integer, Mutag>();
	public final int val;

	/**
	 * Returns null for negative codes or codes above 8.
	 */
	public static Mutag getByCode(int val)
	{
		return map.get(val);
	}
	static
	{
		for (Mutag type : Mutag.values()) {
			map.put(type.val, type);
		}
	}
	
	Mutag(int val)
	{
		this.val = val;
	}
}
