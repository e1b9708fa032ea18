/*
 * One discount applied to a single order line, identified by line id and code. It is read from and
 * written to ComoExtendedDiscount XML.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class ComoExtendedDiscount 
{
	public int lineId 		= 0;
	public String code	 	= "";
	public double lineDiscount = 0.0;
		
	public ComoExtendedDiscount() 
	{
	}

	public ComoExtendedDiscount(String comoExtendedDiscountXml)
	{
		this.lineId       = Utility.getIntElement("LineId", comoExtendedDiscountXml);
		this.code         = Utility.getElement("Code", comoExtendedDiscountXml);
		// The field lineDiscount is stored under the tag LineDiscountAmount. toXml writes that
		// same tag.
		this.lineDiscount = Utility.getDoubleElement("LineDiscountAmount", comoExtendedDiscountXml);
	}
	
	public String toXml()
	{
		StringBuffer xmlBuf = new StringBuffer("<ComoExtendedDiscount>");
		xmlBuf.append("<LineId>" + lineId + "</LineId>");
		xmlBuf.append("<Code>" + code + "</Code>");
		xmlBuf.append("<LineDiscountAmount>" + lineDiscount + "</LineDiscountAmount>");
		xmlBuf.append("</ComoExtendedDiscount>\r\n");
		return xmlBuf.toString();
	}
}
