/*
 * Incoming request carrying only the id and method inherited from In_Msg.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Clear_Contactless_Applications_Msg extends In_Msg {
	
}
