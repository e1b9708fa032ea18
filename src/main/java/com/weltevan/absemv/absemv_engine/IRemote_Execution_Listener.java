/*
 * Takes a command string and returns a string result.
 */
package com.weltevan.absemv.absemv_engine;

public interface IRemote_Execution_Listener
{
    String execute_command(String command);
}
