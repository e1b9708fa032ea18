/*
 * Converts one table's order count, fire and print counts, user, order time and total to and from
 * an <OrderCount> element, with equality decided by table name alone.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.sql.Timestamp;
import java.text.DecimalFormat;

//
//	Holds a per-table summary of orders: the number of orders and the table total.
//

public class OrderCounts 
{
	public String user = null;
	public String table = null;
	public int count = 0;
	public Timestamp orderTime = null;
	public double tableTotal = 0.00;
	public int fireCount = 0;
	public int printCount = 0;
	
	//
	//	constructor
	//
	
	public OrderCounts()
	{
		user = null;
		table = null;
		count = 0;
		orderTime = null;
		tableTotal = 0;
		fireCount = 0;
		printCount = 0;
	}
    //
    // constructor
    //
    public OrderCounts(String xml, boolean fromXml)
    {
        if (fromXml)
        {
	        this.user = Utility.getElement("User", xml);
	        this.table = Utility.getElement("Table", xml);
	        this.count = Utility.getIntElement("Count", xml);
	        this.tableTotal = Utility.getDoubleElement("TableTotal", xml);
            
	        long dateVal = Utility.getLongElement("OrderTime", xml);
	        // A missing or non-positive OrderTime leaves orderTime null.
	        if (dateVal > 0)
	        	this.orderTime = new Timestamp(dateVal);
	        
			this.fireCount = Utility.getIntElement("FireCount", xml);
			this.printCount = Utility.getIntElement("PrintCount", xml);
        
        }
    }

    
    
    public boolean equals(Object compare)
    {
		if (compare == null)
			return false;
            
        if (!(this.getClass() == compare.getClass()))
            return false;
        
        OrderCounts sn = (OrderCounts)compare;

       
        // Compares tables ignoring case, so counts for "T1" and "t1" are equal whatever their
        // numbers.
        return (this.table.compareToIgnoreCase(sn.table) == 0);
    }
    
    
    
    //
    // toXml
    //

    public String toXml()
    {
    	// Writes two to four decimal places, so 12.5 becomes 12.50 and 3.14159 becomes 3.1416.
    	DecimalFormat df = new DecimalFormat("####0.00##;-####0.00##");
		StringBuilder sb = new StringBuilder("<OrderCount>");
		sb.append("<Table>" + this.table + "</Table>");
		sb.append("<Count>" + this.count + "</Count>");
		sb.append("<FireCount>" + this.fireCount + "</FireCount>");
		sb.append("<PrintCount>" + this.printCount + "</PrintCount>");
		sb.append("<User>" + this.user + "</User>");
		// A null time is written as 0, which the XML constructor turns back into null.
		if (this.orderTime != null)
			sb.append("<OrderTime>" + this.orderTime.getTime() + "</OrderTime>\r\n");
		else
			sb.append("<OrderTime>" + 0 + "</OrderTime>\r\n");
		sb.append("<TableTotal>" + df.format(this.tableTotal) + "</TableTotal>");
		sb.append("</OrderCount>");
		return sb.toString();
    }
    
}
