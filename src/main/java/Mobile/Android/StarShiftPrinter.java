package Mobile.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.ImageView;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Prints the shift reports (server, reset and EMV end of day) on a Star printer through StarIO
 * ports, as rendered bitmaps. The default shift printer when the configured Type names no other
 * make.
 */
public class StarShiftPrinter implements ShiftPrinterBase 
{	
	public static enum Alignment
	{
		Left,
		Center,
		Right
	}
	
    public static enum CutType
    {
        FULL_CUT,
        PARTIAL_CUT,
        FULL_CUT_FEED,
        PARTIAL_CUT_FEED
    }
    
    public static enum NarrowWide
    {
        _2_6,
        _3_9,
        _4_12,
        _2_5,
        _3_8,
        _4_10,
        _2_4,
        _3_6,
        _4_8
    }
    
    public static enum BarCodeOption
    {
        No_Added_Characters_With_Line_Feed,
        Adds_Characters_With_Line_Feed,
        No_Added_Characters_Without_Line_Feed,
        Adds_Characters_Without_Line_Feed
    }
    
    public static enum Min_Mod_Size
    {
        _2_dots,
        _3_dots,
        _4_dots
    }
   
    public static enum NarrowWideV2
    {
        _2_5,
        _4_10,
        _6_15,
        _2_4,
        _4_8,
        _6_12,
        _2_6,
        _3_9,
        _4_12
    }

    public static enum CorrectionLevelOption
    {
        Low,
        Middle,
        Q,
        High
    }
    
    public static enum Limit
    {
        USE_LIMITS,
        USE_FIXED
    }
	    
    String portName = "";
    String settings = "";
    AccuPOSCore program = null;
    String lastData = null;
    int lastCopy = -1;
    public int copies = 1;
    public boolean debug = false;
    public boolean isPrinting = false;
    public boolean removeFoodService = false;
    
    public static enum Model
	{
		Model1,
		Model2
	}
	    
    Hashtable fonts = new Hashtable();
    String defaultFont = null;
    String data = null;
    Vector fieldList = null;
    
    int sectionTop = 0;
    int sectionLeft = 0;
    int sectionWidth = 0;
    int sectionHeight = 0;
    int maxRight = 0;
    int maxBottom = 0;
    
    public StarShiftPrinter(AccuPOSCore program)
    {
    	this.program = program;
    }
    
    @Override
    public void initialize(Hashtable parms)
    {
    	portName = (String) parms.get("Port");
    	String portable = (String) parms.get("Portable");
        
    	// A missing ReceiptCopies means one copy. A non-numeric value makes Integer.parseInt below
    	// throw.
    	String copyCount = (String) parms.get("ReceiptCopies");
    	
    	if (copyCount == null)
    	{
    		copyCount = "1";
    	}
    	
    	// A missing Debug entry parses as false.
    	debug = Boolean.parseBoolean((String) parms.get("Debug"));
        
    	String rfs = (String) parms.get("RemoveFoodService");
    	
    	// removeFoodService changes only when the key is present, so an earlier value survives a
    	// call without it.
    	if (rfs != null && !rfs.isEmpty())
    	{
    		removeFoodService = Boolean.parseBoolean(rfs);
    	}
        
        boolean isPortable = Boolean.parseBoolean(portable);
        copies = Integer.parseInt(copyCount);
        
        if (isPortable)
        {
            setPortable();
        }
    }
    
    public void setPortable()
    {
        // PortThread passes settings to StarIOPort.getPort.
        settings = "mini";
    }
    
    public static void AddRange(ArrayList<Byte> lstPrintData, Byte[] array)
    {
        for (Byte b : array)
        {
            lstPrintData.add(b);
        }
    }
    
	@Override
	public void printEMVEndOfDayReport(String report) 
	{
		// A null or empty report posts an error title and text to the message handler instead of
		// printing.
		if (report == null || report.length() == 0)
		{
            Vector params = new Vector();
            params.add(program.getLiteral("Error Printing"));
            params.add(program.getLiteral("Error Printing End of Day Report - No Data Received"));
            Message message = program.getMessageHandler().obtainMessage(72, params);
            program.getMessageHandler().sendMessage(message);			
		}
		else
		{
	        // This blocks the calling thread, polling once a second, until the current job clears
	        // isPrinting.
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
	        
	        // Each newline-separated line becomes one row of the image. trim also removes a
	        // trailing "\r".
	        String[] reportLines = report.split("\n");
	        	        
			Bitmap img = createEndOfDayReport(reportLines);
			
			ArrayList images = new ArrayList();
			
			if (img != null)
			{
				images.add(img);
			}

			// 570 matches the width of the bitmap built by createEndOfDayReport. If that returned
			// null, an empty list is passed.
			new PrintThread(images, 570, portName, settings).start();			
        }
	}
	
