/*
 * Drives a serial scale and scanner through one shared port. initialize reads settings from a
 * Hashtable and starts a Timer that calls output("") to pick up barcode data, while getWeight runs
 * output("getWeight") on its own thread to request and parse a weight. Both paths share
 * mSerialPort, which connectScale opens on first use and then reuses, and the isReadingScale flag,
 * which makes each caller wait until the other has finished. Results reach the rest of the program
 * through program.setQuantity and messages posted to its message handler.
 */
package Mobile.Android;

import android.os.Message;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.SerialPort;

/**
 * Defaults below are used until initialize overrides them; any setting missing from the Hashtable
 * keeps its default.
 */
public class MagellanScaleScanner implements ScaleModuleBase {
	AccuPOSCore program;
	String portName = "/dev/ttyS1";
	int baud = 9600;
	int dataBits = 7;
	int stopBits = 1;
	String parity = "o";
	int precision = 2;
	/**
	 * Number of 200 ms read polls made per weight request, so the default of 75 waits up to about
	 * 15 seconds.
	 */
	int scaleRetries = 75;
	/**
	 * Subtracted from the next weight read and then reset to zero, so each setTare call applies to
	 * one weighing.
	 */
	double tare = 0.00;
	String weightType = "";
	/**
	 * Written to the port followed by CR LF to request a weight.
	 */
	String scaleCommand = "S11";
	boolean disableToasts = false;
	boolean showScanInputToasts = false;
	
	/**
	 * Set while output is talking to the port; the timer skips its tick and output callers sleep
	 * in 100 ms steps until it is cleared.
	 */
	boolean isReadingScale = false;

	public MagellanScaleScanner(AccuPOSCore p) {
		this.program = p;
	}

	/**
	 * scaleScanner must be assigned before scheduling, because run calls output on it.
	 */
	class ScanScaleTimer extends TimerTask {
		public MagellanScaleScanner scaleScanner = null;

		public void run() {
			if (!isReadingScale) {
				scaleScanner.output("");
			}
		}
	}

	/**
	 * Bad Baud or Precision values are reported through raiseException and leave the previous
	 * value. A non-numeric ScaleRetries value throws out of this method before the polling timer
	 * is scheduled.
	 */
	public void initialize(Hashtable vals) {
		String port = (String) vals.get("Port");
		if (port != null) {
			portName = port;
		}
		String data = (String) vals.get("Data");
		if (data != null) {
			if (data.equalsIgnoreCase("8")) {
				dataBits = 8;
			}
			if (data.equalsIgnoreCase("7")) {
				dataBits = 7;
			}
		}
		String stop = (String) vals.get("Stop");
		if (stop != null) {
			if (stop.equalsIgnoreCase("1")) {
				stopBits = 1;
			}
			if (stop.equalsIgnoreCase("2")) {
				stopBits = 2;
			}
		}
		// This local shadows the field, so the field is written through this.parity.
		String parity = (String) vals.get("Parity");
		if (parity != null) {
			if (parity.equalsIgnoreCase("Even")) {
				this.parity = "e";
			}
			if (parity.equalsIgnoreCase("Odd")) {
				this.parity = "o";
			}
			if (parity.equalsIgnoreCase("None")) {
				this.parity = "n";
			}
		}
		String baudrate = (String) vals.get("Baud");
		if (baudrate != null) {
			try {
				baud = Integer.parseInt(baudrate);
			} catch (NumberFormatException e) {
				program.raiseException(e);
			}
		}
		String precisionStr = (String) vals.get("Precision");
		if (precisionStr != null) {
			try {
				precision = Integer.parseInt(precisionStr);
			} catch (NumberFormatException e) {
				program.raiseException(e);
			}
		}
		String weightType = (String) vals.get("WeightType");
		if (weightType != null) {
			this.weightType = weightType;
		}
		String scaleCommand = (String) vals.get("ScaleCommand");
		if (scaleCommand != null) {
			this.scaleCommand = scaleCommand;
		}
		String disableToastStr = (String) vals.get("DisableToast");
		// Boolean.parseBoolean returns false for any text other than "true" in any case, so the
		// catch only keeps the field false.
		if (disableToastStr != null && !disableToastStr.isEmpty()) {
			try {
				disableToasts = Boolean.parseBoolean(disableToastStr);
			} catch (Exception e) {
				disableToasts = false;
			}
		}
		String showScanInputToastStr = (String) vals.get("ShowScanInputToast");
		if (showScanInputToastStr != null && !showScanInputToastStr.isEmpty()) {
			try {
				showScanInputToasts = Boolean.parseBoolean(showScanInputToastStr);
			} catch (Exception e) {
				showScanInputToasts = false;
			}
		}
		String scaleRetriesStr = (String) vals.get("ScaleRetries");
		if (scaleRetriesStr != null) {
			scaleRetries = Integer.parseInt(scaleRetriesStr);
		}
		ScanScaleTimer scaleTimer = new ScanScaleTimer();
		scaleTimer.scaleScanner = this;
		// Each call creates a new Timer thread; polling starts after 1000 ms and repeats every 500
		// ms.
		Timer timer = new Timer(); 
		timer.schedule(scaleTimer, 1000L, 500L);
	}

