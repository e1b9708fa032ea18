/*
 * Formats each log record as its bare message, adding no timestamp, level or newline.
 */
package mobile.pos;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class AuditTrailFormatter extends Formatter
{
	@Override
	public String format(LogRecord record)
	{
		return record.getMessage();
	}	

}
