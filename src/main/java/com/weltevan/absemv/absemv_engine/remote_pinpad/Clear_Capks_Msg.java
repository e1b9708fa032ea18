/*
 * Incoming request with no fields beyond In_Msg's id and method.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Clear_Capks_Msg extends In_Msg {
}
