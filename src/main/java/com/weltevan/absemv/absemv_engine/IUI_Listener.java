/*
 * Methods a UI implements to show and clear a menu, number input, status, message or prompt, each
 * tagged with an instance id, and to get PIN entry events; menus, number inputs and prompts hand
 * the user's choice back through an IOption_Select_Event.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.ArrayList;

public interface IUI_Listener
{
     void display_menu(int instance_id, String menu_name, ArrayList<String> items, IOption_Select_Event callback);
     void erase_menu();
     void display_input_number(int instance_id, String input_name, String limits_msg, int max_len, IOption_Select_Event callback);
     void erase_input_number();

     void display_status(int instance_id, String status_type, ArrayList<String> status_msg);
     void erase_status();

     void display_message(int instance_id, ArrayList<String> message);
     void erase_message();

     void display_prompt(int instance_id, ArrayList<String> prompt_message, ArrayList<UI_Button> buttons, IOption_Select_Event callback);
     void erase_prompt();

     void pin_entry_event(int instance_id, Pin_Entry_Event entry_event);
}
