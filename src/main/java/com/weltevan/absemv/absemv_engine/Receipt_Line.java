/*
 * Key-value pair of strings for one receipt line; both fields are public and mutable.
 */
package com.weltevan.absemv.absemv_engine;

public class Receipt_Line
{
    public String key;
    public String value;
    public Receipt_Line(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
