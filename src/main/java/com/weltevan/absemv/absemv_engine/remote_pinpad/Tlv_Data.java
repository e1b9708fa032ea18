/*
 * Holds an integer tag and its value as a string, both package-visible.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Tlv_Data {
    int tag;
    String value;

    public Tlv_Data (){

    }
}
