/*
 * Log severity levels with codes from 0 (emergency) to 7 (debug). getByCode looks a code up in a
 * map built once at class load and returns null outside that range.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum SPILogLevel {
	SPILog_Emergency(0), SPILog_Alert(1), SPILog_Critical(2), SPILog_Error(3), SPILog_Warning(
			4), SPILog_Notice(5), SPILog_Info(6), SPILog_Debug(7);

	public final int val;
	static Map<Integer, SPILogLevel> map = new HashMap<Integer, SPILogLevel>();

	static {
		for (SPILogLevel type : SPILogLevel.values()) {
			map.put(type.val, type);
		}
	}

	private SPILogLevel(int value) {
		val = value;
	}

	public static SPILogLevel getByCode(int status) {
		return map.get(status);
	}
}
