/*
 * Carries a short customer summary (active flag, code, company, contact, phone and first address
 * line) and converts it to and from XML. The constructor and toXml use the same short tags, Code,
 * Company and Contact among them.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class CustomerFiltered {
	public boolean isActive = true;
	public String code = "";
	public String companyName = "";
	public String contactName = "";
	public String phone = "";
	public String address1 = "";
	
	public CustomerFiltered() {}
	
	public CustomerFiltered(String xml) {
		this.isActive = Utility.getBooleanElement("IsActive", xml);
		this.code = Utility.getElement("Code", xml);
		this.companyName = Utility.getElement("Company", xml);
		this.contactName = Utility.getElement("Contact", xml);
		this.phone = Utility.getElement("Phone", xml);
		this.address1 = Utility.getElement("Address1", xml);
	}
	
	/**
	 * The root element is named Customer, like the full customer record, but the inner tags are
	 * the short forms read by the string constructor of this class.
	 */
	public String toXml() {
		StringBuffer buf = new StringBuffer("<Customer>");
	    buf.append("<IsActive>"+isActive+"</IsActive>");
	    buf.append("<Code>"+code+"</Code>");
	    buf.append("<Company>"+companyName+"</Company>");
	    buf.append("<Contact>"+contactName+"</Contact>");
	    buf.append("<Phone>"+phone+"</Phone>");
	    buf.append("<Address1>" + address1 + "</Address1>");
	    buf.append("</Customer>");
	    return buf.toString();
	}
}
