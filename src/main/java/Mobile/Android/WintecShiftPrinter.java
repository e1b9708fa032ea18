/*
 * Renders shift reports as bitmaps and prints them on a USB receipt printer through PrinterAPI.
 * Server and reset reports arrive as XML: fonts are loaded first, then named sections are laid out
 * in a fixed order. Each field is drawn into its own small bitmap and placed using running offsets
 * in maxRight and maxBottom, and createPrintImages composites them into one page. EMV end-of-day
 * text takes a simpler path and is drawn line by line, double-spaced, on a 570-pixel-wide bitmap.
 * Both paths pass a bitmap list to PrintThread, which waits on the shared isPrinting flag, prints
 * and cuts each bitmap, then clears the flag through printingComplete.
 */
package Mobile.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.ImageView;

import com.szsicod.print.escpos.PrinterAPI;
import com.szsicod.print.io.InterfaceAPI;
import com.szsicod.print.io.USBAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class WintecShiftPrinter implements ShiftPrinterBase
{
	String portName = "";
	String settings = "";
	AccuPOSCore program = null;
	String lastData = null;
	int lastCopy = -1;

	/**
	 * Number of times the composed report bitmap is queued in createPrintImages; set from
	 * ReceiptCopies in initialize.
	 */
	public int copies = 1;
	/**
	 * When true, printerStatus always reports OK without querying the printer, and report pages
	 * are shown in a dialog instead of being printed.
	 */
	public boolean debug = false;
	/**
	 * Shared busy flag between callers and PrintThread: set just before a job starts printing,
	 * cleared only in printingComplete, and polled once a second by anything that wants to print.
	 */
	public boolean isPrinting = false;
	/**
	 * When true, food-service, comp-total and (in reset reports) tips/gratuity sub-blocks are
	 * dropped from the report XML before layout.
	 */
	public boolean removeFoodService = false;

	/**
	 * Maps a font Id from the report XML to a Font; entries are added or overwritten by loadFonts
	 * and never removed.
	 */
	Hashtable fonts = new Hashtable();
	/**
	 * Id of the first font ever loaded; it is only set while null, so it stays the same across
	 * later reports on this instance.
	 */
	String defaultFont = null;
	String data = null;
	Vector fieldList = null;

	/**
	 * Position and size of the section most recently read by getSectionParameters;
	 * getSectionPrintData uses sectionLeft and sectionTop to place that section's fields.
	 */
	int sectionTop = 0;
	int sectionLeft = 0;
	int sectionWidth = 0;
	int sectionHeight = 0;

	/**
	 * Running page extent in pixels: maxRight becomes the page bitmap width and maxBottom the
	 * height (plus a 100-pixel margin). maxBottom is reset per report but maxRight is not, so the
	 * page never gets narrower than an earlier report on this instance.
	 */
	int maxRight = 0;
	int maxBottom = 0;
	
	public PrinterAPI printer=null;
    public InterfaceAPI io;
    /**
     * Printable width in pixels; 0 means images are printed at full width without cropping.
     */
    public int pageWidth=0;

	/**
	 * Loads the native library "usb1.0", takes the PrinterAPI singleton and connects it over USB
	 * on a separate thread using the application context, while initAllPrinter runs on the calling
	 * thread. Any exception here is passed to program.raiseException and the object is still
	 * created.
	 */
	public WintecShiftPrinter(AccuPOSCore aPos)
	{
		program = aPos;
		try
		{
			System.loadLibrary("usb1.0");

		    printer = PrinterAPI.getInstance();
		    		    
		    Runnable runnable = new Runnable()
		    {
		    	@Override
		    	public void run()
		    	{
		    		 io = new USBAPI(program.getContext());
					 printer.connect(io);
		    	}
		    };
		    Thread thread = new Thread(runnable);
		    thread.start();
		    		    
		    printer.initAllPrinter((byte) 2);
		}
		catch(Exception e)
		{
			program.raiseException(e);
		}
			
	}
	
	/**
	 * Reads printer settings from paramTable. Missing ReceiptCopies defaults to one copy, but a
	 * non-numeric value makes Integer.parseInt throw out of this method. A missing or empty
	 * RemoveFoodService keeps the current value, and an unparsable PageWidth becomes 0, which
	 * turns cropping off.
	 */
	@Override
	public void initialize(Hashtable paramTable)
	{
		portName = (String) paramTable.get("Port");
		String portable = (String) paramTable.get("Portable");
		String receiptCopies = (String) paramTable.get("ReceiptCopies");

		if(receiptCopies == null)
			receiptCopies = "1";
		debug = Boolean.parseBoolean((String)paramTable.get("Debug"));
		
		String rfs = (String)paramTable.get("RemoveFoodService");
		if((rfs != null) && (!rfs.isEmpty()))
			removeFoodService = Boolean.parseBoolean(rfs);

		boolean bPortable = Boolean.parseBoolean(portable);
		copies = Integer.parseInt(receiptCopies);
		
		String receiptWidth=(String)paramTable.get("PageWidth");
		if(receiptWidth!=null&&!receiptWidth.isEmpty())
		{
			try
			{
				pageWidth=Integer.parseInt(receiptWidth);
			}
			catch(Exception e)
			{
				pageWidth=0;
			}
		}

		if(bPortable)
			setPortable();
	}

	/**
	 * Only sets settings to "mini".
	 */
	public void setPortable()
	{
		settings = "mini";
	}
	/**
	 * Appends every element of _arrays to the end of _arrayLists, in order.
	 */
	public static void AddRange(ArrayList<Byte> _arrayLists, Byte[] _arrays)
	{
		_arrayLists.addAll(Arrays.asList(_arrays));

	}
	/**
	 * Prints end-of-day EMV text. Null or empty input produces no print job; instead two literals
	 * are posted to the core's message handler as message 72. Otherwise the method blocks the
	 * calling thread, polling each second, until no job is printing, then renders the text and
	 * starts a PrintThread.
	 */
	@Override
	public void printEMVEndOfDayReport(String emvReceipt)
	{
		if(emvReceipt == null || emvReceipt.length() == 0)
		{
			Vector objects = new Vector();
			objects.add(program.getLiteral("Error Printing"));
			objects.add(program.getLiteral("Error Printing End of Day Report - No Data Received"));
			Message msg = program.getMessageHandler().obtainMessage(72, objects);
			program.getMessageHandler().sendMessage(msg);
			return;
		}
		while (isPrinting)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
		}

		String[] lines = emvReceipt.split("\n");
		
		int lineCount = 0;
		if(lines != null && lines.length > 0)
			lineCount = lines.length;

		for(int i = 0; i < lineCount; i++)
		{
			String line = lines[i];

		}

		int width = 570;
		Bitmap bitmap = createEndOfDayReport(lines);
		
		// If no bitmap was produced (for example, no EMV_RECEIPT font), the list stays empty.
		// PrintThread still runs and reports completion without printing anything.
		ArrayList bitmaps = new ArrayList();
		if(bitmap != null)
			bitmaps.add(bitmap);

		PrintThread printThread = new PrintThread(bitmaps, width);
		printThread.start();
	}

	/**
	 * Returns the integer value of a string entry, or 0 when the key is missing or the text does
	 * not parse, so layout attributes that are absent act as zero offsets.
	 */
	public int getIntParameter(String parameterName, Hashtable paramTable)
	{
		int parameterValue = 0;

		String value = (String) paramTable.get(parameterName);
		if(value != null)
		{
			try
			{
				parameterValue = Integer.parseInt(value);
			}
			catch(Exception e1)
			{
			}
		}

		return parameterValue;
	}

	/**
	 * Draws each text line on a white bitmap 570 pixels wide, using the NORMAL EMV_RECEIPT font
	 * from the core. It returns null for no lines, for a missing font, or when an exception is
	 * raised.
	 */
	private Bitmap createEndOfDayReport(String[] lines)
	{
		Bitmap result = null;
		
		if(lines == null || lines.length == 0)
			return result;
		
		try
		{
			QuasaLix.Font font = program.getFont("NORMAL", "EMV_RECEIPT");
			if(font != null)
			{
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setAntiAlias(true);
				
				TextPaint drawTextPaint = new TextPaint(paint);
				drawTextPaint.setTextAlign(Paint.Align.LEFT);
				Typeface typeFace = font.typeface;
				drawTextPaint.setTypeface(typeFace);
				drawTextPaint.setTextSize(font.size);
				
				int width = 570;
				int totalLines = lines.length;
				
				// Every line takes lineAdjust times the measured line height, so text is
				// double-spaced. For example, a line height of 20 and 30 lines gives 20*30*2 =
				// 1200 pixels.
				int lineAdjust = 2;
				// A fixed sample string is measured to get one line height that is shared by all
				// lines, so every row is the same height whatever it contains.
				String line = "AaBbCcDdEe";
				StaticLayout staticLayout = new StaticLayout(line, drawTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				int lineHeight = staticLayout.getHeight();
				
				int height = lineHeight * totalLines * lineAdjust;
				result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				result.eraseColor(Color.rgb(255,255,255)); 
				Canvas can=new Canvas(result);
				
				int y = 0;
				for(int i = 0; i < totalLines; i++)
				{
					line = lines[i].trim();
					// Each trimmed line gets a layout exactly as wide as its text, so it is never
					// wrapped. Text wider than 570 pixels runs past the bitmap edge and is clipped
					// by the canvas.
					int lineWidth = (int)Math.round(StaticLayout.getDesiredWidth(line, drawTextPaint));
					staticLayout = new StaticLayout(line, drawTextPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
					
					// Blank lines measure 0 wide and are not drawn, but y still advances, so they
					// keep their vertical space.
					if(lineWidth > 0)
					{
						Bitmap textWrap = Bitmap.createBitmap(lineWidth, lineHeight, Bitmap.Config.ARGB_8888);
						Canvas textCanvas = new Canvas(textWrap);
						textCanvas.drawColor(Color.TRANSPARENT);
						
						textCanvas.translate(0, 0);
						staticLayout.draw(textCanvas);
						
						can.drawBitmap(textWrap, 0, y, paint);
					}
					
					y += lineHeight * lineAdjust;
				}
			}
		}
		catch(Exception e)
		{
			program.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Returns "OK" or a localized status text. Without a printer object it returns "OK", and any
	 * exception while querying gives "Printer Status Error".
	 */
	@Override
	public String printerStatus()
	{
		String statusString = "OK";

		if(debug)
			return statusString;

		if(printer!=null)
		{
			try
			{
				
				printer.getIO();
				
				// 0 means ready; otherwise an error code or status bits
				int ret = printer.getStatus();
		        // A value of -1 returns at once. Values 1065 and 1032 are matched exactly. Any
		        // other value is tested bit by bit, and each later match overwrites the earlier
		        // text, so the precedence is Machine Error, then Feeding Paper, Offline, Printer
		        // Error, Paper is Low. For example, 0x201 sets "Paper is Low" and then "Offline",
		        // and returns "Offline".
		        if(ret != 0 )
		        {
		        	if(ret==-1){
					return program.getLiteral("Printer Connection Error");
					}else if(ret == 1065){
						statusString = program.getLiteral("Cover is Open");
					}else if(ret == 1032){
						statusString = program.getLiteral("Out Of Paper");
					}else{
						if ((ret & 0x200) > 0)
						{
							statusString = program.getLiteral("Paper is Low");
						}
						if ((ret & 0x04) > 0)
						{
							statusString = program.getLiteral("Printer Error");
						}
						if ((ret & 0x01) > 0)
						{
							statusString = program.getLiteral("Offline");
						}
						if (((ret & 0x02) > 0) || ((ret & 0x10) > 0))
						{
							statusString = program.getLiteral("Feeding Paper");
						}
						if ((ret & 0x100) > 0)
						{
							statusString = program.getLiteral("Machine Error");
						}
					}
		        }
			}
			catch(Exception e)
			{
				statusString = program.getLiteral("Printer Status Error");
			}
		}

		return statusString;
	}

	/**
	 * Does nothing; the USB connection is opened in the constructor.
	 */
	@Override
	public void disconnectUsbPrinter() {
			
	}
	@Override
	public void setUsbPrinter(UsbDevice usbDevice) {		
	}

	public void setWaitingUsbPermission(boolean status) {
		
	}
	
	/**
	 * Clears isPrinting before notifying the core, so any thread waiting in a poll loop can start
	 * the next job.
	 */
	public void printingComplete(boolean graphicsPrinting)
	{
		isPrinting=false;
		program.printingComplete(graphicsPrinting);
	}
	
	
	/**
	 * Prints a list of bitmaps on its own thread, so callers return right away. maxWidth is stored
	 * but run uses pageWidth for cropping.
	 */
	class PrintThread extends Thread
	{
		int maxWidth;
		ArrayList images;
		Bitmap source = null;
		String portName = "";
		String settings = "";
		
		public PrintThread(ArrayList printBitmaps, int width)
		{
			images = printBitmaps;
			maxWidth = width;
		}
		
		public void run()
		{
			// Serializes jobs: it waits until the previous job clears isPrinting, then claims the
			// flag. The check and the set are two separate steps.
			while(isPrinting)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}
			}
			isPrinting=true;
			
			String statusString = program.getLiteral("Printing Report . . .");
			program.printingStarted(statusString);
			
			try
			{
		

				int iCount = images.size();
								
				for(int i=0;i<iCount;i++)
				{
					source=(Bitmap)images.get(i);
					
					int ireal_width=source.getWidth();
					int ireal_height=source.getHeight();
					
					// Only the left pageWidth pixels of a wider image are kept; narrower images
					// and pageWidth 0 pass through unchanged.
					if(pageWidth>0&&ireal_width>pageWidth)
					{
						//全部打印不下，裁剪
						source=Bitmap.createBitmap(source, 0, 0, pageWidth, ireal_height);
					}
					
					printer.printRasterBitmap(source, false, 2000, false);
					// The paper is cut after every bitmap, so each copy comes out as a separate
					// slip.
					printer.cutPaper((byte) (0x42), (byte) (0x0a));
					
				}
				// Reached only when all images print without an exception; otherwise
				// raiseException is called and isPrinting stays true, which leaves later jobs
				// waiting.
				printingComplete(true);
			}
			catch(Exception e)
			{
					program.raiseException(e);
			}
		}
	}

	/**
	 * Horizontal placement option; FieldData carries one, defaulting to Left, while getFieldData
	 * reads its alignment from the Align attribute text.
	 */
	public enum Alignment
	{
		Left, Center, Right;
	}

	public enum Limit
	{
		USE_LIMITS,

		USE_FIXED
	}

	public enum BarCodeOption
	{
		No_Added_Characters_With_Line_Feed, Adds_Characters_With_Line_Feed, No_Added_Characters_Without_Line_Feed, Adds_Characters_Without_Line_Feed
	}

	public enum NarrowWide
	{
		_2_6, _3_9, _4_12, _2_5, _3_8, _4_10, _2_4, _3_6, _4_8
	}

	public enum Min_Mod_Size
	{
		_2_dots, _3_dots, _4_dots
	}

	public enum NarrowWideV2
	{
		_2_5, _4_10, _6_15, _2_4, _4_8, _6_12, _2_6, _3_9, _4_12
	}

	public enum CorrectionLevelOption
	{
		Low, Middle, Q, High
	}

	public enum Model
	{
		Model1, Model2
	}
	//切割选项
	public enum CutType
	{
		FULL_CUT,PARTIAL_CUT,FULL_CUT_FEED,PARTIAL_CUT_FEED
	}

	/**
	 * Typeface and point size built by loadFonts from one Font element of the report XML.
	 */
	class Font
	{
		public Typeface typeface = null;
		public float size = 10;
	}

	/**
	 * One rendered field: its text bitmap and its page rectangle in absolute pixels, after
	 * alignment has shifted left.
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

	/**
	 * Lays out a server report from XML in a fixed section order, then composites and prints it.
	 * Resetting maxBottom and fieldList here starts a new page, and loadFonts must run before any
	 * field is measured.
	 */
	@Override
	public void printServerReport(String xml) {
		
		maxBottom = 0;

		fieldList = new Vector();

		data = xml;

		loadFonts();
		
		if(defaultFont == null)
		{
			program.raiseException(new RuntimeException("No printer fonts defined"));
			return;
		}

		String sectionData = getSectionParameters("HeaderBlock", xml);
		getSectionPrintData(sectionData);

		sectionData = getSectionParameters("ServerIdBlock", xml);
		getSectionPrintData(sectionData);

		sectionData = getSectionParameters("TenderHeader", xml);
		getSectionPrintData(sectionData);

		// The returned XML is discarded; the call is made so the section offsets and page extent
		// come from the TenderBlock attributes. Every TenderBlock element is then laid out at
		// those offsets.
		String sectionXml = getSectionParameters("TenderBlock", xml);
		Vector tenderBlocks = Utility.getElementList("TenderBlock", xml);
		if(tenderBlocks != null && !tenderBlocks.isEmpty())
		{
			int blockCount = tenderBlocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) tenderBlocks.get(i);
				getSectionPrintData(sectionXml);
			}

			// Summaries are printed only when at least one block of their kind exists; headers are
			// printed regardless.
			sectionXml = getSectionParameters("TenderSummary", xml);
			// The food-service part is removed from the tender summary by replacing that sub-block
			// with an empty string.
			if(removeFoodService)
				sectionXml = Utility.replaceXmlBlock(sectionXml, "FoodServiceBlock", "");
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("ItemCategoryHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("ItemCategoryBlock", xml);
		Vector blocks = Utility.getElementList("ItemCategoryBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}

			sectionXml = getSectionParameters("ItemCategorySummary", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("ItemTypeHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("ItemTypeBlock", xml);
		blocks = Utility.getElementList("ItemTypeBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}

			sectionXml = getSectionParameters("ItemTypeSummary", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("VoidHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("VoidBlock", xml);
		blocks = Utility.getElementList("VoidBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}

			sectionXml = getSectionParameters("VoidSummary", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("TaxHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("TaxBlock", xml);
		blocks = Utility.getElementList("TaxBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}
		}

		sectionXml = getSectionParameters("VatHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("VatBlock", xml);
		blocks = Utility.getElementList("VatBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}
		}

		sectionXml = getSectionParameters("AverageCheckBlock", xml);
		getSectionPrintData(sectionXml);

		// The standalone food-service section is skipped entirely when removeFoodService is set.
		if(!removeFoodService)
		{
			sectionXml = getSectionParameters("FoodServiceBlock", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("ReportTotalBlock", xml);
		if(removeFoodService)
			sectionXml = Utility.replaceXmlBlock(sectionXml, "CompTotalBlock", "");
		getSectionPrintData(sectionXml);
		// Must come last: it uses the fieldList and page extent built by all the section calls
		// above.
		createPrintImages();
	}

	/**
	 * Lays out a reset report the same way as printServerReport, with a different section order
	 * plus cash, count, VAT detail and server-id sections. When removeFoodService is set,
	 * tips/gratuity sub-blocks are also removed from the tender summary and report total.
	 */
	@Override
	public void printResetReport(String xml) {
		
		maxBottom = 0;

		fieldList = new Vector();

		data = xml;

		loadFonts();

		if(defaultFont == null)
		{
			program.raiseException(new RuntimeException("No printer fonts defined"));
			return;
		}

		String sectionData = getSectionParameters("HeaderBlock", xml);
		getSectionPrintData(sectionData);

		sectionData = getSectionParameters("ServerIdBlock", xml);
		getSectionPrintData(sectionData);

		sectionData = getSectionParameters("TenderHeader", xml);
		getSectionPrintData(sectionData);

		String sectionXml = getSectionParameters("TenderBlock", xml);
		Vector tenderBlocks = Utility.getElementList("TenderBlock", xml);
		if(tenderBlocks != null && !tenderBlocks.isEmpty())
		{
			int blockCount = tenderBlocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) tenderBlocks.get(i);
				getSectionPrintData(sectionXml);
			}

			sectionXml = getSectionParameters("TenderSummary", xml);
			if(removeFoodService)
				sectionXml = Utility.replaceXmlBlock(sectionXml, "TipsGratuityBlock", "");
			if(removeFoodService)
				sectionXml = Utility.replaceXmlBlock(sectionXml, "FoodServiceBlock", "");
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("CashBlock", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("TaxHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("TaxBlock", xml);
		Vector blocks = Utility.getElementList("TaxBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}
		}

		sectionXml = getSectionParameters("VatHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("VatBlock", xml);
		blocks = Utility.getElementList("VatBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}
		}

		sectionXml = getSectionParameters("ItemCategoryHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("ItemCategoryBlock", xml);
		blocks = Utility.getElementList("ItemCategoryBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}

			sectionXml = getSectionParameters("ItemCategorySummary", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("ItemTypeHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("ItemTypeBlock", xml);
		blocks = Utility.getElementList("ItemTypeBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}

			sectionXml = getSectionParameters("ItemTypeSummary", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("VoidHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("VoidBlock", xml);
		blocks = Utility.getElementList("VoidBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}

			sectionXml = getSectionParameters("VoidSummary", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("CountBlock", xml);
		getSectionPrintData(sectionXml);

		if(!removeFoodService)
		{
			sectionXml = getSectionParameters("FoodServiceBlock", xml);
			getSectionPrintData(sectionXml);
		}

		sectionXml = getSectionParameters("VatDetailHeader", xml);
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("VatDetailBlock", xml);
		blocks = Utility.getElementList("VatDetailBlock", xml);
		if(blocks != null && !blocks.isEmpty())
		{
			int blockCount = blocks.size();
			for(int i = 0; i < blockCount; i++)
			{
				sectionXml = (String) blocks.get(i);
				getSectionPrintData(sectionXml);
			}
		}

		sectionXml = getSectionParameters("ReportTotalBlock", xml);
		if(removeFoodService)
			sectionXml = Utility.replaceXmlBlock(sectionXml, "CompTotalBlock", "");
		if(removeFoodService)
			sectionXml = Utility.replaceXmlBlock(sectionXml, "TipsGratuityBlock", "");
		getSectionPrintData(sectionXml);

		sectionXml = getSectionParameters("ServerIdsBlock", xml);
		getSectionPrintData(sectionXml);
		createPrintImages();
		
	}

	/**
	 * Reads every Font element under Fonts in the current data. Each becomes a Font keyed by its
	 * Id, with the Style text matched case-insensitively to Italic, Bold or BoldItalic, and
	 * anything else treated as normal.
	 */
	private void loadFonts()
	{
	    Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", data));

		int fontCount = fontList.size();

		for(int i = 0; i < fontCount; i++)
		{
			String font = (String) fontList.get(i);

			String name = Utility.getElement("Name", font);
			String ids = Utility.getElement("Id", font);
			float fontSize = (float)Utility.getDoubleElement("Size", font);
			String styleName = Utility.getElement("Style", font);

			Font fontObj = new Font();

			fontObj.size = fontSize;

			int style = Typeface.NORMAL;
			if(styleName.equalsIgnoreCase("Italic"))
				style = Typeface.ITALIC;
			if(styleName.equalsIgnoreCase("Bold"))
				style = Typeface.BOLD;
			if(styleName.equalsIgnoreCase("BoldItalic"))
				style = Typeface.BOLD_ITALIC;

			fontObj.typeface = Typeface.create(name, style);

			fonts.put(ids, fontObj);

			if(defaultFont == null)
				defaultFont = ids;
		}
	}

	/**
	 * Paints every collected field bitmap at its position on one white page of maxRight by
	 * maxBottom+100 pixels, then queues that same page once per copy.
	 */
	private void createPrintImages()
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		
		maxBottom += 100;
		
		Bitmap printWrap = null;
		int fieldCount = fieldList.size();
		// With no width or no fields, no page is built, and the empty bitmap list still goes to
		// PrintThread.
		if(maxRight > 0 && fieldCount > 0)
		{
			printWrap = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);  
			printWrap.eraseColor(Color.rgb(255,255,255)); 
			Canvas can=new Canvas(printWrap);
			for(int i = 0; i < fieldCount; i++)
			{
				FieldData field = (FieldData) fieldList.get(i);
				can.drawBitmap(field.bitmap, field.left, field.top, paint);
			}
			
		}
		
		ArrayList bitmaps = new ArrayList();

		if(printWrap != null)
		{
			for(int i = 0; i < copies; i++)
				bitmaps.add(printWrap);
		}

		// Debug mode shows the page in a dialog instead of printing. Pressing OK calls
		// printingComplete, so the core sees the job as finished.
		if(debug)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(program.getContext());
			ImageView image = new ImageView(program.getContext());
			image.setImageBitmap(printWrap);
			alertDialog.setView(image);
			final WintecShiftPrinter self = this;
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					self.printingComplete(true);
				}
			});
			AlertDialog dialog = alertDialog.create();
			dialog.show();
		}
		else
		{
			PrintThread printThread = new PrintThread(bitmaps, maxRight);
			printThread.start();
		}
		
		
	}

	/**
	 * Returns the section's XML and collects its attributes into paramTable. Top, Left, Width and
	 * Height are stored in the section fields, each defaulting to 0, and the page extent is grown
	 * to cover the section's declared box.
	 */
	private String getSectionParameters(String section, String xml)
	{
		Hashtable paramTable = new Hashtable();
		String block = Utility.getElement(section, xml, paramTable);

		sectionTop = getIntParameter("Top", paramTable);
		sectionLeft = getIntParameter("Left", paramTable);
		sectionWidth = getIntParameter("Width", paramTable);

		sectionHeight = getIntParameter("Height", paramTable);

		if(maxRight < (sectionLeft+sectionWidth))
			maxRight = (sectionLeft+sectionWidth);
		if(maxBottom < (sectionTop+sectionHeight))
			maxBottom = (sectionTop+sectionHeight);

		return block;
	}

	/**
	 * Renders every non-empty Field in the block and adds it to fieldList. Fields are placed at
	 * sectionTop + maxBottom, so each section stacks below what is already on the page. For
	 * example, maxBottom 50 and section Top 10 put a field with Top 5 at y = 65.
	 */
	private void getSectionPrintData(String blockXml)
	{
		int maxBlockBottom = 0;

		Vector attributes = new Vector();

		Vector fields = Utility.getElementList("Field", blockXml, attributes);

		int fieldCount = fields.size();
		for(int i = 0; i < fieldCount; i++)
		{
			String field = (String) fields.get(i);
			if(field != null && field.length() > 0)
			{
				Hashtable hash = (Hashtable) attributes.get(i);

				FieldData fieldData = getFieldData(field, hash, sectionLeft, sectionTop+maxBottom);

				// Takes the bottom of the last non-empty field rather than the largest one, and
				// that value is what can raise maxBottom for the next section.
				maxBlockBottom = fieldData.bottom;

				fieldList.add(fieldData);

				if(maxRight < fieldData.right)
					maxRight = fieldData.right;
			}
		}

		if(maxBottom < maxBlockBottom)
			maxBottom = maxBlockBottom;
	}

	/**
	 * Measures the text with the field's font (or defaultFont when no Font attribute is given) and
	 * draws it into a transparent bitmap 10 pixels wider than the text. The bitmap is placed at
	 * the given origin plus the field's own Top and Left, then shifted by alignment. The font Id
	 * must be one loadFonts stored in fonts.
	 */
	FieldData getFieldData(String field, Hashtable attributes, int left, int top) {
		FieldData fd = new FieldData();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		
		TextPaint drawTextPaint = new TextPaint(paint);
		drawTextPaint.setTextAlign(Paint.Align.LEFT);
		
		String fontName = (String) attributes.get("Font");
		if(fontName == null || fontName.length() == 0)
			fontName = defaultFont;

		Font font = (Font) fonts.get(fontName);
		Typeface typeFace = font.typeface;
		drawTextPaint.setTypeface(typeFace);
		drawTextPaint.setTextSize(font.size);

		String alignment = (String) attributes.get("Align");
		if(alignment == null || alignment.length() == 0)
			alignment = "Left";

		int _top = getIntParameter("Top", attributes);
		int _left = getIntParameter("Left", attributes);

		fd.left = left + _left;
		fd.top = top + _top;
		
		int width = (int)Math.round(StaticLayout.getDesiredWidth(field, drawTextPaint)) + 10;
		StaticLayout staticLayout = new StaticLayout(field, drawTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		int height = staticLayout.getHeight();
		
		Bitmap textWrap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(textWrap);
		canvas.drawColor(Color.TRANSPARENT);
		
		canvas.translate(0, 0);
		staticLayout.draw(canvas);
		
		
		fd.bitmap = textWrap;
		// Decimal alignment puts the '.' at the anchor x by shifting left by the width of the text
		// before it. For example, with an anchor of 300 and "12" measuring 20 pixels, "12.50"
		// starts at 280. Text with no '.' is shifted by the full width, like Right.
		if(alignment.equalsIgnoreCase("Decimal"))
		{
			int indx = field.indexOf(".");
			if(indx < 0)
				fd.left -= width;
			else
				fd.left -= (int)Math.round(StaticLayout.getDesiredWidth(field.substring(0, indx), drawTextPaint));
		}
		// Center shifts by half the padded width and Right by the full padded width, so the
		// 10-pixel padding is included in both.
		if(alignment.equalsIgnoreCase("Center"))
			fd.left -= (width/2);
		if(alignment.equalsIgnoreCase("Right"))
			fd.left -= width;

		fd.top = top + _top;

		// right and bottom come from the final, shifted left edge; getSectionPrintData uses them
		// to grow maxRight and maxBottom.
		fd.right = fd.left + width;
		fd.bottom = fd.top + height;

		return fd;
	}

		
}
