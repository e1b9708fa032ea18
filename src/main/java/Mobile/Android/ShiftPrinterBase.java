/*
 * Printer operations for shift reports: set up from an initializer map, attach or detach a USB
 * printer, report status, and print end-of-day, server and reset reports.
 */
package Mobile.Android;

import android.hardware.usb.UsbDevice;

import java.util.Hashtable;

public interface ShiftPrinterBase
{
    public void initialize(Hashtable initializer);
    public void setUsbPrinter(UsbDevice device);
    public void disconnectUsbPrinter();
    public String printerStatus();
    public void printEMVEndOfDayReport(String report);
    public void printServerReport(String report);
    public void printResetReport(String report);
}
