/*
 * Status codes, non-negative for ready states and negative for failures. getByCode looks a code up
 * in a map built at class load and returns null for unknown codes.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum SPIStatus {
	SPI_READY(0), SPI_READY_ONLINE(1), SPI_NOT_ESTABLISHED(-1), SPI_NOT_READY(
			-2), SPI_ERROR(-3);

	public final int val;
	static Map<Integer, SPIStatus> map = new HashMap<Integer, SPIStatus>();

	static {
		for (SPIStatus type : SPIStatus.values()) {
			map.put(type.val, type);
		}
	}

	private SPIStatus(int value) {
		val = value;
	}

	public static SPIStatus getByCode(int status) {
		return map.get(status);
	}
}
