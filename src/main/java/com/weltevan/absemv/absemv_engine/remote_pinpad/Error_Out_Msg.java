/*
 * Outgoing error body; a fresh instance reports code 0 with an empty message.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

/************************** Outgoing Messages ************************************/
public class Error_Out_Msg {
    public int code = 0;
    public String message = "";

}
