/*
 * Incoming transaction request whose optional details carry an ashrait_decision value and the
 * force-online, blocked-list, above-limit and random-selection flags.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Process_Transaction_Msg extends In_Msg {
//    [Optional]
    Details details;

    public class Details {
//        [Optional]
        public int ashrait_decision;
//        [Optional]
        public boolean force_online;
//        [Optional]
        public boolean in_blocked_list;
//          [Optional]
        public boolean above_limit;

//          [Optional]
        public boolean random_selection;
    }


}
