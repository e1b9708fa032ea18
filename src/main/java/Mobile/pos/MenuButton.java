/*
 * A button holding the layout and content of one menu key: grid cell and span, page and keyset,
 * label, image, text colour, description, price and flags. The plain constructor gives a 1x1 cell
 * at row 0, column 0. The second constructor reads the fields from a data string through Utility's
 * element readers, upper-casing page and keyset so later matches ignore case.
 */
package mobile.pos;

import Mobile.Android.Utility;

import QuasaLix.Color;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import java.sql.Timestamp;

public class MenuButton extends Button	 
{
	public 	int row;
	public 	int column;
	/**
	 * Span in grid cells. It defaults to 1, but the data constructor stores the Width and Height
	 * values exactly as read.
	 */
	public int wide;
	public int high;
	public  String text = "";
	public  String name = "";
	public  String page = "";
	public  String imageName = "";
	public  String type = "";
  	public  boolean partialText = false;
	Context program;
	public  String keyset = "";
	public  int id = 0;
	public  boolean added = false;
	public  int textColor = 0;
	public 	String imageUrl = "";
	public String detailedDescription = "";
	public Timestamp imageCreated = null;
	public double price = 0;
	public boolean cr = false;
	public StateListDrawable states = null;
	
	public MenuButton(Context program)
	{
		super(program);
		this.row = 0;
		this.column = 0;
		this.program = program;
		this.wide = 1;
		this.high = 1;
	}
	
	public MenuButton(Context program, String data) 	
	{			
		super(program);
		this.row = 0;
		this.column = 0;
		this.program = program;
		this.wide = 1;
		this.high = 1;
		
		this.id = Utility.getIntElement("Id", data);
		this.column = Utility.getIntElement("Column", data);
		this.row = Utility.getIntElement("Row", data);
		this.name = Utility.getElement("Name", data);
		this.page = Utility.getElement("Page", data).toUpperCase();
		this.keyset = Utility.getElement("Keyset", data).toUpperCase();
		this.wide = Utility.getIntElement("Width", data);
		this.high = Utility.getIntElement("Height", data);
		this.imageName = Utility.getElement("ImageName", data);
		// An absent or empty ImageName falls back to "base".
		if(this.imageName == null || this.imageName.length() == 0)
		{
			this.imageName = "base";
		}
		this.type = Utility.getElement("Type", data);
		this.text = Utility.getElement("Text", data);
		this.partialText = Utility.getBooleanElement("PartialText", data);
		//The next lines of code parse the color to get us our RGB color tuple
		Color clr = Utility.colorFromXml(Utility.getElement("TextColor", data));
		// Only red, green and blue are used, so the stored colour is always fully opaque.
		int encodedColor = android.graphics.Color.rgb(clr.red, clr.green, clr.blue);
		this.textColor = encodedColor;
		
		this.imageUrl = Utility.getElement("ImageUrl", data);
		this.detailedDescription = Utility.getElement("DetailedDescription", data);
		String tempTimestamp = Utility.getElement("ImageCreated", data);
		// The literal text "null" counts as missing. Any other text must match the
		// Timestamp.valueOf format yyyy-[m]m-[d]d hh:mm:ss[.f...], or an IllegalArgumentException
		// escapes the constructor.
		if(tempTimestamp != null && tempTimestamp.length() != 0 && !tempTimestamp.equals("null"))
		{
			this.imageCreated = java.sql.Timestamp.valueOf(tempTimestamp);
		}
		else
		{
			this.imageCreated = null;
		}
		this.price = Utility.getDoubleElement("Price", data);
		this.cr = Utility.getBooleanElement("PartialText", data);
	}	
}
