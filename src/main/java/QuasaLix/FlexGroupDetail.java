/*
 * Links a detail item to a master item within a numbered sub-group, carries its flex price and
 * description, and converts these to and from a FlexGroupDetail XML element.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class FlexGroupDetail 
{
	/**
	 * Unlike the description, both item ids start null. String concatenation in toXml then writes
	 * the four-character text null for them.
	 */
	public String masterItemId = null;
	public String detailItemId = null;
	public int subGroup = 0;
	public double flexDetailPrice = 0.00;
	public String flexDetailDescription = "";
	
	public FlexGroupDetail() {}
	
	public FlexGroupDetail(String xml)
	{
		this.masterItemId = Utility.getElement("MasterItemId", xml);
		this.detailItemId = Utility.getElement("DetailItemId", xml);
		this.subGroup = Utility.getIntElement("SubGroup", xml);
		this.flexDetailPrice = Utility.getDoubleElement("FlexDetailPrice", xml);
		this.flexDetailDescription = Utility.getElement("FlexDetailDescription", xml);
	}
	
	/**
	 * The price is concatenated as a double, so 3.5 is written as 3.5 and 4 as 4.0.
	 */
	public String toXml() {
		return new StringBuffer("<FlexGroupDetail>")
		.append("<MasterItemId>"+masterItemId+"</MasterItemId>")
		.append("<DetailItemId>"+detailItemId+"</DetailItemId>")
		.append("<SubGroup>"+subGroup+"</SubGroup>")
		.append("<FlexDetailPrice>"+flexDetailPrice+"</FlexDetailPrice>")
		.append("<FlexDetailDescription>"+flexDetailDescription+"</FlexDetailDescription>")
		.append("</FlexGroupDetail>")
		.toString();

	}
}
