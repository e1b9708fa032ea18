/*
 * Credit terms under the sparse codes 1, 2, 3, 6 and 8. by_code returns null for the gaps, so
 * by_code(4) is null while by_code(6) is CT_CREDIT_FIXED.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum	Credit_Terms
{
	CT_REGULAR(1),CT_ISRACARD_VISA_MAOF_30(2),CT_IMMIDIATE(3),CT_CREDIT_FIXED(6),CT_PAYMENTS(8);

	private static final Map<Integer,Credit_Terms> by_code = new HashMap<>();
	static {for(Credit_Terms v : Credit_Terms.values()){by_code.put(v.code, v);}}

	public final int code;

	Credit_Terms(int code){this.code = code;}

	public static Credit_Terms by_code(int code){return by_code.get(code);}
}
