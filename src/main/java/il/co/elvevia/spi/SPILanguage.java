/*
 * Maps the numeric language codes 1 to 3 to constants; getByCode uses a map filled at class load
 * and returns null for any other code.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum SPILanguage {
	SPILanguage_Hebrew(1), SPILanguage_English(2), SPILanguage_Generic(3);

	public final int val;
	static Map<Integer, SPILanguage> map = new HashMap<Integer, SPILanguage>();

	static {
		for (SPILanguage type : SPILanguage.values()) {
			map.put(type.val, type);
		}
	}

	private SPILanguage(int value) {
		val = value;
	}

	public static SPILanguage getByCode(int status) {
		return map.get(status);
	}
}
