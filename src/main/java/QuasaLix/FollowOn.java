/*
 * Represents a follow-on entry with a code, a type, two flags and an optional list of Item
 * objects, and converts it to and from a FollowOn XML element. The constructor turns every
 * FollowonItem element found in the input into an Item. toXml writes each held Item back through
 * that Item's toFollowOnXml method.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.util.ArrayList;
import java.util.Vector;

public class FollowOn 
{
	public String code = "";
	public String type = "";
	public boolean isItem = true;
	public boolean ask = false;
	/**
	 * Stays null, rather than becoming an empty list, when no FollowonItem elements are found.
	 * toXml checks for null before it loops.
	 */
	public ArrayList items = null;
	
	public FollowOn() {}
	
	public FollowOn(String xml)
	{
		this.code = Utility.getElement("Code", xml);
		this.type = Utility.getElement("Type", xml);
		this.isItem = Utility.getBooleanElement("IsItem", xml);
		this.ask = Utility.getBooleanElement("Ask", xml);
			
    Vector temp = Utility.getElementList("FollowonItem", xml);
    // A null result from getElementList is treated as an empty list, so the size call below does
    // not fail.
    if(temp == null) {
      temp = new Vector();
    }
    int numItems = temp.size();
    if(numItems > 0) {
      items = new ArrayList();
      for(int i=0; i < numItems; ++i) {
        String eachItemXml = (String)temp.get(i);
        Item item = new Item(eachItemXml);
        items.add(item);
      }
    }
	}
	
	public String toXml()
	{
    StringBuffer buf = new StringBuffer("<FollowOn>");
    buf.append("<Code>"+code+"</Code>");
    buf.append("<Type>"+type+"</Type>");
    buf.append("<IsItem>"+isItem+"</IsItem>");
    buf.append("<Ask>"+ask+"</Ask>");
    if(items != null) {
      int numItems = items.size();
      for(int a=0; a < numItems; ++a) {
        Item eachItem = (Item)items.get(a);
        // Items are appended directly after Ask, with no wrapping element. The constructor
        // likewise reads FollowonItem elements from the whole input rather than from a container
        // element.
        buf.append(eachItem.toFollowOnXml());
      }
    }
    buf.append("</FollowOn>");
    return buf.toString();
	}
}
