/*
 * Holds one item's catalogue, pricing, stock and sale-handling data, and converts it to and from
 * an Item XML element. The XML constructor starts from the same defaults as the no-argument
 * constructor. It then overwrites fields with values read through Utility's element getters,
 * building nested ItemGroup detail entries, a FollowOn and an optional ItemExtended from their
 * sub-elements. toXml writes the fields back and delegates the nested parts to ItemGroup, FollowOn
 * and ItemExtended, while toFollowOnXml writes only code, description and quantity. Two items
 * compare equal by code alone.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.util.Vector;

/**
 * A class for holding item data.
 */
public class Item {
   
   public String     code;
   public String     name;
   /**
    * Null by default in every constructor, and the XML constructor may leave it null, in which
    * case toXml writes the literal text null inside AccountingCode; alternateDescription behaves
    * the same way.
    */
   public String     accountingCode;   
   public String     description;  
   public String     alternateDescription;
   public String     type;
   public double     price;
   public double     price1; 
   public double     price2;
   public double     price3;
   public double     price4;
   public double     price5;
   public double     cost;
   public double     list;
   public boolean    taxable;
   public String     choiceGroup;
   public boolean    serialized;
   public boolean    isGroup;
   
   public String     trackAvailableOption;
   /**
    * Every constructor sets this to 5; the XML constructor then replaces it with the parsed
    * WarnAvailableNumber.
    */
   public int        warnAvailableNumber;
   public double     available;
   public boolean    isStock;
   public boolean    isBundle;
   public boolean    isGiftCardActivate;
   public boolean    isGiftCardIncrement;
   public boolean    noDiscount;
   
   public  String     vatCode;

   
   /**
    * Written both by toXml and by the short toFollowOnXml form.
    */
   public double     quantity;
   public double     onHand;
   
   public boolean		isAppetizer;
   /**
    * Holds ItemGroup objects; it is null after the no-argument and value constructors, but always
    * a Vector, possibly empty, after XML parsing.
    */
   public Vector      detailItems;
   /**
    * Kept null when there are no follow-on items, so toXml can skip the FollowOn element by
    * testing for null.
    */
   public FollowOn   followOns;
   public double      loyaltyCost;
   
   public boolean    scale;
   public String     itemCategory;
   public String     salesAccount;
   
   public boolean    noPartialQuantity;
   public boolean    embeddedBarcodePrice;
   public boolean    embeddedBarcodeQuantity;
   public boolean    operatorMessage;
   public String 			operatorMessageText;
   /**
    * Created only when the XML carries a non-empty ItemExtended element; toXml appends its XML
    * only when this is set.
    */
   public ItemExtended itemExtended;

   public boolean    useTare;
   public String     courseName;
   
   /**
    * False after every constructor; toXml writes it as Changed, but the XML constructor does not
    * read it back.
    */
   public boolean    changed;
	 

	/**
	 * Sets every field to its default: empty strings for most text, null for accountingCode,
	 * alternateDescription and the nested objects, zero for numbers, true for taxable, 5 for
	 * warnAvailableNumber and a single space for salesAccount.
	 */
	public Item() {

		code = "";
		name = "";
		accountingCode = null;
		description = "";
		alternateDescription = null;
		type = "";
		price = 0.0;
		price1 = 0.0;
		price2 = 0.0;
		price3 = 0.0;
		price4 = 0.0;
		price5 = 0.0;
		cost = 0.0;
		list = 0.0;
		taxable = true;
		choiceGroup = "";
		serialized = false;
		isGroup = false;
   
		trackAvailableOption = "";
		warnAvailableNumber = 5;
		available = 0.0;
		isStock = false;
		isBundle = false;
		isGiftCardActivate = false;
		isGiftCardIncrement = false;
		noDiscount = false;
   
		vatCode = "";

		quantity = 0.0;
		onHand = 0.0;
   
		isAppetizer = false;
		detailItems = null;
		followOns = null;
		loyaltyCost = 0.0;
   
		scale = false;
		itemCategory = "";
		salesAccount = " ";
   
		noPartialQuantity = false;
		embeddedBarcodePrice = false;
		embeddedBarcodeQuantity = false;
		operatorMessage = false;
		operatorMessageText  = "";
		itemExtended = null;
	    useTare = false;
	    courseName = "";
	    
	    changed = false;
	}

