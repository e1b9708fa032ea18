/*
 * Holds one order line and converts it to and from XML. The string constructor unwraps an optional
 * LineItem wrapper, reads most fields by tag name from one parsed element table, and builds nested
 * Tax, LineChoice and DataChange objects from their sub-elements. toXml writes the same tags back,
 * wrapped in LineItem and ending with CRLF. Choices may also be added later through addChoice.
 * equals identifies the same line across copies by id, or by creation time plus item id. All
 * fields are public and are read and written directly by callers.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.util.Hashtable;
import java.util.Vector;

public class LineItem {
	public int id = 0 ;
	public String itemId = null;
	public String itemDescription = null ;
	public String altDescription = null ;
	public double quantity = 0 ;
	public double price = 0 ;
	public double originalPrice = 0 ;
	public double list = 0 ;
	public double total = 0 ;
	public Tax tax = null ;
    public String userId = null ;
    public Vector choices = null ;
    public boolean displayOnRemote = false;
    public boolean newLine = true ;
    public boolean doNotPrint = false;
    public String compReason = "" ;
    public double compAmount = 0 ;
    public String discountReason = "" ;
    public String taxCode = "";
    public String serialNumber = "";
    public String itemType = "";
    public double vat1 = 0 ;
    public double vat2 = 0 ;
    public double vatGross = 0 ;
    public boolean carryOut = false ;
    public int sort = 0 ;
    public String priceChangedBy = "" ;
    public boolean noDiscount = false ;
    public String manager = "" ;
    public boolean isAppetizer = false ;
    public String status = "" ;
    public long created = 0 ;
    public long changed = 0 ;
    public boolean isGiftCard = false ;
    public boolean isScale = false ;
    public boolean noPartialQuantity = false ;
    public int masterItem = 0 ;
    public boolean loyaltyRedeemable = false ;
    public boolean taxable = true ;
    public String changedQuantity = "" ;
    public boolean changedDescription = false ;
    public boolean isBundle = false ;
    public String comoRedemptionCode = "" ;
    public double tare = 0 ;
    public int flexGroupMasterItem = 0 ;
    public String itemCategory = "" ;
    public boolean isChoice = false ;
    
    public String courseName = "" ;
    public boolean lineFired = false ;
    public int movedFrom = 0 ;
	public Vector lineChanges = null ;
	
	/**
	 * Parses a line from XML text. xml must not be null, since contains is called on it first. Tag
	 * names here must match those written by toXml for a field to survive a round trip.
	 */
	public LineItem(String xml) {
		
		// Accepts either a full LineItem element or only its inner content; the table below is
		// built from whatever remains.
		if(xml.contains("<LineItem>"))
			xml = Utility.getElement("LineItem", xml);
		// Most fields are looked up in this table, so the text is parsed once. CompAmount and
		// ComoRedemptionCode are instead searched in the raw xml string.
		Hashtable hTable = Utility.getElements(xml);
		id = Utility.getIntElement("Id", hTable);
		itemId = Utility.getElement("ItemId", hTable);
		itemDescription = Utility.getElement("ItemDescription", hTable);
		altDescription = Utility.getElement("AltDescription", hTable);
		quantity = Utility.getDoubleElement("Quantity", hTable);
		price = Utility.getDoubleElement("Price", hTable);
		originalPrice = Utility.getDoubleElement("OriginalPrice", hTable);
		priceChangedBy = Utility.getElement("PriceChangedBy", hTable);
		list = Utility.getDoubleElement("List", hTable);
		total = Utility.getDoubleElement("Total", hTable);
		userId = Utility.getElement("User", hTable);
		String x = Utility.getElement("Tax", hTable);
		// A Tax object is built from the Tax element's text on every parse, which toXml later
		// relies on when it calls tax.toXml.
		tax = new Tax(x);
		displayOnRemote = Utility.getBooleanElement("DisplayOnRemote", hTable);
		doNotPrint = Utility.getBooleanElement("DoNotPrint", hTable);
		carryOut = Utility.getBooleanElement("CarryOut", hTable);
		// newLine and taxable default to true on their fields, but a parsed line takes the values
		// read here instead.
		newLine = Utility.getBooleanElement("NewLine", hTable);
		compReason = Utility.getElement("CompReason", hTable);
		compAmount = Utility.getDoubleElement("CompAmount", xml);
		discountReason = Utility.getElement("DiscountReason", hTable);
		sort = Utility.getIntElement("Sort", hTable);
		
		String choicesXml = Utility.getElement("Choices", hTable);
		Vector vec = Utility.getElementList("Choice", choicesXml);
		int size = vec.size();
		// choices stays null when no Choice elements are found, so code reading it must check for
		// null, as toXml and addChoice do.
		if(size>0){
			choices = new Vector();
			for(int i=0; i<size; i++){
				x = (String) vec.get(i);
				LineChoice choice = new LineChoice(x);
				choices.add(choice);
				
			}
		}
		
		taxCode = Utility.getElement("TaxCode",hTable);
		serialNumber=Utility.getElement("SerialNumber",hTable);
		itemType=Utility.getElement("ItemType",hTable);
		itemCategory=Utility.getElement("ItemCategory",hTable);
		vat1 = Utility.getDoubleElement("VatTax1",hTable);
		vat2 = Utility.getDoubleElement("VatTax2",hTable);
		vatGross=Utility.getDoubleElement("VatGross",hTable);
		noDiscount = Utility.getBooleanElement("NoDiscount",hTable);
		manager=Utility.getElement("Manager", hTable);
		isAppetizer = Utility.getBooleanElement("IsAppetizer",hTable);
		
		status=Utility.getElement("LineStatus", hTable);
		isGiftCard = Utility.getBooleanElement("IsGiftCard",hTable);
		isScale = Utility.getBooleanElement("IsScale",hTable);
		created=Utility.getLongElement("Created", hTable);
		changed=Utility.getLongElement("Changed", hTable);
		noPartialQuantity=Utility.getBooleanElement("NoPartialQuantity", hTable);
		masterItem=Utility.getIntElement("MasterItem",hTable);
		loyaltyRedeemable=Utility.getBooleanElement("LoyaltyRedeemable",hTable);
		taxable=Utility.getBooleanElement("LineItemTaxable",hTable);
		changedQuantity=Utility.getElement("QuantityChangedBy", hTable);
		changedDescription=Utility.getBooleanElement("ChangedDescription",hTable);
		isBundle=Utility.getBooleanElement("IsBundle", hTable);
		comoRedemptionCode=Utility.getElement("ComoRedemptionCode", xml);
		flexGroupMasterItem=Utility.getIntElement("FlexGroupMasterItem",hTable);
		tare=Utility.getDoubleElement("Tare", hTable);
		isChoice=Utility.getBooleanElement("IsChoice",hTable);
		courseName=Utility.getElement("CourseName",hTable);
		lineFired=Utility.getBooleanElement("LineFired",hTable);
		movedFrom=Utility.getIntElement("MovedFrom",hTable);
		
		// Unlike choices, lineChanges is always a non-null vector after parsing, and it is empty
		// when no DataChange elements exist.
		lineChanges = new Vector();
		// xml is overwritten with the LineChanges content here, so any read of the full line text
		// must come before this step.
		xml = Utility.getElement("LineChanges", xml);
		vec = Utility.getElementList("DataChange", xml);
		size = vec.size();
		for(int i=0; i<size; i++){
			x = (String) vec.get(i);
			DataChange dc = new DataChange(x);
			lineChanges.add(dc);
		}
		
	}
	
	/**
	 * Leaves every field at its declared default. tax stays null, so a Tax must be assigned before
	 * toXml is called.
	 */
	public LineItem() {
	}
	
	/**
	 * Creates the choices vector on first use, so choices is non-null after any call.
	 */
	public void addChoice(Choice choice){
		if (choices == null){
			choices = new Vector();
		}
		choices.add(choice);
	}
	
    // Lines match by id, or failing that by creation time and item id
    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // LineItem.
        if (obj!=null && obj.getClass()==getClass()) {
            // An id of 0 counts as unassigned and never matches; two new lines that both have id 0
            // fall through to the created check.
            if (id!=0 && id==((LineItem)obj).id) {
                b = true;
            }
            if (!b && created!=0 && created==((LineItem)obj).created) {
                // Item ids compare ignoring case, so a line created at 1000 with itemId "abc"
                // matches one created at 1000 with "ABC". This line's itemId must be non-null
                // here.
                b = itemId.equalsIgnoreCase(((LineItem)obj).itemId);
            }
        }
        return b;
    }

	
	/**
	 * Builds the LineItem element text. Fields are concatenated as they stand, with doubles in
	 * Java's default form such as 2.0, and null strings appear as the text null.
	 */
	public String toXml() {
	
		// The Choices wrapper is always written and is empty when choices is null. Each entry is
		// cast to LineChoice, so every element in choices must be one.
		StringBuilder choicesXml = new StringBuilder("<Choices>");
		if (choices!=null) {
			for (int i=0,n=choices.size(); i<n; i++) {
				LineChoice choice = (LineChoice) choices.get(i);
				choicesXml.append(choice.toXml());
			}
		}
		choicesXml.append("</Choices>");
		
		// The DataChange entries collected here are placed inside a LineChanges element appended
		// near the end.
		StringBuilder lineChangesXml = new StringBuilder();
		if (lineChanges!=null) {
			for (int i=0,n=lineChanges.size(); i<n; i++) {
				DataChange choice = (DataChange) lineChanges.get(i);
				lineChangesXml.append(choice.toXml());
			}
		}
		
		// DisplayOnRemote and NewLine are written in upper case, while the other booleans use
		// Java's lower-case true and false.
		String dispRem="TRUE";
		String newLineStr="TRUE";
		if(displayOnRemote==false)
			dispRem="FALSE";
		if(newLine==false)
			newLineStr="FALSE";
		
		// Element order here differs from the read order in the constructor, which is harmless
		// because the constructor looks tags up by name.
		return (new StringBuilder())
                .append("<LineItem>")
                .append("<Id>"+id+"</Id>")
                .append("<ItemId>"+itemId+"</ItemId>")
                .append("<ItemDescription>"+itemDescription+"</ItemDescription>")
                .append("<AltDescription>"+altDescription+"</AltDescription>")
                .append("<Quantity>"+quantity+"</Quantity>")
                .append("<OriginalPrice>"+originalPrice+"</OriginalPrice>")
                .append("<Price>"+price+"</Price>")
                .append("<List>"+list+"</List>")
                .append("<Total>"+total+"</Total>")
                .append("<User>"+userId+"</User>")
                .append("<DisplayOnRemote>"+dispRem+"</DisplayOnRemote>")
                .append("<NewLine>"+newLineStr+"</NewLine>")
                .append("<DoNotPrint>"+doNotPrint+"</DoNotPrint>")
                .append("<CarryOut>"+carryOut+"</CarryOut>")
                .append("<CompReason>"+compReason+"</CompReason>")
                .append("<CompAmount>"+compAmount+"</CompAmount>")
                .append("<DiscountReason>"+discountReason+"</DiscountReason>")
                .append(tax.toXml())
                .append(choicesXml)
                .append("<TaxCode>"+taxCode+"</TaxCode>")
                .append("<SerialNumber>"+serialNumber+"</SerialNumber>")
                .append("<ItemType>"+itemType+"</ItemType>")
                .append("<ItemCategory>"+itemCategory+"</ItemCategory>")
                .append("<VatTax1>"+vat1+"</VatTax1>")
                .append("<VatTax2>"+vat2+"</VatTax2>")
                .append("<VatGross>"+vatGross+"</VatGross>")
                .append("<Sort>"+sort+"</Sort>")
                .append("<PriceChangedBy>"+priceChangedBy+"</PriceChangedBy>")
                .append("<NoDiscount>"+noDiscount+"</NoDiscount>")
                .append("<Manager>"+manager+"</Manager>")
                .append("<IsAppetizer>"+isAppetizer+"</IsAppetizer>")
                .append("<LineStatus>"+status+"</LineStatus>")
                .append("<Created>"+created+"</Created>")
                .append("<Changed>"+changed+"</Changed>")
                .append("<IsGiftCard>"+isGiftCard+"</IsGiftCard>")
                .append("<IsScale>"+isScale+"</IsScale>")
                .append("<NoPartialQuantity>"+noPartialQuantity+"</NoPartialQuantity>")
                .append("<MasterItem>"+masterItem+"</MasterItem>")
                .append("<LoyaltyRedeemable>"+loyaltyRedeemable+"</LoyaltyRedeemable>")
                .append("<LineItemTaxable>"+taxable+"</LineItemTaxable>")
                .append("<QuantityChangedBy>"+changedQuantity+"</QuantityChangedBy>")
                .append("<ChangedDescription>"+changedDescription+"</ChangedDescription>")
                .append("<IsBundle>"+isBundle+"</IsBundle>")
                .append("<ComoRedemptionCode>"+comoRedemptionCode+"</ComoRedemptionCode>")
                .append("<FlexGroupMasterItem>"+flexGroupMasterItem+"</FlexGroupMasterItem>")
                .append("<Tare>"+tare+"</Tare>")
                .append("<IsChoice>"+isChoice+"</IsChoice>")
                .append("<CourseName>"+courseName+"</CourseName>")
                .append("<LineFired>"+lineFired+"</LineFired>")
                .append("<MovedFrom>"+movedFrom+"</MovedFrom>")
                .append("<LineChanges>"+lineChangesXml+"</LineChanges>")
                .append("</LineItem>\r\n")
                .toString();
				
	}

}
