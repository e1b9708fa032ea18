package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Load_Capk_Msg extends In_Msg {
//    [Optional]
    Details details;

    public class Details {

        //        [Mandatory]
        public String RID;
        //    HEX:
//    [Mandatory]
        public int index;

        //    HEX:
//    [Mandatory]
        public String modulus;

        //    [Mandatory]
        public int exponent;
        //    YYMM
//    [Optional]
        public int expiration_date;

        //   20 byte SHA1 Certificate hash value. HEX format
        //    [Mandatory]
        public String hash;
    }
}
