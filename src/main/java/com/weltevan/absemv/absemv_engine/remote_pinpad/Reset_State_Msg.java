/*
 * Reset_State parses into this empty subclass, reading only inherited In_Msg fields.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Reset_State_Msg extends In_Msg {
}
