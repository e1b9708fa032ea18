/*
 * Declares the printer operations the app calls: configure from a settings table, bind or release
 * a USB device, print orders, time slips and card slips from text, reprint, open a cash drawer,
 * report status and names, and answer whether the printer is local or should prompt before
 * printing.
 */
package Mobile.Android;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import java.util.Hashtable;

public interface OrderPrinterBase
{
	public void initialize(Hashtable settings);
	public void setUsbPrinter(UsbDevice device);
	public void printOrder(String orderText);
	public void printOrder(String orderText, boolean it);
	public void printOrder(String orderText, boolean it, boolean poster);
	public void printTimeSlip(String orderText);
	public void printEMVCardSlip(String orderText);
	public Bitmap getReceiptBitmap();
	public void reprint();
	public void disconnectUsbPrinter();
	public void OpenCashDrawer(int printer);
	public String printerStatus();
	public void continueOrderPrint(int port);
	public void setPrinterName(String name);
	public String getPrinterName();
	public String getPrinterDescription();
	public boolean isLocal();
	public boolean receiptPrintPrompt();
	boolean printSummarizedReceipt();
}
