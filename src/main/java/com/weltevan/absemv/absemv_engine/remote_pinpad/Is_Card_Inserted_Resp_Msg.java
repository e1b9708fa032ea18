/*
 * Outgoing reply adding one card_inserted flag to Out_Msg's id and result.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Is_Card_Inserted_Resp_Msg extends Out_Msg {
    //    [Optional]
    boolean card_inserted;
}
