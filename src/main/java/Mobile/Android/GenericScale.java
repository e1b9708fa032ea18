/*
 * Reads a weight from a serial scale and hands it to the program. initialize fills the port
 * settings and behaviour flags from a parameter table. getWeight starts a WeighItemThread whose
 * run calls output. output opens the port lazily through connectScale, sends the scale command and
 * reads the reply, once or through getSampledWeights and getSampledWeight when sampling mode is
 * on. The reply is stripped of CR and LF, cut to the configured precision, reduced by tare and
 * checked for an S status code; a good weight goes to setQuantity, while failed readings post a
 * message and, except when connecting fails or an exception is thrown, zero the quantity.
 */
package Mobile.Android;

import android.os.Message;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.SerialPort;

public class GenericScale implements ScaleModuleBase
{
	/**
	 * Host object used for logging, localized text, handler messages and setting the item
	 * quantity.
	 */
	AccuPOSCore program = null;
	
	/**
	 * The serial settings below are defaults that initialize overwrites only for recognised
	 * parameter values.
	 */
	String portName = "/dev/ttyS1";
	int baud = 9600;
	int dataBits = 8;
	int stopBits = 1;
	String parity = "e";
	
	/**
	 * Number of digits kept after the decimal point; extra digits are cut, not rounded.
	 */
	int precision = 3;
	
	/**
	 * Subtracted from each parsed weight, both in output and in the two sampling methods.
	 */
	double tare = 0.0;
	/**
	 * Stored from the WeightType parameter and only returned by getWeightType; parsing here does
	 * not use it.
	 */
	String weightType = "";
	/**
	 * Sent to the scale with CR LF appended, so the default command goes out as "W\r\n".
	 */
	String scaleCommand = "W";
	
	boolean useSamplingMode = false;
	/**
	 * Extra pause in milliseconds between sampling polls while no good sample has been kept yet.
	 */
	int samplingDelay = 200;
	
	boolean disableToasts = false;
	/**
	 * When true, output closes the port and sets it to null after a completed reading, so the next
	 * weighing reopens it.
	 */
	boolean closeScale = false;
	
	/**
	 * Null means the port is not open; connectScale opens it on demand.
	 */
	SerialPort mSerialPort;
	
	public GenericScale(AccuPOSCore prg)
	{
		program = prg;
	}

    /**
     * Each key is read as a String; missing keys, and Data, Stop or Parity values other than those
     * listed, keep the current field value.
     */
    public void initialize(Hashtable parameters)
    {
		String port = (String)parameters.get("Port");
		if(port != null)
			portName = port;
		
		String data = (String)parameters.get("Data");
		if(data != null)
		{
			if(data.equalsIgnoreCase("8"))
				dataBits = 8;
			if(data.equalsIgnoreCase("7"))
				dataBits = 7;
		}
		
		String stop = (String)parameters.get("Stop");
		if(stop != null)
		{
			if(stop.equalsIgnoreCase("1"))
				stopBits = 1;
			if(stop.equalsIgnoreCase("2"))
				stopBits = 2;
		}
		
		String par = (String)parameters.get("Parity");
		if(par != null)
		{
			if(par.equalsIgnoreCase("Even"))
				parity = "e";
			if(par.equalsIgnoreCase("Odd"))
				parity = "o";
			if(par.equalsIgnoreCase("None"))
				parity = "n";
		}
	
		// Tracks numeric parse failures; Precision is parsed only when Baud parsed, and after a
		// failure the remaining keys still apply before the dialog is shown.
		boolean successInit = true;
		String baudString = (String)parameters.get("Baud");
		if(baudString!=null)
		{
			try
			{
				baud = Integer.parseInt(baudString);;
			}
			catch(NumberFormatException nfex)
			{
				program.raiseException(nfex);
				successInit = false;
			}
		}
		String precisionString = (String)parameters.get("Precision");
		if(precisionString!=null && successInit)
		{
			try
			{
				precision = Integer.parseInt(precisionString);
			}
			catch(NumberFormatException nfex)
			{
				program.raiseException(nfex);
				successInit = false;
			}
		}
		
		String weightTypeVal = (String)parameters.get("WeightType");
		if(weightTypeVal != null)
			weightType = weightTypeVal;
		
		String scaleCommandVal = (String)parameters.get("ScaleCommand");
		if(scaleCommandVal != null)
			scaleCommand = scaleCommandVal;
		
		// Boolean.parseBoolean gives true only for "true" in any case, so any other non-empty text
		// turns the flag off; the same holds for the two flags below.
		String useSampling = (String)parameters.get("SamplingMode");		
		if(useSampling!=null)
		{
			if(!useSampling.isEmpty())
			{
				try
				{
					useSamplingMode = Boolean.parseBoolean(useSampling);
				}
				catch(Exception ex)
				{
					useSamplingMode = false;
				}
			}
		}
		// SamplingDelay is read only after SamplingMode has been set true above, so the two steps
		// must stay in this order.
		if(useSamplingMode)
		{
			String samplingDelayVal = (String)parameters.get("SamplingDelay");
			if(samplingDelayVal!=null)
			{
				if(!samplingDelayVal.isEmpty())
				{
					try
					{
						samplingDelay = Integer.parseInt(samplingDelayVal);
					}
					catch(Exception ex)
					{
						samplingDelay = 200;
					}
				}
			}
		}
		
		String useToast = (String)parameters.get("DisableToast");		
		if(useToast!=null)
		{
			if(!useToast.isEmpty())
			{
				try
				{
					disableToasts = Boolean.parseBoolean(useToast);
				}
				catch(Exception ex)
				{
					disableToasts = false;
				}
			}
		}
		
		String closeConnection = (String)parameters.get("CloseConnection");		
		if(closeConnection!=null)
		{
			if(!closeConnection.isEmpty())
			{
				try
				{
					closeScale = Boolean.parseBoolean(closeConnection);
				}
				catch(Exception ex)
				{
					closeScale = false;
				}
			}
		}
		
        // Reports bad Baud or Precision text; fields that parsed before the failure stay set.
        if(!successInit)
		{
        	program.showMessageDialog(program.getLiteral("Scale Initialization Error"), 
        		program.getLiteral("Problem Initializing Scale Module - Parameters Invalid"), program.getLiteral("OK"), 18, 0);
		}
    }	
	
