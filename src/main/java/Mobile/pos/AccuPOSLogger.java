/*
 * Appends version- and time-stamped messages to a rotating log file on external storage through
 * java.util.logging. getInstance builds one shared instance. Its constructor creates the folder,
 * attaches a file handler whose formatter writes each message as is, and logs a startup entry.
 * setNoLog turns log off for the rest of the instance's life, and startLogCatLogging separately
 * copies logcat output into the same folder.
 */
package mobile.pos;

import Mobile.Android.AccuPOSCore;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/*
 * Saves a log file 
 * 
 */

public class AccuPOSLogger 
{
	private Logger logger;
	private static AccuPOSLogger thisInstance;
	private static AccuPOSCore core;
	private static String version = "";
	boolean noLog = false;
	
	public AccuPOSLogger(AccuPOSCore program)
	{
		try 
		{
			FileHandler fh;
			core = program;
			AccuPOSLogger.version = core.getVersion();
			String fileDirectory = Environment.getExternalStorageDirectory()  + File.separator  + "AccuPOS" + File.separator + "AccuPOSLogs";  // directory
			fileDirectory = fileDirectory + File.separator + "accuPOSLog.xml";
			File f = new File(fileDirectory);
			File p = f.getParentFile();
			if(!p.exists()) {
				p.mkdirs();
			}
			// Keeps up to 1 MB per file across 5 files and appends to existing ones; because the
			// name has no %g, the generation number goes after a dot, as in accuPOSLog.xml.0.
			fh = new FileHandler(fileDirectory, 1024*1024, 5, true);
			fh.setFormatter(new AuditTrailFormatter());
			logger = Logger.getLogger("accuPOSLog");
			logger.addHandler(fh);
			log(program.getActivity().getTitle()+"\n" + program.getMemoryConfiguration() +"\n" + "startup of logger");
		} 
		catch (IOException e1) 
		{
		}	        
	}
	
	public static AccuPOSLogger getInstance(AccuPOSCore program)
	{
		if(AccuPOSLogger.thisInstance == null)
		{
			AccuPOSLogger.thisInstance = new AccuPOSLogger(program);		
		}
		return AccuPOSLogger.thisInstance;
	}	

	public void startLogCatLogging()
	{
		String fileDirectory = Environment.getExternalStorageDirectory()  + File.separator  + "AccuPOS" + File.separator + "AccuPOSLogs";  // directory
		File directory = new File(fileDirectory);
		File myLogFile = new File(directory, "log_" + System.currentTimeMillis() + ".log");
		try 
		{
			// Clearing the buffer first keeps older logcat output out of the new file; the second
			// process then keeps writing to it on its own.
			Runtime.getRuntime().exec("logcat -c");
			Runtime.getRuntime().exec("logcat -f " + myLogFile);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}

	public void setNoLog()
	{
		noLog = true;
	}

	public void log(String text)
	{
		if(noLog) return;
	    Date date = new Date();  // get the current date
		
		text = "\nVersion - " + version +"\n" + date.toString() + "\n" + text + "\n";
		logger.info(text);
	}
}
