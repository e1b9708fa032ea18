/*
 * EMV processing statuses, numbered 0 to 10 in the order they are listed, from EMVSTAT_IDLE to
 * EMVSTAT_COMPLETED. by_code turns a raw int back into its status and returns null for anything
 * outside that range, such as 11.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum EMV_Status
{
    EMVSTAT_IDLE(0),
    EMVSTAT_PROCESSING(1),
    EMVSTAT_WAIT_FOR_CARD(2),
    EMVSTAT_READING_CARD(3),
    EMVSTAT_APPLICAION_SELECTION(4),
    EMVSTAT_LOYALTY(5),
    EMVSTAT_PIN_CODE(6),
    EMVSTAT_FIRST_CARD_DECISION(7),
    EMVSTAT_WAITING_PROCESSOR_APPROVAL(8),
    EMVSTAT_FINAL_CARD_DECISION(9),
    EMVSTAT_COMPLETED(10);

    private static final Map<Integer,EMV_Status> by_code = new HashMap<>();
    static {for(EMV_Status v : EMV_Status.values()){by_code.put(v.code, v);}}

    public final int code;
    EMV_Status(int code){this.code = code;}

    public static EMV_Status by_code(int code){return by_code.get(code);}

}
