/*
 * Base of outgoing messages: an id, default 0, and a result flag that starts false.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Out_Msg {
    public int id = 0;
    public boolean result = false;
}
