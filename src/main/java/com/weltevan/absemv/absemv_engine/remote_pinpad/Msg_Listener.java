/*
 * Callback through which a received message is handed on as a string.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public interface Msg_Listener {
    public void on_msg(String msg);
}
