/*
 * Opens a serial device through the native atsserial library, which loads when the class is first
 * initialised. The constructor records whether open succeeded in connected, and read and write go
 * straight to native code.
 */
package mobile.pos;

import java.io.IOException;

public class SerialPort {
    private static final String TAG="SerialPort";

	private boolean connected = false;

    public SerialPort(String deviceFile, int baudRate, int dataBits, int parity, int stopBits) throws SecurityException, IOException 
    {		
    	connected = open(deviceFile, baudRate, dataBits, parity, stopBits);
    }
    
    public native boolean open(String deviceFile, int baudRate, int dataBits, int parity, int stopBits);
    public native void write(String text);
    public native byte[] read();
    public native boolean close();
    
    static {
    	System.loadLibrary("atsserial");
    }
}
