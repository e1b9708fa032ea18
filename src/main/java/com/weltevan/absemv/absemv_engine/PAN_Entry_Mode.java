/*
 * Gives each entry mode an int code and keeps a static map, filled at class load, from code to
 * constant for by_code.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum PAN_Entry_Mode
{
    /**
     * A leading zero makes a Java literal octal, so 00, 04, 05, 06 and 07 still equal 0, 4, 5, 6
     * and 7; a code written as 08 would not compile.
     */
    PAN_ENTRY_MAGNETIC              (00),
    PAN_ENTRY_MAGNETIC_CONTACTLESS  (04),
    PAN_ENTRY_EMV_CONTACTLESS       (05),
    PAN_ENTRY_Mobile_MAGNETIC_CONTACTLESS  (06),
    PAN_ENTRY_EMV_MOBILE_CONTACTLESS       (07),
    PAN_ENTRY_PHONE_NUM             (10),
    PAN_ENTRY_RFU                   (11),
    PAN_ENTRY_EMV_CONTACT           (40),
    PAN_ENTRY_PHONE                 (50),
    PAN_ENTRY_SIGNATRE_ONLY         (51),
    PAN_ENTRY_INTERNET              (52),
    PAN_ENTRY_FALLBACK              (80),
    PAN_ENTRY_EMPTY_CANDIDATE_LIST  (81),
    PAN_ENTRY_Empty                 (99);



    private static final Map<Integer, PAN_Entry_Mode> by_code = new HashMap<Integer, PAN_Entry_Mode>();
    static {
        PAN_Entry_Mode[] all_values = PAN_Entry_Mode.values();
        for (PAN_Entry_Mode value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    PAN_Entry_Mode(int code)
    {
        this.code = code;
    }
    /**
     * Returns null for unlisted codes such as 1 or 41.
     */
    static public PAN_Entry_Mode by_code(int code)
    {
        return by_code.get(code);
    }
}