	/**
	 * Constructor.
	 * @param xml String   XML description.
	 */
	public Item(String xml) {

		// Applies the same defaults as the no-argument constructor before parsing, so cost and
		// salesAccount, which are not read below, still hold defined values.
		code = "";
		name = "";
		accountingCode = null;
		description = "";
		alternateDescription = null;
		type = "";
		price = 0.0;
		price1 = 0.0;
		price2 = 0.0;
		price3 = 0.0;
		price4 = 0.0;
		price5 = 0.0;
		cost = 0.0;
		list = 0.0;
		taxable = true;
		choiceGroup = "";
		serialized = false;
		isGroup = false;
   
		trackAvailableOption = "";
		warnAvailableNumber = 5;
		available = 0.0;
		isStock = false;
		isBundle = false;
		isGiftCardActivate = false;
		isGiftCardIncrement = false;
		noDiscount = false;
   
		vatCode = "";

		quantity = 0.0;
		onHand = 0.0;
   
		isAppetizer = false;
		detailItems = null;
		followOns = null;
		loyaltyCost = 0.0;
   
		scale = false;
		itemCategory = "";
		salesAccount = " ";
   
		noPartialQuantity = false;
		embeddedBarcodePrice = false;
		embeddedBarcodeQuantity = false;
		operatorMessage = false;
		operatorMessageText  = "";
		itemExtended = null;
	    useTare = false;
	    courseName = "";
	    
	    changed = false;

		// Each text field takes whatever Utility.getElement returns for its tag, so the defaults
		// above remain only for fields that are not read here.
		this.code                 = Utility.getElement("Code", xml);
		this.name                 = Utility.getElement("Name", xml);
		this.accountingCode       = Utility.getElement("AccountingCode", xml);
		this.description          = Utility.getElement("Description", xml);
		this.alternateDescription = Utility.getElement("AlternateDescription", xml);
		this.type                 = Utility.getElement("Type", xml);
		this.itemCategory         = Utility.getElement("ItemCategory", xml);

		// Numeric fields come from getDoubleElement; Cost is not among them, so cost stays 0.0
		// even though toXml writes a Cost element.
		this.price                = Utility.getDoubleElement("Price", xml);
		this.price1               = Utility.getDoubleElement("Price1", xml);
		this.price2               = Utility.getDoubleElement("Price2", xml);
		this.price3               = Utility.getDoubleElement("Price3", xml);
		this.price4               = Utility.getDoubleElement("Price4", xml);
		this.price5               = Utility.getDoubleElement("Price5", xml);
		this.list                 = Utility.getDoubleElement("List", xml);
		this.choiceGroup          = Utility.getElement("ChoiceGroup", xml);

		this.serialized           = Utility.getBooleanElement("Serialized", xml);
		this.isGroup              = Utility.getBooleanElement("IsGroup", xml);

		// Taxable is parsed rather than kept at its default of true, so its value depends on what
		// getBooleanElement yields for the tag.
		this.taxable              = Utility.getBooleanElement("Taxable", xml);
        
		this.trackAvailableOption = Utility.getElement("TrackAvailableOption", xml);
		this.warnAvailableNumber  = Utility.getIntElement("WarnAvailableNumber", xml);
		this.available            = Utility.getDoubleElement("Available", xml);
		this.isStock              = Utility.getBooleanElement("IsStock", xml);
		this.isBundle             = Utility.getBooleanElement("IsBundle", xml);
		this.isGiftCardActivate   = Utility.getBooleanElement("IsGiftCardActivate", xml); 
		this.isGiftCardIncrement  = Utility.getBooleanElement("IsGiftCardIncrement", xml); 
		this.noDiscount           = Utility.getBooleanElement("NoDiscount", xml);         

		this.vatCode              = Utility.getElement("VatCode",xml);
 
		// Set the quantity.                                              
		this.quantity = Utility.getDoubleElement("Quantity",xml);
		this.onHand = Utility.getDoubleElement("OnHand",xml);
   
		this.isAppetizer = Utility.getBooleanElement("IsAppetizer", xml);

		// The DetailItems text is extracted first and then split into ItemGroup sub-elements; for
		// example, two ItemGroup elements give vs.size() of 2 and two ItemGroup objects appended
		// to detailItems in the order getElementList returns them.
		String   dets = Utility.getElement("DetailItems", xml);
		Vector   vs = Utility.getElementList("ItemGroup", dets);
		int      items = vs.size();
		String   item;
		
		// Always a fresh Vector here, even when no ItemGroup elements are found, unlike the null
		// left by the other constructors.
		this.detailItems = new Vector();
		
		for (int i = 0; i < items ; i++){
			item = (String)vs.get(i);

			ItemGroup   mi;
	
			mi = new ItemGroup(item);
			detailItems.add(mi);
		}
   
      // A FollowOn is always built from the FollowOn text, then dropped when its item list is null
      // or empty, so followOns is either null or holds at least one item.
      String   folxml = Utility.getElement("FollowOn", xml);
      this.followOns = new FollowOn(folxml);
      if(this.followOns.items == null || this.followOns.items.isEmpty())
         this.followOns = null;

      this.loyaltyCost = Utility.getDoubleElement("LoyaltyCost",xml);
      this.scale = Utility.getBooleanElement("Scale",xml);
      this.noPartialQuantity   = Utility.getBooleanElement("NoPartialQuantity",xml);
      this.embeddedBarcodePrice = Utility.getBooleanElement("EmbeddedBarcodePrice",xml);
      this.embeddedBarcodeQuantity = Utility.getBooleanElement("EmbeddedBarcodeQuantity",xml);
      this.operatorMessage = Utility.getBooleanElement("OperatorMessage", xml);
      this.operatorMessageText = Utility.getElement("OperatorMessageText", xml);
      this.useTare = Utility.getBooleanElement("UseTare",xml);
      this.courseName = Utility.getElement("CourseName", xml);
		
      // A null or empty ItemExtended element leaves itemExtended at its null default.
      String      extendedFeaturesNode = Utility.getElement("ItemExtended", xml);
      if ((extendedFeaturesNode != null ) && (!extendedFeaturesNode.isEmpty()))
         this.itemExtended = new ItemExtended(extendedFeaturesNode);
	}

