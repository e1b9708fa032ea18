/*
 * Holds a reduced set of item fields: id, description, accounting id, alternate description,
 * prices and on-hand quantity. The XML constructor reads only six of these, and toXml writes the
 * same six back inside an Item element. Price is formatted to between two and four decimals, while
 * onHand uses default double conversion.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.text.DecimalFormat;

/**
 * A class for holding additional item data.
 */
public class ItemFiltered {
        
    public String itemId = null;
    public String description = null;
    public String accountingId = null;
    public String alternateDescription = null;
    public double price  = 0.0;
    public double price1 = 0.0;
    public double price2 = 0.0;
    public double price3 = 0.0;
    public double price4 = 0.0;
    public double price5 = 0.0;
    public double onHand = 0.0;
   
    public ItemFiltered() { }

    /**
     * Constructor.
     * @param xml String  XML description.
     */
    public ItemFiltered(String xml) {

        // Only ItemId, Description, AccountingId, AlternateDescription, Price and OnHand are read,
        // so price1 through price5 stay 0.0.
        itemId = Utility.getElement("ItemId", xml);
        description = Utility.getElement("Description", xml);
        accountingId = Utility.getElement("AccountingId", xml);
        alternateDescription = Utility.getElement("AlternateDescription", xml);
        price = Utility.getDoubleElement("Price", xml);
        onHand = Utility.getDoubleElement("OnHand", xml);
    }

    /**
     * Converts this object to an XML string.
     * @return XML string. 
     */
    public String toXml() {
        // The pattern gives at least two and at most four decimals, so 3.5 becomes 3.50 and
        // 1.23456 becomes 1.2346. The separators follow the default locale's DecimalFormat
        // symbols.
        DecimalFormat priceFmt = new DecimalFormat("####0.00##;-####0.00##");
        
        StringBuffer sb = new StringBuffer("<Item>");

        sb.append("<ItemId>"+itemId+"</ItemId>");
        sb.append("<Description>"+description+"</Description>");
        sb.append("<AccountingId>"+accountingId+"</AccountingId>");
        sb.append("<AlternateDescription>"+alternateDescription+"</AlternateDescription>");
        sb.append("<Price>"+priceFmt.format(price)+"</Price>");
        // OnHand is not run through priceFmt, so 4 is written as 4.0.
        sb.append("<OnHand>"+onHand+"</OnHand>");

        sb.append("</Item>\r\n");

        return sb.toString();
    }
}
