/*
 * Describes when a master item's flex group applies, using a start and end Timestamp, a from and
 * thru minute count, and one flag per weekday. It converts this to and from a FlexGroup XML
 * element. The dates travel as long millisecond counts, which the constructor wraps in Timestamps
 * and toXml recovers with getTime. The no-argument constructor leaves both dates null, so both
 * must be set before toXml is called.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.sql.Timestamp;

public class FlexGroup 
{
	public String masterItemId = "";
	public Timestamp startDate = null;
	public Timestamp endDate = null;
	public int fromMinutes = 0;
	public int thruMinutes = 0;
	public boolean sunday = false;
	public boolean monday = false;
	public boolean tuesday = false;
	public boolean wednesday = false;
	public boolean thursday = false;
	public boolean friday = false;
	public boolean saturday = false;
	
	public FlexGroup() {}
	
	public FlexGroup(String xml)
	{
		this.masterItemId = Utility.getElement("MasterItemId", xml);
		// Start and End are read as longs. For example, a value of 86400000 becomes a Timestamp
		// one day after the epoch and is written back unchanged as 86400000.
		long start = Utility.getLongElement("Start", xml);
		this.startDate = new Timestamp(start);
		long end = Utility.getLongElement("End", xml);
		this.endDate = new Timestamp(end);
		this.fromMinutes = Utility.getIntElement("FromMinutes", xml);
		this.thruMinutes = Utility.getIntElement("ThruMinutes", xml);
		// Each weekday is a separate boolean element, from Sunday to Saturday, and each is read on
		// its own.
		this.sunday = Utility.getBooleanElement("Sunday", xml);
		this.monday = Utility.getBooleanElement("Monday", xml);
		this.tuesday = Utility.getBooleanElement("Tuesday", xml);
		this.wednesday = Utility.getBooleanElement("Wednesday", xml);
		this.thursday = Utility.getBooleanElement("Thursday", xml);
		this.friday = Utility.getBooleanElement("Friday", xml);
		this.saturday = Utility.getBooleanElement("Saturday", xml);
	}
	
	public String toXml() {
		return new StringBuffer("<FlexGroup>")
		.append("<MasterItemId>"+masterItemId+"</MasterItemId>")
		.append("<Start>"+startDate.getTime()+"</Start>")
		.append("<End>"+endDate.getTime()+"</End>")
		.append("<FromMinutes>"+fromMinutes+"</FromMinutes>")
		.append("<ThruMinutes>"+thruMinutes+"</ThruMinutes>")
		.append("<Sunday>"+sunday+"</Sunday>")
		.append("<Monday>"+monday+"</Monday>")
		.append("<Tuesday>"+tuesday+"</Tuesday>")
		.append("<Wednesday>"+wednesday+"</Wednesday>")
		.append("<Thursday>"+thursday+"</Thursday>")
		.append("<Friday>"+friday+"</Friday>")
		.append("<Saturday>"+saturday+"</Saturday>")
		.append("</FlexGroup>")
		.toString();
	}
}
