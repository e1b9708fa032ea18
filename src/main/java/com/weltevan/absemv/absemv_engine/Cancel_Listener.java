/*
 * Holds one process-wide cancel callback. get_instance creates the single shared object on first
 * use, and set_cancel_listener stores or replaces the callback. cancel_listener invokes it with a
 * null argument and does nothing if no callback is set.
 */
package com.weltevan.absemv.absemv_engine;

public class Cancel_Listener
{
    private static Cancel_Listener m_instance = null;
    private Abstract_Listener m_cancel_listener = null;

    public static Cancel_Listener get_instance()
    {
        if (m_instance == null)
        {
            m_instance = new Cancel_Listener();
        }
        return m_instance;
    }

    public void set_cancel_listener(Abstract_Listener listener)
    {
        m_cancel_listener = listener;
    }

    public void cancel_listener()
    {
        if(m_cancel_listener != null)
        {
            m_cancel_listener.onCall(null);
        }
    }
}
