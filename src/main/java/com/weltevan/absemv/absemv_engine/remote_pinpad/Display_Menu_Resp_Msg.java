package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Display_Menu_Resp_Msg extends Out_Msg {
    //    [Optional]
    Details details = new Details();

    Display_Menu_Resp_Msg() {}

    public class Details {
        //        [Mandatory]
        int selected_option;
        //    Selected option.
//    0 for timeout (No option selected).
//    1-n for selected options.
        //    [Mandatory]
        int response;
    }

}
