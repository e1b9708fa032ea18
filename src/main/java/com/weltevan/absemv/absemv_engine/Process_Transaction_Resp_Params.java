/*
 * Holds two public int result fields, both zero until assigned.
 */
package com.weltevan.absemv.absemv_engine;

public class Process_Transaction_Resp_Params
{
    public int trans_status;
    public int trans_outcome;
}
