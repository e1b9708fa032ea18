// Stand-in for the PAX GL commhelper factory (com.pax.gl.commhelper.impl.PaxGLComm): channels with nothing on the other end; they keep what is sent and receive nothing.
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommSerialPort;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class PaxGLComm {
    private static PaxGLComm instance;

    private PaxGLComm() {
    }

    public static synchronized PaxGLComm getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLComm();
        }
        return instance;
    }

    /** port is a device path such as "/dev/ttyS1", params "baud,databits,parity,stopbits". */
    public SerialPort createSerialPort(String port, String params) {
        return new SerialPort();
    }

    public UsbHost createUsbHost() {
        return new UsbHost();
    }

    /** Connect state and the bytes sent; nothing is ever received. */
    abstract static class Channel implements IComm {
        private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        volatile EConnectStatus status = EConnectStatus.DISCONNECTED;

        @Override
        public void setConnectTimeout(int timeoutMs) {
        }

        @Override
        public void setSendTimeout(int timeoutMs) {
        }

        @Override
        public void setRecvTimeout(int timeoutMs) {
        }

        @Override
        public void connect() {
            status = EConnectStatus.CONNECTED;
        }

        @Override
        public void disconnect() {
            status = EConnectStatus.DISCONNECTED;
        }

        @Override
        public EConnectStatus getConnectStatus() {
            return status;
        }

        @Override
        public void reset() {
        }

        @Override
        public synchronized void send(byte[] data) {
            if (status != EConnectStatus.CONNECTED) {
                throw new CommException("not connected");
            }
            sent.write(data, 0, data.length);
        }

        @Override
        public byte[] recv(int len) {
            return new byte[0];
        }

        @Override
        public byte[] recvNonBlocking() {
            return new byte[0];
        }

        /** Everything sent so far. */
        public synchronized byte[] getSent() {
            return sent.toByteArray();
        }
    }

    /** A serial port with no device attached to it. */
    public static class SerialPort extends Channel implements ICommSerialPort {
    }

    /** A USB host port that sees no peer device. */
    public static class UsbHost extends Channel implements ICommUsbHost {
        private UsbDevice device;

        @Override
        public ArrayList<IUsbDeviceInfo> getPeerDevice() {
            return new ArrayList<>();
        }

        @Override
        public void setUsbDevice(UsbDevice device, Object param, int option) {
            this.device = device;
        }

        @Override
        public void connect() {
            if (device == null) {
                throw new CommException("no USB device");
            }
            super.connect();
        }
    }
}
