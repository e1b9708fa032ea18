/*
 * A separate singleton channel that appends version- and time-stamped messages to its own rotating
 * file, accuPOSMemoryLog.xml, in the external-storage log folder. It uses its own named logger and
 * handler, so its entries stay out of the main log file.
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

public class AccuPOSMemoryLogger 
{
	private Logger logger;
	private static AccuPOSMemoryLogger thisInstance;
	private static AccuPOSCore core;
	private static String version = "";
	boolean noLog = false;
	
	public AccuPOSMemoryLogger(AccuPOSCore program)
	{
		try 
		{
			FileHandler fh;
			core = program;
			AccuPOSMemoryLogger.version = core.getVersion();
			String fileDirectory = Environment.getExternalStorageDirectory()  + File.separator  + "AccuPOS" + File.separator + "AccuPOSLogs";  // directory
			fileDirectory = fileDirectory + File.separator + "accuPOSMemoryLog.xml";
			File f = new File(fileDirectory);
			File p = f.getParentFile();
			// mkdirs creates the whole AccuPOS/AccuPOSLogs path if it is missing; otherwise the
			// FileHandler would throw and the silent catch would leave logger unset.
			if(!p.exists()) {
				p.mkdirs();
			}
			fh = new FileHandler(fileDirectory, 1024*1024, 5, true);
			fh.setFormatter(new AuditTrailFormatter());
			logger = Logger.getLogger("accuPOSMemoryLog");
			logger.addHandler(fh);
			log(program.getActivity().getTitle()+"\n" + program.getMemoryConfiguration() +"\n" + "startup of logger");
		} 
		catch (IOException e1) 
		{
		}	        
	}
	
	public static AccuPOSMemoryLogger getInstance(AccuPOSCore program)
	{
		if(AccuPOSMemoryLogger.thisInstance == null)
		{
			AccuPOSMemoryLogger.thisInstance = new AccuPOSMemoryLogger(program);		
		}
		return AccuPOSMemoryLogger.thisInstance;
	}	

	public void log(String text)
	{
		if(noLog) return;
	    Date date = new Date();  // get the current date
	    // Version and date share the first line here, as in "Version - <version> - <date>", and
	    // the text follows on its own line.
	    text = "\nVersion - " + version + " - " + date.toString() + "\n" + text + "\n";
		logger.info(text);
	}
}
