/*
 * Outgoing reply whose details object is created with the message and holds the software version
 * string.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Get_Application_Version_Resp_Msg extends Out_Msg {
    //    [Optional]
    Details details = new Details();

    Get_Application_Version_Resp_Msg() {}

    public class Details {
        //        [Mandatory]
        String software_version;
    }
}
