/*
 * Names five engine states as plain constants, with no int code or lookup.
 */
package com.weltevan.absemv.absemv_engine;

public enum AbsEmv_State
{
    IDLE_STATE,
    INIT_STATE,
    TRANS_PROCESS_STATE,
    END_OF_DAY_STATE,
    ESTABLISH_STATE
}
