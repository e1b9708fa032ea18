/*
 * Runs a background thread that opens a UART port through the PAX DAL, polls it for framed
 * messages, checks each frame's terminator and CRC16, and passes the UTF-8 payload text to a
 * Msg_Listener. Outgoing strings go through send_msg, which builds the same frame: STX, a two-byte
 * little-endian payload length, the payload, a two-byte little-endian CRC16 of the payload, then
 * ETX. m_uart_comm is assigned only inside connect, which run calls, so the thread must be started
 * before send_msg is used. kill clears a flag that the receive loop checks between frames.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.weltevan.absemv.absemv_engine.CRC16;
import com.pax.dal.IComm;
import com.pax.dal.IDAL;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.UartParam;
import com.pax.dal.exceptions.CommException;
import com.pax.gl.commhelper.ICommSerialPort;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Serial_Comm extends Thread {
    private final static String TAG = Serial_Comm.class.getName();

    PaxGLComm paxGLComm;
    ICommSerialPort iCommSerialPort;
    private IDAL m_dal;
    private IComm m_uart_comm;

    private Context context;
    private EUartPort uart_port;
    private int speed;
    private int data_bits;
    private char parity;
    private int stop_bits;
    private boolean Connected = false;
    private boolean in_msg = false;
    private List<Integer> msg;
    private Msg_Listener comm_listener;
    private final int sleep = 250;
    private String path;

    private final byte STX = 0x02;
    private final byte ETX = 0x03;

    private final int INITIAL_SLEEP_MS = 300;
    private final int ON_RECEIVE_SLEEP_MS = 50;
    private boolean is_active = true;

    /**
     * Only stores the port settings and listener; no port is opened until the thread runs.
     */
    public Serial_Comm(Context context, EUartPort uart_port, int speed,
                       int data_bits, char parity, int stop_bits, Msg_Listener comm_listener) {
        this.context = context;
        this.uart_port = uart_port;
        this.speed = speed;
        this.data_bits = data_bits;
        this.parity = parity;
        this.stop_bits = stop_bits;
        this.comm_listener = comm_listener;
        msg = new ArrayList<>();
    }

    @Override
    public void run() {
        try {
            // If this throws, m_dal stays null and the connect call below fails with a
            // NullPointerException that ends the thread.
            m_dal = NeptuneLiteUser.getInstance().getDal(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        connect();
        IComm.EConnectStatus status = m_uart_comm.getConnectStatus();
        // Spins without sleeping until the port reports CONNECTED; nothing else ends this loop.
        while(!(status==IComm.EConnectStatus.CONNECTED)){
            status = m_uart_comm.getConnectStatus();
            Log.d(TAG,"Connecting..." + status.toString());
        }
        Log.e(TAG,"Connected --> "+Connected);
        m_uart_comm.setRecvTimeout(-1);       //マイナス値：タイムアウト無限

        // Both conditions are checked only before waiting for a new frame, not while polling.
        while(m_uart_comm.getConnectStatus()==IComm.EConnectStatus.CONNECTED && is_active){
            try {
                Log.i(TAG,"Waiting for new message...");
                byte[] buffer = {};
                byte[] read_buffer = {};

                // Polls every 200 ms with a non-blocking read until at least one byte arrives.
                boolean msg_not_rcvd = true;
                while (msg_not_rcvd){
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        read_buffer = m_uart_comm.recvNonBlocking();
                    } catch (CommException ex) {
                        // a failed poll is simply retried
                        continue;
                    }
                    msg_not_rcvd = read_buffer.length > 0 ? false : true;
                }
                // A frame must begin with STX; any other first chunk is dropped and polling
                // resumes.
                if(read_buffer.length>0 && read_buffer[0] == STX){
                    byte[] msg_len_pre_bytes = new byte[2];
                    // The two length bytes come from the first chunk when it holds them, otherwise
                    // from a blocking two-byte read.
                    if(read_buffer.length>2){
                        msg_len_pre_bytes[0] = read_buffer[1];
                        msg_len_pre_bytes[1] = read_buffer[2];
                    }
                    else{
                        msg_len_pre_bytes = m_uart_comm.recv(2);
                    }

                    // The length is little-endian: bytes 0x05 0x00 give 5.
                    int msg_length = (msg_len_pre_bytes[1] & 0xFF) << 8 | (msg_len_pre_bytes[0] & 0xFF);
                    int msg_crc_ofs = 3 + msg_length;
                    int stx_end_bytes_ofs = msg_crc_ofs + 2;
                    // With a 5-byte payload the CRC starts at offset 8, ETX sits at offset 10, and
                    // the whole frame is 11 bytes.
                    int full_msg_length = 3 + msg_length + 2 + 1;

                    buffer = ByteBuffer.wrap(new byte[full_msg_length + 1]).array();
                    int msg_segment_size = buffer.length;
                    // Copies only as much of the first chunk as fits in the buffer.
                    if(read_buffer.length<msg_segment_size){
                        msg_segment_size = read_buffer.length;
                    }
                    for (int i = 0; i < msg_segment_size; i++) {
                        buffer[i] = read_buffer[i];
                    }

                    // Blocks for the rest of the frame, which waits indefinitely given the timeout
                    // set above; if 4 of 11 bytes arrived first, this reads 7 more and stores them
                    // from offset 4.
                    if(read_buffer.length<full_msg_length){
                        byte[] remaining_msg_bytes = m_uart_comm.recv(full_msg_length-read_buffer.length);
                        for(int i = 0; i<remaining_msg_bytes.length;i++){
                            buffer[read_buffer.length + i] = remaining_msg_bytes[i];
                        }
                    }
                    byte[] payload = Arrays.copyOfRange(buffer, 3, msg_crc_ofs);
                    byte[] crc_bytes = Arrays.copyOfRange(buffer, msg_crc_ofs, msg_crc_ofs+2);
                    // The CRC is stored low byte first, like the length.
                    int crc = (crc_bytes[1] & 0xFF) << 8 | (crc_bytes[0] & 0xFF);
                    byte[] term_char_bytes = Arrays.copyOfRange(buffer, stx_end_bytes_ofs, stx_end_bytes_ofs+1);

                    try{
                        // Frames with a wrong terminator or CRC are dropped without notice;
                        // exceptions, including any thrown by the listener, are only logged.
                        if(term_char_bytes[0] == ETX && crc == CRC16.calc_crc16(payload)){
                            handle_received_msg(payload);
                        }
                    }
                    catch(Exception e){
                        Log.e(TAG, e.toString());
                    }
                };
            }
            catch(CommException e) {
                e.printStackTrace();
                Log.e("Recv Error ",e.getMessage());
            }
        }
        Log.i(TAG, "Thread stopped");
        Log.e(TAG, path + ": Disconnected");
    }

    /**
     * A thread already polling stops only after the next bytes arrive and that frame is handled.
     */
    public void kill(){
        Log.i(TAG,"killing Serial_Comm");
        is_active = false;
    }

    /**
     * For "AB" the frame is 02 02 00 41 42, the two CRC bytes, then 03: eight bytes in total.
     */
    public void send_msg(String msg){
        byte[] msg_bytes = msg.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(6 + msg_bytes.length);
        buffer.put(STX);
        int length = msg_bytes.length;
        // Only the low 16 bits of the length are sent, low byte first.
        buffer.put((byte)(length & 0xFF));
        buffer.put((byte)((length & 0xFF00) >> 8) );
        buffer.put(msg_bytes);
        int crc = CRC16.calc_crc16(msg_bytes);
        buffer.put((byte)(crc & 0xFF));
        buffer.put((byte)((crc & 0xFF00) >> 8));
        buffer.put(ETX);

        byte[] msg_to_send = buffer.array();
        send(msg_to_send);
    }

    /**
     * Send failures are logged, not thrown, so callers are not told of them.
     */
    private void send(byte[] bytes){
        try{
            m_uart_comm.send(bytes);
        }
        catch(CommException e){
            Log.e("Send Error",e.getMessage());
            e.printStackTrace();
        }
    }

    private void connect(){
        String model = Build.MODEL;
        model.toString();
        UartParam uartParam = new UartParam();
        uartParam.setPort(uart_port);
        String speedArg = Integer.toString(speed);
        String databitsArg = Integer.toString(data_bits);
        String stopbitsArg = Integer.toString(stop_bits);
        // The attribute string is speed, data bits, parity and stop bits joined by commas, for
        // example 115200,8,N,1.
        uartParam.setAttr(speedArg+","+databitsArg+","+parity+","+stopbitsArg);

        m_uart_comm = m_dal.getCommManager().getUartComm(uartParam);
        Log.i(TAG, "connected " + uartParam.getPort().toString() + " " + uartParam.getAttr());
        try{
            // A failed connect is only logged; run then waits in its status loop.
            m_uart_comm.connect();
        }catch(CommException e){
            Log.e("Connect Error",e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs on the serial thread, so no further frames are read until the listener returns.
     */
    private void handle_received_msg(byte[] in_bytes){
        String str = new String(in_bytes, StandardCharsets.UTF_8);
        Log.d(TAG,path + ": Received-Length: "+in_bytes.length+", Received-Msg: "+str);
        comm_listener.on_msg(str);
    }

    private void log_send(byte[] msg_to_send){
        String str = "";
        for(int i = 0; i < msg_to_send.length; i++){
            str += (char)msg_to_send[i];
        }
        Log.d(TAG, path+": Sent-Length: "+msg_to_send.length+", Sent-Msg: "+str);
    }
}
