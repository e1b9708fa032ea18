/*
 * Turns one JSON request string into one JSON reply for the payment engine service. Process reads
 * only the id and method fields, looks the method name up in a static table of public handler
 * methods built when the class loads, and invokes the match by reflection on this instance. Each
 * handler parses the same message into its own request type, calls one AbsEmv_Service operation,
 * and serializes a reply that echoes the request id. Names missing from the table go to the
 * optional remote execution listener, which has to be set before Process is called to take effect.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import android.util.Log;

import com.weltevan.absemv.absemv_engine.AbsEmv_Service;
import com.weltevan.absemv.absemv_engine.Confirmation_Message_Response;
import com.weltevan.absemv.absemv_engine.Display_Menu_Resp;
import com.weltevan.absemv.absemv_engine.IRemote_Execution_Listener;
import com.weltevan.absemv.absemv_engine.License_Status;
import com.weltevan.absemv.absemv_engine.Process_Transaction_Resp_Params;
import com.weltevan.absemv.absemv_engine.Start_Transaction_Resp_Params;
import com.weltevan.absemv.absemv_engine.Transaction_Completed_Resp_Params;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance carries a single message given at construction, so a new handler is made per
 * request while the dispatch table stays shared.
 */
public class Request_Handler {

    private static final String TAG = Request_Handler.class.getCanonicalName();

    /**
     * Service every handler forwards to; assigned once by the constructor.
     */
    AbsEmv_Service m_ifs;
    /**
     * Raw request JSON. Every handler parses this field rather than its msg argument, which
     * Process fills with this same string.
     */
    String in_msg;

    /**
     * Null until set_remote_execution_listener is called; while null, unknown methods get the -2
     * error reply.
     */
    private IRemote_Execution_Listener m_remoteExecutionListener;

    public Request_Handler(String msg, AbsEmv_Service ifs) {
        m_ifs = ifs;
        in_msg = msg;
    }

