/*
 * Incoming menu request. Its details, when present, hold the option texts plus an optional title,
 * timeout and self-erase flag.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import java.util.ArrayList;

public class Display_Menu_Msg extends In_Msg {
    //    [Optional]
    Details details;

    public class Details {
        //    [Optional]
        public int timeout_sec;
        //    [Optional]
        public boolean self_erase;
        //    [Optional]
        public String title;
        //        [Mandatory]
        ArrayList<String> options;
    }
}
