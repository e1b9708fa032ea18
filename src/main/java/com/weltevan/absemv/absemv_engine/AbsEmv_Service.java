/*
 * Wraps a native payment engine for a card terminal. The Java side reads cards through the
 * terminal's DAL and a Card_Detector, then passes transaction ids to native methods that run the
 * transaction, licensing, reports and settlement. The context, DAL handle and configuration are
 * kept in static fields, so static helpers and callbacks such as do_pin_entry and
 * card_reading_actions reach the state of the last constructed service. Card reads happen in
 * do_transaction for a local terminal, or in start_transaction followed by
 * process_transaction_in_terminal and complete_transaction_in_terminal for the pinpad flow. Both
 * paths loop over do_card_detect until the native result stops asking for another read. Threads
 * started by the constructor keep checking the licence, broadcast mini settlements and start the
 * remote logger until finalize_service clears is_active.
 */
package com.weltevan.absemv.absemv_engine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.lornelia.absemv_comm.Comm_Service;
import com.weltevan.absemv.absemv_engine.PAX.DeviceImplNeptune;
import com.weltevan.absemv.absemv_engine.PAX.card_detector.Card_Detector;
import com.weltevan.absemv.absemv_engine.PAX.card_detector.Detect_Card_Result;
import com.weltevan.absemv.absemv_engine.PAX.card_detector.Detect_Card_Result.ERetCode;
import com.weltevan.absemv.absemv_engine.remote_logger.RemoteLogger;
import com.weltevan.absemv.absemv_engine.remote_pinpad.PinPad_Status;
import com.weltevan.absemv.absemv_engine.remote_pinpad.Remote_PinPad;
import com.weltevan.absemv.absemv_engine.remote_pinpad.Transaction_Type_Remote_PinPad;
import com.pax.dal.IDAL;
import com.pax.dal.IDeviceInfo;
import com.pax.dal.IPed;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.EFuncKeyMode;
import com.pax.dal.entity.EKeyCode;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccRemoveMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.jemv.device.DeviceManager;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static fields are shared by every instance and are overwritten by each constructor call, so a
 * second service replaces the context, DAL and configuration that the first one uses. Per-call
 * state, such as the engine state and the detection flags, lives in instance fields.
 */
public class AbsEmv_Service {

    public final static String TAG = "AbsEmv_Service";

    /**
     * Cloud parameter paths read by Init_Remote_Logger_Thread. If either value comes back empty,
     * the thread uses its built-in default server and port instead.
     */
    private static final String LOGGER_ADDRESS_CLOUD_PARAM_NAME = "/Ashrait/log_server/log_server_address";
    private static final String LOGGER_PORT_CLOUD_PARAM_NAME = "/Ashrait/log_server/log_server_port";
    /**
     * In do_transaction_ED, the first two MULTIPLE_CARDS results trigger a quiet retry. The third
     * one ends the transaction with TOO_MANY_CLSS_CARDS_MSG.
     */
    private static final int MAX_MULTIPLE_CARDS_COUNTER = 3;
    /**
     * Pause before the contactless reader is partly re-initialised and detection restarts after a
     * multiple-cards result.
     */
    private static final int SLEEP_BETWEEN_MULTIPLE_CARD_READS_MSEC = 200;

    /**
     * Inner, non-static holder of card fields; instances are returned by native_get_card_details,
     * and the constructor is package-private so only code in this package builds them.
     */
    public class Card_Details {
        public String Card_Number;
        public int Expiry_Date_YYMM;
        public String Holder_ID_number;
        Card_Details(String cn, int ed, String hin) {
            Card_Number = cn;
            Expiry_Date_YYMM = ed;
            Holder_ID_number = hin;
        }
    }

    /**
     * Set by the constructor and cleared by finalize_service. After that, get_package_name would
     * dereference null and isNetworkAvailable returns false.
     */
    private static Context m_context;
    /**
     * Stays null, or keeps the value from an earlier instance, when getDal throws in the
     * constructor. is_PICC_removed and is_card_inserted check for null before touching the
     * hardware.
     */
    private static IDAL m_dal;
    private static RemoteLogger m_remote_logger;
    private static AbsEmv_Config m_absemv_config;
    /**
     * enterPin blocks on this until its worker thread has finished setting up the PED, then closes
     * it again so the next call blocks too.
     */
    private static ConditionVariable m_enterPinCv = new ConditionVariable();
    /**
     * Counts digit key events for the PIN in progress. It is reset at the start of each enterPin
     * call and on clear, cancel and accepted completion.
     */
    private static int m_num_pin_digits_enterred = 0;

