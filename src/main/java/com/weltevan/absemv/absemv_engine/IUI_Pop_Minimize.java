/*
 * Two no-argument callbacks for popping up or minimizing the app.
 */
package com.weltevan.absemv.absemv_engine;

public interface IUI_Pop_Minimize
{
    void pop_app();
    void minimize_app();

}
