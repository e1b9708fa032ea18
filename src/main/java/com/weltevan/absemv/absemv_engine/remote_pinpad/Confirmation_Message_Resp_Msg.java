package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Confirmation_Message_Resp_Msg extends Out_Msg {
    //    [Optional]
    int response;  // 0 for timeout, 1 for yes, 2 for no.
}
