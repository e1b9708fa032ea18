/*
 * Holds a company's name, address lines, city, state, zip and phone. The constructor reads each
 * one from XML by tag name, and toXml writes the same tags inside a Company element.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class Company 
{
	public String name        = "";
	public String address1    = "";
	public String address2    = "";
	public String city        = "";		
	public String state       = "";
	public String zip         = "";
	public String phone       = "";
	
	public Company() 
	{
	}

	// Construct from XML
	public Company(String companyXML)
	{				
		// Get the data elements from the XML
		name        = Utility.getElement("Name", companyXML);				
		address1    = Utility.getElement("Address1", companyXML);
		address2    = Utility.getElement("Address2", companyXML);
		city        = Utility.getElement("City", companyXML);
		state       = Utility.getElement("State", companyXML);
		zip         = Utility.getElement("Zip", companyXML);
		phone       = Utility.getElement("Phone", companyXML);				
	}

	// Convert this object to XML
	public String toXml()
	{
		// Writes all elements on one line with no line breaks. The tag names match the ones the
		// constructor reads, so the output can be parsed back into a Company.
		StringBuffer xmlBuf = new StringBuffer("<Company>");		
		xmlBuf.append("<Name>" + name + "</Name>");
		xmlBuf.append("<Address1>" + address1 + "</Address1>");
		xmlBuf.append("<Address2>" + address2 + "</Address2>");
		xmlBuf.append("<City>" + city + "</City>");
		xmlBuf.append("<State>" + state + "</State>");
		xmlBuf.append("<Zip>" + zip + "</Zip>");
		xmlBuf.append("<Phone>" + phone + "</Phone>");
		xmlBuf.append("</Company>");
		return xmlBuf.toString();		
	}
}
