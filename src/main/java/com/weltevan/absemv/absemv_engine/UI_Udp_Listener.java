/*
 * Runs a background thread that receives JSON UI commands as UDP datagrams on port 4455 and turns
 * them into calls on the UI_Engine_Interface singleton. The constructor binds the socket, and
 * start() runs the receive loop, which decodes each datagram, picks a UI_Methods value from its
 * method field and forwards display, erase or PIN-entry requests. The loop shares
 * receive_thread_on and socket with kill_ui_udp_listener, which clears the flag and closes the
 * socket to end it. Malformed messages are logged and dropped without stopping the thread.
 */
package com.weltevan.absemv.absemv_engine;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UI_Udp_Listener extends Thread{

    private static final String TAG = "AbsEmv_Engine";
    /**
     * Bounds each blocking receive so the loop wakes at least every 5 s to check its flag; it is
     * also the wait before retrying a missing socket.
     */
    private static final int SOCKET_RECEIVE_TIMEOUT_MILLISEC = 5000;
    private static final int SLEEP_WHEN_NO_MESSAGE_MILLISEC = 100;
    /**
     * Longer datagrams are cut to this size by receive, and the cut text goes to the JSON parser
     * as it is.
     */
    private static final int BUFFER_SIZE = 4096;
    private byte[] buf = new byte[BUFFER_SIZE];
    private boolean receive_thread_on = true;
    private volatile DatagramSocket socket;
    private IUI_Listener ui_listener;
    private boolean running;

    public UI_Udp_Listener(IUI_Listener ui_listener_from_ui) {
        ui_listener = ui_listener_from_ui;
        socket = null;
        receive_thread_on = true;
        // Binds the port before start(); if binding fails, socket stays null and run keeps
        // retrying.
        open_socket();
    }

    /**
     * A bind failure, such as port 4455 already being in use, is logged; the catch closes any
     * socket the field still holds.
     */
    private void open_socket() {
        try {
            // Create socket on port 4455
            socket = new DatagramSocket(4455);
            socket.setReuseAddress(true);
            socket.setSoTimeout(SOCKET_RECEIVE_TIMEOUT_MILLISEC);
        } catch (SocketException e) {
            Log.v(TAG, "Error in socket creation " + e);
            if (socket != null) {
                socket.close();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG,"UI_Udp_Listener finalize");
        receive_thread_on = false;
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        } finally {
            super.finalize();
        }
    }

    public void run() {
        while(receive_thread_on) {
            // A fresh packet on each pass restores the full buffer length, since receive shrinks a
            // packet's length to the size of the datagram it got.
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                try {
                    Thread.sleep(SLEEP_WHEN_NO_MESSAGE_MILLISEC);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                continue;
            } catch (IOException e) {
                Log.e(TAG, "Error in socket receive " + e);
                continue;
            } catch (NullPointerException e) {
                // socket was closed or never opened: wait and try to reopen it
                Log.e(TAG, "Socket is null " + e);
                // Example: the port is taken, so socket is null; each pass waits 5 s and tries to
                // bind again until it works or the flag is cleared.
                try {
                    Thread.sleep(SOCKET_RECEIVE_TIMEOUT_MILLISEC);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                open_socket();
                continue;
            }

            InetAddress sender = packet.getAddress();
            // Only datagrams from a loopback address, that is from this device, are processed; any
            // others are logged and skipped.
            if (sender == null || !sender.isLoopbackAddress()) {
                Log.w(TAG, "Ignoring UI message from non-local sender " + sender);
                continue;
            }
            String received = new String(packet.getData(), 0, packet.getLength());
            try {
                // Example:
                // {'method':'UI_METHOD_DISPLAY_DIALOG','dialog_type':'DIALOG_STATUS','dialog_id':5,'title':'T','options':['a']}
                // ends in display_status(5, 'T', ['a']); a missing key or an unknown method or
                // type name throws and is caught below, so that message is dropped.
                JSONObject j_obj = new JSONObject(received);
                UI_Methods method = UI_Methods.valueOf(j_obj.getString("method"));
                // Forwarded calls run on this receive thread, and UI_Engine_Interface drops them
                // while it has no UI listener set.
                switch (method) {
                    case UI_METHOD_ERASE_DIALOG: {
                        UI_Dialog_Type dialog_type = UI_Dialog_Type.valueOf(j_obj.getString("dialog_type"));
                        UI_Engine_Interface.get_instance().erase_dialog(dialog_type);
                    }
                    break;

                    case UI_METHOD_DISPLAY_DIALOG: {


                        String dialog_type_str = j_obj.getString("dialog_type");
                        int dialog_id = j_obj.getInt("dialog_id");
                        UI_Dialog_Type dialog_type = UI_Dialog_Type.valueOf(dialog_type_str);
                        // DIALOG_MESSAGE and DIALOG_SELECT_FROM_LIST have no case here, so such
                        // requests are parsed and then ignored.
                        switch (dialog_type) {
                            case DIALOG_MESSAGE_WITH_PROMPT: {
                                // Both buttons and options are required; a button name that is not
                                // a UI_Button constant is logged and skipped, so ['OK_BUTTON','X']
                                // yields just OK_BUTTON.
                                JSONArray buttons_list = j_obj.getJSONArray("buttons");
                                ArrayList<UI_Button> buttons = new ArrayList<>();
                                for (int i = 0; i < buttons_list.length(); i++) {
                                    try {
                                        buttons.add(UI_Button.valueOf(buttons_list.getString(i)));
                                    } catch (Exception e) {
                                        Log.e(TAG, "Cannot parse button " + buttons_list.getString(i) + " error " + e);
                                    }
                                }
                                JSONArray options_list = j_obj.getJSONArray("options");
                                ArrayList<String> options = new ArrayList<>();
                                for (int i = 0; i < options_list.length(); i++) {
                                    options.add(options_list.getString(i));
                                }
                                UI_Engine_Interface.get_instance().display_prompt(dialog_id, options, buttons);
                            }
                            break;
                            case DIALOG_DYNAMIC_MENU: {
                                String title = j_obj.getString("title");
                                JSONArray options_list = j_obj.getJSONArray("options");
                                ArrayList<String> options = new ArrayList<>();
                                for (int i = 0; i < options_list.length(); i++) {
                                    options.add(options_list.getString(i));
                                }
                                UI_Engine_Interface.get_instance().display_menu(dialog_id, title, options);

                            }
                            break;
                            case DIALOG_STATUS: {
                                String title = j_obj.getString("title");
                                JSONArray options_list = j_obj.getJSONArray("options");
                                ArrayList<String> options = new ArrayList<>();
                                for (int i = 0; i < options_list.length(); i++) {
                                    options.add(options_list.getString(i));
                                }
                                UI_Engine_Interface.get_instance().display_status(dialog_id, title, options);
                            }
                            break;
                            case DIALOG_INPUT_NUMBER: {
                                String title = j_obj.getString("title");
                                String hint = j_obj.getString("hint");
                                int num_digits = j_obj.getInt("num_digits");
                                UI_Engine_Interface.get_instance().display_input_number(dialog_id, title, hint, num_digits);
                            }
                            break;
                        }
                    }
                    break;

                    case UI_METHOD_PIN_ENTRY_EVENT: {
                        // Unlike the other fields, the PIN event arrives as a numeric code and is
                        // mapped through Pin_Entry_Event.by_code.
                        int pin_entry_event_code = j_obj.getInt("event_type");
                        int dialog_id = j_obj.getInt("dialog_id");
                        Pin_Entry_Event event = Pin_Entry_Event.by_code(pin_entry_event_code);
                        UI_Engine_Interface.get_instance().pin_entry_event(dialog_id, event);
                    }
                    break;


                }
            } catch (Exception e) {
                // Any parse or dispatch failure drops only this message; the loop keeps running.
                Log.e(TAG, "Cannot parse message " + received + "error " + e);
            }
        }

        Log.i(TAG, "UI UDP listener thread closed");
        if (socket != null) {
            socket.close();
            Log.i(TAG, "UI UDP Socket closed");
        }
    }

    void set_ui_listener (IUI_Listener ui_listener) {
        this.ui_listener = ui_listener;
    }

    /**
     * Stops the loop from another thread: it clears the flag, then closing the socket wakes a
     * receive blocked in run instead of waiting up to 5 s for its timeout.
     */
    public void kill_ui_udp_listener() {
        Log.i(TAG, "Killing UI UDP listener");
        receive_thread_on = false;
        if (socket != null && !socket.isClosed()) {
            Log.i(TAG, "Closing socket");
            socket.close();
            socket = null;
            Log.i(TAG, "Socket closed");
        }
        ui_listener = null;
    }
}
