/*
 * Abstract callback that receives one untyped data value through onCall.
 */
package com.weltevan.absemv.absemv_engine;

public abstract class UI_Selection_Listener {
    abstract public void onCall(Object data) ;
}
