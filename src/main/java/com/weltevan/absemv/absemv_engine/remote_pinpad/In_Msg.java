/*
 * Base of incoming messages: a numeric id, default 0, and a method name, default empty.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class In_Msg {
    public int id = 0;
    public String method = "";

}