    // Request method names are dispatched by reflection to the handler methods below
    static Map<String, Method> handlers = new HashMap<String, Method>();
    static {
        // Filled once at class initialization and shared by all instances. getMethod finds only
        // public methods, so each handler must stay public and take exactly one String. If one
        // lookup throws, the puts after it are skipped, and those names then fall through to the
        // unknown-method path in Process.
        try {
            handlers.put("Set_PinPad_Params", Request_Handler.class.getMethod("Set_PinPad_Params", String.class));
            handlers.put("Clear_Capks", Request_Handler.class.getMethod("Clear_Capks", String.class));
            handlers.put("Load_Capk", Request_Handler.class.getMethod("Load_Capk", String.class));
            handlers.put("Clear_Emv_Applications", Request_Handler.class.getMethod("Clear_Emv_Applications", String.class));
            handlers.put("Load_Emv_Application", Request_Handler.class.getMethod("Load_Emv_Application", String.class));
            handlers.put("Clear_Contactless_Applications", Request_Handler.class.getMethod("Clear_Contactless_Applications", String.class));
            handlers.put("Load_Contactless_Application", Request_Handler.class.getMethod("Load_Contactless_Application", String.class));
            handlers.put("Start_Transaction", Request_Handler.class.getMethod("Start_Transaction", String.class));
            handlers.put("Display_Message", Request_Handler.class.getMethod("Display_Message", String.class));
            handlers.put("Display_Menu", Request_Handler.class.getMethod("Display_Menu", String.class));
            handlers.put("Display_Confirmation_Message", Request_Handler.class.getMethod("Display_Confirmation_Message", String.class));
            handlers.put("Process_Transaction", Request_Handler.class.getMethod("Process_Transaction", String.class));
            handlers.put("Transaction_Completed", Request_Handler.class.getMethod("Transaction_Completed", String.class));
            handlers.put("Get_Multiple_TLV_Data", Request_Handler.class.getMethod("Get_Multiple_TLV_Data", String.class));
            handlers.put("Get_Device_Details", Request_Handler.class.getMethod("Get_Device_Details", String.class));
            handlers.put("Reset_State", Request_Handler.class.getMethod("Reset_State", String.class));
            handlers.put("Cancel_Transaction", Request_Handler.class.getMethod("Cancel_Transaction", String.class));
            handlers.put("Beep", Request_Handler.class.getMethod("Beep", String.class));
            handlers.put("Is_Card_Inserted", Request_Handler.class.getMethod("Is_Card_Inserted", String.class));
            handlers.put("Start_ADB_On_IP", Request_Handler.class.getMethod("Start_ADB_On_IP", String.class));
            handlers.put("Set_License_Bytes", Request_Handler.class.getMethod("Set_License_Bytes", String.class));
            handlers.put("Get_Application_Version", Request_Handler.class.getMethod("Get_Application_Version", String.class));

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses only the envelope first, so a message whose id or method cannot be read gets an empty
     * string back instead of a reply object.
     */
    public String Process() {
        Gson gson = new Gson();
        In_Msg in_data = new In_Msg();
        try {
            // Gson returns null for empty input; the log line below then throws on the null, and
            // the catch gives the same empty reply.
            in_data = gson.fromJson(in_msg, In_Msg.class);
            Log.i(TAG, "Msg id " + in_data.id + " msg method " + in_data.method);
        } catch (Exception e) {
            Log.e(TAG, "Wrong json struct received" + in_msg);
            return "";
        }

        try {
            // An unknown method name gives null here, and the invoke below then throws
            // NullPointerException, which the generic catch turns into forwarding or the -2 error.
            Method m = handlers.get(in_data.method);
            return (String) m.invoke(this, in_msg);
        } catch (InvocationTargetException|IllegalAccessException e) {
            // InvocationTargetException wraps anything a handler throws, including its own parse
            // errors or a missing details object, so all of those reply with result false and the
            // request id.
            e.printStackTrace();
            // Built by string concatenation rather than Gson, so the id is inserted into the JSON
            // text exactly as its toString renders it.
            return "{\"id\":"+in_data.id +",\"result\":false}";
        } catch (Exception e) {
            // Unknown methods are forwarded to the remote execution listener, if any
            if (m_remoteExecutionListener != null) {
                // The listener gets the full raw message, and its reply is returned unchanged.
                return m_remoteExecutionListener.execute_command(in_msg);
            }
            e.printStackTrace();
            // Only code and message are set on this error reply; no request id is included.
            Error_Out_Msg out = new Error_Out_Msg();
            out.code = -2;
            out.message = "Request not implemented yet";
            return gson.toJson(out);
        }
    }

    /**
     * Copies every details field straight into the service in a fixed argument order. Nothing is
     * validated here, and the reply is result true whenever the service call returns.
     */
    public String Set_PinPad_Params(String msg) {
        Gson gson = new Gson();
        PinPad_Params_Msg in = gson.fromJson(in_msg, PinPad_Params_Msg.class);
        m_ifs.set_pinpad_params(in.details.merchant_name,
                in.details.terminal_number,
                in.details.language,
                in.details.country_code,
                in.details.currency_code,
                in.details.enable_EMV,
                in.details.enable_technical_fallback,
                in.details.enable_brand_not_present_fallback,
                in.details.terminal_capabilities,
                in.details.add_terminal_capabilities,
                in.details.contactless_terminal_capabilities,
                in.details.add_contactless_terminal_capabilities,
                in.details.terminal_type,
                in.details.pp_status
        );

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Only the envelope id is needed from the request; the service clears all stored CAPKs.
     */
    public String Clear_Capks(String msg) {
        Gson gson = new Gson();
        Clear_Capks_Msg in = gson.fromJson(in_msg, Clear_Capks_Msg.class);
        m_ifs.clear_terminal_capks();
        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Same shape as Clear_Capks, but clears the contact EMV application list.
     */
    public String Clear_Emv_Applications(String msg) {
        Gson gson = new Gson();
        Clear_Emv_Applications_Msg in = gson.fromJson(in_msg, Clear_Emv_Applications_Msg.class);
        m_ifs.clear_terminal_emv_applications();
        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Same shape as Clear_Capks, but clears the contactless application list.
     */
    public String Clear_Contactless_Applications(String msg) {
        Gson gson = new Gson();
        Clear_Contactless_Applications_Msg in = gson.fromJson(in_msg, Clear_Contactless_Applications_Msg.class);
        m_ifs.clear_terminal_contactless_applications();
        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Passes the contactless limits, version and TACs through unchanged; any exception from the
     * service reaches Process as an InvocationTargetException and gives result false.
     */
    public String Load_Contactless_Application(String msg) {
        Gson gson = new Gson();
        Load_Contactless_Application_Msg in = gson.fromJson(in_msg, Load_Contactless_Application_Msg.class);

        m_ifs.load_contactless_application_to_terminal(in.details.AID,
                in.details.name,
                in.details.contactless_transaction_limit,
                in.details.CVM_required_limit,
                in.details.offline_floor_limit,
                in.details.app_version,
                in.details.TAC_default,
                in.details.TAC_denial,
                in.details.TAC_online,
                in.details.mobile_device_transaction_limit,
                in.details.contactless_ODCV_limit);

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Passes selection, floor and random-selection settings, default DOLs and TACs through
     * unchanged, in the argument order the service expects.
     */
    public String Load_Emv_Application(String msg) {
        Gson gson = new Gson();
        Load_Emv_Application_Msg in = gson.fromJson(in_msg, Load_Emv_Application_Msg.class);

        m_ifs.load_emv_application_to_terminal(in.details.AID,
                in.details.name,
                in.details.enable_partial_selection,
                in.details.floorLimit,
                in.details.CVM_required_limit,
                in.details.app_version,
                in.details.target_percentage,
                in.details.max_target_percentage,
                in.details.threshold,
                in.details.default_TDOL,
                in.details.default_DDOL,
                in.details.TAC_default,
                in.details.TAC_denial,
                in.details.TAC_online);

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Rejects the key with result false, without calling the service, when RID, modulus or hash is
     * null or when index or expiration date is zero. The exponent is not checked.
     */
    public String Load_Capk(String msg) {
        Gson gson = new Gson();
        Load_Capk_Msg in = gson.fromJson(in_msg, Load_Capk_Msg.class);
        if ((in.details.RID == null) ||
                (in.details.index == 0) ||
                (in.details.modulus == null) ||
                (in.details.hash == null) ||
                (in.details.expiration_date == 0)) {
            Out_Msg out = new Out_Msg();
            out.id = in.id;
            out.result = false;
            String json = gson.toJson(out);
            Log.i(TAG, "Return message is " + json);
            return json;
        }
        // Modulus is hex-encoded, so its byte length is half the string length
        m_ifs.load_capk_to_terminal(in.details.RID,
                in.details.index,
                in.details.modulus,
                in.details.modulus.length() / 2,
                in.details.exponent,
                in.details.hash,
                in.details.expiration_date);

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Unlike most handlers, this one catches failures from the service call itself and reports
     * them as error code -1 with the exception message, so they do not reach the result-false path
     * in Process. Parse errors still do, since parsing happens before the try.
     */
    public String Start_Transaction(String msg) {
        Gson gson = new Gson();
        Start_Transaction_Msg in = gson.fromJson(in_msg, Start_Transaction_Msg.class);

        // The service always receives a nonzero rate: a rate of 0 in the request reaches it as
        // 1.0.
        if (in.details.conversion_rate == 0) {
            in.details.conversion_rate = 1.0;
        }

        String out_json;
        try{
            Start_Transaction_Resp_Params resp =
                    m_ifs.start_transaction(in.details.t9A_transaction_date,
                            in.details.t9F21_transaction_time,
                            in.details.authorized_amount,
                            in.details.cashback_amount,
                            in.details.tip_amount,
                            in.details.t5f2A_currency_code,
                            in.details.t9C_emv_trans_type,
                            in.details.trans_type,
                            in.details.conversion_rate);
            // Reply details are filled from resp by the Start_Transaction_Resp_Msg constructor; id
            // and result are set afterwards.
            Start_Transaction_Resp_Msg out = new Start_Transaction_Resp_Msg(resp);
            out.id = in.id;
            out.result = true;
            out_json = gson.toJson(out);

        } catch (Exception e) {
            Error_Out_Msg err = new Error_Out_Msg();
            err.code = -1;
            err.message = e.getMessage();
            out_json = gson.toJson(err);
        }

        Log.i(TAG, "Return message is " + out_json);
        return out_json;
    }

    /**
     * Passes message, self_erase and timeout to the service; the reply reports only that the call
     * returned.
     */
    public String Display_Message(String msg) {
        Gson gson = new Gson();
        Display_Message_Msg in = gson.fromJson(in_msg, Display_Message_Msg.class);
        m_ifs.display_message_with_timeout(in.details.message, in.details.self_erase, in.details.timeout_sec);

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Returns the option the service reports as selected, together with its response. A null resp
     * would throw when its fields are read and reach Process as result false.
     */
    public String Display_Menu(String msg) {
        Gson gson = new Gson();
        Display_Menu_Msg in = gson.fromJson(in_msg, Display_Menu_Msg.class);
        Display_Menu_Resp resp;
        resp = m_ifs.display_menu_with_timeout(in.details.title,
                in.details.options,
                in.details.self_erase,
                in.details.timeout_sec);

        Display_Menu_Resp_Msg out = new Display_Menu_Resp_Msg();
        out.id = in.id;
        out.result = true;
        out.details.selected_option = resp.selected_option;
        out.details.response = resp.response;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Reuses Display_Message_Msg, so the request carries the same message, self_erase and
     * timeout_sec fields as Display_Message; the reply's response holds the confirmation code.
     */
    public String Display_Confirmation_Message(String msg) {
        Gson gson = new Gson();
        Display_Message_Msg in = gson.fromJson(in_msg, Display_Message_Msg.class);

        Confirmation_Message_Response resp;
        resp = m_ifs.display_confirmation_message(in.details.message,
                in.details.self_erase,
                in.details.timeout_sec);

        Confirmation_Message_Resp_Msg out = new Confirmation_Message_Resp_Msg();
        out.id = in.id;
        out.result = true;
        out.response = resp.code;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * The beep is a static call on the service class; only the envelope id is read from the
     * request.
     */
    public String Beep(String msg) {
        Gson gson = new Gson();
        In_Msg in = gson.fromJson(in_msg, In_Msg.class);
        AbsEmv_Service.sys_beep();

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * The card state is sent in its own card_inserted field, while result stays true whether or
     * not a card is present.
     */
    public String Is_Card_Inserted(String msg) {
        Gson gson = new Gson();
        In_Msg in = gson.fromJson(in_msg, In_Msg.class);
        boolean card_inserted = m_ifs.is_card_inserted();

        Is_Card_Inserted_Resp_Msg out = new Is_Card_Inserted_Resp_Msg();
        out.id = in.id;
        out.result = true;
        out.card_inserted = card_inserted;

        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Forwards the five risk flags from details, including ashrait_decision, in the order the
     * service expects, and returns its transaction outcome and status.
     */
    public String Process_Transaction(String msg) {
        Gson gson = new Gson();
        Process_Transaction_Msg in = gson.fromJson(in_msg, Process_Transaction_Msg.class);

        Process_Transaction_Resp_Params resp;
        resp = m_ifs.process_transaction_in_terminal(in.details.in_blocked_list,
                in.details.force_online,
                in.details.above_limit,
                in.details.random_selection,
                in.details.ashrait_decision);

        Process_Transaction_Resp_Msg out = new Process_Transaction_Resp_Msg();
        out.id = in.id;
        out.result = true;
        out.details.trans_outcome = resp.trans_outcome;
        out.details.trans_status = resp.trans_status;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Passes the authorization response code, issuer authentication data and both issuer script
     * fields to the service, then returns outcome, status and the 9F27 value it reports.
     */
    public String Transaction_Completed(String msg) {
        Gson gson = new Gson();
        Transaction_Completed_Msg in = gson.fromJson(in_msg, Transaction_Completed_Msg.class);

        Transaction_Completed_Resp_Params resp;
        resp = m_ifs.complete_transaction_in_terminal(in.details.t8A_auth_response_code,
                in.details.t91_issuer_auth_data,
                in.details.t71_issuer_script,
                in.details.t72_issuer_script);

        Transaction_Completed_Resp_Msg out = new Transaction_Completed_Resp_Msg();
        out.id = in.id;
        out.result = true;
        out.details.trans_outcome = resp.trans_outcome;
        out.details.trans_status = resp.trans_status;
        out.details.t9F27_crypto_info_data = resp.t9F27_crypto_info_data;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Reads each requested tag in request order and keeps only those with non-empty data, so the
     * reply may hold fewer entries than were asked for, down to an empty list.
     */
    public String Get_Multiple_TLV_Data(String msg) {
        Gson gson = new Gson();
        Get_Multiple_TLV_Data_Msg in = gson.fromJson(in_msg, Get_Multiple_TLV_Data_Msg.class);

        Get_Multiple_Tlv_Data_Resp_Msg out = new Get_Multiple_Tlv_Data_Resp_Msg();
        out.details.tlv_data = new ArrayList<Tlv_Data>();
        for (int tag : in.details.tlv_tags) {
            // Logged in hex, e.g. tag 40743 appears as 9f27.
            Log.i(TAG, "Reading tag " + Integer.toHexString(tag));
            // A null return would throw at the length check below and reply result false through
            // Process.
            String data = m_ifs.get_tlv_tag_from_terminal(tag);
            // Tags without data in the terminal are left out of the response
            if (data.length() > 0) {
                Tlv_Data t = new Tlv_Data();
                t.tag = tag;
                t.value = data;
                out.details.tlv_data.add(t);
            }
        }
        out.result = true;
        out.id = in.id;

        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Combines the static device serial number with the service's module version.
     */
    public String Get_Device_Details(String msg) {
        Gson gson = new Gson();
        Get_Device_Details_Msg in = gson.fromJson(in_msg, Get_Device_Details_Msg.class);

        Get_Device_Details_Resp_Msg out = new Get_Device_Details_Resp_Msg();

        String serial_number = AbsEmv_Service.get_device_sn();
        String software_version = m_ifs.get_module_version();

        out.details.serial_number = serial_number;
        out.details.software_version = software_version;

        out.id = in.id;
        out.result = true;

        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Parses with Get_Device_Details_Msg into an In_Msg reference, since only id is read. The
     * version comes from get_application_version, not the get_module_version used by
     * Get_Device_Details.
     */
    public String Get_Application_Version(String msg) {
        Gson gson = new Gson();
        In_Msg in = gson.fromJson(in_msg, Get_Device_Details_Msg.class);

        Get_Application_Version_Resp_Msg out = new Get_Application_Version_Resp_Msg();

        String software_version = m_ifs.get_application_version();
        out.details.software_version = software_version;

        out.id = in.id;
        out.result = true;

        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Only the id is read; the service resets its terminal state, and the reply is result true
     * once that call returns.
     */
    public String Reset_State(String msg) {
        Gson gson = new Gson();
        Reset_State_Msg in = gson.fromJson(in_msg, Reset_State_Msg.class);

        m_ifs.reset_terminal_state();

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Runs three shell commands in sequence through Runtime.exec: setting the adb TCP port
     * property to 5555, then stopping and starting adbd so it restarts with that port.
     */
    public String Start_ADB_On_IP(String msg) {
        Gson gson = new Gson();
        Start_ADB_On_IP_Msg in = gson.fromJson(in_msg, Start_ADB_On_IP_Msg.class);

        String commands[] = {
                "setprop service.adb.tcp.port 5555",
                "stop adbd",
                "start adbd",
        };

        try {
            for (String command : commands) {
                Process process = Runtime.getRuntime().exec(command);
                // waitFor keeps the commands in order. Exit status is not read, so only an
                // exception from exec or waitFor produces the -9 error reply.
                process.waitFor();
            }
            Out_Msg out = new Out_Msg();
            out.id = in.id;
            out.result = true;
            String json = gson.toJson(out);
            Log.i(TAG, "Return message is " + json);

            return json;

        } catch (Exception e) {
            e.printStackTrace();
            Error_Out_Msg out = new Error_Out_Msg();
            out.code = -9;
            out.message = e.getMessage();
            String json = gson.toJson(out);
            Log.i(TAG, "Return message is " + json);
            return json;
        }
    }

    /**
     * Hands the license bytes to the service, then replies with the code of LICENSE_STATUS_OK,
     * which is fixed here rather than taken from the service.
     */
    public String Set_License_Bytes(String msg) {
        Gson gson = new Gson();
        Set_License_Bytes_Msg in = gson.fromJson(in_msg, Set_License_Bytes_Msg.class);

        m_ifs.set_license_bytes(in.details.license_bytes);
        License_Status license_status = License_Status.LICENSE_STATUS_OK;

        Set_License_Bytes_Resp_Msg out = new Set_License_Bytes_Resp_Msg();
        out.id = in.id;
        out.result = true;
        out.response = license_status.code;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Asks the service to cancel the current transaction and replies result true once that call
     * returns.
     */
    public String Cancel_Transaction(String msg) {
        Gson gson = new Gson();
        Cancel_Transaction_Msg in = gson.fromJson(in_msg, Cancel_Transaction_Msg.class);

        m_ifs.cancel_transaction_in_terminal();

        Out_Msg out = new Out_Msg();
        out.id = in.id;
        out.result = true;
        String json = gson.toJson(out);
        Log.i(TAG, "Return message is " + json);
        return json;
    }

    /**
     * Must be set before Process runs for unknown methods to be forwarded; passing null brings
     * back the -2 error reply.
     */
    public void set_remote_execution_listener(IRemote_Execution_Listener remote_execution_listener) {
        m_remoteExecutionListener = remote_execution_listener;
    }
}
