/*
 * Connects the POS program to an EMV payment terminal through the SPI library. It configures and
 * starts one payment service, establishes and checks the retailer, and runs sales, refunds,
 * cancellations, swipe captures and end-of-day reports. It also draws the terminal's prompts on
 * the device. The public entry points startTransaction, startManualCardTransaction,
 * cancelTransaction, getCardSwipe, initializeTerminal and performEndofDay each start a worker
 * thread that calls the matching process or initialize method. The process methods start the
 * service lazily through initializeService on first use. Results and status reach the UI only as
 * numbered messages posted to the program's message handler, with payloads packed by position into
 * Vectors. The service handle, serviceStarted, currentTransaction and abortCurrentTransaction are
 * shared by those threads and by the dialog callbacks. An abort works by setting the flag that the
 * polling loop of processTransaction checks every half second.
 */
package Mobile.Android;

import QuasaLix.Order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import il.co.elvevia.spi.AshraitEMVTransaction;
import il.co.elvevia.spi.CardNotPresent;
import il.co.elvevia.spi.Config;
import il.co.elvevia.spi.Currency;
import il.co.elvevia.spi.DcsActivationMode;
import il.co.elvevia.spi.DcsStatus;
import il.co.elvevia.spi.ExtendedEMVStatus;
import il.co.elvevia.spi.IMenuSelectionEvent;
import il.co.elvevia.spi.IUIEvent;
import il.co.elvevia.spi.IUIListener;
import il.co.elvevia.spi.Mutag;
import il.co.elvevia.spi.PINEvent;
import il.co.elvevia.spi.PaymentLinked;
import il.co.elvevia.spi.ProcessorId;
import il.co.elvevia.spi.ReceiptLine;
import il.co.elvevia.spi.Report;
import il.co.elvevia.spi.ReportType;
import il.co.elvevia.spi.RetReportPrintableString;
import il.co.elvevia.spi.RetTransactionStatus;
import il.co.elvevia.spi.SPI;
import il.co.elvevia.spi.SPIDroid;
import il.co.elvevia.spi.SPILogLevel;
import il.co.elvevia.spi.SPIRet;
import il.co.elvevia.spi.SPIStatus;
import il.co.elvevia.spi.Service;
import il.co.elvevia.spi.ServiceID;
import il.co.elvevia.spi.TransactionStatus;
import il.co.elvevia.spi.UIButton;
import il.co.elvevia.spi.VirtualReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Implements the program's connector contract and the SPI's IUIListener callbacks (displayPrompt,
 * displayMessage, the PIN methods and application selection). The UI callbacks draw on one lazily
 * built AlertDialog. Service, transaction and dialog state live in instance fields read and
 * written by several worker threads.
 */
public class PAXEMVConnector implements EMVConnectorBase, IUIListener
{
	/**
	 * Owning program, used for the activity and context, localized literals through getLiteral,
	 * the message handler, device-type checks and error reporting.
	 */
	public AccuPOSCore program;
	
	//SPI Core Objects
	SPI paymentInterface = null;
	/**
	 * Built anew on every getServiceHandle call. It points either at the networked device
	 * (usingS300) or at a locally configured processor.
	 */
	Config paxEMVConfig = null;
	/**
	 * Service registered under the name "AshraitEMV". Every teardown path removes it by that same
	 * name before destroying paymentInterface, so the name in AddService and the one in
	 * RemoveService must stay identical.
	 */
	Service ashraitServiceHandle;
	/**
	 * Assigned only by the lazy starts in getMerchantName and the three process methods, each of
	 * which runs only while it is false. Once true, nothing in this class sets it back, even after
	 * a teardown or restart.
	 */
	boolean serviceStarted = false;
	
	//Settings
	boolean isDemoMode = false;
	/**
	 * True selects StartTransaction plus 500 ms polling, which allows status updates and the
	 * flag-based abort. False uses the single blocking DoTransaction call, where no status is
	 * posted and the abort flag is never checked.
	 */
	boolean isAsyncMode = true;
	/**
	 * False only when USBMode is "CDCECM" in any case. In that mode initializeService checks the
	 * PIN pad connection after startup.
	 */
	boolean standardUSBMode = true;
	/**
	 * Comes from the BackupDB element of the one-shot SPI debug file. In initialize it chooses
	 * between backing up the SPI database and deleting the plain debug backup copy.
	 */
	boolean createBackup = false;
	/**
	 * Comes from the EmergencyDelete element of the same one-shot file. It makes initialize delete
	 * the SPI database before the backup step.
	 */
	boolean emergencyDelete = false;
	
	//State Data
	AshraitEMVTransaction currentTransaction = null;
	/**
	 * Merchant ID read from the local settings file. When non-empty it takes priority over the
	 * cards-setup merchant ID in setupTerminal and validateMerchantId; demo mode overrides both.
	 */
	String localMerchantId = "";
	/**
	 * Merchant ID in effect for transactions. It is set by setupTerminal or by a matching
	 * validateMerchantId, and it is prefixed to order numbers to form transaction IDs.
	 */
	String merchantId = "";
	/**
	 * Set when the Gateway setting matches that name, ignoring case. It selects the processor
	 * keystore, processor ID, ECR identifier, mini settlement and port in getServiceHandle.
	 */
	boolean isPelecard = false;
	/**
	 * Chooses Currency.DOLLAR instead of SHEKEL for new sales. A Currency setting other than USD
	 * resets it to false; an absent or empty setting leaves it unchanged.
	 */
	boolean currencyUSD = false;
	/**
	 * Last "retailer ID - retailer name" string built by getMerchantName. It becomes the first
	 * line of every prompt and message shown in the dialog.
	 */
	public String currentMerchantId = "";
	
	//S300 Connection
	public String s300IpAddress = "";
	/**
	 * Set whenever S300IpAddress is non-empty. It switches getServiceHandle to a network Config on
	 * port 8080 and makes getMerchantName and validateMerchantId return at once.
	 */
	boolean usingS300 = false;
	
	//ASeries Dialog
	private CountDownTimer alertTimer;
	/**
	 * Single dialog reused for terminal prompts, timed messages and PIN entry. createASeriesDialog
	 * builds it once, and only on handheld devices.
	 */
	private AlertDialog alertDialog;
	/**
	 * Callback handed in by the most recent displayPrompt. Both Cancel buttons report
	 * UIButton.CANCEL through it when it is set.
	 */
	private IUIEvent eventInterface;
	
	//PIN String
	private String pinStr;
	
	//Auto Backup Setting
	boolean autoBackup = true;
	
	//Abort Transaction Flag
	boolean abortCurrentTransaction = false;
	
	//BEGIN BASE CLASS AND UTILITY METHODS
	public PAXEMVConnector(AccuPOSCore prog){
		// Stores the program only; no SPI work happens until initialize is called.
		program = prog;
	}

	/**
	 * Fixed type name reported to the program.
	 */
	public String getType(){
		return "PAXEMVConnector";
	}
	/**
	 * Reads each string setting from config and ignores it when absent or empty. It then applies
	 * the one-shot debug file and the local settings, runs the requested database maintenance, and
	 * starts initialization without setup. Booleans go through Boolean.parseBoolean, so any text
	 * other than "true" in any case reads as false.
	 */
	public void initialize(Hashtable config){
		String demoMode = (String)config.get("DemoMode");
		if (demoMode != null && demoMode.length() > 0){
			isDemoMode = Boolean.parseBoolean(demoMode);
		}

		String asyncMode = (String)config.get("AsyncMode");
		if (asyncMode != null && asyncMode.length() > 0){
			isAsyncMode = Boolean.parseBoolean(asyncMode);
		}

		String gatewayVal = (String)config.get("Gateway");
		if (gatewayVal != null && gatewayVal.length() > 0){
			if (gatewayVal.compareToIgnoreCase("Pelecard") == 0){
				isPelecard = true;
			}
		}

		String currencyUSDVal = (String)config.get("Currency");
		if (currencyUSDVal != null && currencyUSDVal.length() > 0){
			if (currencyUSDVal.compareToIgnoreCase("USD") == 0){
				currencyUSD = true;
			}else{
				currencyUSD = false;
			}
		}
		//USBMode
		String usbMode = (String)  config.get("USBMode");
		if (usbMode != null && usbMode.length() > 0){
			if (usbMode.compareToIgnoreCase("CDCECM") == 0)
				standardUSBMode = false;
			else
				standardUSBMode = true;
		}
		
		//S300 IP Address
		String printerMode = (String)config.get("S300IpAddress");
		if (printerMode != null && printerMode.length() > 0){
			s300IpAddress = printerMode;
			usingS300 = true;
		}
		
		String autoBackupVal = (String)config.get("AutoBackup");
		if (autoBackupVal != null && autoBackupVal.length() > 0){
			this.autoBackup = Boolean.parseBoolean(autoBackupVal);
		}

		
		// The debug file must be read before the delete and backup decisions below, which depend
		// on the two flags it sets.
		getSPIDebugConfig();
		getLocalSettingsConfig();
		
		// Delete runs before backup. With both flags set, backupDatabase finds no source database
		// and copies nothing.
		if (this.emergencyDelete)
			deleteDatabase();
		
		if (this.createBackup)
			backupDatabase();
		else
			removeDebugFiles();
		
		// Runs on a worker thread, so initialize returns before the service is ready.
		// StartInitializationThread drops the result, so serviceStarted is untouched and the first
		// process method or getMerchantName call runs initializeService again.
		initializeTerminal(false);
	}
	/**
	 * Reports the gateway choice made in initialize.
	 */
	public boolean isPelecard(){
		return isPelecard;
	}
	/**
	 * Returns the merchant ID from the local settings file, not the merchantId field that
	 * transactions use.
	 */
	public String getMerchantId(){
		return localMerchantId;
	}
	/**
	 * Reads SPIDebug.cfg from the SPI folder on external storage, deletes it, and takes BackupDB
	 * and EmergencyDelete from its content through Utility.getElement. The file is deleted whether
	 * or not the read succeeded, so its flags take effect for one startup only. A missing folder
	 * or file leaves both flags unchanged.
	 */
	public void getSPIDebugConfig(){
	    String dir = android.os.Environment.getExternalStorageDirectory()+"/SPI";

        File folder = new File(dir);
        if (folder.exists() == false)
        	return;
        
        String spiDebugPath = android.os.Environment.getExternalStorageDirectory()+"/SPI/SPIDebug.cfg";
        
        byte[] contentBytes = null;

        File file = new File(spiDebugPath);
	    if (file.exists()){
	    	
	        try {
	            InputStream is;
	            is = new FileInputStream(spiDebugPath); 
	            // available() is taken as the whole file size and read in a single call. Any
	            // exception leaves contentBytes null, and the method then returns without changing
	            // a flag.
	            int size = is.available();
	            byte[] buffer = new byte[size];
	            is.read(buffer);
	            is.close();
	            contentBytes = buffer;
	        } catch (Exception e) {
	        	
	        }
	        
	        file.delete();
	    }
	    
        if (contentBytes == null) return;
	    
        // Decoded with the platform default charset.
        String xml = new String(contentBytes);
        	
        if (xml.isEmpty()) return;

        // Only a non-empty element changes a flag, so an element missing from the file keeps the
        // current value.
        String backupDB = Utility.getElement("BackupDB", xml);
    	if (backupDB != null && backupDB.length() > 0){
    		this.createBackup = Boolean.parseBoolean(backupDB);
    	}
    	
    	String emergencyDelete = Utility.getElement("EmergencyDelete", xml);
    	if (emergencyDelete != null && emergencyDelete.length() > 0){
    		this.emergencyDelete = Boolean.parseBoolean(emergencyDelete);
    	}
	}

