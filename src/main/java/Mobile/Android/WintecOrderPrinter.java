/*
 * Renders receipts, card slips and time slips as bitmaps from a tagged-text layout description,
 * then sends them to a USB ESC/POS printer as raster images through the imported PrinterAPI.
 * printOrder walks the order's blocks in a fixed order and calls getFieldData for every field;
 * getFieldData measures and draws the text into a small bitmap and gives it a position. Running
 * right and bottom extents then size one white canvas that holds every field. The finished bitmaps
 * go to a PrintThread, which waits on the shared isPrinting flag, prints and cuts each bitmap, and
 * calls printingComplete to clear the flag. Call initialize with the settings table before
 * printing, since it sets the copy counts, modes and page width that the rendering reads.
 */
package Mobile.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.szsicod.print.escpos.PrinterAPI;
import com.szsicod.print.io.InterfaceAPI;
import com.szsicod.print.io.USBAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class WintecOrderPrinter implements OrderPrinterBase
{
	/**
	 * Set from the "Port" setting in initialize.
	 */
	String portName = "";
    /**
     * Becomes "mini" when initialize finds the Portable setting true and calls setPortable.
     */
    String settings = "";
    /**
     * Last layout passed to printOrder; reprint and continueOrderPrint render it again, and it is
     * also stored in line mode and in bitmap-only mode.
     */
    String lastData = null;
    /**
     * Starts at -1 and is passed as the copy number when line mode sends an order to
     * printLineCardSlip.
     */
    int lastCopy = -1;
    /**
     * Loaded once from external storage on the first print that wants a logo; printOrder then
     * replaces it with its scaled copy, so later prints scale the already-scaled image.
     */
    Bitmap logo = null;
    String printerName = "";
    String printerDescription = "";
    boolean summarizedReceipt = false;
    public boolean hasCashDrawer = false;
    public boolean waitingForTear = false;
    /**
     * Parsed with Byte.parseByte, so the setting must be a whole number from -128 to 127.
     */
    public byte codePage = 0;
    /**
     * Number of copies of the main receipt bitmap added to each print job.
     */
    public int copies = 1;
    /**
     * Copies of card slips; printEMVCardSlip prints nothing when this is 0.
     */
    public int signatureCopies = 1;
    /**
     * Replaces signatureCopies when the order holds a CustomerAccountSlipTotalBlock.
     */
    public int accountSignatureCopies = 1;
    /**
     * In debug mode the receipt is shown in a dialog instead of printed, the cash drawer stays
     * shut and printerStatus always reports "OK".
     */
    public boolean debug = false;
    /**
     * Busy flag shared by PrintThread, OpenCashDrawerNew and printEMVCardSlip; PrintThread sets it
     * before each bitmap and printingComplete clears it.
     */
    public boolean isPrinting = false;
    /**
     * When true, printOrder skips bitmap rendering and hands the order to the line-printing
     * methods.
     */
    public boolean lineMode = false;
    public boolean printLogo = true;
    public boolean receiptPrintPrompt = false;
    public boolean removeFoodService = false;
    public boolean removeCallNumber = false;
    public boolean removeOriginalPrice = false;
    public boolean printTare = false;
    public boolean printChoices = false;
    public boolean printVatTaxBlock = true;
    
    /**
     * Receipt kept by printOrder when it is asked only to create the bitmap; getReceiptBitmap
     * returns it.
     */
    Bitmap savedReceipt = null;
    /**
     * 0 means no limit: PrintThread crops only when this is positive, and footer wrapping falls
     * back to 570 pixels.
     */
    public int pageWidth = 0;
    public PrinterAPI printer = null;
    public InterfaceAPI io = null;
    
    AccuPOSCore program;
    /**
     * Loads the "usb1.0" native library and gets the printer instance. The USB connection is
     * opened on its own thread, while initAllPrinter(2) is called at once on the calling thread;
     * nothing here waits for the connection.
     */
    public WintecOrderPrinter(AccuPOSCore parent)
    {	
    	program = parent;    	
    	try
    	{
    		System.loadLibrary("usb1.0");  
    		printer = printer.getInstance();
    		Runnable run = new Runnable()
    		{
				public void run()
				{
					// The USB interface is built on the background thread with the core's context
					// and handed straight to connect.
					io = new USBAPI(program.getContext());
			        printer.connect(io);
				}
    		};
    		
    		Thread thread = new Thread(run);
    		thread.start();
    		printer.initAllPrinter(2);    		
    	}
    	catch (Exception e)
    	{
    		// Any exception during setup goes to the core's handler and is not thrown on to the
    		// caller.
    		parent.raiseException(e);
    	}
    }
 
    /**
     * Copies the printer settings from a table of strings into the fields. Boolean.parseBoolean
     * returns true only for "true" in any case and false for null, so absent Portable, LineMode,
     * CashDrawer or ReceiptPrintPrompt keys give false. The optional flags below keep their field
     * defaults when their key is missing or empty.
     */
    public void initialize(Hashtable settings_)
    {
    	portName = (String)settings_.get("Port");
    	this.printerDescription = (String)settings_.get("PrinterDescription");
    	
    	String portable = (String)settings_.get("Portable");
    	String lineMode = (String)settings_.get("LineMode");
    	String cashDrawer = (String)settings_.get("CashDrawer");
    	String magCardReader = (String)settings_.get("MagCardReader");
    	String codePage = (String)settings_.get("CodePage");
    	// Missing numeric settings get defaults here so the unguarded parses below have a value:
    	// code page 0 and one copy of each kind.
    	if (codePage == null)
    	{
    		codePage = "0";
    	}
    	String ReceiptCopies = (String)settings_.get("ReceiptCopies");
    	if (ReceiptCopies == null)
    	{
    		ReceiptCopies = "1";
    	}
    	
    	String SignatureCopies = (String)settings_.get("SignatureCopies");
    	if (SignatureCopies == null)
    	{
    		SignatureCopies = "1";
    	}
    	
    	String AccountSignatureCopies = (String)settings_.get("AccountSignatureCopies");
    	if (AccountSignatureCopies == null)
    	{
    		AccountSignatureCopies = "1";
    	}
    	
    	String receiptPrintPrompt = (String)settings_.get("ReceiptPrintPrompt"); 
    	String debug = (String)settings_.get("Debug");
    	
    	// Only a non-empty value overrides the default; with no Debug key, debug stays false, and
    	// with no PrintLogo key, printLogo stays true.
    	if (debug != null && !debug.isEmpty())
		{
			this.debug = Boolean.parseBoolean(debug);
		}
    	
    	String printLogo = (String)settings_.get("PrintLogo");
    	if (printLogo != null && !printLogo.isEmpty())
		{
			this.printLogo = Boolean.parseBoolean(printLogo);
		}
    	
    	String removeFoodService = (String)settings_.get("RemoveFoodService");
    	if (removeFoodService != null && !removeFoodService.isEmpty())
		{
			this.removeFoodService = Boolean.parseBoolean(removeFoodService);
		}
    	
    	String removeCallNumber = (String)settings_.get("RemoveCallNumber");
    	if (removeCallNumber != null && !removeCallNumber.isEmpty())
		{
			this.removeCallNumber = Boolean.parseBoolean(removeCallNumber);
		}
    	
    	String removeOriginalPrice = (String)settings_.get("RemoveOriginalPrice");
    	if (removeOriginalPrice != null && !removeOriginalPrice.isEmpty())
		{
			this.removeOriginalPrice = Boolean.parseBoolean(removeOriginalPrice);
		}
    	
    	String printTare = (String)settings_.get("PrintTare");
    	if (printTare != null && !printTare.isEmpty())
		{
			this.printTare = Boolean.parseBoolean(printTare);
		}
    	
    	String printChoices = (String)settings_.get("PrintChoices");
    	if (printChoices != null && !printChoices.isEmpty())
		{
			this.printChoices = Boolean.parseBoolean(printChoices);
		}
    	
    	String printVatTaxBlock = (String)settings_.get("PrintVatTaxBlock");
    	if (printVatTaxBlock != null && !printVatTaxBlock.isEmpty())
		{
			try
			{
				this.printVatTaxBlock = Boolean.parseBoolean(printVatTaxBlock);
			}
			catch (Exception ex)
			{
				this.printVatTaxBlock = true;
			}
		}
    	
    	String summarizedReceipt = (String)settings_.get("SummarizeReceiptText");
		if (summarizedReceipt != null && !summarizedReceipt.isEmpty())
		{
			try
			{
				this.summarizedReceipt = Boolean.parseBoolean(summarizedReceipt);
			}
			catch (Exception ex)
			{
				this.summarizedReceipt = false;
			}
		}
		
		// Portable is only acted on at the end, after every other setting has been stored.
		boolean portable_ = Boolean.parseBoolean(portable);
    	this.lineMode = Boolean.parseBoolean(lineMode);
		this.hasCashDrawer = Boolean.parseBoolean(cashDrawer);
		
		// These parses have no try block, so a non-numeric copy count or an out-of-range code page
		// throws NumberFormatException out of initialize; fields set above it keep their new
		// values and PageWidth is not read.
		this.codePage = Byte.parseByte(codePage);
		this.copies = Integer.parseInt(ReceiptCopies);
		this.signatureCopies = Integer.parseInt(SignatureCopies);
		this.accountSignatureCopies = Integer.parseInt(AccountSignatureCopies);
		
		this.receiptPrintPrompt = Boolean.parseBoolean(receiptPrintPrompt);
				
		String pageWidth = (String)settings_.get("PageWidth");
    	// A non-numeric PageWidth falls back to 0, which turns off cropping in PrintThread.
    	if (pageWidth != null && !pageWidth.isEmpty())
		{
    		try
			{
    			this.pageWidth = Integer.parseInt(pageWidth);
			}
			catch (Exception ex)
			{
				this.pageWidth = 0;
			}
		}
		
    	if (portable_)
		{
			setPortable();
		}
    }
    
    public void setPrinterName(String name)
    {
    	printerName = name;
    }
    
    public String getPrinterName()
    {
    	return printerName;
    }
    
    public String getPrinterDescription()
    {
    	return printerDescription;
    }
    
    public boolean printSummarizedReceipt()
    {    
    	return this.summarizedReceipt;
    }
    
    /**
     * The printer is attached to this device, so this always reports true.
     */
    public boolean isLocal()
	{
		return true;
	}

	/**
	 * Opens the drawer at once through the printer API when a drawer is configured and debug is
	 * off; errors from the call are ignored.
	 */
	public void OpenCashDrawer(int number)
	{
		if (hasCashDrawer && !debug)
		{
			try 
			{
				printer.openCashDrawer(0, 0x20, 0);
			}
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * Opens the drawer after any current print finishes. A background thread polls isPrinting once
	 * a second and then sends the raw ESC p pulse sequence, so the caller never blocks.
	 */
	public void OpenCashDrawerNew()
	{
		if (hasCashDrawer && !debug)
		{
			Runnable run = new Runnable() 
			{
				public void run()
				{
				    while (WintecOrderPrinter.this.isPrinting)
				    {
				        try
				        {
				            Thread.sleep(1000);
				        }
				        catch (Exception ex)
				        {}
				    }
				    
                    byte[] regs =
					{ 0x1b, //ESC
					  0x70, //p
					  0x00, //pin 2
					  (byte)0xe0, // time on
					  (byte)0xf0 // time off
					};
                    // Sent straight to the printer rather than through openCashDrawer, so the
                    // pulse timing comes from the byte array above.
                    printer.sendOrder(regs); 
				}
			};
			Thread thread = new Thread(run);
			thread.start();
		}

	}

	/**
	 * Forwards card-reader bytes to the core unchanged.
	 */
	public void setSwipe(byte[] b)
	{
		program.setSwipe(b);
	}
	
	public void setUsbPrinter(UsbDevice device)
	{
		
	}
	
	public void setPortable()
	{
		settings = "mini";
	}
	
	public void disconnectUsbPrinter()
	{
		
	}

	public boolean receiptPrintPrompt()
	{
		return this.receiptPrintPrompt;
	}
	
	/**
	 * Renders and prints the last layout again; does nothing when no order has been printed yet.
	 */
	public void reprint()
	{
		if (lastData != null)
		{
			printOrder(lastData);
		}
	}
	
	/**
	 * Card slips use the same layout format and rendering path as full orders.
	 */
	public void printCardSlip(String orderData)
	{
		printOrder(orderData);
	}
	
	/**
	 * Typeface and point size built for one font entry of the layout, stored by the entry's Id.
	 */
	class Font
	{
		public Typeface typeface = null;
		public float size = 10;
	}
 
	/**
	 * Prints a time-clock slip. Builds the font table from the Fonts element, lays out the
	 * ClockInBlock and ClockOutBlock fields, draws them onto one white bitmap and starts a
	 * PrintThread with it. Each block is placed from its own Top and Left attributes; the
	 * clock-out block is not moved below the clock-in block.
	 */
	public void printTimeSlip(String timesheetInfo)
	{
		Hashtable fonts = new Hashtable();
    	Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", timesheetInfo)); 
    	int count = fontList.size();
    	
    	String defaultFontId = null;
    	for (int i=0; i<count; i++)
    	{
    		String sFont = (String)fontList.get(i);
    		String sName = Utility.getElement("Name", sFont);
    		String sId = Utility.getElement("Id", sFont);
    		float size = (float)Utility.getDoubleElement("Size", sFont);
    		String sStyle = Utility.getElement("Style", sFont);
    	
    		Font font = new Font();
    		font.size = size;
    		// Later matches win and comparisons ignore case, so "BOLDITALIC" gives BOLD_ITALIC and
    		// any unknown style gives NORMAL.
    		int javaStyle = sStyle.equalsIgnoreCase("Italic") ? Typeface.ITALIC : Typeface.NORMAL;
    		javaStyle = sStyle.equalsIgnoreCase("Bold") ? Typeface.BOLD : javaStyle;
    		javaStyle = sStyle.equalsIgnoreCase("BoldItalic") ? Typeface.BOLD_ITALIC : javaStyle;
    		font.typeface = Typeface.create(sName, javaStyle);
    		fonts.put(sId, font);
    		
    		// The first font listed becomes the default for fields that name no font.
    		if (defaultFontId == null)
    		{
    			defaultFontId = sId;
    		}
    	}
    	
    	// Without any font no field can be measured, so the slip is reported as an error and
    	// nothing prints.
    	if (defaultFontId == null)
    	{
    		program.raiseException(new RuntimeException("No printer fonts defined"));
    		return;
    	}
		
    	Hashtable attbs = new Hashtable();
    	// The block's attributes are read into attbs; Top and Left become margins added to every
    	// field of the block.
    	String clockInBlock = Utility.getElement("ClockInBlock", timesheetInfo, attbs);
    	int topMargin = this.getIntParameter("Top", attbs);
    	int leftMargin = getIntParameter("Left", attbs);
    	int width = 0;
    	int height = 0;
    		
    	Vector fieldAttbs = new Vector();
    	Vector fields = Utility.getElementList("Field", clockInBlock, fieldAttbs);
    	count = fields.size();
    	Vector datas = new Vector();
    	
    	for (int i=0; i<count; i++)
    	{
    		String field = (String)fields.get(i);
    		if (field != null && field.length() > 0)
    		{
    			Hashtable attb = (Hashtable)fieldAttbs.get(i);
    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
    			// width and height track the furthest right and bottom edges of all fields, which
    			// become the bitmap size.
    			if (width < data.right)
        		{
        			width = data.right;
        		}
    		
        		if (height < data.bottom)
        		{
        			height = data.bottom;
        		}
        		datas.add(data);
    		}
    		
    	}
    	
    	attbs = new Hashtable();
    	String clockOutBlock = Utility.getElement("ClockOutBlock", timesheetInfo, attbs);
    	topMargin = this.getIntParameter("Top", attbs);
    	leftMargin = getIntParameter("Left", attbs);
    	fieldAttbs = new Vector();
    	fields = Utility.getElementList("Field", clockOutBlock, fieldAttbs);
    	count = fields.size();
    	
    	for (int i=0; i<count; i++)
    	{
    		String field = (String)fields.get(i);
    		if (field != null && field.length() > 0)
    		{
    			Hashtable attb = (Hashtable)fieldAttbs.get(i);
    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
    			if (width < data.right)
        		{
        			width = data.right;
        		}
    		
        		if (height < data.bottom)
        		{
        			height = data.bottom;
        		}
        		datas.add(data);
    		}
    		
    	}
    	
    	Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        
    	Bitmap receipt = null;
		// Adds 100 blank pixels below the last field.
		height += 100;
		// When no field was drawn the bitmap is not created and receipt stays null.
		if (width > 0 && datas.size() > 0)
		{
			receipt = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			receipt.eraseColor(Color.rgb(255, 255, 255));
			Canvas canvas = new Canvas(receipt);
			
			count = datas.size();
			for (int i=0; i<count; i++)
			{
				FieldData data = (FieldData)datas.get(i);
				canvas.drawBitmap(data.bitmap, data.left, data.top, paint);
			}
		}
		
		ArrayList bitmaps = new ArrayList();
		bitmaps.add(receipt);
		
		
		// One bitmap, one copy.
		PrintThread thread = new PrintThread(bitmaps, 570);
        thread.start();
	}

	/**
	 * Prints an EMV card slip built from ReceiptLine entries, each with a ReceiptLabel and a
	 * ReceiptField. Empty slip data posts message 72 to the core's handler with a title and text
	 * instead of printing. The method blocks the calling thread, polling every second, until no
	 * print is running, then queues signatureCopies copies of the slip.
	 */
	public void printEMVCardSlip(String slipData) 
    {
        if( signatureCopies == 0 )
        {
            return;
        }
        
        if (slipData == null || slipData.length() == 0)
        {
            Vector messageData = new Vector();
            messageData.add(program.getLiteral("Error Printing"));
            messageData.add(program.getLiteral("Error Printing Card Slip - No Data Received"));
            Message message = program.getMessageHandler().obtainMessage(72, messageData);
            program.getMessageHandler().sendMessage(message);
            return;
        }
        
        // Blocks the caller rather than a worker thread, so a long print delays whoever asked for
        // the slip.
        while(this.isPrinting)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {
            }
        }
        
        Vector slipLines = Utility.getElementList("ReceiptLine", slipData);
        
        Vector left = new Vector();
        Vector right = new Vector();
        // A null or empty list gives 0 lines, so createCardSlip returns null and an empty job is
        // started.
        int lineCount = ((slipLines == null) || (slipLines.size() < 1)) ? 0 : slipLines.size();
        
        for (int i = 0; i < lineCount; i++)
        {
            String line = (String)slipLines.get(i);
            String labelTxt = Utility.getElement("ReceiptLabel", line);
            String valueTxt = Utility.getElement("ReceiptField", line);
            left.add(labelTxt);
            right.add(valueTxt);
        }
        
        // The values are passed first and the labels second, so createCardSlip draws each value at
        // the left edge and its label right-aligned against the 570-pixel edge.
        Bitmap bitmap = createCardSlip(right, left);
        
        ArrayList bitmaps = new ArrayList();
        if (bitmap != null)
        {
            // The same bitmap object is queued once per signature copy.
            for (int i = 0; i < this.signatureCopies; i++)
            {
                bitmaps.add(bitmap);
            }
        }
        
        PrintThread thread = new PrintThread(bitmaps, 570);
        thread.start();
    }
    
    /**
     * Draws two equally long lists of strings as rows of a 570-pixel-wide bitmap: the first list's
     * text at the left edge, the second's right-aligned. It returns null when either list is null
     * or empty, when their sizes differ, or when the core has no NORMAL font for EMV_RECEIPT. An
     * exception is passed to the core and the bitmap built so far, or null, is returned.
     */
    private Bitmap createCardSlip( Vector customerSlip, Vector merchantSlip )
    {
        Bitmap returnValue = null;
        if (!((customerSlip == null) || (merchantSlip == null) || (customerSlip.size() == 0) || (merchantSlip.size() == 0)) )
        {
            if (customerSlip.size() == merchantSlip.size())
            {
				try
				{
					QuasaLix.Font core = program.getFont("NORMAL", "EMV_RECEIPT");
	
					if (core == null)
					{
						return null;
					}
	
					Paint paint = new Paint();
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.BLACK);
					paint.setAntiAlias(true);
					TextPaint textPaint = new TextPaint(paint);
	
					textPaint.setTextAlign(Paint.Align.LEFT);
					textPaint.setTypeface(core.typeface);
					textPaint.setTextSize(core.size);
	
					int count = customerSlip.size();
					// Every row gets the height of this sample text laid out at the full width, so
					// the bitmap is that height times the number of rows.
					StaticLayout staticLayout = new StaticLayout(
						"AaBbCcDdEe", textPaint, 570, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
					int lineHeight = staticLayout.getHeight();
					returnValue = Bitmap.createBitmap(570, (lineHeight*count), Bitmap.Config.ARGB_8888);
					returnValue.eraseColor(Color.rgb(255, 255, 255));
					Canvas canvas = new Canvas(returnValue);
	
					int heightIndex = 0;
					for (int i = 0; i < count; i++)
					{
						String customerLine = (String)customerSlip.get( i );
						String merchantLine = (String)merchantSlip.get( i );
						// Lines are trimmed so leading or trailing spaces do not shift the
						// alignment.
						customerLine = customerLine.trim();
						merchantLine = merchantLine.trim();
	
						int customerWidth = Math.round(StaticLayout.getDesiredWidth(customerLine, textPaint));
						staticLayout = new StaticLayout(customerLine, textPaint, customerWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
						// A line that is empty after trimming has width 0 and is skipped, because
						// Bitmap.createBitmap rejects a zero width.
						if (customerWidth > 0)
						{
	
							Bitmap customerBitmap = Bitmap.createBitmap(customerWidth, lineHeight, Bitmap.Config.ARGB_8888);
							Canvas bitmapCanvas = new Canvas(customerBitmap);
							bitmapCanvas.drawColor(Color.TRANSPARENT);
							bitmapCanvas.translate(0, 0);
							staticLayout.draw(bitmapCanvas);
	
							canvas.drawBitmap(customerBitmap, 0, heightIndex, paint );
						}
	
						int merchantWidth = Math.round(StaticLayout.getDesiredWidth(merchantLine, textPaint));
						staticLayout = new StaticLayout(merchantLine, textPaint, merchantWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
						if (merchantWidth > 0)
						{
	
							Bitmap merchantBitmap = Bitmap.createBitmap(merchantWidth, lineHeight, Bitmap.Config.ARGB_8888);
							Canvas bitmapCanvas = new Canvas(merchantBitmap);
							bitmapCanvas.drawColor(Color.TRANSPARENT);
							bitmapCanvas.translate(0, 0);
							staticLayout.draw(bitmapCanvas);
							
							// Right-aligns the text: a line measured at 120 pixels starts at 570 -
							// 120 = 450.
							double merchantAdjustment = 570 - merchantWidth;
							canvas.drawBitmap(merchantBitmap, Math.round( merchantAdjustment ), heightIndex, paint );
						}
						
						// Rows are stacked by the fixed line height, so text taller than the
						// sample line is clipped to it.
						heightIndex += lineHeight;
					}
				}
				catch (Exception ose)
				{
					program.raiseException(ose);
				}
            }
        }
        
        return returnValue;
    }
	

	/**
	 * A positive copy number goes to the card-slip line printer; otherwise the last stored order
	 * goes to the order line printer.
	 */
	public void continueOrderPrint(int copyNumber)
	{
		if (copyNumber > 0)
		{
			printLineCardSlip(copyNumber);
		}
		else
		{
			printLineOrder(lastData);
		}
		
	}

	/**
	 * Appends every element of the array to the list in order.
	 */
	public static void AddRange(ArrayList<Byte> actual, Byte[] expected)
	{
		actual.addAll(Arrays.asList(expected));
	}
	
	/**
	 * Reads an attribute as an int; a missing or non-numeric value gives 0, for example "12" gives
	 * 12 and "12px" gives 0.
	 */
	public int getIntParameter(String tag, Hashtable attbs)
	{
		String val = (String)attbs.get(tag);
		int ret = 0;
		try
		{
			ret = val != null ? Integer.parseInt(val) : 0;
		}
		catch (Exception ex)
		{
		}
		return ret;
	}
	
	/**
	 * One rendered field: its text bitmap and its box on the page, where right is left plus the
	 * bitmap width and bottom is top plus its height.
	 */
	class FieldData
	{
		Bitmap bitmap = null;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		String text = "";
		Alignment align = Alignment.Left;
	}
	
	public enum Alignment
	{
		Left,
		Center,
		Right
	}
	
	/**
	 * Measures one field's text with its font and draws it into a bitmap that fits it. The box is
	 * placed at the field's own Top and Left plus the margins passed in, then shifted by its Align
	 * attribute. The font comes from the field's Font attribute or the default id; an id missing
	 * from the table leaves font null and the next line throws a NullPointerException.
	 */
	FieldData getFieldData(String field, Hashtable attb, int leftMargin, int topMargin, String defaultFontId, Hashtable fonts)
	{
		Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        TextPaint textPaint = new TextPaint(paint);
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		String fontName = (String)attb.get("Font");
		if (fontName == null || fontName.length() == 0)
		{
			fontName = defaultFontId;
		}
		Font font = (Font)fonts.get(fontName);
		textPaint.setTypeface(font.typeface);
		textPaint.setTextSize(font.size);
		
		String align = (String)attb.get("Align");
		if (align == null || align.length() == 0)
		{
			align = "Left";
		}
		
		//get margins		
		int top = getIntParameter("Top", attb) + topMargin;		
		int left = getIntParameter("Left", attb) + leftMargin;
		
		Rect rectangle = new Rect();
		float w = StaticLayout.getDesiredWidth(field, textPaint);
		// Ten spare pixels are added to the measured width so the layout has room for the whole
		// text on one line.
		int width = Math.round(w) + 10;
		
		StaticLayout staticLayout = new StaticLayout(field, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
		
		int height = staticLayout.getHeight();
		FieldData data = new FieldData();
		data.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(data.bitmap);
		bitmapCanvas.drawColor(Color.TRANSPARENT);
		bitmapCanvas.translate(0,0);
		staticLayout.draw(bitmapCanvas);
		
		data.left = left;
		// With "Decimal" alignment the Left position marks the decimal point: "12.50" whose "12"
		// measures 20 pixels at Left 300 starts at 280. Text without a point is right-aligned to
		// Left.
		if (align.equalsIgnoreCase("Decimal"))
		{
			int index = field.indexOf(".");
			if (index < 0) data.left = left - width;
			else 
			{
				String subField = field.substring(0, index);
				data.left = left - Math.round(StaticLayout.getDesiredWidth(subField, textPaint));
			}
		}
		
		// Centers the box on Left: a width of 110 at Left 300 starts at 245.
		if (align.equalsIgnoreCase("Center"))
		{
			data.left = left - width/2;
		}
		
		// Right alignment puts the box's right edge on Left. Any other value, "Left" included,
		// keeps the box at Left.
		if (align.equalsIgnoreCase("Right"))
		{
			data.left = left - width;
		}
		
		data.top = top;
		data.right = data.left + width;
		data.bottom = data.top + height;
		
		return data;
	}
	
	/**
	 * Orders fields by top, then by left, returning 0 when both are equal or when either object is
	 * not exactly a FieldData.
	 */
	class FieldListComparator implements Comparator
	{
		public int compare(Object data1, Object data2)
		{
			//Comparing the FieldData top
			int result = 0;
			if (data1.getClass() == FieldData.class && data2.getClass() == FieldData.class)
			{
				//Check top first
				result = (((FieldData)data1).top < ((FieldData)data2).top) ? -1 : result;
				result = (((FieldData)data1).top > ((FieldData)data2).top) ? 1 : result;
				if (((FieldData)data1).top == ((FieldData)data2).top)
				{
					//If the tops are equal, then compare the lefts
					result = (((FieldData)data1).left <= ((FieldData)data2).left) ? -1 : result;
					result = (((FieldData)data1).left >= ((FieldData)data2).left) ? 1 : result;
					if (((FieldData)data1).left == ((FieldData)data2).left)
					{
						result = 0;
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * Null until printOrder has run with createReceiptBitmap set to true.
	 */
	public Bitmap getReceiptBitmap()
	{
		return this.savedReceipt;
	}

	/**
	 * Renders and prints the order with the default flags.
	 */
	public void printOrder(String orderData)
	{
		this.printOrder(orderData, false);
	}

	/**
	 * With createReceiptBitmap true the receipt is rendered and saved for getReceiptBitmap, not
	 * printed.
	 */
	public void printOrder(String orderData, boolean createReceiptBitmap)
	{
		this.printOrder(orderData, createReceiptBitmap, false);
	}
	
	/**
	 * Renders a full order from its layout text. Each block is placed below the current bottom
	 * extent plus the block's Top attribute, in this order: heading with logo, line items,
	 * discount, subtotal, auto-gratuity, gratuity, tax, total, receipt number, tenders, payment
	 * totals, loyalty, customer, footer and barcode. Card-slip blocks become separate bitmaps
	 * queued ahead of the receipt copies. In receipt-image mode fonts are 25% larger, and the
	 * logo, heading, footer and barcode are left out.
	 */
	public void printOrder(String orderData, boolean createReceiptBitmap, boolean printingReceiptImage)
	{
		if (orderData == null || orderData.length() == 0)
		{
			program.raiseException(new RuntimeException("No printer format returned from server"));
			return;
		}
		
		// Line mode keeps no bitmap at all; the layout is only stored so the line printer methods
		// can use it.
		if (this.lineMode && !createReceiptBitmap)
		{
			lastData = orderData;
			printLineCardSlip(lastCopy);
			return;
		}
		
		//check to see if we have a local logo
		if (logo == null && printLogo && !printingReceiptImage)
		{
			// The logo is read from AccuPOS/logo.png in external storage. If decoding fails, logo
			// stays null and the next print tries again.
			String path  = Environment.getExternalStorageDirectory().toString();
			File file = new File(path, "/AccuPOS/logo.png");
			if (file.exists())
			{
				try
	    		{
					FileInputStream in = new FileInputStream(file);
		    		logo = BitmapFactory.decodeStream(in);
		    		in.close();
	    		}
				catch (Exception ex)
				{
					program.raiseException(ex);
				}
			}
		}
				
    	Hashtable fonts = new Hashtable();
    	// Fonts are built as in printTimeSlip, except that receipt-image mode enlarges them: a
    	// size of 20 becomes 25.
    	Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", orderData));
    	int count = fontList.size();
    	
    	String defaultFontId = null;
    	for (int i=0; i<count; i++)
    	{
    		String sFont = (String)fontList.get(i);
    		String sName = Utility.getElement("Name", sFont);
    		String sId = Utility.getElement("Id", sFont);
    		float size = (float)Utility.getDoubleElement("Size", sFont);
    		String sStyle = Utility.getElement("Style", sFont);
    	
    		Font font = new Font();
    		font.size = size;
    		if (printingReceiptImage)
    		{
    			font.size = font.size * 1.25f;
    		}
    		
    		int javaStyle = sStyle.equalsIgnoreCase("Italic") ? Typeface.ITALIC : Typeface.NORMAL;
    		javaStyle = sStyle.equalsIgnoreCase("Bold") ? Typeface.BOLD : javaStyle;
    		javaStyle = sStyle.equalsIgnoreCase("BoldItalic") ? Typeface.BOLD_ITALIC : javaStyle;
    		font.typeface = Typeface.create(sName, javaStyle);
    		fonts.put(sId, font);
    		
    		if (defaultFontId == null)
    		{
    			defaultFontId = sId;
    		}
    	}
    	
    	if (defaultFontId == null)
    	{
    		program.raiseException(new RuntimeException("No printer fonts defined"));
    		return;
    	}
    	
    	// right and bottom are the running extents of everything placed so far; most blocks start
    	// at bottom plus their own Top.
    	Vector datas = new Vector();
	    int top = 0;
	    int right = 0;
	    int bottom = 0;
	    
	    int topMargin = 0;
	    int leftMargin = 0;
	    int logoMarginTop = 0;
	    int logoMarginLeft = 0;
	    int logoWidth = 0;
	    int logoHeight = 0;
	    Vector attbs = new Vector();
	    Vector fields;
    	
	    // The heading and the logo space are only laid out for printed receipts, not for receipt
	    // images.
	    if (!printingReceiptImage)
	    {
	    	Hashtable headingAttbs = new Hashtable();
	    	String heading = Utility.getElement("Heading", orderData, headingAttbs);
	    	if (removeFoodService)
	    	{
	    		heading = Utility.replaceXmlBlock(heading, "FoodServiceHeaderBlock", "");
	    	}
	    	
	    	String heading2 = "";
	    	String serverBlock = "";
	    	
	    	// The server line is labeled "Server" in food service and "Sales Rep" when there are
	    	// sales reps; otherwise the whole ServerBlock is removed from the heading.
	    	if (program.isFoodService())
	    	{    		
				 serverBlock = "ServerBlock";
			     heading2 = Utility.replaceDataTag(heading, "ServerLabel", program.getLiteral("Server"));
			     
		    }
	    	else if (program.hasSalesReps())
	    	{
	    		heading2 = Utility.replaceDataTag(heading, "ServerLabel", program.getLiteral("Sales Rep"));
	    	}
	    	else
	    	{
	    		serverBlock = "ServerBlock";
	    		heading2 = Utility.replaceXmlBlock(heading, serverBlock, "");
	    	}
	    	
	    	heading = heading2;
	    	
	    	topMargin = getIntParameter("Top", headingAttbs);
	    	leftMargin = getIntParameter("Left", headingAttbs);
	    	Hashtable logoInfoAttbs = new Hashtable();
	    	String logoInfo = Utility.getElement("Logo", orderData, logoInfoAttbs);
	    	logoMarginTop = getIntParameter("Top", logoInfoAttbs);
	    	logoMarginLeft = getIntParameter("Left", logoInfoAttbs);
	    	logoWidth = getIntParameter("Width", logoInfoAttbs);
	    	logoHeight = getIntParameter("Height", logoInfoAttbs);
	    	// Space is kept for the logo only when one is loaded and the layout gives it a height.
	    	// For Logo Top 10 and Height 80 the bottom grows to 90, and the heading moves down by
	    	// 90 pixels.
	    	if (this.logo != null && logoHeight > 0)
	    	{
	    		int logoBottom = (logoMarginLeft + logoWidth) > 0 ? logoMarginLeft + logoWidth : 0;
	    		right = logoBottom > right ? logoBottom : right;
	    		logoBottom = (logoMarginTop + logoHeight) > 0 ? logoMarginTop + logoHeight : 0;
	    		
	    		bottom = logoBottom > bottom ? logoBottom : bottom;
	    		topMargin += logoBottom;
	    	}
			
	    	fields = Utility.getElementList("Field", heading, attbs);
	    	count = fields.size();
	    	datas = new Vector();
	    	Vector headerDatas = new Vector();
	    	
	    	for (int i=0; i<count; i++)
	    	{
	    		String field = (String)fields.get(i);
	    		if (field != null && field.length() > 0)
	    		{
	    			Hashtable attb = (Hashtable)attbs.get(i);
	    			// top is still 0 here, so heading fields sit at the heading's margin plus
	    			// their own Top.
	    			FieldData data = getFieldData(field, attb, leftMargin, top + topMargin, defaultFontId, fonts);
	    			if (right < data.right)
	        		{
	        			right = data.right;
	        		}
	    		
	        		if (bottom < data.bottom)
	        		{
	        			bottom = data.bottom;
	        		}
	        		datas.add(data);
	        		headerDatas.add(data);
	    		}
	    	}
	    }
    		
    	attbs = new Vector();
    	String lineItemBlock = "LineItemBlock";
    	// Only the first LineItemBlock's Top, Left and Height are read; every item uses them, and
    	// each item moves offsetV down by Height plus its extra rows.
    	Vector itemDatas = Utility.getElementList(lineItemBlock, orderData, attbs);
    	
    	int itemCount = itemDatas.size();
    	if (itemCount > 0)
    	{
    		Hashtable attb = (Hashtable)attbs.get(0);
    		
    		int offsetV = getIntParameter("Top", attb);
    		
    		// Line items start below the heading and logo.
    		offsetV += bottom;
    		leftMargin = getIntParameter("Left", attb);
    		int height = getIntParameter("Height", attb);
    		
    		for (int j=0; j<itemCount; j++)
    		{
    			attb = (Hashtable)attbs.get(j);
    			
    			String item = (String)itemDatas.get(j);
    	    	Vector att = new Vector();
            	Vector datass = Utility.getElementList("Field", item, att);
            	
            	count = datass.size();
            	
    			for (int i=0; i<count; i++)
            	{
            		String field = (String)datass.get(i);
            		if (field != null && field.length() > 0)
            		{
            			Hashtable attar = (Hashtable)att.get(i);
            			FieldData dataa = getFieldData(field, attar, leftMargin, offsetV, defaultFontId, fonts);
            			if (right < dataa.right)
                		{
                			right = dataa.right;
                		}        		
                		if (bottom < dataa.bottom)
                		{
                			bottom = dataa.bottom;
                		}
                		
                		datas.add(dataa);
            		}
            	}
            		
    			// itemOffsetV keeps the position of the item's first quantity row so the
    			// original-price block can return to it.
    			offsetV += height;
    			int itemOffsetV = offsetV;
    			//get the QUANTITY block
    			
    			attb = new Hashtable();
    			String quantityInfo = Utility.getElement("LineItemQuantityBlock", item, attb);
    			String sWeightType = program.getScaleWeightType();
	    		// The WeightType tag is filled with the core's scale weight unit before the
	    		// quantity fields are read.
	    		quantityInfo = Utility.replaceDataTag(quantityInfo, "WeightType", sWeightType);
    			
    			int quantityHeight = getIntParameter("Height", attb);
    			int quantityLeft = getIntParameter("Left", attb);
    			int quantityTop = getIntParameter("Top", attb);    			
    			att = new Vector();
    			datass = Utility.getElementList("QuantityField", quantityInfo, att);
            	count = datass.size();
            	
    			for (int i=0; i<count; i++)
            	{
            		String field = (String)datass.get(i);
            		if (field != null && field.length() > 0)
            		{
            			Hashtable attar = (Hashtable)att.get(i);
            			FieldData dataa = getFieldData(field, attar, leftMargin + quantityLeft, quantityTop + offsetV, defaultFontId, fonts);
            			if (right < dataa.right)
                		{
                			right = dataa.right;
                		}        		
                		if (bottom < dataa.bottom)
                		{
                			bottom = dataa.bottom;
                		}
                		
                		datas.add(dataa);
                		// Each non-empty quantity field moves the following rows down by one
                		// quantity height.
                		offsetV += quantityHeight;
            		}
            	}
    			
    			if (!this.removeOriginalPrice)
	    		{
	    			//get the Original block	    			
	    			attb = new Hashtable();
	    			String originalInfo = Utility.getElement("LineItemOriginalBlock", item, attb);
		    		int originalHeight = getIntParameter("Height", attb);
		    		int originalTop = getIntParameter("Top", attb);
	    			int originalLeft = getIntParameter("Left", attb);
	    			
	    			// with no height of its own, the original price is placed on the first quantity row
	    			if (originalHeight == 0)
	    			{
	    				offsetV = itemOffsetV;
	    			}
	    			att = new Vector();
	    			datass = Utility.getElementList("OriginalField", originalInfo, att);
	   	            	
	    	        count = datass.size();
	    	        	
	    	        for (int i=0; i<count; i++)
	    	        {
	    	        	String field = (String)datass.get(i);
	    	        	if (field != null && field.length() > 0)
	    	        	{
	    	        		Hashtable attar = (Hashtable)att.get(i);
	    	        		FieldData dataa = getFieldData(field, attar, leftMargin + originalLeft, originalTop + offsetV, defaultFontId, fonts);
	    	        		if (right < dataa.right)
	    	        		{
	    	        			right = dataa.right;
	    	        		}        		
	    	        		if (bottom < dataa.bottom)
	    	        		{
	    	        			bottom = dataa.bottom;
	    	        		}
	    	        		
	    	        		datas.add(dataa);
	    	        		if (originalHeight > 0)
	    	        		{
	    	        			offsetV += originalHeight;
	    	        		}
	    	        	}
	    	        }
	    	        
	    	        // With no height of its own, the next row goes one quantity row below the
	    	        // item's first quantity row: with itemOffsetV 200 and a quantity height of 20,
	    	        // offsetV becomes 220.
	    	        if (originalHeight == 0)
	    	        {
	    	        	offsetV = offsetV + quantityHeight;
	    	        }
	    		}	    		
	    		
	    		if (this.printTare)
	    		{
	    			//get the TARE block	    			
	    			attb = new Hashtable();
	    			String tareInfo = Utility.getElement("LineItemTareBlock", item, attb);
	    			sWeightType = program.getScaleWeightType();
		    		tareInfo = Utility.replaceDataTag(tareInfo, "WeightType", sWeightType);
		    		int tareHeight = getIntParameter("Height", attb);
		    		int tareTop = getIntParameter("Top", attb);
	    			att = new Vector();
	    			datass = Utility.getElementList("TareField", tareInfo, att);
	   	            	
	    	        count = datass.size();
	    	        	
	    	        for (int i=0; i<count; i++)
	    	        {
	    	        	String field = (String)datass.get(i);
	    	        	if (field != null && field.length() > 0)
	    	        	{
	    	        		Hashtable attar = (Hashtable)att.get(i);
	    	        		// Tare fields use the quantity block's Left, not a Left of their own.
	    	        		FieldData dataa = getFieldData(field, attar, leftMargin + quantityLeft, tareTop + offsetV, defaultFontId, fonts);
	    	        		if (right < dataa.right)
	    	        		{
	    	        			right = dataa.right;
	    	        		}        		
	    	        		if (bottom < dataa.bottom)
	    	        		{
	    	        			bottom = dataa.bottom;
	    	        		}
	    	        		
	    	        		datas.add(dataa);
	    	        		offsetV = offsetV + tareHeight;
	    	        	}
	    	        }
	    		}
	    		
	    		// Choices are printed when the PrintChoices setting is on and always in
	    		// receipt-image mode; the first choice block's attributes space all of them.
	    		if (printingReceiptImage || printChoices)
	    		{
	    			//get the Choice block	    		
	    			att = new Vector();
	    			Vector choiceDatas = Utility.getElementList("LineItemChoiceBlock", item, att);
	    			int choiceCount = choiceDatas.size();
	    			if (choiceCount > 0)
	    	    	{
	    	    		Hashtable attChoice = (Hashtable)att.get(0);
	    	    		
	    	    		int offsetVertChoice = getIntParameter("Height", attChoice);
	    	    		int topChoice = getIntParameter("Top", attChoice);
	    	    		int leftMarginChoice = getIntParameter("Left", attChoice);
	    	    		
	    	    		for (int k=0; k<choiceCount; k++)
	    	    		{
	    	    			attChoice = (Hashtable)att.get(k);
	    	    			
	    	    			String choiceItem = (String)choiceDatas.get(k);
	    	    	    	Vector chAtt = new Vector();
	    	            	Vector chDatas = Utility.getElementList("ChoiceField", choiceItem, chAtt);
	    	            	
	    	            	count = chDatas.size();
	    	            	
	    	    			for (int h=0; h<count; h++)
	    	            	{
	    	            		String field = (String)chDatas.get(h);
	    	            		if (field != null && field.length() > 0)
	    	            		{
	    	            			Hashtable attChAr = (Hashtable)chAtt.get(h);
	    	            			FieldData dataCh = getFieldData(field, attChAr, leftMarginChoice + leftMargin, topChoice + offsetV, defaultFontId, fonts);
	    	            			if (right < dataCh.right)
	    	                		{
	    	                			right = dataCh.right;
	    	                		}
	    	            			
	    	                		if (bottom < dataCh.bottom)
	    	                		{
	    	                			bottom = dataCh.bottom;
	    	                		}
	    	                		
	    	                		datas.add(dataCh);
	    	                		offsetV = offsetV + offsetVertChoice;
	    	            		}
	    	            	}
	    	    		}
	    	    	}			    		
	    		}
	    		
	    		
	    		att = new Vector();
    			// Serial numbers are always printed, one row per non-empty field, spaced by the
    			// first serial block's Height.
    			Vector snDatas = Utility.getElementList("LineItemSerialNumberBlock", item, att);
    			int snCount = snDatas.size();
    			if (snCount > 0)
    	    	{
    	    		Hashtable attSn = (Hashtable)att.get(0);
    	    		
    	    		int offsetVertSn = getIntParameter("Height", attSn);
    	    		int topSn = getIntParameter("Top", attSn);
    	    		int leftMarginSn = getIntParameter("Left", attSn);
    	    		
    	    		for (int k=0; k<snCount; k++)
    	    		{
    	    			String snItem = (String)snDatas.get(k);
    	    	    	Vector chAtt = new Vector();
    	            	Vector chDatas = Utility.getElementList("SerialNumberField", snItem, chAtt);
    	            	
    	            	count = chDatas.size();
    	            	
    	    			for (int h=0; h<count; h++)
    	            	{
    	            		String field = (String)chDatas.get(h);
    	            		if (field != null && field.length() > 0)
    	            		{
    	            			Hashtable attChAr = (Hashtable)chAtt.get(h);
    	            			FieldData dataCh = getFieldData(field, attChAr, leftMarginSn + leftMargin, topSn + offsetV, defaultFontId, fonts);
    	            			if (right < dataCh.right)
    	                		{
    	                			right = dataCh.right;
    	                		}
    	            			
    	                		if (bottom < dataCh.bottom)
    	                		{
    	                			bottom = dataCh.bottom;
    	                		}
    	                		
    	                		datas.add(dataCh);
    	                		offsetV = offsetV + offsetVertSn;
    	            		}
    	            	}
    	    		}
    	    	}
    		}
    	}
    	
    	Hashtable blockAttbs = new Hashtable();
    	// Single blocks such as the discount are read once; when a block is absent its field list
    	// is empty and nothing is added.
    	String discountBlock = Utility.getElement("DiscountBlock", orderData, blockAttbs);
    	topMargin = this.getIntParameter("Top", blockAttbs);
    	leftMargin = getIntParameter("Left", blockAttbs);
    	topMargin += bottom;
    	
    		
    	attbs = new Vector();
    	fields = Utility.getElementList("Field", discountBlock, attbs);
    	count = fields.size();
    	
    	for (int i=0; i<count; i++)
    	{
    		String field = (String)fields.get(i);
    		if (field != null && field.length() > 0)
    		{
    			Hashtable attb = (Hashtable)attbs.get(i);
    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
    			if (right < data.right)
        		{
        			right = data.right;
        		}
    		
        		if (bottom < data.bottom)
        		{
        			bottom = data.bottom;
        		}
        		
        		datas.add(data);
    		}
    	}
    	
    	// The VAT flag controls both the subtotal block here and the tax block further down.
    	if (this.printVatTaxBlock)
		{
    		 blockAttbs = new Hashtable();
		     String subtotalBlock = Utility.getElement("SubtotalBlock", orderData, blockAttbs);
		     topMargin = this.getIntParameter("Top", blockAttbs);
		     leftMargin = getIntParameter("Left", blockAttbs);
		     topMargin += bottom;
		    		
		     attbs = new Vector();
		     fields = Utility.getElementList("Field", subtotalBlock, attbs);
		     count = fields.size();
		     
		     for (int i=0; i<count; i++)
		     {
		    		String field = (String)fields.get(i);
		    		if (field != null && field.length() > 0)
		    		{
		    			Hashtable attb = (Hashtable)attbs.get(i);
		    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
		    			if (right < data.right)
		        		{
		        			right = data.right;
		        		}
		    		
		        		if (bottom < data.bottom)
		        		{
		        			bottom = data.bottom;
		        		}
		        		
		        		datas.add(data);
		    		}
		     }
		}
    	
    	
    	blockAttbs = new Hashtable();
    	String autoGratuity = Utility.getElement("AutoGratuityBlock", orderData, blockAttbs);
    	topMargin = this.getIntParameter("Top", blockAttbs);
    	leftMargin = getIntParameter("Left", blockAttbs);
    	topMargin += bottom;
    	
    		
    	attbs = new Vector();
    	fields = Utility.getElementList("Field", autoGratuity, attbs);
    	count = fields.size();
    	
    	for (int i=0; i<count; i++)
    	{
    		String field = (String)fields.get(i);
    		if (field != null && field.length() > 0)
    		{
    			Hashtable attb = (Hashtable)attbs.get(i);
    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
    			if (right < data.right)
        		{
        			right = data.right;
        		}
    		
        		if (bottom < data.bottom)
        		{
        			bottom = data.bottom;
        		}
        		
        		datas.add(data);
    		}
    	}
    	
    	attbs = new Vector();
    	String autoGratuityBlock = "GratuityBlock";
    	// Gratuity items all start from the same offsetV, so only each field's own Top attribute
    	// separates one item from the next.
    	itemDatas = Utility.getElementList(autoGratuityBlock, orderData, attbs);
    	
    	itemCount = itemDatas.size();
    	if (itemCount > 0)
    	{
    		Hashtable attb = (Hashtable)attbs.get(0);
    		
    		
    		int offsetV = getIntParameter("Top", attb);
    		int height = getIntParameter("Height", attb);
    		leftMargin = getIntParameter("Left", attb);
    		
    		offsetV += bottom;
    		int gratuityCount = itemDatas.size();
    		
    		for (int i=0; i<gratuityCount; i++)
    		{ 			
    			attb = (Hashtable)attbs.get(i);
    			
    			String item = (String)itemDatas.get(i);
    	    	Vector att = new Vector();
            	Vector datass = Utility.getElementList("Field", item, att);
            	
            	count = datass.size();
            	
    			for (int j=0; j<count; j++)
            	{
            		String field = (String)datass.get(j);
            		if (field != null && field.length() > 0)
            		{
            			Hashtable attar = (Hashtable)att.get(j);
            			FieldData dataa = getFieldData(field, attar, leftMargin, offsetV, defaultFontId, fonts);
            			if (right < dataa.right)
                		{
                			right = dataa.right;
                		}
                		
                		if (bottom < dataa.bottom)
                		{
                			bottom = dataa.bottom;
                		}
                		
                		datas.add(dataa);
            		}
            	}
    		}
    	}
    	
    	if (this.printVatTaxBlock)
		{
    		  attbs = new Vector();
    		  String taxBlock = "TaxBlock";
    		  itemDatas = Utility.getElementList(taxBlock, orderData, attbs);
    		  
    		  itemCount = itemDatas.size();
    		  if (itemCount > 0)
    		  {
    		  		Hashtable attb = (Hashtable)attbs.get(0);
    		  		
    		  		
    		  		int offsetV = getIntParameter("Top", attb);
    		  		int height = getIntParameter("Height", attb);
    		  		leftMargin = getIntParameter("Left", attb);
    		  		
    		  		offsetV += bottom;
    		  		int taxCount = itemDatas.size();
    		  		
    		  		for (int i=0; i<taxCount; i++)
    		  		{ 			
    		  			attb = (Hashtable)attbs.get(i);
    		  			
    		  			String item = (String)itemDatas.get(i);
    		  	    	Vector att = new Vector();
    		          	Vector datass = Utility.getElementList("Field", item, att);
    		          	
    		          	count = datass.size();
    		          	
    		  			for (int j=0; j<count; j++)
    		          	{
    		          		String field = (String)datass.get(j);
    		          		if (field != null && field.length() > 0)
    		          		{
    		          			Hashtable attar = (Hashtable)att.get(j);
    		          			FieldData dataa = getFieldData(field, attar, leftMargin, offsetV, defaultFontId, fonts);
    		          			if (right < dataa.right)
    		              		{
    		              			right = dataa.right;
    		              		}
    		              		
    		              		if (bottom < dataa.bottom)
    		              		{
    		              			bottom = dataa.bottom;
    		              		}
    		              		
    		              		datas.add(dataa);
    		          		}
    		          	}
    		          	
    		          	// Unlike gratuities, each tax item moves the next one down by the block's
    		          	// Height.
    		          	offsetV += height;
    		  		}
    		  }
    	}
    		  
    	blockAttbs = new Hashtable();
    	String totalBlock = Utility.getElement("TotalBlock", orderData, blockAttbs);
    	topMargin = this.getIntParameter("Top", blockAttbs);
    	leftMargin = getIntParameter("Left", blockAttbs);
    	topMargin += bottom;
	    		
    	attbs = new Vector();
    	fields = Utility.getElementList("Field", totalBlock, attbs);
    	count = fields.size();
    	
    	for (int i=0; i<count; i++)
    	{
    		String field = (String)fields.get(i);
    		if (field != null && field.length() > 0)
    		{
    			Hashtable attb = (Hashtable)attbs.get(i);
    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
    			if (right < data.right)
        		{
        			right = data.right;
        		}
    		
        		if (bottom < data.bottom)
        		{
        			bottom = data.bottom;
        		}
        		datas.add(data);
    		}
    	}
    	
    	blockAttbs = new Hashtable();
    	String receiptNumberBlock = Utility.getElement("ReceiptNumberBlock", orderData, blockAttbs);
    	topMargin = this.getIntParameter("Top", blockAttbs);
    	leftMargin = getIntParameter("Left", blockAttbs);
    	topMargin += bottom;
    	
    	
    	attbs = new Vector();
    	fields = Utility.getElementList("Field", receiptNumberBlock, attbs);
    	count = fields.size();
    	
    	for (int i=0; i<count; i++)
    	{
    		String field = (String)fields.get(i);
    		if (field != null && field.length() > 0)
    		{
    			Hashtable attb = (Hashtable)attbs.get(i);
    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
    			if (right < data.right)
        		{
        			right = data.right;
        		}
    		
        		if (bottom < data.bottom)
        		{
        			bottom = data.bottom;
        		}
        		datas.add(data);
    		}
    	}
    	
    	attbs = new Vector();
    	String tenderBlock = "TenderBlock";
    	itemDatas = Utility.getElementList(tenderBlock, orderData, attbs);
    	
    	itemCount = itemDatas.size();
    	if (itemCount > 0)
    	{
    		Hashtable attb = (Hashtable)attbs.get(0);
    		
    		String topText = (String)attb.get("Top");
    		String leftText = (String)attb.get("Left");
    		String heightText = (String)attb.get("Height");
    		
    		int offsetV = getIntParameter("Top", attb);
    		int heightItem = getIntParameter("Height", attb);
    		int leftTender = getIntParameter("Left", attb);
    		
    		// Tender rows start below everything so far and move down by the first tender block's
    		// Height per item.
    		offsetV = offsetV + bottom;
    		
    		for (int i=0; i<itemCount; i++)
    		{ 			
    			attb = (Hashtable)attbs.get(i);
    			
    			String item = (String)itemDatas.get(i);
    	    	Vector att = new Vector();
            	Vector datass = Utility.getElementList("Field", item, att);
            	
            	count = datass.size();
            	
    			for (int j=0; j<count; j++)
            	{
            		String field = (String)datass.get(j);
            		if (field != null && field.length() > 0)
            		{
            			Hashtable attar = (Hashtable)att.get(j);
            			FieldData dataa = getFieldData(field, attar, leftTender, offsetV, defaultFontId, fonts);
            			if (right < dataa.right)
                		{
                			right = dataa.right;
                		}
                		
                		if (bottom < dataa.bottom)
                		{
                			bottom = dataa.bottom;
                		}
                		
                		datas.add(dataa);
            		}
            	}
    			
    			offsetV += heightItem;
    		}
    	}
    	
    	attbs = new Vector();
    	tenderBlock = "PaymentReceiptTotalBlock";
    	itemDatas = Utility.getElementList(tenderBlock, orderData, attbs);
    	
    	itemCount = itemDatas.size();
    	if (itemCount > 0)
    	{
    		Hashtable attb = (Hashtable)attbs.get(0);
    		
    		String topText = (String)attb.get("Top");
    		String leftText = (String)attb.get("Left");
    		String heightText = (String)attb.get("Height");
    		
    		int offsetV = getIntParameter("Top", attb);
    		int heightItem = getIntParameter("Height", attb);
    		int leftPayment = getIntParameter("Left", attb);
    		
    		offsetV = offsetV + bottom;
    		
    		for (int i=0; i<itemCount; i++)
    		{ 			
    			attb = (Hashtable)attbs.get(i);
    			
    			String item = (String)itemDatas.get(i);
    	    	Vector att = new Vector();
            	Vector datass = Utility.getElementList("Field", item, att);
            	
            	count = datass.size();
            	
    			for (int j=0; j<count; j++)
            	{
            		String field = (String)datass.get(j);
            		if (field != null && field.length() > 0)
            		{
            			Hashtable attar = (Hashtable)att.get(j);
            			FieldData dataa = getFieldData(field, attar, leftPayment, offsetV, defaultFontId, fonts);
            			if (right < dataa.right)
                		{
                			right = dataa.right;
                		}
                		
                		if (bottom < dataa.bottom)
                		{
                			bottom = dataa.bottom;
                		}
                		
                		datas.add(dataa);
            		}
            	}
    			
    			offsetV += heightItem;
    		}
    	}
    	
    	blockAttbs = new Hashtable();
    	String loyaltyBlock = Utility.getElement("LoyaltyBlock", orderData, blockAttbs);
    	topMargin = this.getIntParameter("Top", blockAttbs);
    	leftMargin = getIntParameter("Left", blockAttbs);
    	topMargin += bottom;
    	
    	
    	attbs = new Vector();
    	fields = Utility.getElementList("Field", loyaltyBlock, attbs);
    	count = fields.size();
    	
    	for (int i=0; i<count; i++)
    	{
    		String field = (String)fields.get(i);
    		if (field != null && field.length() > 0)
    		{
    			Hashtable attb = (Hashtable)attbs.get(i);
    			FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
    			if (right < data.right)
        		{
        			right = data.right;
        		}
    		
        		if (bottom < data.bottom)
        		{
        			bottom = data.bottom;
        		}
        		datas.add(data);
    		}
    	}
    	
    	blockAttbs = new Hashtable();
    	String customerInfoBlock = Utility.getElement("CustomerBlock", orderData, blockAttbs);
    	topMargin = this.getIntParameter("Top", blockAttbs);
    	leftMargin = getIntParameter("Left", blockAttbs);
    	topMargin += bottom;
    	
    	attbs = new Vector();
    	fields = Utility.getElementList("Field", customerInfoBlock, attbs);
    	count = fields.size();
    	
    	// Customer fields are placed differently from other blocks. With a non-negative block Top,
    	// every field is put at topMargin, ignoring its own Top, and only the first field grows
    	// the bottom. Example: bottom 500 and block Top 10 give topMargin 510; a first field 30
    	// pixels tall makes the bottom 530, and later fields are drawn at 510 and leave it at 530.
    	top = 0;
	    for (int i = 0; i < count; i++)
	    {
	        String field = (String)fields.get(i);
	        if (field != null && field.length() > 0)
	        {
	            Hashtable attb = (Hashtable)attbs.get(i);
	
	            FieldData data = getFieldData(field, attb, leftMargin, topMargin, defaultFontId, fonts);
	            // topMargin is below bottom only when the block's Top is negative; then each field
	            // whose top differs from the previous one is moved down to the current bottom.
	            if (topMargin < bottom)
	            {
	                if (data.top != top)
	                {
	                    data.top = bottom;
	                }
	            }
	            else
	            {
	                data.top = topMargin;
	            }
	
	            if (data.top != top)
	            {
	                data.bottom = data.bitmap.getHeight() + bottom;
	            }
	            else
	            {
	                data.bottom = bottom;
	            }
	
	            top = data.top;
	
	            if (right < data.right)
	            {
	                right = data.right;
	            }
	
	            if (bottom < data.bottom)
	            {
	                bottom = data.bottom;
	            }
	
	            datas.add(data);
	        }
	    }    	
    	
    	// Footer and barcode are left off receipt images.
    	if( !printingReceiptImage )
    	{    	
	    	blockAttbs = new Hashtable();
	    	String footerBlock = Utility.getElement("Footer", orderData, blockAttbs);
	
	    	// When RemoveCallNumber is set, the CallNumberBlock is cut out of the footer before
	    	// its fields are read.
	    	if( removeCallNumber )
	    	{
	    		footerBlock = Utility.replaceXmlBlock(footerBlock, "CallNumberBlock", "");
	    	}
	    	
	    	topMargin = this.getIntParameter("Top", blockAttbs);
	    	leftMargin = getIntParameter("Left", blockAttbs);
	    	
	    	attbs = new Vector();
	    	fields = Utility.getElementList("Field", footerBlock, attbs);
	    	count = fields.size();
	    	
	    	// tempmargin only advances for wrapped lines; unwrapped footer fields all start from
	    	// it and rely on their own Top attributes.
	    	int tempmargin = topMargin + bottom;
	    	for (int i=0; i<count; i++)
	    	{
	    		String field = (String)fields.get(i);
	    		if (field != null && field.length() > 0)
	    		{
	    			// Rule lines of dashes or underscores are drawn as they are, never wrapped.
	    			if (field.contains("-----") || field.contains("_____"))
	    			{
	    				Hashtable attb = (Hashtable)attbs.get(i);
	    				FieldData data = getFieldData(field, attb, leftMargin, tempmargin, defaultFontId, fonts);
	    				
	    				if (right < data.right)
		        		{
		        			right = data.right;
		        		}
	    		
		        		if (bottom < data.bottom)
		        		{
		        			bottom = data.bottom;
		        		}
        		
		        		datas.add(data);
	    			}
	    			else
	    			{
			    		Hashtable footerAttBlock = (Hashtable)attbs.get(i);
			    		
			    		Paint footerPaint = new Paint();
			    		footerPaint.setStyle(Paint.Style.FILL);
			    		footerPaint.setColor(Color.BLACK);
			    		footerPaint.setAntiAlias(true);
			    		TextPaint footerTextPaint = new TextPaint(footerPaint);
			    		footerTextPaint.setTextAlign(Paint.Align.LEFT);
			    		String fontNameFlagDet = (String)footerAttBlock.get("Font");
			    		if (fontNameFlagDet == null || fontNameFlagDet.length() == 0)
			    		{
			    			fontNameFlagDet = defaultFontId;
			    		}		
			    		Font fontFlagDet = (Font)fonts.get(fontNameFlagDet);
			    		footerTextPaint.setTypeface(fontFlagDet.typeface);
			    		footerTextPaint.setTextSize(fontFlagDet.size);
			    		
			    		// Natural width of the whole field in pixels with its own font, used to
			    		// decide whether it must wrap.
			    		int wideEnough = Math.round(StaticLayout.getDesiredWidth(field, footerTextPaint));
			    		
			    		StaticLayout singleLineLayout = new StaticLayout("AbcdefGHiJ", footerTextPaint, wideEnough, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
			    		StaticLayout multipleLineLayout = new StaticLayout(field, footerTextPaint, wideEnough, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
			    		// lineCount holds the layout's width in pixels and singleLineCount the
			    		// height of one line of sample text.
			    		int lineCount = (int)Math.round(multipleLineLayout.getWidth());
			    		int singleLineCount = singleLineLayout.getHeight();	
			    		
			    		// Wrapping aims at the page width less 20 pixels, using 570 when no page
			    		// width is set.
			    		int realWidth = this.pageWidth > 0 ? this.pageWidth : 570;
			    		// wrap footer lines wider than the page at word boundaries
			    		if (lineCount > realWidth - 20)
			    		{
			    		// Characters per line are scaled from the pixel ratio with a 5% reserve: a
			    		// 100-character field 1100 pixels wide on a 570 page gives 100 × 550 /
			    		// 1100 × 0.95 = 47 characters.
			    		String newValue = splitStringAlongWordBoundaries(field, (int)(field.length() * ((realWidth - 20)/(float)lineCount) * (float).95));
			    			String[] placeHolder = newValue.split("\n");
			    			if (placeHolder == null || placeHolder.length == 0)
			    			{
			    				placeHolder[0] = newValue;
			    			}
		    				for (String newField : placeHolder)
			    			{
		    					FieldData dataDet = getFieldData(newField, footerAttBlock, leftMargin, tempmargin, defaultFontId, fonts);
		    					// Each wrapped line moves the footer down by at least one line
		    					// height, or by its own bitmap height when that is taller.
		    					if (dataDet.bitmap.getHeight() > singleLineCount)
		    		    			tempmargin += dataDet.bitmap.getHeight();
		    		    		else
		    		    			tempmargin += singleLineCount;
			    				
			    	    		right = (right < dataDet.right) ? dataDet.right : right;
			    	    		if (bottom < dataDet.bottom)
			    	    		{
			    	    			bottom = dataDet.bottom;
			    	    		}
			    	    		datas.add(dataDet);			    	    		
			    			}
			    		}
			    		else
			    		{
			    			FieldData dataDet = getFieldData(field, footerAttBlock, leftMargin, tempmargin, defaultFontId, fonts);
			    			if (right < dataDet.right)
			        		{
			        			right = dataDet.right;
			        		}
			    			if (bottom < dataDet.bottom)
			        		{
			        			bottom = dataDet.bottom;
			        		}
			        		datas.add(dataDet);
			    		}
	    			}
	    		}
	    	}    	
	
	    	blockAttbs = new Hashtable();
	    	String barcodeBlock = Utility.getElement("BarcodeBlock", orderData, blockAttbs);
	    	topMargin = this.getIntParameter("Top", blockAttbs);
	    	leftMargin = getIntParameter("Left", blockAttbs);
	    	int heightBarcode = this.getIntParameter("Height", blockAttbs);
	    	
	    	top = bottom;
			attbs = new Vector();
			fields = Utility.getElementList("Field", barcodeBlock, attbs);
			count = fields.size();
			
			for (int i=0; i<count; i++)
			{
				String field = (String)fields.get(i);
				if (field != null && field.length() > 0)
				{
					// A field starting with "O" is only printed when order-number scanning is
					// enabled; otherwise the loop stops, and any barcode fields after it are
					// skipped too.
					if (field.startsWith("O"))
					{
						if (!program.enableOrderNumberScan())
						{
							break;
						}
					}
					Bitmap barCode = program.createBitmapWithBarcode(field);
					Hashtable attar = (Hashtable)attbs.get(i);
	    			// getFieldData is used only for the top position; its text bitmap is then
	    			// swapped for the barcode image.
	    			FieldData dataa = getFieldData(field, attar, leftMargin, top + topMargin, defaultFontId, fonts);
	    			
	    			dataa.bitmap = barCode;
	    			// The barcode is centered on pageWidth: a 300-pixel barcode on a 570 page
	    			// starts at 135.
	    			dataa.left = ((this.pageWidth - barCode.getWidth())/2);
	    			
	    			// The barcode takes the larger of the block's Height and the image's height
	    			// below the current bottom.
	    			if (heightBarcode > barCode.getHeight())
	    			{
	    				dataa.bottom = bottom + heightBarcode;
	    			}
	    			else
	    			{
	    				dataa.bottom = bottom + barCode.getHeight();
	    			}
	    			if (right < dataa.right)
	        		{
	        			right = dataa.right;
	        		}
	        		
	        		if (bottom < dataa.bottom)
	        		{
	        			bottom = dataa.bottom;
	        		}
	        		datas.add(dataa);
				}
			}
    	}
		 					
    	Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        
        // 100 blank pixels are left below the last field.
        bottom += 100;
		int dataCount = datas.size();
		//Create the bitmap
		Bitmap receipt = null;
		// The canvas is exactly the extents of all fields; with nothing to draw, receipt stays
		// null and no receipt copies are queued.
		if (right > 0 && dataCount > 0)
		{
			receipt = Bitmap.createBitmap(right, bottom, Bitmap.Config.ARGB_8888);
			receipt.eraseColor(Color.rgb(255, 255, 255));
			Canvas canvas = new Canvas(receipt);
			
			Rect rectangle = new Rect();
			rectangle.left =  logoMarginLeft;			
			rectangle.top = logoMarginTop;
			rectangle.right = logoMarginLeft + logoWidth;
			rectangle.bottom = logoMarginTop +  logoHeight;
			if (logo != null)
			{
				// The logo is scaled to fit the Width and Height attributes with its aspect ratio
				// kept, and the target rectangle shrinks to the scaled size. If scaling fails and
				// returns null, the unscaled logo is stretched into the full rectangle.
				Bitmap newBmap = this.getScaledImage(logoWidth, logoHeight, logo, true);
				if (newBmap != null)
				{
					logo = newBmap;
					rectangle.right = (logoMarginLeft) + logo.getWidth();
					rectangle.bottom = (logoMarginTop)  + logo.getHeight();
					
				}
				
				canvas.drawBitmap(logo, null, rectangle, paint);
			}
			
			for (int i=0; i<dataCount; i++)
			{
				FieldData data = (FieldData)datas.get(i);
				canvas.drawBitmap(data.bitmap, data.left, data.top, paint);
			}
		}
		
		ArrayList bitmaps = new ArrayList();
		
		attbs = new Vector();
		Vector totalCardSlips = new Vector();
		// All slip block lists share one attribute vector, so its first entry belongs to the first
		// block found, checked in this order.
		Vector totalCardSlipBlocks = Utility.getElementList("CardSlipTotalBlock", orderData, attbs);
		Vector customerAccountCardSlipBlocks = Utility.getElementList("CustomerAccountSlipTotalBlock", orderData, attbs);
		Vector econduitTotalCardSlipBlocks = Utility.getElementList("EConduitCardSlipTotalBlock", orderData, attbs);
		Vector triposTotalCardSlipBlocks = Utility.getElementList("TriPOSCardSlipTotalBlock", orderData, attbs);
		Vector storeCreditTotalCardSlipBlocks = Utility.getElementList("StoreCreditSlipTotalBlock", orderData, attbs);
		
		// A customer-account slip switches every slip to the account copy count.
		int slipCopies = signatureCopies;
		if (customerAccountCardSlipBlocks != null && !customerAccountCardSlipBlocks.isEmpty())
		{
			slipCopies = accountSignatureCopies;
		}
        
		int copyRight = 0;
		int copyTop = 0;
		int copyLeft = 0;
		int copyDataCount = 0;
		FieldData copyData = null;
		// Each copy rebuilds the slip heading and one bitmap per slip block; copy 0 is labeled the
		// merchant copy and later copies the customer copy.
		for(int m = 0; m < slipCopies; m++)
		{
			Hashtable signatureAttbs = new Hashtable();
	    	String cardSlipHeading = Utility.getElement("CardSlipHeading", orderData, signatureAttbs);
	    	copyTop = this.getIntParameter("Top", signatureAttbs);
	    	copyLeft = getIntParameter("Left", signatureAttbs);
	    	
	    	Vector attbs2 = new Vector();
	    	Vector fields2 = Utility.getElementList("Field", cardSlipHeading, attbs2);
	    	int count2 = fields2.size();
	    	
	    	Vector sigheaderDatas = new Vector();
	    	int copyBottom = 0;
	    	
	    	for (int i=0; i<count2; i++)
	    	{
	    		String field = (String)fields2.get(i);
	    		if (field != null && field.length() > 0)
	    		{
	    			Hashtable attb = (Hashtable)attbs2.get(i);
	    			FieldData data = getFieldData(field, attb, copyLeft, copyTop, defaultFontId, fonts);
	    			if (copyRight < data.right)
	        		{
	        			copyRight = data.right;
	        		}
	    		
	        		if (copyBottom < data.bottom)
	        		{
	        			copyBottom = data.bottom;
	        		}
	        		
	        		sigheaderDatas.add(data);
	    		}
	    	}
	    	
	    	totalCardSlips.clear();
	    	totalCardSlips.addAll(totalCardSlipBlocks);
	    	totalCardSlips.addAll(customerAccountCardSlipBlocks);
	    	totalCardSlips.addAll(econduitTotalCardSlipBlocks);
	    	totalCardSlips.addAll(triposTotalCardSlipBlocks);
	    	totalCardSlips.addAll(storeCreditTotalCardSlipBlocks);
	    	
	    	Paint copyPaint = new Paint();
	    	copyPaint.setStyle(Paint.Style.FILL);
	    	copyPaint.setColor(Color.BLACK);
	    	copyPaint.setAntiAlias(true);
	    	
	    	count2 = totalCardSlips.size();
	    	if (count2 > 0)
	    	{
	    		Hashtable attb = (Hashtable)attbs.get(0);
	    		
	    		// Every slip block is placed with the first block's Top and Left.
	    		copyTop = getIntParameter("Top", attb);
	    		copyLeft = getIntParameter("Left", attb);
	    		
	    		// every slip block becomes its own bitmap, topped by the slip heading
	    		for (int i=0; i<count2; i++)
	    		{ 			
	    			Vector copyDatas = new Vector();
	    			String item = (String)totalCardSlips.get(i);
	    	    	Vector att = new Vector();
	            	Vector datass = Utility.getElementList("Field", item, att);
	            	
	            	copyDataCount = datass.size();
	            	
	    			for (int j=0; j<copyDataCount; j++)
	            	{
	            		String field = (String)datass.get(j);
	            		if (field != null && field.length() > 0)
	            		{
	            			// Only a field made up of just the placeholder is relabeled with the
	            			// copy type.
	            			if (field.compareToIgnoreCase("<SlipCopyType>") == 0)
	            			{            				
	            				if (m == 0)
	            				{
	            					field = field.replace("<SlipCopyType>", "MERCHANT COPY");
	            				}
	            				else
	            				{
	            					field = field.replace("<SlipCopyType>", "CUSTOMER COPY");
	            				}
	            			}
	            			
	            			Hashtable attar = (Hashtable)att.get(j);
	            			FieldData sigDataa = getFieldData(field, attar, copyLeft, copyTop, defaultFontId, fonts);
	            			if (copyRight < sigDataa.right)
	                		{
	            				copyRight = sigDataa.right;
	                		}
	                		
	                		if (copyBottom < sigDataa.bottom)
	                		{
	                			copyBottom = sigDataa.bottom;
	                		}
	                		
	                		copyDatas.add(sigDataa);
	            		}
	            		
	            	}
	    			
	    			copyBottom += 100;
	    			Bitmap copyBitmap = Bitmap.createBitmap(copyRight, copyBottom, Bitmap.Config.ARGB_8888);
	    			copyBitmap.eraseColor(Color.rgb(255, 255, 255));
	    			Canvas canvas = new Canvas(copyBitmap);
	    			
	    			dataCount = copyDatas.size();			
	    			for (int k=0; k<dataCount; k++)
	    			{
	    				copyData = (FieldData)copyDatas.get(k);
	    				canvas.drawBitmap(copyData.bitmap, copyData.left, copyData.top, copyPaint);
	    			}

	    			// The heading is drawn last, on top of any slip field that overlaps it.
	    			dataCount = sigheaderDatas.size();
	    			for (int k=0; k<dataCount; k++)
	    			{
	    				copyData = (FieldData)sigheaderDatas.get(k);
	    				canvas.drawBitmap(copyData.bitmap, copyData.left, copyData.top, copyPaint);
	    			}

	    			// Slip bitmaps are queued before the receipt copies, so they print first.
	    			bitmaps.add(copyBitmap);
	    		}
	    	}
		}
        
        // The job width is the widest of the slips and the receipt.
        int printWidth =  copyRight > right ? copyRight : right;
        if (receipt != null)
		{
			for (int k=0;k<this.copies; k++)
			{
				bitmaps.add(receipt);
			}
		}
		
		
		// Debug shows only the receipt in a scrolling dialog; pressing OK runs printingComplete as
		// if it had printed.
		if (debug && !createReceiptBitmap)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        lp.setMargins(0, 0, 0, 0);
	        lp.gravity = Gravity.CENTER;
	        ImageView imv = new ImageView(program.getContext());
	        ScrollView sv = new ScrollView(program.getContext());
	        imv.setLayoutParams(lp);
	        imv.setAdjustViewBounds(true);
	        sv.addView(imv, lp);
	        sv.setHorizontalScrollBarEnabled(false);
	        sv.setVerticalScrollBarEnabled(false);
	        imv.setImageBitmap(receipt);
	         
	        builder.setView(sv);        
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					WintecOrderPrinter.this.printingComplete(true);    
				 
				}
			});
	        
	        AlertDialog alert = builder.create();
	         
	        alert.show();
		}
		else if (!createReceiptBitmap)
		{
			PrintThread thread = new PrintThread(bitmaps, printWidth);
			thread.start();
		}
		else
		{
			// Bitmap-only mode stores the receipt and queues nothing; slip bitmaps built above are
			// dropped.
			this.savedReceipt = receipt;
		}		
	    
	    
	    // Stored in every rendering mode, so reprint repeats this order.
	    lastData = orderData;
	}
	
	/**
	 * Prints a list of bitmaps one after another on its own thread, so callers do not wait for the
	 * printer. For each bitmap it waits until isPrinting is false, sets it, crops to pageWidth,
	 * saves a JPEG copy, prints and cuts. It then calls printingComplete, which clears the flag
	 * for the next bitmap.
	 */
	class PrintThread extends Thread 
	{ 
		Bitmap source = null;
		ArrayList bitmaps;
		String settings = "";
		int maxWidth = 0;
		
		public PrintThread(ArrayList bitmaps_, int maxWidth_)
		{
			bitmaps = bitmaps_;
			maxWidth = maxWidth_;
		}
		
		public void run() 
		{ 
		    // Waits for any job already printing before starting.
		    while(isPrinting)
		    {
		        try
		        {
		            Thread.sleep(100);
		        }
		        catch (InterruptedException ex)
		        {
		        }
		    }
		
			try
			{
				int count = bitmaps.size();
				for (int i=0; i<count; i++)
				{
					source = (Bitmap)bitmaps.get(i);
					while (isPrinting)
					{
						try 
						{
							Thread.sleep(100);
						} 
						catch (InterruptedException e) 
						{
							// No Action.
						}
					}
					
					// Marks the printer busy and tells the core that printing has started.
					isPrinting = true;
					program.printingStarted(program.getLiteral("Printing order . . ."));
					int rasWidth = source.getWidth();
					int rasHeight = source.getHeight();
					// Only columns past pageWidth are cut off: a 640-pixel bitmap on a 576-pixel
					// page keeps its left 576 columns.
					if (pageWidth > 0 && rasWidth > pageWidth)
					{
						source = Bitmap.createBitmap(source, 0, 0, pageWidth, rasHeight);
					}  					
						
					try
					{
						// Each printed bitmap overwrites AccuPOS/receipt.jpg in external storage;
						// a failure to save is only logged, and printing goes on.
						String strKeySave = Environment.getExternalStorageDirectory().toString() + "/AccuPOS/receipt.jpg";
						File flChk = new File(strKeySave);
	
						if (flChk.exists())
						{
							flChk.delete();
						}
						FileOutputStream out = null;
						out = new FileOutputStream(strKeySave);
						source.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
	
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					printer.printRasterBitmap(source, false, 2000, false);
					printer.cutPaper(0x42, 0x0a);
					// Clears isPrinting so the loop can go on to the next bitmap.
					WintecOrderPrinter.this.printingComplete(true);
				}
			  }
			catch (Exception ex)
			{
				// An exception stops the remaining bitmaps in this job and is passed to the core.
				program.raiseException(ex);
			}
		} 
	} 
	
	/**
	 * Scales a bitmap and returns null if anything throws. With create true it fits the image
	 * inside newWidth by newHeight with its aspect ratio kept, so 400×200 into 200×200 gives
	 * 200×100. Otherwise it stretches the image to exactly newWidth by newHeight.
	 */
	private Bitmap getScaledImage(int newWidth, int newHeight, Bitmap bitmap, boolean create)
	{
		float widthRatio = 0.0f;
		float heightRatio = 0.0f;
		Bitmap backgroundImage = null;
		try
		{
			widthRatio = (float)newWidth/(float)bitmap.getWidth();
			heightRatio = (float)newHeight/(float)bitmap.getHeight();
			
			Matrix matrix = new Matrix(); 
			
			if (create)
			{
				matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);
				backgroundImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			else
			{				
				backgroundImage = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
				matrix.setScale(widthRatio, heightRatio, 0, 0);
				Canvas canvas = new Canvas(backgroundImage);
				canvas.setMatrix(matrix);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}			
		}
		catch (Exception ex)
		{
			
		}
		
	    return backgroundImage;
	}
	
	/**
	 * Makes a black-and-white RGB_565 copy by thresholding each source pixel's HSV brightness at
	 * 0.5. Brighter pixels turn white and the rest black, so mid grey 0x808080 (brightness
	 * 128/255, about 0.502) turns white.
	 */
	private Bitmap convertBitmapToMonoChrome(Bitmap orgBitmap)
	{  
	    Bitmap argbBitmap = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(argbBitmap);
	    
		// Create a Color Matrix which will de saturate that image.
	    ColorMatrix cMatrix = new ColorMatrix();
	    cMatrix.setSaturation(0);
	    
	    Paint paint = new Paint();
	    paint.setColorFilter(new ColorMatrixColorFilter(cMatrix)); // Just set the ColorFilter
	    canvas.drawBitmap(orgBitmap, 0, 0, paint);
		    
	    Bitmap newBitmap = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.RGB_565);

	    float[] hsv=new float[3];
	    
	    for (int x=0; x<orgBitmap.getWidth(); x++) 
	    {
	  		for (int y=0; y<orgBitmap.getHeight(); y++) 
	  		{
	  			Color.colorToHSV(orgBitmap.getPixel(x, y),hsv);
	  			if (hsv[2] > 0.5f) 
	  			{
	  				newBitmap.setPixel(x, y, 0xffffffff);
	  			} 	
	  			else 
	  			{
	  				newBitmap.setPixel(x, y, 0xff000000);
	  			}
	  		}
	  	}
	    return newBitmap;
	}
	
	/**
	 * Greedy word wrap on single spaces: a word is added to the line unless the line plus the next
	 * word would exceed lineLength. Each line ends with a newline. With "aa bb cc" and 5 the
	 * result is "aa bb\ncc\n". A word longer than the limit stays whole on its own line.
	 */
	private String splitStringAlongWordBoundaries(String data, int lineLength)
	{
	    StringBuilder sb = new StringBuilder("");
	    StringBuilder line = new StringBuilder("");
	    String multi = data;
	    String [] words = multi.split(" ");
	    int i = 0;
	    while (i < words.length)
	    {
	        line.append(words[i]).append(" ");
	        i++;
	        if (i == words.length || (line.length()+words[i].length()) > lineLength)
	        {
	            line.deleteCharAt(line.length() - 1);
	            sb.append(line.toString()).append("\n");
	            line = new StringBuilder("");
	        }
	    }
	
	    return sb.toString();
    }
	
	/**
	 * Turns the printer's status code into a literal for display. Debug mode and a null printer
	 * both report "OK". Codes -1, 1065 and 1032 have their own messages. Any other non-zero code
	 * is tested bit by bit, and the last matching test wins: 0x201 sets "Paper is Low" and then
	 * "Offline", so "Offline" is returned. An exception gives "Printer Status Error".
	 */
	public String printerStatus()
	{
		String ret = "OK";
		if (debug)
		{
			return ret;
		}	
		
		if (printer != null)
		{
			try 
			{
				printer.getIO();
				int status = printer.getStatus();
				if (status != 0)
				{
					if (status == -1)
					{
						return program.getLiteral("Printer Connection Error");
					}
					
					if (status == 1065)
					{
						ret = program.getLiteral("Cover is Open");
					}
					else if (status == 1032)
					{
						ret = program.getLiteral("Out Of Paper");
					}
					else
					{
						// status bits, later checks take precedence
						if ((status & 0x200) > 0)
						{
							ret = program.getLiteral("Paper is Low");
						}
						
						if ((status & 4) > 0)
						{
							ret = program.getLiteral("Printer Error");
						}
						
						if ((status & 1) > 0)
						{
							ret = program.getLiteral("Offline");
						}
						
						if ((status & 2) > 0 || (status & 0x10) > 0)
						{
							ret = program.getLiteral("Feeding Paper");
						}
						
						if ((status & 0x100) > 0)
						{
							ret = program.getLiteral("Machine Error");
						}
					}
				}
			}
			catch (Exception ex) 
			{
				ret = program.getLiteral("Printer Status Error");
			}
			
	    }
		return ret;		
	}
		
	/**
	 * Clears the busy flag before telling the core, so waiting print threads can go on even if the
	 * core's callback throws; such exceptions are ignored.
	 */
	public void printingComplete(boolean printed)
	{
		try
		{
			isPrinting = false;
			program.printingComplete(printed);
		}
		catch (Exception ex)
		{
			//do nothing
		}
		
	}
	
	public void printLineOrder(String orderData)
	{
	}
	
	public void printLineCardSlip(int amountCharged)
	{
	}
}
