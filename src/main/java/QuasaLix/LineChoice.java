/*
 * Holds one choice attached to an order line: its text, display label, colours, layout values and
 * linked item code. It can be built from a Choice, copied from another LineChoice, or parsed from
 * XML. toXml and textToXml write back only text, display and, in toXml, the item code; colours and
 * layout values are not written.
 */
package QuasaLix;

import Mobile.Android.Utility;

/**
 * This class is used to hold data from order line choices.
 */
public class LineChoice {
   /**
    * Starts empty; with the defaults below, a LineChoice from the no-argument constructor has
    * column and row of 1, order 0 and cr true.
    */
   public String  text = "";
   public String  display = "";
   public Color   textColor = null;
   public Color   buttonColor = null;
   public int     column = 1;
   public int     order = 0;
   public boolean cr = true;
   public String  itemCode = "";
   public String  imageName = "";
   
   /**
    * The layout fields keep these defaults in every constructor shown.
    */
   public String[]   lines = null;
   public double     lineHeight = 0.0;
   public int        row = 1;
   public int        wide = 1;
   public int        high = 1;
   
   public LineChoice(){
   }
   
   /**
    * Copies only cr, display, text and itemCode from the Choice; colours and layout keep their
    * defaults.
    */
   public LineChoice(Choice ch){
      this.cr=ch.cr;
      this.display=ch.display;
      this.text=ch.text;
      this.itemCode = ch.itemCode ;
   }

   /**
    * Copies buttonColor, column, cr, display, text and itemCode; textColor stays null and order,
    * row, wide, high and lines keep their defaults.
    */
   public LineChoice(LineChoice ch){
	   this.buttonColor=ch.buttonColor;
	   this.column=ch.column;
	   this.cr=ch.cr;
	   this.display=ch.display;
	   this.text=ch.text;
	   this.itemCode = ch.itemCode;

	}

   /** 
    * Constructor.
    * @param xml String XML description.
    */
   public LineChoice(String xml){
      text = Utility.getElement("Text", xml);
      display = Utility.getElement("Display", xml);
      // An empty or missing Display falls back to the Text value, so an element with Text "Salad"
      // and no Display shows "Salad".
      if(display==null || display.length()==0)
         display = text;
      
      // getRed is called on the result, so colorFromXml must return a non-null Color here.
      buttonColor = Utility.colorFromXml(Utility.getElement("ButtonColor", xml));
      // A black button color means none was set; use white.
      if(buttonColor.getRed()==0 && 
         buttonColor.getGreen()==0 &&
         buttonColor.getBlue()==0){
         buttonColor = new Color((float)1.0,(float)1.0, (float)1.0);
      }
      
      // TextColor gets no fallback and keeps whatever colorFromXml returns.
      textColor = Utility.colorFromXml(Utility.getElement("TextColor", xml));
      itemCode = Utility.getElement("Item", xml);
      // cr is always true after XML parsing, whatever the element contains.
      cr = true;
   };

   /**
    * Converts this object to XML.
    * @return String XML.
    */   
   public String  toXml(){
      String  xml = "";
      
      // Writes Text, Display followed by one space, and Item; textToXml writes the same without
      // the space or the Item element.
      xml = "<Choice>";
      xml += "<Text>"+text+"</Text>";
      xml += "<Display>"+display+" </Display>";
      xml += "<Item>"+itemCode+"</Item>";
      xml += "</Choice>";
      return xml;
   }


   /**
    * Converts this object to XML.
    * @return String XML.
    */   
   public String  textToXml(){
      String  xml = "";
      
      xml = "<Choice>";
      xml += "<Text>"+text+"</Text>";
      xml += "<Display>"+display+"</Display>";
      xml += "</Choice>";
      return xml;
   }
}