	/**
	 * Same read pattern as getSPIDebugConfig, but for LocalSettings.cfg in the program folder.
	 * This file is not deleted, so its MerchantId applies on every startup. Only a non-empty
	 * MerchantId element replaces localMerchantId.
	 */
	public void getLocalSettingsConfig(){
	    String dir = android.os.Environment.getExternalStorageDirectory()+"/AccuPOS";

        File folder = new File(dir);
        if (folder.exists() == false)
        	return;
        
        String spiDebugPath = android.os.Environment.getExternalStorageDirectory()+"/AccuPOS/LocalSettings.cfg";
        
        byte[] contentBytes = null;

        File file = new File(spiDebugPath);
	    if (file.exists()){
	    	
	        try {
	            InputStream is;
	            is = new FileInputStream(spiDebugPath); 
	            int size = is.available();
	            byte[] buffer = new byte[size];
	            is.read(buffer);
	            is.close();
	            contentBytes = buffer;
	        } catch (Exception e) {
	        	
	        }
	    }
	    
        if (contentBytes == null) return;
	    
        String xml = new String(contentBytes);
        	
        if (xml.isEmpty()) return;

        String merchantId = Utility.getElement("MerchantId", xml);
    	if (merchantId != null && merchantId.length() > 0){
    		this.localMerchantId = merchantId;
    	}
	}
	/**
	 * Deletes the plain AshraitDB.db copy in the Backups folder when debug backups are off. The
	 * rotating Current and Previous copies that backupDatabase writes with autoBackup on are left
	 * alone.
	 */
	public void removeDebugFiles(){
		String backupDir = android.os.Environment.getExternalStorageDirectory()+"/AccuPOS/Backups";
		String backupDatabasePath = backupDir+ "/AshraitDB.db";
        File folder = new File(backupDir);
	    if (folder.exists()){
	        File file = new File(backupDatabasePath);
		    if (file.exists())
		    	file.delete();
	    }
		
	}
	/**
	 * Builds a fresh SPI instance, prepares its folders, starts it with debug logging, activates
	 * DCS if needed, then adds and initializes the payment service. It returns true only when Init
	 * succeeds and the status is ready, ready online or not established. Every failure after
	 * AddService removes the service and destroys SPI before returning false, so a later call can
	 * start over.
	 */
	public boolean getServiceHandle(){
		 	
			//START SPI
			try{
				paymentInterface = new SPI();
				paymentInterface.SetAndroidPackageName(program.getActivity().getApplicationContext().getPackageName());
				
				//Setup Directories for SPI
				String spiDir = android.os.Environment.getExternalStorageDirectory()+"/SPI";
				// mkdir creates one level at a time. The SPI, Logs and SPILogs folders are
				// therefore created parent first, in this order.
				File dirFile = new File(spiDir);
				if (dirFile.exists() == false)
					dirFile.mkdir();
				
				String spiLogDir = android.os.Environment.getExternalStorageDirectory()+"/SPI/Logs";
				dirFile = new File(spiLogDir);
				if (dirFile.exists() == false)
					dirFile.mkdir();
				
				String spilogSubDir = android.os.Environment.getExternalStorageDirectory()+"/SPI/Logs/SPILogs";
				dirFile = new File(spilogSubDir);
				if (dirFile.exists() == false)
					dirFile.mkdir();
				
				paymentInterface.SetLogDirectory(spiLogDir);
				paymentInterface.SetLogLevel(SPILogLevel.SPILog_Debug);
				// Any exception up to here is shown through showExceptionDialog and ends startup
				// with false. The steps after this block are outside the try.
				paymentInterface.Start();
			}catch(Exception ex){
				String message = ex.getMessage();
				String stackTrace = ex.toString();
				program.showExceptionDialog(message + "\r\n" + stackTrace);
				return false;
			}
			
			
			//Perform DCS activation if needed
			if (isDemoMode == false && paymentInterface.GetDcsStatus() != DcsStatus.DcsStatus_Activated){
				// Skipped in demo mode and when DCS is already activated. A failure here stops
				// startup before any service is added, so there is nothing to tear down.
				if (paymentInterface.DoDcsActivation("DCS_USER", "DCS_PASSWORD", DcsActivationMode.DcsActivationMode_FullActivation) != SPIRet.SPI_SUCCESS){
					program.showExceptionDialog(program.getLiteral("Unable to Activate SPI Service due to invalid DCS Credentials") + "\r\n" + program.getLiteral("Please contact AccuPOS Support"));
					return false;
				}
			}
			
			ServiceID serviceID = ServiceID.ASHRAIT;
		
			// The networked device gets only its IP and port 8080. The processor settings below
			// apply only to the local Config.
			if (usingS300){
				paxEMVConfig = new Config(s300IpAddress, 8080);
			}else{
				paxEMVConfig = new Config();
				
				if (isPelecard){
					paxEMVConfig.SetProcessorKeystoreId("proc_pelecard");
					paxEMVConfig.SetProcessorIPAddress("82.80.233.69");
					paxEMVConfig.SetProcessorID(ProcessorId.Pelecard);
					paxEMVConfig.EnableMiniSettelment();
					paxEMVConfig.SetECRIdentifier("1");
					// Demo mode selects processor port 4109, otherwise 4100.
					if (isDemoMode){
						paxEMVConfig.SetProcessorPortNumber(4109);
					}else{
						paxEMVConfig.SetProcessorPortNumber(4100);
					}
				}else{
					// Without isPelecard, only demo mode changes the default Config, by setting a
					// test processor hostname.
					if (isDemoMode){
						paxEMVConfig.SetProcessorHostname("emv-QA.shva.co.il");
					}
				}
			}
			
			ashraitServiceHandle = paymentInterface.AddService("AshraitEMV", serviceID, paxEMVConfig);
			// An Init result other than SPI_SUCCESS ends startup. The error vector holds a title,
			// a "Return Code" line framed by blank lines, and the SPI's last error text, and is
			// posted as handler message 72.
			SPIRet spiStartResult = ashraitServiceHandle.Init("0123456789");
			if (spiStartResult != SPIRet.SPI_SUCCESS){
  				String errMessage = ashraitServiceHandle.GetLastErrorMessage();
				String returnCode = "";
		  		  
				Vector extraInfo = new Vector();
				extraInfo.add(program.getLiteral("Error Connecting to Payment Service"));
				returnCode = "\r\n" + "\r\n" + program.getLiteral("Return Code: " + spiStartResult) + "\r\n" ;
				extraInfo.add(returnCode);
				extraInfo.add(errMessage);
				Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
				program.getMessageHandler().sendMessage(msg);
		  		  
				System.out.println("Setup(): service.Init() failed, ret = " + spiStartResult);
				Log.d("AccuPOSMobile", "Setup(): service.Init() failed, ret = " + spiStartResult);
				paymentInterface.RemoveService("AshraitEMV");
				paymentInterface.Destroy();
				return false;
			}
	  		  
  			SPIStatus status = ashraitServiceHandle.GetServiceStatus();
  			// SPI_NOT_ESTABLISHED passes this gate, so a terminal without a retailer still reaches
  			// initializeService, which then decides between failing and running setup.
  			if (status != SPIStatus.SPI_READY && status != SPIStatus.SPI_READY_ONLINE && status != SPIStatus.SPI_NOT_ESTABLISHED){
				String statusString = "";
				if (status == SPIStatus.SPI_READY){
					statusString = program.getLiteral("Ready");
				}else if (status == SPIStatus.SPI_READY_ONLINE){
					statusString = program.getLiteral("Ready Online");
				}else if (status == SPIStatus.SPI_ERROR){
					statusString = program.getLiteral("Error");
				}else if (status == SPIStatus.SPI_NOT_ESTABLISHED){
					statusString = program.getLiteral("Not Established");
				}else if (status == SPIStatus.SPI_NOT_READY){
					statusString = program.getLiteral("Not Ready");
				}
		  		  
				String errMessage = ashraitServiceHandle.GetLastErrorMessage();
		  		  
				Vector extraInfo = new Vector();
				extraInfo.add(program.getLiteral("Payment Service"));
				
				// Not Ready gets an end-of-day instruction instead of the bare status name.
				if (status == SPIStatus.SPI_NOT_READY)
					extraInfo.add("\r\n" + program.getLiteral("Payment Service Not Ready") + "\r\n" + program.getLiteral("You must run Terminal End of Day before processing Transactions") + "\r\n");
				else
					extraInfo.add("\r\n" + program.getLiteral("Payment Service Status: ") + statusString + "\r\n");
					
				extraInfo.add(errMessage);
				Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
				program.getMessageHandler().sendMessage(msg);
		  		  
				// Teardown matches the Init failure path above, so paymentInterface is destroyed
				// on every false return after AddService.
				paymentInterface.RemoveService("AshraitEMV");
				paymentInterface.Destroy();
  				return false;
  			}
  			return true;
	}
	
	/**
	 * Deletes the SPI database file at its fixed app-data path when it exists. initialize calls it
	 * only when EmergencyDelete is set.
	 */
	private void deleteDatabase(){
		String backupDatabasePath = "/data/data/Mobile.POS/bin/AshraitDB.db";
        File file = new File(backupDatabasePath);
	    if (file.exists())
	    	file.delete();

	}
	
	/**
	 * Copies the SPI database from app data into the Backups folder on external storage, 1 KB at a
	 * time. With autoBackup on it rotates: the Previous copy is deleted, Current is renamed to
	 * Previous, and the new copy is written as Current. Otherwise it overwrites AshraitDB.db. It
	 * returns true only after a full copy; a missing source returns false, and copy errors go to
	 * raiseException and return false.
	 */
	public boolean backupDatabase(){
		String backupDir = android.os.Environment.getExternalStorageDirectory()+"/AccuPOS/Backups";
		Date d = new Date();
		SimpleDateFormat ft = 
		new SimpleDateFormat ("yyyy-MM-dd hh.mm.ss.a");
		String dateString = ft.format(d);
		String backupDatabasePath = backupDir+ "/AshraitDB.db";
		
		File folder = new File(backupDir);
		if (folder.exists() == false){
			folder.mkdirs();
		}
		// The rotation keeps at most two generations. After three backups only the second and
		// third remain, as Previous and Current.
		if (autoBackup == true){
			backupDatabasePath = backupDir+ "/AshraitDB_Current_Backup.db";
			
			File previousBackup = new File(backupDir+ "/AshraitDB_Previous_Backup.db");
			if (previousBackup.exists() == true)
				previousBackup.delete();
			
			previousBackup = new File(backupDir+ "/AshraitDB_Current_Backup.db");
			if (previousBackup.exists() == true){
				previousBackup.renameTo(new File(backupDir+ "/AshraitDB_Previous_Backup.db"));
			}
		}
		// Any existing target is removed first. If that delete fails, the exists check below skips
		// the copy and the method returns false.
		File file = new File(backupDatabasePath);
		if (file.exists())
			file.delete();
		
	    if (file.exists() == false){
	    	File dbFile = new File("/data/data/Mobile.POS/bin/AshraitDB.db");
	    	
		    if (dbFile.exists()){
		    	InputStream inputStream = null;
		    	OutputStream outputStream = null;
		    	try {
		    		inputStream = new FileInputStream(dbFile);
		    		outputStream = new FileOutputStream(backupDatabasePath);
		    		
		    		byte[] buffer = new byte[1024];
		    		int bytesRead;
		    		// read returns -1 at end of file, which ends the loop.
		    		while ((bytesRead = inputStream.read(buffer)) > 0) {
		    			outputStream.write(buffer, 0, bytesRead);
		    		}
		    		outputStream.flush();
		    		outputStream.close();
		    		outputStream = null;
		    		inputStream.close();
		    		return true;
		    	}catch(Exception ex){
		    		program.raiseException(ex);
		    	}
		    }
	    }
		
		return false;
	}
	
	/**
	 * Starts the service through getServiceHandle and then checks the retailer ID. Without setup,
	 * an empty retailer ID or a failed validateMerchantId ends with false after reporting. With
	 * setup, an empty ID is allowed and setupTerminal's result is returned. A null retailer ID
	 * fails in both modes.
	 */
	public boolean initializeService(boolean doingSetup){
  			
  			if (getServiceHandle() == false)
  				return false;
  			
  			
  			
  			//Check if we have an established Retailer ID
  			String retailerID = ashraitServiceHandle.GetRetailerID();
  			// Example: doingSetup true and an empty ID skip this branch and go on to
  			// setupTerminal; doingSetup false and an empty ID fail here.
  			if (retailerID == null || (retailerID.isEmpty() == true && doingSetup == false)){
  				System.out.println("no retailer, needs Establishing");
  				// Message 28 is posted before the titled error message 72, the same order used by
  				// the other failure paths.
  				program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
  				Vector extraInfo = new Vector();
				extraInfo.add(program.getLiteral("Payment Terminal not Initialized"));
				extraInfo.add(program.getLiteral("Please Initialize Payment Terminal"));
				Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
				program.getMessageHandler().sendMessage(msg);
				
				paymentInterface.RemoveService("AshraitEMV");
				paymentInterface.Destroy();
				return false;
  			}else{
  				boolean validId = true;
  				// Setup skips validation because setupTerminal erases the database and establishes
  				// the merchant itself.
  				if (doingSetup == false){
  					validId = validateMerchantId();
  					if (validId == false){
  						return false;
  					}
  				}

  				boolean setupResult = false;
				if (doingSetup)
					setupResult = setupTerminal();
				
  				//Lets Ping the A Series if we need to
  				if (standardUSBMode == false){
		  	        // Runs once per startup in CDCECM mode; its return value is not examined.
		  	        ashraitServiceHandle.CheckPinpadConnection((short)0);
		  	      
  				}
			
  				// In setup mode the setup outcome decides the result, even though the ping has
  				// already run.
  				if (doingSetup)
  					return setupResult;
  				
  			}
  			return true;
		
	}
	
