/*
 * Outgoing transaction reply whose details object, created with the message, holds integer
 * trans_status and trans_outcome values.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Process_Transaction_Resp_Msg  extends Out_Msg {

    public class Details {
        public int trans_status;
        public int trans_outcome;
    }

    Details details = new Details();

    Process_Transaction_Resp_Msg() {}


}
