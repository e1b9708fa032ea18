/*
 * Reads a weight from a serial scale through the PAX comm library and hands it to the POS core.
 * getWeight starts a thread that calls output, which opens or reuses the serial port via
 * connectScale, sends the configured command and reads a reply, either once or, in sampling mode,
 * through getSampledWeights and getSampledWeight. Each reply is stripped of CR and LF, cut to the
 * configured decimals, reduced by the tare and checked for an "S" status flag. Results and errors
 * go back as program.setQuantity calls or handler messages. Call initialize before the first
 * weighing, because the port parameters are read only when the port is first created.
 */
package Mobile.Android;

import android.os.Message;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommSerialPort;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.PaxGLComm;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Port settings, precision and command start at the constructor defaults and are overridden by
 * initialize; tare is the only value the class clears itself, after each weighing.
 */
public class PAXScale implements ScaleModuleBase{
	AccuPOSCore program;

	String portName;
	int baud;
	int dataBits;
	int stopBits;
	String parity;
	int precision;
	/**
	 * Subtracted from every parsed reading and reset to 0.0 near the end of each output call that
	 * gets past the data checks.
	 */
	double tare;
	String weightType;
	String scaleCommand;
	boolean removeCRLF;
	boolean useSamplingMode;     //Default is false
	int     samplingDelay;		 //How long to pause in between each weight request


	/**
	 * Both are created together on the first connectScale call and are never set back to null, so
	 * later calls reuse them.
	 */
	PaxGLComm paxGLComm;
	ICommSerialPort iCommSerialPort;
	private OutputStream os;
	private InputStream  is;

	public PAXScale(AccuPOSCore program){
		this.program = program;
		this.portName = "/dev/ttyS1";
		this.baud = 9600;
		this.dataBits = 8;
		this.stopBits = 1;
		this.parity = "e";
		this.precision = 3;
		this.tare = 0;			
		this.weightType = "";
		this.scaleCommand = "W";
		this.removeCRLF = false;//Default: always append CR + LF to the command
		this.useSamplingMode = false; //Default: just query the scale once
		this.samplingDelay = 100; //Default to 100 milliseconds
	}

	/**
	 * Missing keys keep the current value; for Data, Stop and Parity only the listed spellings are
	 * accepted, so for example Data "9" leaves dataBits unchanged.
	 */
	@Override
	public void initialize(Hashtable parameters){
		boolean success = true;		
		String temp;
		temp =	(String)parameters.get("Port");		
		if(temp != null)		
			this.portName = temp;	
		
		temp = (String)parameters.get("Data");
		if(temp!=null)
		{
			if(temp.equalsIgnoreCase("8"))
				this.dataBits = 8;
			if(temp.equalsIgnoreCase("7"))
				this.dataBits = 7;
			if(temp.equalsIgnoreCase("6"))
				this.dataBits = 6;
			if(temp.equalsIgnoreCase("5"))
				this.dataBits = 5;
		}				
		temp = (String)parameters.get("Stop");
		if(temp != null)
		{
			if(temp.equalsIgnoreCase("1"))
				this.stopBits = 1;
			if(temp.equalsIgnoreCase("2"))
				this.stopBits = 2;
		}
		temp = (String)parameters.get("Parity");
		if(temp != null)
		{
			if(temp.equalsIgnoreCase("Even"))
				this.parity = "e";
			if(temp.equalsIgnoreCase("Odd"))
				this.parity = "o";
			if(temp.equalsIgnoreCase("None"))
				this.parity = "n";
		}
		temp =	(String)parameters.get("Baud");
		if(temp != null)
		{
			try{
				this.baud = Integer.parseInt(temp);				
			}catch(NumberFormatException ex){
				success = false;
				program.raiseException(ex);
			}
		}
		// Precision is parsed only if Baud parsed, so a bad Baud also leaves precision at its old
		// value; either failure leads to one dialog at the end.
		temp =	(String)parameters.get("Precision");
		if(temp != null && success)
		{
			try{
				this.precision = Integer.parseInt(temp);				
			}catch(NumberFormatException ex){
				success = false;
				program.raiseException(ex);
			}
		}
		temp =	(String)parameters.get("WeightType");
		if(temp != null)	
			this.weightType = temp;
		
		temp =(String)parameters.get("ScaleCommand");
		if(temp != null)
			this.scaleCommand = temp;
		
		temp =(String)parameters.get("RemoveLineFeed");
		if(temp != null){
			try {
				this.removeCRLF = Boolean.parseBoolean(temp);
			}catch(Exception exc) {
				this.removeCRLF = false;
			}			
		}
		
		//Only "true" (any case) enables sampling mode; anything else leaves it off
		temp =(String)parameters.get("SamplingMode");  
		if(temp != null && !temp.isEmpty()) {
			try {
				this.useSamplingMode = Boolean.parseBoolean(temp);
			}catch(Exception exc) { 
				this.useSamplingMode = false;
			}		
		}
		
		// SamplingDelay is read only when sampling mode is on, so SamplingMode must be handled
		// first.
		if(this.useSamplingMode) {
			temp =(String)parameters.get("SamplingDelay");
			if(temp != null && !temp.isEmpty()) {
				try {
					this.samplingDelay = Integer.parseInt(temp);
				}catch(Exception exc) {
					this.samplingDelay = 100; //default value
				}		
			}
		}
		
		if(!success)
			program.showMessageDialog(program.getLiteral("Scale Initialization Error"), program.getLiteral("Problem Initializing Scale Module - Parameters Invalid"), program.getLiteral("OK"), 18, 0);
	}
	
