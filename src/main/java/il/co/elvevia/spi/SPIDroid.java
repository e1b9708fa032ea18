/*
 * Process-wide singleton that prepares an Android app to talk to a payment terminal through a
 * bridge service. Init records the context and publishes hardware identity (manufacturer, model,
 * padded serial, native signature) as System properties. In market mode it then opens a matching
 * USB adapter and listens for attach and permission broadcasts. Otherwise it picks a comm type
 * from the device model, stores it in SharedPreferences and passes it to StartModuBridge. Bridge
 * broadcasts are routed by mMessageReceiver to the registered listener, and user replies go back
 * as local broadcasts. The setters for USB mode, market mode, PIN timeout and localhost only have
 * an effect if called before Init.
 */
package il.co.elvevia.spi;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Parcelable;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.elvevia.spi.modubridge.BridgeType;
import il.co.elvevia.spi.modubridge.ModuBridgeService;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * Only one instance is handed out by getInstance. Because _context and BridgeOn are static, a
 * second Init in the same process will not start another bridge service.
 */
public class SPIDroid {
	/**
	 * Called from usbReceiver whenever startUsb opens an adapter after an attach or permission
	 * broadcast. It is not called for the startUsb call made directly inside Init.
	 */
	public interface INovaMarketListener {
		public void onVPOSTAttached();
	}

	private static String TAG = "SPIDroid";
	private IUIListener listener = null;
	private IUIListener2 listener2 = null;

	/**
	 * Read only by Init for the e500/e600/e700/e800 models. USB_MODE_CDC_ECM stores commtype
	 * "none", so unless a later model block overwrites it, StartModuBridge starts no service. Any
	 * other value stores "pax".
	 */
	private int usbMode = 0;
	/**
	 * When true, Init returns after the USB setup, skipping model detection and StartModuBridge
	 * entirely.
	 */
	private boolean payMarket = false;
	/**
	 * Sent to the bridge service as the "pinTimeout" extra; stays 0 unless setPinTimeout is called
	 * before Init.
	 */
	private int pinTimeout = 0;

	/**
	 * Sent to the bridge service as the "localhost" extra; only disableLocalhost clears it, and
	 * only after the native package check passes.
	 */
	private boolean localhost = true;

	private INovaMarketListener novaListener;

	public static int USB_MODE_DEFAULT = 0;
	public static int USB_MODE_CDC_ECM = 1;

	public void setQ20UsbMode(int mode) {
		usbMode = mode;
	}

	public void setNovaMarketMode() {
		payMarket = true;
	}

	/**
	 * Implemented in the native library loaded by the static block; gates disableLocalhost and the
	 * a35/aries/im30 model branch.
	 */
	private native boolean Internal_SPIDroid_PackageAllowed(
			java.lang.String packageName);

	/**
	 * Native routine whose result is stored as the "sign" property for the concatenated
	 * manufacturer, model and serial string.
	 */
	private native String Internal_SPIDroid_SignStr(
			java.lang.String Value);

	private SPIDroid() {
	}

	private static SPIDroid instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SPIDroid getInstance() {
		if (instance == null) {
			instance = new SPIDroid();
		}
		return instance;
	}

	/**
	 * Becomes true when the bridge reports status "ready", when StartModuBridge finds no bridge
	 * type, or at the end of a market-mode Init.
	 */
	public boolean IsReady() {
		return IsReady;
	}

	/**
	 * Moves a "commtype" property of "bluetooth" or "usb" into the preference and resets the
	 * property to "none"; any other value leaves both untouched. It uses _context, so Init must
	 * already have run.
	 */
	public void Update() {
		String commType = ReadCommtypeProperty();
		if (commType.equals("bluetooth") || commType.equals("usb")) {
			InsertCommtypetoSharedPref(commType);
			ResetCommtypeProperty();
		}
	}

	/* Public API */

	/**
	 * Initialize local receive messages from Android.
	 * 
	 * @param appContext
	 *            Application Context
	 * @param listener2
	 *            callback handler implementation
	 */
	public void Init(android.content.Context appContext, IUIListener2 listener2) {
		// Stored before Init so the listener check in StartModuBridge sees it.
		this.listener2 = listener2;
		this.Init(appContext);
	}

	/**
	 * Initialize local receive messages from Android.
	 * 
	 * @param appContext
	 *            Application Context
	 * @param listener
	 *            callback handler implementation
	 */
	public void Init(android.content.Context appContext, IUIListener listener) {
		this.listener = listener;
		this.Init(appContext);
	}

