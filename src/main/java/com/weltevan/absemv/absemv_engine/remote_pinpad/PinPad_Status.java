/*
 * The two states a pinpad can report: idle or in a transaction.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public enum PinPad_Status {
    PINPAD_STAT_IDLE,
    PINPAD_STAT_IN_TRANSACTION
}
