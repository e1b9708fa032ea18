/*
 * Runs a remote PIN pad server: when the config enables PIN pad mode, it starts a USB serial
 * listener and an IP listener. Each listener passes received request strings to a handler tagged
 * with that listener's connection type. Each request is processed on its own new thread by a
 * Request_Handler, which uses the shared AbsEmv_Service and the current execution listener. The
 * reply goes back over the channel the request arrived on, and kill stops whichever listeners were
 * started.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.weltevan.absemv.absemv_engine.AbsEmv_Config;
import com.weltevan.absemv.absemv_engine.AbsEmv_Service;
import com.weltevan.absemv.absemv_engine.IRemote_Execution_Listener;
import com.pax.dal.entity.EUartPort;

public class Remote_PinPad {

    private static final String TAG = "Remote_PinPad";

    private IRemote_Execution_Listener m_remoteExecutionListener = null;

    private AbsEmv_Config m_config;
    private AbsEmv_Service m_ifs;

    private Activity m_activity;

    // serial comm thread
    private Serial_Comm m_serial_comm;
    // IP socket connection thread
    private IP_Comm m_ip_comm;

    public Remote_PinPad(Context context, AbsEmv_Config config, AbsEmv_Service ifs) {

        m_config = config;
        m_ifs = ifs;

        // The context must be an Activity, or this cast throws ClassCastException.
        m_activity = (Activity) context;

        // With PIN pad mode off, neither listener is created and both stay null, so kill and reply
        // routing depend on this flag.
        if (config.is_pinpad_mode_enabled()) {
            Log.i(TAG, "pinpad mode enabled");

            // start listening on serial comm
            Log.i(TAG, " Start listening on serial comm");

            // Each channel gets its own Msg_Handler carrying its connection type, which is how a
            // reply finds its way back to the right listener.
            m_serial_comm = new Serial_Comm(context, EUartPort.USBDEV, config.get_serial_conn_speed(),
                    config.get_serial_conn_data_bits(), config.get_serial_conn_parity(),
                    config.get_serial_conn_stop_bits(),
                    new Msg_Handler(Pinpad_Conn_Type.PINPAD_CONN_SERIAL) );
            Log.i(TAG, " Start listening on serial comm, parameters: " +
                    EUartPort.USBDEV + ", " + config.get_serial_conn_speed() + ", " +
                    config.get_serial_conn_data_bits() + ", " + config.get_serial_conn_parity() + ", " +
                    config.get_serial_conn_stop_bits() );

            m_serial_comm.start();

            // start listening on ip comm
            Log.i(TAG, " Start listening on IP");
            // The certificate directory is built from the configured package name, giving
            // data/data/<package>/certs.
            String certs_path = "data/data/" + config.get_package_name() + "/certs";
            m_ip_comm = new IP_Comm(context, config.get_pinpad_ip_port(), certs_path,
                    new Msg_Handler(Pinpad_Conn_Type.PINPAD_CONN_IP) );

            m_ip_comm.start();
        }

    }

    /**
     * Null checks let kill run whether or not PIN pad mode started the listeners.
     */
    public void kill() {
        Log.i(TAG, "killing Remote_Pinpad");

        if (m_serial_comm != null)
            m_serial_comm.kill();

        if (m_ip_comm != null)
            m_ip_comm.kill();

        m_activity = null;
    }

    /**
     * The listener is read when each request thread runs, so setting it after construction still
     * applies to later requests; if it is never set, null is passed on.
     */
    public void set_remote_execution_listener(IRemote_Execution_Listener listener) {
        m_remoteExecutionListener = listener;
    }

    // receives incoming messages and processes each one on its own thread
    public class Msg_Handler implements Msg_Listener {

        Pinpad_Conn_Type m_conn_type;

        public Msg_Handler(Pinpad_Conn_Type conn_type) {
            m_conn_type = conn_type;
        }

        @Override
        public void on_msg(final String request_msg) {
            Msg_Handler_Thread msg_hndlr_thr = new Msg_Handler_Thread(request_msg, m_conn_type );
            // Every message gets its own thread, so several requests may be processed at once in
            // no fixed order.
            Thread t = new Thread( msg_hndlr_thr );
            t.start();

            Log.i(TAG, "After Msg_Handler_Thread.start() " );
        }
    }

    public class Msg_Handler_Thread implements Runnable {
        String request_msg;
        Pinpad_Conn_Type m_conn_type;

        public Msg_Handler_Thread(String request_msg, Pinpad_Conn_Type pinpad_conn_type) {
            this.request_msg = request_msg;
            m_conn_type = pinpad_conn_type;
        }

        @Override
        public void run() {
            // process the msg and get the response
            Request_Handler request_handler = new Request_Handler(request_msg, m_ifs);

            request_handler.set_remote_execution_listener(m_remoteExecutionListener);

            String response_string = request_handler.Process();

            if (response_string != "") {
                // The reply goes back over the channel recorded when this handler thread was
                // created.
                switch (m_conn_type) {
                    case PINPAD_CONN_SERIAL:
                        m_serial_comm.send_msg(response_string);
                        break;
                    case PINPAD_CONN_IP:
                        m_ip_comm.send_msg(response_string);
                        break;
                    default:
                        Log.e(TAG, "Wrong pinpad_conn_type in AbsEmv_Config");
                        break;
                }
            }
        }
    }

}
