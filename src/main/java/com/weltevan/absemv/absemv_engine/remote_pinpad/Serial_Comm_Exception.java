/*
 * Checked exception for the remote pinpad serial layer; each constructor passes its message and
 * cause to Exception.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Serial_Comm_Exception extends Exception{
    //Parameterless Constructor
    public Serial_Comm_Exception() {}

    //Constructor that accepts a message
    public Serial_Comm_Exception(String message)
    {
        super(message);
    }

    public Serial_Comm_Exception(String message, Throwable cause){
        super(message, cause);
    }

    public Serial_Comm_Exception(Throwable cause){
        super(cause);
    }
}
