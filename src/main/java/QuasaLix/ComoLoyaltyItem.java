/*
 * A redeemable loyalty item with asset and redeem codes and a description. It is read from and
 * written to ComoLoyaltyItem XML.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class ComoLoyaltyItem 
{
	public String assetCode	 	= "";
	public String redeemCode	= "";
	public String itemDescription = "";
		
	public ComoLoyaltyItem() 
	{
	}

	public ComoLoyaltyItem(String comoLoyaltyItemXml)
	{
		this.assetCode       = Utility.getElement("AssetCode", comoLoyaltyItemXml);
		this.redeemCode      = Utility.getElement("RedeemCode", comoLoyaltyItemXml);
		// The field itemDescription maps to the tag Description in both directions.
		this.itemDescription = Utility.getElement("Description", comoLoyaltyItemXml);
	}
	
	public String toXml()
	{
		StringBuffer xmlBuf = new StringBuffer("<ComoLoyaltyItem>");
		xmlBuf.append("<AssetCode>" + assetCode + "</AssetCode>");
		xmlBuf.append("<RedeemCode>" + redeemCode + "</RedeemCode>");
		xmlBuf.append("<Description>" + itemDescription + "</Description>");
		xmlBuf.append("</ComoLoyaltyItem>\r\n");
		return xmlBuf.toString();
	}
}
