// Stand-in for the PAX jemv device interface (com.pax.jemv.device.IDevice) that the EMV kernel calls back; the project calls none of its members.
package com.pax.jemv.device;

public interface IDevice {
}