	/**
	 * Null until connectScale succeeds, then kept open for every later read and write.
	 */
	SerialPort mSerialPort;

	/**
	 * Reads the weight from the scale on a background thread.
	 */
	public void getWeight() {
		WeighItemThread wThread = new WeighItemThread();
		wThread.start();
	}

	/**
	 * Returns true when the port is already open or opens now, and false after reporting an
	 * exception. The one second sleep gives the newly opened port time before the first write.
	 */
	private boolean connectScale() {
		boolean ret = false;
		if (mSerialPort == null) {
			program.log("Scale now Opening");
			try {
				// Parity letters map to -1 for none, 0 for even and 1 for odd; any other value
				// leaves 0.
				int parityVal = 0;
				if (parity != null) {
					if (parity.contains("n")) {
						parityVal = -1;
					} else
						if (parity.contains("e")) {
							// even is zero
						} else
							if (parity.contains("o")) {
								parityVal = 1;
							}
				}
				mSerialPort = new SerialPort(portName, baud, dataBits, stopBits, parityVal);
				Thread.sleep(1000);
				ret = true;
				program.log("Scale now Opened");
			} catch (Exception e) {
				e.printStackTrace();
				program.raiseException(e);
			}
		} else {
			program.log("Scale was already Opened");
			ret = true;
		}
		return ret;
	}

