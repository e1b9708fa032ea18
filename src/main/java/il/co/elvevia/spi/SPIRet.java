package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

/**
 * Result code of an SPI call. SPI_SUCCESS is the code the native calls return on success;
 * SPI_RESERVED_ID is returned on the Java side by Service.AddPinpad for the reserved built-in
 * pinpad id.
 */
public enum SPIRet {
	SPI_SUCCESS(0), SPI_RESERVED_ID(-100);

	public final int val;
	static Map<Integer, SPIRet> map = new HashMap<Integer, SPIRet>();

	static {
		for (SPIRet type : SPIRet.values()) {
			map.put(type.val, type);
		}
	}

	private SPIRet(int value) {
		val = value;
	}

	/**
	 * Returns null for an unknown code.
	 */
	public static SPIRet getByCode(int status) {
		return map.get(status);
	}
}