	/**
	 * Constructor.
	 * @param code String   Item code.
	 * @param name String   Name.
	 * @param description  String   Description.
	 * @param type String   Type.
	 * @param price double  Price.
	 * @param list double   List price.
	 * @param taxable boolean   true if taxable.
	 */
	public Item(String code, String name, 
    		    String description, String type,
    		    double price, double list, 
    		    boolean taxable) {

		// Only code, name, description, type, price, list and taxable come from the arguments;
		// every other field gets the same defaults as the no-argument constructor, with
		// detailItems and followOns left null.
		accountingCode       = null;     
		alternateDescription = null;
       
		price1 = 0.0;   
		price2 = 0.0;
		price3 = 0.0;
		price4 = 0.0;
		price5 = 0.0;
		cost = 0.0;
		this.taxable = taxable;
		choiceGroup = "";
		serialized = false;
		isGroup = false;
   
		trackAvailableOption = "";
		warnAvailableNumber = 5;
		available = 0.0;
		isStock = false;
		isBundle = false;
		isGiftCardActivate = false;
		isGiftCardIncrement = false;
		noDiscount = false;
   
		vatCode = "";
      
		quantity = 0.0;
		onHand = 0.0;
		
		isAppetizer = false;
		detailItems = null;
		
		followOns = null;
		loyaltyCost = 0.0;

		scale = false;   
		itemCategory = "";
		salesAccount = " ";
   
		noPartialQuantity = false;
		embeddedBarcodePrice = false;
		embeddedBarcodeQuantity = false;
		operatorMessage = false;
		operatorMessageText = "";
		itemExtended = null;
	    useTare = false;
	    courseName = "";
	    
	    changed = false;

		this.code        = code;        
		this.name        = name;
		this.description = description;         
		this.type        = type;
		this.price       = price;
		this.list        = list;
	} 

