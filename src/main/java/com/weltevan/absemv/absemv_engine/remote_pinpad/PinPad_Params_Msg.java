package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class    PinPad_Params_Msg extends In_Msg {
//    [Optional]
    Details details;

    public class Details {
        //    HEX (3 bytes)
        //    [Mandatory]
        public int country_code;

        //    Destination payment system does not take part in the tags
        //    [Mandatory]
        public String language;

        //    HEX. Start at position 0 of tag 9F40 (first position according to EMV spec.)
        //    [Mandatory]
        public String terminal_capabilities;

        //    HEX. Start at position 0 of tag 9F66 (first position according to EMV spec.)
        //    [Mandatory]
        public String contactless_terminal_capabilities;

//        HEX
//        [Mandatory]
        public int terminal_type;

        public boolean enable_technical_fallback;

        public boolean enable_brand_not_present_fallback;

        //        [Mandatory]
        public boolean enable_EMV;
         //    [Optional]
        public String merchant_name;
//        HEX. Additional terminal capabilities (tag 9F33)
//        [Optional]
        public String add_terminal_capabilities;
//        HEX. Additional contactless terminal capabilities (tag 9F68)
//        [Optional]
        public String add_contactless_terminal_capabilities;
//     XXXXXXXXXXXX. 12 bytes of the unique terminal identification number.
//     [Optional]
        public long terminal_number;

//    [Mandatory]
        public int currency_code ;

//    [Mandatory]
        //idle on ack
        public String pp_status;

    }
}
