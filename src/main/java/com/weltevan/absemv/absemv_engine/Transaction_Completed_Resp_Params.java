/*
 * Holds two int result fields and one string, defaulting to zero and null.
 */
package com.weltevan.absemv.absemv_engine;

public class Transaction_Completed_Resp_Params
{
    public int trans_status;
    public int trans_outcome;
    public String t9F27_crypto_info_data;
}
