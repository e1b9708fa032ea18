/*
 * Receives a user choice: a button with its id and data, or an option index with a requester id.
 */
package com.weltevan.absemv.absemv_engine;

public interface IOption_Select_Event
{
    void on_button_selection(UI_Button button, int button_id, Object data);
    void on_option_selection(int selected_index, int requester_ID);
}
