// Stand-in for the PAX GL commhelper serial port channel (com.pax.gl.commhelper.ICommSerialPort).
package com.pax.gl.commhelper;

public interface ICommSerialPort extends IComm {
}