	public void Init(android.content.Context appContext,
			INovaMarketListener listener) {
		// Market mode makes Init return before any bridge is started.
		novaListener = listener;
		payMarket = true;
		this.Init(appContext);
	}

	/**
	 * Initialize local receive messages from Android.
	 * 
	 * @param appContext
	 *            Application Context
	 */
	public void Init(android.content.Context appContext) {
		// Static and shared with startUsb, the receivers and the preference helpers, all of which
		// need it set first.
		_context = appContext;

		System.out.println("il.co.elvevia.spi.SPIDroid.Init():");

		Properties p = System.getProperties();

		// On a non-Android JVM only the context is stored; no properties, receivers or bridge are
		// set up.
		if (!p.getProperty("java.vendor").equals("The Android Project")) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init(): not Android!!!");
			return;
		}

		// The "modu_logger" property is set only when a ModuLogger instance exists.
		if (ModuLogger.getLogger() != null) {
			MP3Log.useModuLogger = true;
			p.setProperty("modu_logger", "true");
			System.setProperties(p);
		}

		// Hardware identity is published before any USB or bridge step runs.
		setHardwareToProperties();

		// Creates /data/data/<package>/bin; a failure to create it is only printed, and Init
		// continues.
		File dir = new File(File.separator + "data" + File.separator + "data"
				+ File.separator + appContext.getPackageName() + File.separator
				+ "bin");
		boolean success = true;
		if (!dir.exists()) {
			success = dir.mkdirs();
		}
		File fdir = appContext.getFilesDir();
		if (!fdir.exists())
			fdir.mkdirs();

