/*
 * Outgoing message reporting transaction status, outcome and the t9F27_crypto_info_data string.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Transaction_Completed_Resp_Msg extends Out_Msg{
    Details details;

    public class Details{
        public int trans_status;
        public int trans_outcome;
        public String t9F27_crypto_info_data;
    }

    /**
     * Creates details up front so callers can set its fields directly.
     */
    Transaction_Completed_Resp_Msg(){
        details = new Details();
    }
}
