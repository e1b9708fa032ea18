// Stand-in for the PAX serial API exception com.pax.serial.api.SerialPortException (serial port error with a code).
package com.pax.serial.api;

public class SerialPortException extends Exception {
    public SerialPortException(int errCode) {
        super("serial port error " + errCode);
    }
}
