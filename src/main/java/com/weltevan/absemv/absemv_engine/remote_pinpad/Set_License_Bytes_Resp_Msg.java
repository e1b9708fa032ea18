/*
 * Outgoing reply to a license-bytes request, holding one integer response code.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Set_License_Bytes_Resp_Msg extends Out_Msg{
    public int response;

    public Set_License_Bytes_Resp_Msg(){}
}