    /**
     * Passed to requestPermissions by verify_storage_permissions together with request code 1,
     * which the Activity gets back in its permission result callback.
     */
    private static String[] PERMISSIONS_STORAGE = {
                                                   "android.permission.READ_EXTERNAL_STORAGE",
                                                   "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Consulted by card_reading_actions. While it is null, card reading is always allowed to go
     * on.
     */
    private static ICard_Read_Listener m_card_read_listener = null;

    /**
     * Serialises prepare_readers_types, so two threads cannot prepare the EMV and contactless
     * readers for different transactions at once.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Read by the mini-settlement thread on every 15 second cycle. While it is true, no broadcast
     * is attempted, but the thread keeps looping.
     */
    private static boolean m_hold_mini_settlement_broadcast = false;

    /**
     * Static, so only the first start_transaction in the process tries to set the system clock.
     * This holds even if that first attempt is rejected by set_time_date.
     */
    private static boolean set_time_on_start_transaction_done = false;


    /**
     * Set by start_transaction and by do_transaction_ED after the native run.
     * get_tlv_tag_from_terminal and set_card_entry_method read it, so they only give results after
     * one of those calls.
     */
    private AbsEmv_Transaction m_transaction;
    private IUI_Listener  m_ui_listener;
    /**
     * Moved off IDLE_STATE only for the length of a native transaction, report or establishment
     * call. is_idle reports it.
     */
    private AbsEmv_State m_state = AbsEmv_State.IDLE_STATE;
    private int m_enterPinRet = 0;
    private boolean m_enable_pop_minimize = false;
    /**
     * True whenever no start_transaction read loop is running. cancel_transaction_in_terminal
     * relies on this to cancel card detection only during such a loop.
     */
    private boolean m_card_reading_finished = true;
    public int ashrait_decision;
    public boolean above_limit;
    public boolean in_blocked_list;
    public boolean force_online;
    public boolean random_selection;

    /**All constants fields of AbsEmv_Service*/
    private final long ONE_DAY_MILLIS = 86400000;
    /**
     * 1000 * 60 = 60,000 ms. The licence and settlement intervals below are multiples of it.
     */
    private final int ONE_MINUTE_MILLIS = 1000*60;
    /**
     * The licence thread sleeps for one of these three intervals after each check: 86,400,000 ms
     * when valid, 300,000 ms after a licence failure, and 900,000 ms when the server cannot be
     * reached.
     */
    private final long LICENSE_VALID_SLEEP_BETWEEN_CHECKS_MSEC = ONE_DAY_MILLIS; 						//1 Days
    private final long LICENSE_FAIL_SLEEP_BETWEEN_CHECKS_MSEC = 5 * ONE_MINUTE_MILLIS; 					//5 Minutes
    private final long	LICENSE_SERVER_FAIL_SLEEP_BETWEEN_CHECKS_MSEC = 15 * ONE_MINUTE_MILLIS;    			//15 Minutes
    /**
     * Every mini-settlement cycle starts with this 15 s sleep, even right after a failure.
     */
    private final long	MINI_SETTLEMENT_THREAD_SLEEP_MILLIS=15000;
    /**
     * Extra wait after a failed broadcast. Added to the 15 s cycle sleep, attempts are about 5 min
     * 15 s apart while failures continue.
     */
    private final long  MINI_SETTLEMENT_THREAD_SLEEP_AFTER_FAIL_MILLIS = ONE_MINUTE_MILLIS * 5; 					//5 Minutes
    /**
     * Name given to Named_Semaphore. The mini-settlement thread acquires it before its loop and
     * releases it only after the loop ends.
     */
    private final String MINI_SETTLEMENT_THREAD_SEMAPHORE_NAME = "mini_stlmnt_thrd_smphr";
    /**
     * Grace period in do_transaction. With num_days at -30 or above, an expired or frozen licence
     * still allows transactions; at -31 they are refused.
     */
    private final int MAX_DAYS_TO_WORK_AFTER_LICENSE_EXPIRATION = 30;
    /**
     * Used both as the display time of licence messages and as the blocking sleep in
     * do_transaction that follows them.
     */
    private final int LICENSE_EXPIRATION_MSG_DISPLAY_TIME_SECONDS = 5;
    private final int WAIT_FOR_COMM_SERVICE_DELAY_SEC = 30;
    /**
     * Polled by the licence, mini-settlement and remote-logger loops. Each thread sees the change
     * only at its next check, which for the licence thread can be up to a day later.
     */
    private boolean is_active = true;

    /**
     * prompt_done and conf_msg_resp are written by UI callbacks and timer threads and polled by
     * the dialog methods. That makes these dialogs one at a time per instance.
     */
    private boolean prompt_done = false;
    private Confirmation_Message_Response conf_msg_resp = Confirmation_Message_Response.DECLINE_RESP;
    private Display_Menu_Resp menu_resp;

    /**
     * Created with a 59,000 ms timeout. set_card_detector_timeout replaces the whole detector, not
     * just its timeout.
     */
    Card_Detector m_card_detector = null;
    /**
     * m_detect_result and m_detect_completed are written by do_card_detect. cancel_card_detect,
     * reset_terminal_state and the forced-message cancel button also write them from other
     * threads, and that is what ends the detection loop early.
     */
    private Detect_Card_Result m_detect_result;
    private boolean m_detect_completed;

    /**
     * Set true only by cancel_transaction_in_terminal and reset at the start of do_transaction. It
     * decides whether a cancelled read shows the cancelled-by-API message.
     */
    private boolean m_card_read_cancelled_by_API = false;

    /**
     * Set by read_card_number. While it is true, do_card_detect shows
     * m_force_card_entry_message_text with a cancel button instead of the normal card-entry
     * screen.
     */
    private boolean m_force_card_entry_message = false;
    private String m_force_card_entry_message_text = "";

    private Remote_PinPad m_remote_pinpad;
    /**
     * Reported by get_pinpad_status. start_transaction moves it to IN_TRANSACTION after a
     * successful read, and most exit paths set it back to IDLE.
     */
    private PinPad_Status m_pinpad_status;

    private IUI_Pop_Minimize m_ui_pop_minimize;

    /**
     * AbsEmv_Service constructor
     * @param context The context of the application implementing the library
     * @param cfg The configurations set by the application
     * @param ui_listener listener for display actions
     */
    public AbsEmv_Service(Context context, AbsEmv_Config cfg, IUI_Listener ui_listener ) {
        // Stored before anything else, because the static helpers called during construction, such
        // as init_engine, read m_context.
        m_context = context;

        // When the write permission is missing, this casts the context to Activity, so a
        // non-Activity context throws ClassCastException here.
        verify_storage_permissions(context);

        UI_Engine_Interface.get_instance().set_ui_listener(ui_listener);
        try {
            // A failure is only printed. m_dal then stays as it was, and the Card_Detector below
            // receives that value.
            m_dal = NeptuneLiteUser.getInstance().getDal(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        m_card_detector = new Card_Detector(59000,m_dal);

        m_remote_pinpad = new Remote_PinPad(context,cfg,this);

        // Called before init_engine. is_license_valid and check_license call it again before their
        // native checks.
        native_set_service_java_class();

        m_ui_listener = ui_listener;
        // Must be assigned before init_engine, which passes m_absemv_config.get_ptr() to the
        // native engine.
        m_absemv_config = cfg;

        // An engine failure is only logged. The constructor still starts the logger and all
        // background threads.
        AbsEmv_Res res = init_engine();
        if (res != AbsEmv_Res.ABSEMV_OK) {
            Log.e("AbsEmv_Service", "Failed to initialize engine res = " + res);
        }

        init_remote_logger(context);

        m_pinpad_status = PinPad_Status.PINPAD_STAT_IDLE;

        // Licence thread: on each cycle it asks the server about this device's serial, checks the
        // locally stored licence bytes, then picks its sleep. It only leaves the loop when
        // is_active is false at the top of a cycle.
        new Thread( new Runnable() {
            @Override
            public void run() {
                while( is_active ) {
                    boolean is_server_ok, is_currently_licensed;

                    String serial_number = get_device_sn();
                    License_Status license_status_from_server = fetch_license_from_server(serial_number);

                    Log.i(TAG, "license_status = " + license_status_from_server);

                    is_server_ok = (license_status_from_server == License_Status.LICENSE_STATUS_OK);
                    // Both the server answer and the local check must pass for the long one-day
                    // interval. For example, OK from the server but invalid local bytes falls to
                    // the 5 minute branch.
                    is_currently_licensed = check_if_licensed(false);
                    try {
                        if (( is_server_ok ) && ( is_currently_licensed )) {
                            Log.i(TAG, "Check license period set to 1440 Minutes" );
                            Thread.sleep(LICENSE_VALID_SLEEP_BETWEEN_CHECKS_MSEC);
                        } else if (license_status_from_server == License_Status.LICENSE_STATUS_SERVER_CONNECTION_FAILED) {
                            Log.e(TAG, "Check license period set to 15 Minutes");
                            Thread.sleep(LICENSE_SERVER_FAIL_SLEEP_BETWEEN_CHECKS_MSEC);
                        } else {
                            Log.e(TAG, "Check license period set to 5 Minutes");
                            Thread.sleep(LICENSE_FAIL_SLEEP_BETWEEN_CHECKS_MSEC);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.i(TAG,"License server thread finished");
            }
               }).start();

        // Mini-settlement thread: holds a named semaphore for its whole life and every 15 s tries
        // a broadcast when the configuration allows it.
        new Thread( new Runnable() {
            @Override
            public void run() {
                Named_Semaphore sem = null;
                try {
                    sem = new Named_Semaphore(context,MINI_SETTLEMENT_THREAD_SEMAPHORE_NAME);
                    sem.acquire();
                } catch (Exception e) {
                    // If the semaphore cannot be created or acquired, the RuntimeException ends
                    // only this thread, and no mini settlements run for this instance.
                    throw new RuntimeException(e);
                }
                while (is_active) {
                    try {
                        Thread.sleep(MINI_SETTLEMENT_THREAD_SLEEP_MILLIS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // All three conditions are checked on every cycle, so changing the
                    // configuration or the hold flag takes effect within one 15 s sleep.
                    if ( m_absemv_config.is_do_mini_settlement_in_background() &&
                            !m_hold_mini_settlement_broadcast &&
                            ( m_absemv_config.get_gateway_mode() != Gateway_Mode.GATEWAY_MODE_NONE ))
                    {
                        AbsEmv_Res res = broadcast_mini_settlement();
                        if (res != AbsEmv_Res.ABSEMV_OK) {
                            Log.e(TAG, "Mini settlement failed, res = " + res + ", will retry after 5 minutes");
                            // A failure shows a cancellable message on the device before the 5
                            // minute wait. Success is only logged.
                            display_UI_message_with_cancel(User_Msg_Type.UPDATE_TRANS_ON_GATEWAY_FAILED_MSG,User_Msg_Type.EMPTY_MSG);
                            try {
                                Thread.sleep(MINI_SETTLEMENT_THREAD_SLEEP_AFTER_FAIL_MILLIS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i(TAG, "Mini settlement successful");
                        }
                    }
                }
                try {
                    // Runs after is_active turns false, so the semaphore is held from start-up
                    // until shutdown. A release failure is only printed.
                    sem.release();
                }
                catch(Exception e) {e.printStackTrace();}
                Log.i(TAG,"Periodic mini settlement thread finished");
            }
        }).start();

        // Only when pinpad mode is off and the engine type is ENGINE_TYPE_OFFLINE_LORNELIA does a
        // one-shot thread call native_update_params_from_abs, 30 s after construction.
        if (!m_absemv_config.is_pinpad_mode_enabled()) {
            if (m_absemv_config.get_engine_type() == Engine_Type.ENGINE_TYPE_OFFLINE_LORNELIA) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        native_update_params_from_abs();
                        Log.i(TAG, "Update params from ABS thread finished");
                    }
                }).start();
            }
        }
    }

    /**
     * Two sys_beep calls with a 100 ms sleep after each, so about 200 ms plus the beeps. In mute
     * mode sys_beep returns at once and only the sleeps remain.
     */
    private void error_beep() {
        for ( int i = 0 ; i < 2; i++) {
            sys_beep();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * by_code turns the native integer result into an AbsEmv_Res. The mini-settlement thread
     * compares it with ABSEMV_OK.
     */
    private AbsEmv_Res broadcast_mini_settlement() {
        return AbsEmv_Res.by_code(native_broadcast_mini_settlement());
    }


    /**
     * Used by the licence thread and by check_license_in_server. A connection failure comes back
     * as LICENSE_STATUS_SERVER_CONNECTION_FAILED, which selects the 15 minute retry.
     */
    private License_Status fetch_license_from_server(String device_sn) {
        return License_Status.by_code(native_fetch_license_from_server(device_sn));
    }

    public License_Status check_license_in_server() {
        return fetch_license_from_server(get_device_sn());
    }
    /**
     * Sends this device's serial together with the product's numeric code, so the caller does not
     * pass the serial.
     */
    public License_Status create_license_in_server(String customer_code, String controller_ID, Licensed_Product_Type product) {
        return License_Status.by_code(native_create_license_in_server(get_device_sn(),customer_code,controller_ID,product.code));
    }

    public void set_ui_listener ( IUI_Listener ui_listener ) {
        this.m_ui_listener = ui_listener;
    }
    private byte[] get_license_bytes(String serial_number) {
        return  (native_get_license_bytes(serial_number));
    }
    public License_Status get_license_status() {
        return License_Status.by_code(native_get_license_status());
    }

    private boolean is_foreign() {
        return native_is_foreign();
    }

    /**
     * Local licence check. It reads the stored bytes for this serial and validates them for the
     * product type that matches the configuration. With batch_process it also warns when one month
     * or less is left.
     */
    private boolean check_if_licensed(boolean batch_process) {
        Log.i(TAG,"check_if_licensed()");

        String device_sn = get_device_sn();

        Log.i(TAG, "device_sn = " + device_sn);

        byte[] lic_bytes = get_license_bytes(device_sn);
       // At least six bytes are needed, because the log line below reads indexes 0 to 5. Null or
       // shorter data counts as not licensed.
       if ((lic_bytes == null) || (lic_bytes.length < 6)) {
            Log.i(TAG,"lic_bytes is null");
            return false;
        }

        Log.i(TAG, "lic_bytes = " + lic_bytes[0] + " " + lic_bytes[1] + " " + lic_bytes[2] + " " +
                lic_bytes[3] + " " + lic_bytes[4] + " " + lic_bytes[5] + " ");

        Licensed_Product_Type product_num = Licensed_Product_Type.LICENSED_PRODUCT_TYPE_FULL_ASHRAIT;
        // Pinpad mode, or the ENGINE_TYPE_ONLINE_ARENA engine, validates against the
        // SUPPORTED_PINPAD product. Every other setup needs FULL_ASHRAIT.
        if ((m_absemv_config.is_pinpad_mode_enabled()) || (m_absemv_config.get_engine_type() == Engine_Type.ENGINE_TYPE_ONLINE_ARENA)) {
            product_num = Licensed_Product_Type.LICENSED_PRODUCT_TYPE_SUPPORTED_PINPAD;
        }
        Log.i(TAG, "product_num = " + product_num);
        if (!is_license_valid(lic_bytes, product_num)) {
            Log.i(TAG,"is_license_valid return false");
            return false;
        }
        if (batch_process) {
            int months = get_license_months(lic_bytes, product_num);
            // A months value of 1 or less shows LICENCE_ABOUT_TO_EXPIRE for 5 s, but the method
            // still returns true.
            if (months <=1) {
                display_message_with_timeout(native_create_UI_message(User_Msg_Type.LICENCE_ABOUT_TO_EXPIRE.code, User_Msg_Type.EMPTY_MSG.code),true,LICENSE_EXPIRATION_MSG_DISPLAY_TIME_SECONDS );
            }
        }
        Log.i(TAG,"License is valid");
        return true;
    }
    /**
     * The request is asynchronous. The method returns at once, and the permission may still be
     * missing when the constructor goes on.
     */
    public static void verify_storage_permissions(Context context) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * Is the library ready for the next transaction?
     * @return true if the library is ready
     */
    public boolean is_ready_for_transaction() {
        return native_is_ready_for_transaction();
    }

    /**
     * Produce beep sound
     */
    public static void sys_beep() {
        // Static, so it needs a constructed service. It reads m_absemv_config for mute mode before
        // it touches m_dal.
        Log.i(TAG,"sys_beep()");

        if (m_absemv_config.is_mute_mode_enabled()) {
            return;
        }

        m_dal.getSys().beep(EBeepMode.FREQUENCE_LEVEL_6, 200);
    }

    /**
     * Set the system date and time.
     * @param yymmddhhmmss fmt of the date and time
     */
    public static void set_time_date(String yymmddhhmmss) {
        // Only a 12-character string reaches the DAL. A 10-character string, for example, is
        // logged and ignored. Null DAL and exceptions are also logged and ignored.
        Log.i(TAG, "set_time_date(" + yymmddhhmmss + ")");

        if ((yymmddhhmmss == null) || (yymmddhhmmss.length() != 12)) {
            Log.e(TAG, "Invalid date format: " + yymmddhhmmss);
            return;
        }

        if (m_dal == null) {
            Log.e(TAG, "m_dal is null, cannot set time and date");
            return;
        }

        try {
            m_dal.getSys().setDate(yymmddhhmmss);
        } catch (Exception e) {
            Log.e(TAG, "Error setting time and date: " + e.getMessage());
        }
    }

    /**
     * Sends the error log to the remote log server
     */
    public static void send_error_log() {
        Log.i(TAG,"send_error_log()");
        if (m_remote_logger != null) {
            m_remote_logger.send_error_log();
        }
    }

    /**
     * Builds its own DAL handle through getDal(null). It returns an empty string when that throws,
     * and null when the terminal info map has no SN entry.
     */
    public static String get_device_sn() {
        String device_sn = "";

        try {
            IDAL dal = NeptuneLiteUser.getInstance().getDal(null);
            Map<ETermInfoKey, String> term_info = dal.getSys().getTermInfo();
            String sn_str = term_info.get(ETermInfoKey.SN);
            Log.i(TAG,"sn_str = " + sn_str);
            device_sn = sn_str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "device_sn = " + device_sn);
        return device_sn;
    }

    /**
     * Get the firmware version of the terminal (not of the library!)
     * @return String representation of software version
     */
    public String get_device_sw_ver() {
        // Reads AP_VER from the DAL terminal info. Any exception, including a null m_dal, leaves
        // the empty string.
        String sw_ver = "";
        try {
            sw_ver = m_dal.getSys().getTermInfo().get(ETermInfoKey.AP_VER);
        }
        catch (Exception e) {
            Log.e(TAG,"Error in get_device_sw_ver" + e.getMessage());
        }
        return sw_ver;
    }

    public String get_module_version() {
        // Returns the version stored in the configuration, not one read from the native engine.
        return m_absemv_config.get_engine_version();
    }

    /**
     * Empty string when the package manager does not know this package name.
     */
    public String get_application_version() {
        String app_ver = "";
        try {
            PackageManager manager = m_context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    m_context.getPackageName(), 0);
            app_ver = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_ver;
    }

        /**
         * Arms PIN entry and returns once the PED is set up. Key events then go to the native side
         * through the listener, which calls native_pin_entry_event. The setup runs on a worker
         * thread while the caller blocks on m_enterPinCv.
         */
        private static void enterPin(int remainCnt) {
            Log.i(TAG, "enterPin remainCnt " + remainCnt);
            m_num_pin_digits_enterred = 0;

            // Every KEY_STAR event counts as one digit. Enter completes only at exactly 4 or 6
            // digits, so Enter after 5 digits sends nothing and leaves the count at 5.
            final IPed.IPedInputPinListener listener = new IPed.IPedInputPinListener() {

                @Override
                public void onKeyEvent(EKeyCode eKeyCode) {
                    if (eKeyCode == EKeyCode.KEY_STAR) {
                        m_num_pin_digits_enterred = m_num_pin_digits_enterred + 1;
                        native_pin_entry_event(Pin_Entry_Event.PIN_ENTRY_DIGIT.code);
                    } else if (eKeyCode == EKeyCode.KEY_CLEAR) {
                        m_num_pin_digits_enterred = 0;
                        native_pin_entry_event(Pin_Entry_Event.PIN_ENTRY_CLEAR.code);
                    } else if (eKeyCode == EKeyCode.KEY_CANCEL) {
                        m_num_pin_digits_enterred = 0;
                        native_pin_entry_event(Pin_Entry_Event.PIN_ENTRY_CANCEL.code);
                    } else if (eKeyCode == EKeyCode.KEY_ENTER) {
                        if ((m_num_pin_digits_enterred == 4) || (m_num_pin_digits_enterred == 6)) {
                            native_pin_entry_event(Pin_Entry_Event.PIN_ENTRY_COMPLETED.code);
                            m_num_pin_digits_enterred = 0;
                        }
                    }
                }
            };

            // The PED calls run on a separate thread, and the condition variable is opened after
            // the try block. Even when setup throws, the blocked caller is released.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        IPed ped = m_dal.getPed(EPedType.INTERNAL);
                        byte[] tpk = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                        byte mainKeyIndex = (byte) 0;
                        byte pinKeyMode = (byte) 1;
                        // When module 5 does not report YES, the soft keypad path is used. That
                        // path fixes the layout to non-random portrait and shows the PED's own
                        // input box.
                        boolean soft_random_pinpad = (m_dal.getDeviceInfo().getModuleSupported(5) != IDeviceInfo.ESupported.YES);
                        if (soft_random_pinpad) {
                            ped.setKeyboardRandom(false);
                            ped.setKeyboardLayoutLandscape(false);
                        }
                        // remainCnt above 1 gives the plain prompt. remainCnt 1 gives 4 - 1 = 3,
                        // which is not below 3, so TYPE_PIN_LAST_TIME_MSG is added.
                        if (4 - remainCnt < 3) {
                            display_UI_message_with_cancel(User_Msg_Type.TYPE_PIN_CODE_MSG, User_Msg_Type.EMPTY_MSG);
                        } else {
                            display_UI_message_with_cancel(User_Msg_Type.TYPE_PIN_CODE_MSG, User_Msg_Type.TYPE_PIN_LAST_TIME_MSG);
                        }

                        if (soft_random_pinpad) {
                            String inputbox_message = "";
                            if (4 - remainCnt < 3) {
                                inputbox_message = create_UI_message(User_Msg_Type.TYPE_PIN_CODE_MSG, User_Msg_Type.EMPTY_MSG);
                            } else {
                                inputbox_message = create_UI_message(User_Msg_Type.TYPE_PIN_CODE_MSG, User_Msg_Type.TYPE_PIN_LAST_TIME_MSG);
                            }
                            // With the input box enabled, no key listener is set, so PIN_ENTRY_*
                            // events are not sent from Java in that mode.
                            if (m_absemv_config.is_display_input_box_on_pin_entry_enabled()) {
                                try {
                                    ped.showInputBox(true, inputbox_message);
                                } catch (PedDevException e) {
                                    Log.e(TAG, "Error in ped.showInputBox" + e.getMessage());
                                }
                            } else {
                                try {
                                    ped.showInputBox(false, "");
                                    ped.setInputPinListener(listener);
                                } catch (PedDevException e) {
                                    Log.e(TAG, "Error in ped.showInputBox" + e.getMessage());
                                }
                            }
                        } else {

                            if (4 - remainCnt < 3) {
                                display_UI_message_no_buttons(User_Msg_Type.TYPE_PIN_CODE_MSG, User_Msg_Type.EMPTY_MSG);
                            } else {
                                display_UI_message_no_buttons(User_Msg_Type.TYPE_PIN_CODE_MSG, User_Msg_Type.TYPE_PIN_LAST_TIME_MSG);
                            }
                            // The hard keypad path writes tpk as the TPK under TMK index 0 with no
                            // check value. Only then does it set CLEAR_ALL and attach the key
                            // listener.
                            ped.writeKey(EPedKeyType.TMK, (byte) mainKeyIndex, EPedKeyType.TPK, (byte) pinKeyMode, tpk, ECheckMode.KCV_NONE, null);

                            ped.setFunctionKey(EFuncKeyMode.CLEAR_ALL);
                            ped.setInputPinListener(listener);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    m_enterPinCv.open();
                }
            }).start();
            // block waits for the worker's open, and close resets the variable so the next
            // enterPin blocks again.
            m_enterPinCv.block();
            m_enterPinCv.close();

    }

    /**
     * Uses the static context, so it throws after finalize_service has cleared it.
     */
    public static String get_package_name(){
        return m_context.getApplicationContext().getPackageName();
    }

    /**
     * Do pin entry - used by JNI library
     * @param pin_type - Online pin or offline pin
     * @param pin_left_uses - How many more pin attempts left
     * @return always 0
     */
    public static int do_pin_entry(int pin_type, int pin_left_uses) {
        // pin_type is ignored. The 0 is returned once entry is armed, not when the PIN is
        // finished; completion, clear and cancel reach the native side as pin entry events.
        enterPin(pin_left_uses);
        return 0;
    }

    private AbsEmv_Res init_engine() {
        // Starts Comm_Service before the native engine initialises. From Android O on it must be
        // started as a foreground service.
        Intent startIntent = new Intent(m_context, Comm_Service.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            m_context.startForegroundService(startIntent);
        else m_context.startService(startIntent);
        return AbsEmv_Res.by_code(native_init_engine(m_absemv_config.get_ptr(),m_context));
    }

    private boolean isNetworkAvailable() {
        // A null context, as after finalize_service, counts as no network.
        if (m_context == null) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager)
                m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Sends an InetAddress.isReachable probe with a 5,000 ms timeout. Unreachable or an
     * IOException both give false.
     */
    private boolean isInternetConnectionAvailable() {
        String google_dns = "8.8.8.8";
        try {
            InetAddress inetAddress = InetAddress.getByName(google_dns);
            boolean reachable = inetAddress.isReachable(5000);
            if (reachable) {
                Log.i(TAG, "Ping to google dns successful");
                return true;
            } else {
                Log.e(TAG, "Ping to google dns failed");
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error pinging server: " + e.getMessage());
            return false;
        }
    }

    /**
     * Each regular .json file in the deposit folder on external storage becomes one
     * AbsEmv_Transaction marked for deposit and saved to the database. A missing or empty folder
     * returns a fault. So does the first file that cannot be opened or read, and files saved
     * before it stay saved.
     */
    public AbsEmv_Res deposit_from_sdcard() {
        File sdcard = Environment.getExternalStorageDirectory();

        String lornelia_directory_path = "/Lornelia/Deposit";
        File root = new File(sdcard, lornelia_directory_path);

        File[] files = root.listFiles();
        if ((files == null) || (files.length == 0)) {
            Log.e(TAG, "No files in deposit dir");
            return AbsEmv_Res.ABSEMV_GENERAL_FAULT;
        }

        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".json")) {
                String file_path = file.getAbsolutePath();
                Log.i(TAG,"deposit_from_sdcard file_path = " + file_path);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file_path);
                } catch (Exception e) {
                    e.printStackTrace();
                    return AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                }

                InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();
                String line;
                try {
                    // readLine drops line breaks, so the JSON text is joined with nothing between
                    // lines.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                }

                String file_data = sb.toString();
                Log.i(TAG,"deposit_from_sdcard file_text = " + file_data);
                AbsEmv_Transaction trans = new AbsEmv_Transaction(file_data);
                trans.set_to_deposit(true);
                // Saved by transaction id before destroy, so destroy must not come first.
                save_transaction_to_db(trans);
                trans.destroy();
            }
        }
        return AbsEmv_Res.ABSEMV_OK;
    }

    private void save_transaction_to_db(AbsEmv_Transaction trans) {
        native_save_tran_to_db(trans.get_transaction_id());
    }

    public String read_MSR() {
        return native_read_MSR();
    }

    public void set_remote_terminal_debug_mode() {
        native_set_terminal_debug_mode();
    }

    /**
     * The serial is read on the calling thread. Logger setup then runs on the AsyncTask pool, so
     * the constructor does not wait for the network.
     */
    public void init_remote_logger(Context context) {
        String terminalID;

        terminalID = get_device_sn();
        System.out.println(terminalID);
        new Init_Remote_Logger_Thread(context, terminalID)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Inner AsyncTask that waits for a network connection, reads the log server settings and
     * starts the static RemoteLogger. send_error_log and the transaction paths only log remotely
     * after it has run.
     */
    class Init_Remote_Logger_Thread extends AsyncTask<Void, Void, Void> {
        static final int WAIT_FOR_NETWORK_TIME_SEC = 60;

        Context context;
        String terminal_id;

        public Init_Remote_Logger_Thread(Context context, String terminal_id) {
            this.context = context;
            this.terminal_id = terminal_id;
        }

        @Override
        protected Void doInBackground(Void... unusedParams) {
            String log_server_address, log_server_port;
            int p = 0;

            try {
                // Always waits 60 s first, then checks the network again every 60 s. Logging can
                // therefore begin no earlier than one minute after construction.
                TimeUnit.SECONDS.sleep(WAIT_FOR_NETWORK_TIME_SEC);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (( !isNetworkAvailable()) && (is_active)) {
                Log.e(TAG,"No internet! logger initialization waiting");
                try {
                    TimeUnit.SECONDS.sleep(WAIT_FOR_NETWORK_TIME_SEC);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (is_active) {
                log_server_address = Cloud_Params_Store.get_instance().read_parameter(LOGGER_ADDRESS_CLOUD_PARAM_NAME);
                log_server_port = Cloud_Params_Store.get_instance().read_parameter(LOGGER_PORT_CLOUD_PARAM_NAME);
                // If either parameter is empty, the built-in address and port 6514 are used
                // together, even when the other parameter was set.
                if ( (log_server_address.isEmpty()) || (log_server_port.isEmpty() )) {
                    // Fall back to the default log server
                    log_server_address = "logs.log-server.example";
                    p = 6514;
                }
                else {
                    // A port text that is not a number makes parseInt throw NumberFormatException,
                    // and the logger is then not started.
                    p = Integer.parseInt(log_server_port);
                }

                // Assigned to a static field, so send_error_log and later sends from any instance
                // use this logger.
                m_remote_logger = new RemoteLogger(context, log_server_address, p, terminal_id);
                m_remote_logger.start();
                Log.i(TAG, "Remote logger started");
            }
            return null;
        }
    }

    /**
     * The context argument is not used. The serial comes from the native engine.
     */
    private String read_terminal_SN(Context context) {
        return native_read_terminal_SN();
    }

    /**
     * Linear search over EReaderType. When no value carries the summed code, including 0 with no
     * reader enabled, it returns DEFAULT, which start_transaction treats as missing parameters.
     */
    private static EReaderType EReaderType_from_int(int type) {
        for(EReaderType v : EReaderType.values())
            if( v.getEReaderType()  == type) return v;
        return EReaderType.DEFAULT;
    }

    /**
     * Maps each reader combination to the prompt shown during detection. Types missing from the
     * map give a null message in do_card_detect.
     */
    public static final Map<EReaderType, User_Msg_Type> reader_to_ui_msg =
            Collections.unmodifiableMap(new HashMap<EReaderType, User_Msg_Type>() {{
                put(EReaderType.MAG, User_Msg_Type.USE_MAGNETIC_READER_MSG);
                put(EReaderType.ICC, User_Msg_Type.INSERT_CARD_MSG);
                put(EReaderType.PICC, User_Msg_Type.TAP_CARD_MSG);
                put(EReaderType.MAG_ICC, User_Msg_Type.SWIPE_INSERT_MSG);
                put(EReaderType.MAG_PICC, User_Msg_Type.TAP_INSERT_CARD_MSG);
                put(EReaderType.MAG_ICC_PICC, User_Msg_Type.INSERT_SWIPE_TAP_MSG);
                put(EReaderType.PICCEXTERNAL, User_Msg_Type.TAP_CARD_MSG);
                put(EReaderType.MAG_PICCEXTERNAL, User_Msg_Type.TAP_INSERT_CARD_MSG);
                put(EReaderType.ICC_PICC, User_Msg_Type.TAP_INSERT_CARD_MSG);
                put(EReaderType.ICC_PICCEXTERNAL, User_Msg_Type.TAP_INSERT_CARD_MSG);
                put(EReaderType.MAG_ICC_PICCEXTERNAL, User_Msg_Type.INSERT_SWIPE_TAP_MSG);

                // DEFAULT, meaning no usable reader, maps to DB_ERROR_MSG.
                put(EReaderType.DEFAULT, User_Msg_Type.DB_ERROR_MSG);
            }});

    /**
     * Selects the second message line that do_card_detect shows. FIRST_TIME leaves it empty.
     */
    private enum Card_Reading_Phase {
        CARD_READING_FIRST_TIME,
        CARD_READING_FALLBACK,
        CARD_READING_RETRY,
        CARD_READING_SEE_CONSUMER_DEVICE,
        CARD_READING_AUTH_CONSUMER_DEVICE,
        CARD_READING_TRY_ANOTHER,
        CARD_READING_MULTIPLE_TRY_AGAIN,
    }

    /**
     * Convenience overload. Amount display on the entry screen and in the prompt both follow
     * is_display_amount_on_card_entry.
     */
    private Detect_Card_Result do_card_detect(EReaderType reader, boolean icc_allowed, long amount, Transaction_Type trans_type,
                                              Currency_Type currency, boolean is_cancel, boolean is_cancel_preauth, Card_Reading_Phase reading_phase) {
        Boolean show_amount = true;
        Boolean show_amount_prompt = true;

        if (m_absemv_config.is_display_amount_on_card_entry())
        {
            show_amount = true;
            show_amount_prompt = true;
        }
        else {
            show_amount = false;
            show_amount_prompt = false;
        }

        return do_card_detect( reader, icc_allowed,amount, trans_type,
                 currency,  is_cancel,  is_cancel_preauth,  reading_phase,
                 show_amount,show_amount_prompt );
    }
    /**
     * Shows the entry prompt, waits for a card, and handles swipes itself. A swiped chip card
     * re-prompts for chip or contactless reading when icc_allowed is set. Non-credit and
     * unreadable swipes are flagged. The loop exits on any other result, and the outcome is left
     * in m_detect_result.
     */
    private Detect_Card_Result do_card_detect(EReaderType reader, boolean icc_allowed, long amount, Transaction_Type trans_type,
                                              Currency_Type currency, boolean is_cancel, boolean is_cancel_preauth, Card_Reading_Phase reading_phase,
                                              boolean show_amount, boolean show_amount_prompt ) {
        Log.i(TAG,"do_card_detect");
        User_Msg_Type msg = reader_to_ui_msg.get(reader);
        User_Msg_Type msg1 = User_Msg_Type.EMPTY_MSG;

        // A FALLBACK read adds a move-to-reader line only for the pure MAG and ICC readers. Other
        // reader types fall back with an empty second line.
        switch (reading_phase) {
            case CARD_READING_FALLBACK:
                if (reader == EReaderType.MAG) {
                    msg1 = User_Msg_Type.MOVE_TO_MAGNETIC_READER_MSG;
                } else if (reader == EReaderType.ICC) {
                    msg1 = User_Msg_Type.MOVE_TO_CHIP_READER_MSG;
                }
                break;
            case CARD_READING_RETRY:
                msg1 = User_Msg_Type.RETRY_READER_MSG;
                break;
            case CARD_READING_SEE_CONSUMER_DEVICE:
                msg1 = User_Msg_Type.SEE_PHONE_READER_MSG;
                break;
            case CARD_READING_AUTH_CONSUMER_DEVICE:
                msg1 = User_Msg_Type.AUTH_PHONE_READER_MSG;
                break;
            case CARD_READING_TRY_ANOTHER:
                msg1 = User_Msg_Type.TRY_ANOTHER_READER_MSG;
                break;
            case CARD_READING_MULTIPLE_TRY_AGAIN:
                msg1 = User_Msg_Type.TOO_MANY_CLSS_CARDS_MSG;
                break;
            default:
                break;
        }

        AbsEmv_Res res = AbsEmv_Res.ABSEMV_OK;
        m_detect_completed = false;
        while (!m_detect_completed) {
            // Balance checks never show the amount, whatever the caller asked for.
            boolean show_amount_in_detection = show_amount && (trans_type != Transaction_Type.TRANS_BALANCE_CHECK);

            if (!m_force_card_entry_message) {
                display_card_entry_message(msg , show_amount_prompt ,show_amount_in_detection ,
                        amount ,trans_type , currency ,is_cancel,
                        is_cancel_preauth,
                        msg1);} else {
                // Forced card entry message with a cancel button
                ArrayList<String> options = new ArrayList<>();
                ArrayList<UI_Button> buttons = new ArrayList<>();
                buttons.add(UI_Button.CANCEL_BUTTON);
                options.add(m_force_card_entry_message_text);
                // The cancel button cancels the detector listener, clears the forced flag, and
                // replaces m_detect_result with a CANCELLED result.
                m_ui_listener.display_prompt(UI_Dialog_Id.DIALOG_ID_CARD_ENTRY.code, options, buttons, new IOption_Select_Event() {
                    @Override
                    public void on_button_selection(UI_Button button, int button_ret_val, Object obj) {
                        m_ui_listener.erase_prompt();
                        m_card_detector.cancel_listener();
                        m_force_card_entry_message = false;
                        m_detect_result = new Detect_Card_Result();
                        m_detect_result.setRetCode(Detect_Card_Result.ERetCode.CANCELLED);
                    }

                    @Override
                    public void on_option_selection(int index, int selected_option) {
                    }
                });
            }

            // Detection restarts on every pass. After a redirected chip-card swipe it uses the
            // narrowed reader type.
            m_card_detector.startDetectCard(reader);

            // Lets Cancel_Listener.cancel_listener stop this wait from another thread. The
            // listener is cleared right after the wait, so later cancels do not touch the
            // detector.
            Cancel_Listener.get_instance().set_cancel_listener( new Abstract_Listener() {
                @Override
                public void onCall(Object o) {
                    m_card_detector.cancel_listener();
                }
            });
            m_detect_result = m_card_detector.wait_for_card_detect();
            Cancel_Listener.get_instance().set_cancel_listener( null );

            Log.i(TAG,"Detect finished, code " + m_detect_result.getRetCode() + ", type " + m_detect_result.getReadType());
            if ( m_detect_result.getRetCode() == ERetCode.OK ) {
                if ( m_detect_result.getReadType() == EReaderType.MAG ) {
                    Log.i(TAG,"Track2 received");
                    // The native side parses the track. On ABSEMV_CARD_FAULT the swipe is treated
                    // as a non-credit card; any other failure re-prompts with
                    // SWIPE_CARD_AGAIN_MSG.
                    res = set_track2(m_detect_result.getTrack2());
                    if (res == AbsEmv_Res.ABSEMV_OK) {
                        // A swiped chip card must be read by chip. For example, with ICC valid and
                        // PICC not, int_reader is the ICC code, the reader becomes ICC, and the
                        // prompt becomes INSERT_CARD_MSG for another pass.
                        if (is_chip_card() && icc_allowed) {
                            int int_reader = 0;
                            if (is_icc_valid()) {
                                int_reader = EReaderType.ICC.getEReaderType();
                            }
                            if (is_picc_valid()) {
                                int_reader = int_reader + EReaderType.PICC.getEReaderType();
                            }
                            reader = EReaderType_from_int(int_reader);
                            if (reader != EReaderType.DEFAULT) {
                                msg = reader_to_ui_msg.get(reader);
                                m_detect_completed = false;
                            } else {
                                // Neither chip reader is enabled, so the chip card cannot be read.
                                // Detection ends as CANCELLED after
                                // OPTION_NOT_ALLOWED_FOR_MERCHANT is shown.
                                display_UI_message(User_Msg_Type.OPTION_NOT_ALLOWED_FOR_MERCHANT, show_amount_prompt ,show_amount_in_detection ,amount , trans_type ,currency);
                                m_detect_result.setRetCode(ERetCode.CANCELLED);
                                res = AbsEmv_Res.ABSEMV_TRANSACTION_REJECTED;
                                m_detect_completed = true;
                            }
                        } else if (!is_credit_card(m_detect_result.getTrack2())) {
                            res = AbsEmv_Res.ABSEMV_NON_CREDIT_CARD_SWIPED;
                            m_detect_result.setRetCode(ERetCode.NON_CREDIT_CARD_SWIPED);
                            m_detect_completed = true;
                        } else {
                            res = AbsEmv_Res.ABSEMV_OK;
                            m_detect_completed = true;
                        }
                    } else if (res == AbsEmv_Res.ABSEMV_CARD_FAULT) {
                        res = AbsEmv_Res.ABSEMV_NON_CREDIT_CARD_SWIPED;
                        m_detect_result.setRetCode(ERetCode.NON_CREDIT_CARD_SWIPED);
                        m_detect_completed = true;
                    } else {
                        msg = User_Msg_Type.SWIPE_CARD_AGAIN_MSG;
                    }
                } else {
                    m_detect_completed = true;
                }
            } else {
                // Timeout, cancel, multiple cards and other errors end the loop. The caller reads
                // the code from the returned result.
                m_card_detector.stopDetectCard();
                m_detect_completed = true;
            }
        }
        // Stops detection again on every exit, including the success paths that did not stop it
        // inside the loop.
        m_card_detector.stopDetectCard();
        return  m_detect_result;
    }

    /**
     * Is the following track2 a credit card?
     * @param track2
     * @return
     */
    public boolean is_credit_card(String track2) {
        return native_is_credit_card(track2);
    }

    /**
     * Cancel the reading of the card
     */
    public void cancel_card_detect() {
        // A JSON pinpad terminal resets the native terminal state. Otherwise it marks the current
        // result CANCELLED, ends the do_card_detect loop, and stops all detection on the card
        // detector.
        Log.i(TAG,"cancel_card_detect()");

        if ( m_absemv_config.get_terminal_type() == Terminal_Type.JSON_PINPAD_TERMINAL ) {
            native_reset_terminal_state();
        } else {
            if (m_detect_result != null) {
                m_detect_result.setRetCode(ERetCode.CANCELLED);
            }
            m_detect_completed = true;
            if (m_card_detector != null) {
                m_card_detector.stop_all_detect(true);
            }
        }
    }

    /**
     * Adds the code of each usable reader. ICC and PICC count only if their native preparation for
     * this transaction succeeds, and the && means preparation is skipped for readers that are not
     * valid. The sum is then looked up as a combined EReaderType.
     */
    public static EReaderType prepare_readers_types( AbsEmv_Transaction m_transaction ) {
        lock.lock();

        int int_reader = 0;
        if (is_msr_valid()) {
            int_reader = EReaderType.MAG.getEReaderType();
        }
        if (is_icc_valid() && prepare_terminal_for_emv_transaction(m_transaction)) {
            int_reader = int_reader + EReaderType.ICC.getEReaderType();
        }

        if (is_picc_valid() && prepare_terminal_for_ctls_transaction(m_transaction,false)) {
            int_reader = int_reader + EReaderType.PICC.getEReaderType();
        }

        lock.unlock();

        return  EReaderType_from_int(int_reader);
    }

    /**
     * Simulation: starts a real detection that a timer thread cancels, then runs the transaction
     * as a fixed phone transaction with card data written into the code.
     */
    private AbsEmv_Res do_transaction_simulation( AbsEmv_Transaction m_transaction ) {
        EReaderType reader = prepare_readers_types( m_transaction );

        Card_Reading_Phase reading_phase = Card_Reading_Phase.CARD_READING_FIRST_TIME;
        m_detect_completed = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Math.random()*5.0 is in [0, 5), so the cast plus 1 gives a delay of 1 to 5
                    // whole seconds before cancel_card_detect.
                    TimeUnit.SECONDS.sleep(1+(long)(Math.random()*5.0));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cancel_card_detect();
            }
        }).start();

        Detect_Card_Result detect_card_res = do_card_detect(reader,true, m_transaction.get_amount(), m_transaction.get_transaction_type(),
                m_transaction.get_currency(),false, false,reading_phase);

        m_transaction.set_as_CNP_transaction(CNP_Transaction_Type.CNP_BY_PHONE,
                "36409623090280","2607","056382096",
                "235","","","","");

        // Simulation is turned off for the nested do_transaction call so it does not enter this
        // method again, then turned back on.
        m_absemv_config.simulate_card_entry(false);
        AbsEmv_Res res = do_transaction(m_transaction);
        m_absemv_config.simulate_card_entry(true);

        return  res;
    }

    /**
     * Initiate payment transaction
     * @param m_transaction transaction to process
     * @return
     */
    public AbsEmv_Res do_transaction(AbsEmv_Transaction m_transaction)
    {
        // Simulation needs the config flag and a retailer number whose decimal text starts with
        // 088. Everything else goes through the real flow.
        if (m_absemv_config.is_simulate_card_entry() && String.valueOf(m_transaction.get_retailer_num()).startsWith("088")) {
            return do_transaction_simulation(m_transaction);
        }

        // Cleared before each transaction, so only a cancel_transaction_in_terminal during this
        // transaction selects the cancelled-by-API message.
        m_card_read_cancelled_by_API =  false;

        License_Status s = get_license_status();

        String sn = get_device_sn();

        switch (s) {
            // Missing, malformed or wrong-product licences refuse the transaction.
            // LICENSE_EXPIRED_MSG is stored with the serial as its parameter.
            case LICENSE_STATUS_WRONG_PRODUCT:
            case LICENSE_STATUS_NOT_INITIALIZED:
            case LICENSE_STATUS_WRONG_BYTES:
                native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.LICENSE_EXPIRED_MSG.code);
                native_add_user_msg_param(m_transaction.get_transaction_id(),sn);
                return AbsEmv_Res.ABSEMV_GENERAL_FAULT;
            case LICENSE_STATUS_EXPIRED:
            case LICENSE_STATUS_FROZEN:
                // The days are always taken for FULL_ASHRAIT, whatever product the configuration
                // uses. A negative value is days past expiry.
                long num_days = get_license_days(get_license_bytes(sn),
                        Licensed_Product_Type.LICENSED_PRODUCT_TYPE_FULL_ASHRAIT);

                // With a limit of 30: num_days -31 is refused, while -12 goes on to the warning.
                if (num_days <-MAX_DAYS_TO_WORK_AFTER_LICENSE_EXPIRATION) {
                    native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.LICENSE_EXPIRED_MSG.code);
                    native_add_user_msg_param(m_transaction.get_transaction_id(), sn);
                    Log.e(TAG,"License expired");
                    return AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                }
                // The number shown is 30 + num_days, the days left in the grace period. For
                // example, -12 shows 18, before a fixed suffix and the serial.
                String display_msg = native_create_UI_message(User_Msg_Type.LICENSE_EXPIRED_PLEASE_WAIT_MSG.code,User_Msg_Type.EMPTY_MSG.code) + " "+
                        Long.toString(30+num_days) + " \u05d9\u05de\u05d9\u05dd ";
                display_message_with_timeout(display_msg + sn,true,LICENSE_EXPIRATION_MSG_DISPLAY_TIME_SECONDS );
                Log.e(TAG,"License expired but still working for " + Long.toString(30 - num_days ) + " days");
                try {
                    // Blocks the transaction for the same 5 s the warning is shown, then erases it
                    // and continues.
                    TimeUnit.SECONDS.sleep(LICENSE_EXPIRATION_MSG_DISPLAY_TIME_SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                native_erase_UI_message();
                break;
            default:
                break;
        }

        // Sale-like types need a non-zero amount. With payment terms they also need a non-zero
        // first payment. Either zero ends the transaction with AMOUNT_ZERO_MSG before any card is
        // read.
        if (((m_transaction.get_transaction_type() == Transaction_Type.TRANS_REGULAR) ||
                (m_transaction.get_transaction_type() == Transaction_Type.TRANS_CASHBACK) ||
                (m_transaction.get_transaction_type() == Transaction_Type.TRANS_CASH) ||
                (m_transaction.get_transaction_type() == Transaction_Type.TRANS_REFUND) ||
                (m_transaction.get_transaction_type() == Transaction_Type.TRANS_CHARGE)) &&
                ((m_transaction.get_amount() == 0) ||
                        ((m_transaction.get_trans_credit_terms() == Credit_Terms.CT_PAYMENTS) && (m_transaction.get_first_payment() == 0)))) {
            display_UI_message(User_Msg_Type.AMOUNT_ZERO_MSG, false, false, m_transaction.get_amount(), m_transaction.get_transaction_type(), m_transaction.get_currency());
            native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.AMOUNT_ZERO_MSG.code);
            return AbsEmv_Res.ABSEMV_GENERAL_FAULT;
        }

        // When enabled, the app is brought forward for the transaction and minimised again after
        // either flow returns.
        if (m_enable_pop_minimize) {
            if (m_ui_pop_minimize != null) {
                m_ui_pop_minimize.pop_app();
            }
        }

        AbsEmv_Res res = AbsEmv_Res.ABSEMV_OK;

        if ( m_absemv_config.get_terminal_type() == Terminal_Type.JSON_PINPAD_TERMINAL ) {
            res = do_transaction_JP( m_transaction );
        }
        else {
            res = do_transaction_ED(m_transaction);
        }

        if (m_enable_pop_minimize) {
            if (m_ui_pop_minimize != null) {
                m_ui_pop_minimize.minimize_app();
            }
        }

        return res;
    }

    /**
     * JSON pinpad flow: no Java card detection here. The native side does the whole transaction,
     * and the state is IDLE again when it returns.
     */
    private AbsEmv_Res do_transaction_JP( AbsEmv_Transaction m_transaction ) {
        AbsEmv_Res res = AbsEmv_Res.ABSEMV_OK;

        m_state = AbsEmv_State.TRANS_PROCESS_STATE;
        native_set_jvm();
        Log.i(TAG,"do_transaction_JP()");
        // Card-not-present and cancel-pre-authorisation transactions use the plain native path
        // without reading a card.
        if ((m_transaction.is_CNP()) || (m_transaction.is_cancel_preauthorize())) {
            res = AbsEmv_Res.by_code(native_do_transaction(m_transaction.get_transaction_id()));
        } else {
            res = AbsEmv_Res.by_code(native_do_transaction_JP(m_transaction.get_transaction_id()));
        }
        m_state = AbsEmv_State.IDLE_STATE;
        return res;
    }


    /**
     * Local terminal flow: reads the card, sets the PAN entry mode, runs the native transaction,
     * then re-reads the card for fallback or contactless retry results until a final result is
     * reached.
     */
    private AbsEmv_Res do_transaction_ED( AbsEmv_Transaction m_transaction ) {
        AbsEmv_Res res = AbsEmv_Res.ABSEMV_OK;

        m_state = AbsEmv_State.TRANS_PROCESS_STATE;
        native_set_jvm();
        // The jemv DeviceManager must have the Neptune device set before native EMV processing
        // uses it.
        DeviceImplNeptune device = DeviceImplNeptune.getInstance(m_context);
        DeviceManager.getInstance().setIDevice(device);

        if((m_transaction.is_CNP()) || (m_transaction.is_cancel_preauthorize())) {
            res = AbsEmv_Res.by_code(native_do_transaction(m_transaction.get_transaction_id()));
        } else {
            try {
                NeptuneLiteUser.getInstance().getDal(m_context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            EReaderType reader = prepare_readers_types( m_transaction );

            Card_Reading_Phase reading_phase = Card_Reading_Phase.CARD_READING_FIRST_TIME;
            // Chip redirection in do_card_detect is allowed only while ICC is valid. A swipe
            // fallback turns it off.
            boolean allow_icc = is_icc_valid();

            boolean continue_cycle = true;
            int multiple_cards_cnt = 0;
            while (continue_cycle) {
                Detect_Card_Result detect_card_res = do_card_detect(reader,allow_icc, m_transaction.get_amount(), m_transaction.get_transaction_type(),
                        m_transaction.get_currency(),m_transaction.is_cancel(), m_transaction.is_cancel_preauthorize(),reading_phase);

                if (detect_card_res.getRetCode() != ERetCode.OK ) {
                    // Counting example: results 1 and 2 sleep 200 ms, partly re-initialise
                    // contactless and retry. The third reaches the else branch, waits for the
                    // cards to be removed, and fails.
                    if (detect_card_res.getRetCode() == ERetCode.MULTIPLE_CARDS ) {
                        multiple_cards_cnt++;
                        if (multiple_cards_cnt < MAX_MULTIPLE_CARDS_COUNTER) {
                            try {
                                Thread.sleep(SLEEP_BETWEEN_MULTIPLE_CARD_READS_MSEC);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            prepare_terminal_for_ctls_transaction( m_transaction, true);
                            continue;
                        } else {
                            if (!is_PICC_removed()) {
                                display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG,User_Msg_Type.EMPTY_MSG);
                                // Spins without sleeping until the contactless field reports the
                                // cards gone.
                                while (!is_PICC_removed()) {
                                }
                            }
                            display_UI_message(User_Msg_Type.TOO_MANY_CLSS_CARDS_MSG, false, false, m_transaction.get_amount(), m_transaction.get_transaction_type(), m_transaction.get_currency());
                            native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.TOO_MANY_CLSS_CARDS_MSG.code);
                            res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                            error_beep();
                        }
                    } else if (detect_card_res.getRetCode() == ERetCode.NON_CREDIT_CARD_SWIPED) {
                            res = AbsEmv_Res.ABSEMV_NON_CREDIT_CARD_SWIPED;
                            m_transaction.set_MSR_data(detect_card_res.getTrack2());
                            native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.NON_CREDIT_CARD_DETECTED_MSG.code);
                            error_beep();
                    } else if (detect_card_res.getRetCode() == ERetCode.TIMEOUT) {                                                 //Card reading timeout message
                        // A timeout does not beep, unlike the cancel and non-credit endings.
                        display_UI_message(User_Msg_Type.CARD_READING_TIMEOUT_MSG, false, false, m_transaction.get_amount(), m_transaction.get_transaction_type(), m_transaction.get_currency());
                        native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.CARD_READING_TIMEOUT_MSG.code);
                        res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                    } else {                                                                                                       //For any other case - "Card reading cancelled" message
                        if (m_card_read_cancelled_by_API) {                                                                        //Card reading cancelled by API - "Card reading cancelled by API"
                            display_UI_message(User_Msg_Type.CARD_READING_CANCELLED_BY_API_MSG, false, false, m_transaction.get_amount(), m_transaction.get_transaction_type(), m_transaction.get_currency());
                            native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.CARD_READING_CANCELLED_BY_API_MSG.code);
                            res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                            error_beep();
                        } else {
                            display_UI_message(User_Msg_Type.CARD_READING_CANCELED_MSG, false, false, m_transaction.get_amount(), m_transaction.get_transaction_type(), m_transaction.get_currency());
                            native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.CARD_READING_CANCELED_MSG.code);
                            res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                            error_beep();
                        }
                    }
                    // Every non-OK result except the multiple-cards retry, which used continue,
                    // ends the cycle.
                    continue_cycle = false;
                } else {
                    // A swipe during fallback records EMPTY_CANDIDATE_LIST when the chip had no
                    // matching application, and FALLBACK otherwise.
                    if (detect_card_res.getReadType() == EReaderType.MAG) {
                        if ( reading_phase == Card_Reading_Phase.CARD_READING_FALLBACK ) {
                            if (m_transaction.is_no_aid_found()) {
                                m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_EMPTY_CANDIDATE_LIST);
                            } else {
                                m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_FALLBACK);
                            }
                        } else {
                            m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_MAGNETIC);
                        }

                        m_transaction.set_MSR_data(detect_card_res.getTrack2());
                    } else if (detect_card_res.getReadType() == EReaderType.ICC) {
                        m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_EMV_CONTACT);
                    } else if (detect_card_res.getReadType() == EReaderType.PICC) {
                        m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_EMV_CONTACTLESS);
                    }

