package com.weltevan.absemv.absemv_engine;

import android.util.Log;

import java.util.ArrayList;

/**
 * This is an interface to interact between the native engine and the UI
 * It is used as singleton, to initiate the interface use get_instance() method
 *
 * The UI code must hold an instance of IUI_Listener that will interpret the requests from the engine
 * in order to pass it an instance, the user must call UI_Engine_Interface.set_ui_listener
 *
 * interface functions:
 * 1.display_menu(int dialog_id, String title, ArrayList<String> options)
 * 2.display_status(int dialog_id, String title, ArrayList<String> options)
 * 3.display_prompt(int dialog_id, ArrayList<String> options, ArrayList<UI_Button> buttons)
 * 4.display_input_number(int dialog_id, String title, String hint, int num_digits)
 * 5.erase_dialog(UI_Dialog_Type dialog_type)
 *
 * callbacks to the engine after user selects options
 * ui_option_selected(int dialog_id, int option)
 * ui_button_selected(int dialog_id, int button_code, Object data)
 */
public class UI_Engine_Interface {
    private static final String TAG = "UI_Engine_Interface";
    private static UI_Engine_Interface m_instance = null;
    private IUI_Listener m_ui_listener;

    private IOption_Select_Event option_select_listener = new IOption_Select_Event() {
        @Override
        public void on_option_selection(int dialog_id, int option) {
            Log.i(TAG,"Option selected: " + option+ " dialog_id: " + dialog_id);
            ui_option_selected(dialog_id,option);
        }

        @Override
        public void on_button_selection(UI_Button button, int dialog_id, Object data) {
            Log.i(TAG,"Button selected: " + button+ " dialog_id: " + dialog_id + " data: " + data);
            ui_button_selected(dialog_id,button.code, data);
        }
    };

    /**
     * Created on the first call; every later call returns that same object.
     */
    static public UI_Engine_Interface get_instance () {
        if (m_instance == null) {
            m_instance = new UI_Engine_Interface();
        }
        return m_instance;
    }

    public void set_ui_listener(IUI_Listener ui_listener) {
        m_ui_listener = ui_listener;
    }

    public void ui_button_selected(int dialog_id, int button_code, Object data) {
        // data must be a String or null; any other type throws ClassCastException before the
        // engine is told.
        native_ui_button_selected(dialog_id,button_code, (String) data);
        // Runs only after the engine has been notified. An unknown button_code maps to null and
        // skips cancelling.
        if (UI_Button.by_code(button_code) == UI_Button.CANCEL_BUTTON) {
            Cancel_Listener.get_instance().cancel_listener();
        }
    }

    public void ui_option_selected(int dialog_id, int option) {
        native_ui_option_selected(dialog_id,option);
    }

    /**
     * Until a listener is set, erase requests are dropped without notice.
     */
    public void erase_dialog(UI_Dialog_Type dialog_type) {
        if (m_ui_listener == null) {
            return;
        }
        switch(dialog_type) {
            case DIALOG_MESSAGE: m_ui_listener.erase_message(); break;
            // No erase call exists for this type, so the request has no effect.
            case DIALOG_SELECT_FROM_LIST: break;
            case DIALOG_DYNAMIC_MENU: m_ui_listener.erase_menu(); break;
            case DIALOG_STATUS: m_ui_listener.erase_status(); break;
            case DIALOG_MESSAGE_WITH_PROMPT: m_ui_listener.erase_prompt(); break;
            case DIALOG_INPUT_NUMBER: m_ui_listener.erase_input_number(); break;
        }
    }

    /**
     * Prompt, menu and number input pass option_select_listener so the user's choice reaches the
     * engine. Status passes none and cannot report a choice.
     */
    public void display_prompt(int dialog_id, ArrayList<String> options, ArrayList<UI_Button> buttons) {
        if (m_ui_listener != null) {
            m_ui_listener.display_prompt(dialog_id, options, buttons, option_select_listener);
        }
    }

    public void display_menu(int dialog_id,  String title, ArrayList<String> options) {
        if (m_ui_listener != null) {
            m_ui_listener.display_menu(dialog_id, title, options, option_select_listener);
        }
    }

    public void display_status(int dialog_id,  String title, ArrayList<String> options) {
        if (m_ui_listener != null) {
            m_ui_listener.display_status(dialog_id, title, options);
        }
    }

    void display_input_number(int dialog_id, String title, String hint, int num_digits)
    {
        if (m_ui_listener != null) {
            m_ui_listener.display_input_number(dialog_id, title, hint, num_digits, option_select_listener);
        }
    }

    void  pin_entry_event (int dialog_id, Pin_Entry_Event event)
    {
        if (m_ui_listener != null) {
            m_ui_listener.pin_entry_event(dialog_id, event);
        }
    }

    /**
     * DIALOG_MESSAGE and DIALOG_SELECT_FROM_LIST match no case and show nothing. Each call passes
     * id.code, not the ordinal.
     */
    void display_UI_dialog(UI_Dialog_Type type, UI_Dialog_Id id,  String title, String hint,  int num_digits, ArrayList<String> options,  ArrayList<UI_Button> buttons) {
        switch (type) {
            case DIALOG_DYNAMIC_MENU: display_menu(id.code, title, options); break;
            case DIALOG_INPUT_NUMBER: display_input_number(id.code, title, hint, num_digits); break;
            case DIALOG_MESSAGE_WITH_PROMPT: display_prompt(id.code,  options, buttons); break;
            case DIALOG_STATUS: display_status( id.code, title, options); break;

        }
    }


    private native void native_ui_option_selected(int dialog_id, int option);
    private native void native_ui_button_selected(int dialog_id, int button_code, String data);
}
