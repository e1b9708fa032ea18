/*
 * Background thread that ships the device log to a remote TLS syslog endpoint on request. Callers
 * set a pending state with send or send_error_log, and run polls that state once a second. For
 * each request it performs one upload through send_log_to_server and then returns to idle. An
 * upload dumps logcat, writes each line as a syslog record tagged with m_id, and appends the
 * in-memory log builder. It then clears both. kill ends the polling loop.
 */
package com.weltevan.absemv.absemv_engine.remote_logger;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class RemoteLogger extends Thread {

    private static final String TAG = RemoteLogger.class.getCanonicalName();
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEND = 1;
    private static final int STATE_SEND_ERROR = 3;
    /**
     * Written by callers on other threads and read by the run loop. Any value other than the two
     * send states just sleeps.
     */
    int m_state;
    String m_id;
    StringBuilder log = new StringBuilder();
    String m_address;
    int m_port;
    /**
     * 6514 is the port registered for syslog over TLS.
     */
    public static final int DEFAULT_PORT = 6514;
    public static final String DEFAULT_ADDRESS = "logs.example";
    private Context m_context;
    boolean is_active = true;
    TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }};

    public RemoteLogger(Context context, String address, int port, String id) {
        m_address = address;
        m_port = port;
        m_id = id;
        m_state = STATE_IDLE;
        m_context = context;
        is_active = true;
    }

    public void send() {
        m_state = STATE_SEND;
    }

    public void send_error_log() {
        m_state = STATE_SEND_ERROR;
    }

    @Override
    public void run() {
        Log.d(TAG, "RemoteLogger running");
        // Checked once per pass, so after kill the thread stops within about one sleep interval,
        // or once an upload in progress finishes.
        while (is_active) {
            switch (m_state) {
                case STATE_SEND_ERROR:
                    // The id is swapped to ERROR_LOGS for this one upload and restored afterwards.
                    // The records land under that name, while later normal sends keep the caller's
                    // id.
                    String id = m_id;
                    m_id = "ERROR_LOGS";
                    send_log_to_server();
                    m_id = id;
                    m_state = STATE_IDLE;
                    break;
                case STATE_SEND:
                    send_log_to_server();
                    m_state = STATE_IDLE;
                    break;
                case STATE_IDLE:
                    default:
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        Log.i(TAG, "RemoteLogger stopped");
        m_context = null;
    }

    public void kill() {
        Log.i(TAG, "Killing RemoteLogger");
        is_active = false;
    }

    private void send_log_to_server() {
        try {
            PrintStream out = null;
            Socket socket;
            SSLContext sc;

            sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so the
            // server certificate is checked against the default trust store.
            sc.init(null, null, new SecureRandom());
            socket = sc.getSocketFactory().createSocket(m_address, m_port);
            // The TLS handshake does not match the certificate to m_address; the default hostname
            // verifier does. A mismatch closes the socket and throws, and the catch below logs it,
            // so nothing is sent.
            if (!HttpsURLConnection.getDefaultHostnameVerifier()
                    .verify(m_address, ((SSLSocket) socket).getSession())) {
                socket.close();
                throw new SSLPeerUnverifiedException("Host name not verified: " + m_address);
            }

            if (socket.isConnected()) {
                out = new PrintStream(socket.getOutputStream());
            }

            // Dump the device logcat, send each line as a syslog record, then clear it
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String logLine, line = System.getProperty("line.separator");

            while ((logLine = bufferedReader.readLine()) != null) {
                // With m_id T1 and a logcat line abc, the record is SYSLOG_PREFIX, T1,
                // SYSLOG_FOOTER, abc and a newline. The id therefore sits in the hostname position
                // of the syslog header.
                out.write((SYSLOG_PREFIX + m_id + SYSLOG_FOOTER + logLine + "\n").getBytes());
                out.flush();
            }

            // Clearing logcat after the dump keeps the next upload from resending the same lines.
            Runtime.getRuntime().exec("logcat -c");

            if (out != null) {
                out.write((log.toString() + "\n").getBytes());
                out.flush();
                out.close();
                socket.close();
                // The builder is replaced only after a successful write, so on an earlier failure
                // its contents remain for the next attempt.
                log = new StringBuilder();
                Log.d(TAG,"Sent log successfully!");
            } else {
                Log.e(TAG,"Socket not connected! (did not send log)...");
            }

        } catch (KeyManagementException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    private static final String SYSLOG_PREFIX = "<1>1 - ";
    private static final String SYSLOG_FOOTER = " Examplesoft - 1 [] ";


}