                    res = AbsEmv_Res.by_code(native_do_transaction(m_transaction.get_transaction_id()));
                    // Kept so get_tlv_tag_from_terminal can read tags from this transaction after
                    // the call.
                    this.m_transaction = m_transaction;
                    Log.i(TAG,"Getting 9f27 = " +  get_tlv_tag_from_terminal(0x9f27) );

                    // Swipe fallback only when the magnetic reader is enabled. allow_icc is
                    // cleared so the swiped chip card is not sent back to the chip reader.
                    if ((res == AbsEmv_Res.ABSEMV_SWIPE_FALLBACK) && is_msr_valid()) {
                        reader = EReaderType.MAG;
                        reading_phase = Card_Reading_Phase.CARD_READING_FALLBACK;
                        continue_cycle = true;
                        error_beep();
                        allow_icc = false;
                    } else if (res == AbsEmv_Res.ABSEMV_CONTACT_FALLBACK) {
                        if (is_icc_valid()) {
                            reader = EReaderType.ICC;
                            reading_phase = Card_Reading_Phase.CARD_READING_FALLBACK;
                            continue_cycle = true;
                            error_beep();
                        } else {
                            display_UI_message(User_Msg_Type.CARD_NOT_ALLOWED_FOR_TERMINAL_MSG, false, false, m_transaction.get_amount(), m_transaction.get_transaction_type(), m_transaction.get_currency());
                            native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.CARD_NOT_ALLOWED_FOR_TERMINAL_MSG.code);
                            res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                            continue_cycle = false;
                            error_beep();
                        }
                    } else if (res == AbsEmv_Res.ABSEMV_CLSS_TRY_AGAIN) {
                            reading_phase = Card_Reading_Phase.CARD_READING_RETRY;
                            reader = EReaderType.PICC;
                            continue_cycle = true;
                            error_beep();
                            if (!is_PICC_removed()) {
                                display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG,User_Msg_Type.EMPTY_MSG);
                                while (!is_PICC_removed()) {

                                }
                            }
                            prepare_terminal_for_ctls_transaction( m_transaction, true);
                    }
                    else if (res == AbsEmv_Res.ABSEMV_CLSS_TRY_ANOTHER_CARD) {
                            reading_phase = Card_Reading_Phase.CARD_READING_TRY_ANOTHER;
                            reader = prepare_readers_types(m_transaction);
                            continue_cycle = true;
                            error_beep();
                            if (!is_PICC_removed()) {
                                display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG,User_Msg_Type.EMPTY_MSG);
                                while (!is_PICC_removed()) {

                                }
                            }

                    } else if ((res == AbsEmv_Res.ABSEMV_CLSS_REFER_CONSUMER_DEVICE) ||
                            (res == AbsEmv_Res.ABSEMV_CLSS_AUTH_CONSUMER_DEVICE)) {
                        reading_phase = (res == AbsEmv_Res.ABSEMV_CLSS_REFER_CONSUMER_DEVICE)?Card_Reading_Phase.CARD_READING_SEE_CONSUMER_DEVICE:Card_Reading_Phase.CARD_READING_AUTH_CONSUMER_DEVICE;
                            reader = EReaderType.PICC;
                            continue_cycle = true;
                            if (!is_PICC_removed()) {
                                display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG,User_Msg_Type.EMPTY_MSG);
                                while (!is_PICC_removed()) {

                                }

                            }
                            prepare_terminal_for_ctls_transaction( m_transaction, true);

                    } else {
                            continue_cycle = false;
                            if (detect_card_res.getReadType() == EReaderType.PICC) {
                                if (!is_PICC_removed()) {
                                    if (res == AbsEmv_Res.ABSEMV_OK) {
                                        display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG, User_Msg_Type.APPROVED_MSG);
                                    } else {
                                        display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG, User_Msg_Type.DECLINED_MSG);
                                    }
                                    while (!is_PICC_removed()) {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        sys_beep();
                                    }
                                    erase_UI_message();
                                }
                            } else if (detect_card_res.getReadType() == EReaderType.ICC){
                                if (is_card_inserted()) {
                                    if (res == AbsEmv_Res.ABSEMV_OK) {
                                        display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG, User_Msg_Type.APPROVED_MSG);
                                    } else {
                                        display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG, User_Msg_Type.DECLINED_MSG);
                                    }
                                    while (is_card_inserted()) {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        sys_beep();
                                    }
                                    erase_UI_message();
                                }
                            }
                        }
                    }
                }
        }

        m_state = AbsEmv_State.IDLE_STATE;
        // Logs go to the remote logger after each transaction, except when the stored user message
        // is the card-reading timeout.
        if ((m_remote_logger != null) && (m_transaction.get_user_message_code() != User_Msg_Type.CARD_READING_TIMEOUT_MSG.code)) {
            m_remote_logger.send();
        }
        // Detection is left running when the transaction is set to stop before going online, so a
        // later continue_trans_process can stop it.
        if ( ! m_transaction.is_stop_before_online() ) {
            m_card_detector.stop_all_detect( true );
        }
        return res;
    }

    /**
     * Finalize the so-called end of day report and signal the ABS that the library is waiting
     * for batch - incl. all the transactions performed after the last daily report
     * @param rt - A pre-initialized Report_Type (currently only END_OF_DAY_REPORT is supported)
     * @param report - A pre-initialized AbsEmv_Report
     * @return
     */

    public AbsEmv_Res do_daily_report(Report_Type rt, AbsEmv_Report report) {
        // Same as calling the three-argument form with generate_current false.
        return do_daily_report(rt,report,false);
    }
    /**
     * Finalize the so-called end of day report and signal the ABS that the library is waiting
     * for batch - incl. all the transactions performed after the last daily report
     * @param rt - A pre-initialized Report_Type (currently only END_OF_DAY_REPORT is supported)
     * @param report - A pre-initialized AbsEmv_Report
     * @param generate_current - passed on to the engine's daily report
     * @return
     */
    public AbsEmv_Res do_daily_report(Report_Type rt, AbsEmv_Report report, boolean generate_current) {
        AbsEmv_Res res = AbsEmv_Res.ABSEMV_OK;
        // Only END_OF_DAY_REPORT does any work. Other types return ABSEMV_OK and still trigger the
        // remote logger send.
        switch (rt) {
            case END_OF_DAY_REPORT:
                m_state = AbsEmv_State.END_OF_DAY_STATE;
                // generate_current goes to the native parameter named
                // take_parsed_responses_from_file.
                res = AbsEmv_Res.by_code(native_do_daily_report(report,generate_current));
                m_state = AbsEmv_State.IDLE_STATE;
            default:
                break;
        }

        if (m_remote_logger != null) { m_remote_logger.send(); }
        return res;
    }

    /**
     * Do establishment of the terminal into the ABS
     * @param initialization_vector
     * @return
     */
    public AbsEmv_Res do_establishment(String initialization_vector) {
        // The state is ESTABLISH_STATE only while the native call runs, so is_idle reports false
        // during it.
        m_state = AbsEmv_State.ESTABLISH_STATE;
        AbsEmv_Res res = AbsEmv_Res.by_code(native_do_establishment(initialization_vector));
        m_state = AbsEmv_State.IDLE_STATE;
        return res;
    }

    /**
     * Is the library currently idle?
     * @return
     */
    public boolean is_idle() {
        return (m_state == AbsEmv_State.IDLE_STATE);
    }

    /**
     * Get the terminal number
     * @return
     */
    public String get_terminal_number() {
        return (native_get_terminal_number());
    }

    /**
     * Get the terminal name
     * @return
     */
    public String get_terminal_name() {
        return (native_get_terminal_name());
    }

    /**
     * Checks if the terminal is already established
     * @return
     */
    public boolean is_established() {
        return native_is_established();
    }

    /**
     * The card-reading-cancelled message uses its own native display call. Every call returns
     * ABSEMV_OK whatever the native side did.
     */
    public static AbsEmv_Res display_UI_message(User_Msg_Type msg_code, boolean show_amount, boolean show_amount_prompt , long amount, Transaction_Type trans_type, Currency_Type currency) {
        if (msg_code == User_Msg_Type.CARD_READING_CANCELED_MSG) {
            native_display_card_reading_cancelled_message(msg_code.code,show_amount ,show_amount_prompt ,amount, trans_type.code, currency.code);
        }
        else {
            native_display_UI_message(msg_code.code,show_amount ,show_amount_prompt ,amount , trans_type.code ,currency.code);
        }
        return AbsEmv_Res.ABSEMV_OK;
    }

    public static AbsEmv_Res display_UI_message_no_buttons(User_Msg_Type msg_code, User_Msg_Type extra_code) {
        native_display_UI_message_no_buttons(msg_code.code,extra_code.code );
        return AbsEmv_Res.ABSEMV_OK;
    }
    /**
     * Same routing as display_UI_message: the cancelled message uses its own native call with a
     * cancel button.
     */
    public static AbsEmv_Res display_UI_message_with_cancel(User_Msg_Type msg_code, User_Msg_Type extra_code) {
        if (msg_code == User_Msg_Type.CARD_READING_CANCELED_MSG) {
            native_display_card_reading_cancelled_message_with_cancel(msg_code.code,extra_code.code);
        }
        else {
            native_display_UI_message_with_cancel(msg_code.code,extra_code.code);
        }
        return AbsEmv_Res.ABSEMV_OK;
    }

    public static String create_UI_message(User_Msg_Type msg_code, User_Msg_Type extra_code) {
        return native_create_UI_message(msg_code.code,extra_code.code);
    }

    /**
     * Differs from display_combined_UI_message only in the final card_entry flag, which is false
     * here and true there.
     */
    public static AbsEmv_Res display_combined_UI_message_no_buttons(User_Msg_Type msg_code, boolean show_amount ,boolean show_amount_prompt ,long amount , Transaction_Type trans_type , Currency_Type currency , boolean is_cancel , boolean is_cancel_preauth , User_Msg_Type prompt_msg_code) {
        Log.i(TAG,"display_combined_UI_message_no_buttons");
        native_display_combined_UI_message(msg_code.code,show_amount ,show_amount_prompt ,amount , trans_type.code ,currency.code ,is_cancel ,is_cancel_preauth ,prompt_msg_code.code,false);
        return AbsEmv_Res.ABSEMV_OK;
    }
    /**
     * Sends the card-entry flag as true to its own native call. do_card_detect uses this for the
     * normal entry prompt.
     */
    public static AbsEmv_Res display_card_entry_message(User_Msg_Type msg_code, boolean show_amount ,boolean show_amount_prompt ,long amount , Transaction_Type trans_type , Currency_Type currency , boolean is_cancel , boolean is_cancel_preauth , User_Msg_Type prompt_msg_code) {
        Log.i(TAG,"display_card_entry_message");
        native_display_card_entry_message(msg_code.code,show_amount ,show_amount_prompt ,amount , trans_type.code ,currency.code ,is_cancel ,is_cancel_preauth ,prompt_msg_code.code,true);
        return AbsEmv_Res.ABSEMV_OK;
    }
    public static AbsEmv_Res display_combined_UI_message(User_Msg_Type msg_code, boolean show_amount ,boolean show_amount_prompt ,long amount , Transaction_Type trans_type , Currency_Type currency , boolean is_cancel , boolean is_cancel_preauth , User_Msg_Type prompt_msg_code) {
        Log.i(TAG,"display_combined_UI_message");
        native_display_combined_UI_message(msg_code.code,show_amount ,show_amount_prompt ,amount , trans_type.code ,currency.code ,is_cancel ,is_cancel_preauth ,prompt_msg_code.code,true);
        return AbsEmv_Res.ABSEMV_OK;
    }
    public static AbsEmv_Res erase_UI_message() {
        native_erase_UI_message();
        return AbsEmv_Res.ABSEMV_OK;
    }

    private AbsEmv_Res set_track2(String track2) {
        return AbsEmv_Res.by_code(native_set_track2(track2));
    }

    private boolean is_chip_card()
    {
        return native_is_chip_card();
    }

    private static boolean is_msr_valid() { return native_is_msr_valid(); }
    private static boolean is_icc_valid() { return native_is_icc_valid(); }
    private static boolean is_picc_valid() {
        return native_is_picc_valid();
    }
    /**
     * With partial_ctls_init true, retry paths re-arm contactless without a full preparation. Any
     * exception from the native call counts as not prepared.
     */
    private static boolean prepare_terminal_for_ctls_transaction(AbsEmv_Transaction m_transaction, boolean partial_ctls_init) {
        Log.i(TAG,"prepare_terminal_for_ctls_transaction");
        Log.i(TAG," transaction.get_transaction_id() = " + m_transaction.get_transaction_id() );

        try {
            return (native_prepare_terminal_for_ctls_transaction(m_transaction.get_transaction_id(),partial_ctls_init));
        } catch (Exception e) {
            Log.e(TAG,"prepare_terminal_for_ctls_transaction exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Used only by prepare_readers_types. An exception counts as not prepared, so ICC is left out
     * of the reader set.
     */
    private static boolean prepare_terminal_for_emv_transaction(AbsEmv_Transaction m_transaction) {
        Log.i(TAG,"prepare_terminal_for_emv_transaction");
        Log.i(TAG," transaction.get_transaction_id() = " + m_transaction.get_transaction_id() );

        try {
            return (native_prepare_terminal_for_emv_transaction(m_transaction.get_transaction_id()));
        } catch (Exception e) {
            Log.e(TAG,"prepare_terminal_for_emv_transaction exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Static hook: returns the listener's answer, or true when no listener is set, so reading goes
     * on.
     */
    public static boolean card_reading_actions() {
        if (m_card_read_listener != null) {
            return m_card_read_listener.on_card_reading();
        }
        return true;
    }

    public String get_user_message_text(int user_msg, AbsEmv_Transaction m_transaction) {
        return (native_get_user_message_text(user_msg,m_transaction.get_transaction_id() ));
    }

    /**
     * Converts each native code with Credit_Terms.by_code, keeping the native order. An empty
     * native array gives an empty result.
     */
    public Credit_Terms[] get_available_credit_terms(AbsEmv_Transaction m_transaction) {
        int[] i = native_get_available_credit_terms(m_transaction.get_transaction_id());

        Credit_Terms[] terms = new Credit_Terms[i.length];
        for (int c = 0 ; c < i.length; c++) {
            terms[c] = Credit_Terms.by_code(i[c]);
        }
        return terms;
    }

    /**
     * Initiate the ashrait specific checks
     * @param m_transaction transaction to check
     * @return approve or decline
     */
    public static AbsEmv_Decision do_ashrait_checks(AbsEmv_Transaction m_transaction )
    {
        // Static, and only forwards the transaction id. The native code turns into an
        // AbsEmv_Decision.
        return AbsEmv_Decision.by_code(native_do_ash_checks(m_transaction.get_transaction_id()));
    }

    /**
     * Complete the ashrait-specific parts of the transaction
     * @param m_transaction transaction to finalize
     * @return success or failure
     */
    public static AbsEmv_Res do_finalize_trans(AbsEmv_Transaction m_transaction )
    {
        return AbsEmv_Res.by_code(native_do_finalize_trans(m_transaction.get_transaction_id()));
    }

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Hex-encodes the SHA-256 of the UTF-8 text as 64 uppercase characters. For example, byte 0xAB
     * gives v = 171, so v>>>4 = 10 gives 'A' and v & 0x0F = 11 gives 'B'. A missing algorithm
     * returns the empty string.
     */
    public static String get_SHA256_token(String text) {
        Log.i(TAG,"get_SHA256_token()");
        String  result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));

            char[] hexChars = new char[hash.length * 2];
            for (int idx = 0; idx < hash.length; idx++) {
                int v = hash[idx] & 0xFF;
                hexChars[idx * 2] = HEX_ARRAY[v >>> 4];
                hexChars[idx * 2 + 1] = HEX_ARRAY[v & 0x0F];
            }
            result = new String( hexChars );
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows a cancellable receiving-parameters message and checks the licence. It then switches to
     * a no-button message and passes every value to the native engine unchanged.
     */
    public void set_pinpad_params(String gateway_url,
            long terminal_number,
            String terminal_name,
            int multi_supplier_code,
            int multi_seller_code,
            boolean cash_back_CAP_param,
            boolean debug_data_rec_param,
            boolean send_language_rec_param,
            String high_currency,
            String high_currency_code,
            String high_char_a,
            String high_char_b,
            int high_char_c,
            String large_char_a) {

        display_UI_message_with_cancel(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);

        // Without a licence it returns silently and leaves the cancellable message on screen. The
        // parameters are not stored.
        if (!check_if_licensed(false)) {
            return;
        }
        display_UI_message_no_buttons(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);

        native_set_pinpad_params(gateway_url,
                                 terminal_number,
                                 terminal_name,
                                 multi_supplier_code,
                                 multi_seller_code,
                                 cash_back_CAP_param,
                                 debug_data_rec_param,
                                 send_language_rec_param,
                                 high_currency,
                                 high_currency_code,
                                 high_char_a,
                                         high_char_b,
                                         high_char_c,
                                         large_char_a);
    }

    /**
     * Each clear and load call below first shows RECEIVING_PINPAD_PARAMS with a cancel button,
     * then makes one native call, and does not erase the message itself.
     */
    public void clear_terminal_capks() {
        display_UI_message_with_cancel(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);
        native_clear_terminal_capks();
    }
    public void clear_terminal_contactless_applications() {
        display_UI_message_with_cancel(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);
        native_clear_terminal_contactless_applications();
    }
    public void clear_terminal_emv_applications() {
        display_UI_message_with_cancel(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);
        native_clear_terminal_emv_applications();
    }

    /**
     * Arguments go to the native loader unchanged. Nothing is validated on the Java side.
     */
    public void load_contactless_application_to_terminal(String aid_name,
            String aid_value,
            int app_type,
            int transaction_types_together_mask,
            int authorization_code,
            int kernel_configuration,
            String iap,
            String iac_default,
            String iac_denial,
            int trans_limit_cap,
            int floor_limit) {
        display_UI_message_with_cancel(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);

        native_load_contactless_application_to_terminal(aid_name,
                                                        aid_value,
                                                        app_type,
                                                        transaction_types_together_mask,
                                                        authorization_code,
                                                        kernel_configuration,
                                                        iap,
                                                        iac_default,
                                                        iac_denial,
                                                        trans_limit_cap,
                                                        floor_limit);
    }

    public void load_emv_application_to_terminal(String aid_name,
            String aid_value,
            boolean partial_selection_allowed,
            int tac_default,
            int tac_denial,
            int tac_online,
            int floor_limit,
            int threshold_value,
            int maximum_target_percentage,
            String tdol,
            String ddol,
            String app_version,
            String app_version_2,
            String targeted_percentage) {
        display_UI_message_with_cancel(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);

        native_load_emv_application_to_terminal(aid_name,
                                                aid_value,
                                                partial_selection_allowed,
                                                tac_default,
                                                tac_denial,
                                                tac_online,
                                                floor_limit,
                                                threshold_value,
                                                maximum_target_percentage,
                                                tdol,
                                                ddol,
                                                app_version,
                                                app_version_2,
                                                targeted_percentage);
    }

    /**
     * Arguments go to the native loader unchanged. No Java-side check ties module_length to
     * module_data.
     */
    public void load_capk_to_terminal(String capk_value,
            int hash_algorithm_index,
            String module_data,
            int module_length,
            int encryption_algorithm_index,
            String rid_value,
            int capki_code ) {
        display_UI_message_with_cancel(User_Msg_Type.RECEIVING_PINPAD_PARAMS,User_Msg_Type.EMPTY_MSG);

        native_load_capk_to_terminal(capk_value,
                                    hash_algorithm_index,
                                    module_data,
                                    module_length,
                                    encryption_algorithm_index,
                                    rid_value,
                                    capki_code);
    }

    /**
     * Maps m_transaction's PAN entry mode to the numeric card entry method in the response. For
     * example, contact EMV gives 4 and contactless EMV gives 5. Requires m_transaction to be set,
     * and a null resp_params is ignored.
     */
    private void set_card_entry_method(Start_Transaction_Resp_Params resp_params) {
        if ( resp_params != null ) {
            switch (m_transaction.get_pan_entry_mode()) {
                case PAN_ENTRY_MAGNETIC:
                    resp_params.card_entry_method = 2;
                    break;
                case PAN_ENTRY_EMV_CONTACT:
                    resp_params.card_entry_method = 4;
                    break;
                case PAN_ENTRY_EMV_CONTACTLESS:
                    resp_params.card_entry_method = 5;
                    break;
                case PAN_ENTRY_EMV_MOBILE_CONTACTLESS:
                    resp_params.card_entry_method = 7;
                    break;
                case PAN_ENTRY_MAGNETIC_CONTACTLESS:
                    resp_params.card_entry_method = 3;
                    break;
                case PAN_ENTRY_Mobile_MAGNETIC_CONTACTLESS:
                    resp_params.card_entry_method = 6;
                    break;
                case PAN_ENTRY_SIGNATRE_ONLY:
                case PAN_ENTRY_INTERNET:
                case PAN_ENTRY_PHONE:
                case PAN_ENTRY_PHONE_NUM:
                    resp_params.card_entry_method = 1;
                    break;
                case PAN_ENTRY_FALLBACK:
                    // Fallback modes set only the fallback field and leave card_entry_method as it
                    // was. EMPTY_CANDIDATE_LIST gives 0, and start_transaction's -1 remains for
                    // every other mode.
                    resp_params.fallback = 1;
                    break;
                case PAN_ENTRY_EMPTY_CANDIDATE_LIST:
                    resp_params.fallback = 0;
                    break;
                case PAN_ENTRY_Empty:
                    resp_params.card_entry_method = 0;
                    break;
                default:
                    resp_params.card_entry_method = 0;
                    break;
            }
        }

    }
    /**
     * Pinpad-mode read: builds a transaction from the numeric request and reads the card. For chip
     * and contactless it runs native application selection, retrying for fallback and contactless
     * results. It returns status, outcome, track 2, selected application and AIP for the caller's
     * next step.
     */
    public Start_Transaction_Resp_Params start_transaction(String yymmdd, String hhmmss,
                                                           int amount, int cashback_amount, int tip, int currency_code,
                                                           int card_entry_method, int tran_type, double multiplier) throws Exception {
        native_analytics_set_trans_start_event();
        // The clock is set only on the first call. The flag is set even when set_time_date rejects
        // the string, for example when the parts do not add up to 12 characters.
        if (!set_time_on_start_transaction_done) {
            set_time_date(yymmdd + hhmmss);
            set_time_on_start_transaction_done = true;
        }
        AbsEmv_Res res = AbsEmv_Res.ABSEMV_OK;

        if (m_enable_pop_minimize) {
            if (m_ui_pop_minimize != null) {
                m_ui_pop_minimize.pop_app();
            }
        }

        DeviceImplNeptune device = DeviceImplNeptune.getInstance(m_context);
        DeviceManager.getInstance().setIDevice(device);

        if (m_absemv_config.is_beep_on_start_trans_on_supported()) {
            sys_beep();
        }
        Start_Transaction_Resp_Params resp_params = new Start_Transaction_Resp_Params();

        // Without a licence the reply is status 1, outcome 0, before any transaction is created.
        if ( ! check_if_licensed(false) ) {
            Log.e(TAG,"check_if_licensed returnd false");
            resp_params.trans_status = 1;
            resp_params.trans_outcome = 0;
            return resp_params;
        }

        // -1 stays in the reply unless set_card_entry_method finds a fallback mode.
        resp_params.fallback = -1;

        m_transaction = new AbsEmv_Transaction(amount,"MyUID",Currency_Type.by_code(currency_code));

        Transaction_Type_Remote_PinPad transaction_type = Transaction_Type_Remote_PinPad.by_code(tran_type);
        // Unknown numeric types make by_code return null, and the call fails with an exception
        // before any card read.
        if (transaction_type == null) {
            throw new Exception("Transaction type " + tran_type + " not supported");
        }
        switch (transaction_type) {

            case TRANS_REGULAR:
                if (cashback_amount > 0) {
                    m_transaction.set_as_cashback(cashback_amount);
                }
                break;
            case TRANS_FORCED:
                m_transaction.force_offline_approval();
                break;
            case TRANS_DISCHARGE:
                m_transaction.set_as_prepaid_discharge(Prepaid_Transaction_Type.PREPAID_MONEY);
                break;
            case TRANS_BALANCE_CHECK:
                m_transaction.set_ipay_balance(Prepaid_Transaction_Type.PREPAID_MONEY);
                break;
            case TRANS_CANCEL:
            case TRANS_CANCEL_REFUND:
                m_transaction.set_as_cancel("");
                break;
            case TRANS_CASH:
                m_transaction.set_as_cash();
                break;
            case TRANS_CHARGE:
                m_transaction.set_as_prepaid_charge(Prepaid_Transaction_Type.PREPAID_MONEY,amount);
                break;
            case TRANS_CASHBACK:
                m_transaction.set_as_cashback(cashback_amount);
                break;
            case TRANS_REVERSAL:
                m_transaction.set_as_cancel_pre_authorization("");
                break;
            // Authorisation-only and pre-authorisation need no setter and go on with the plain
            // amount.
            case TRANS_AUTHORIZATION_ONLY:
            case TRANS_PRE_AUTHORIZATION:
                break;
            case TRANS_REFUND:
                m_transaction.set_as_refund();
                break;
            default:
                Log.e(TAG, "Transaction type " + tran_type + " not supported");
        }

        m_transaction.set_tip(tip);
        m_transaction.set_date_yymmdd(yymmdd);
        m_transaction.set_time_hhmmss(hhmmss);

        try {
            NeptuneLiteUser.getInstance().getDal(m_context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // DEFAULT means no reader could be prepared, which this method treats as pinpad parameters
        // not yet loaded.
        EReaderType reader = prepare_readers_types( m_transaction );
        if(reader == EReaderType.DEFAULT) {
            throw new Exception("PinPad parmeters shoud be sent before starting transaction");
        }

        Card_Reading_Phase reading_phase = Card_Reading_Phase.CARD_READING_FIRST_TIME;
        boolean allow_icc = is_icc_valid();
        m_card_reading_finished = false;
        while (m_card_reading_finished == false) {

            boolean show_amount_on_card_entry = true;
            if (m_absemv_config.is_display_amount_on_pre_auth_on_supported_term()) {
                show_amount_on_card_entry = true;
            }
            else {
                // Type code 4 hides the amount in the detection prompt. On the entry screen it is
                // hidden only when pre-auth amount display is disabled in the configuration.
                if (tran_type == 4) {
                    show_amount_on_card_entry = false;
                }
            }
            boolean show_amount_on_card_detect = true;
            if (tran_type == 4) {
                show_amount_on_card_detect = false;
            }

            Detect_Card_Result detect_card_res = do_card_detect(reader,allow_icc, m_transaction.get_amount(), m_transaction.get_transaction_type(),
                    m_transaction.get_currency(),m_transaction.is_cancel(), m_transaction.is_cancel_preauthorize(),reading_phase,show_amount_on_card_entry,show_amount_on_card_detect);

            if (detect_card_res.getRetCode() == ERetCode.OK ) {

                if (detect_card_res.getReadType() == EReaderType.MAG) {
                    if ( reading_phase == Card_Reading_Phase.CARD_READING_FALLBACK ) {
                        if (m_transaction.is_no_aid_found()) {
                            m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_EMPTY_CANDIDATE_LIST);
                        } else {
                            m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_FALLBACK);
                        }
                    } else {
                        m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_MAGNETIC);
                    }
                    res = AbsEmv_Res.ABSEMV_OK;
                    m_transaction.set_MSR_data(detect_card_res.getTrack2());
                    m_pinpad_status = PinPad_Status.PINPAD_STAT_IN_TRANSACTION;
                    erase_UI_message();
                    m_card_reading_finished = true;
                    // A swipe is final. break skips application selection and amount scaling, and
                    // the reply is built after the loop.
                    break;
                } else if (detect_card_res.getReadType() == EReaderType.ICC) {
                    m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_EMV_CONTACT);

                } else if (detect_card_res.getReadType() == EReaderType.PICC) {
                    m_transaction.set_pan_entry_mode(PAN_Entry_Mode.PAN_ENTRY_EMV_CONTACTLESS);
                }

                multiplier = (multiplier <= 0) ? 1.0: multiplier;         //a non-positive multiplier is treated as 1
                // The cast truncates. For example, amount 333 at multiplier 1.5 gives 499.5,
                // stored as 499; tip and cashback are scaled the same way.
                m_transaction.set_amount((long)( m_transaction.get_amount()*multiplier ));
                m_transaction.set_tip((long)( m_transaction.get_tip()*multiplier ));
                m_transaction.set_cashback_amount((long)( m_transaction.get_cashback_amount()*multiplier ));

                // Native application selection on the card just read. Its result decides whether
                // to re-read or finish.
                res = AbsEmv_Res.by_code(native_remote_term_select_app(m_transaction.get_transaction_id()));

                if ((res == AbsEmv_Res.ABSEMV_SWIPE_FALLBACK) && is_msr_valid()) {
                    reader = EReaderType.MAG;
                    reading_phase = Card_Reading_Phase.CARD_READING_FALLBACK;
                    allow_icc = false;
                } else if (res == AbsEmv_Res.ABSEMV_CONTACT_FALLBACK) {
                    if (is_icc_valid()) {
                        reader = EReaderType.ICC;
                        reading_phase = Card_Reading_Phase.CARD_READING_FALLBACK;
                    } else {
                        display_UI_message(User_Msg_Type.CARD_NOT_ALLOWED_FOR_TERMINAL_MSG, false, false, m_transaction.get_amount(), m_transaction.get_transaction_type(), m_transaction.get_currency());
                        native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.CARD_NOT_ALLOWED_FOR_TERMINAL_MSG.code);
                        res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                        m_card_reading_finished = true;
                    }
                } else if (res == AbsEmv_Res.ABSEMV_CLSS_TRY_AGAIN) {
                    reading_phase = Card_Reading_Phase.CARD_READING_RETRY;
                    reader = EReaderType.PICC;
                    prepare_terminal_for_ctls_transaction( m_transaction, true);
                } else if (res == AbsEmv_Res.ABSEMV_CLSS_TRY_ANOTHER_CARD) {
                    reading_phase = Card_Reading_Phase.CARD_READING_TRY_ANOTHER;
                    reader = prepare_readers_types(m_transaction);
                } else if ((res == AbsEmv_Res.ABSEMV_CLSS_REFER_CONSUMER_DEVICE) ||
                        (res == AbsEmv_Res.ABSEMV_CLSS_AUTH_CONSUMER_DEVICE)) {
                    // Unlike do_transaction_ED, AUTH_CONSUMER_DEVICE keeps the current phase here.
                    // Only REFER switches to the see-phone line.
                    reading_phase = (res == AbsEmv_Res.ABSEMV_CLSS_REFER_CONSUMER_DEVICE)?Card_Reading_Phase.CARD_READING_SEE_CONSUMER_DEVICE:reading_phase;
                    reader = EReaderType.PICC;
                    prepare_terminal_for_ctls_transaction( m_transaction, true);
                } else {
                    // A rejected card returns at once with status 0, outcome 8, application and
                    // AIP. With no track 2 data the status becomes 1.
                    if (res == AbsEmv_Res.ABSEMV_TRANSACTION_REJECTED) {
                        res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
                        resp_params.trans_status = 0;
                        resp_params.trans_outcome = 8;
                        resp_params.selected_application = native_get_selected_application_from_terminal(m_transaction.get_transaction_id());
                        resp_params.t57_track2_data = m_transaction.get_track2_data();
                        resp_params.t82_aip = native_get_t82_aip_from_terminal(m_transaction.get_transaction_id());
                        if (resp_params.t57_track2_data.length() == 0 ) { resp_params.trans_status = 1; }
                        m_card_reading_finished = true;
                        m_pinpad_status = PinPad_Status.PINPAD_STAT_IDLE;
                        erase_UI_message();
                        set_card_entry_method(resp_params);
                        return resp_params;
                    }

                    // A contactless card gets a remove-card prompt. This method does not wait for
                    // removal.
                    if (detect_card_res.getReadType() == EReaderType.PICC) {
                        if (!is_PICC_removed()) {
                            if (res == AbsEmv_Res.ABSEMV_OK) {
                                display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG, User_Msg_Type.EMPTY_MSG);
                            } else {
                                display_UI_message_no_buttons(User_Msg_Type.CARD_DETECTED_PLS_REMOVE_MSG, User_Msg_Type.DECLINED_MSG);
                            }
                        }
                    }

                    m_card_reading_finished = true;
                }
            } else {
                // A non-credit swipe returns status 0, outcome 2 and the raw track 2, without a
                // selection step.
                if (detect_card_res.getRetCode() == ERetCode.NON_CREDIT_CARD_SWIPED) {     //Non credit card detected
                    res = AbsEmv_Res.ABSEMV_NON_CREDIT_CARD_SWIPED;
                    resp_params.t57_track2_data = detect_card_res.getTrack2();
                    resp_params.trans_status = 0;
                    resp_params.trans_outcome = 2;
                    m_card_reading_finished = true;
                    m_pinpad_status = PinPad_Status.PINPAD_STAT_IDLE;
                    erase_UI_message();
                    return resp_params;
                } else if (detect_card_res.getRetCode() == ERetCode.MULTIPLE_CARDS) {
                    reading_phase = Card_Reading_Phase.CARD_READING_MULTIPLE_TRY_AGAIN;
                    reader = EReaderType.PICC;
                    if (!is_PICC_removed()) {
                        while (!is_PICC_removed()) {
                        }
                    }
                    prepare_terminal_for_ctls_transaction( m_transaction, true);
                } else {
                    display_UI_message_with_cancel(User_Msg_Type.CARD_READING_CANCELED_MSG, User_Msg_Type.EMPTY_MSG);
                    native_set_user_msg(m_transaction.get_transaction_id(), User_Msg_Type.CARD_READING_CANCELED_MSG.code);
                    resp_params.trans_status = 3;
                    resp_params.trans_outcome = 0;
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    m_pinpad_status = PinPad_Status.PINPAD_STAT_IDLE;
                    erase_UI_message();
                    return resp_params;
                }
            }
        }

        set_card_entry_method(resp_params);

        resp_params.selected_application = native_get_selected_application_from_terminal(m_transaction.get_transaction_id());
        resp_params.t57_track2_data = m_transaction.get_track2_data();

        // No track 2 after selection gives outcome 2 and, through res, status 1. Otherwise outcome
        // is 0 and status follows res.
        if (resp_params.t57_track2_data.length() == 0 ) {
            resp_params.trans_outcome = 2;
            res = AbsEmv_Res.ABSEMV_GENERAL_FAULT;
        } else {
            resp_params.trans_outcome = 0;
        }
        resp_params.t82_aip = native_get_t82_aip_from_terminal(m_transaction.get_transaction_id());

        if (res == AbsEmv_Res.ABSEMV_OK) {
            resp_params.trans_status = 0;
        } else {
            resp_params.trans_status = 1;
        }
        m_pinpad_status = PinPad_Status.PINPAD_STAT_IN_TRANSACTION;
        erase_UI_message();
        return resp_params;
    }

    /**
     * If any character is a Hebrew letter in U+05D0 to U+05EA, the whole string is reversed
     * character by character, Latin parts and digits included. Otherwise the text is returned as
     * is.
     */
    private String inverse_hebrew_text(String text) {
        String r = text;
        boolean hebrew = false;
        for ( int i = 0 ; i < text.length() ; i++ ) {
            char c = text.charAt(i);
            if ( (c >= '\u05D0') && (c <= '\u05EA') ) {
                hebrew = true;
            }
        }
        if (hebrew) {
            StringBuilder reversed = new StringBuilder();
            reversed.append(text);
            r = reversed.reverse().toString();
        }
        return r;
    }

    /**
     * Wraps words into lines of under 30 characters. For words of 12, 12 and 10 characters, the
     * first line gets two words (13 + 12 = 25 < 30), and the third goes on a new line because 26 +
     * 10 is not below 30. Each line ends with a space.
     */
    public void display_message_with_timeout(String message, boolean show_close, int timeout_seconds) {
        String[] messages_splitted = message.split(" ");

        ArrayList<String> options_list = new ArrayList<>();

        //Force splitting by words
        int message_offset = 0;
        while ( message_offset < messages_splitted.length ) {
            String line = "";
            // The isEmpty check always lets one word in, so a word longer than 30 characters gets
            // a line of its own.
            while ( (message_offset < messages_splitted.length) && (line.isEmpty() || (line.length() + messages_splitted[message_offset].length()) < 30) ) {
                line = line + messages_splitted[message_offset] + " ";
                message_offset++;
            }

            options_list.add(line);
        }
        //Add additional line
        if ("".length() > 0) {
            options_list.add("");
        }


        // With show_close the message is shown and a thread erases the prompt after
        // timeout_seconds. The caller does not wait.
        if (show_close) {
            m_ui_listener.display_message(7, options_list);

            Runnable r = () -> {
                try {
                    TimeUnit.SECONDS.sleep(timeout_seconds);
                } catch (InterruptedException e) {
                    m_ui_listener.erase_prompt();
                }

                m_ui_listener.erase_prompt();
            };

            (new Thread(r)).start();

        } else {
            ArrayList<UI_Button> buttons_list = new ArrayList<>();
            buttons_list.add(UI_Button.OK_BUTTON);

            IOption_Select_Event option_select_listener = new IOption_Select_Event() {
                @Override
                public void on_button_selection(UI_Button button, int button_ret_val, Object obj) {
                    m_ui_listener.erase_prompt();
                }

                @Override
                public void on_option_selection(int index, int selected_option) {
                }
            };

            m_ui_listener.display_message(7, options_list);

        }
    }

    /**
     * Shows a menu and polls prompt_done every 100 ms until an option, a button or the timer ends
     * it. An option sets selected_option, OK and Cancel set response, and a timeout sets
     * TIMEOUT_RESP.
     */
    public Display_Menu_Resp display_menu_with_timeout(String title, ArrayList<String> options, boolean show_close, int timeout_seconds) {
        prompt_done = false;
        menu_resp = new Display_Menu_Resp();

        IOption_Select_Event option_select_listener = new IOption_Select_Event() {
            @Override
            public void on_button_selection(UI_Button button, int button_ret_val, Object obj) {
                if (button == UI_Button.CANCEL_BUTTON) {
                    menu_resp.response = Confirmation_Message_Response.DECLINE_RESP.code;
                }
                else if (button == UI_Button.OK_BUTTON) {
                    menu_resp.response = Confirmation_Message_Response.CONFIRM_RESP.code;
                }

                prompt_done = true;
            }

            @Override
            public void on_option_selection(int index, int selected_option) {
                menu_resp.selected_option = selected_option;
                prompt_done = true;
            }
        };

        m_ui_listener.display_menu(7, title, options, option_select_listener );

        if (show_close) {
            // The timer thread sets TIMEOUT_RESP and prompt_done after timeout_seconds, even if
            // the user has already answered.
            Runnable r = () -> {
                try {
                    TimeUnit.SECONDS.sleep(timeout_seconds);
                } catch (InterruptedException e) {
                    m_ui_listener.erase_menu();
                    prompt_done = true;
                }

                menu_resp.response = Confirmation_Message_Response.TIMEOUT_RESP.code;
                prompt_done = true;
            };

            (new Thread(r)).start();

        }

        while (prompt_done == false) {
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                m_ui_listener.erase_menu();
            }
        }

        // The menu is erased here on every exit, including after an option is selected.
        m_ui_listener.erase_menu();

        return menu_resp;
    }


    /**
     * Wraps the message into lines as in display_message_with_timeout. It then shows OK and Cancel
     * and blocks, polling every 100 ms. The result is CONFIRM or DECLINE from the buttons, or
     * TIMEOUT when show_close started a timer that ran out.
     */
    public Confirmation_Message_Response display_confirmation_message(String message, boolean show_close, int timeout_seconds) {
        // DECLINE_RESP is the starting value, so it is also what comes back if prompt_done is set
        // without a button being pressed.
        conf_msg_resp = Confirmation_Message_Response.DECLINE_RESP;
        int message_offset = 0;
        prompt_done = false;
        String[] messages_splitted = message.split(" ");
        ArrayList<String> options_list = new ArrayList<>();
        //Force splitting by words
        while ( message_offset < messages_splitted.length ) {
            String line = "";
            while ( (message_offset < messages_splitted.length) && (line.isEmpty() || (line.length() + messages_splitted[message_offset].length()) < 30) ) {
                line = line + messages_splitted[message_offset] + " ";
                message_offset++;
            }

            options_list.add(line);
        }
        //Add additional line
        if ("".length() > 0) {
            options_list.add("");
        }

        if (show_close) {
            Runnable r = () -> {
                try {
                    TimeUnit.SECONDS.sleep(timeout_seconds);
                } catch (InterruptedException e) {

                    m_ui_listener.erase_prompt();
                }

                m_ui_listener.erase_prompt();
                conf_msg_resp = Confirmation_Message_Response.TIMEOUT_RESP;
                prompt_done = true;
            };

            (new Thread(r)).start();
        }

        ArrayList<UI_Button> buttons_list = new ArrayList<>();
        buttons_list.add(UI_Button.OK_BUTTON);
        buttons_list.add(UI_Button.CANCEL_BUTTON);

        IOption_Select_Event option_select_listener = new IOption_Select_Event() {
            @Override
            public void on_button_selection(UI_Button button, int button_ret_val, Object obj) {
                m_ui_listener.erase_prompt();

                if (button == UI_Button.CANCEL_BUTTON) {
                conf_msg_resp = Confirmation_Message_Response.DECLINE_RESP;
                }
                else if (button == UI_Button.OK_BUTTON) {
                conf_msg_resp = Confirmation_Message_Response.CONFIRM_RESP;
                }

                prompt_done = true;
            }

            @Override
            public void on_option_selection(int index, int selected_option) {
                //do nothing
            }
        };

        // Dialog id 99 is used for confirmations, while the menu and plain message use 7.
        m_ui_listener.display_prompt( 99, options_list, buttons_list, option_select_listener );

        while (prompt_done == false) {
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                m_ui_listener.erase_prompt();
            }
        }

        return conf_msg_resp;
    }


    /**
     * Runs native kernel processing after start_transaction. The kernel decision becomes
     * trans_outcome: TC gives 4, ARQC 0, AAC 8, card removed 1. Tag 9F27, the cryptogram
     * information data, is written only when the kernel left it empty.
     */
    public Process_Transaction_Resp_Params process_transaction_in_terminal( boolean ask_consumer_confirmation, boolean edit_amount_on_pad, boolean display_amount_on_pad, boolean select_first_application, int max_aid_to_test ) {
        Process_Transaction_Resp_Params resp_params = new Process_Transaction_Resp_Params();
        Kernel_Decision kern_decision = Kernel_Decision.by_code(native_process_transaction_in_terminal( ask_consumer_confirmation, edit_amount_on_pad, display_amount_on_pad, select_first_application, max_aid_to_test ));
        String t9f27_crypto_info_data = "00";
        switch (kern_decision) {
            case TC_TRANS_ACCEPTED_KERNEL_DECISION :
                resp_params.trans_outcome = 4;
                resp_params.trans_status = 0;
                // TC is recorded as "40" and ARQC as "80". Other decisions keep "00".
                t9f27_crypto_info_data = "40";
                break;
            case ARQC_GO_ONLINE_KERNEL_DECISION :
                resp_params.trans_outcome = 0;
                resp_params.trans_status = 0;
                t9f27_crypto_info_data = "80";
                break;
            case AAC_TRANS_REJECTED_KERNEL_DECISION :
                resp_params.trans_outcome = 8;
                resp_params.trans_status = 0;
                break;
            case CARD_REMOVED_KERNEL_DECISION :
                resp_params.trans_outcome = 1;
                resp_params.trans_status = 0;
                break;
            default :
                resp_params.trans_outcome = 0;
                resp_params.trans_status = 0;

        }
        String tt9f27_tag_data = get_tlv_tag_from_terminal(0x9f27);
        // An existing 9F27 value from the kernel is kept. Only a null or empty tag gets the value
        // derived above.
        if ((tt9f27_tag_data == null)||(tt9f27_tag_data.length() == 0)) {
            set_tlv_data_in_terminal(0x9f27,t9f27_crypto_info_data);
        }
        m_ui_listener.erase_prompt();
        return resp_params;
    }

    /**
     * Completes the kernel step after the online phase. Card removal also sets trans_status 5.
     * 9F27 is always overwritten: "40" for TC and "00" for everything else, ARQC included.
     */
    public Transaction_Completed_Resp_Params complete_transaction_in_terminal(String pinpad_display_approved, String pinpad_display_declined, String pinpad_display_while_processing, String pinpad_display_clear ) {
        Transaction_Completed_Resp_Params resp_params = new Transaction_Completed_Resp_Params();
        Kernel_Decision kern_decision = Kernel_Decision.by_code(native_complete_transaction_in_terminal( pinpad_display_approved, pinpad_display_declined, pinpad_display_while_processing, pinpad_display_clear ));
        switch (kern_decision) {
            case TC_TRANS_ACCEPTED_KERNEL_DECISION :
                resp_params.trans_outcome = 4;
                resp_params.trans_status = 0;
                break;
            case ARQC_GO_ONLINE_KERNEL_DECISION :
                resp_params.trans_outcome = 0;
                resp_params.trans_status = 0;
                break;
            case AAC_TRANS_REJECTED_KERNEL_DECISION :
                resp_params.trans_outcome = 8;
                resp_params.trans_status = 0;
                break;
            case CARD_REMOVED_KERNEL_DECISION :
                resp_params.trans_status = 5;
                resp_params.trans_outcome = 1;
                break;
            default :
                resp_params.trans_outcome = 0;
                resp_params.trans_status = 0;
        }

        String t9f27_crypto_info_data = "00";
        if (kern_decision == Kernel_Decision.TC_TRANS_ACCEPTED_KERNEL_DECISION ) {
            t9f27_crypto_info_data = "40";
        }
        resp_params.t9F27_crypto_info_data = t9f27_crypto_info_data;
        set_tlv_data_in_terminal(0x9f27,t9f27_crypto_info_data);
        return resp_params;
    }

    /**
     * Empty string until a transaction has been stored in m_transaction by start_transaction or
     * do_transaction_ED.
     */
    public String get_tlv_tag_from_terminal(int tag_number) {
        String res = "";
        if (m_transaction != null) {
            res = (native_get_tlv_tag_from_terminal(tag_number, m_transaction.get_transaction_id()));
        }
        return res;
    }

    public void set_tlv_data_in_terminal(int tag, String tag_data) {
        native_set_tlv_data_in_terminal(tag,tag_data);
    }

    /**
     * Minimises the app first, then returns without resetting anything when the licence check
     * fails. Otherwise it sets the pinpad to idle, erases the display, ends any detection loop,
     * and cancels the terminal transaction.
     */
    public void reset_terminal_state() {
        if (m_enable_pop_minimize) {
            if (m_ui_pop_minimize != null) {
                m_ui_pop_minimize.minimize_app();
            }
        }

        if ( ! check_if_licensed(false) ) {
            return;
        }

        m_pinpad_status = PinPad_Status.PINPAD_STAT_IDLE;
        native_erase_UI_message();
        m_detect_completed = true;
        cancel_transaction_in_terminal();
    }

    /**
     * Marks the cancel as coming from the API and fires the registered cancel listener. During a
     * start_transaction read it also cancels detection and waits 1 s. A still inserted chip card
     * also gets a native cancel.
     */
    public void cancel_transaction_in_terminal() {
        m_card_read_cancelled_by_API = true;
        Cancel_Listener.get_instance().cancel_listener(); //Cancel fct that was set with the Cancel_Listener.set_cancel_listener()
        Cancel_Listener.get_instance().set_cancel_listener( null );

        // m_card_reading_finished is true outside start_transaction's read loop, so this block
        // runs only while that loop is reading.
        if (! m_card_reading_finished) {
            cancel_card_detect();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            m_card_reading_finished = true;
        }

        if (is_card_inserted()) {
            native_cancel_transaction_in_terminal();
        }

        m_pinpad_status = PinPad_Status.PINPAD_STAT_IDLE;
    }

    public PinPad_Status get_pinpad_status() {
        return m_pinpad_status;
    }

    /**
     * A successful EMV remove call, or a null DAL, counts as removed. A PiccDevException means
     * still present only for error code 0x0E; every other error code counts as removed.
     */
    private boolean is_PICC_removed(){
        try {
            if (m_dal != null) {
                m_dal.getPicc(EPiccType.INTERNAL).remove(EPiccRemoveMode.EMV, (byte) 0);
            }
            return true;
        } catch (PiccDevException e) {
            return !(e.getErrCode() == 0x0E);
        }
    }

    /**
     * A JSON pinpad asks the native engine. Otherwise the ICC slot 0 is detected, and an
     * IccDevException or a null DAL reads as not inserted.
     */
    public boolean is_card_inserted() {
        if (m_absemv_config.get_terminal_type() == Terminal_Type.JSON_PINPAD_TERMINAL) {
            return native_is_card_inserted();
        } else {
            boolean present = false;
            try {
                if (m_dal != null) {
                    present = m_dal.getIcc().detect((byte) 0);
                }
            } catch (IccDevException e) {
                ;
            }
            return present;
        }
    }

    /**
     * Only native terminal type codes 1 and 2 are accepted by the petrol_* methods.
     */
    private boolean is_petrol_terminal() {
        int t = native_get_ash_term_type();
        return ((t == 1) || (t == 2));
    }
    /**
     * Runs a shekel pre-authorisation for the estimated amount through do_transaction. The output
     * holders are filled only on ABSEMV_OK, and the transaction is destroyed after its values are
     * copied.
     */
    public AbsEmv_Res petrol_start_transaction( long estimated_amount, Holder<String> out_uid, Holder<Long> out_authorized_amount,
                                                Holder<Acquirer_Type> out_acquirer,
                                                Receipt_Holder out_cust_rec, Receipt_Holder out_merc_rec) {
        if (!is_ready_for_transaction()) {
            return AbsEmv_Res.ABSEMV_ENGINE_BUSY;
        }

        if (!is_petrol_terminal()) {
            return AbsEmv_Res.ABSEMV_NOT_PETROL_TERMINAL;
        }

        AbsEmv_Transaction trans = new AbsEmv_Transaction(estimated_amount,"client_uid",Currency_Type.SHEKEL);
        trans.set_as_pre_authorization();

        AbsEmv_Res res = do_transaction(trans);

        if (res == AbsEmv_Res.ABSEMV_OK) {
            out_authorized_amount.value = trans.get_authorized_amount();
            out_uid.value = trans.get_UID();
            out_acquirer.value = trans.get_acquirer();

            out_cust_rec.value = trans.get_customer_receipt();
            out_merc_rec.value = trans.get_merchant_receipt();
        }

        trans.destroy();

        return res;
    }

    /**
     * uid must not be null. An empty uid returns NOT_PRE_AUTHORIZED. The do_transaction result is
     * ignored: the outputs are filled and ABSEMV_OK is returned whatever the cancel produced.
     */
    public AbsEmv_Res petrol_cancel_transaction( String uid, Holder<Acquirer_Type> out_acquirer,
                                                 Receipt_Holder out_cust_rec,
                                                 Receipt_Holder out_merc_rec) {
        if (!is_ready_for_transaction()) {
            return AbsEmv_Res.ABSEMV_ENGINE_BUSY;
        }

        if (!is_petrol_terminal()) {
            return AbsEmv_Res.ABSEMV_NOT_PETROL_TERMINAL;
        }

        if (uid.length() == 0) {
            return AbsEmv_Res.ABSEMV_PETROL_NOT_PRE_AUTHORIZED;
        }

        AbsEmv_Transaction trans = new AbsEmv_Transaction(0,"client_id", Currency_Type.SHEKEL);
        trans.set_as_no_card_transaction();
        trans.set_as_cancel_pre_authorization( uid );

        do_transaction(trans);

        out_acquirer.value = trans.get_acquirer();
        out_cust_rec.value = trans.get_customer_receipt();
        out_merc_rec.value = trans.get_merchant_receipt();

        trans.destroy();

        return AbsEmv_Res.ABSEMV_OK;
    }

    /**
     * Completes a pre-authorisation for the final amount without reading a card. The receipts and
     * acquirer are copied even when do_transaction fails, and its result is returned.
     */
    public AbsEmv_Res petrol_complete_transaction(
            String uid, long amount,
            Holder<Acquirer_Type> out_acquirer,
            Receipt_Holder out_cust_rec,
            Receipt_Holder out_merc_rec
    ) {
        if (!is_ready_for_transaction()) {
            return AbsEmv_Res.ABSEMV_ENGINE_BUSY;
        }

        if (!is_petrol_terminal()) {
            return AbsEmv_Res.ABSEMV_NOT_PETROL_TERMINAL;
        }

        if ((uid == null) || (uid.length() == 0)) {
            return AbsEmv_Res.ABSEMV_PETROL_NOT_PRE_AUTHORIZED;
        }

        AbsEmv_Transaction trans = new AbsEmv_Transaction(amount,"client_uid",Currency_Type.SHEKEL);
        trans.set_as_no_card_transaction();
        trans.complete_pre_authorization( uid );

        AbsEmv_Res res = do_transaction(trans);

        out_cust_rec.value = trans.get_customer_receipt();
        out_merc_rec.value = trans.get_merchant_receipt();
        out_acquirer.value = trans.get_acquirer();

        trans.destroy();

        return res;
    }

    /**
     * Mutable output parameter for the petrol_* methods, which write the value field when they
     * have a result.
     */
    public static class Holder<T> {
        public T value;
        public Holder(T v) { this.value = v; }
    }
    /**
     * Output holder for a receipt. The value stays null when the petrol call did not produce one.
     */
    public static class Receipt_Holder {
        public Receipt_Line[] value;
    }

    /**
     * Calls native_set_service_java_class before validating. check_license does the same, while
     * the months and days helpers do not.
     */
    public boolean is_license_valid(byte[] license_bytes, Licensed_Product_Type product) {
        native_set_service_java_class();
        return native_is_license_valid(license_bytes, product.code);
    }
    public License_Status check_license(byte[] license_bytes, Licensed_Product_Type product) {
        native_set_service_java_class();
        return License_Status.by_code(native_check_license(license_bytes, product.code));
    }
    /**
     * check_if_licensed treats a value of 1 or less as about to expire.
     */
    public int get_license_months(byte[] license_bytes, Licensed_Product_Type product) {
        return native_get_license_months(license_bytes, product.code);
    }
    /**
     * Negative values are days past expiry. do_transaction refuses below -30.
     */
    public long get_license_days(byte[] license_bytes, Licensed_Product_Type product) {
        return native_get_license_days(license_bytes, product.code);
    }
    /**
     * Reads the stored bytes for this device's serial and returns their day count for the given
     * product.
     */
    public long get_current_license_days(Licensed_Product_Type product) {
        return native_get_license_days(get_license_bytes(get_device_sn()), product.code);
    }

    public void set_license_bytes(byte[] license_bytes) {
        native_set_license_bytes(license_bytes);
    }


    /**
     * The native value is minutes since midnight. For example, 570 gives 570 / 60 = 9 hours here
     * and 570 % 60 = 30 minutes below.
     */
    public int get_daily_transmit_time_hours() {
        return ( native_get_daily_transamit_time()/60 );
    }
    public int get_daily_transmit_time_minutes() {
        return ( native_get_daily_transamit_time()%60 );
    }

    public String get_additional_comm_info() {
        return native_get_additional_comm_info();
    }

    /**
     * Clears is_active so every background loop exits at its next check. It stops the logger and
     * pinpad, drops the listener and context, and cancels any terminal transaction, so the service
     * cannot be used afterwards.
     */
    public void finalize_service() {
        is_active = false;

        if (m_remote_logger != null) {
            m_remote_logger.kill();
        }

        if (m_remote_pinpad != null) {
            m_remote_pinpad.kill();
        }
        m_ui_listener = null;

        m_context = null;

        cancel_transaction_in_terminal();
    }

    /**
     * Creates the parent directories and an empty destination file if missing, then copies with
     * one FileChannel transfer. Both channels are closed in finally even when the copy throws.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // A single transferFrom of source.size() bytes starting at position 0 of the
            // destination.
            destination.transferFrom(source, 0, source.size());
        }
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    public void import_SPi_transactions(String spi_transactions_data) {
        native_import_SPI_transactions(spi_transactions_data);
    }

    public void set_card_reading_listener(ICard_Read_Listener detected_card_listener) {
        m_card_read_listener = detected_card_listener;
    }

    public String get_uid_from_client_uid(String client_uid) {
        return native_get_uid_from_client_uid(client_uid);
    }

    public String[] get_unsent_UIDs(boolean include_credit) {
        return native_get_unsent_UIDs(include_credit);
    }

    public String[] get_offline_approved_unsent_UIDs(boolean include_credit) {
        return (native_get_unsent_UIDs(include_credit));
    }

    public Trans_Info get_trans_info_from_uid(String uid) {
        return native_get_trans_info_from_uid(uid);
    }

    public boolean is_client_trans_completed(String client_uid) {
        return native_is_client_trans_completed(client_uid);
    }

    public boolean clean_current_retailer_data() {
        return  native_clean_current_retailer_data();
    }
    /**
     * For example, a native value of 1,000,000 s becomes a Date 1,000,000,000 ms after the epoch.
     */
    public Date get_last_daily_batch_time_date() {
        long unixSeconds = native_get_last_daily_batch_time_date();
        // *1000 is to convert seconds to milliseconds
        return new Date(unixSeconds*1000L);
    }
    public int get_last_daily_batch_file_num() {
        return native_get_last_daily_batch_file_num();
    }

    /**
     * Seconds become milliseconds, so 30 gives a 30,000 ms detector. The replacement drops the
     * detector in use, so it should not be called mid-read.
     */
    public void set_card_detector_timeout( int timeout_sec ) {
        m_card_detector = new Card_Detector(timeout_sec*1000, m_dal);
    }

    /**
     * Detection is stopped after the native call returns, which matches do_transaction_ED leaving
     * it running for stop-before-online transactions.
     */
    public AbsEmv_Res continue_trans_process(AbsEmv_Transaction abs_emv_transaction) {
        AbsEmv_Res res = AbsEmv_Res.by_code(native_continue_trans_process(abs_emv_transaction.transaction_id));
        // Stop card detection
        m_card_detector.stop_all_detect( true );
        return res;
    }

    public void set_Hold_mini_settlement_broadcast(boolean hold_mini_settlement) {
        m_hold_mini_settlement_broadcast = hold_mini_settlement;
    }

    public boolean set_trans_as_transmitted(String uid) {
        // A null uid returns false without calling the native side.
        return (uid != null) && ( (native_set_transaction_as_transmitted( uid )) );
    }

    /**
     * Runs start_transaction with the forced message and timeout, type code 4, amount 1 and
     * currency code 376, then extracts the card number from the returned track 2. Any exception is
     * printed and gives an empty string.
     */
    public String read_card_number(String message, int timeout_sec) {
        String res = "";
        try {

            m_force_card_entry_message = true;
            m_force_card_entry_message_text = message;
            set_card_detector_timeout(timeout_sec);
            // The date and time passed here only take effect if this is the first
            // start_transaction in the process and the joined string has 12 characters.
            Start_Transaction_Resp_Params resp_params = start_transaction( "240321", "1730",
                    1, 0, 0, 376, 0, 4, 1.0 );
            m_force_card_entry_message = false;

            Log.i(TAG,"track2 received");
            native_erase_UI_message();
            res = get_card_num_from_track2(resp_params.t57_track2_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static Context get_context() {
        return (m_context);
    }

    private String get_card_num_from_track2(String track2) {
        return native_get_card_num_from_track2(track2);
    }

    public Card_Details get_card_details(String TRack2) {
        return native_get_card_details(TRack2);
    }


    /**
     * Two native lookups: the client uid is first turned into the engine uid, then that uid's
     * status is read.
     */
    public PreAuthorization_Status get_preauth_status_client_uid(String client_uid) {
        return PreAuthorization_Status.by_code(native_get_preauth_status(get_uid_from_client_uid(client_uid)));
    }

    public PreAuthorization_Status get_preauth_status(String uid) {
        return PreAuthorization_Status.by_code(native_get_preauth_status(uid));
    }

    public boolean is_connected() {
        return native_is_connected();
    }

    /**
     * The listener and the flag are set together. do_transaction, start_transaction and
     * reset_terminal_state act only when the flag is true and the listener is non-null.
     */
    public void enable_popup_minimize(boolean enable, IUI_Pop_Minimize pop_minimize_listener ) {
        m_ui_pop_minimize = pop_minimize_listener;
        m_enable_pop_minimize = enable;
    }

    /**
     * Throws NullPointerException only if m_remote_pinpad is null, which the constructor never
     * leaves it.
     */
    public void set_remote_execution_listener(IRemote_Execution_Listener remote_execution_listener) {
        m_remote_pinpad.set_remote_execution_listener(remote_execution_listener);
    }

    public void set_arena_credentials(String host, String token1, String token2 ) {
       native_set_arena_credentials(host,token1,token2);
    }
    public  Boolean is_multi_beneficiary() {
        return native_is_multi_beneficiary();
    }

    public  Boolean is_multi_supplier() {
        return native_is_multi_supplier();
    }

    /**
     * Native entry points follow. Those taking transaction_id identify an AbsEmv_Transaction by
     * its id, and most integer results are turned into enums through by_code by the wrappers
     * above.
     */
    private native void native_run_all_tests();

    private native int native_init_engine(long config_ptr, Context appl_context );

    private native boolean native_is_ready_for_transaction();

    private native int native_broadcast_mini_settlement();

    private native int native_fetch_license_from_server(String terminal_id); //Called in background periodically

    private native int native_create_license_in_server(String terminal_id, String activation_code, String controller_id, int product_code);

    private native String native_get_additional_comm_info();

    private native boolean native_is_license_valid(byte [] license, int product); //Called from APIs

    private native int native_check_license(byte [] license, int product); //Called from APIs

    private native int native_get_license_months(byte [] license, int product); //Called from APIs

    private native long native_get_license_days(byte [] license, int product); //Called from APIs

    private native boolean native_is_debug_in_license(byte [] license, int product);

    private native void native_set_service_java_class();

    private  native String native_read_MSR();

    private native void native_set_terminal_debug_mode();

    private native String native_read_terminal_SN();

    private native void native_set_jvm();

    /**
     * The static natives below are reachable from static helpers such as display_UI_message and
     * do_pin_entry, so they need no service instance.
     */
    public static  native void native_add_user_msg_param(long transaction_id, String param_str);
    private static native void native_display_UI_message_no_buttons( int message_group, int message_index );
    private static native void native_display_UI_message_with_cancel( int message_group, int message_index );
    private static native void native_display_UI_message( int message_group,
                                                   boolean show_amount ,
                                                   boolean show_amount_prompt ,
                                                   long amount ,
                                                   int transaction_type ,
                                                   int currency );

    private static native void native_display_card_entry_message( int message_group,
                                                          boolean show_amount,
                                                          boolean show_amount_prompt ,
                                                          long amount ,
                                                          int transaction_type,
                                                          int currency ,
                                                          boolean is_cancel ,
                                                          boolean is_cancel_preauth ,
                                                          int prompt_msg ,
                                                          boolean card_entry );

    private static native void native_display_card_reading_cancelled_message( int message_group,
                                                                       boolean show_amount,
                                                                       boolean show_amount_prompt ,
                                                                       long amount ,
                                                                       int transaction_type,
                                                                       int currency );

    private static native void native_display_card_reading_cancelled_message_with_cancel( int message_group, int message_index );

    private static native void native_display_combined_UI_message( int message_group,
                                                           boolean show_amount,
                                                           boolean show_amount_prompt ,
                                                           long amount ,
                                                           int transaction_type,
                                                           int currency ,
                                                           boolean is_cancel ,
                                                           boolean is_cancel_preauth,
                                                           int prompt_msg ,
                                                           boolean card_entry );

    private native String [] native_get_offline_approved_unsent_UIDs(boolean include_credit );
    private native String native_get_uid_from_client_uid(String client_uid );

    private native String [] native_get_unsent_UIDs(boolean include_credit_cards_only );


    private static native String native_create_UI_message( int message_group, int message_index );
    private static native void native_erase_UI_message();

    private static native void native_pin_entry_event( int pin_entry_code);


    private native int native_do_establishment(String msg);

    public static native int native_do_transaction(long transaction_id);
    public static native int native_do_transaction_JP(long transaction_id);
    private native void native_save_tran_to_db(long transaction_id) ;
    private native boolean native_is_card_inserted();

    private static native int native_do_ash_checks(long transaction_id) ;
    private static native int native_do_finalize_trans(long transaction_id) ;

    private native boolean native_is_credit_card(String track2_data);

    /**
     * The boolean is filled from do_daily_report's generate_current argument.
     */
    private native int native_do_daily_report(AbsEmv_Report report,boolean take_parsed_responses_from_file);

    private native String native_get_terminal_number();
    private native String native_get_terminal_name();


    private native int native_set_track2(String track2);

    private native String native_get_user_message_text(int msg_id, long transaction_id);

    private static native boolean native_is_icc_valid();
    private native boolean native_is_chip_card();

    private static native boolean native_is_msr_valid();
    private static native boolean native_is_picc_valid();
    private native int[] native_get_available_credit_terms(long transaction_id) ;

    private native String native_get_tlv_tag_from_terminal(int tag_hex, long transaction_id);
    private native void native_set_tlv_data_in_terminal(int tag_hex, String hex_data);

    private static native boolean native_prepare_terminal_for_ctls_transaction(long transaction_id, boolean partial_ctls_init);
    private static native boolean native_prepare_terminal_for_emv_transaction(long transaction_id);

    private native void native_cancel_transaction_in_terminal();

    private native int native_process_transaction_in_terminal( boolean ask_consumer_confirmation, boolean edit_amount_on_pad, boolean display_amount_on_pad, boolean select_first_application, int max_aid_to_test);
    private native int native_complete_transaction_in_terminal( String pinpad_display_approved, String pinpad_display_declined, String pinpad_display_while_processing, String pinpad_display_clear);

    private native void native_set_pinpad_params( String gateway_url,
                                                  long terminal_number,
                                                  String terminal_name,
                                                  int multi_supplier_code,
                                                  int multi_seller_code,
                                                  boolean cash_back_CAP_param,
                                                  boolean debug_data_rec_param,
                                                  boolean send_language_rec_param,
                                                  String high_currency,
                                                  String high_currency_code,
                                                  String high_char_a,
                                                  String high_char_b,
                                                  int high_char_c,
                                                  String large_char_a);
    private native void native_clear_terminal_capks();
    private native void native_clear_terminal_contactless_applications();
    private native void native_clear_terminal_emv_applications();

    private native void native_load_contactless_application_to_terminal( String aid_name,
                                                                         String aid_value,
                                                                         int app_type,
                                                                         int transaction_types_together_mask,
                                                                         int authorization_code,
                                                                         int kernel_configuration,
                                                                         String iap,
                                                                         String iac_default,
                                                                         String iac_denial,
                                                                         int trans_limit_cap,
                                                                         int floor_limit );
    private native void native_load_emv_application_to_terminal( String aid_name,
                                                                 String aid_value,
                                                                 boolean partial_selection_allowed,
                                                                 int tac_default,
                                                                 int tac_denial,
                                                                 int tac_online,
                                                                 int floor_limit,
                                                                 int threshold_value,
                                                                 int maximum_target_percentage,
                                                                 String tdol,
                                                                 String ddol,
                                                                 String app_version,
                                                                 String app_version_2,
                                                                 String targeted_percentage);
    private native void native_load_capk_to_terminal(String capk_value,
                                                     int hash_algorithm_index,
                                                     String module_data,
                                                     int module_length,
                                                     int encryption_algorithm_index,
                                                     String rid_value,
                                                     int capki_code );

    private native void native_analytics_set_trans_start_event();

    private native int native_remote_term_select_app(long transaction_id);
    private native String native_get_selected_application_from_terminal(long transaction_id);
    private native String native_get_t82_aip_from_terminal(long transaction_id);
    private native String native_get_cid_from_terminal();

    private native void native_reset_terminal_state();

    /**
     * Returns minutes since midnight, which get_daily_transmit_time_hours and
     * get_daily_transmit_time_minutes split with / 60 and % 60.
     */
    private native int native_get_daily_transamit_time();
    private native byte[] native_get_license_bytes(String device_sn);

    private native int native_get_license_status();
    private native void native_set_license_bytes(byte[] lic_bytes);
    private native boolean native_is_foreign();

    private native void native_import_SPI_transactions(String spi_transactions_data);

    private native boolean native_clean_current_retailer_data();

    private native boolean native_is_client_trans_completed(String client_uid);
    private native Trans_Info native_get_trans_info_from_uid (String uid);

    private native long native_get_last_daily_batch_time_date();
    private native int native_get_last_daily_batch_file_num();

    private native boolean native_is_multi_beneficiary();
    private native boolean native_is_multi_supplier();

    private native int native_get_ash_term_type();

    private native void native_set_arena_credentials(String host_name, String token1, String token2 );

    private native boolean native_set_transaction_as_transmitted(String uid);

    public static native void native_set_user_msg(long transaction_id, int msg_id);

    private native boolean native_is_connected();

    private native void native_update_params_from_abs();

    private native boolean native_update_db_fields();

    private native boolean native_is_established();

    private native Card_Details  native_get_card_details(String Track2);

    private native int native_continue_trans_process(long transaction_id);

    private native String native_get_card_num_from_track2(String Track2);

    private native int native_get_preauth_status(String uid);
}
