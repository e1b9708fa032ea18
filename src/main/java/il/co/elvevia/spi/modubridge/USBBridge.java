/*
 * Talks to a USB device through the Android USB host API, using bulk transfers on interface 0.
 * init registers a receiver and asks the user for permission for one device. The grant arrives
 * later in that receiver, the only place usbDevice is set. write and read each open the device,
 * claim the interface, make one transfer and close again, so no connection is held between calls.
 */
package il.co.elvevia.spi.modubridge;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import il.co.elvevia.spi.modubridge.pinpad.Response;

import java.io.IOException;
import java.util.HashMap;

public class USBBridge implements IBridge {
	/**
	 * Shared by the PendingIntent sent with the permission request and the filter the receiver
	 * listens on; both must match for the grant to reach the receiver.
	 */
	private static final String ACTION_USB_PERMISSION = "il.co.elvevia.androidashraittester.USB_PERMISSION";

	private UsbDevice usbDevice = null;
	private UsbManager manager;

	private final String TAG = "USBBridge";

	private UsbDeviceConnection connection = null;
	private UsbEndpoint outEndpoint;
	private UsbEndpoint inEndpoint;

	PendingIntent mPermissionIntent;

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					// A denied grant leaves usbDevice unchanged; a granted result with a null
					// device is ignored in the same way.
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {
							Log.i(TAG, "Device Found: " + device.getDeviceName());
							usbDevice = device;
						}
					} else {
						Log.d("ERROR", "permission denied for device " + device);
					}
				}
			}
		}
	};

	@Override
	public Response init(Context ctx) {
		manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);

		if (manager == null) {
			Log.e(TAG, "null UsbManager");
			return Response.FAIL;
		}

		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

		// An empty device list returns FAIL before any receiver is registered or permission
		// requested.
		if (deviceList.size() <= 0) {
			Log.e(TAG, "no USB devices");
			return Response.FAIL;
		}

		mPermissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		// Registered again on each init call that gets this far; nothing here unregisters it.
		ctx.registerReceiver(mUsbReceiver, filter);

		// request permission for the first device with vendor id 0x1234
		for (UsbDevice u : deviceList.values()) {
			if (u.getVendorId() == 0x1234) {
				manager.requestPermission(u, mPermissionIntent);
				break;
			}
		}

		// READY is returned whether or not a matching device was found or permission granted;
		// usbDevice is set only later, by the receiver.
		return Response.READY;
	}

	@Override
	public Response connect() throws IOException {
		return Response.OK;
	}

	@Override
	public Response write(byte[] message) throws IOException {
		UsbInterface usbInterface = usbDevice.getInterface(0);

		// Keeps the last OUT endpoint on interface 0; if there is none, outEndpoint keeps whatever
		// value it had before.
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
				outEndpoint = usbInterface.getEndpoint(i);
			}
		}

		connection = manager.openDevice(usbDevice);
		if (connection != null) {
			// Passing true disconnects a kernel driver if needed, so the interface can be claimed.
			connection.claimInterface(usbInterface, true);
		}

		if (connection != null && outEndpoint != null) {
			Log.d(TAG, new String(message));
			// Uses a 10 ms timeout; sentBytes is only logged, and OK is returned whatever its
			// value.
			int sentBytes = connection.bulkTransfer(outEndpoint, message, message.length, 10);
			connection.close();

			Log.i(TAG, "sentBytes = " + sentBytes);
			return Response.OK;
		} else {
			Log.e(TAG, "null UsbDeviceConnection/UsbEndpoint");
			return Response.FAIL;
		}
	}

	@Override
	public Ret read() throws IOException {
		byte[] buffer = new byte[512];

		Ret ret = new Ret();

		UsbInterface usbInterface = usbDevice.getInterface(0);

		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
				inEndpoint = usbInterface.getEndpoint(i);
			}
		}

		connection = manager.openDevice(usbDevice);
		if (connection != null) {
			connection.claimInterface(usbInterface, true);
		}

		if (connection != null && inEndpoint != null) {
			// Waits up to 500 ms for at most 512 bytes; on success data is the full 512-byte
			// buffer, so a 20-byte reply is followed by 492 zero bytes.
			int recvBytes = connection.bulkTransfer(inEndpoint, buffer, 512, 500);
			connection.close();
			Log.i(TAG, "recvBytes = " + recvBytes);

			// Zero bytes and a negative result, which bulkTransfer returns on failure, both map to
			// NO_DATA rather than FAIL.
			if (recvBytes <= 0) {
				ret.data = null;
				ret.res = Response.NO_DATA;
				return ret;
			}
			Log.d(TAG, new String(buffer));

			ret.data = buffer;
			ret.res = Response.OK;
			return ret;
		} else {
			Log.e(TAG, "null UsbDeviceConnection/UsbEndpoint");
			ret.data = null;
			ret.res = Response.FAIL;
			return ret;
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() throws IOException {
		if (connection != null) {
			connection.close();
		}
	}

	@Override
	public boolean isConnected() {
		// Returns false in every state, since the bridge holds no connection between calls.
		return false;
	}
}
