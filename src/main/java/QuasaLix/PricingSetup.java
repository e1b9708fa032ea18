/*
 * Holds four pricing settings (a price column, price and quantity limits and a reprice flag) and
 * converts them to and from a <PricingSetup> element.
 */
package QuasaLix;

import Mobile.Android.Utility;

//
//	Contains pricing setup settings.
//
public class PricingSetup 
{
	public int priceColumn = 0;
	public double priceLimit = 0.0;
	public double quantityLimit = 0.0;
	public boolean repriceCheck = false;

	/**
	 * Reads each setting by the same element names toXml writes, so toXml output can be passed
	 * back in.
	 */
	public PricingSetup(String xml)
    {
		this.priceColumn = Utility.getIntElement("PriceColumn", xml);
		this.priceLimit = Utility.getDoubleElement("PriceLimit", xml);
		this.quantityLimit = Utility.getDoubleElement("QuantityLimit", xml);
		this.repriceCheck = Utility.getBooleanElement("RepriceCheck", xml);
    }

    public PricingSetup(int pcPriceColumn, double pcPriceLimit, double pcQuantityLimit, boolean pcRepriceCheck)
    {
        this.priceColumn = pcPriceColumn;
        this.priceLimit = pcPriceLimit;
        this.quantityLimit = pcQuantityLimit;
        this.repriceCheck = pcRepriceCheck;
    }


	/**
	 * Doubles and the boolean are written with Java's default string conversion, for example 2.5
	 * and true.
	 */
	public String toXml()
	{
		StringBuffer sb = new StringBuffer("<PricingSetup>");
		sb.append("<PriceColumn>" + this.priceColumn + "</PriceColumn>");
		sb.append("<PriceLimit>" + this.priceLimit + "</PriceLimit>");
		sb.append("<QuantityLimit>" + this.quantityLimit + "</QuantityLimit>");
		sb.append("<RepriceCheck>" + this.repriceCheck + "</RepriceCheck>");
		sb.append("</PricingSetup>");
		return sb.toString();
	}
}
