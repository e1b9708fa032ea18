/*
 * Holds card-processing settings as public fields and converts them to and from an XML fragment.
 * The XML constructor looks up each field by element name through Utility. toXml writes the same
 * elements in a fixed order inside a CardsSetup root, one element per line. A setup written by
 * toXml and read back keeps its values only while each field's tag name is the same on both sides.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class CardsSetup 
{
	public   String  merchantId         = "";
	public   String  merchantPassword   = "";
	public   String  giftCardUserId     = "";
	public   String  giftCardPassword   = "";
	public   String  emailAddress       = "";
	public   boolean processPostAuth    = false;
	public   boolean processGratuities  = false;
	public   boolean debugLogging       = false;
	public 	 boolean isOpen247   	    = false;
	public 	 boolean sendTransNumber     = false;	
	public 	 String  alternateHost       = "";	
	public 	 String  gateway 	         = "";
	public 	 String  giftGateway         = "";
	public 	 String  giftCardGroup       = "";
	public   String  roomChargeOutlet    = "";
	public   String  shvaDataPath        = "";
	public   String  heartlandLicenseId  = "";
	public   String  heartlandSiteId     = "";
	public   String  heartlandDeviceId   = "";
	public   boolean isShvaUSD           = false;
	public   String  merchantUser        = "";
	public   String  triPosAcceptor      = "";
	public   String  triPosToken         = "";	
	
	/**
	 * Leaves every field at its declared default: empty strings and false flags.
	 */
	public CardsSetup() 
	{
	}
	
	// Construct from XML
	public CardsSetup(String dataXml)
	{
		
		// Null or empty input returns before any lookup, so the object ends up with the same
		// defaults as the no-argument constructor.
		if (dataXml == null || dataXml.isEmpty()) return;
		
		// Get the data elements from the XML
		merchantId         = Utility.getElement("MerchantId", dataXml);
		merchantPassword   = Utility.getElement("MerchantPassword", dataXml);
		giftCardUserId     = Utility.getElement("GiftCardUser", dataXml);
		giftCardPassword   = Utility.getElement("GiftCardPassword", dataXml);
		emailAddress       = Utility.getElement("EmailAddress", dataXml);
		processPostAuth    = Utility.getBooleanElement("ProcessPostAuth", dataXml);
		// The flag is read under the tag "Gratutity", which is also the tag toXml writes. Renaming
		// it on only one side would drop the value when the XML is read back.
		processGratuities  = Utility.getBooleanElement("Gratutity", dataXml);
		debugLogging       = Utility.getBooleanElement("DebugLogging", dataXml);
		isOpen247          = Utility.getBooleanElement("IsOpen247", dataXml);
		sendTransNumber    = Utility.getBooleanElement("SendTransNumber", dataXml);
		alternateHost      = Utility.getElement("AlternateHost", dataXml);
		gateway            = Utility.getElement("Gateway", dataXml);
		giftGateway        = Utility.getElement("GiftGateway", dataXml);
		giftCardGroup      = Utility.getElement("GiftCardGroup", dataXml);
		roomChargeOutlet   = Utility.getElement("RoomChargeOutlet", dataXml);
		shvaDataPath       = Utility.getElement("SHVADataPath", dataXml);
		heartlandLicenseId = Utility.getElement("HeartlandLicenseId", dataXml);
		heartlandSiteId    = Utility.getElement("HeartlandSiteId", dataXml);
		heartlandDeviceId  = Utility.getElement("HeartlandDeviceId", dataXml);
		isShvaUSD          = Utility.getBooleanElement("IsShvaUSD", dataXml);
		// The field merchantUser pairs with the tag MerchantUserName rather than a tag named after
		// the field. toXml uses the same tag.
		merchantUser       = Utility.getElement("MerchantUserName", dataXml);
		triPosAcceptor     = Utility.getElement("TriPosAcceptor", dataXml);
		triPosToken        = Utility.getElement("TriPosToken", dataXml);
	}
	
	// Convert this object to XML
	public String toXml()
	{
		// Built by repeated string concatenation. Each element is indented two spaces and ends
		// with CRLF.
		String  loadedXML   = "";
		
		loadedXML += "  <MerchantId>"        + merchantId + "</MerchantId>\r\n";
		loadedXML += "  <MerchantPassword>"  + merchantPassword + "</MerchantPassword>\r\n";
		loadedXML += "  <GiftCardUser>"      + giftCardUserId + "</GiftCardUser>\r\n";
		loadedXML += "  <GiftCardPassword>"  + giftCardPassword + "</GiftCardPassword>\r\n";
		loadedXML += "  <EmailAddress>"      + emailAddress + "</EmailAddress>\r\n";
		// Concatenating a boolean writes the text "true" or "false". That is the text the
		// constructor reads back with getBooleanElement.
		loadedXML += "  <ProcessPostAuth>"   + processPostAuth + "</ProcessPostAuth>\r\n";		
		loadedXML += "  <Gratutity>"         + processGratuities + "</Gratutity>\r\n";
		loadedXML += "  <DebugLogging>"      + debugLogging + "</DebugLogging>\r\n";
		loadedXML += "  <IsOpen247>"         + isOpen247 + "</IsOpen247>\r\n";
		loadedXML += "  <SendTransNumber>"   + sendTransNumber + "</SendTransNumber>\r\n";
		loadedXML += "  <AlternateHost>"     + alternateHost + "</AlternateHost>\r\n";
		loadedXML += "  <Gateway>"           + gateway + "</Gateway>\r\n";
		loadedXML += "  <GiftGateway>"       + giftGateway + "</GiftGateway>\r\n";
		loadedXML += "  <GiftCardGroup>"     + giftCardGroup + "</GiftCardGroup>\r\n";
		loadedXML += "  <RoomChargeOutlet>"  + roomChargeOutlet + "</RoomChargeOutlet>\r\n";
		loadedXML += "  <SHVADataPath>"      + shvaDataPath + "</SHVADataPath>\r\n";
		loadedXML += "  <HeartlandLicenseId>"+ heartlandLicenseId + "</HeartlandLicenseId>\r\n";
		loadedXML += "  <HeartlandSiteId>"   + heartlandSiteId + "</HeartlandSiteId>\r\n";
		loadedXML += "  <HeartlandDeviceId>" + heartlandDeviceId + "</HeartlandDeviceId>\r\n";
		loadedXML += "  <IsShvaUSD>"         + isShvaUSD + "</IsShvaUSD>\r\n";
		loadedXML += "  <MerchantUserName>"  + merchantUser + "</MerchantUserName>\r\n";
		loadedXML += "  <TriPosAcceptor>"    + triPosAcceptor + "</TriPosAcceptor>\r\n";
		loadedXML += "  <TriPosToken>"       + triPosToken + "</TriPosToken>\r\n";
		
		// The root tag goes on its own line before and after the body, and also ends with CRLF.
		return "<CardsSetup>\r\n" + loadedXML + "</CardsSetup>\r\n";		
	}	
}
