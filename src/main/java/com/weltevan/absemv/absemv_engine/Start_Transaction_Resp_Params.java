/*
 * Plain holder of public fields with no constructor, so the ints start at zero and the strings at
 * null.
 */
package com.weltevan.absemv.absemv_engine;

public class Start_Transaction_Resp_Params
{
    public int trans_status;
    public int trans_outcome;
    public int card_entry_method;
    public int fallback;
    public String t82_aip;   //aip
    public String t57_track2_data;
    public String selected_application;
}
