/*
 * Lists report kinds with codes 0 to 7 plus BASE at 99. Report's constructor sends val to the
 * native side, and getByCode returns null for a gap such as 8.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ReportType {
	X(0),
	Z(1),
	ACCM_REPORT(2),
	PARAM_REPORT(3),
	QUERY_TRANSACTIONS_REPORT(4),
	QUERY_REPORTS_REPORT(5),
	MINI_SETTLEMENT_REPORT(6),
	QUERY_PRE_AUTH_TRANSACTIONS_REPORT(7),
	BASE(99);

	@SuppressWarnings("serial")
	static Map<Integer, ReportType> map = new HashMap<Integer, ReportType>() {
		{
			for (ReportType p : ReportType.values())
				put(p.val, p);
		}
	};

	public final int val;

	ReportType(int val) {
		this.val = val;
	}

	public static ReportType getByCode(int code) {
		return map.get(code);
	}
}
