/*
 * Holds one delivery address and converts it to and from a DeliveryAddress XML element. Customer
 * builds these objects from its DeliveryAddresses list and calls toXml on each one when it writes
 * itself. The id is read and written as an int under the Id tag.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class DeliveryAddress
{
	public int id = 0;
	public String code = "";
	public String description = "";
	public String address1 = "";
	public String address2 = "";
	public String city = "";
	public String state = "";
	public String zip = "";
	public String country = "";
	
	public DeliveryAddress() {} 
	
	public DeliveryAddress(String xml)
	{		
		this.id = Utility.getIntElement("Id", xml);
		// The code field travels under the CustomerCode tag, the same tag name Customer uses for
		// its own code field.
		this.code = Utility.getElement("CustomerCode", xml);
		this.description = Utility.getElement("Description", xml);
		this.address1 = Utility.getElement("Address1", xml);
		this.address2 = Utility.getElement("Address2", xml);
		this.city = Utility.getElement("City", xml);
		this.state = Utility.getElement("State", xml);
		this.zip = Utility.getElement("Zip", xml);
		this.country = Utility.getElement("Country", xml);
	}
	
	/**
	 * Writes the fields by plain concatenation in declaration order. The result contains no line
	 * break, so Customer can append it directly inside its DeliveryAddresses element.
	 */
	public String toXml()
	{
		StringBuffer buf =  new StringBuffer("<DeliveryAddress>");
		buf.append("<Id>"+id+"</Id>");
		buf.append("<CustomerCode>"+code+"</CustomerCode>");
		buf.append("<Description>"+description+"</Description>");
		buf.append("<Address1>"+address1+"</Address1>");
		buf.append("<Address2>"+address2+"</Address2>");
		buf.append("<City>"+city+"</City>");
		buf.append("<State>"+state+"</State>");
		buf.append("<Zip>"+zip+"</Zip>");
		buf.append("<Country>"+country+"</Country>");
		buf.append("</DeliveryAddress>");
		return buf.toString();
	}
}
