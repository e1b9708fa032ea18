/*
 * Wraps a serial device behind connect, send, receive and reset calls, logging each step under one
 * tag. The constructor only stores the path and a settings string; connect parses that string into
 * line parameters, opens the port and keeps its two streams. Send and both receive methods fail
 * with code 2 until connect has set those streams. The receiving flag is shared by recv,
 * cancelRecv, reset and disconnect, so clearing it from any of them ends a running recv loop.
 */
package com.pax.serial.api;

import android.os.SystemClock;
import android.util.Log;

import android_serialport_api.SerialPortPax;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort
{
    /**
     * These line parameters start as defaults and are replaced in connect only when the settings
     * string has exactly four comma-separated parts.
     */
    private int baudRate;
    private int dataBits;
    /**
     * Parity is kept as a character code in an int, so the default is the value of 'N'.
     */
    private int parity;
    private int stopBits;

    private int connectTimeout;
    /**
     * Upper bound in milliseconds on the total time one recv call keeps reading, measured against
     * System.currentTimeMillis.
     */
    private int transTimeout;
    /**
     * Checked before every read in recv; clearing it lets another caller stop the loop after the
     * current read returns.
     */
    private boolean receiving = false;
    private boolean connected = false;

    private String devicePath = null;
    // "baudRate,dataBits,parity,stopBits"
    private String settings = null;

    private SerialPortPax port = null;
    private OutputStream outputStream;
    private InputStream inputStream;

    /**
     * Does no I/O, so a bad path or malformed settings string only surfaces when connect is
     * called.
     */
    public SerialPort(String devicePath, String settings) {
        this.devicePath = devicePath;
        this.settings = settings;

        baudRate = 115200;
        dataBits = 8;
        parity = 'N';
        stopBits = 1;
        connectTimeout = 5 * 1000;
        transTimeout = 10 * 1000;
        connected = false;
    }

    public void connect() throws SerialPortException {
        Log.d("CommUart", ">>>connect");

        // With any count other than four parts the previous values stay; a non-numeric part throws
        // NumberFormatException and an empty parity part throws from charAt. For example
        // "9600,7,E,2" gives baud 9600, 7 data bits, parity 'E' and 2 stop bits.
        String[] tokens = settings.split(",");
        if (tokens.length == 4) {
            baudRate = Integer.parseInt(tokens[0].trim());

            dataBits = Integer.parseInt(tokens[1].trim());

            String t = tokens[2].trim();
            parity = t.charAt(0);

            t = tokens[3].trim();
            stopBits = Integer.parseInt(t);
        }

        try {
            port = new SerialPortPax(new File(devicePath), baudRate, dataBits, parity, stopBits, 0);
            Log.d("CommUart", "open serial port:" + devicePath + " success");

            outputStream = port.getOutputStream();
            inputStream = port.getInputStream();

            // Set only after both streams are obtained, so isConnected reports true only when send
            // and recv can reach a stream.
            connected = true;

            Log.d("CommUart", ">>>connect success");

        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e("CommUart", "connect error - SecurityException");
            // Both open failures are reported to callers as the same code 1, with the cause only
            // in the log.
            throw new SerialPortException(1);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CommUart", "connect error - IOException");
            throw new SerialPortException(1);
        }
    }

    /**
     * Closes the port before its streams and swallows stream close errors, so it always completes.
     */
    public void disconnect() {
        Log.d("CommUart", ">>>disconnect");
        connected = false;
        receiving = false;
        if (port != null) {
            port.close();
        }
        port = null;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d("CommUart", "DeviceCon close\n");
    }

    public void send(byte[] sendData) throws SerialPortException {
        Log.d("CommUart", ">>>send");

        if (outputStream == null) {
            Log.e("CommUart", "send error - mOutputStream == null, may connect firstly");
            // Code 2 covers both a missing stream and a failed write.
            throw new SerialPortException(2);
        }

        try {
            outputStream.write(sendData);
            Log.d("CommUart", "send success");
        } catch (IOException e) {
            e.printStackTrace();
            throw new SerialPortException(2);
        }
    }

    /**
     * 阻塞动作
     */
    public byte[] recv(int recvLen) throws SerialPortException {
        Log.d("CommUart", ">>>recv");

        if (inputStream == null) {
            Log.e("CommUart", "recv error - mInputStream == null, may connect firstly");
            throw new SerialPortException(2);
        }

        // A negative recvLen throws here; a zero recvLen skips the loop and returns an empty
        // array.
        byte[] buf = new byte[recvLen];

        receiving = true;
        // The deadline is only checked between reads, so a single read that blocks is not cut
        // short by it.
        long endTs = System.currentTimeMillis() + transTimeout;
        int off = 0;
        int len = recvLen;
        while (receiving && len > 0 && System.currentTimeMillis() < endTs) {
            try {
                if (inputStream != null) {
                    // Each read fills the unread tail of buf, so partial reads accumulate in
                    // order.
                    int retLen = inputStream.read(buf, off, len);
                    if (retLen < 0) {
                        // end of stream
                        break;
                    }
                    // For recvLen 10, reads of 4 then 6 give off 4, len 6, then off 10, len 0,
                    // ending the loop.
                    off += retLen;
                    len = len - retLen;
                } else {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("CommUart", "mInputStream.read IOException");
                break;
            }
        }

        receiving = false;
        // An IOException, end of stream, timeout or cancel all end here without an exception; the
        // caller tells them apart only by the returned length, such as 4 bytes copied out when 4
        // of 10 arrived.
        if (off == recvLen) {
            // full read, return buf as is
        } else if (off > 0 && off < recvLen) {
            Log.w("CommUart", "recv not enough data");

            // return by real size
            final byte[] bufReturn = new byte[off];
            System.arraycopy(buf, 0, bufReturn, 0, off);
            buf = bufReturn;
        } else if (off == 0) {
            Log.w("CommUart", "recv nothing");

            // return empty buffer
            buf = new byte[0];
        } else {
            // return empty buffer
            buf = new byte[0];
        }

        return buf;
    }

    /**
     * Reads only the bytes that are currently available, without waiting.
     * @return the bytes read, or an empty array if none
     */
    public byte[] recvNonBlocking() throws SerialPortException {
        Log.d("CommUart", ">>>recvNonBlocking");

        if (inputStream == null) {
            Log.e("CommUart", "recv error - mInputStream == null, may connect firstly");
            throw new SerialPortException(2);
        }

        byte[] buf;
        try {
            // The reported count is an estimate, so the read below may return fewer bytes.
            int availableLen = inputStream.available();
            // 1 has data
            if (availableLen > 0) {
                buf = new byte[availableLen];

                Log.d("CommUart", "has data, data len : " + availableLen);

                int retLen = 0;

                 retLen = inputStream.read(buf, 0, availableLen);

                // A read of zero bytes or end of stream falls to the last branch and yields an
                // empty array.
                if (retLen == availableLen) {
                    // full read, return buf as is
                } else if (retLen > 0 && retLen < availableLen) {
                    Log.w("CommUart", "retLen != availableLen");

                    // return by real size
                    final byte[] bufReturn = new byte[retLen];
                    System.arraycopy(buf, 0, bufReturn, 0, retLen);
                    buf = bufReturn;
                } else {
                    // return empty buffer
                    buf = new byte[0];
                }

            } else {
                buf = new byte[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CommUart", "mInputStream.read IOException");

            // A read failure is reported as an empty array, the same as no data.
            buf = new byte[0];
        }

        return buf;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getTransTimeout() {
        return transTimeout;
    }

    /**
     * Does not interrupt a read in progress; recv stops once that read returns and the loop
     * condition is checked.
     */
    public void cancelRecv() {
        receiving = false;
    }

    /**
     * Returns at once when nothing is buffered; otherwise it discards what is buffered, waits 500
     * ms and discards whatever arrived in that time.
     */
    public void reset() {
        Log.d("CommUart", ">>>reset");

        receiving = false;

        if (inputStream != null) {
            try {
                int availableLen = inputStream.available();
                if (availableLen == 0) {
                    Log.d("CommUart", "reset - nothing to do");
                    return;
                }else {
                    // drain pending data, wait, then drain what arrived meanwhile
                    inputStream.skip(availableLen);
                    SystemClock.sleep(500);
                    inputStream.skip(inputStream.available());

                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setTransTimeout(int transTimeout) {
        // The new value applies from the next recv call, since each call fixes its deadline when
        // it starts.
        this.transTimeout = transTimeout;
    }
}
