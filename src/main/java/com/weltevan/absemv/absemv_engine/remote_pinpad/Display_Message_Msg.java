/*
 * Incoming display request whose optional details carry the message text with an optional timeout
 * and self-erase flag.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Display_Message_Msg extends In_Msg {
    //    [Optional]
    Details details;

    public class Details {
        //    [Optional]
        public int timeout_sec;
        //    [Optional]
        public boolean self_erase;
        //        [Mandatory]
        public String message;
    }
}
