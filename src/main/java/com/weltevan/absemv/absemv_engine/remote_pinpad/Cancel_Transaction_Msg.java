package com.weltevan.absemv.absemv_engine.remote_pinpad;

/************************ Incoming Messages *************************/

public class Cancel_Transaction_Msg extends In_Msg {
}