	/**
	 * An argument containing "getWeight" selects the weighing path; any other text, including the
	 * timer's empty string, reads pending scan data.
	 */
	public void output(String outStr) {
		boolean getWeight = false;
		// Single pass
		for (int i = 0; i == 0; i = 1) {
			if (connectScale()) {
				byte[] readBuffer2 = null;
				while (isReadingScale) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						program.raiseException(e);
					}
				}
				isReadingScale = true;
				if (outStr.contains("getWeight")) {
					getWeight = true;
				} else
				{
					try {
						// The scan path pauses 100 ms before reading the port.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						program.raiseException(e);
					}
				} 
	
				try {
					if (getWeight) {
						if (mSerialPort != null) {
							mSerialPort.write(scaleCommand + "\r\n");
						}
	
						String outData = "";
						String weightValue = "";
						// Characters from each read are appended to outData with CR and LF
						// dropped, so a reply split across several reads is joined before the
						// prefix check.
						int retries = scaleRetries;
						while (retries > 0) {
							Thread.sleep(200);
							if (mSerialPort != null) {
								readBuffer2 = mSerialPort.read();
							}
							--retries;
	
							if (readBuffer2.length > 0) {
								for (byte byteVal : readBuffer2) {
									if (byteVal == 13 || byteVal == 10) {
									} else {
										char c = (char) byteVal;
										outData = outData + c;
									}
								}
							}
							program.log("Scale Data Received: " + outData);
							program.appendTrack("Scale Data Received: " + outData);
							// A match ends the polling by setting retries to zero after the weight
							// string is built.
							if (outData.startsWith("S11")) {
								outData = outData.trim();
								String weight = outData.substring(3);
								retries = 0;
								// Insert the decimal point "precision" digits from the right
								String ones = weight.substring(0, weight.length() - precision);
								String decimal = ".";
								int decimalPos = weight.length() - precision;
								String onesDecimal = weight.substring(decimalPos);
								weightValue = ones + decimal + onesDecimal;
							}
						}
						// The length check uses only the last buffer read, not the joined text.
						// Fewer than 8 bytes triggers one resend and a single reread before giving
						// up.
						byte[] readBuffer = readBuffer2;
						if (readBuffer != null && readBuffer.length != 0) {
							int bytesRead = readBuffer.length;
							if (bytesRead < 8) {
								program.log("Invalid Data Received from Scale - Retrying");
								program.appendTrack("Invalid Data Received from Scale - Retrying");
								mSerialPort.write(scaleCommand + "\r\n");
								Thread.sleep(200);
								readBuffer = mSerialPort.read();
								bytesRead = readBuffer.length;
								if (bytesRead < 8) {
									program.log("Invalid Data Received from Scale");
									program.appendTrack("Invalid Data Received from Scale");
									String title = program.getLiteral("Scale Problem");
									String error = program.getLiteral("Invalid Data Received from Scale");
									String err = program.getLiteral("Please try again.");
									Vector errorResponse = new Vector();
									errorResponse.add(title);
									errorResponse.add(error + "\r\n" + err);
									if (!disableToasts) {
										Message msg = program.getMessageHandler().obtainMessage(
												48,
												title + " - " + error + " " + err);
										program.getMessageHandler().sendMessage(msg);
									}
									if (program.isFoodService()) {
										Message msg = program
												.getMessageHandler()
												.obtainMessage(
														111,
														Double.valueOf(0.0D));
										program.getMessageHandler().sendMessage(msg);
									} else {
										program.setQuantity(0.0D);
									}
									isReadingScale = false;
									return;
								}
							}
							// If no reply began with S11, weightValue is still empty, parsing
							// fails and outValue stays 0, which falls into the invalid weight
							// branch.
							double outValue = 0;
							try {
								outValue = Double.parseDouble(weightValue);
								outValue = outValue - this.tare;
							} catch (Exception e) {
								// an unparsable weight counts as zero
							}
							// Only a net weight above 0.0001 is accepted; zero or a tare larger
							// than the reading lands in the next branch.
							if (outValue > 0.0001) {
								if (!disableToasts) {
									Message msg = program.getMessageHandler().obtainMessage(
											48,
											program.getLiteral("Scale quantity:") + " "
													+ outValue);
									program.getMessageHandler().sendMessage(msg);
								}
	
								program.setQuantity(outValue);
							} else
								if (outValue < 0.0001) {
									program.log("Scale Status Good - Negative weight received");
									program.appendTrack("Scale Status Good - Negative weight received");
									String title = program.getLiteral("Scale Problem");
									String error = program.getLiteral("Invalid scale weight.");
									String err = program.getLiteral("Please try again.");
									Vector errorResponse = new Vector();
									errorResponse.add(title);
									errorResponse.add(error + "\r\n" + err);
									if (!disableToasts) {
										Message msg = program.getMessageHandler().obtainMessage(
												48,
												title + " - " + error + " " + err);
										program.getMessageHandler().sendMessage(msg);
									}
									if (program.isFoodService()) {
										Message msg = program.getMessageHandler().obtainMessage(
												111,
												Double.valueOf(0.0D));
										program.getMessageHandler().sendMessage(msg);
									} else {
										program.setQuantity(0.0D);
									}
								} else
								{
									// Reached only when outValue is exactly 0.0001 or not a
									// number, and this message is posted even when toasts are
									// disabled.
									String error = program.getLiteral("Unknown scale problem");
									program.log("Unknown scale problem " + error);
									String title = program.getLiteral("Scale Problem");
									String err = program.getLiteral("Please try again.");
	
									Vector errorResponse = new Vector();
									errorResponse.add(title);
									errorResponse.add(error + "\r\n" + err);
	
										Message msg = program.getMessageHandler().obtainMessage(
												48,
												title + " - " + error + " " + err);
										program.getMessageHandler().sendMessage(msg);
									if (program.isFoodService()) {
										Message msg1 = program.getMessageHandler().obtainMessage(
												111,
												Double.valueOf(0.0D));
										program.getMessageHandler().sendMessage(msg1);
									} else {
										program.setQuantity(0.0D);
									}
								}
							// Cleared only on this path; the early returns above and below leave
							// the tare in place.
							tare = 0.00;
						} else
						{
							// Reached when the last read returned no bytes.
							program.log("No Data Received from Scale");
							program.appendTrack("No Data Received from Scale");
							String title = program.getLiteral("Scale Problem");
							String error = program.getLiteral("No Data Received from Scale");
							String err = program.getLiteral("Please try again.");
							Vector errorResponse = new Vector();
							errorResponse.add(title);
							errorResponse.add(error + "\r\n" + err);
							if (!disableToasts) {
								Message msg = program.getMessageHandler().obtainMessage(
										48,
										title + " - " + error + " " + err);
								program.getMessageHandler().sendMessage(msg);
							} else
							{
								// With toasts disabled, the title and text are sent as a Vector
								// under message 72 instead.
								Message msg = program.getMessageHandler().obtainMessage(
										72, errorResponse);
								program.getMessageHandler().sendMessage(msg);
							}
						    
							if (program.isFoodService()) {
								Message msg = program.getMessageHandler().obtainMessage(
										111,
										Double.valueOf(0.0D));
								program.getMessageHandler().sendMessage(msg);
							} else {
								program.setQuantity(0.0D);
							}
							isReadingScale = false;
							return;
						}
					} else
					{
						if (mSerialPort != null)
						{
							readBuffer2 = mSerialPort.read();
						}
						// Looking for a barcode data block (not a scale weight)
						int pos = 0;
						String outData = "";
						while (pos < readBuffer2.length)
						{
							byte b = readBuffer2[pos];
							pos++;
							if (b == 10 || b == 13) {
							} else {
								char c = (char) b;
								outData = outData + c;
							}
						}
						if (outData.length() > 0 && showScanInputToasts) {
							Message msg = program.getMessageHandler().obtainMessage(
									48,
									"Scan Data: " + outData);
							program.getMessageHandler().sendMessage(msg);
						}
						// Scanner data blocks start with S08
						if (outData.startsWith("S08"))
						{
							// Drops the first four characters of the trimmed block, so "S08A0123"
							// gives "0123".
							String foundValue = outData.trim().substring(4);
							program.log("Scan Data Received: " + outData);
							program.appendTrack("Scan Data Received: " + outData);
							program.log("Scan Item Code: " + foundValue);
							program.appendTrack("Scan Item Code: " + foundValue);
							outData = foundValue;
						}
						else
						{
							outData = "";
						}
						// Only a block that began with S08 leaves outData non-empty and is posted
						// under message 114.
						if (!outData.isEmpty()) {
							Message msg = program.getMessageHandler().obtainMessage(
									114, outData);
							program.getMessageHandler().sendMessage(msg);
						}
						isReadingScale = false;
						return;
					}
	
	
				} catch (Exception e) {
					// Any exception in either path is reported and also posted under message 72
					// with its message text; the flag is cleared just below so later reads are not
					// blocked.
					program.raiseException(e);
					e.toString();
					Vector errorResponse = new Vector();
					errorResponse.add(program.getLiteral("Scale Error"));
					errorResponse.add(e.getMessage());
					Message msg = program.getMessageHandler().obtainMessage(
							72, errorResponse);
					program.getMessageHandler().sendMessage(msg);
	
				}
				isReadingScale = false;
				outStr = "";
			} else {
				// Connection failure posts message 72 and returns without touching isReadingScale.
				String title = program.getLiteral("Scale Error");
				String error = program.getLiteral("Problem Connecting with Scale");
				Vector errorResponse = new Vector();
				errorResponse.add(title);
				errorResponse.add(error);
						Message msg = program.getMessageHandler().obtainMessage(
								72, errorResponse);
						program.getMessageHandler().sendMessage(msg);
						return;
			}
		}
	}

	/**
	 * The value is subtracted from the next weight that output parses.
	 */
	public void setTare(double uTare) {
		this.tare = uTare;
	}

	public double getTare() {
		return this.tare;
	}

	public String getWeightType() {
		return weightType;
	}

	/**
	 * Runs output("getWeight") off the calling thread, since output sleeps while polling the port.
	 */
	class WeighItemThread extends Thread {
		public WeighItemThread() {
		}

		public void run() {
			output("getWeight");
		}
	}
}
