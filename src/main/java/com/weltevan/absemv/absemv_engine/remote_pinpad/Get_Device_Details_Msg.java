/*
 * Incoming request with only the id and method inherited from In_Msg.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Get_Device_Details_Msg extends In_Msg {
	
}