	/**
	 * Tears down the current service and SPI, ignoring errors so that a half-broken instance is
	 * still released. It then waits one second and builds a new service through getServiceHandle,
	 * whose result it returns.
	 */
	private boolean restartService(){
		try{
			paymentInterface.RemoveService("AshraitEMV");
			paymentInterface.Destroy();
		}catch(Exception ex){
			
		}
		try{
			Thread.sleep(1000);
		}catch(Exception ex){
			
		}
		return getServiceHandle();
	}
	
	/**
	 * Erases the terminal database, picks the merchant ID and establishes it as the retailer. The
	 * preference order is the fixed demo ID in demo mode, then localMerchantId, then the
	 * cards-setup merchant ID. An erase or establishment failure reports, tears down and returns
	 * false. A missing merchant ID reports and tears down but returns true.
	 */
	private boolean setupTerminal(){
	  	  
	  	Log.d("SPI-AccuPOS", "Start Terminal Setup");

	  	  // The erase happens before establishment. If establishment then fails, the terminal has
	  	  // no retailer, and the next start without setup fails the retailer check in
	  	  // initializeService.
	  	  SPIRet result = ashraitServiceHandle.DoEraseDB();
	  	  if (result != SPIRet.SPI_SUCCESS){
	  		String errMessage = ashraitServiceHandle.GetLastErrorMessage();
	  		program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
	  		Vector extraInfo = new Vector();
	  		extraInfo.add(program.getLiteral("Error Erasing DB"));
	  		extraInfo.add(program.getLiteral("Unable to Erase Q20 Database") + "\r\n" + program.getLiteral("Return Code: " + result.toString()) + "\r\n");
	  		extraInfo.add(errMessage);
	  		Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
	  		program.getMessageHandler().sendMessage(msg);
	  		  
	  		paymentInterface.RemoveService("AshraitEMV");
	  		paymentInterface.Destroy();
	  		return false;
	  	  }
	  	  

  		if (isDemoMode)
  			merchantId = "0883012";
  		else{
	  		if (localMerchantId != null && localMerchantId.isEmpty() == false)
	  			merchantId = localMerchantId;
	  		else
	  			merchantId = program.getCardsSetup().merchantId;
  		}
  		
  		if (merchantId == null || merchantId.isEmpty()){
	  		program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
	  		Vector extraInfo = new Vector();
	  		extraInfo.add(program.getLiteral("Invalid Merchant ID"));
	  		extraInfo.add(program.getLiteral("AccuServer Merchant ID is not defined") + "\r\n" + program.getLiteral("Unable to Setup Terminal"));
	  		Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
	  		program.getMessageHandler().sendMessage(msg);
	  		  
	  		paymentInterface.RemoveService("AshraitEMV");
	  		paymentInterface.Destroy();
	  		
	  		return true;
		}
  		// The chosen ID is kept in merchantId, so later transaction IDs use it even before any
  		// validation.
  		SPIRet estResult = ashraitServiceHandle.DoEstablishment(merchantId);
  		if (estResult != SPIRet.SPI_SUCCESS){
  				
  			String errMessage = ashraitServiceHandle.GetLastErrorMessage();
	  		  
  			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
	  		Vector extraInfo = new Vector();
	  		extraInfo.add(program.getLiteral("Setup Terminal - Error Establishing Retailer"));
	  		extraInfo.add(program.getLiteral("Unable to Establish Retailer ID: ") + merchantId + "\r\n" + program.getLiteral("Return Code: " + estResult.toString()) + "\r\n");
	  		extraInfo.add(errMessage);
	  		Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
	  		program.getMessageHandler().sendMessage(msg);
  		  
	  		paymentInterface.RemoveService("AshraitEMV");
	  		paymentInterface.Destroy();
	  		return false;
  		}
  		
	  	// Prepares the shared prompt dialog on handheld devices so terminal UI callbacks can use
	  	// it right after setup.
	  	if (program.isPaxHandheld()){
	  		this.createASeriesDialog();
	  	}
  		return true;
	}
	/**
	 * Builds the shared dialog once, only on handheld devices, and later calls reuse it. It is not
	 * cancelable, so only its Cancel button closes it.
	 */
	public void createASeriesDialog(){
		if (!program.isPaxHandheld()){
			return;
		
		}
		if (alertDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
			builder.setCancelable(false);
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	      		  // Cancel posts message 28 and aborts the running transaction. The abort posts
	      		  // the "ABORTED" message unless one is already pending. Cancel then reports
	      		  // CANCEL to the callback of the last displayPrompt.
	      		  program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
	      		  if (abortCurrentTransaction == false)
	      			abortTransaction(false);
	      		  if (eventInterface != null){
		      		  eventInterface.onUserAction(UIButton.CANCEL);
	      		  }
	            }
	        });
	        
	        alertDialog = builder.create();
		}
	}
	/**
	 * Returns "retailer ID - retailer name" and stores it in currentMerchantId. It starts the
	 * service lazily when SPI is ready. It returns only the localized "No Merchant Defined" text
	 * when SPI is not ready or startup fails, and " - " plus that text when the service is up but
	 * not ready. With the networked device it returns an empty string at once.
	 */
	public String getMerchantName(){
	  	if (this.usingS300)
	  		return "";
	  	
		String merchantIdLocal = "";
		String prompt = "No Merchant Defined";
		String message = program.getLiteral("No Merchant Defined");
		SPIDroid context = SPIDroid.getInstance();
		boolean isContextAlive = false;
		
		try {
			// IsReady throwing counts as not ready.
			isContextAlive = context.IsReady();
		} catch (Exception e) {
			isContextAlive = false;
		}
		
		if (isContextAlive && serviceStarted == false){
			serviceStarted = initializeService(false);
		}else if (isContextAlive == false ){
			return message;
		}
			
		if (serviceStarted == false)
			return message;
		
		SPIStatus status = ashraitServiceHandle.GetServiceStatus();
		// Retailer calls that throw leave the ID empty and the fixed unlocalized prompt, giving "
		// - No Merchant Defined".
		if ((ashraitServiceHandle != null && status == SPIStatus.SPI_READY_ONLINE) || status == SPIStatus.SPI_READY){
		  	  try{
		  		  merchantIdLocal = ashraitServiceHandle.GetRetailerID();
		  		  
		  		  prompt = ashraitServiceHandle.GetRetailerName();
		  	  }catch(Exception ex){
		  		  
		  	  }
		}else{
			prompt = message;
		}
		
		
 		currentMerchantId = merchantIdLocal + " - " + prompt;
 		
  		return merchantIdLocal + " - " + prompt;
	}
	/**
	 * Compares the retailer ID stored on the terminal with the expected merchant ID, chosen from
	 * the demo ID, localMerchantId and the cards setup, in that order. The terminal ID is cut to
	 * its first 7 characters before a case-insensitive compare, so "12345678" matches an expected
	 * "1234567". A match stores merchantId and returns true. Every other outcome reports, tears
	 * down SPI and returns false; the networked device skips the check and returns true.
	 */
	public boolean validateMerchantId(){
		if (this.usingS300)
	  		return true;
		
		String merIdServer = "";
		if (ashraitServiceHandle != null){
			
			SPIStatus status = ashraitServiceHandle.GetServiceStatus();
			if ((ashraitServiceHandle != null && status == SPIStatus.SPI_READY_ONLINE) || status == SPIStatus.SPI_READY){
			  	  try{
			  		  String merIdLocal = ashraitServiceHandle.GetRetailerID();
			  		  if (isDemoMode)
			  			merIdServer = "0883012";
			  		  else{
				  		if (localMerchantId != null && localMerchantId.isEmpty() == false)
				  			merIdServer = localMerchantId;
				  		else
				  			merIdServer = program.getCardsSetup().merchantId;
			  		  }
			  		  
				  		  if (merIdLocal != null && merIdLocal.isEmpty() == false &&
					  			  merIdServer != null && merIdServer.isEmpty() == false){
				  			  if (merIdLocal.length() > 7)
				  				merIdLocal = merIdLocal.substring(0, 7);
				  			 if (merIdLocal.compareToIgnoreCase(merIdServer) == 0){
				  				 this.merchantId = merIdLocal;
				  				 return true;
				  			 }
				  		  }else{
				  			//Merchant Ids are Null or Empty
				  			if (merIdServer == null || merIdServer.isEmpty()){
						  		// An empty expected ID gets its own "not defined" report instead
						  		// of the mismatch text below.
						  		program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
						  		Vector extraInfo = new Vector();
						  		extraInfo.add(program.getLiteral("Invalid Merchant ID"));
						  		extraInfo.add(program.getLiteral("AccuServer Merchant ID is not defined"));
						  		Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
						  		program.getMessageHandler().sendMessage(msg);
						  		  
						  		paymentInterface.RemoveService("AshraitEMV");
						  		paymentInterface.Destroy();
						  		return false;
				  			}

				  			
				  		  }
			  	  }catch(Exception ex){

			  	  }
			}

		}

  		// Reached on a mismatch, on a service that is not ready, on an exception, or when only the
  		// terminal ID is empty.
  		program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
  		Vector extraInfo = new Vector();
  		extraInfo.add(program.getLiteral("Invalid Retailer ID"));
  		extraInfo.add(program.getLiteral("Retailer ID on Terminal is Invalid: ") + merchantId + "\r\n" + program.getLiteral("AccuServer Merchant ID: " + merIdServer) + "\r\n" + program.getLiteral("Please Setup Terminal"));
  		Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
  		program.getMessageHandler().sendMessage(msg);
  		  
  		paymentInterface.RemoveService("AshraitEMV");
  		paymentInterface.Destroy();
  		return false;
	}

	/**
	 * Hands the sale or refund to a new StartTransactionThread and returns at once. The outcome
	 * arrives later as a handler message.
	 */
	public void startTransaction(String orderNumber, double amount, String chargeType, int numberPayments, double initialPayment, double paymentAmount, boolean processOffLine){
		StartTransactionThread startTransactionThread = new StartTransactionThread(this);
		startTransactionThread.setData(orderNumber, amount, chargeType, numberPayments, initialPayment, paymentAmount, processOffLine);
		startTransactionThread.start();
	}
	/**
	 * Same as startTransaction but with keyed card details, which processTransaction sends as a
	 * card-not-present phone transaction.
	 */
	public void startManualCardTransaction(String orderNumber, double amount, String chargeType, int numberPayments, double initialPayment, double paymentAmount,
											String cardNumber, String expiry, String cvv, String cardHolderId, boolean processOffLine){
		StartTransactionThread startTransactionThread = new StartTransactionThread(this);
		startTransactionThread.setData(orderNumber, amount, chargeType, numberPayments, initialPayment, paymentAmount,
										cardNumber, expiry, cvv, cardHolderId, processOffLine);
		startTransactionThread.start();
	}

	/**
	 * This public form suppresses the "ABORTED" message. The dialog's Cancel button uses the form
	 * that posts it.
	 */
	public void abortTransaction(){
		abortTransaction(true);
	}

	/**
	 * Two abort paths run together. On EMV terminals a separate thread aborts currentTransaction
	 * at once, and the flag makes the polling loop in processTransaction call doAbortTransaction
	 * within about 500 ms. Unless suppressed, handler message 82 carries "ABORTED" and the
	 * localized cancel text.
	 */
	public void abortTransaction(boolean suppressMessage){
		if (program.isEMVTerminal()){
			AbortTransactionThread abortThread = new AbortTransactionThread(this);
			abortThread.start();
		}

		abortCurrentTransaction = true;
		
		if (suppressMessage == true){
			return;
		}
		
		Vector extraInfo = new Vector();
		extraInfo.add("ABORTED");
		extraInfo.add(program.getLiteral("Cancelled by User"));
		Message msg = program.getMessageHandler().obtainMessage(82, extraInfo);
		program.getMessageHandler().sendMessage(msg);
	}
	/**
	 * Runs on the transaction thread when the polling loop sees the flag. SPI errors from the
	 * abort are ignored, and the flag is cleared so it cannot end a later transaction.
	 */
	private void doAbortTransaction(){
		if (currentTransaction != null){
			try{
			ashraitServiceHandle.AbortTransaction(currentTransaction);
			}catch(Exception ex){
				
			}

			currentTransaction = null;
		}
		abortCurrentTransaction = false;
	}
	/**
	 * Voids a transaction on its own thread. tenderId is passed through to the payload posted on
	 * success.
	 */
	public void cancelTransaction(String uid, double amount, int tenderId){
		CancelTransactionThread cancelThread = new CancelTransactionThread(this, uid, amount, tenderId);
		cancelThread.start();
	}

	public void getCardSwipe(String orderNumber, double amount){
		CardSwipeThread cardSwipeThread = new CardSwipeThread(this, orderNumber, amount);
		cardSwipeThread.start();
	}

	/**
	 * Carries one sale, refund or manual-card request to processTransaction on its own thread,
	 * then backs up the SPI database when autoBackup is on. Each request uses a new instance, so
	 * no state carries over between requests.
	 */
	class StartTransactionThread extends Thread
	{
		PAXEMVConnector connector;
		String orderNumber = "";
		double amount = 0;
		String chargeType = "";
		int numberPayments = 0;
		double initialPayment = 0;
		double paymentAmount = 0;
		boolean processOffLine = false;
		String cardNumber= "";
		String expiry= "";
		String cvv= "";
		String cardHolderId= "";
		boolean isManualCard = false;

		public StartTransactionThread(PAXEMVConnector connector){
			this.connector = connector;
		}

		/**
		 * The card fields keep their empty defaults and isManualCard is false, so
		 * processTransaction skips card-not-present setup.
		 */
		public void setData(String order, double value, String chargeT, int numberPayments, double initialPayment, double paymentAmount, boolean processOffLine){
			this.orderNumber = order;
			this.amount = value;
			this.chargeType = chargeT;
			this.numberPayments = numberPayments;
			this.initialPayment = initialPayment;
			this.paymentAmount = paymentAmount;
			this.processOffLine = processOffLine;
			this.isManualCard = false;
		}

		public void setData(String order, double value, String chargeT, int numberPayments, double initialPayment, double paymentAmount,
							String cardNumber, String expiry, String cvv, String cardHolderId, boolean processOffLine){
			this.orderNumber = order;
			this.amount = value;
			this.chargeType = chargeT;
			this.numberPayments = numberPayments;
			this.initialPayment = initialPayment;
			this.paymentAmount = paymentAmount;
			this.processOffLine = processOffLine;

			this.cardNumber = cardNumber;
			this.expiry = expiry;
			this.cvv = cvv;
			this.cardHolderId = cardHolderId;
			this.isManualCard = true;
		}

		@Override
		public void run()
		{
			try
			{
				connector.processTransaction(orderNumber, amount, chargeType, numberPayments, initialPayment, paymentAmount,
											 cardNumber, expiry, cvv, cardHolderId, isManualCard, false, processOffLine);
				
				// The backup follows every normal return of processTransaction, including error
				// and abort returns. An exception skips it and goes to raiseException.
				if (autoBackup)
					backupDatabase();
			}
			catch (Exception ex)
			{
				program.raiseException(ex);
			}
		}
	}

	/**
	 * Runs processCancelTransaction on its own thread; exceptions go to raiseException.
	 */
	class CancelTransactionThread extends Thread
	{
		PAXEMVConnector connector;
		String uId;
		double amount;
		int tenderId;

		public CancelTransactionThread(PAXEMVConnector connector, String uid, double amount, int tenderId){
			this.connector = connector;
			this.uId = uid;
			this.amount = amount;
			this.tenderId = tenderId;
		}

		@Override
		public void run()
		{
			try
			{
				connector.processCancelTransaction(uId, amount, tenderId);
			}
			catch (Exception ex)
			{
				program.raiseException(ex);
			}
		}
	}

	/**
	 * Aborts currentTransaction from a separate thread while the transaction thread is still
	 * inside or between polls. Errors are ignored and the abort flag is left for the polling loop.
	 */
	class AbortTransactionThread extends Thread
	{
		PAXEMVConnector connector;

		public AbortTransactionThread(PAXEMVConnector connector){
			this.connector = connector;
		}

		@Override
		public void run()
		{
			if (currentTransaction != null){
				try{
				ashraitServiceHandle.AbortTransaction(currentTransaction);
				}catch(Exception ex){
					
				}

				currentTransaction = null;
			}
		}
	}

	/**
	 * Runs processGetSwipeTransaction. Exceptions are swallowed, so a failed swipe posts no
	 * message and stores no swipe data.
	 */
	class CardSwipeThread extends Thread
	{
		PAXEMVConnector connector;
		double amount;
		String orderNumber;

		public CardSwipeThread(PAXEMVConnector connector,String orderNumber, double amount){
			this.connector = connector;
			this.amount = amount;
			this.orderNumber = orderNumber;
		}

		@Override
		public void run()
		{
			try
			{
				connector.processGetSwipeTransaction(orderNumber, amount);
			}
			catch (Exception ex)
			{

			}
		}
	}

	/**
	 * Runs initializeService and then posts message 28 whether it succeeded, failed or threw. The
	 * boolean result is dropped, so serviceStarted is left as it was.
	 */
	class StartInitializationThread extends Thread
	{
		PAXEMVConnector connector;
		boolean runSetup;

		public StartInitializationThread(PAXEMVConnector connector, boolean runSetup){
			this.connector = connector;
			this.runSetup = runSetup;
		}

		@Override
		public void run()
		{
			try
			{
				connector.initializeService(runSetup);
			}
			catch (Exception ex)
			{
				program.raiseException(ex);
			}
			
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

		}
	}

	/**
	 * Waits 10 seconds, runs processEndOfDay, then posts message 28 whatever the outcome,
	 * including when the report was skipped.
	 */
	class EndOfDayReportThread extends Thread
	{
		PAXEMVConnector connector;
		
		public EndOfDayReportThread(PAXEMVConnector connector){
			this.connector = connector;
		}

		@Override
		public void run()
		{
			//Delay processing before running the report
			try
			{
				Thread.sleep(10000);
			}
			catch (Exception ex)
			{

			}
			try
			{
				connector.processEndOfDay();
			}
			catch (Exception ex)
			{
				program.raiseException(ex);
			}
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
		}
	}

	//END BASE MEMBERS
	
	public void processTransaction(String orderNumber, double amount, String chargeType, int numberPayments, double initialPayment, double paymentAmount,
								   String cardNumber, String expiry, String cvv, String cardHolderId, boolean isManualCard, boolean unused, boolean processOffLine){

		// Cleared first so that an abort requested after an earlier transaction finished does not
		// end this one at its first poll.
		abortCurrentTransaction = false;
		SPIDroid context = SPIDroid.getInstance();
		boolean isContextAlive = false;
		
		try {
			isContextAlive = context.IsReady();
		} catch (Exception e) {
			isContextAlive = false;
		}
		
		// The service starts on the first transaction when SPI is ready. When SPI is not ready,
		// message 28 and an error message 72 are posted instead.
		if (isContextAlive && serviceStarted == false){
			serviceStarted = initializeService(false);
		}else if (isContextAlive == false ){
			Vector extraInfo = new Vector();
			extraInfo.add(program.getLiteral("Error Connecting to SPI Instance"));
			extraInfo.add(program.getLiteral("SPI Service Not Ready"));
			Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
			program.getMessageHandler().sendMessage(msg);
			return;
		}
			
		// A failed lazy start has already posted its own error, so only message 28 is added here.
		if (serviceStarted == false){
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
			return;
		}
		SPIStatus status = ashraitServiceHandle.GetServiceStatus();
		// A service that is neither ready nor ready online returns without posting any message.
		if ((ashraitServiceHandle == null || status != SPIStatus.SPI_READY_ONLINE) && status != SPIStatus.SPI_READY){
			return;
		}
			
			currentTransaction = null;
			boolean isRefund = false;
			// Negative amounts beyond rounding noise are refunds, and SPI receives a positive
			// amount in hundredths. For example, -12.50 becomes -1250.0, is flipped to 1250.0, and
			// is sent as 1250.
			if (amount < -0.001)
				isRefund = true;
			double amountInCents = amount * 100;
			if (isRefund)
				amountInCents = amountInCents * -1.00;
			
			Currency currencyType = Currency.SHEKEL;
			if (currencyUSD)
				currencyType = Currency.DOLLAR;
			
			// The transaction ID is merchantId followed by the order number, so merchant "1234567"
			// and order "88" give "123456788".
			AshraitEMVTransaction transaction = new AshraitEMVTransaction((long)amountInCents, merchantId + orderNumber, currencyType);

			// A refund takes precedence over chargeType. "2" selects special credit, "6" credit
			// over numberPayments, and "8" payments with initialPayment converted to hundredths.
			// Any other chargeType leaves a regular sale.
			if (isRefund){
				transaction.SetAsRefund();
			} else if (chargeType.compareToIgnoreCase("2") == 0){
				transaction.SetAsSpecialCredit();
			} else if (chargeType.compareToIgnoreCase("6") == 0){
				transaction.SetAsCreditTransaction(numberPayments);
			} else if (chargeType.compareToIgnoreCase("8") == 0){
				transaction.SetAsPaymentsTransaction(numberPayments, (long)(initialPayment * 100),PaymentLinked.ToNone);
			}

			// Expiry is read as MMYY and sent as YYMM, so "0726" becomes "2607". If expiry is
			// shorter than four characters, the first substring throws, yy becomes "00" and mm
			// keeps "01", sending "0001".
			if (isManualCard){
				String yy = "01";
				String mm = "01";
				try
				{
					yy = expiry.substring(2,4);
					mm = expiry.substring(0, 2);
				}
				catch (Exception ex)
				{
					yy = "00";
				}
				transaction.SetAsCNPTransaction(CardNotPresent.CNP_Phone, cardNumber, yy + mm, cvv, cardHolderId, "", "", "");
			}

			if (processOffLine){
				transaction.SetToForceOfflineApproval();
			}

			// A swipe stored on the current order is passed as MSR data. The text after the first
			// ';' (or else '!') is kept without its last character, so ";1234=5678?" gives
			// "1234=5678". With neither marker, index 0 drops only the first and last characters.
			// Decoding or substring errors skip the swipe silently.
			Order currentOrder = program.getCurrentOrder();
			if (currentOrder != null && currentOrder.swipe != null){
				try {
					String swipe = new String(currentOrder.swipe,"UTF-8");
					int index = swipe.indexOf(";");
			        if (index == -1){
			            index = swipe.indexOf("!");
			        }
			        if (index == -1){
			            index = 0;
			        }
			        swipe = swipe.substring(index + 1, swipe.length() -1);
			        transaction.SetMSRData(swipe);
				} catch (Exception e) {
				}
			}

			// Published for doAbortTransaction and AbortTransactionThread, which abort whatever
			// transaction this field holds.
			currentTransaction = transaction;

			// For a refund this makes amount positive: -12.50 becomes 12.50, and the sign returns
			// when totalPrice is negated before posting. A zero amount is left unchanged.
			if(amountInCents != 0)
				amount = amountInCents / 100;

			if (isAsyncMode == true){
				// Looked up once and used as the header of each status update in the loop. It also
				// refreshes currentMerchantId for the prompt dialogs.
				String merchantName = getMerchantName();
				
				ashraitServiceHandle.StartTransaction(transaction);
				// A first poll right after the start fills the result code that the -5 check below
				// reads.
				ashraitServiceHandle.PollTransaction(transaction);
				
				//Restart the connection on result code -5
				short transactionCode = transaction.GetTransactionResultCode();
				// On -5 the service is rebuilt. If the rebuild succeeds, the user is asked to
				// retry and the method returns; otherwise polling continues on the same
				// transaction.
				if (transactionCode == -5){
					if (restartService() == true){
					
						Vector extraInfo = new Vector();
						extraInfo.add(program.getLiteral("Transaction Error"));
						extraInfo.add("\r\n"+program.getLiteral("Unable to Process Transaction") + " - " + program.getLiteral("Code:") + " " + transactionCode + "\r\n" + program.getLiteral("Please retry Transaction"));
						Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
						program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
						program.getMessageHandler().sendMessage(msg);
						return;
					}
				}
				// Polls every 500 ms until Tran_Completed, checking the abort flag before each
				// poll. Not-completed, phase-one and completed states post message 75 with the
				// merchant header and the current EMV status text. Any other status just continues
				// the loop.
				while(true){

					try{
						Thread.sleep(500);
					}catch(Exception ex){
						
					}
					if (abortCurrentTransaction == true){
						doAbortTransaction();
						return;
					}
					
					RetTransactionStatus trxStatus = ashraitServiceHandle.PollTransaction(transaction);
					if (trxStatus.status == TransactionStatus.Tran_NotCompleted){
						String status2 = getExtendedEMVMessage(transaction);
						status2 = merchantName + "\r\n\r\n" + program.getLiteral("Terminal Status:") + " " + status2 + " . . .";
						Message msg = program.getMessageHandler().obtainMessage(75, status2);
						program.getMessageHandler().sendMessage(msg);
					}else{
						if (trxStatus.status == TransactionStatus.Tran_Phase1Now){
							String status2 = getExtendedEMVMessage(transaction);
							status2 = merchantName + "\r\n\r\n" + program.getLiteral("Terminal Status:") + " " + status2 + " . . .";
							Message msg = program.getMessageHandler().obtainMessage(75, status2);
							program.getMessageHandler().sendMessage(msg);
						}else{
							if (trxStatus.status == TransactionStatus.Tran_Completed){
								String status2 = getExtendedEMVMessage(transaction);
								status2 = merchantName + "\r\n\r\n" + program.getLiteral("Terminal Status:") + " " + status2 + " . . .";
								Message msg = program.getMessageHandler().obtainMessage(75, status2);
								program.getMessageHandler().sendMessage(msg);
								// The transaction is closed only after it completes. The result
								// fields read below come from the transaction object afterwards.
								ashraitServiceHandle.CloseTransaction(transaction);
								break;
							}
						}
					}
				}
			}else
				ashraitServiceHandle.DoTransaction(transaction);

			//Process Data
			long tip = 0;
			double totalPrice = 0;
			String pan = "";
			String uId = "";
			String authNumber = "";
			Mutag tdMethod = null;
			// A result code of 0 is processed as success. 998 returns silently, 999 gets the
			// end-of-day instruction, and any other code is shown through getResponseMessage.
			int rc = transaction.GetTransactionResultCode();

			String receiptData = "";
			ReceiptLine[] rl = null;
			
			if (rc == 0)
			{
				rl = transaction.GetMerchentRecipt();
				tip = transaction.GetTip();
				transaction.GetAuthorizedAmount();
				totalPrice = amount;
				pan = transaction.GetMaskedPan();
				authNumber = transaction.GetIssuerAuthNum();
				uId = transaction.GetUID();
				tdMethod = transaction.GetMutag();
				currentTransaction = null;
			}
			
			if (rc != 0)
			{
				//User Cancelled Transaction - Do Not Process Anything Else
				if (rc == 998){
					currentTransaction = null;
					return;
				}
				// EMV terminals get message 82 with "ERROR" and the text. Other devices get
				// message 28 followed by a titled message 72.
				if (program.isEMVTerminal()){
					//Error while attempting Transaction
					ashraitServiceHandle.GetLastErrorMessage();
					String errMessage = "";
					if (rc == 999)
						errMessage = program.getLiteral("You must run Terminal End of Day before processing Transactions");
					else
						errMessage = program.getLiteral("Transaction Result Code:") + " " + getResponseMessage(rc);

					Vector extraInfo = new Vector();
					extraInfo.add("ERROR");
					extraInfo.add(errMessage);
					Message msg = program.getMessageHandler().obtainMessage(82, extraInfo);
					program.getMessageHandler().sendMessage(msg);
					return;

				}else{
					//Error while attempting Transaction
					Vector extraInfo = new Vector();
					extraInfo.add(program.getLiteral("Transaction Error"));
					if (rc == 999){
						String errMessage = ashraitServiceHandle.GetLastErrorMessage();
						extraInfo.add("\r\n"+"\r\n"+getResponseMessage(rc) + "\r\n" + program.getLiteral("You must run Terminal End of Day before processing Transactions") + "\r\n");
					}
					else{
						String errMessage = ashraitServiceHandle.GetLastErrorMessage();
						extraInfo.add("\r\n"+program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Transaction Result Code:") + " " + getResponseMessage(rc) + "\r\n");
					}
					Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
					program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
					program.getMessageHandler().sendMessage(msg);
					currentTransaction = null;
					return;
				}
			}

			// The payload is posted only when the merchant receipt has lines; a successful result
			// without receipt lines posts nothing.
			if (rl != null && rl.length > 0){
		        for (ReceiptLine x : rl){
		        	// Each receipt line becomes ReceiptLine markup with its label and field. The
		        	// lines are wrapped in PrintData and followed by NumberPayments, where 0 is
		        	// written as 1.
		        	receiptData += "<ReceiptLine><ReceiptLabel>" + x.key + "</ReceiptLabel> - <ReceiptField>" + x.value + "</ReceiptField></ReceiptLine>";
		        }
		        receiptData = "<PrintData>" + receiptData + "</PrintData>";
		        
		        receiptData += "<NumberPayments>" + (numberPayments == 0?1:numberPayments) + "</NumberPayments>";
		        
		        String tdMethodName = "";
		        // The Mutag constant name with its "Mutag_" prefix removed.
		        if (tdMethod != null)
		        	tdMethodName = tdMethod.toString().replace("Mutag_", "");
				
		        Vector extraInfo = new Vector();
		        if (isRefund)
		        	totalPrice = totalPrice * -1.0;
				// Position is the only key in this Vector: the total twice, the tip as a double,
				// 0.0, the masked PAN, the entry method, the issuer auth number, the UID and the
				// receipt markup. "ASHRAIT" follows only on customer or EMV terminals, then false.
				// The cancel payload uses the same layout with true and the tender ID.
				extraInfo.add(totalPrice);
				extraInfo.add(totalPrice);
				extraInfo.add((double)tip);
				extraInfo.add(0.0);
				extraInfo.add(pan);
				extraInfo.add(tdMethodName);
				extraInfo.add(authNumber);
				extraInfo.add(uId);
				extraInfo.add(receiptData);
				if (program.isCustomerTerminal() || program.isEMVTerminal())
					extraInfo.add("ASHRAIT");

				extraInfo.add(false);

				// Customer and EMV terminals get message 82; other devices get message 71.
				if (program.isCustomerTerminal() || program.isEMVTerminal()){
					Message msg = program.getMessageHandler().obtainMessage(82, extraInfo);
					program.getMessageHandler().sendMessage(msg);
				}else{
					Message msg = program.getMessageHandler().obtainMessage(71, extraInfo);
					program.getMessageHandler().sendMessage(msg);
				}
			}
	}

	/**
	 * Maps the transaction's extended EMV status to English text and passes it through getLiteral
	 * for the status line. A null transaction gives an empty string.
	 */
	private String getExtendedEMVMessage(AshraitEMVTransaction transaction){
		String message = "";

		if (transaction != null){

			if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_Idle)
				message = "Idle";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_WaitForCard)
				message = "Waiting for Card";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_ReadingCard)
				message = "Reading Card";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_WaitProcessorApproval)
				message = "Waiting for Processor Approval";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_Processing)
				message = "Processing";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_Loyalty)
				message = "Checking Loyalty Status";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_PinCode)
				message = "Waiting for PIN Entry";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_FirstCardDecision)
				message = "First Card Decision Received";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_FinalCardDecision)
				message = "Final Card Decision Received";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_Completed)
				message = "Transaction Completed";
			else if (transaction.GetExtendedEMVStatus() == ExtendedEMVStatus.EMVStatus_ApplicationSelection)
				message = "Application Selection";

			message = program.getLiteral(message);
		}
		return message;
	}

	/**
	 * Voids an earlier transaction by UID, using the same lazy start, status gate and polling as
	 * processTransaction. Its loop has no abort check and no -5 restart. A result of 0 with
	 * receipt lines posts a negative-amount payload with true and tenderId appended. 998 ends
	 * silently, and other codes are reported as in processTransaction.
	 */
	public void processCancelTransaction(String uid, double amount, int tenderId){
		SPIDroid context = SPIDroid.getInstance();
		boolean isContextAlive = false;
		try {
			isContextAlive = context.IsReady();
		} catch (Exception e) {
			isContextAlive = false;
		}
		
		if (isContextAlive && serviceStarted == false){
			serviceStarted = initializeService(false);
		}else if (isContextAlive == false ){
			
			Vector extraInfo = new Vector();
			extraInfo.add(program.getLiteral("Error Connecting to SPI Instance"));
			extraInfo.add(program.getLiteral("SPI Service Not Ready"));
			Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
			program.getMessageHandler().sendMessage(msg);
			return;
			
		}
			
		if (serviceStarted == false){
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
			return;
		}
		SPIStatus status = ashraitServiceHandle.GetServiceStatus();
		if ((ashraitServiceHandle == null || status != SPIStatus.SPI_READY_ONLINE) && status != SPIStatus.SPI_READY){
			return;
		}
		
			currentTransaction = null;
			Random r = new Random();
			int uniqId = r.nextInt(1000);
			// The new transaction ID is uid plus a random number from 0 to 999, so "ABC" and 42
			// give "ABC42". Repeated cancels of the same UID therefore usually get distinct IDs.
			AshraitEMVTransaction transaction = new AshraitEMVTransaction(uid+uniqId, VirtualReason.CancelRegisteredTransaction);
			transaction.SetAsCancelTransaction(uid);

			currentTransaction = transaction;
			if (isAsyncMode == true){
				String merchantName = getMerchantName();
				ashraitServiceHandle.StartTransaction(transaction);
				ashraitServiceHandle.PollTransaction(transaction);
				while(true){
					try{
						Thread.sleep(500);
					}catch(Exception ex){
						
					}
					RetTransactionStatus trxStatus = ashraitServiceHandle.PollTransaction(transaction);
					if (trxStatus.status == TransactionStatus.Tran_NotCompleted){
						String status2 = getExtendedEMVMessage(transaction);
						status2 = merchantName + "\r\n\r\n" + program.getLiteral("Terminal Status:") + " " + status2 + " . . .";
						Message msg = program.getMessageHandler().obtainMessage(75, status2);
						program.getMessageHandler().sendMessage(msg);
					}else{
						if (trxStatus.status == TransactionStatus.Tran_Phase1Now){
							String status2 = getExtendedEMVMessage(transaction);
							status2 = merchantName + "\r\n\r\n" + program.getLiteral("Terminal Status:") + " " + status2 + " . . .";
							Message msg = program.getMessageHandler().obtainMessage(75, status2);
							program.getMessageHandler().sendMessage(msg);
						}else{
							if (trxStatus.status == TransactionStatus.Tran_Completed){
								String status2 = getExtendedEMVMessage(transaction);
								status2 = merchantName + "\r\n\r\n" + program.getLiteral("Terminal Status:") + " " + status2 + " . . .";
								Message msg = program.getMessageHandler().obtainMessage(75, status2);
								program.getMessageHandler().sendMessage(msg);
								ashraitServiceHandle.CloseTransaction(transaction);
								break;
							}
						}
					}
				}
			}else
				ashraitServiceHandle.DoTransaction(transaction);

			//Process Data
			long tip = 0;
			double totalPrice = 0;
			String pan = "";
			String uId = "";
			String authNumber = "";
			Mutag tdMethod = null;
			int responseCode = transaction.GetTransactionResultCode();
			int displayCode = responseCode;

			String receiptData = "";
			ReceiptLine[] rl = null;

			// Receipt and card fields are read only on a result of 0. Unlike a sale, no totalPrice
			// is taken from the transaction; the requested amount is used below.
			if (responseCode == 0){
				rl = transaction.GetMerchentRecipt();
				tip = transaction.GetTip();
				pan = transaction.GetMaskedPan();
				authNumber = transaction.GetIssuerAuthNum();
				uId = transaction.GetUID();
				tdMethod = transaction.GetMutag();
				currentTransaction = null;
			}

			if (responseCode != 0){
				//User Cancelled Transaction - Do Not Process Anything Else
				if (responseCode == 998){
					currentTransaction = null;
					return;
				}
				// On EMV terminals this posts message 82 and then leaves through the end of the
				// method, because the receipt branch below is an else-if.
				if (program.isEMVTerminal()){
					//Error while attempting Transaction
					ashraitServiceHandle.GetLastErrorMessage();
					String errMessage = "";
					if (displayCode == 999)
						errMessage = program.getLiteral("You must run Terminal End of Day before processing Transactions");
					else
						errMessage = program.getLiteral("Transaction Result Code:") + " " + getResponseMessage(displayCode);

					Vector extraInfo = new Vector();
					extraInfo.add("ERROR");
					extraInfo.add(errMessage);
					Message msg = program.getMessageHandler().obtainMessage(82, extraInfo);
					program.getMessageHandler().sendMessage(msg);

				}else{
					//Error while attempting Transaction
					Vector extraInfo = new Vector();
					extraInfo.add(program.getLiteral("Transaction Error"));
					if (displayCode == 999){
						String errMessage = ashraitServiceHandle.GetLastErrorMessage();
						extraInfo.add("\r\n"+"\r\n"+getResponseMessage(displayCode) + "\r\n" + program.getLiteral("You must run Terminal End of Day before processing Transactions") + "\r\n");
					}
					else{
						String errMessage = ashraitServiceHandle.GetLastErrorMessage();
						extraInfo.add("\r\n"+program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Transaction Result Code:") + " " + getResponseMessage(displayCode) + "\r\n");
					}
					Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
					program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
					program.getMessageHandler().sendMessage(msg);
					currentTransaction = null;
					return;
				}

			}else if (rl != null && rl.length > 0){
				// Builds the same receipt markup as for sales, but without the NumberPayments
				// element.
				for (ReceiptLine x : rl){
					receiptData += "<ReceiptLine><ReceiptLabel>" + x.key + "</ReceiptLabel> - <ReceiptField>" + x.value + "</ReceiptField></ReceiptLine>";
				}
				receiptData = "<PrintData>" + receiptData + "</PrintData>";

				String tdMethodName = "";
				if (tdMethod != null)
					tdMethodName = tdMethod.toString().replace("Mutag_", "");

				// The amount is negated for the payload, so cancelling 50.00 reports -50.00.
				totalPrice = amount * -1.0;
				Vector extraInfo = new Vector();
				extraInfo.add(totalPrice);
				extraInfo.add(totalPrice);
				extraInfo.add((double)tip);
				extraInfo.add(0.0);
				extraInfo.add(pan);
				extraInfo.add(tdMethodName);
				extraInfo.add(authNumber);
				extraInfo.add(uId);
				extraInfo.add(receiptData);
				if (program.isCustomerTerminal() || program.isEMVTerminal())
					extraInfo.add("ASHRAIT");

				// true marks the payload as a cancellation, and the tender ID follows it.
				extraInfo.add(true);
				extraInfo.add(tenderId);

				if (program.isCustomerTerminal() || program.isEMVTerminal()){
					Message msg = program.getMessageHandler().obtainMessage(82, extraInfo);
					program.getMessageHandler().sendMessage(msg);
				}else{
					Message msg = program.getMessageHandler().obtainMessage(71, extraInfo);
					program.getMessageHandler().sendMessage(msg);
				}
			}
	}
	/**
	 * Asks the terminal to read a card swipe for an order and hands the result to
	 * program.setSwipe. It uses the same lazy start and status gate as processTransaction. In
	 * async mode the customer display shows a swipe prompt with the amount and, once the read
	 * completes, a thank-you line.
	 */
	public void processGetSwipeTransaction(String orderNumber, double amount){
		SPIDroid context = SPIDroid.getInstance();
		
		boolean isContextAlive = false;
		try {
			isContextAlive = context.IsReady();
		} catch (Exception e) {
			isContextAlive = false;
		}
		
		if (isContextAlive && serviceStarted == false){
			serviceStarted = initializeService(false);
		}else if (isContextAlive == false ){
			Vector extraInfo = new Vector();
			extraInfo.add(program.getLiteral("Error Connecting to SPI Instance"));
			extraInfo.add(program.getLiteral("SPI Service Not Ready"));
			Message msg = program.getMessageHandler().obtainMessage(72, extraInfo);
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
			program.getMessageHandler().sendMessage(msg);
			return;
		}
			
		if (serviceStarted == false){
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
			return;
		}
		SPIStatus status = ashraitServiceHandle.GetServiceStatus();
		if ((ashraitServiceHandle == null || status != SPIStatus.SPI_READY_ONLINE) && status != SPIStatus.SPI_READY){
			return;
		}
			
			currentTransaction = null;
			// The ID is built from merchantId and the order number, as for sales.
			AshraitEMVTransaction transaction = new AshraitEMVTransaction(merchantId + orderNumber, VirtualReason.SwipeData);
			currentTransaction = transaction;
			if (isAsyncMode == true){
				// Shows at least two and at most four decimals: 12.5 becomes "12.50" and 3.14159
				// becomes "3.1416". Negative values use the same form after a minus sign.
				DecimalFormat df = new DecimalFormat ("####0.00##;-####0.00##");
				String[] msg = {program.getLiteral("Please Swipe Card"), program.getLiteral("$") + df.format(amount)};
				// The prompt is set up only in async mode; the DoTransaction path runs without
				// this swipe configuration.
				transaction.SetAsSwipeData((short)0, new ArrayList<String>(Arrays.asList(msg)), 60L);
				ashraitServiceHandle.StartTransaction(transaction);
				ashraitServiceHandle.PollTransaction(transaction);
				while(true){
					try{
						Thread.sleep(500);
					}catch(Exception ex){
						
					}
					// Intermediate states post nothing here, and the loop has no abort check.
					RetTransactionStatus trxStatus = ashraitServiceHandle.PollTransaction(transaction);
					if (trxStatus.status == TransactionStatus.Tran_NotCompleted){
					}else{
						if (trxStatus.status == TransactionStatus.Tran_Phase1Now){
						}else{
							if (trxStatus.status == TransactionStatus.Tran_Completed){
								String[] thankyouMsg = {program.getLiteral("Thank You")};
								ashraitServiceHandle.DisplayCustomerDisplay((short)0, new ArrayList<String>(Arrays.asList(thankyouMsg)));
								break;
							}
						}
					}
				}
			}else
				ashraitServiceHandle.DoTransaction(transaction);

			// Read before CloseTransaction, which ends the transaction in both modes.
			String swipe = transaction.GetSwipeData();

			ashraitServiceHandle.CloseTransaction(transaction);
			// Non-empty data is framed as "%;" + data + "?", so "1234=5678" becomes
			// "%;1234=5678?". Null or empty data leaves the program's stored swipe unchanged.
			if (swipe!= null && swipe.isEmpty() == false){
				if (swipe!= null && swipe.length() > 0){
					swipe += "?";
				}

				swipe = "%;" + swipe;

				program.setSwipe(swipe.getBytes());

			}
			currentTransaction = null;
	}

	/**
	 * Maps an SPI transaction result code to fixed text from the table below. Codes not listed
	 * give the localized "Unknown Code: " followed by the number.
	 */
	private String getResponseMessage(int code){
		String message = "";
		switch (code)
		{
			case -52: message = "\u05d0\u05d9\u05df \u05ea\u05d2\u05d5\u05d1\u05d4 \u05de\u05e9\u05d1\u05d0"; break;
			case -51: message = "\u05d8\u05e2\u05d5\u05ea \u05d1\u05e9\u05d3\u05d4"; break;
			case -50: message = "\u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05e4\u05ea\u05d5\u05d7 \u05d0\u05ea \u05de\u05e1\u05d3 \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd"; break;
			case -44: message = "\u05ea\u05d5\u05e7\u05e3 \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -43: message = "\u05d4\u05db\u05e0\u05e1\u05ea \u05e2\u05e8\u05da \u05d9\u05d3\u05e0\u05d9 \u05e9\u05d2\u05d5\u05d9"; break;
			case -42: message = "\u05d0\u05d9\u05df \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05e2\u05e1\u05e7\u05ea \u05de\u05d2\u05e2"; break;
			case -41: message = "\u05d0\u05d9\u05df \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05e2\u05e1\u05e7\u05d4 \u05dc\u05dc\u05d0 \u05de\u05d2\u05e2"; break;
			case -40: message = "\u05d0\u05d9\u05df \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05e2\u05e1\u05e7\u05d4 \u05de\u05d2\u05e0\u05d8\u05d9\u05ea"; break;
			case -39: message = "\u05ea\u05d0\u05e8\u05d9\u05da \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -37: message = "\u05d3\u05dc\u05e7 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -36: message = "\u05e7\u05d5\u05d3 \u05d4\u05d8\u05d1\u05d4 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -35: message = "\u05de\u05e1\u05e4\u05e8 \u05d4\u05d8\u05d1\u05d4 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -34: message = "\u05e1\u05db\u05d5\u05dd \u05d4\u05d8\u05d1\u05d4 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -33: message = "\u05e2\u05e8\u05da \u05e6\u05de\u05d5\u05d3 \u05dc\u05de\u05d3\u05d3 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -32: message = "\u05de\u05e1\u05e4\u05e8 \u05ea\u05e9\u05dc\u05d5\u05de\u05d9 \u05e7\u05e8\u05d3\u05d9\u05d8 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -31: message = "\u05de\u05e1\u05e4\u05e8 \u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05dc\u05d0 \u05ea\u05e7\u05d9"; break;
			case -30: message = "\u05e0\u05ea\u05d5\u05e0\u05d9 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05e0\u05d9\u05dd"; break;
			case -29: message = "\u05d8\u05d9\u05e4 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -28: message = "\u05e1\u05db\u05d5\u05dd \u05e7\u05d0\u05e9\u05d1\u05e7 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -27: message = "\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -26: message = "\u05e7\u05d5\u05d3 \u05de\u05d8\u05d1\u05e2 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -25: message = "\u05e1\u05db\u05d5\u05dd \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -11: message = "\u05ea\u05e7\u05dc\u05d4 \u05d1\u05e7\u05d5\u05e8\u05d0 \u05d4\u05db\u05e8\u05d8\u05d9\u05e1"; break;
			case -10: message = "\u05ea\u05e7\u05dc\u05ea \u05d4\u05e0\u05d3\u05dc"; break;
			case -9: message = "\u05e7\u05d5\u05e8\u05d0 \u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05db\u05df"; break;
			case -8: message = "\u05de\u05d6\u05d4\u05d4 \u05e7\u05d5\u05e8\u05d0 \u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case -7: message = "\u05de\u05e1\u05e4\u05e8 \u05d4\u05de\u05e1\u05d5\u05e3 \u05dc\u05dc\u05d0 \u05d4\u05ea\u05d7\u05dc\u05d4"; break;
			case -6: message = "\u05d0\u05d9\u05df \u05de\u05e1\u05e4\u05e8 \u05de\u05e1\u05d5\u05e3"; break;
			case -5: message = "\u05d0\u05d9\u05df \u05e7\u05e9\u05e8 \u05dc\u05e7\u05db\u05d7 \u05d0\u05d5 \u05db\u05e8\u05d8\u05d9\u05e1 \u05d7\u05db\u05dd"; break;
			case -4: message = "\u05dc\u05d0 \u05d9\u05db\u05d5\u05dc \u05dc\u05e4\u05ea\u05d5\u05d7 \u05d0\u05ea \u05de\u05e1\u05d3 \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd"; break;
			case -3: message = "\u05d0\u05d9\u05df \u05d6\u05db\u05e8\u05d5\u05df"; break;
			case -2: message = "\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8"; break;
			case -1: message = "\u05d4\u05de\u05e2\u05e8\u05db\u05ea \u05dc\u05d0 \u05de\u05d5\u05db\u05e0\u05d4"; break;
			case 0: message = "\u05d4\u05e2\u05e1\u05e7\u05d4 \u05d0\u05d5\u05e9\u05e8\u05d4"; break;
			case 1: message = "\u05d7\u05e1\u05d5\u05dd. \u05d4\u05d7\u05e8\u05dd \u05db\u05e8\u05d8\u05d9\u05e1"; break;
			case 2: message = "\u05d2\u05e0\u05d5\u05d1. \u05d4\u05d7\u05e8\u05dd \u05db\u05e8\u05d8\u05d9\u05e1"; break;
			case 3: message = "\u05d4\u05ea\u05e7\u05e9\u05e8 \u05dc\u05d7\u05d1\u05e8\u05ea \u05d4\u05d0\u05e9\u05e8\u05d0\u05d9"; break;
			case 4: message = "\u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05d0\u05d5\u05e9\u05e8\u05d4"; break;
			case 5: message = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05de\u05d6\u05d5\u05d9\u05e3. \u05d4\u05d7\u05e8\u05dd"; break;
			case 6: message = "\u05e9\u05dc\u05d5\u05e9 \u05e1\u05e4\u05e8\u05d5\u05ea \u05d0\u05d7\u05e8\u05d5\u05e0\u05d5\u05ea \u05e9\u05d2\u05d5\u05d9\u05d5\u05ea"; break;
			case 7: message = "\u05e7\u05d5\u05d3 \u05d0\u05d1\u05d8\u05d7\u05d4 \u05e9\u05d2\u05d5\u05d9"; break;
			case 8: message = "\u05e0\u05ea\u05d5\u05e0\u05d9 \u05db\u05ea\u05d5\u05d1\u05ea \u05e9\u05d2\u05d5\u05d9\u05d9\u05dd"; break;
			case 9: message = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05d0\u05d9\u05e0\u05d5 \u05d1\u05ea\u05d5\u05e7\u05e3"; break;
			case 10: message = "\u05d0\u05d9\u05e9\u05d5\u05e8 \u05d7\u05dc\u05e7\u05d9"; break;
			case 11: message = "\u05d7\u05d5\u05e1\u05e8 \u05e0\u05e7'/\u05db\u05d5\u05db\u05d1'/\u05de\u05d9\u05d9\u05dc'/\u05d0\u05d7\u05e8"; break;
			case 12: message = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4 \u05d1\u05de\u05e1\u05d5\u05e3"; break;
			case 13: message = "\u05d3\u05d7\u05d9\u05d9\u05d4. \u05e7\u05d5\u05d3 \u05d9\u05ea\u05e8\u05d4 \u05e9\u05d2\u05d5\u05d9"; break;
			case 14: message = "\u05d3\u05d7\u05d9\u05d9\u05d4. \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05e9\u05d5\u05d9\u05da \u05dc\u05e8\u05e9\u05ea"; break;
			case 15: message = "\u05d3\u05d7\u05d9\u05d9\u05d4. \u05e0\u05ea\u05e7 \u05d1\u05ea\u05e7\u05e9\u05d5\u05e8\u05ea"; break;
			case 16: message = "\u05d3\u05d7\u05d9\u05d9\u05d4. \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05de\u05d8\u05d1\u05e2"; break;
			case 17: message = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05d1\u05e2\u05e1\u05e7\u05d4"; break;
			case 26: message = "\u05d3\u05d7\u05d4 \u05e2\u05e1\u05e7\u05d4: ID \u05e9\u05d2\u05d5\u05d9"; break;
			case 29: message = "\u05d0\u05d9\u05df \u05de\u05e6\u05d1 \u05d4\u05db\u05e0\u05e1\u05ea \u05db\u05e8\u05d8\u05d9\u05e1"; break;
			case 30: message = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05e4\u05d9\u05e2 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 90"; break;
			case 31: message = "\u05d0\u05d9\u05df \u05de\u05e0\u05e4\u05d9\u05e7 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8"; break;
			case 32: message = "\u05d0\u05d9\u05df \u05de\u05d5\u05ea\u05d2 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8"; break;
			case 33: message = "\u05d0\u05d9\u05df \u05e1\u05d8 \u05e4\u05e8\u05de\u05d8\u05e8\u05d9\u05dd \u05de\u05e0\u05e4\u05d9\u05e7 \u05de\u05d5\u05ea\u05d2"; break;
			case 34: message = "\u05d0\u05d9\u05df \u05de\u05d5\u05ea\u05d2 \u05ea\u05d9\u05d9\u05e8 \u05d1\u05e4\u05e8\u05de\u05d8\u05e8\u05d9\u05dd"; break;
			case 35: message = "\u05e1\u05d5\u05dc\u05e7 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd"; break;
			case 36: message = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05d1\u05ea\u05d5\u05e7\u05e3 \u05d0\u05d9\u05df \u05ea\u05e7\u05e9\u05d5\u05e8\u05ea"; break;
			case 37: message = "\u05e7\u05d5\u05e0\u05e4\u05dc\u05d9\u05e7\u05d8 \u05de\u05d5\u05ea\u05d2 DCODE"; break;
			case 38: message = "\u05d3\u05d7\u05d9\u05d9\u05d4 587 SVC"; break;
			case 39: message = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05d3\u05d7\u05d4 \u05d0\u05ea \u05e1\u05d5\u05d2\u05d9 \u05d4\u05d0\u05e9\u05e8\u05d0\u05d9"; break;
			case 40: message = "\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8"; break;
			case 41: message = "\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8"; break;
			case 42: message = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05d3\u05d7\u05d4 \u05d0\u05ea \u05e1\u05d5\u05d2 \u05d4\u05e2\u05e1\u05e7\u05d4"; break;
			case 43: message = "\u05e1\u05d5\u05d2 \u05de\u05d8\u05d1\u05e2 \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8"; break;
			case 44: message = "\u05e2\u05e8\u05d5\u05e5 2 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case 45: message = "\u05de\u05e1\u05e4\u05e8 \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case 46: message = "\u05e2\u05e1\u05e7\u05d4 \u05de\u05d2\u05e0\u05d8\u05d9\u05ea \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8\u05ea"; break;
			case 47: message = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 90"; break;
			case 48: message = "\u05d4\u05de\u05e0\u05e4\u05d9\u05e7 \u05dc\u05d0 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 93"; break;
			case 49: message = "\u05d4\u05de\u05ea\u05d5\u05d2 \u05dc\u05d0 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 92"; break;
			case 50: message = "\u05d0\u05d9\u05df \u05e0\u05ea\u05d5\u05e0\u05d9 \u05e1\u05d5\u05dc\u05e7"; break;
			case 51: message = "\u05d4\u05e1\u05d5\u05dc\u05e7 \u05dc\u05d0 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 91"; break;
			case 52: message = "\u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d2\u05e9\u05ea \u05dc\u05e7\u05d5\u05d1\u05e5 \u05d7\u05e1\u05d5\u05de\u05d9\u05dd"; break;
			case 53: message = "\u05db\u05e0\u05d9\u05e1\u05d4 \u05e9\u05d2\u05d5\u05d9\u05d4 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 90"; break;
			case 54: message = "\u05d3\u05d7\u05d9\u05d9\u05d4 \u05ea\u05e9\u05d5\u05d1\u05ea DCODE"; break;
			case 55: message = "\u05d3\u05d7\u05d9\u05d9\u05d4 \u05e7\u05d5\u05d3 \u05e9\u05d9\u05e8\u05d5\u05ea 587"; break;
			case 56: message = "\u05d3\u05d7\u05d9\u05d9\u05d4 \u05e7\u05d5\u05d3 \u05e9\u05d9\u05e8\u05d5\u05ea"; break;
			case 57: message = "\u05d3\u05d7\u05d9\u05d9\u05d4 \u05e7\u05d5\u05d1\u05e5 \u05ea\u05e7\u05e4\u05d9\u05dd"; break;
			case 58: message = "\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df \u05dc\u05db\u05e8\u05d8\u05d9\u05e1"; break;
			case 59: message = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05d3\u05dc\u05e7 \u05d1\u05e2\u05e1\u05e7\u05d4 \u05e9\u05d0\u05d9\u05e0\u05d4 \u05d3\u05dc\u05e7"; break;
			case 60: message = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d0\u05d9\u05e9\u05d5\u05e8 \u05dc\u05dc\u05d0 \u05e2\u05e1\u05e7\u05d4"; break;
			case 61: message = "\u05de\u05d5\u05e2\u05d3\u05d5\u05e0\u05d9\u05dd \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8"; break;
			case 62: message = "\u05e7\u05d5\u05e0\u05e4\u05dc\u05d9\u05e7\u05d8 \u05d1\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7\u05d4 \u05de\u05db\u05e9\u05d9\u05e8 \u05d3\u05dc\u05e7"; break;
			case 65: message = "\u05e0\u05e1\u05d4 \u05dc\u05d4\u05db\u05e0\u05d9\u05e1 \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05e7\u05d5\u05e8\u05d0 \u05d4\u05d7\u05db\u05dd"; break;
			case 70: message = "\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8"; break;
			case 71: message = "\u05d4\u05de\u05e0\u05e4\u05d9\u05e7 \u05dc\u05d0 \u05d0\u05d9\u05e9\u05e8 \u05e1.\u05e2\u05e1\u05e7\u05d4"; break;
			case 79: message = "\u05e1\u05db\u05d5\u05dd \u05d1\u05e2\u05e1\u05e7\u05d0\u05d5\u05ea \u05dc\u05dc\u05d0 \u05de\u05d2\u05e2 \u05d7\u05d5\u05e8\u05d2"; break;
			case 80: message = "\u05e7\u05d5\u05d3 \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4 \u05d1\u05db\u05e8\u05d8\u05d9\u05e1"; break;
			case 85: message = "\u05e7\u05d5\u05d3 \u05e2\u05e1\u05e7\u05d4 \u05de\u05d8\u05d1\u05e2 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4"; break;
			case 90: message = "\u05d0\u05d9\u05df \u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05de\u05d5\u05e8\u05e9\u05d4"; break;
			case 91: message = "\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05e8\u05d2\u05d9\u05dc \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4"; break;
			case 92: message = "\u05e2\u05d3\u05d9\u05e3 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4"; break;
			case 93: message = "\u05d7\u05d9\u05d5\u05d1 \u05de\u05d9\u05d9\u05d3\u05d9 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4"; break;
			case 96: message = "\u05e2\u05e1\u05e7\u05ea \u05e7\u05e8\u05d3\u05d9\u05d8 \u05d0\u05d9\u05e0\u05d4 \u05de\u05d5\u05e8\u05e9\u05d9\u05ea"; break;
			case 98: message = "\u05e2\u05e1\u05e7\u05ea \u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05d0\u05d9\u05e0\u05d4 \u05de\u05d5\u05e8\u05e9\u05d9\u05ea"; break;
			case 100: message = "\u05e7\u05d5\u05e0\u05e4\u05dc\u05d9\u05e7\u05d8 \u05d1\u05de\u05e1\u05e4\u05e8 \u05e8\u05db\u05d1"; break;
			case 101: message = "\u05de\u05d5\u05e2\u05d3\u05d5\u05df \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd \u05d1\u05de\u05e1\u05d3 \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd"; break;
			case 110: message = "\u05de\u05e1\u05e4\u05e8 \u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05de\u05d7\u05d5\u05e5 \u05dc\u05d8\u05d5\u05d5\u05d7"; break;
			case 111: message = "\u05de\u05d9\u05e0\u05d9\u05de\u05d5\u05dd \u05dc\u05ea\u05e9\u05dc\u05d5\u05dd \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case 120: message = "\u05d8\u05d9\u05d9\u05dd \u05d0\u05d0\u05d5\u05d8"; break;
			case 121: message = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05d7\u05db\u05dd \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8 \u05d1\u05de\u05d2\u05e0\u05d8\u05d9\u05ea"; break;
			case 122: message = "\u05e8\u05e9\u05d9\u05de\u05ea \u05de\u05d5\u05e2\u05de\u05d3\u05d9\u05dd \u05e8\u05d9\u05e7\u05d4"; break;
			case 123: message = "\u05e9\u05d2\u05d9\u05d0\u05ea \u05e9\u05d1\u05d1"; break;
			case 124: message = "\u05e2\u05e1\u05e7\u05d4 \u05d8\u05dc\u05e4\u05d5\u05e0\u05d9\u05ea \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8\u05ea"; break;
			case 125: message = "\u05de\u05e1\u05e4\u05e8 \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05d7\u05d5\u05e7\u05d9"; break;
			case 126: message = "\u05d4\u05de\u05e9\u05ea\u05de\u05e9 \u05d1\u05d9\u05d8\u05dc \u05d0\u05ea \u05d4\u05e4\u05e2\u05d5\u05dc\u05d4"; break;
			case 130: message = "\u05e7\u05d5\u05d3 \u05e9\u05d2\u05d9\u05d0\u05d4 130"; break;
			case 131: message = "\u05e7\u05d5\u05d3 \u05e9\u05d2\u05d9\u05d0\u05d4 131"; break;
			case 132: message = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d4\u05d8\u05d1\u05d4"; break;
			case 149: message = "\u05e9\u05e2\u05e8 \u05d4\u05d3\u05d5\u05dc\u05e8 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd"; break;
			case 150: message = "\u05d0\u05d9\u05df \u05ea\u05e7\u05e8\u05d4"; break;
			case 160: message = "\u05de\u05e1\u05e4\u05e8 \u05d0\u05d9\u05e9\u05d5\u05e8 \u05d9\u05d3\u05e0\u05d9 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case 161: message = "\u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e0\u05e4\u05d5\u05e8\u05de\u05d8\u05d9\u05d1\u05d9\u05ea \u05d7\u05e1\u05d5\u05de\u05d4"; break;
			case 162: message = "\u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e0\u05e4\u05d5\u05e8\u05de\u05d8\u05d9\u05d1\u05d9\u05ea"; break;
			case 200: message = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05d3\u05d7\u05d4"; break;
			case 250: message = "\u05d0\u05d9\u05df \u05d4\u05d7\u05dc\u05d8\u05ea \u05db\u05e8\u05d8\u05d9\u05e1"; break;
			case 251: message = "\u05d0\u05d9\u05df \u05d4\u05d7\u05dc\u05d8\u05ea \u05db\u05e8\u05d8\u05d9\u05e1 \u05e7\u05d5\u05e0\u05d8\u05e7\u05d8"; break;
			case 300: message = "\u05d0\u05d9\u05df \u05de\u05e1\u05e4\u05e8 \u05e8\u05db\u05d1"; break;
			case 301: message = "\u05de\u05e1\u05e4\u05e8 \u05e8\u05db\u05d1 \u05e9\u05d2\u05d5\u05d9"; break;
			case 302: message = "\u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8 \u05dc\u05ea\u05d3\u05dc\u05d5\u05e7"; break;
			case 303: message = "\u05e1\u05e4\u05d9\u05d3\u05d5\u05de\u05d8\u05e8 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df"; break;
			case 400: message = "\u05d7\u05d9\u05d9\u05d1 \u05dc\u05e2\u05dc\u05d5\u05ea \u05dc\u05d0\u05d9\u05e9\u05d5\u05e8"; break;
			case 450: message = "\u05d3\u05d7\u05d9\u05d9\u05d4 \u05d1\u05e2\u05e7\u05d1\u05d5\u05ea \u05e2\u05dc\u05d9\u05d4 \u05dc\u05d0\u05d9\u05e9\u05d5\u05e8"; break;
			case 458: message = "\u05d4\u05ea\u05e7\u05e9\u05e8 \u05dc\u05d7\u05d1\u05e8\u05ea \u05d0\u05e9\u05e8\u05d0\u05d9 \u05dc\u05d0 \u05de\u05d0\u05d5\u05e9\u05e8"; break;
			case 901: message = "\u05d7\u05e1\u05e8\u05d9\u05dd \u05e4\u05e8\u05d8\u05d9 \u05db\u05ea\u05d5\u05d1\u05ea"; break;
			case 902: message = "\u05d9\u05e9 \u05dc\u05d1\u05e6\u05e2 \u05d0\u05d9\u05e9\u05d5\u05e8 \u05d8\u05dc\u05e4\u05d5\u05e0\u05d9"; break;
			case 909: message = "\u05d7\u05e1\u05e8\u05d9\u05dd \u05e4\u05e8\u05d8\u05d9\u05dd \u05dc\u05d0 \u05d9\u05d3\u05d5\u05e2\u05d9\u05dd"; break;
			case 995: message = "\u05de\u05d6\u05d4\u05d4 \u05e2\u05e1\u05e7\u05d4 \u05d7\u05d9\u05e6\u05d5\u05e0\u05d9 \u05e7\u05d9\u05d9\u05dd \u05d1\u05de\u05e2\u05e8\u05db\u05ea"; break;
			case 996: message = "\u05ea\u05e7\u05dc\u05ea \u05e0\u05ea\u05d5\u05e0\u05d9 \u05de\u05d6\u05d4\u05d4 \u05e2\u05e1\u05e7\u05d4"; break;
			case 997: message = "\u05e2\u05e1\u05e7\u05d4 \u05db\u05d1\u05e8 \u05d4\u05ea\u05d1\u05e6\u05e2\u05d4"; break;
			case 998: message = "\u05d1\u05d9\u05d8\u05d5\u05dc \u05e2\u05dc \u05d9\u05d3\u05d9 \u05de\u05e9\u05ea\u05de\u05e9"; break;
			case 999: message = "\u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05d0\u05d5\u05ea\u05d7\u05dc\u05d4"; break;
			case -999: message = "\u05e2\u05e1\u05e7\u05d4 \u05d1\u05ea\u05d4\u05dc\u05d9\u05da"; break;
			default:
				message = program.getLiteral("Unknown Code: ") + code;
		}

		return message;
	}

	/**
	 * Runs a Z end-of-day report when the service is ready or ready online. It then posts message
	 * 28, prints the printable report and saves it. When the printable string fails, only 28 is
	 * posted; when the service is not ready, nothing is posted here.
	 */
	public void processEndOfDay(){

		SPIDroid context = SPIDroid.getInstance();
		try {
			context.IsReady();
		} catch (Exception e) {
		}
		ashraitServiceHandle.GetServiceStatus();

		if (ashraitServiceHandle != null && (ashraitServiceHandle.GetServiceStatus() == SPIStatus.SPI_READY || ashraitServiceHandle.GetServiceStatus() == SPIStatus.SPI_READY_ONLINE)){
			Report report = new Report(ReportType.Z);
			ashraitServiceHandle.EndOfDay(report);
			RetReportPrintableString ret = report.GetPrintableString();
			if (ret.ret == SPIRet.SPI_SUCCESS){
				String reportString = ret.printableString;
				program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
				program.printPAXEMVEndofDayReport(reportString);
				program.saveEODReport(reportString);
			}else
				program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
		}
	}

	/**
	 * Starts initialization on a worker thread. doSetup true erases the terminal database and
	 * establishes the retailer through setupTerminal.
	 */
	public void initializeTerminal(boolean doSetup){
		StartInitializationThread startInitThread = new StartInitializationThread(this, doSetup);
		startInitThread.start();
	}

	/**
	 * Runs the end-of-day report on a worker thread after its fixed 10-second delay.
	 */
	public void performEndofDay(){
		
		EndOfDayReportThread eodThread = new EndOfDayReportThread(this);
		eodThread.start();
	}
	
	/**
	 * Makes the dialog window full-screen immersive and hides navigation. It then clears
	 * FLAG_NOT_FOCUSABLE, which the callers set just before show, so the dialog accepts input
	 * again.
	 */
	private void hideAlertDialogNavigation(){
		alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	
	/**
	 * Restores immersive mode on the activity window once the PIN dialog has closed.
	 */
	private void hideActivityNavigation(){
		program.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Shows the terminal's prompt lines under the currentMerchantId header with Cancel visible. It
	 * keeps eventInterface for the Cancel buttons and stops any pending auto-close timer, so the
	 * prompt stays up until replaced or cancelled.
	 */
	public void displayPrompt(ArrayList<String> prompt, ArrayList<UIButton> buttons, IUIEvent eventInterface)	{
		this.eventInterface = eventInterface;
		String message = this.currentMerchantId + "\r\n";
		for (String p : prompt){
			message += p + "\r\n";
		}
		
		// createASeriesDialog builds the dialog only on handheld devices; elsewhere alertDialog
		// stays null.
		createASeriesDialog();
		alertDialog.setMessage(message);
		// The dialog is shown while not focusable, so the window appears without taking focus.
		// hideAlertDialogNavigation then applies the immersive flags and restores focusability.
		if (alertDialog.isShowing() == false){
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			alertDialog.show();
		}
		hideAlertDialogNavigation();
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		if (alertTimer != null){
			alertTimer.cancel();
			alertTimer = null;
		}

	}

	/**
	 * Shows message lines with Cancel hidden and closes the dialog 3 seconds later, posting
	 * message 28 at that point. Ticks every second do nothing. A new message cancels the old
	 * timer, so the 3-second wait restarts from the latest message.
	 */
	public void displayMessage(ArrayList<String> prompt){
		String message = this.currentMerchantId + "\r\n";
		for (String p : prompt){
			message += p + "\r\n";
		}
		createASeriesDialog();
		alertDialog.setMessage(message);
		if (alertDialog.isShowing() == false){
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			alertDialog.show();
		}
		hideAlertDialogNavigation();

		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
		if (alertTimer != null){
			alertTimer.cancel();
		}
		alertTimer = new CountDownTimer(3000, 1000){
					@Override
					public void onTick(long millisUntilFinished) {
					}
	
					@Override
					public void onFinish() {
						alertDialog.cancel();
						program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
					}
				  };
		alertTimer.start();

	}
	/**
	 * Resets the masked PIN text and shows the entry prompt with Cancel hidden. It also stops any
	 * auto-close timer so the PIN dialog is not closed by a pending message timer.
	 */
	public void startPINEntry(int attempt){
		 pinStr = "";
		 createASeriesDialog();
		 alertDialog.setMessage(""+"הקש קוד סודי :" + "\n" + pinStr);
		if (alertDialog.isShowing() == false){
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			alertDialog.show();
		}
		hideAlertDialogNavigation();
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
		if (alertTimer != null){
			alertTimer.cancel();
			alertTimer = null;
		}
	}

	/**
	 * Updates the masked PIN: DIGIT adds '*', CLEAR removes the last one, and FAIL empties it, so
	 * three digits then CLEAR show "**". OK and CANCEL close the dialog and restore the activity's
	 * immersive mode. startPINEntry must run first, since CLEAR and DIGIT read pinStr.
	 */
	public void progressPINEntry(PINEvent pinEvent, int attempt){
		createASeriesDialog();
		switch (pinEvent)
		{
			case CLEAR:
			if (pinStr.length() > 0)
			pinStr = pinStr.substring(0, pinStr.length() - 1);
			alertDialog.setMessage(program.getLiteral("Enter PIN:") + "\n" + pinStr);
			break;
			case FAIL:
			pinStr = "";
			alertDialog.setMessage(program.getLiteral("Wrong PIN, Enter PIN:") + "\n" + pinStr);
			break;
			case OK:
			alertDialog.setMessage(program.getLiteral("PIN OK"));
			alertDialog.cancel();
			hideActivityNavigation();
			break;
			case CANCEL:
			alertDialog.setMessage(program.getLiteral("PIN Canceled"));
			alertDialog.cancel();
			hideActivityNavigation();
			break;
			case DIGIT:
			pinStr += "*";
			alertDialog.setMessage(program.getLiteral("Enter PIN:") + "\n" + pinStr);
			break;
		}
	}

	//Card application selection menu
	public void displayApplicationSelectMenu(ArrayList<String> applicationList, IMenuSelectionEvent menuEvent)
	{
		// The shared prompt dialog is closed so the selection list is the only dialog on screen.
		createASeriesDialog();
		alertDialog.cancel();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
          	  // Cancel reports through the callback of the last displayPrompt, not through
          	  // menuEvent.
          	  if (eventInterface != null){
          		  eventInterface.onUserAction(UIButton.CANCEL);
          	  }
            }
        });
        
        // This dialog is built only to supply a themed context for the adapter. builder.show below
        // creates and shows a separate dialog that holds the list.
        AlertDialog dialog = builder.create();
		
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(dialog.getContext(), android.R.layout.select_dialog_singlechoice);
        for (String s : applicationList)
        	arrayAdapter.add(s);
 	
		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int which)
			{
				// The index is the chosen entry's position in applicationList, reported back to
				// SPI.
				menuEvent.onSelection(which);
			}
		});
		
		builder.show();
	}
	/**
	 * No cancel request is sent here; the method body is empty.
	 */
	public void cancelCardSwipeRequest()
	{
	}
	 /**
	  * Returns true without consulting the terminal. Retailer checks happen in initializeService
	  * and validateMerchantId.
	  */
	 public boolean isEstablished(){
    	return true;
    }
	
}
