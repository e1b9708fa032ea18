/*
 * Incoming request whose content is just the inherited id and method.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Clear_Emv_Applications_Msg extends In_Msg {

}
