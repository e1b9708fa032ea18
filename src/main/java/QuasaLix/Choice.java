/*
 * Describes one selectable button: its grid position and span, colors, text, item code, prices and
 * selection limits. It can be built from a Choice XML fragment, copied from another Choice, or
 * written back out with toXml. textToXml writes a short form with only the text fields. While
 * parsing, the constructor fills in defaults for an empty display and an all-zero button color.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class Choice 
{
	public int id              = 0;
	public int order           = 0;
	/**
	 * row, column, wide and high start at 1 only for objects made with the no-argument
	 * constructor. The XML constructor replaces them with whatever getIntElement returns.
	 */
	public int row             = 1;
	public int column          = 1;
	public int wide            = 1;
	public int high            = 1;
	public int minRequired     = 0;
	public int maxAllowed      = 0;
	public double lineHeight   = 0.0;
	public double price        = 0.0;
	public double price2       = 0.0;
	public String  text        = "";
	public String  display     = "";
	public Color textColor     = null;
	public Color buttonColor   = null;   	// The background button color	
	public String itemCode     = "";
	public String[] lines      = null;
	public String imageName    = "";
	public boolean cr      	   = true;
	public boolean noRepeat    = true;

	public Choice() {}

	/**
	 * Copies field by field. buttonColor, textColor and lines are references, so the copy shares
	 * the same Color objects and the same lines array as the source. Changing an element of lines
	 * is seen through both objects.
	 */
	public Choice(Choice c)
	{
		this.id               = c.id;
		this.buttonColor      = c.buttonColor;
		this.column           = c.column;
		this.cr               = c.cr;
		this.display          = c.display;
		this.high             = c.high;
		this.imageName        = c.imageName;
		this.itemCode         = c.itemCode;
		this.lineHeight       = c.lineHeight;
		this.lines            = c.lines;
		this.order            = c.order;
		this.row              = c.row;
		this.text             = c.text;
		this.textColor        = c.textColor;
		this.wide             = c.wide;
		this.noRepeat         = c.noRepeat;
	}
	
	public Choice(String choiceXml)
	{
		this.id          = Utility.getIntElement("Id", choiceXml);
		this.text        = Utility.getElement("Text", choiceXml);
		this.display     = Utility.getElement("Display", choiceXml);
		
		// Display falls back to text when null or empty. For example, Text "Burger" with no
		// Display gives display "Burger".
		if (this.display == null || this.display.length() == 0)
		{
			this.display = this.text;
		}
		
		this.buttonColor = Utility.colorFromXml(Utility.getElement("ButtonColor", choiceXml));		
		// Calling getRed here assumes colorFromXml returned an object. A color whose red, green
		// and blue are all 0 is replaced with one whose three components are 1.0f.
		if (this.buttonColor.getRed() == 0 && this.buttonColor.getGreen() == 0 && this.buttonColor.getBlue() == 0)
			this.buttonColor = new Color(1.0f, 1.0f, 1.0f);

		// textColor is stored as parsed, with no substitution for zero components.
		this.textColor   = Utility.colorFromXml(Utility.getElement("TextColor", choiceXml));
		this.order       = Utility.getIntElement("DisplayOrder", choiceXml);
		this.itemCode    = Utility.getElement("Item", choiceXml);
		this.cr          = Utility.getBooleanElement("Cr", choiceXml);
		this.row         = Utility.getIntElement("Row", choiceXml);
		this.column      = Utility.getIntElement("Column", choiceXml);
		this.wide        = Utility.getIntElement("Wide", choiceXml);
		this.high        = Utility.getIntElement("High", choiceXml);
		this.imageName   = Utility.getElement("ImageName", choiceXml);
		this.noRepeat    = Utility.getBooleanElement("NoRepeat", choiceXml);
		this.price       = Utility.getDoubleElement("Price", choiceXml);
		this.price2      = Utility.getDoubleElement("Price2", choiceXml);
		this.minRequired = Utility.getIntElement("MinRequired", choiceXml);
		this.maxAllowed  = Utility.getIntElement("MaxAllowed", choiceXml);
	}
	
	/**
	 * Writes one line with no line breaks between elements. Booleans come out as "true" or "false"
	 * through concatenation.
	 */
	public String toXml()
	{
		String xml = "<Choice>";
		xml += "<Id>" + id + "</Id>";
		xml += "<Text>" + text + "</Text>";
		xml += "<Display>" + display + " </Display>";
		xml += "<ButtonColor>" + Utility.getColorXml(buttonColor) + "</ButtonColor>";
		xml += "<ImageName>" + imageName + "</ImageName>";		
		xml += "<TextColor>" + Utility.getColorXml(textColor) + "</TextColor>";
		xml += "<DisplayOrder>" + order + "</DisplayOrder>";
		xml += "<Row>" + row + "</Row>";
		xml += "<Column>" + column + "</Column>";
		xml += "<Wide>" + wide + "</Wide>";
		xml += "<High>" + high + "</High>";
		xml += "<Cr>" + cr + "</Cr>";
		xml += "<Item>" + itemCode + "</Item>";
		xml += "<NoRepeat>" + noRepeat + "</NoRepeat>";
		xml += "<MinRequired>" + minRequired + "</MinRequired>";
		xml += "<MaxAllowed>" + maxAllowed + "</MaxAllowed>";
		xml += "</Choice>";
		return xml;
	}
	
	/**
	 * Writes only Text and Display inside a Choice element.
	 */
	public String textToXml()
	{
		String xml = "<Choice>";
		xml += "<Text>" + text + "</Text>";  
		xml += "<Display>" + display + "</Display>";
		xml += "</Choice>";
		return xml;
	}
}