	/**
	 * Converts this object to an XML string.
	 * @return String XML String.
	 */
	public String toXml() {
		// Builds the element in a fixed order using Java's default string conversion, so a price
		// of 10 is written as 10.0 and booleans as true or false.
		StringBuffer  sb = new StringBuffer( "<Item>" );

		sb.append("<Code>"+code+"</Code>");
		sb.append("<Name>"+name+"</Name>");	
	    sb.append("<Price>"+price+"</Price>");
		sb.append("<Price1>"+price1+"</Price1>");
		sb.append("<Price2>"+price2+"</Price2>");
		sb.append("<Price3>"+price3+"</Price3>");
		sb.append("<Price4>"+price4+"</Price4>");
		sb.append("<Price5>"+price5+"</Price5>");
		sb.append("<Cost>"+cost+"</Cost>");
	    sb.append("<List>"+list+"</List>");
	    // A null accountingCode or alternateDescription is written as the literal text null rather
	    // than an empty element.
	    sb.append("<AccountingCode>"+accountingCode+"</AccountingCode>");
	    sb.append("<Description>"+description+"</Description>");
	    sb.append("<AlternateDescription>"+alternateDescription+"</AlternateDescription>");
	    sb.append("<Type>"+type+"</Type>");
	    sb.append("<ItemCategory>"+itemCategory+"</ItemCategory>");
	    sb.append("<SalesAccount>"+salesAccount+"</SalesAccount>");
	    sb.append("<Taxable>"+taxable+"</Taxable>");
	    sb.append("<NoDiscount>"+noDiscount+"</NoDiscount>");	   
		sb.append("<VatCode>"+vatCode+"</VatCode>");

		sb.append("<TrackAvailableOption>"+trackAvailableOption+"</TrackAvailableOption>");
		sb.append("<WarnAvailableNumber>"+warnAvailableNumber+"</WarnAvailableNumber>");
		sb.append("<Available>"+available+"</Available>");
		sb.append("<IsStock>"+isStock+"</IsStock>");

		sb.append("<ChoiceGroup>"+choiceGroup+"</ChoiceGroup>");
		sb.append("<Serialized>"+serialized+"</Serialized>");
		sb.append("<IsGroup>"+isGroup+"</IsGroup>");
	    sb.append("<IsBundle>"+isBundle+"</IsBundle>");
	    sb.append("<IsGiftCardActivate>"+isGiftCardActivate+"</IsGiftCardActivate>");
	    sb.append("<IsGiftCardIncrement>"+isGiftCardIncrement+"</IsGiftCardIncrement>");

	    sb.append("<IsAppetizer>"+isAppetizer+"</IsAppetizer>");   
		// Detail entries are concatenated first, so an item whose detailItems is null or empty
		// still gets an empty DetailItems element.
		StringBuilder wholeBundle = new StringBuilder();
		if(detailItems!=null){
			int   items = detailItems.size();
			for(int i = 0 ; i < items ; i++){
				ItemGroup   mi = (ItemGroup)detailItems.get(i);
				wholeBundle.append(mi.toXml());
			}
		}
		sb.append("<DetailItems>"+wholeBundle.toString()+"</DetailItems>");
	    	    
		// The FollowOn element is left out entirely when followOns is null.
		if(followOns != null) {
			sb.append("<FollowOn>"+followOns.toXml()+"</FollowOn>"); 
        }

		sb.append("<Quantity>"+quantity+"</Quantity>");
		sb.append("<OnHand>"+onHand+"</OnHand>");
	    sb.append("<LoyaltyCost>"+loyaltyCost+"</LoyaltyCost>");
		sb.append("<Scale>"+scale+"</Scale>");   
		sb.append("<NoPartialQuantity>"+noPartialQuantity+"</NoPartialQuantity>");
		sb.append("<EmbeddedBarcodePrice>"+embeddedBarcodePrice+"</EmbeddedBarcodePrice>");
		sb.append("<EmbeddedBarcodeQuantity>"+embeddedBarcodeQuantity+"</EmbeddedBarcodeQuantity>");
		sb.append("<OperatorMessage>"+operatorMessage+"</OperatorMessage>");
		sb.append("<OperatorMessageText>"+operatorMessageText+"</OperatorMessageText>");
		sb.append("<UseTare>"+useTare+"</UseTare>");
		sb.append("<CourseName>"+courseName+"</CourseName>");
		
		// ItemExtended supplies a complete element of its own, including its trailing CRLF, which
		// ends up inside this Item element.
		if(itemExtended!=null){
			String itemExtendedXml = itemExtended.toXml();
			sb.append(itemExtendedXml);
		}

		sb.append("<Changed>"+changed+"</Changed>");
	    
	    // Each Item element ends with CRLF, so when several items are concatenated, each one
	    // starts on its own line.
	    sb.append("</Item>\r\n");
	    return sb.toString();
	}

	@Override
	public boolean equals(Object obj){
		// Callers must pass an Item. Two items are equal exactly when their code strings match,
		// whatever their other fields hold.
		Item it = (Item)obj;
		return it.code.compareTo(code)==0; 
	}
	
	/**
	 * Returns an XML string for a follow-on item.
	 * @return String   XML.
	 */
	public String  toFollowOnXml(){
		// Writes only code, description and quantity, using the same Item wrapper and CRLF ending
		// as toXml.
		StringBuffer  sb = new StringBuffer( "<Item>" );

		sb.append("<Code>"+code+"</Code>");
		sb.append("<Description>"+description+"</Description>");	
		sb.append("<Quantity>"+quantity+"</Quantity>");
	    sb.append("</Item>\r\n");
	    return sb.toString();
    }

}