    /**
     * Returns at once because the reading runs on a new thread; each call starts its own weighing,
     * and concurrent weighings share the port and tare fields.
     */
    public void getWeight()
    {
		WeighItemThread sgwThread = new WeighItemThread();
		sgwThread.start();
    }
	
    /**
     * Returns true when the port was already open or opening it succeeded; exceptionRaised is set
     * only after the constructor and the one-second wait finish, so an exception from either makes
     * the method return false.
     */
    private boolean connectScale()
	{
		boolean connected = true;
		boolean exceptionRaised = false;
		if(mSerialPort==null)
		{
			program.log("Scale now Opening");
			try
			{
				// SerialPort parity: -1 none, 0 even, 1 odd
				int parityType = 0;
				// Parity letters come from initialize; with a null parity the even setting 0 is
				// used.
				if(this.parity!=null)
				{
					if(parity.contains("n"))
						parityType = -1;
					else if(parity.contains("e"))
						parityType = 0;
					else if(parity.contains("o"))
						parityType = 1;
				}
				mSerialPort = new SerialPort(portName, baud, dataBits, stopBits, parityType);
				// Waits one second after opening before the first command is written.
				Thread.sleep(1000);
				exceptionRaised = true;
				program.log("Scale now Opened");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				program.raiseException(ex);
				connected = exceptionRaised;
			}
		}
		else
			program.log("Scale was already Opened");
		
		return connected;
	}
	
