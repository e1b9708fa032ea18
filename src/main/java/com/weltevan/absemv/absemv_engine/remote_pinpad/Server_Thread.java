/*
 * Serves one accepted socket on its own thread. run reads up to 4096 bytes at a time, decodes each
 * read as a string in the platform default charset and hands it to a Msg_Listener. send writes a
 * line back through the same socket. kill clears a flag that is checked once per loop pass, so the
 * loop ends, and the socket is closed, only after the read in progress returns.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

public class Server_Thread extends Thread{
    Socket socket;
    private static final String TAG = "Server_Thread";
    private Msg_Listener comm_listener;
    private boolean is_active = true;

    Server_Thread(Socket socket, Msg_Listener comm_listener){
        this.socket = socket;
        this.comm_listener = comm_listener;
    }

    public void send(String msg){
        PrintWriter out = null;
        try {
            // A new auto-flushing writer wraps the stream on each call, and println adds a line
            // separator after the text.
            out = new PrintWriter(socket.getOutputStream(), true);
            out.println(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void kill(){
        Log.i(TAG,"killing Server_Thread");
        is_active = false;
    }

    @Override
    public void run() {
        try {
            byte[] message = new byte[1024 * 4];
            int bytesRead;
            while (is_active) {
                // Blocks until data arrives; no framing is applied, so one read may hold part of a
                // message or several messages.
                bytesRead = socket.getInputStream().read(message);
                // At end of stream the read returns -1, which is skipped, and the loop keeps
                // going.
                if (bytesRead > 0) {
                    if (bytesRead < message.length) {
                        message[bytesRead] = '\0';
                    }
                    Log.d(TAG, "Msg received");
                    // Decodes only the bytes read, so the terminator written above does not appear
                    // in the string.
                    String msg_str = new String(message, 0, bytesRead);
                    Log.d(TAG, msg_str);
                    comm_listener.on_msg(msg_str);
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            socket.close();
            socket = null;
            Log.i(TAG, "Server_Thread stopped");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
