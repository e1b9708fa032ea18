/*
 * Names report kinds by int codes 0 to 5; the static block fills a code-to-constant map once all
 * constants exist.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Report_Type
{
    SERVICE_STATUS_REPORT         (0),
    END_OF_DAY_REPORT             (1),
    ACCM_REPORT                   (2),
    PARAM_REPORT                  (3),
    QUERY_TRANSACTIONS_REPORT     (4),
    QUERY_REPORTS_REPORT          (5);


    private static final Map<Integer, Report_Type> by_code = new HashMap<Integer, Report_Type>();
    static {
        Report_Type[] all_values = Report_Type.values();
        for (Report_Type value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Report_Type(int code)
    {
        this.code = code;
    }
    /**
     * by_code(1) gives END_OF_DAY_REPORT; codes outside 0 to 5 give null.
     */
    static public Report_Type by_code(int code)
    {
        return by_code.get(code);
    }
}