    /**
     * Runs one weighing end to end; the empty and short-reply paths return early, so on those
     * paths tare is kept and the port is not closed.
     */
    public void output(String data)
    {
		// A connection failure posts message 72 with a caption and text Vector and leaves the
		// quantity untouched.
		if(!connectScale())
		{
			String errCaption = program.getLiteral("Scale Error");
			String errMsg = program.getLiteral("Problem Connecting with Scale");
			Vector errMsgVec = new Vector();
			errMsgVec.add(errCaption);
			errMsgVec.add(errMsg);
			Message msg1 = program.getMessageHandler().obtainMessage(72, errMsgVec);
			program.getMessageHandler().sendMessage(msg1);
			return;
		}
		
		String scaleCommand2 = scaleCommand + "\r" + "\n";
		try
		{
			byte scaleData[];
			
			if(useSamplingMode)
			{
				scaleData = getSampledWeight();
			}
			else
			{
				if(mSerialPort!=null)
					mSerialPort.write(scaleCommand2);
				
				// Gives the scale 200 ms to answer before the single-shot read.
				Thread.sleep(200);
				
				if(mSerialPort!=null)
					scaleData = mSerialPort.read();
				else
					scaleData = null;
			}
			
			program.log("Raw Scale Data Received: " + scaleData);
			program.appendTrack("Raw Scale Data Received: " + scaleData);
			
			// An empty reply, including sampling mode finding no kept sample, zeroes the quantity;
			// food service mode posts 111 with 0.0 instead of calling setQuantity.
			if(scaleData==null || scaleData.length == 0)
			{
				program.log("No Data Received from Scale");
				program.appendTrack("No Data Received from Scale");
				String errCaption = program.getLiteral("Scale Problem");
				String errMsg = program.getLiteral("No Data Received from Scale");
				String errAddMsg = program.getLiteral("Please try again.");
				Vector errMsgVec = new Vector();
				errMsgVec.add(errCaption);
				errMsgVec.add(errMsg + "\r\n" + errAddMsg);
				// disableToasts suppresses only the text message; the quantity is still zeroed.
				if(!disableToasts)
				{
					Message msg1a = program.getMessageHandler().obtainMessage(48, errCaption + " - " + errMsg + " " + errAddMsg);
					program.getMessageHandler().sendMessage(msg1a);
				}
				if(program.isFoodService())
				{
					Message msg1 = program.getMessageHandler().obtainMessage(111, 0.0);
					program.getMessageHandler().sendMessage(msg1);
				}
				else
				{
					program.setQuantity(0.0);
				}
				return;
			}
			
			// A reply shorter than 8 bytes gets one more command and read; if the second reply is
			// still short the weighing ends like an empty reply.
			if(scaleData!=null && scaleData.length<8)
			{
				program.log("Invalid Data Received from Scale - Retrying");
				program.appendTrack("Invalid Data Received from Scale - Retrying");
				mSerialPort.write(scaleCommand2);
				Thread.sleep(200);
				
				scaleData = mSerialPort.read();
				if(scaleData!=null && scaleData.length<8)
				{
					program.log("Invalid Data Received from Scale");
					program.appendTrack("Invalid Data Received from Scale");
					String errCaption = program.getLiteral("Scale Problem");
					String errMsg = program.getLiteral("Invalid Data Received from Scale");
					String errAddMsg = program.getLiteral("Please try again.");
					Vector errMsgVec = new Vector();
					errMsgVec.add(errCaption);
					errMsgVec.add(errMsg + "\r\n" + errAddMsg);

					if(!disableToasts)
					{
						Message msg1a = program.getMessageHandler().obtainMessage(48, errCaption + " - " + errMsg + " " + errAddMsg);
						program.getMessageHandler().sendMessage(msg1a);
					}

					if(program.isFoodService())
					{
						Message msg1 = program.getMessageHandler().obtainMessage(111, 0.0);
						program.getMessageHandler().sendMessage(msg1);
					}
					else
					{
						program.setQuantity(0.0);
					}
					return;
				}
			}
			
			//Strip out LF and CR from the data
			String result = "0";
			// The leading "0" lets a reply such as ".5" parse as 0.5, and a reply of
			// "12.34567\r\n" becomes "012.34567"; each byte is cast straight to a char.
			for(byte thisByte : scaleData) 
			{
				if(thisByte!=10 && thisByte!=13)
				{
					char ch = (char)thisByte;
					result += ch;
				}
			}
			
			program.log("Scale Data Received: " + result);
			program.appendTrack("Scale Data Received: " + result);
			
			//Truncate the weight to the configured precision
			int decimalIndex = result.indexOf('.');
			// Cuts to precision digits after the point: with precision 3, "012.34567" becomes
			// "012.345" and parses as 12.345; fewer digits than that after the point make
			// substring throw, which the outer catch reports.
			if(decimalIndex>=0)
			{
				String a = result.substring(0, decimalIndex+precision+1);
				result = a;
			}
			
			double weight = 0.0;
			try
			{
				double calcWeight = Double.parseDouble(result);
				// Text that does not parse gives weight 0.0, which falls into the invalid-weight
				// branch below unless a status code is found.
				weight = calcWeight - tare;
			}
			catch(java.lang.NumberFormatException ex)
			{
				weight = 0.0;
			}

			// -1 means no status was seen; because result starts with "0", any S is at position 1
			// or later, the single character after it is read as the code, and the weight is
			// forced to 0.
			int statusCode = -1;
			int position = result.indexOf("S");
			if(position>0)
			{
				statusCode = Integer.valueOf(result.substring(position + 1, position + 2));

				Message msg1 = program.getMessageHandler().obtainMessage(48, program.getLiteral("Scale statusCode = ") + statusCode);
				program.getMessageHandler().sendMessage(msg1);
				weight = 0;
			}
			
			// Only weights above 0.0001 are accepted; zero, negative and status-coded readings
			// take the else branch.
			if(weight>0.0001)
			{
				if(!disableToasts)
				{
					Message msg1 = program.getMessageHandler().obtainMessage(48, program.getLiteral("Scale quantity:") + " " + weight);
					program.getMessageHandler().sendMessage(msg1);
				}
				
				program.setQuantity(weight);
			}
			else
			{
				// With no status code this is a zero or negative net weight, for example a gross
				// 1.200 with tare 1.500 giving -0.3.
				if(weight<0.0001 && statusCode == -1)
				{
					program.log("Scale Status Good - Negative weight received");
					program.appendTrack("Scale Status Good - Negative weight received");
					String errCaption = program.getLiteral("Scale Problem");
					String errMsg = program.getLiteral("Invalid scale weight.");
					String errAddMsg = program.getLiteral("Please try again.");
					Vector errMsgVec = new Vector();
					errMsgVec.add(errCaption);
					errMsgVec.add(errMsg + "\r\n" + errAddMsg);
					if(!disableToasts)
					{
						Message msg1a = program.getMessageHandler().obtainMessage(48, errCaption + " - " + errMsg + " " + errAddMsg);
						program.getMessageHandler().sendMessage(msg1a);
					}
					if(program.isFoodService())
					{
						Message msg1 = program.getMessageHandler().obtainMessage(111, 0.0);
						program.getMessageHandler().sendMessage(msg1);
					}
					else
					{
						program.setQuantity(0.0);
					}
				}
				else
				{
					//******************************************************************************************
					//This is where we do the status checks
					//******************************************************************************************
					if(statusCode != -1)
					{
						String errMsg = program.getLiteral("Unknown scale problem");						
						if(statusCode == 2)
							errMsg = program.getLiteral("No item on scale");
						else if(statusCode == 1)
							errMsg = program.getLiteral("Scale in motion");
						else if(statusCode == 0)
							errMsg = program.getLiteral("Invalid scale weight.");
						
						program.log("Unknown scale problem " + errMsg);
						String errCaption = program.getLiteral("Scale Problem");
						String errAddMsg = program.getLiteral("Please try again.");
						Vector errMsgVec = new Vector();
						errMsgVec.add(errCaption);
						errMsgVec.add(errMsg + "\r\n" + errAddMsg);

						Message msg1a = program.getMessageHandler().obtainMessage(48, errCaption + " - " + errMsg + " " + errAddMsg);
						program.getMessageHandler().sendMessage(msg1a);

						if(program.isFoodService())
						{
							Message msg1 = program.getMessageHandler().obtainMessage(111, 0.0);
							program.getMessageHandler().sendMessage(msg1);
						}
						else
						{
							program.setQuantity(0.0);
						}
					}
				}				
			}

			// Clearing tare here makes each setTare apply to this one weighing only.
			tare = 0.0;
			if(closeScale)
			{
				program.log("Scale now Closing");
				mSerialPort.close();
				mSerialPort = null;	
				program.log("Scale now Closed");
			}
		}
		catch(Exception ex)
		{
			// Any exception in the read and parse steps is passed to raiseException and posted as
			// message 72; quantity and tare are left as they were.
			program.raiseException(ex);
			String exMsg = ex.toString();
			Vector errMsgVec = new Vector();
			errMsgVec.add(program.getLiteral("Scale Error"));
			errMsgVec.add(program.getLiteral("Problem with Scale Input"));
			Message msg1 = program.getMessageHandler().obtainMessage(72, errMsgVec);
			program.getMessageHandler().sendMessage(msg1);
		}
    }

