/*
 * Records one change to a field of some object: the object type and id, who made the change, when,
 * and the old and new values. It converts this record to and from a DataChange XML element. The
 * time travels as a long count of milliseconds. The constructor wraps DateChanged in a Timestamp,
 * and toXml writes it back with getTime.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.sql.Timestamp;

public class DataChange 
{
	public String objectType = "";
	public Timestamp dateChanged = null;
	public String changedBy = "";
	public String fieldChanged = "";
	public String changedFrom = "";
	public String changedTo = "";
	public String objectId = "";
	
	/**
	 * Leaves dateChanged null, so it must be set before toXml is called, because toXml calls
	 * getTime on it.
	 */
	public DataChange() {}
	
	public DataChange(String xml)
	{
		this.objectType = Utility.getElement("ObjectType", xml);
		// The element is read as a long and wrapped directly. A value of 0 becomes the Timestamp
		// at the start of the epoch, and toXml would write 0 again.
		this.dateChanged = new Timestamp(Utility.getLongElement("DateChanged", xml));
		this.changedBy = Utility.getElement("ChangedBy", xml);
		this.fieldChanged = Utility.getElement("FieldChanged", xml);
		this.changedFrom = Utility.getElement("ChangedFrom", xml);
		this.changedTo = Utility.getElement("ChangedTo", xml);
		this.objectId = Utility.getElement("ObjectId", xml);	
	}
	
	public String toXml()
	{
		return new StringBuffer("<DataChange>")
		.append("<ObjectType>"+objectType+"</ObjectType>")
		.append("<DateChanged>"+dateChanged.getTime()+"</DateChanged>")
		.append("<ChangedBy>"+changedBy+"</ChangedBy>")
		.append("<FieldChanged>"+fieldChanged+"</FieldChanged>")
		.append("<ChangedFrom>"+changedFrom+"</ChangedFrom>")
		.append("<ChangedTo>"+changedTo+"</ChangedTo>")
		.append("<ObjectId>"+objectId+"</ObjectId>")
		.append("</DataChange>")
		.toString();
	}	
}
