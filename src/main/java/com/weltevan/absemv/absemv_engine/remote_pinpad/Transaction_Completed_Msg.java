/*
 * Outgoing message whose details hold issuer scripts, issuer authentication data and an
 * authorization response code, all as strings.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Transaction_Completed_Msg extends Out_Msg{
    Details details;

    public class Details{
        public String t71_issuer_script;
        public String t72_issuer_script;
        public String t91_issuer_auth_data;
        public String t8A_auth_response_code;

    }

    /**
     * details stays null here and must be assigned before its fields are set.
     */
    public Transaction_Completed_Msg(){
    }
}
