/*
 * Runs a TLS server on the given port and starts a Server_Thread for each accepted connection,
 * passing it the shared Msg_Listener. Before listening, run copies the keystore asset into the
 * cache directory and points the key store system properties at it. It then creates the server
 * socket from the default factory, overwrites the cached copy and clears the properties. send_msg
 * forwards a reply through the newest connection's thread, and kill ends the accept loop.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/** SSL server thread that accepts pinpad message connections. */
public class IP_Comm extends Thread {
    private static final String TAG = IP_Comm.class.getCanonicalName();
    private Context context;

    private String certs_path;
    private int port;
    /**
     * Replaced on each accepted connection, so only the newest connection's thread is reachable
     * for send_msg and kill.
     */
    Server_Thread server_thread;
    private SSLServerSocket server_socket;
    private Msg_Listener comm_listener;
    private boolean is_active = true;

    public IP_Comm(Context context, int port, String certs_path, Msg_Listener comm_listener) {
        this.context = context;
        this.port = port;
        this.comm_listener = comm_listener;
        this.certs_path = certs_path;
    }

    public void kill() {
        Log.i(TAG, "killing IP_Comm");
        is_active = false;
    }

    public void send_msg(String msg) {
        server_thread.send(msg);
    }

    private void clean_file_in_cash(String file_name)
    {
        // Opening the stream truncates the file, and 1024 zero bytes are then written. The cached
        // keystore's contents are replaced rather than the file being removed.
        File outFile = new File(context.getCacheDir()+"/"+file_name);
        try{ //overwrite the sensitive file copied into the cache folder.
            OutputStream out = new FileOutputStream(outFile);
            try {
                byte[] buf = new byte[1024];
                out.write(buf, 0, buf.length);
            } finally {
                out.close();
            }
        }catch (IOException e){
            e.printStackTrace();
        }

    }
    private void copy_asset_to_cash(String file_name)
    {
        InputStream in = null;
        OutputStream out = null;
        // Always written as adystore.jks in the cache directory, the path that run sets as the
        // keystore property.
        File outFile = new File(context.getCacheDir()+"/"+"adystore.jks");
        try { //copy adystore from assest
            in = context.getAssets().open(file_name);
            out = new FileOutputStream(outFile);
            int size = 0;
            byte[] buffer = new byte[1024];
            // Copies in chunks of at most 1024 bytes until read reports end of stream.
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try{
                    if (out != null) {
                        out.close();
                    }
                    in.close();
                }catch (IOException e){
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void run() {
        // These properties must be set before SSLServerSocketFactory.getDefault, since the default
        // factory reads its key store from them.
        System.setProperty("javax.net.ssl.keyStore",context.getCacheDir()+"/"+"adystore.jks");
        System.setProperty("javax.net.ssl.keyStorePassword","<KEYSTORE_PASSWORD>");

        try {
             copy_asset_to_cash("certs/adystore.jks");
			SSLServerSocketFactory sslServerSocketFactory = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
            server_socket = (SSLServerSocket)sslServerSocketFactory.createServerSocket(port);
            // The cached copy is needed only while the server socket is created, so it is wiped
            // straight after, along with the properties.
            clean_file_in_cash("adystore.jks"); // the cached keystore copy is unprotected, so overwrite it after use.
            System.clearProperty("javax.net.ssl.keyStore");
            System.clearProperty("javax.net.ssl.keyStorePassword");
            System.clearProperty("javax.net.debug");
            Log.i(TAG,"Waiting for messages...");
            while(is_active) {
                // accept blocks until a client connects, so kill takes effect only after the next
                // connection arrives and the one-second sleep ends.
                server_thread = new Server_Thread(server_socket.accept(), comm_listener);
                server_thread.start();
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Only the latest connection's thread is stopped here.
            if (server_thread != null) {
                server_thread.kill();
                server_thread = null;
            }

            Log.i(TAG, "IP Comm thread exited");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