		if (!success) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init(): Error dir bin");
		}

		try {
			String sqlitedir = appContext.getCacheDir().getAbsolutePath();

			// Points SQLite temporary files at the app cache directory, replacing any existing
			// value; an ErrnoException is only printed.
			Os.setenv("SQLITE_TMPDIR", sqlitedir, true);
		} catch (ErrnoException e) {
			e.printStackTrace();
		}

		// Tries the adapter now, then registers for device-attach and permission-result broadcasts
		// so usbReceiver can retry. IsReady is set even if no adapter was opened.
		if (payMarket) {
			startUsb();

			IntentFilter filter = new IntentFilter();
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(SPIDROID_USB);
			appContext.registerReceiver(usbReceiver, filter);
			IsReady = true;
			return;
		}

		// The model blocks are independent ifs, not else-ifs, so a model matching several blocks
		// keeps the last block's values. For example, a model containing both "a30" and "f20" ends
		// with commtype integrated_feitian. If no block matches, the preference keeps whatever was
		// stored earlier.
		if (android.os.Build.MODEL.toLowerCase().contains("e500")
				|| android.os.Build.MODEL.toLowerCase().contains("e800")
				|| android.os.Build.MODEL.toLowerCase().contains("e600")
				|| android.os.Build.MODEL.toLowerCase().contains("e700")) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init() runing on "
							+ android.os.Build.MODEL);
			if (usbMode == USB_MODE_CDC_ECM) {
				Log.i(TAG, "Init: Setting cdc mode");
				InsertDeviceTypeToProperty("cdc");
				InsertCommtypetoSharedPref("none");
			} else {
				InsertDeviceTypeToProperty("pax");
				InsertCommtypetoSharedPref("pax");
			}
		}

		if (android.os.Build.MODEL.toLowerCase().contains("a920")
				|| android.os.Build.MODEL.toLowerCase().contains("a910")
				|| android.os.Build.MODEL.toLowerCase().contains("a80")
				|| android.os.Build.MODEL.toLowerCase().contains("a30")
				|| android.os.Build.MODEL.toLowerCase().contains("a77")) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init() runing on "
							+ android.os.Build.MODEL);
			InsertDeviceTypeToProperty("pax");
			InsertCommtypetoSharedPref("integrated_pax");
		}

		// These models are configured only if the native check accepts the app's package name;
		// otherwise nothing is written.
		if (android.os.Build.MODEL.toLowerCase().contains("a35")
				|| android.os.Build.MODEL.toLowerCase().contains("aries")
				|| android.os.Build.MODEL.toLowerCase().contains("im30")) {
			if (Internal_SPIDroid_PackageAllowed(_context.getPackageName())) {
				System.out
						.println("il.co.elvevia.spi.SPIDroid.Init() runing on "
								+ android.os.Build.MODEL);
				InsertDeviceTypeToProperty("pax");
				InsertCommtypetoSharedPref("integrated_pax");
			}
		}

		// Exact, case-insensitive comparison, unlike the substring tests in the other blocks.
		if ("WPOS-MINI".equalsIgnoreCase(android.os.Build.MODEL)
				|| "WPOS-TAB".equalsIgnoreCase(android.os.Build.MODEL)
				|| "WPOS-QT".equalsIgnoreCase(android.os.Build.MODEL)) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init() runing on "
							+ android.os.Build.MODEL);
			InsertDeviceTypeToProperty("pax");
			InsertCommtypetoSharedPref("integrated_wiz");
		}

		// "A8OVS" is matched case-sensitively against the raw model, unlike the two lowercase
		// tests before it.
		if (android.os.Build.MODEL.toLowerCase().contains("dx8000")
				|| android.os.Build.MODEL.toLowerCase().contains("ex8000")
				|| android.os.Build.MODEL.contains("A8OVS")) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init() runing on "
							+ android.os.Build.MODEL);
			InsertDeviceTypeToProperty("pax");
			InsertCommtypetoSharedPref("integrated_ingenico");
		}

		if (android.os.Build.MODEL.contains("i9000S")
				|| android.os.Build.MODEL.contains("i9100")
				|| android.os.Build.MODEL.contains("i2000")) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init() runing on "
							+ android.os.Build.MODEL);
			InsertDeviceTypeToProperty("pax");
			InsertCommtypetoSharedPref("integrated_selderix");
		}

		// "f310" must equal the whole model, while "f20" and "f600" only need to appear within it.
		if (android.os.Build.MODEL.toLowerCase().contains("f20")
				|| android.os.Build.MODEL.equalsIgnoreCase("f310")
				|| android.os.Build.MODEL.toLowerCase().contains("f600")) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init() runing on "
							+ android.os.Build.MODEL);
			InsertDeviceTypeToProperty("pax");
			InsertCommtypetoSharedPref("integrated_feitian");
		}

		// Only this block has an else, so the model is logged whenever it does not contain "q80x",
		// even if an earlier block matched.
		if (android.os.Build.MODEL.toLowerCase().contains("q80x")) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.Init() runing on VPOSMEDIA");
			InsertDeviceTypeToProperty("pax");
			InsertCommtypetoSharedPref("integrated_vposm");
		} else {
			Log.d(TAG, "Build.MODEL=" + android.os.Build.MODEL);
		}

		// Reads the value back from the preference, so a value stored by Update or an earlier run
		// is used when no model block matched.
		StartModuBridge(ReadCommtypeSharedPref());
	}

	/**
	 * Only read when StartModuBridge launches the service.
	 */
	public void setPinTimeout(int seconds) {
		pinTimeout = seconds;
	}

	/**
	 * 
	 * Disables the localhost bridge; only allowed packages may do this.
	 * 
	 * @param context
	 *            context whose package name is checked
	 */
	public void disableLocalhost(Context context) {
		// Throws before changing anything if the native check rejects the package.
		if (!Internal_SPIDroid_PackageAllowed(context.getPackageName())) {
			throw new RuntimeException("NOT ALLOWED");
		}
		localhost = false;
	}

	/**
	 * Pads on the left, e.g. "1234" with length 8 becomes "00001234". Strings already at least
	 * length long are returned unchanged.
	 */
	private static String padLeftZeros(String inputString, int length) {
		if (inputString.length() >= length) {
			return inputString;
		}
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length - inputString.length()) {
			sb.append('0');
		}
		sb.append(inputString);

		return sb.toString();
	}

	/* internal */
	private void setHardwareToProperties() {
		Properties p = System.getProperties();

		p.setProperty("manuf", android.os.Build.MANUFACTURER);
		// Spaces become dashes, e.g. "A 1" is stored as "A-1".
		p.setProperty("model", android.os.Build.MODEL.replace(' ', '-'));

		String serial = "";
		// On API 26 and up, Build.getSerial is tried first; it can throw when the app lacks
		// permission, which leaves the serial empty. The older Build.SERIAL is then used as a
		// fallback. "unknown" is treated as no serial in both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				if (!Build.getSerial().equals("unknown")) {
					serial = Build.getSerial();
				}
			} catch (Exception ex) {
				serial = "";
			}
		}
		if (serial.isEmpty() && !android.os.Build.SERIAL.equals("unknown")) {
			serial = android.os.Build.SERIAL;
		}

		// An empty serial stays empty rather than becoming eight zeros.
		if (!serial.isEmpty()) {
			serial = padLeftZeros(serial, 8);
		}
		p.setProperty("serial", serial);

		// For example, manufacturer "M", model "X-1" and serial "00001234" give "MX-100001234".
		String signStr = String.format("%s%s%s", p.getProperty("manuf"),
				p.getProperty("model"), p.getProperty("serial"));
		String signVal = Internal_SPIDroid_SignStr(signStr);
		p.setProperty("sign", signVal);

		System.setProperties(p);

		// Only the signature's length is printed, not its value.
		System.out.println(String.format("setHardwareInside %s %s %s (%d)",
				p.getProperty("manuf"), p.getProperty("model"),
				p.getProperty("serial"), p.getProperty("sign", "").length()));
	}

	private static final String SPIDROID_USB = "il.co.elvevia.spidroid.USB_PERMISSION";

	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("SPI", "Received Broadcast: " + action);
			// Actions are compared case-insensitively; the listener is notified only when startUsb
			// opened an adapter.
			if (action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_ATTACHED)
					|| action.equalsIgnoreCase(SPIDROID_USB)) {
				if (startUsb()) {
					if (novaListener != null) {
						novaListener.onVPOSTAttached();
					}
				}
			}
		}
	};

	/**
	 * Scans every attached device. For each match it records deviceName, plus deviceFd if
	 * openDevice succeeds, so with several matches the last one processed wins. Returns true if
	 * any match opened. Without permission, openDevice yields null and a permission request is
	 * issued; its result arrives as the SPIDROID_USB broadcast, and usbReceiver calls this method
	 * again.
	 */
	private boolean startUsb() {
		boolean ans = false;
		UsbManager musbManager = (UsbManager) _context
				.getSystemService(Context.USB_SERVICE);
		if (musbManager != null) {
			Log.i(TAG, "startUsb: found devices: "
					+ musbManager.getDeviceList().values().size());
			for (UsbDevice usbDevice : musbManager.getDeviceList().values()) {
				// FTDI serial adapters
				if (usbDevice.getVendorId() == 0x0403
						&& (usbDevice.getProductId() == 0x6015 || usbDevice
								.getProductId() == 0x6001)) {
					Log.i(TAG, "startUsb: STARTING FTDI DEVICE");
					Properties props = System.getProperties();
					UsbDeviceConnection connection = musbManager
							.openDevice(usbDevice);

					// Set even when opening fails, so deviceName can exist without deviceFd.
					props.setProperty("deviceName", usbDevice.getDeviceName());

					// The connection is left open, so the published file descriptor remains usable
					// by whatever reads deviceFd.
					if (connection != null) {
						props.setProperty("deviceFd", String.valueOf(connection
								.getFileDescriptor()));
						Log.i(TAG,
								"startUsb: deviceFd="
										+ connection.getFileDescriptor());
						ans = true;
					} else {
						if (musbManager.hasPermission(usbDevice) == false) {
							Log.i(TAG,
									"startUsb: STARTING FTDI DEVICE PREMISION");
							musbManager
									.requestPermission(
											usbDevice,
											PendingIntent
													.getBroadcast(
															_context,
															0,
															new Intent(
																	SPIDROID_USB),
															0));
						} else {
							if (connection == null)
								Log.e(TAG, "startUsb: NO CONNECTION TO "
										+ usbDevice.getDeviceName());
						}

					}
				}
			}
		}
		return ans;
	}

	/**
	 * listener2 takes precedence over listener for every UI action; only listener2 receives
	 * transactionData for PIN start and progress. With neither set, UI actions are dropped.
	 */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				Log.i(TAG, "MessageReceiver: onReceive null Intent");
			} else {
				switch (intent.getAction()) {
				// Only status "ready" changes state; other statuses are ignored.
				case "modubridge":
					String status = intent.getStringExtra("status");
					if (status.equals("ready")) {
						IsReady = true;
					}
					break;
				case MODU_SPI_PROMPT:
					ArrayList<String> messages = intent
							.getStringArrayListExtra("messages");
					ArrayList<UIButton> buttons = intent
							.getParcelableArrayListExtra("buttons");

					// The button choice goes back as a MODU_SPI_EVENT local broadcast, carrying
					// the button under "button" and using the receiver's context.
					IUIEvent event = new IUIEvent() {
						public void onUserAction(
								UIButton button) {
							Intent intent = new Intent(MODU_SPI_EVENT);
							intent.putExtra(EXTRA_BUTTON, (Parcelable) button);
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(intent);
						}
					};

					if (listener2 != null) {
						listener2.displayPrompt(messages, buttons, event);
					} else if (listener != null) {
						listener.displayPrompt(messages, buttons, event);
					}
					break;
				case MODU_SPI_DISPLAY:
					ArrayList<String> messages2 = intent
							.getStringArrayListExtra("messages");
					if (listener2 != null) {
						listener2.displayMessage(messages2);
					} else if (listener != null) {
						listener.displayMessage(messages2);
					}
					break;
				case MODU_SPI_APPLICATION_SELECT:
					ArrayList<String> apps = intent
							.getStringArrayListExtra("appLabels");

					// The selected index goes back as the "selection" extra of a
					// MODU_SPI_APPLICATION_SELECTED local broadcast.
					IMenuSelectionEvent event2 = new IMenuSelectionEvent() {
						public void onSelection(int selection) {
							Intent intent = new Intent(MODU_SPI_APPLICATION_SELECTED);
							intent.putExtra("selection", selection);
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(intent);
						}
					};

					if (listener2 != null) {
						listener2.displayApplicationSelectMenu(apps, event2);
					} else if (listener != null) {
						listener.displayApplicationSelectMenu(apps, event2);
					}
					break;
				case MODU_SPI_PIN_START:
					// "count" defaults to 0 when the extra is absent.
					int exponent = intent.getIntExtra("count", 0);
					if (listener2 != null) {
						TransactionData transactionData = intent
								.getParcelableExtra("transactionData");
						listener2.startPINEntry(exponent, transactionData);
					} else if (listener != null) {
						listener.startPINEntry(exponent);
					}
					break;
				case MODU_SPI_PIN_PROGRESS:
					PINEvent pinEvent = intent.getParcelableExtra("event");
					int length = intent.getIntExtra("count", 0);
					if (listener2 != null) {
						TransactionData transactionData = intent
								.getParcelableExtra("transactionData");
						listener2.progressPINEntry(pinEvent, length,
								transactionData);
					} else if (listener != null) {
						listener.progressPINEntry(pinEvent, length);
					}
					break;
				}
			}
		}
	};

	/**
	 * Static, so once one instance has issued a service start, every later call returns false;
	 * nothing shown resets it.
	 */
	private static boolean BridgeOn = false;

	/**
	 * The "modubridge" receiver is registered before any check, so it stays registered even on a
	 * false return. An unrecognised comm type or "none" leaves type null: IsReady becomes true at
	 * once, no service starts and the method returns true.
	 */
	private boolean StartModuBridge(String commtype) {
		if (BridgeOn) {
			System.out
					.println("il.co.elvevia.spi.SPIDroid.StartModuBridge(): bridge already on");
			return false;
		}

		LocalBroadcastManager.getInstance(_context).registerReceiver(
				mMessageReceiver, new IntentFilter("modubridge"));

		BridgeType type = null;
		if (commtype.equals("bluetooth")) {
			type = BridgeType.BT;
		} else if (commtype.equals("usb")) {
			type = BridgeType.USB;
		} else if (commtype.equals("pax")) {
			type = BridgeType.PAX;
		} else if (commtype.equals("integrated_pax")) {
			type = BridgeType.INTEGRATED_PAX;
		} else if (commtype.equals("integrated_wiz")) {
			type = BridgeType.INTEGRATED_WIZ;
		} else if (commtype.equals("integrated_selderix")) {
			type = BridgeType.INTEGRATED_SELDERIX;
		} else if (commtype.equals("integrated_ingenico")) {
			type = BridgeType.INTEGRATED_INGENICO;
		} else if (commtype.equals("integrated_feitian")) {
			type = BridgeType.INTEGRATED_FEITIAN;
		} else if (commtype.equals("integrated_vposm")) {
			type = BridgeType.INTEGRATED_VPOSM;
		}

		// Integrated types also register the same receiver for the UI actions, so it handles both
		// filters; these types need a listener, otherwise the method returns false.
		if (type == BridgeType.INTEGRATED_PAX
				|| type == BridgeType.INTEGRATED_WIZ
				|| type == BridgeType.INTEGRATED_SELDERIX
				|| type == BridgeType.INTEGRATED_FEITIAN
				|| type == BridgeType.INTEGRATED_VPOSM
				|| type == BridgeType.INTEGRATED_INGENICO) {
			if (listener == null && listener2 == null) {
				Log.e(TAG, "Cannot start Integrated bridge without a listener");
				return false;
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction(MODU_SPI_DISPLAY);
			filter.addAction(MODU_SPI_PROMPT);
			filter.addAction(MODU_SPI_PIN_START);
			filter.addAction(MODU_SPI_PIN_PROGRESS);
			filter.addAction(MODU_SPI_APPLICATION_SELECT);
			LocalBroadcastManager.getInstance(_context).registerReceiver(
					mMessageReceiver, filter);
		}

		if (type != null) {
			// IsReady stays false until the service reports status "ready".
			IsReady = false;
			System.out
					.println("il.co.elvevia.spi.SPIDroid.StartModuBridge(): starting "
							+ type);

			Intent intent = new Intent(_context, ModuBridgeService.class);
			intent.putExtra("CommType", type);
			intent.putExtra("pinTimeout", pinTimeout);
			intent.putExtra("localhost", localhost);
			_context.startService(intent);
			BridgeOn = true;
		} else {
			Log.d(TAG, "StartModuBridge: No bridge comm type found starting regular");
			IsReady = true;
		}

		return true;
	}

	private void ResetCommtypeProperty() {
		Properties p = System.getProperties();

		p.setProperty("commtype", "none");

		System.setProperties(p);
	}

	/**
	 * commit writes synchronously, so the ReadCommtypeSharedPref call at the end of Init sees the
	 * new value.
	 */
	private void InsertCommtypetoSharedPref(String val) {
		SharedPreferences prefs = _context.getSharedPreferences(
				sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		prefsEditor.putString("commtype", val);
		prefsEditor.commit();
	}

	private String ReadCommtypeProperty() {
		Properties p = System.getProperties();
		// Returns "none" when the property was never set.
		String val = p.getProperty("commtype", "none");
		return val;
	}

	private String ReadCommtypeSharedPref() {
		SharedPreferences prefs = _context.getSharedPreferences(
				sharedPrefName, Context.MODE_PRIVATE);
		String val = prefs.getString("commtype", "none");
		return val;
	}

	private void InsertDeviceTypeToProperty(String dvcType) {
		Properties p = System.getProperties();
		p.setProperty("device", dvcType);
		System.setProperties(p);
	}

	private String ReadDevicetypeProperty() {
		Properties code = System.getProperties();
		// Returns "android" when no device type has been stored.
		String dvcType = code.getProperty("device", "android");
		return dvcType;

	}

	/**
	 * Returns 1 for null input, 0 on success and -1 on any exception. The parent directory is
	 * rebuilt by dropping the first and last path elements, so target is expected to be absolute:
	 * "/a/b/f.bin" gives the directory "/a/b".
	 */
	private int CopyFile(InputStream in, String target) {
		String s[] = target.split("/");
		if (in == null) {
			return 1;
		}
		s = Arrays.copyOfRange(s, 1, s.length - 1);
		String newTarget = "";
		for (String string : s) {
			newTarget += "/" + string;
		}
		File f = new File(newTarget);
		if (!f.exists()) {
			f.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();

			out.flush();
			out.close();
			return 0;
		} catch (Exception e) {
			System.out.println("Failed to copy " + target);
			e.printStackTrace();
			return -1;
		}
	}

	static {
		try {
			// Runs when the class is first initialised, before any native method can be called.
			System.loadLibrary("SPI");
		} catch (Exception ex) {
			System.out.println("No loading");
		}
	}

	private static Context _context = null;
	private boolean IsReady = false;
	private static final String MODU_SPI_APPLICATION_SELECT = "il.co.elvevia.spi.applicationSelect";
	private static final String MODU_SPI_APPLICATION_SELECTED = "il.co.elvevia.spi.applicationSelected";
	private static final String MODU_SPI_PIN_PROGRESS = "il.co.elvevia.spi.progressPIN";
	private static final String MODU_SPI_PIN_START = "il.co.elvevia.spi.startPIN";
	private static final String MODU_SPI_DISPLAY = "il.co.elvevia.spi.display";
	private static final String MODU_SPI_PROMPT = "il.co.elvevia.spi.prompt";
	private static final String MODU_SPI_EVENT = "il.co.elvevia.spi.event";
	/**
	 * Private preference file that holds the "commtype" key.
	 */
	private static final String sharedPrefName = "modularity.spidroid.preferences";
	private static final String EXTRA_BUTTON = "button";
}
