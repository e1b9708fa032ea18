package com.weltevan.absemv.absemv_engine;

import android.content.Context;

public class Payment_Device
{
    /**
     * The context argument is not kept.
     */
    public Payment_Device(Context context)
    {

    }

    public static String get_device_sn()
    {
        // Placeholder for fetching payment device serial number, return empty string for now
        return "";
    }

    /**
     * Every call returns ABSEMV_OK, and trans is not read.
     */
    public static AbsEmv_Res do_transaction_PD(AbsEmv_Transaction trans)
    {
        // Placeholder for payment device integration
        return AbsEmv_Res.ABSEMV_OK;
    }
}
