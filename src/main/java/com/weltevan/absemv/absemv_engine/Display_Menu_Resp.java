package com.weltevan.absemv.absemv_engine;

/**
 * Mutable result holder whose public fields are filled by whoever handles the menu.
 */
public class Display_Menu_Resp
{
	public int response; // 0 for Enter, 1 for Cancel
	public int selected_option;
	/* in case there is no card reader need to update the response type.
	* response = 0 - enter key clicked.
	* response = 1 - cancel key clicked.
	*  selected_option is the option number that the user selected. 
	* the index should be started with 1 and not 0.	*/
}
