package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Load_Emv_Application_Msg extends In_Msg {
//    [Optional]
    Details details;

    public class Details {
//        [Mandatory]
        public String AID;

        public int app_version;

//    [Optional]
        public String default_DDOL;

//        [Optional]
        public String default_TDOL;

//    [Optional]
        public boolean enable_partial_selection;
//    HEX
//    [Mandatory]

        public int floorLimit;

        //    HEX
//    [Mandatory]
        public int threshold;

        //    [Mandatory]
        public int target_percentage;

        //    [Mandatory]
        public int max_target_percentage;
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
    }
}
