/*
 * A benefit with a code, a description, a discount amount and an optional list of per-line
 * extended discounts. These are parsed from ComoBenefit XML and written back by toXml.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.util.Vector;

public class ComoBenefit 
{
	public String code     				= "";
	public String description 			= "";
	/**
	 * Stays null when no ComoExtendedDiscount elements are found. toXml treats null as a list with
	 * no items.
	 */
	public Vector extendedDiscounts		= null;
	public double discountAmount		= 0.0;
		
	public ComoBenefit() 
	{
	}

	public ComoBenefit(String comoBenefitXml)
	{
		this.code            = Utility.getElement("Code", comoBenefitXml);
		this.description     = Utility.getElement("Description", comoBenefitXml);
		this.discountAmount	 = Utility.getDoubleElement("DiscountAmount", comoBenefitXml);
		
		// Parse out the extended discounts
		String xmlExtended = Utility.getElement("ExtendedDiscounts", comoBenefitXml);
		// Discount elements are looked up inside the ExtendedDiscounts element rather than the
		// whole benefit.
		Vector xmlDiscounts = Utility.getElementList("ComoExtendedDiscount", xmlExtended);
		for (int i = 0, count = xmlDiscounts.size(); i < count; i++) {
			String discountXml = (String) xmlDiscounts.get(i);
			
			ComoExtendedDiscount discount = new ComoExtendedDiscount(discountXml);

			// Create the extended discount vector the first time
			if (extendedDiscounts == null) {
				// The Vector is created on the first discount, so a benefit with no discounts
				// keeps null here.
				extendedDiscounts = new Vector();
			}
			extendedDiscounts.add(discount);
		}
	}
	
	public String toXml()
	{
		StringBuffer xmlBuf 	= new StringBuffer();
		StringBuffer xmlExtraBuf = new StringBuffer();
		int count 	= 0;
		
		if (extendedDiscounts != null) count = extendedDiscounts.size();
		
		for (int i=0; i < count; i++){
			ComoExtendedDiscount disc = (ComoExtendedDiscount)extendedDiscounts.get(i);
			xmlExtraBuf.append(disc.toXml());
		}
		xmlBuf.append("<ComoBenefit>");
		xmlBuf.append("<Code>" + code + "</Code>");
		xmlBuf.append("<Description>" + description + "</Description>");
		// The ExtendedDiscounts element is always written. It is empty when there are no
		// discounts, so the constructor reads it back as null.
		xmlBuf.append("<ExtendedDiscounts>" + xmlExtraBuf.toString() + "</ExtendedDiscounts>\r\n");
		xmlBuf.append("<DiscountAmount>" + discountAmount + "</DiscountAmount>");
		xmlBuf.append("</ComoBenefit>\r\n");
		return xmlBuf.toString();
	}
	
	/**
	 * Tells whether the benefit has a description and a positive discount amount.
	 */
	public boolean isDiscount() {
		return ((description != null && !description.isEmpty() && discountAmount > 0) ? true : false);
	}
}
