/*
 * Incoming request whose optional details list the integer TLV tags to read.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import java.util.ArrayList;

public class Get_Multiple_TLV_Data_Msg extends In_Msg {
//    [Optional]
    Details details;

    public class Details {
//        [Mandatory]
        ArrayList<Integer> tlv_tags;
    }
}
