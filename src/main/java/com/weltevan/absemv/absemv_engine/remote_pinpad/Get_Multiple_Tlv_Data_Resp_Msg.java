/*
 * Outgoing reply whose details, created with the message, hold the list of Tlv_Data entries
 * returned.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import java.util.ArrayList;

public class Get_Multiple_Tlv_Data_Resp_Msg extends Out_Msg {
//    [Optional]
    Details details = new Details();

    Get_Multiple_Tlv_Data_Resp_Msg() {}

    public class Details{
//        [Mandatory]
        ArrayList<Tlv_Data> tlv_data;
    }
}
