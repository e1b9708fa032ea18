/*
 * Callback base with a single onCall method that takes an untyped argument.
 */
package com.weltevan.absemv.absemv_engine;

public abstract class Abstract_Listener {
    public abstract void onCall(Object o);
}
