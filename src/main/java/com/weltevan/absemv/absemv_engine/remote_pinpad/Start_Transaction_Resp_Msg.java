/*
 * Outgoing reply that copies selected transaction results from Start_Transaction_Resp_Params into
 * its own details.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import com.weltevan.absemv.absemv_engine.Start_Transaction_Resp_Params;

public class Start_Transaction_Resp_Msg extends Out_Msg{
    public Details details;

    /**
     * Subclasses the params type, so it has the same fields.
     */
    public class Details extends Start_Transaction_Resp_Params{}

    /**
     * Copies seven fields one by one; any field not listed here keeps its default in the reply.
     */
    public Start_Transaction_Resp_Msg(Start_Transaction_Resp_Params params){
        details = new Details();
        details.card_entry_method = params.card_entry_method;
        details.fallback = params.fallback;
        details.t57_track2_data = params.t57_track2_data;
        details.t82_aip = params.t82_aip;
        details.selected_application = params.selected_application;
        details.trans_outcome = params.trans_outcome;
        details.trans_status = params.trans_status;
    }
}
