package QuasaLix;

import Mobile.Android.Utility;

/**
 * A class for holding a detail item data.
 */
public class ItemGroup {

   // Item Group id.     
   public int      id;
   // Master Item code.
   public String   masterItem;      
   // Detail Item code.
   public String   detailItem;     
   // Quantity.
   public double   quantity;
   // True if this Item is to be printed.
   public boolean  print;
   // Description.
   public String   description;
   // Price.
   public double   price;
   // Reference to master item.
   public int      masterGroupItemKey;

   /**
    * Neither flag is part of the XML, so both are always false after either constructor.
    */
   public boolean  addedToOrder;
   public boolean  isChoiceItem;

   /**
    * Constructor.
    * @param id int       Record id.
    * @param master String  Master item.
    * @param detail String  Detail item.
    * @param quantity double Quantity.
    * @param prnt boolean True if the item should be printed.
    * @param price double   Price.
    */
   public ItemGroup(int    id, 
                    String master, 
                    String detail,
                    double quantity, 
                    boolean prnt,
                    double  price){
      
      description = "";
      // Not serialized by toXml; it is only ever set outside this class.
      masterGroupItemKey = 0;                               
      addedToOrder = false;
      isChoiceItem = false;
                              
      this.id = id;
      masterItem = master;
      detailItem = detail;
      this.quantity = quantity;
      print = prnt;
      this.price = price;
   }
   
   /**
    * Constructor.
    * @param xml  String XML description
    */
   public ItemGroup(String xml){
      // Defaults are overwritten by the Utility results below, so they only show what a field
      // holds before parsing.
      id = 0;
      masterItem = "";
      detailItem = "";
      quantity = 0.0;
      print = false;
      description = "";
      price = 0.0;
      masterGroupItemKey = 0;
      addedToOrder = false;
      isChoiceItem = false;

      this.id = Utility.getIntElement("Id", xml);
      masterItem = Utility.getElement("MasterItem", xml);
      detailItem = Utility.getElement("DetailItem", xml);
      quantity = Utility.getDoubleElement("Quantity", xml);
      price = Utility.getDoubleElement("Price",xml);
      print = Utility.getBooleanElement("Print",xml);
      // description comes from GroupItemDescription, the same tag toXml writes, not from a
      // Description tag.
      description = Utility.getElement("GroupItemDescription", xml);
   }

   /**
    * Converts this object to XML.
    * @return String XML.
    */
   public String  toXml(){
      // No trailing line break, since Item.toXml concatenates these directly inside DetailItems.
      StringBuffer  sb = new StringBuffer();

      sb.append("<ItemGroup>");
      sb.append("<Id>"+id+"</Id>");
      sb.append("<MasterItem>"+masterItem+"</MasterItem>");
      sb.append("<DetailItem>"+detailItem+"</DetailItem>");
      sb.append("<Quantity>"+quantity+"</Quantity>");
      sb.append("<Print>"+print+"</Print>");
      sb.append("<Price>"+price+"</Price>");
      sb.append("<GroupItemDescription>"+description+"</GroupItemDescription>");
      sb.append("</ItemGroup>");
      return sb.toString();
   }
   
}