	/**
	 * Each call starts a new thread running output, so the caller returns at once and the result
	 * arrives later through setQuantity or a handler message.
	 */
	@Override
	public void getWeight(){
		WeighItemThread weight = new WeighItemThread();
		weight.start();		
	}

	
	/**
	 * The first call builds the parameter string, for example "9600,8,e,1" with the defaults,
	 * creates the port and connects; later calls only reset the existing port and report whether
	 * it is connected, without calling connect again.
	 */
	private boolean connectScale() {
		if (paxGLComm != null && iCommSerialPort != null) {
			iCommSerialPort.reset();
			if(iCommSerialPort.getConnectStatus() == IComm.EConnectStatus.CONNECTED) {
				return true;
			}
		}else {
			paxGLComm = PaxGLComm.getInstance(program.getContext());
			String strParam = baud + "," + dataBits + "," + parity + "," + stopBits;
			iCommSerialPort = paxGLComm.createSerialPort(this.portName, strParam);
			
			iCommSerialPort.setConnectTimeout(1000);
			iCommSerialPort.setRecvTimeout(250);
			iCommSerialPort.setSendTimeout(200);
			
			try {
				iCommSerialPort.connect();
				if(iCommSerialPort.getConnectStatus() == IComm.EConnectStatus.CONNECTED) {
					return true;
				}			
			} catch (CommException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * A failed connection, an empty reply, a wrong reply length, a weight below 0.0001 or a status
	 * flag each sends an error message followed by message 111 carrying 0.0; only a weight above
	 * 0.0001 reaches program.setQuantity.
	 */
	public void output(String command) {
		if(!connectScale()) {
			program.log("Problem Connecting with Scale");
			String title = program.getLiteral("Scale Error");
			String body = program.getLiteral("Problem Connecting with Scale");
			Vector errorParams = new Vector();
			errorParams.add(title);
			errorParams.add(body);
			Message msg = program.getMessageHandler().obtainMessage(72,errorParams);
			program.getMessageHandler().sendMessage(msg);
			msg = program.getMessageHandler().obtainMessage(111, 0.0);
			program.getMessageHandler().sendMessage(msg);
			return;
		}
		
		double quantity = 0;
		int statusCode = -1;
		try {
			byte[] data;
			if(useSamplingMode) {
				data = getSampledWeight();	
			}else {
				byte[] command1;
				if(removeCRLF) 
					command1 = scaleCommand.getBytes();
				else
					command1 = (scaleCommand + "\r\n").getBytes();
				iCommSerialPort.send(command1);
				data = iCommSerialPort.recv(9);				
			}
			program.log("Raw Scale Data Received: " + data);

			if(data == null || data.length == 0){
				program.log("No Data Received from Scale");
				String title = program.getLiteral("Scale Problem");
				String body = program.getLiteral("No Data Received from Scale");
				String body2 = program.getLiteral("Please try again.");
				Vector errorParams = new Vector();
				errorParams.add(title);
				errorParams.add(body + "\r\n" + body2);
				Message msg = program.getMessageHandler().obtainMessage(48,title + " - " + body + " " + body2);
				program.getMessageHandler().sendMessage(msg);
				msg = program.getMessageHandler().obtainMessage(111, 0.0);
				program.getMessageHandler().sendMessage(msg);				
				return;
			}

			// Starting with "0" keeps a reply that begins with '.' parseable: ".500" becomes
			// "0.500".
			String readTemp = "0";
			for(byte bTemp : data)
			{
				if (bTemp!= 10 && bTemp!= 13)
					readTemp = readTemp + (char)bTemp;
			}
			
			program.log("Scale Data Received: " + readTemp);			
			// The length check counts raw bytes with CR and LF included, so seven digits plus CR
			// LF pass as 9.
			if (data.length != 8 && data.length != 9)
			{
				program.log("Invalid Data Received from Scale");
				String title = program.getLiteral("Scale Problem");			
				String body = program.getLiteral("Invalid Data Received from Scale");
				String body2 = program.getLiteral("Please try again.");
				Vector errorParams = new Vector();
				errorParams.add(title);
				errorParams.add(body + "\r\n" + body2);
				Message msg = program.getMessageHandler().obtainMessage(48,title + " - " + body + " " + body2);
				program.getMessageHandler().sendMessage(msg);
				msg = program.getMessageHandler().obtainMessage(111, 0.0);
				program.getMessageHandler().sendMessage(msg);				
				return;
			}
			readTemp = readTemp.trim();

			// With precision 3, raw "001.2345" gives readTemp "0001.2345", '.' at index 4, and
			// substring(0, 8) = "0001.234", parsed as 1.234 before tare. If fewer digits follow
			// the '.', substring throws and the outer catch reports it.
			int indexOf = readTemp.indexOf('.');
			if(indexOf >= 0){
				readTemp = readTemp.substring(0, indexOf + precision + 1);
			}					
			try{
				// A parse failure, for example on letters, leaves quantity at 0, which then falls
				// into the invalid weight branch unless an "S" flag is found.
				double dTemp = Double.parseDouble(readTemp);
				quantity = dTemp-tare;
			}catch (Exception e) {}
			//code to check Status
			int iIndex = readTemp.indexOf("S");
			if (iIndex > 0){
				statusCode = Integer.valueOf(readTemp.substring(iIndex+1, iIndex+2));//get first one only
				Message msg = program.getMessageHandler().obtainMessage(48,program.getLiteral("Scale statusCode = ") + statusCode);
				program.getMessageHandler().sendMessage(msg);
				// Status codes:
				// 0 = Invalid Scale Weight
				// 1 = In Motion
				// 2 = No item is on the scale
				quantity = 0;
			}
			
			//Check if quantity is positive
			if (quantity > 0.0001){
				program.setQuantity(quantity);
			}else if (quantity < 0.0001 && statusCode == -1){
				program.log("Scale Status Good - Negative weight received");
				String title = program.getLiteral("Scale Problem");
				String body = program.getLiteral("Invalid scale weight.");
				String body2 = program.getLiteral("Please try again.");							
				Vector errorParams = new Vector();
				errorParams.add(title);
				errorParams.add(body + "\r\n" + body2);
				Message msg = program.getMessageHandler().obtainMessage(48,title + " - " + body + " " + body2);
				program.getMessageHandler().sendMessage(msg);
				
				msg = program.getMessageHandler().obtainMessage(111, 0.0);
				program.getMessageHandler().sendMessage(msg);
			}else if (statusCode != -1){// a status code was reported, so some scale error
				
				// Status codes:
				// 0 = Invalid Scale Weight
				// 1 = In Motion
				// 2 = No item is on the scale

				String errorMessage = program.getLiteral("Unknown scale problem");
				if (statusCode == 2)
					errorMessage = program.getLiteral("No item on scale");
				else if (statusCode == 1)
					errorMessage = program.getLiteral("Scale in motion");
				else if (statusCode == 0)
					errorMessage = program.getLiteral("Invalid scale weight.");							
				program.log("Unknown scale problem " + errorMessage);
				String title = program.getLiteral("Scale Problem");			
				String body2 = program.getLiteral("Please try again.");			
				Vector errorParams = new Vector();
				errorParams.add(title);
				errorParams.add(errorMessage + "\r\n" + body2);
				Message msg = program.getMessageHandler().obtainMessage(48,title + " - " + errorMessage + " " + body2);
				program.getMessageHandler().sendMessage(msg);
				msg = program.getMessageHandler().obtainMessage(111, 0.0);
				program.getMessageHandler().sendMessage(msg);	
			}
			// Reached only when the reply passed both checks and the status parse, so a failed
			// read keeps the tare for the next attempt.
			tare = 0.0;
			//handle other possible exceptions
		}catch(Exception e){
			// This path sends only message 72, without the 0.0 quantity message the other failures
			// send.
			program.raiseException(e);
			program.log("Exception with scale \n" + Utility.getExceptionText(e));
			String message = e.toString();
			
			Vector errorParams = new Vector();
			errorParams.add(program.getLiteral("Scale Error"));
			errorParams.add(program.getLiteral("Problem with Scale Input"));
			Message msg = program.getMessageHandler().obtainMessage(72,errorParams);
			program.getMessageHandler().sendMessage(msg);
			
		}
		
	}
	/**
	 * Get sampled weight from scale, and return resulting byte array.
	 * Returns the first sample of a run of three equal weights, or else the
	 * sample where the weight last changed.
	 */
	private byte[] getSampledWeight(){
		// Example: valid samples weighing 1.2, 1.3, 1.3, 1.3 return the second sample, and the
		// loop stops at the fourth. oldWeight starts at 0.0 and only weights above 0.0001 are
		// collected, so the first sample always sets data. An empty list returns an empty array,
		// which output reports as no data.
		ArrayList samples = getSampledWeights();
		byte[] data = new byte[0];

		if (samples != null && samples.size() > 0) {
			double oldWeight = 0.0;
			int countWeight = 0;
			
			for(int i = 0; i < samples.size(); i++){
				// Parsing repeats output's steps with the current tare, so the comparison uses the
				// same values output will compute.
				byte[] sample = (byte[])samples.get(i);
				String buffer = "0";
				for(byte bt : sample){
					if (bt!= 10 && bt!= 13)
						buffer = buffer + (char)bt;
				}
				buffer = buffer.trim();
				int index = buffer.indexOf('.');
				if(index >= 0){
					buffer = buffer.substring(0, index + precision + 1);
				}					
				double quantity = 0.0;
				try{
					quantity = Double.parseDouble(buffer) - tare;					
				}catch (Exception e) {}
				
				if(oldWeight != quantity){
					oldWeight = quantity;
					countWeight = 1;
					data = sample;
				}else{
					countWeight++;
				}
				 if(countWeight == 3){
					 break;
				 }
			}
		}
		return data;		
	}
	/**
	 * Get up to 5 sampled weights from scale and return as an ArrayList of byte[] (scale data).
	 */
	private ArrayList getSampledWeights(){
		// Stops after 5 accepted samples or 10 sends, whichever comes first; with the default 100
		// ms delay that is between 500 ms and 1 s of sleeping alone.
		ArrayList samples = new ArrayList();
		int countSamples = 0;
		int countTries = 0;
		byte[] command1;

		
		
		while (countSamples < 5 && countTries < 10){
			try {
				// Counted before anything can fail, so empty, short or throwing replies each use
				// up one of the 10 tries.
				countTries++;
				if(removeCRLF) 
					command1 = scaleCommand.getBytes();
				else
					command1 = (scaleCommand + "\r\n").getBytes();
				
				iCommSerialPort.reset (); //Make sure to reset the scale before every call
				
				try {
					Thread.sleep(this.samplingDelay);
				}catch(Exception exc2) { 
					//do nothing
				}
				
				iCommSerialPort.send(command1);			
		        byte[] data = iCommSerialPort.recv(9);
				program.log("Raw Scale Data Received in Sample: " + data);
				
				if(data == null || data.length == 0) {
					continue;
		        }
				
				String readTemp = "0";
				for(byte bt : data) {
					if (bt!= 10 && bt!= 13)
						readTemp = readTemp + (char)bt;
				}

				program.log("Scale Data Received: " + readTemp);
				
				if(data.length != 8 && data.length != 9) {
					program.log("Invalid Data Received from Scale");
					continue;
				}

				readTemp = readTemp.trim();
				int indexOf = readTemp.indexOf('.');
				if(indexOf >= 0){
					readTemp = readTemp.substring(0, indexOf + precision + 1);
				}
				
				double quantity = 0.0;
				try {
					quantity = Double.parseDouble(readTemp) - tare;
				}catch (Exception e) { 
					//leave quantity at 0.0 if it didn't parse, still count the attempt
				}

				//A status flag "S" in the data means the weight is not valid
	    		if (readTemp.indexOf("S") > 0){
	    			quantity = 0;
	    		}

				//check if quantity is positive for verification & include only valid weights
				if (quantity > 0.0001){
					// The raw bytes are stored rather than the parsed weight; getSampledWeight
					// parses them again.
					samples.add(data);
					countSamples++;
				}
				
			}catch(Exception exc) {
				//Do not do anything; just go around again to get the next sample
			}
			
		}
		return samples;	
	}	
	
	@Override
	public void setTare(double tare){
		// The new tare applies to the next output call, which clears it back to 0.0 once a reply
		// passes its checks.
		this.tare = tare;
	}
	@Override
	public double getTare(){
		return this.tare;
	}
	
	@Override
	public String getWeightType(){
		return this.weightType;
	}	
	
	
	/************
	Local inner classes
	**************/
	class WeighItemThread extends Thread{
		public WeighItemThread(){
		}
		
		/**
		 * Runs the whole weighing on this thread, so the serial I/O and sampling sleeps stay off
		 * the caller's thread.
		 */
		@Override
		public void run(){
			output("getWeight");
		}
	}
}
