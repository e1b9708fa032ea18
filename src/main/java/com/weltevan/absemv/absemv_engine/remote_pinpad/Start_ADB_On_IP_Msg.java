/*
 * Incoming message with no fields; its type alone carries the request.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Start_ADB_On_IP_Msg extends In_Msg {
    public Start_ADB_On_IP_Msg(){}
}