	/**
	 * Renders one right-aligned row per line on a 570 px wide white bitmap. Returns null when
	 * there are no lines, no NORMAL EMV_RECEIPT font, or drawing fails.
	 */
	private Bitmap createEndOfDayReport(String[] reportLines)
	{	
		Bitmap printImage = null;
		
		if (reportLines == null || reportLines.length == 0)
		{
			return printImage;
		}
		
		try
		{
			QuasaLix.Font font = program.getFont("NORMAL", "EMV_RECEIPT"); 

			if (font == null)
			{
				return printImage;
			}

			Paint paint = new Paint();
			paint.setStyle(Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			
			TextPaint tp = new TextPaint(paint);	
			tp.setTextAlign(Align.LEFT);
			tp.setTypeface(font.typeface);
			tp.setTextSize(font.size);

			int paymentLines = reportLines.length;

			// The height of one line of sample text sets a fixed row height for every line. For
			// example, 28 px rows for 40 lines make the image 1120 px tall.
			StaticLayout sLayout = new StaticLayout("AaBbCcDdEe", tp, 570, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			
			int realHeight = sLayout.getHeight();
			
			printImage = Bitmap.createBitmap(570, realHeight * paymentLines, Bitmap.Config.ARGB_8888);
			printImage.eraseColor(Color.rgb(255,255,255));

			Canvas printCanvas = new Canvas(printImage);

			int right = 0;
			int startY = 0;

			String text = "";
			
			for (int i = 0; i < paymentLines; i++)
			{
				text = reportLines[i].trim();
				
				// An empty line measures 0, so nothing is drawn, but startY still advances and
				// leaves a blank row.
				right = Math.round(StaticLayout.getDesiredWidth(text, tp));

				sLayout = new StaticLayout(text, tp, right, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

				if (right > 0)
				{
					// Each line is drawn right-aligned on the 570 pixel wide image
					Bitmap tempImg = Bitmap.createBitmap(right, realHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas1 = new Canvas(tempImg);
					canvas1.drawColor(0);
					canvas1.translate(0, 0);

					sLayout.draw(canvas1);
					// A line wider than 570 px gets a negative x, and its left part falls outside
					// the image.
					printCanvas.drawBitmap(tempImg, 570 - right, startY, paint);
				}

				startY += realHeight;
			}
	
		}
		catch(Exception ex)
		{
			program.raiseException(ex);
		}	
		return printImage;
	}
	
    /**
     * Sends the formatting commands, then data, then an optional line feed to port. Write errors
     * are ignored.
     */
    public void PrintText(StarIOPort port, boolean underline, boolean bold, byte height, byte width, int leftMargin, Alignment align, byte[] data, boolean linefeed)
    {
        ArrayList<Byte> commands = new ArrayList<Byte>();

        // set underline
        
        Byte val = 0x1B;

        // b is reused for every command. AddRange copies its current bytes into commands, so
        // overwriting b afterwards does not change what was queued.
        Byte[] b = new Byte[3];

        Byte c = 0x2D;

        b[0] = val;
        b[1] = c;
        b[2] = 0x00;

        b[2] = 0x30;

        AddRange(commands, b);
        
        // set bold

        b[0] = 0x1B;
        b[1] = 0x45;
        b[2] = 0x00;
        
        if (bold)
        {
            b[2] = 0x01;
        }
        else
        {
        	b[2] = 0x00;
        }
        
        AddRange(commands, b);
        
        b[0] = 0x1B;
        b[1] = 0x7B;
        b[2] = 0x00;
        
        b[2] = 0x00;
        
        AddRange(commands, b);

        
        b[0] = 0x1D;
        b[1] = 0x42;
        b[2] = 0x00;

        b[2] = 0x00;
        
        AddRange(commands, b);
        
        // set up height and width
        
        b[0] = 0x1D;
        b[1] = 0x21;
        b[2] = 0x00;

        // Height goes in the low four bits and width in the high four: height 1 and width 2 give
        // 0x21. A height above 15 overlaps the width bits.
        b[2] = (byte) (height | (width << 4));

        AddRange(commands, b);

        
        // set up left margin
        
        Byte[] leftMargin2 = new Byte[4];
        leftMargin2[0] = 0x1D;
        leftMargin2[1] = 0x4C;
        leftMargin2[2] = 0x00;
        leftMargin2[3] = 0x00;

        // The margin is sent low byte first: 300 gives 44, then 1.
        leftMargin2[2] = (byte) (leftMargin % 256);
        leftMargin2[3] = (byte) (leftMargin / 256);
        
        AddRange(commands, leftMargin2);

        // set up alignment
        
        b[0] = 0x1B;
        b[1] = 0x61;
        b[2] = 0x00;

        switch (align)
        {
        case Center:
            b[2] = 0x31;
            break;

        case Right:
            b[2] = 0x32;
            break;

        default:
            b[2] = 0x30;
            break;
        }

        AddRange(commands, b);

        
        byte[] result = new byte[commands.size()];

        for (int i = 0; i < commands.size(); i++)
        {
            result[i] = commands.get(i).byteValue();
        }

        try 
        {
            port.writePort(result, 0, result.length);
            port.writePort(data, 0, data.length);
            
            if (linefeed)
            {
                port.writePort(new byte[] { (byte)0x0A }, 0, 1);
            }
        } 
        catch (Exception e) 
        {

        }

        try {
            // A 3 ms pause follows each call.
            Thread.sleep(3);
        } catch (InterruptedException e) {
        }
    }
    
    // Prints a line feed
    public static void PrintCr(StarIOPort port)
    {
        try {
            port.writePort(new byte[] { (byte)0x0A }, 0, 1);
        }
        catch (Exception e)
        {

        }

        try {
            // A 30 ms pause follows each line feed.
            Thread.sleep(30);
        } catch (InterruptedException e) {
        }
    }
    
    /**
     * Returns 0 when the key is missing or its value is not an integer.
     */
    public int getIntParameter(String key, Hashtable parms)
    {
    	String value = (String) parms.get(key);
    	
    	int val = 0;
    	
    	if (value != null)
    	{
    		try
    		{
    			val = Integer.parseInt(value);
    		}
    		catch(Exception ex)
    		{
    			
    		}
    	}
    	
    	return val;
    }

    /**
     * Returns "Ok" or a localized error text. Up to 10 attempts 500 ms apart; the port is opened
     * and released on each attempt.
     */
    @Override
    public String printerStatus(){

        // if debug return no errors
        if(debug == true)
            return "Ok";

        StarPrinterStatus status = null;
        String errorMessage = "Ok";
        int tries = 10;
        StarIOPort port = null;

        while(status == null && tries > 0) {
            try {
                if(portName.contains("USB")) // required for USB printers
                    port = StarIOPort.getPort(this.portName, settings, 10000, program.getContext());
                else
                    port = StarIOPort.getPort(this.portName, settings, 10000);
                status = port.retreiveStatus();

                if (status.offline) {
                    int r = 5;
                    // An offline status is rechecked up to 5 times at 100 ms before it counts.
                    while (r > 0 && status.offline) { // initial offline try to flush the printer
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        r--;
                        status = port.retreiveStatus();
                    }
                }
                // Later checks overwrite earlier ones, so only one message is returned. A voltage
                // error outranks all others, and a paper error shows only when nothing else is
                // set.
                if (status.receiptPaperEmpty)
                    errorMessage = program.getLiteral("Paper Empty");
                if (status.coverOpen)
                    errorMessage = program.getLiteral("Cover Open");
                if (status.cutterError)
                    errorMessage = program.getLiteral("Cutter Error");
                if (status.mechError)
                    errorMessage = program.getLiteral("Mechanical Error");
                if (status.offline)
                    errorMessage = program.getLiteral("Offline");
                if (status.overTemp)
                    errorMessage = program.getLiteral("Temperature Error");
                if (status.unrecoverableError)
                    errorMessage = program.getLiteral("Unrecoverable Error");
                if (status.voltageError)
                    errorMessage = program.getLiteral("Voltage Error");
            } catch (StarIOPortException e) {
                // The connection message is returned only when the last attempt fails; earlier
                // failures retry.
                if(tries == 1)
                {
                    return program.getLiteral("Connection");
                }
            } finally {
                if (port != null) {
                    try {
                        StarIOPort.releasePort(port);
                    } catch (StarIOPortException e) {
                    }
                }
            }

            tries--;
            if(status == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
            }
        }

        return errorMessage;
    }
    
    public void printingComplete(boolean wait)
    {
        isPrinting = false;

        program.printingComplete(wait);
    }
    
    @Override
    public void disconnectUsbPrinter() 
    {
        // for USB printers only
    }

    @Override
    public void setUsbPrinter(UsbDevice usbDevice) 
    {
        // for USB printers only
    }    

    public void setWaitingUsbPermission(boolean isWaiting){
        // for USB printers only
    }
    
    /**
     * Lays out the report sections in this fixed order, top to bottom, into fieldList, then
     * renders and prints them. maxBottom and fieldList are reset first, and printing stops early
     * when no font is defined.
     */
    @Override
    public void printServerReport(String reportXml)
    {    	
    	maxBottom = 0;
    	fieldList = new Vector();
        data = reportXml;
        
    	loadFonts();
    	
    	if (defaultFont == null)
    	{
    		// Need some fonts
    		program.raiseException(new RuntimeException("No printer fonts defined"));
    		return;
    	}
   
    	String sectionXml = getSectionParameters("HeaderBlock", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("ServerIdBlock", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("TenderHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	// This call sets the block geometry. Its returned text is replaced by each repeated
    	// element below, and every element uses the same section Top and Left.
    	sectionXml = getSectionParameters("TenderBlock", reportXml);
    	
    	Vector elements = Utility.getElementList("TenderBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            // A summary prints only when its block has at least one element. TaxBlock and VatBlock
            // have no summary.
            sectionXml = getSectionParameters("TenderSummary", reportXml);
            
            // With removeFoodService set, the food-service block is dropped from the summary, the
            // standalone FoodServiceBlock is skipped, and CompTotalBlock is removed from the
            // totals.
            if (removeFoodService)
            {
            	sectionXml = Utility.replaceXmlBlock(sectionXml, "FoodServiceBlock", "");
            }
            
        	getSectionPrintData(sectionXml);    	    	    	    	
        }    	
    	
    	sectionXml = getSectionParameters("ItemCategoryHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("ItemCategoryBlock", reportXml);
    	
    	elements = Utility.getElementList("ItemCategoryBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            sectionXml = getSectionParameters("ItemCategorySummary", reportXml);
        	getSectionPrintData(sectionXml);
        }
        
    	sectionXml = getSectionParameters("ItemTypeHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("ItemTypeBlock", reportXml);
    	
    	elements = Utility.getElementList("ItemTypeBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            sectionXml = getSectionParameters("ItemTypeSummary", reportXml);
        	getSectionPrintData(sectionXml);
        }        
                
    	sectionXml = getSectionParameters("VoidHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	

    	sectionXml = getSectionParameters("VoidBlock", reportXml);
    	
    	elements = Utility.getElementList("VoidBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            sectionXml = getSectionParameters("VoidSummary", reportXml);
        	getSectionPrintData(sectionXml);
        }
    	    	
    	sectionXml = getSectionParameters("TaxHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	

    	sectionXml = getSectionParameters("TaxBlock", reportXml);
    	
    	elements = Utility.getElementList("TaxBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
        }
    	        
    	sectionXml = getSectionParameters("VatHeader", reportXml);
    	getSectionPrintData(sectionXml);

    	sectionXml = getSectionParameters("VatBlock", reportXml);
    	
    	elements = Utility.getElementList("VatBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
        }
         	
    	sectionXml = getSectionParameters("AverageCheckBlock", reportXml);
    	getSectionPrintData(sectionXml);

    	if (!removeFoodService)
    	{
	    	sectionXml = getSectionParameters("FoodServiceBlock", reportXml);
	    	getSectionPrintData(sectionXml);
    	}

    	sectionXml = getSectionParameters("ReportTotalBlock", reportXml);
    	
    	if (removeFoodService)
    	{
    		sectionXml = Utility.replaceXmlBlock(sectionXml, "CompTotalBlock", "");
    	}
    	
    	getSectionPrintData(sectionXml);
 
    	createPrintImages();
    }
    	
    /**
     * Same layout scheme as printServerReport, with CashBlock, CountBlock, the VAT detail and
     * ServerIdsBlock added. With removeFoodService set, TipsGratuityBlock is also removed.
     */
    @Override
    public void printResetReport(String reportXml)
    {    	
    	maxBottom = 0;
    	fieldList = new Vector();
        data = reportXml;
        
    	loadFonts();
    	
    	if (defaultFont == null)
    	{
    		// Need some fonts
    		program.raiseException(new RuntimeException("No printer fonts defined"));
    		return;
    	}
    	
    	String sectionXml = getSectionParameters("HeaderBlock", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("ServerIdBlock", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("TenderHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("TenderBlock", reportXml);
    	
    	Vector elements = Utility.getElementList("TenderBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            sectionXml = getSectionParameters("TenderSummary", reportXml);
            
            if (removeFoodService)
            {
            	sectionXml = Utility.replaceXmlBlock(sectionXml, "TipsGratuityBlock", "");
            }
            
            if (removeFoodService)
            {
            	sectionXml = Utility.replaceXmlBlock(sectionXml, "FoodServiceBlock", "");
            }
            
            getSectionPrintData(sectionXml);    	    	    	    	
        }    	
        
        sectionXml = getSectionParameters("CashBlock", reportXml);
    	getSectionPrintData(sectionXml);    	
    	        
    	sectionXml = getSectionParameters("TaxHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	

    	sectionXml = getSectionParameters("TaxBlock", reportXml);
    	
    	elements = Utility.getElementList("TaxBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
        }
    	        
    	sectionXml = getSectionParameters("VatHeader", reportXml);
    	getSectionPrintData(sectionXml);

    	sectionXml = getSectionParameters("VatBlock", reportXml);
    	
    	elements = Utility.getElementList("VatBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
        }
        
    	sectionXml = getSectionParameters("ItemCategoryHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("ItemCategoryBlock", reportXml);
    	
    	elements = Utility.getElementList("ItemCategoryBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            sectionXml = getSectionParameters("ItemCategorySummary", reportXml);
        	getSectionPrintData(sectionXml);
        }
        
    	sectionXml = getSectionParameters("ItemTypeHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	sectionXml = getSectionParameters("ItemTypeBlock", reportXml);
    	
    	elements = Utility.getElementList("ItemTypeBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            sectionXml = getSectionParameters("ItemTypeSummary", reportXml);
        	getSectionPrintData(sectionXml);
        }        
                
    	sectionXml = getSectionParameters("VoidHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	

    	sectionXml = getSectionParameters("VoidBlock", reportXml);
    	
    	elements = Utility.getElementList("VoidBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
            
            sectionXml = getSectionParameters("VoidSummary", reportXml);
        	getSectionPrintData(sectionXml);
        }
        
    	sectionXml = getSectionParameters("CountBlock", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	if (!removeFoodService)
    	{    	
	    	sectionXml = getSectionParameters("FoodServiceBlock", reportXml);
	    	getSectionPrintData(sectionXml);
    	}
    	
    	sectionXml = getSectionParameters("VatDetailHeader", reportXml);
    	getSectionPrintData(sectionXml);
    	
    	
    	sectionXml = getSectionParameters("VatDetailBlock", reportXml);
    	
    	elements = Utility.getElementList("VatDetailBlock", reportXml);
    	
        if (elements != null && !elements.isEmpty())
        {
            int len = elements.size();

            for (int i = 0; i < len; i++)
            {
            	sectionXml = (String) elements.get(i);
            	getSectionPrintData(sectionXml);
            }
        }

    	sectionXml = getSectionParameters("ReportTotalBlock", reportXml);
    	
    	if (removeFoodService)
    	{
    		sectionXml = Utility.replaceXmlBlock(sectionXml, "CompTotalBlock", "");
    	}
    	
    	if (removeFoodService)
    	{
    		sectionXml = Utility.replaceXmlBlock(sectionXml, "TipsGratuityBlock", "");
    	}
    	
    	getSectionPrintData(sectionXml);
 
    	sectionXml = getSectionParameters("ServerIdsBlock", reportXml);
    	getSectionPrintData(sectionXml); 
    	
    	createPrintImages();
    }    
        
    private void loadFonts()
    {
    	String fontXml = Utility.getElement("Fonts", data);
    	
    	Vector vect = Utility.getElementList("Font", fontXml);
    	
    	int len = vect.size();
    	
    	for (int i = 0; i < len; i++)
    	{
    		fontXml = (String) vect.get(i);
    		
    		String name = Utility.getElement("Name", fontXml);
    		String id = Utility.getElement("Id", fontXml);
    		
    		double size = Utility.getDoubleElement("Size", fontXml);
    		
    		String style = Utility.getElement("Style", fontXml);
    		
    		Font font = new Font();
    		
    		font.size = (float) size;
    		
    		int styl = Typeface.NORMAL;
    		
    		// The three checks are exclusive. Any other value, including "Normal", gives
    		// Typeface.NORMAL.
    		if (style.equalsIgnoreCase("Italic"))
    		{
    			styl = Typeface.ITALIC;
    		}
    		
    		if (style.equalsIgnoreCase("Bold"))
    		{
    			styl = Typeface.BOLD;
    		}
    		
    		if (style.equalsIgnoreCase("BoldItalic"))
    		{
    			styl = Typeface.BOLD_ITALIC;
    		}
    		
            font.typeface = Typeface.create(name, styl);
    		
    		fonts.put(id, font);
    		
    		// defaultFont is set only while null, so it stays the first id loaded on this instance
    		// and later reports reuse it. fonts also keeps entries from earlier reports, and a
    		// repeated id replaces the older font.
    		if (defaultFont == null)
    		{
    			defaultFont = id;
    		}
    	}    	
    }
    
    private void createPrintImages()
    {
        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
       
        // Create an image to print on the Star printer
                
        Bitmap imageToPrint = null;      
        
        // Add a little padding just in case
        maxBottom += 100;
        
        int len = fieldList.size();
                    
        // An image is built only when maxRight is positive and at least one field was laid out.
        // Otherwise images stays empty.
        if (maxRight > 0 && len > 0)
        {    	        
            imageToPrint = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
            
            imageToPrint.eraseColor(Color.rgb(255,255,255));
            
            Canvas canvas = new Canvas(imageToPrint);
            
            // Now step thru each field and add it to the canvas
            
            for (int i = 0; i < len; i++)
            {
            	FieldData fd = (FieldData) fieldList.get(i);
            	
            	// Field bitmaps have transparent backgrounds, so text from overlapping fields
            	// shows through in list order.
            	canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
            }
        }
        
        ArrayList images = new ArrayList();
        
        if (imageToPrint != null)
        {
        	// The same Bitmap object is queued once per copy. A copies value of 0 or less queues
        	// nothing.
        	for (int i = 0; i < copies; i++)
        	{
                images.add(imageToPrint);
        	}
        }  
         
        // In debug mode the image is shown in a dialog instead of printed, and pressing OK ends
        // the printing state. imageToPrint may be null here.
        if (debug)
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
    		ImageView im = new ImageView(program.getContext());
    		im.setImageBitmap(imageToPrint);
    		builder.setView(im);
    		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
    		{					
    			@Override
    			public void onClick(DialogInterface arg0, int arg1) 
    			{
    				arg0.dismiss();
    				printingComplete(true);
    			} 				
    		});
    		builder.create().show();
        }
        else
        {
            new PrintThread(images, maxRight, portName, settings).start();
        }
    }
    
    /**
     * Reads a section and its Top, Left, Width and Height (missing or non-numeric values give 0)
     * into the section fields used by the next getSectionPrintData. It must run before that call.
     * It also widens maxRight and maxBottom to the section's extent.
     */
    private String getSectionParameters(String sectionName, String xml)
    {
    	Hashtable params = new Hashtable();
    	
    	String section = Utility.getElement(sectionName, xml, params);
    	
    	sectionTop = getIntParameter("Top", params);
    	sectionLeft = getIntParameter("Left", params);
    	sectionWidth = getIntParameter("Width", params);
    	sectionHeight = getIntParameter("Height", params);
    	
    	if (maxRight < sectionLeft + sectionWidth)
    	{
    		maxRight = sectionLeft + sectionWidth;
    	}
    	
    	if (maxBottom < sectionTop + sectionHeight)
    	{
    		maxBottom = sectionTop + sectionHeight;
    	}    	
    	
    	return section;
    }
    
    private void getSectionPrintData(String sectionXml)
    {
    	int maxBot = 0;
    	
    	Vector vect = new Vector();
    	
    	Vector fields = Utility.getElementList("Field", sectionXml, vect);
    	
    	FieldData fd = null;
    	
    	int len = fields.size();
    	
    	for (int i = 0; i < len; i++)
    	{
    		String field = (String) fields.get(i);
    		
    		if (field == null || field.length() <= 0)
    		{
    			continue;
    		}
    		
    		// vect holds each field's attribute table at the same index as its text in fields, so
    		// skipping an empty field must not shift the index used here.
    		Hashtable parms = (Hashtable) vect.get(i);
    		
    		// Field coordinates are relative to the section's Left and to sectionTop plus the
    		// maxBottom reached so far. By this point maxBottom already includes this section's
    		// own Top+Height from getSectionParameters.
    		fd = getFieldData(field, parms, sectionLeft, sectionTop + maxBottom);
    		
    		// maxBot ends as the bottom of the last non-empty field, not the largest bottom, and
    		// raises maxBottom only if it is lower.
    		maxBot = fd.bottom;
    		
    		fieldList.add(fd);
    		
    		if (maxRight < fd.right)
    		{
    			maxRight = fd.right;
    		}
    	}
    	
    	if (maxBottom < maxBot)
    	{
    		maxBottom = maxBot;
    	}    	    	    	
    }
    
    FieldData getFieldData(String fieldXml, Hashtable parms, int spaceLeft, int spaceTop)
    {
    	Paint paint = new Paint();
    	paint.setStyle(Style.FILL);
    	paint.setColor(Color.BLACK);
    	paint.setAntiAlias(true);

    	TextPaint tp = new TextPaint(paint);
    	tp.setTextAlign(Align.LEFT);

    	String fontId = (String) parms.get("Font");

    	// A field with no Font attribute uses defaultFont, the first font loaded.
    	if (fontId == null || fontId.length() == 0)
    	{
    		fontId = defaultFont;
    	}

    	// fontId must be an id that loadFonts stored, because the next line dereferences font.
    	Font font = (Font) fonts.get(fontId);

    	tp.setTypeface(font.typeface);
    	tp.setTextSize(font.size);

    	String align = (String) parms.get("Align");

    	if (align == null || align.length() == 0)
    	{
    		align = "Left";
    	}
    	
    	int top = getIntParameter("Top", parms);
    	int left = getIntParameter("Left", parms);
    	
    	left += spaceLeft;
    	top += spaceTop;
    	
    	// The extra 10 px keeps the layout width at least the rounded text width. The padding also
    	// counts in the Center, Right and no-point Decimal shifts and in right.
    	int width = Math.round(StaticLayout.getDesiredWidth(fieldXml, tp)) + 10;

    	StaticLayout sLayout = new StaticLayout(fieldXml, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

    	int height = sLayout.getHeight();

    	// Create a transparent bitmap

    	FieldData fieldData = new FieldData();

    	Bitmap fieldBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(fieldBmp);
    	// Color 0 is fully transparent, so only the text pixels cover the white page when the
    	// field is composited.
    	canvas.drawColor(0);
    	canvas.translate(0, 0);
    	sLayout.draw(canvas);

    	// Create our bitmap information

    	fieldData.bitmap = fieldBmp;
    	fieldData.left = left;

    	// Decimal alignment moves the field left by the width of the text before the first '.', so
    	// the point lands on the Left coordinate. For example, "12.50" at Left 300, where "12"
    	// measures 18 px, starts at 282. Text with no point loses its whole padded width, which
    	// right-aligns it at Left.
    	if (align.equalsIgnoreCase("Decimal"))
    	{
    		int pos = fieldXml.indexOf(".");

    		if (pos < 0)
    		{
    			fieldData.left -= width;
    		}
    		else
    		{
    			String str = fieldXml.substring(0, pos);

    			int hWidth = Math.round(StaticLayout.getDesiredWidth(str, tp));

    			fieldData.left -= hWidth;
    		}
    	}

    	if (align.equalsIgnoreCase("Center"))
    	{
    		// Integer halving: a 101 px wide field starts 50 px left of its Left coordinate.
    		fieldData.left -= width/2;
    	}

    	if (align.equalsIgnoreCase("Right"))
    	{
    		fieldData.left -= width;
    	}

    	fieldData.top = top;

    	fieldData.right = fieldData.left + width;
    	fieldData.bottom = fieldData.top + height;

    	return fieldData;
    }

    /**
     * Prints a list of bitmaps one at a time and releases the port at the end. Only one instance
     * prints at a time, gated by isPrinting.
     */
    class PrintThread extends Thread {

        ArrayList images;
        Bitmap source = null;
        int maxWidth = 0;
        /**
         * These copies feed StarBitmap and the mini check. PortThread reads the printer's own
         * portName and settings when it runs.
         */
        String portName, settings;
        StarIOPort port = null;

        public PrintThread(ArrayList list, int maxWidth, String portName, String settings)
        {
            images = list;
            this.maxWidth = maxWidth;
            this.portName = portName;
            this.settings = settings;
        }

        public void setPort(StarIOPort port) { this.port = port; }
        /**
         * Writes a two-byte command and waits up to 20 000 ms for one reply byte. Cover open,
         * paper empty or offline throws. A timeout ends the wait without an error.
         */
        private void checkPrinterSendToComplete(StarIOPort port)throws StarIOPortException
        {
            byte[] commandToSendToPrinter = {0x1b, 0x76};
            byte[] readBuffer = new byte[1];
            final int MaxTime = 20000;
            long elapsedTime = 0;
            try {
                port.writePort(commandToSendToPrinter, 0, commandToSendToPrinter.length);
                StarPrinterStatus status = port.retreiveStatus();
                if (status.coverOpen == true) {throw new StarIOPortException("printer is cover open");}
                if (status.receiptPaperEmpty == true) {throw new StarIOPortException("paper is empty");}
                if (status.offline == true) { throw new StarIOPortException("printer is offline");}
                long startTime = System.currentTimeMillis();
                // The readPort loop spins without sleeping until a byte arrives or the time runs
                // out.
                while((elapsedTime < MaxTime) && (port.readPort(readBuffer, 0, 1) != 1))
                {
                    elapsedTime = System.currentTimeMillis() - startTime;
                }
            } catch (StarIOPortException e) {
                // After any port error, including the status errors thrown just above, the check
                // is repeated once after 500 ms. A second failure is rethrown with its message
                // only.
                try {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                    }
                    StarPrinterStatus status = port.retreiveStatus();
                    if (status.coverOpen == true) {throw new StarIOPortException("printer is cover open");}
                    if (status.receiptPaperEmpty == true) {throw new StarIOPortException("paper is empty");}
                    if (status.offline == true) { throw new StarIOPortException("printer is offline");}
                    long startTime = System.currentTimeMillis();
                    while((elapsedTime < MaxTime) && (port.readPort(readBuffer, 0, 1) != 1))
                    {
                        elapsedTime = System.currentTimeMillis() - startTime;
                    }
                } catch (StarIOPortException e1) {
                    throw new StarIOPortException(e1.getMessage());
                }
            }
        }

        @Override
        public void run() {
            // Polls once a second until no other print is running. The check and the set that
            // follows are not atomic.
            while(isPrinting)
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            isPrinting = true;

            program.printingStarted(program.getLiteral("Printing Report . . ."));

            PortThread pt = new PortThread(this);
            pt.start();

            try
            {
                StarBitmap starbitmap;
                int count = images.size();
                for(int c = 0; c < count; c++) {
                    source = (Bitmap)images.get(c);
                    starbitmap = new StarBitmap(source, false, maxWidth);

                    // wait is reset for each image; 50 steps of 100 ms wait about 5 s for
                    // PortThread to deliver a port.
                    int wait = 50;
                    // The portable ("mini") path sends ESC/POS image data. Other printers get a
                    // raster document.
                    if(settings.equalsIgnoreCase("mini") == true)
                    {
                        try {
                            // The first image waits 500 ms and each later one 10 s, giving a
                            // portable printer time between copies.
                            if(c == 0)
                                Thread.sleep(500);
                            else
                                Thread.sleep(10000);
                        }catch(InterruptedException ex){}
                        byte[] command = starbitmap.getImageEscPosDataForPrinting(true, true);
                        StarPrinterStatus status;
                        while(port == null && wait > 0)
                        {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {

                            }
                            wait--;
                        }
                        if(port == null)
                        {
                            printingComplete(false);
                            return;
                        }

                        // Any status error gets one recheck after 3 s before the job is abandoned.
                        status = port.retreiveStatus();
                        if (status.receiptPaperEmpty == true || status.coverOpen == true || status.cutterError == true || status.mechError == true
                            || status.offline == true || status.overTemp == true || status.unrecoverableError == true || status.voltageError == true)
                        {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {

                            }
                            status = port.retreiveStatus();
                            if (status.receiptPaperEmpty == true || status.coverOpen == true || status.cutterError == true || status.mechError == true
                                    || status.offline == true || status.overTemp == true || status.unrecoverableError == true || status.voltageError == true)
                            {
                                StarIOPort.releasePort(port);
                                printingComplete(false);
                                return;
                            }
                        }
                        port.writePort(command, 0, command.length);
                        // Waits for the printer's reply byte before the 3 s pause and the next
                        // image.
                        checkPrinterSendToComplete(port);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {

                        }
                    } else {

                        // Each image is its own raster document ending with a feed and partial
                        // cut, so every report copy is cut separately.
                        RasterDocument rasterDoc = new RasterDocument(RasterDocument.RasSpeed.Medium, RasterDocument.RasPageEndMode.None, RasterDocument.RasPageEndMode.FeedAndPartialCut, RasterDocument.RasTopMargin.Standard, 0, 0, 0);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {

                        }
                        byte[] commands = rasterDoc.BeginDocumentCommandData();
                        byte[] raster = starbitmap.getImageRasterDataForPrinting();
                        StarPrinterStatus status;
                        while(port == null && wait > 0)
                        {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            wait--;
                        }
                        if(port == null)
                        {
                            printingComplete(false);
                            return;
                        }

                        // The raster path does not recheck: one bad status abandons the whole job.
                        status = port.retreiveStatus();
                        if (status.receiptPaperEmpty == true || status.coverOpen == true || status.cutterError == true || status.mechError == true
                                || status.offline == true || status.overTemp == true || status.unrecoverableError == true || status.voltageError == true) {
                            StarIOPort.releasePort(port);
                            printingComplete(false);
                            return;
                        }
                        // The begin, image and end commands must go out in this order for each
                        // image.
                        port.writePort(commands, 0, commands.length);
                        port.writePort(raster, 0, raster.length);
                        commands = rasterDoc.EndDocumentCommandData();
                        port.writePort(commands, 0, commands.length);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {

                        }
                    }
                }
                // Success is reported only after every image in the list has been sent.
                printingComplete(true);
            }catch (StarIOPortException ex) {
                printingComplete(false);
            }
            finally {
                // isPrinting is cleared here only when a port was obtained. printingComplete,
                // reached on the other exits, also clears it.
                if (port != null) {
                    try {
                        StarIOPort.releasePort(port);
                        isPrinting = false;
                    } catch (StarIOPortException ex1) {

                    }
                }
            }
        }
    }

    class PortThread extends Thread
    {
        int maxWidth = 0;
        PrintThread printThread = null;
        public PortThread(PrintThread printThread)
        {
            this.printThread = printThread;
        }

        public void run()
        {
			StarIOPort port = null;
			// Up to three attempts are made. USB port names use the Context overload, with a 10000
			// ms timeout and a 500 ms pause after a successful open. If every attempt fails,
			// setPort receives null.
			int tries = 3;
			while (tries > 0 && port == null) 
			{
				try
				{
					if (portName.contains("USB")) {
						port = StarIOPort.getPort(portName, settings, 10000, program.getContext());
					} else {
						port = StarIOPort.getPort(portName, settings, 10000);
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				} 
				catch (Exception e)
				{
					if(port != null) 
					{
						try 
						{
							StarIOPort.releasePort(port);
						}
						catch (StarIOPortException e1){}
					} 
				}
				tries--;
			}

            printThread.setPort(port);
        }
    }
	    
    class Font
    {
    	public Typeface typeface = null;
    	public float size = 10;    	
    }
    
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
}