	/**
	 * Walks the kept samples in order, counting a run of equal parsed weights by exact comparison,
	 * and returns the raw bytes of the first sample in the current run, stopping once the run
	 * reaches three. For weights 1.20, 1.25, 1.25, 1.25 it returns the second sample; with no run
	 * of three it returns the start of the last run, and with no samples an empty array, which
	 * output treats as no data.
	 */
	private byte[] getSampledWeight()
	{
		byte result[] = new byte[0];
		int i = 0;
		ArrayList scaleSamples = this.getSampledWeights();
		if(scaleSamples!=null)
		{
			if(scaleSamples.size()>0)
			{
				double currWeight = 0.0;
				int itemCounter = 0;
				
				int size = scaleSamples.size();
				while(i<size)
				{
					byte[] elem = (byte[])scaleSamples.get(i);
					String result1 = "0";
					for(byte thisByte : elem) 
					{
						if(thisByte!=10 && thisByte!=13)
						{
							char ch = (char)thisByte;
							result1 += ch;
						}
					}
					// Parsing matches output with an added trim, so the compared weights are
					// truncated to the same precision.
					String result1P1 = result1.trim();

					int decimalIndex = result1P1.indexOf('.');
					if(decimalIndex>=0)
					{
						String a = result1P1.substring(0, decimalIndex+precision+1);
						result1P1 = a;
					}
					double weight1 = 0.0;
					try
					{
						weight1 = Double.parseDouble(result1P1) - tare;
					}
					catch(Exception ex)
					{
					}
					
					if(currWeight==weight1)
					{
						itemCounter++;
					
					}
					else
					{
						currWeight = weight1;
						itemCounter = 1;
						result = elem;
					}
					// Three matching samples in a row count as a stable weight
					if(itemCounter==3)
					{
						break;
					}
					i++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Polls until five positive samples are kept or twenty reads have completed, returning the raw
	 * replies that passed; each poll writes the command, waits 200 ms and reads.
	 */
	private ArrayList getSampledWeights()
	{
		ArrayList weightArray = new ArrayList();
		int counter = 0;
		int i = 0;
		
		while(counter<5 && i<20)
		{
			// Each poll is wrapped so an exception ends only that poll and the loop goes on.
			try
			{
				byte scaleData[] = new byte[0];
				String scaleCommand2 = scaleCommand + "\r\n";
				
				if(mSerialPort!=null)
					mSerialPort.write(scaleCommand2);
				
				Thread.sleep(200);
				
				if(mSerialPort!=null)
					scaleData = mSerialPort.read();
				i++;

				program.log("Raw Scale Data Received in Sample: " + scaleData);
				// Empty replies are skipped without the extra delay.
				if(scaleData==null || scaleData.length == 0)
				{
				}
				else
				{
					String result = "0";
					for(byte thisByte : scaleData) 
					{
						if(thisByte!=10 && thisByte!=13)
						{
							char ch = (char)thisByte;
							result += ch;
						}
					}
					
					program.log("Scale Text Data Received: " + result);

					// Replies under 8 bytes are dropped; continue also skips the count log and the
					// extra delay.
					if(scaleData!=null && scaleData.length<8)
					{
						program.log("Invalid Data Received from Scale");
						continue;
					}
					else
					{
						String result1 = result.trim();
						
						int decimalIndex = result1.indexOf('.');
						if(decimalIndex>=0)
						{
							String a = result1.substring(0, decimalIndex+precision+1);
							result1 = a;
						}
						double weight1 = 0.0;
						double calcWeight = 0.0;
						try
						{
							calcWeight = Double.parseDouble(result1) - tare;
						}
						catch(Exception ex)
						{
						}

						// A reply carrying an S status leaves weight1 at 0, so only positive,
						// status-free weights are kept.
						int position = result1.indexOf("S");
						if(position<=0)
							weight1 = calcWeight;

						if(weight1>0.0001)
						{
							weightArray.add(scaleData);
							counter++;
						}
					}
					
					program.log("Scale Samples Received: " + counter);
					
					// Until a sample is kept, samplingDelay milliseconds are added after each
					// full-length reply, on top of the 200 ms poll wait.
					if(counter==0)
					{
						program.log("Scale Thread Wait - Loop " + i);
						Thread.sleep(samplingDelay);
					}
				}
			}
			catch(Exception ex)
			{
				
			}
		}
		
		return weightArray;
	}
	
	/**
	 * Runs output on its own thread so the caller of getWeight does not wait through the port
	 * delays.
	 */
	class WeighItemThread extends Thread
	{
		public WeighItemThread()
		{
			super();
		}
		
		public void run()
		{
			output("getWeight");
		}
	}

	/**
	 * Takes effect on the next weighing only, since output resets tare afterwards.
	 */
	public void setTare(double t)
	{
		tare = t;
	}
	
	public double getTare()
	{
		return tare;
	}
	
	public String getWeightType()
	{
		return weightType;
	}
}
