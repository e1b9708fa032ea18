/*
 * Names the UDP message kinds, matched against the JSON method field.
 */
package com.weltevan.absemv.absemv_engine;

public enum UI_Methods {
    UI_METHOD_DISPLAY_DIALOG,
    UI_METHOD_ERASE_DIALOG,
    UI_METHOD_PIN_ENTRY_EVENT
}
