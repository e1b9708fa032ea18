/*
 * Routes log messages to a listener set through setLogger, or to the Android log when none is set.
 * Each message is tagged with a module name picked from an integer module code.
 */
package il.co.elvevia.spi;

import android.util.Log;

public class ModuLogger {

	private static final int ASHRAIT_CODE	= 0;
	private static final int SPI_CODE		= 1;
	private static final int MP3_CODE		= 2;

	private static final String ASHRAIT_TAG = "ASH";
	private static final String SPI_TAG		= "SPI";
	private static final String MP3_TAG		= "MP3";

	/**
	 * Receives the tag, the Android priority level and the message, plus the throwable in the
	 * second form.
	 */
	public interface LoggerListener {
		void log(String moduleTag, int level, String message);
		void log(String moduleTag, int level, String message, final Throwable ex);
	}
	private static LoggerListener logger;

	/**
	 * Set up alternate logger; when none is set, messages go to the Android log
	 */
	public static void setLogger(final LoggerListener logger)
	{
		ModuLogger.logger = logger;
	}

	static LoggerListener getLogger()
	{
		return logger;
	}

	public static void writeLog(int module, int level, String message)
	{
		String tag;
		switch (module) {
			case MP3_CODE:		tag = MP3_TAG;		break;
			case SPI_CODE:		tag = SPI_TAG;		break;
			case ASHRAIT_CODE:	tag = ASHRAIT_TAG;	break;
			default:			tag = "MOD";		break;
		}
		// Read once into a local, so the null check and the call use the same listener even if
		// setLogger runs in between.
		LoggerListener logger = ModuLogger.logger;
		if (logger == null)
			Log.println(level, tag, message);
		else
			logger.log(tag, level, message);
	}

	/**
	 * With no listener set, only the message reaches the Android log; the throwable is passed on
	 * only to a listener.
	 */
	public static void writeLog(int module, int level, String message, Throwable ex)
	{
		String tag;
		switch (module) {
			case MP3_CODE:		tag = MP3_TAG;		break;
			case SPI_CODE:		tag = SPI_TAG;		break;
			case ASHRAIT_CODE:	tag = ASHRAIT_TAG;	break;
			default:			tag = "MOD";		break;
		}

		LoggerListener logger = ModuLogger.logger;
		if (logger == null)
			Log.println(level, tag, message);
		else
			logger.log(tag, level, message, ex);
	}
}
