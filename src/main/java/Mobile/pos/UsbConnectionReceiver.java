/*
 * Handles two USB broadcasts for the core's printer. A permission result with action
 * USB_PRINTER_PERMISSION passes the granted device to setUsbPrinter, or passes null when refused.
 * A device detach calls disconnectUsbPrinter, and other actions are ignored.
 */
package mobile.pos;

import Mobile.Android.AccuPOSCore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

public class UsbConnectionReceiver extends BroadcastReceiver
{
	AccuPOSCore program;
	private static final String ACTION_USB_PRINTER_PERMISSION = "USB_PRINTER_PERMISSION";
	
	public UsbConnectionReceiver(AccuPOSCore program)
	{
		this.program = program;
	}
	
	public void onReceive(Context context, Intent intent) 
	{
        String action = intent.getAction();
        UsbDevice device;
        Log.d("USB Connection Receiver", "On Receive Called");
        if (ACTION_USB_PRINTER_PERMISSION.equals(action)) 
        {
            synchronized (this)
            {
                device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A missing grant extra defaults to false and counts as refused; a grant without a
                // device changes nothing.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                { 
                    if (device != null) 
                    {
                       program.setUsbPrinter(device);
                    }
                }
                else
                {
                	program.setUsbPrinter(null);
                }
            }
        }
        else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) 
        {
            // a USB device was detached, so close the printer connection
            device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Any detached device triggers the disconnect; it is not compared with the current
            // printer.
            if (device != null) 
            {
            	program.disconnectUsbPrinter();
            }
        }
    }
}
