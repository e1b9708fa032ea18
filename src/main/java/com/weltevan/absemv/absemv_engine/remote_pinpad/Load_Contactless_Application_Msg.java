package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Load_Contactless_Application_Msg extends In_Msg{
//    [Optional]
    Details details;
    public static class Details {
        //    [Mandatory]
        public String AID;
        //    HEX
//    [Mandatory]
        public int app_version;
        //    HEX
//    [Mandatory]
        public int contactless_transaction_limit;
        //    [Mandatory]
        public int offline_floor_limit;
        //    HEX
//    [Mandatory]
        public String TAC_default;
        //    HEX
//    [Mandatory]
        public String TAC_online;
        //    HEX
//    [Mandatory]
        public String TAC_denial;
        //    Optional (may be empty)
//    Terminal's name
//    [Optional]
        public String name;

        //    [Mandatory]
        public int CVM_required_limit;

        //    [Optional]
        public int mobile_device_transaction_limit = 999999;
//        [Optional]
        public int contactless_ODCV_limit = 999999;
    }
}
