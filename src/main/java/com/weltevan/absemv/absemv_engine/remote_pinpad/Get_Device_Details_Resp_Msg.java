/*
 * Outgoing reply whose details, created with the message, carry the serial number and software
 * version.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Get_Device_Details_Resp_Msg extends Out_Msg {
    //    [Optional]
    Details details = new Details();

    Get_Device_Details_Resp_Msg() {}

    public class Details {
        //        [Mandatory]
        String serial_number;
        //        [Mandatory]
        String software_version;
    }
}
