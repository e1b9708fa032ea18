// Stand-in for the PAX serial port JNI wrapper android_serialport_api.SerialPortPax: no serial device can be opened here.
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortPax {
    public SerialPortPax(File device, int baudRate, int dataBits, int parity, int stopBits, int flags)
            throws SecurityException, IOException {
        throw new IOException("cannot open serial port " + device);
    }

    public InputStream getInputStream() {
        return null;
    }

    public OutputStream getOutputStream() {
        return null;
    }

    public void close() {
    }
}
