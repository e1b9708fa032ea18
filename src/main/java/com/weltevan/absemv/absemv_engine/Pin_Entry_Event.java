/*
 * Names the PIN entry events by int codes 0 to 4, the type passed to IUI_Listener.pin_entry_event,
 * with a static map for code-to-constant lookup.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Pin_Entry_Event
{
    PIN_ENTRY_COMPLETED  (0),
    PIN_ENTRY_FAIL       (1),
    PIN_ENTRY_CANCEL     (2),
    PIN_ENTRY_DIGIT      (3),
    PIN_ENTRY_CLEAR      (4);


    private static final Map<Integer, Pin_Entry_Event> by_code = new HashMap<Integer, Pin_Entry_Event>();
    static {
        Pin_Entry_Event[] all_values = Pin_Entry_Event.values();
        for (Pin_Entry_Event value : all_values) {
            by_code.put(value.code, value);
        }
    }
    public final int code;
    Pin_Entry_Event(int code)
    {
        this.code = code;
    }
    /**
     * Returns null for codes outside 0 to 4.
     */
    static public Pin_Entry_Event by_code(int code)
    {
        return by_code.get(code);
    }
}
