/*
 * Renders receipts, time-clock slips and EMV card slips as bitmaps and prints them on a terminal
 * printer reached through the NeptuneLite DAL. Callers pass tagged markup; `Utility` pulls out
 * fonts, blocks and fields, and `getFieldData` draws each field into its own small bitmap with
 * page coordinates. `printOrder` stacks its blocks top to bottom by adding the running lowest
 * bottom (`offsetY`) to each block's Top. It then builds one receipt bitmap plus card-slip bitmaps
 * and hands the list to `PrintThread`. That thread prints one image at a time, using the shared
 * `isPrinting` flag, which the printer callbacks clear through `printingComplete`.
 */
package Mobile.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Printer driver for the program's `OrderPrinterBase` interface. `initialize` must run before
 * printing so the copy counts, flags and `pageWidth` hold configured values; otherwise the field
 * defaults apply. The printer, cash drawer and status all come from the `dal` object that the
 * constructor obtains.
 */
public class PAXOrderPrinter implements OrderPrinterBase {
	String portName = "";
	String settings = "";
	/**
	 * Markup from the most recent `printOrder` call, or the call held back in line mode; `reprint`
	 * and `continueOrderPrint` send it again. It stays null until the first print.
	 */
	String lastData = null;
	/**
	 * Passed to `printLineCardSlip` when line mode takes over `printOrder`; it keeps its initial
	 * -1 everywhere in this class.
	 */
	int lastCopy = -1;
	/**
	 * Logo loaded once from external storage and then kept; after the first draw it holds the
	 * scaled copy, so later receipts reuse that size.
	 */
	Bitmap logo = null;
	String printerName = "";
	String printerDescription = "";
	boolean summarizedReceipt = false; // display summarized receipt
	public boolean hasCashDrawer = false;
    public byte codePage = 0;
    public int copies = 1;
    public int signatureCopies = 1;
	public int accountSignatureCopies = 1;
    public boolean debug = false;
    /**
     * True while an image is on the printer. `PrintThread` sets it before each print,
     * `printingComplete` clears it, and `printEMVCardSlip` and `PrintThread` poll it, so only one
     * image goes to the printer at a time.
     */
    public boolean isPrinting = false;
    public boolean lineMode = false;
    public boolean printLogo = true;
	public boolean receiptPrintPrompt = false;
	public boolean removeFoodService = false; // remove service header texts
	public boolean removeCallNumber = false; // remove call number footer text
	public boolean removeOriginalPrice = false; // remove original price which shows before item qty (e.g. if scale$price per weight*$price before item qty)
	public boolean printTare = false; // print the tare line for scale transactions
	public boolean printChoices = false; // print the choices lines of line items
	public boolean printVatTaxBlock = true; // print the subtotal and VAT tax blocks
	/**
	 * Receipt bitmap kept by `printOrder` when `returnBitmap` is true; `getReceiptBitmap` reads
	 * it.
	 */
	Bitmap savedReceipt = null;
	AccuPOSCore program;
	/**
	 * Device access layer from NeptuneLite; it stays null if the lookup in the constructor throws,
	 * and `printerStatus` then reports OK without asking the device.
	 */
	private IDAL dal = null;
	/**
	 * Printer page width in pixels. When it is 0, footer wrapping and barcode centring use 570 and
	 * `PrintThread` does not clip images.
	 */
	public int pageWidth = 0;
	
	/**
	 * Looks up the DAL for the program's context. A failure is passed to `program.raiseException`
	 * instead of being thrown, so the object is still built, just without a DAL.
	 */
	public PAXOrderPrinter(AccuPOSCore program){
		this.program = program;
		try{
			dal = NeptuneLiteUser.getInstance().getDal(program.getContext());
		} catch (Exception ex) {
			program.raiseException(ex);
		}
	}
	
	/**
	 * Copies printer settings from a table of strings. Missing boolean keys leave the field
	 * defaults, and missing copy counts and code page fall back to "1" or "0". Non-numeric copy
	 * counts or code page make `parseInt` or `parseByte` throw a `NumberFormatException` out of
	 * this method, whereas a bad `PageWidth` is caught and becomes 0.
	 */
	public void initialize(Hashtable hsh) {
		portName = (String)hsh.get("Port");
		printerDescription = (String)hsh.get("PrinterDescription");
        String portable = (String)hsh.get("Portable");
        String lineMode = (String)hsh.get("LineMode");
        String hasCashDrawer = (String)hsh.get("CashDrawer");
        String boolHasMCR = (String)hsh.get("MagCardReader");
        String codePage = (String)hsh.get("CodePage");
        if (codePage == null) codePage = "0";
        String copies = (String)hsh.get("ReceiptCopies");
        if (copies == null) copies = "1";
        String signatureCopies = (String)hsh.get("SignatureCopies");
        if (signatureCopies == null) signatureCopies = "1";
		String accountSignatureCopies = (String)hsh.get("AccountSignatureCopies");
		if (accountSignatureCopies == null) accountSignatureCopies = "1";
        String receiptPrintPrompt = (String)hsh.get("ReceiptPrintPrompt");
        debug = Boolean.parseBoolean((String)hsh.get("Debug"));
        
        // Flag to print or not print the logo at the top of order tickets
        String strprintLogo = (String)hsh.get("PrintLogo");
        // An absent or empty value keeps the field's current value (true for `printLogo`) instead
        // of forcing false, which is what `parseBoolean(null)` would give.
        if (strprintLogo != null && !strprintLogo.isEmpty()) {
        	printLogo = Boolean.parseBoolean(strprintLogo);
        }
        
        // remove certain lines or sections from receipt
        String strRemoveFoodService = (String)hsh.get("RemoveFoodService");
        if (strRemoveFoodService != null && !strRemoveFoodService.isEmpty()) {
        	removeFoodService = Boolean.parseBoolean(strRemoveFoodService);
        }
        String strRemoveCallNumber = (String)hsh.get("RemoveCallNumber");
        if (strRemoveCallNumber != null && !strRemoveCallNumber.isEmpty()) {
        	removeCallNumber = Boolean.parseBoolean(strRemoveCallNumber);
        }
        String strRemoveOriginalPrice = (String)hsh.get("RemoveOriginalPrice");
        if (strRemoveOriginalPrice != null && !strRemoveOriginalPrice.isEmpty()) {
        	removeOriginalPrice = Boolean.parseBoolean(strRemoveOriginalPrice);
        }
        
        // tare line for scale transactions
        String strPrintTare = (String)hsh.get("PrintTare");
        if (strPrintTare != null && !strPrintTare.isEmpty()) {
        	printTare = Boolean.parseBoolean(strPrintTare);
        }
        // choices lines of line items
        String strPrintChoices = (String)hsh.get("PrintChoices");
        if (strPrintChoices != null && !strPrintChoices.isEmpty()) {
        	printChoices = Boolean.parseBoolean(strPrintChoices);
        }
        // VAT tax block
        String strPrintVatTaxBlock = (String)hsh.get("PrintVatTaxBlock");
        if (strPrintVatTaxBlock != null && !strPrintVatTaxBlock.isEmpty()) {
			try {
				printVatTaxBlock = Boolean.parseBoolean(strPrintVatTaxBlock);
			} catch (Exception ex) {
				printVatTaxBlock = true;
			}
        }

        // display summarized receipt
		String strSummarizedReceipt = (String)hsh.get("SummarizeReceiptText");
		if (strSummarizedReceipt != null && !strSummarizedReceipt.isEmpty()) {
			try {
				summarizedReceipt = Boolean.parseBoolean(strSummarizedReceipt);
			} catch (Exception ex) {
				summarizedReceipt = false;
			}
		}
        
        // `Boolean.parseBoolean` returns false for null or any text other than "true" in any case,
        // so these unset keys turn their features off.
        boolean boolPortable = Boolean.parseBoolean(portable);
        boolean boolLineMode = Boolean.parseBoolean(lineMode);
        this.lineMode = boolLineMode;
        boolean boolHasCashDrawer = Boolean.parseBoolean(hasCashDrawer);
        this.hasCashDrawer = boolHasCashDrawer;
        byte bytCodePage = Byte.parseByte(codePage);
        this.codePage = bytCodePage;
        int numCopies = Integer.parseInt(copies);
        this.copies = numCopies;
        int numSignatureCopies = Integer.parseInt(signatureCopies);
        this.signatureCopies = numSignatureCopies;
		int numAccountSignatureCopies = Integer.parseInt(accountSignatureCopies);
		this.accountSignatureCopies = numAccountSignatureCopies;
        boolean boolReceiptPrintPrompt = Boolean.parseBoolean(receiptPrintPrompt);
        this.receiptPrintPrompt = boolReceiptPrintPrompt;
        
        // A non-numeric `PageWidth` resets the width to 0, which means the 570-pixel defaults are
        // used.
        String strPageWidth = (String)hsh.get("PageWidth");
        if (strPageWidth != null && !strPageWidth.isEmpty()) {
        	try {
        		pageWidth = Integer.parseInt(strPageWidth);
        	}
        	catch (Exception ex) { pageWidth = 0; }
        }
        
        // Portable only changes the `settings` string to "mini"; no other setting here depends on
        // it.
        if(boolPortable){
        	setPortable();
        }
	}

	public void setPrinterName(String name){
		printerName = name;
	}
	
	public String getPrinterName(){
		return printerName;
	}
	
	public String getPrinterDescription(){
		return printerDescription;
	}

	public boolean printSummarizedReceipt() {
		return summarizedReceipt;
	}
	
	public void OpenCashDrawer(int kickPort) {
		// Opens cash drawer attached to printer. kickPort is ignored.
		if (hasCashDrawer && !debug) {	
			// Retries the drawer open up to three times. A success sets `attempts` to 0 to leave
			// the loop, and each exception uses up one try, after which the failure is ignored
			// without reporting.
			int attempts = 3;
			while (attempts > 0) {
				try {
					dal.getCashDrawer().open();
					attempts = 0;
				}
				catch (Exception ex) { attempts--; }
			}
		}
	}
	
	public void setSwipe(byte[] buffer) {
		program.setSwipe(buffer);
	}

	/**
	 * Only records "mini" in `settings`; `PrintThread` keeps its own separate `settings` field.
	 */
	public void setPortable() {
		settings = "mini";
	}

	public boolean receiptPrintPrompt() {
		return receiptPrintPrompt;
	}
	
	/**
	 * Sends the last markup through `printOrder` again, so in line mode it is again held back, and
	 * otherwise a fresh bitmap is drawn with the current settings.
	 */
	public void reprint() {
		if (lastData != null) printOrder(lastData);
	}
	
	/**
	 * Card slips share the receipt path: `printOrder` finds the slip blocks in the markup itself.
	 */
	public void printCardSlip(String data) {
		printOrder(data);
	}
	
	public void printLineOrder(String data) {
		
	}
	
	public void printLineCardSlip(int type) {
		
	}

	public void setUsbPrinter(UsbDevice printer) {
		
	}

	/**
	 * Prints a clock-in/clock-out slip. Fonts are parsed as in `printOrder`, though without the
	 * gift-card enlargement. Clock-in and clock-out fields are placed at their block offsets with
	 * no stacking, so overlapping Top values overlap on paper. The bitmap is as wide as the
	 * rightmost field and 100 pixels taller than the lowest field bottom.
	 */
	public void printTimeSlip(String data) {
        Hashtable fonts = new Hashtable();
        Vector<String> fontList = Utility.getElementList("Font", Utility.getElement("Fonts",data));
        int numFonts = fontList.size();
        String defaultFontId = null;
		// Each `Font` element becomes a `Font` keyed by its Id. The first Id seen becomes the
		// default for fields that name no font, and a later font with the same Id replaces the
		// earlier entry.
		for (int i = 0; i < numFonts; i++) {
			String fontData = (String)fontList.get(i);
			String fontName = Utility.getElement("Name", fontData);
			String fontId = Utility.getElement("Id", fontData);
			float fontSize = (float)Utility.getDoubleElement("Size", fontData);
			String fontStyle = Utility.getElement("Style", fontData);
			
			Font font = new Font();
			
			font.size = fontSize;
			int style = Typeface.NORMAL;
			if (fontStyle.equalsIgnoreCase("Italic")) style = Typeface.ITALIC;
			if (fontStyle.equalsIgnoreCase("Bold")) style = Typeface.BOLD;
			if (fontStyle.equalsIgnoreCase("BoldItalic")) style = Typeface.BOLD_ITALIC;
			font.typeface = Typeface.create(fontName, style);
			
			fonts.put(fontId, font);
			if (defaultFontId == null) defaultFontId = fontId;
		}
		// Without any font, no field could be measured, so the error is reported and nothing
		// prints.
		if (defaultFontId == null) {
			program.raiseException(new RuntimeException("No printer fonts defined"));
			return;
		}		

    	Hashtable attribs = new Hashtable();
        // `getElement` fills `attribs` with the block tag's attributes. Top and Left are block
        // offsets that `getFieldData` adds to each field's own Top and Left.
        String clockInBlock = Utility.getElement("ClockInBlock", data, attribs);
		int clockInBlockTop = getIntParameter("Top", attribs);
		int clockInBlockLeft = getIntParameter("Left", attribs);		
        Vector<Hashtable> clockInFieldlistAttribs = new Vector<Hashtable>();
        Vector<String> clockInFieldList = Utility.getElementList("Field", clockInBlock, clockInFieldlistAttribs);
        int numClockInFields = clockInFieldList.size(); 
        
        Vector<FieldData> fieldList = new Vector<FieldData>();
        int width = 0;
        int height = 0;
        for (int field = 0; field < numClockInFields; field++) {
        	String fieldData = (String)clockInFieldList.get(field);
        	if (fieldData != null && fieldData.length() > 0) {
        		FieldData fd = getFieldData(fieldData, (Hashtable)clockInFieldlistAttribs.get(field), clockInBlockLeft, clockInBlockTop, defaultFontId, fonts);
        		if (width < fd.right) width = fd.right;
        		if (height < fd.bottom) height = fd.bottom;
        		fieldList.add(fd);
        	}
        }
        
        //Now get clock out block
    	attribs = new Hashtable();
        String clockOutBlock = Utility.getElement("ClockOutBlock", data, attribs);
		int clockOutBlockTop = getIntParameter("Top", attribs);
		int clockOutBlockLeft = getIntParameter("Left", attribs);		
        Vector<Hashtable> clockOutFieldListAttribs = new Vector<Hashtable>();
        Vector<String> clockOutFieldList = Utility.getElementList("Field", clockOutBlock, clockOutFieldListAttribs);
        int numClockOutFields = clockOutFieldList.size(); 
        for (int field = 0; field < numClockOutFields; field++) {
        	String fieldData = (String)clockOutFieldList.get(field);
        	if (fieldData != null && fieldData.length() > 0) {
        		FieldData fd = getFieldData(fieldData, (Hashtable)clockOutFieldListAttribs.get(field), clockOutBlockLeft, clockOutBlockTop, defaultFontId, fonts);
        		if (width < fd.right) width = fd.right;
        		if (height < fd.bottom) height = fd.bottom;
        		fieldList.add(fd);
        	}
        }
        
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
                
        // Adds 100 pixels of blank paper under the lowest field.
        height += 100;
        
        Bitmap orderBmp = null;
        int numFields = fieldList.size();
        // When no field was drawn the width stays 0 and `orderBmp` stays null, yet it is still
        // added to the list handed to `PrintThread`.
        if (width > 0){
        	if (numFields > 0) {
            	orderBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            	orderBmp.eraseColor(Color.rgb(255, 255, 255));
            	Canvas canvas = new Canvas(orderBmp);
            	for (int field = 0; field < numFields; field++) {
            		FieldData fd = (FieldData)fieldList.get(field);
                    canvas.drawBitmap(fd.bitmap, fd.left, fd.top, p);
            	}
        	}
        }

		// 570 is passed as `PrintThread`'s width; clipping inside the thread uses `pageWidth`
		// instead.
		ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
		bmpList.add(orderBmp);
        (new PrintThread(bmpList, 570)).start();
	}
	
	/**
	 * Prints an EMV card slip from ReceiptLine elements, each holding a ReceiptLabel and a
	 * ReceiptField. The slip is printed `signatureCopies` times, and a count of 0 returns before
	 * anything else. Empty data sends an error message pair to the program's message handler
	 * instead of printing.
	 */
	public void printEMVCardSlip(String data) {
		if (signatureCopies == 0) return;
		if (data == null || data.length() == 0) {
    		Vector<String> message = new Vector<String>();
    		message.add(program.getLiteral("Error Printing"));
    		message.add(program.getLiteral("Error Printing Card Slip - No Data Received"));
			Message msg = program.getMessageHandler().obtainMessage(72, message);
			program.getMessageHandler().sendMessage(msg);
			return;
		}
		// Blocks the calling thread in one-second steps until any running print job clears
		// `isPrinting`.
		while (isPrinting) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		
		// EMV Card Slip
        //Get number of receipt lines		
        Vector<String> recptLines = Utility.getElementList("ReceiptLine", data);
        int numReceiptLine = 0;
        if (recptLines != null && recptLines.size() > 0) numReceiptLine = recptLines.size();
        Vector <String> field = new Vector <String>();
	    Vector <String> label = new Vector <String> ();
        for (int v = 0; v < numReceiptLine; v++) {
        	String bmpStr = (String) recptLines.get(v);
        	String lbl = Utility.getElement("ReceiptLabel", bmpStr);
            String fld = Utility.getElement("ReceiptField", bmpStr);
            label.add(lbl);
            field.add(fld);
         }
        // Returns null when there are no lines or the EMV font is missing; the list then stays
        // empty and the started thread prints nothing.
        Bitmap recptBmp = createCardSlip(field, label);
                
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        if (recptBmp != null) {
			//Get number of receipts to print
			int iEMVReceipts = signatureCopies;
			// The same bitmap object is queued once per signature copy, so each copy is an
			// identical image.
			for (int q = 0; q < iEMVReceipts; q++) {
				bmpList.add(recptBmp);
			}
        }
        (new PrintThread(bmpList, 570)).start();
	}
	
	/**
	 * Draws one row per label/field pair at a fixed width of 570. The field value is flush left
	 * and the label flush right on the same row. The row height is measured once from a sample
	 * string, so every row is the same height and the bitmap height is rows times that height.
	 * Unequal, empty or null vectors return null, and drawing errors are reported while whatever
	 * bitmap was made so far is returned.
	 */
	private Bitmap createCardSlip(Vector<String> fields, Vector<String> labels) {
		if (fields == null || labels == null) return null;
		if (fields.size() == 0 || labels.size() == 0) return null;
		if (fields.size() != labels.size()) return null;
		Bitmap cardSlipBitmap = null;
        try {
        	QuasaLix.Font font = program.getFont("NORMAL", "EMV_RECEIPT");
        	if (font == null) return null;
	        Paint p = new Paint();
	        p.setStyle(Paint.Style.FILL);
	        p.setColor(Color.BLACK);
	        p.setAntiAlias(true);

	        TextPaint textPaint = new TextPaint(p);
	        textPaint.setTextAlign(Paint.Align.LEFT);
	        textPaint.setTypeface(font.typeface);
	        textPaint.setTextSize(font.size);

	        int maxWidth = 570;
	        int numFields = fields.size();
	        // A single-line layout of sample letters gives the row height used for every row and
	        // for the bitmap height.
	        StaticLayout sl1 = new StaticLayout("AaBbCcDdEe",textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, false);    
	        int lineHeight = sl1.getHeight();
        	cardSlipBitmap = Bitmap.createBitmap(maxWidth, lineHeight * numFields, Bitmap.Config.ARGB_8888);
        	cardSlipBitmap.eraseColor(Color.rgb(255, 255, 255));
        	Canvas canvas = new Canvas(cardSlipBitmap);
	       
        	int currentHeight = 0;
        	for (int field = 0; field < numFields; field++){
        		String value = (String)fields.get(field);
        		String label = (String)labels.get(field);
        		value = value.trim();
        		label = label.trim();
	        
        		// The value is rendered at exactly its measured width; an empty value measures 0
        		// and the draw is skipped, since a bitmap of width 0 cannot be created.
        		int valWidthPx = Math.round(StaticLayout.getDesiredWidth(value, textPaint)); 
	        
        		StaticLayout valueLayout = new StaticLayout(value, textPaint, valWidthPx, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, false);

        		//Render value in bitmap and draw it on the left
        		if (valWidthPx > 0) {
        			Bitmap valueBmp = Bitmap.createBitmap(valWidthPx, lineHeight, Bitmap.Config.ARGB_8888);
        			Canvas valCanvas = new Canvas(valueBmp);
        			//Fill bitmap with transparent color
        			valCanvas.drawColor(0);
        			valCanvas.translate(0.0f, 0.0f);
        			valueLayout.draw(valCanvas);
        			//Display Bitmap
        			canvas.drawBitmap(valueBmp, (float) 0.0f, (float) currentHeight, p);
        		}

        		int labelWidthPx = Math.round(StaticLayout.getDesiredWidth(label, textPaint)); 

        		StaticLayout labelLayout = new StaticLayout(label, textPaint, labelWidthPx, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, false);

        		//Render label in bitmap and draw it right aligned
        		if (labelWidthPx > 0) {
        			// The label bitmap is placed at 570 minus its width. For example, a label 120
        			// pixels wide starts at x = 450, so its right edge meets the slip edge.
        			Bitmap labelBmp = Bitmap.createBitmap(labelWidthPx, lineHeight, Bitmap.Config.ARGB_8888);
        			Canvas lblCanvas = new Canvas(labelBmp);
        			//Fill bitmap with transparent color
        			lblCanvas.drawColor(0);
        			lblCanvas.translate(0.0f, 0.0f);
        			labelLayout.draw(lblCanvas);
        			//Display Bitmap
        			canvas.drawBitmap(labelBmp, (float) (Math.round(maxWidth - labelWidthPx)), (float) currentHeight, p);
	            }

        		currentHeight += lineHeight;
        	}
        } catch(Exception e) {
        	program.raiseException(e);
        }
        return cardSlipBitmap;
    }

	

	/**
	 * A positive count goes to the card-slip line printer; 0 or less reprints the last order data
	 * in line mode.
	 */
	public void continueOrderPrint(int numCopies) {
		if (numCopies > 0) {
			printLineCardSlip(numCopies);
		}
		else {
			printLineOrder(lastData);
		}
	}
	
	/**
	 * Appends every element of `prefix` to the end of `mainAL`, in order.
	 */
	public static void AddRange(ArrayList<Byte> mainAL, Byte[] prefix)
    {
        mainAL.addAll(Arrays.asList(prefix));
    }
	
	/**
	 * Reads an attribute as an int, giving 0 when the key is absent or the text is not an integer.
	 * For example, Top="12" gives 12 and Top="abc" gives 0. Every block and field offset in this
	 * class goes through it, so missing offsets become 0.
	 */
	public int getIntParameter(String name, Hashtable attributes) {
		String value = (String)attributes.get(name);
		int result = 0;
		if (value != null) {
			try {result = Integer.parseInt(value);}
			catch (Exception ex) { result = 0; }
		}
		return result;
	}
	
	/**
	 * Typeface and point size for one font Id from the markup; the size defaults to 10 when a font
	 * is built without one.
	 */
	class Font {
		public Typeface typeface = null;
		public float size = 10;
	}
	
	public enum Alignment {
		Left,
		Center,
		Right,
	}
	
	/**
	 * One field rendered to its own bitmap, with its box in page pixels: `left`/`top` is where the
	 * bitmap is drawn, and `right`/`bottom` feed the page width and the stacking offset.
	 */
	class FieldData {
		Bitmap bitmap = null;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		String text = "";
		Alignment align = Alignment.Left;
	};
	
	/**
	 * Orders `FieldData` by `top`, then by `left`, so fields sort in reading order. Any object
	 * that is not a `FieldData` compares as equal to everything.
	 */
	class FieldListComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int result = 0;
			if (o1.getClass() != FieldData.class) return 0;
			if (o2.getClass() != FieldData.class) return 0;
			FieldData fd1 = (FieldData)o1;
			FieldData fd2 = (FieldData)o2;
			
			if (fd1.top < fd2.top) result = -1; // less than
			if (fd1.top > fd2.top) result = 1; // greater than
			
			if (fd1.top == fd2.top) {
				if (fd1.left > fd2.left) result = 1; // greater than
				if (fd1.left < fd2.left) result = -1; // less than
				if (fd1.left == fd2.left) result = 0;
			}
			
			return result;
		}
	}
	
	/**
	 * Renders one field's text and works out where it goes. The field's own Top/Left are added to
	 * the block offsets passed in. The bitmap is the measured text width plus 10 pixels, trimmed
	 * and cropped when a positive Width attribute is smaller. Align then moves `left`: Right and
	 * Center treat the Left attribute as the right edge or the middle, and Decimal puts the first
	 * '.' at that x. `right` and `bottom` come from the final width and the layout height.
	 */
	FieldData getFieldData(String text, Hashtable attribs, int left, int top, String defFontId, Hashtable fonts) {
		String txt = text;
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        
        TextPaint textPaint = new TextPaint(p);
        textPaint.setTextAlign(Paint.Align.LEFT);
		String fontId = (String)attribs.get("Font");
    	// The Font attribute falls back to the default Id; the Id must be a key of `fonts`,
    	// because the lookup result is used without a null check.
    	if (fontId == null || fontId.length() == 0) fontId = defFontId;
        Font font = (Font)fonts.get(fontId);
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);
		String align = (String)attribs.get("Align");
    	if (align == null || align.length() == 0) align = "Left";
		int top1 = getIntParameter("Top", attribs);
		int left1 = getIntParameter("Left", attribs);
		int width = getIntParameter("Width", attribs);
		left1 += left;
		top1 += top;
		Rect bounds = new Rect();
		// The extra 10 pixels give the layout slack, so a line measured exactly at its width does
		// not wrap.
		int w = Math.round(StaticLayout.getDesiredWidth(text,textPaint)) + 10; 
		// Example: Width=100 and a desired width of 150 give w = 160 > 100, so the text is cut to
		// a prefix no wider than 100 and the bitmap is later cropped to 100 pixels.
		if (width > 0 && w > width) {
			txt = trimTextToWidth(text, width, p, font);
		}
		StaticLayout sl1 = new StaticLayout(txt,textPaint, w, 
			Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, false);        
       
		int h = sl1.getHeight();

		FieldData data = new FieldData();
    	Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	//Fill bitmap with transparent color
    	canvas.drawColor(0);
    	canvas.translate(0, 0);
    	sl1.draw(canvas);
    	// Cropping keeps the start of the text: the left 100 pixels normally, or the right 100
    	// pixels when `isRtl` finds a Hebrew first character, because right-to-left text starts at
    	// the right. Uncropped fields take the full w as their width.
    	if (width > 0 && w > width) {
    		if (isRtl(txt)) {
        		bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0, width, h);
    		}
    		else
        		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, h);
    	}
    	else
    		width = w;
		data.bitmap = bitmap;
		data.left = left1;
		// Decimal alignment example: Left=400 and text "12.50" whose "12" measures 20 pixels gives
		// `left` = 380, so the point sits at x = 400 and amounts line up on their points. With no
		// '.', the field is right-aligned at x = 400.
		if (align.equalsIgnoreCase("Decimal")) {
			int pos = txt.indexOf(".");
			if (pos < 0) {
    			data.left = left1 - width;
			}
			else {
				String str = txt.substring(0, pos);
				data.left = left1 - Math.round(StaticLayout.getDesiredWidth(str,textPaint)); 
			}
			data.align = Alignment.Right;
		}			
		// Center uses the final width, so a cropped field is centred on its cropped width rather
		// than on the full text.
		if (align.equalsIgnoreCase("Center")) {
			data.left = left1 - (width / 2);
			data.align = Alignment.Center;
		}
		if (align.equalsIgnoreCase("Right")) {
			data.left = left1 - width;
			data.align = Alignment.Right;
		}
		data.top = top1;
		// `right` and `bottom` are what callers use to grow the page width and to push later
		// blocks down.
		data.right = data.left + width;
		data.bottom = data.top + h;
		return data;
	}

	
	/**
	 * Shortens the trimmed text one trailing character at a time until its measured width fits
	 * within `width`. At least one character is always dropped, and text never goes below one
	 * character. Example: "Sandwich" at 60 pixels, if "Sandw" is the first prefix of 60 pixels or
	 * less, the loop stops there.
	 */
	private String trimTextToWidth(String txt, int width, Paint p, Font font) {
        TextPaint textPaint = new TextPaint(p);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);
		String source = txt.trim();
		String result = source;
		int w = 0;
		boolean trim = false;
		// Each pass re-measures the whole prefix with the field's font, so cost grows with text
		// length times the characters removed.
		while (!trim && result.length() > 1) {
			result = source.substring(0, result.length() - 1);
			w = (int)StaticLayout.getDesiredWidth(result, textPaint);
			if (w <= width) trim = true;
		}
		return result;
	}

	/**
	 * Tests only the first non-blank character against the Unicode Hebrew block. Mixed text
	 * starting with a Latin letter counts as left-to-right, and null, empty or all-blank text
	 * gives false.
	 */
	public boolean isRtl(String text) {
	    if (text == null || text.isEmpty()){
	        return false;
	    }
	    text = text.trim();
	    String firstChar = text.substring(0, 1);
	    String pattern = "\\p{InHebrew}";
	    return Pattern.compile(pattern, Pattern.UNICODE_CASE).matcher(firstChar).matches();
	}

	public Bitmap getReceiptBitmap() {
		// Returns the receipt saved by the last printOrder call made with returnBitmap set
		return this.savedReceipt; 
	}
	
	public void printOrder(String data) {
		printOrder(data, false);
	}
	
	public void printOrder(String data, boolean returnBitmap) {
		printOrder(data, returnBitmap, false);
	}
		
		
	// Prints formatted receipt on printer. Pass raw receipt data enclosed in AccuPOS tags, and it is rendered on the printer.
	// With returnBitmap set the receipt is only rendered and kept for getReceiptBitmap().
    public void printOrder(String data, boolean returnBitmap, boolean isGiftcardReceipt){
    	// Builds the full receipt in this order: optional logo and heading, line items, discount,
    	// subtotal, gratuities, taxes, total, receipt number, tenders, payment totals, loyalty,
    	// customer, and footer plus barcode. Each block's Top is added to `offsetY`, the lowest
    	// field bottom so far, so blocks stack even when their Top values are small. Empty data is
    	// reported and ignored.
    	if (data == null || data.length() == 0) {
    		program.raiseException(new RuntimeException("No printer format returned from server"));
    		return;
    	}
    	
    	// In line mode the markup is only stored and the card-slip line path is called; no bitmap
    	// is drawn. Passing `returnBitmap` skips this so a bitmap can still be made.
    	if (lineMode && !returnBitmap) {
    		this.lastData = data;
			printLineCardSlip(this.lastCopy);
			return;
		}
   	
		// Don't include the logo on gift card receipts
		if (logo == null && printLogo && !isGiftcardReceipt) {
			// The logo is read once from "AccuPOS/logo.png" under external storage and then kept
			// in `logo`. A missing file leaves it null, so later calls look again. A decode
			// failure is reported, and a failed decode leaves `logo` null as well.
			String root = Environment.getExternalStorageDirectory().toString();
			//logo.png should be in this folder (/AccuPOS)
	        File f = new File(root, "/AccuPOS/logo.png");
	        if (f.exists()){
				try {
		            FileInputStream fis = new FileInputStream(f);
		            logo = BitmapFactory.decodeStream(fis);
					fis.close();
				}
				catch (Exception ex) {
					program.raiseException(ex);
				}
	        }
		}
		
		// Font parsing matches `printTimeSlip`, except that gift-card receipts scale every size by
		// 1.25, for example a size of 8 becomes 10.
		Hashtable fonts = new Hashtable();
		Vector<String> fontList = Utility.getElementList("Font", Utility.getElement("Fonts",data));
		int numFonts = fontList.size();
    	String defaultFontId = null;
    	for (int i = 0; i < numFonts; i++) {
    		String fontData = (String)fontList.get(i);
			String fontName = Utility.getElement("Name", fontData);
    		String fontId = Utility.getElement("Id", fontData);
    		float fontSize = (float)Utility.getDoubleElement("Size", fontData);
    		String fontStyle = Utility.getElement("Style", fontData);

    		Font font = new Font();

    		font.size = fontSize;
			if (isGiftcardReceipt) font.size *= 1.25f; // increase font size by 25%

    		int style = Typeface.NORMAL;
    		if (fontStyle.equalsIgnoreCase("Italic")) style = Typeface.ITALIC;
    		if (fontStyle.equalsIgnoreCase("Bold")) style = Typeface.BOLD;
			if (fontStyle.equalsIgnoreCase("BoldItalic")) style = Typeface.BOLD_ITALIC;
			font.typeface = Typeface.create(fontName, style);
    		
    		fonts.put(fontId, font);
    		if (defaultFontId == null) defaultFontId = fontId;
    	}
		if (defaultFontId == null) {
			program.raiseException(new RuntimeException("No printer fonts defined"));
			return;
		}		

		// `width` is the widest field right edge and `offsetY` the lowest field bottom; both only
		// grow as each block adds its fields, and they set the final bitmap size.
		int width = 0;
		Vector<FieldData> fieldList = new Vector<FieldData>();
		
		int offsetY = 0;
		int logoHeight = 0;
		int logoTop = 0;
		int logoLeft = 0;
		int logoWidth = 0;
		Hashtable attribs = null;		

		// Gift card receipts have no heading
		if (!isGiftcardReceipt) {
			attribs = new Hashtable();
			String headingBlock = Utility.getElement("Heading", data, attribs);
			// remove service header texts
			if (removeFoodService) headingBlock = Utility.replaceXmlBlock(headingBlock, "FoodServiceHeaderBlock", "");
			// The ServerLabel tag gets "Server" in food service or "Sales Rep" when sales reps are
			// used; with neither, the whole ServerBlock is removed from the heading.
			if (program.isFoodService()) {
				headingBlock = Utility.replaceDataTag(headingBlock, "ServerLabel", program.getLiteral("Server"));
			}
			// text before server name for receipt
			else if (program.hasSalesReps()) {
				headingBlock = Utility.replaceDataTag(headingBlock, "ServerLabel", program.getLiteral("Sales Rep"));
			}
			else {
				headingBlock = Utility.replaceXmlBlock(headingBlock, "ServerBlock", "");
			}
			int headingBlockTop = getIntParameter("Top", attribs);
			int headingBlockLeft = getIntParameter("Left", attribs);

			attribs = new Hashtable();
			String logoBlock = Utility.getElement("Logo", data, attribs);

			logoTop = getIntParameter("Top", attribs);
			logoLeft = getIntParameter("Left", attribs);
			logoWidth = getIntParameter("Width", attribs);
			logoHeight = getIntParameter("Height", attribs);
			// Reserve space for the logo only when there is one to print
			if (logo != null && logoHeight > 0) {
				// Reserving the logo box gives the page at least the logo's right edge as width
				// and moves the heading below the logo's bottom. Negative sums are clamped to 0.
				width = logoLeft + logoWidth;
				if (width <= 0) width = 0;
				offsetY = logoTop + logoHeight;
				if (offsetY <= 0) offsetY = 0;
				headingBlockTop += offsetY;
			}

			Vector<Hashtable> headingFieldListAttribs = new Vector<Hashtable>();
			Vector<String> headingFieldList = Utility.getElementList("Field", headingBlock, headingFieldListAttribs);
			int numHeadingFields = headingFieldList.size();
			// The field list starts fresh here. For gift-card receipts this branch is skipped and
			// the list made above is used.
			fieldList = new Vector<FieldData>();

			for (int field = 0; field < numHeadingFields; field++) {
				String fieldData = (String) headingFieldList.get(field);
				if (fieldData != null && fieldData.length() > 0) {
					FieldData fd = getFieldData(fieldData, (Hashtable) headingFieldListAttribs.get(field), headingBlockLeft, headingBlockTop, defaultFontId, fonts);
					if (width < fd.right) width = fd.right;
					if (offsetY < fd.bottom) offsetY = fd.bottom;
					fieldList.add(fd);
				}
			}
		}

		//Get and populate Line Items
		Vector<Hashtable> lineItemChoiceBlockAttribs = new Vector<Hashtable>();
		// All line items take Top, Left and Height from the first LineItemBlock's attributes.
		// `lineItemBlockTop` starts below the heading and is moved down as each sub-row is placed,
		// so the blocks flow one after another.
		Vector<String> lineItemChoiceBlock = Utility.getElementList("LineItemBlock", data, lineItemChoiceBlockAttribs);
		int numLineItemChoiceFields = lineItemChoiceBlock.size();
		if (numLineItemChoiceFields > 0) {
			// Line-item sub-rows are stacked from `lineItemBlockTop`, not from `offsetY`, so a
			// line item can overlap a tall field that sits beside it.
			attribs = (Hashtable)lineItemChoiceBlockAttribs.get(0);
			int lineItemBlockTop = getIntParameter("Top", attribs);
			int lineItemBlockLeft = getIntParameter("Left", attribs);
			int lineItemBlockHeight = getIntParameter("Height", attribs);
			lineItemBlockTop += offsetY;
			for (int i = 0; i < numLineItemChoiceFields; i++) {
				attribs = (Hashtable)lineItemChoiceBlockAttribs.get(i);
				String lineItem = (String)lineItemChoiceBlock.get(i);

				Vector<Hashtable> lineItemFieldAttr = new Vector<Hashtable>();
				//line1
				Vector<String> lineItemFields = Utility.getElementList("Field", lineItem, lineItemFieldAttr);
				int numLineItemField = lineItemFields.size();

				for (int v = 0; v < numLineItemField; v++) {
					String fieldData = (String)lineItemFields.get(v);
					if (fieldData != null && fieldData.length() > 0) {
						FieldData fd = getFieldData(fieldData, (Hashtable)lineItemFieldAttr.get(v), lineItemBlockLeft, lineItemBlockTop, defaultFontId, fonts);
						if (width < fd.right) width = fd.right;
						if (offsetY < fd.bottom) offsetY = fd.bottom;
						fieldList.add(fd);
					}
				}
				// Top of the row below the line item
				int nextLineTop = lineItemBlockTop + lineItemBlockHeight;

				//Quantity and cost of the line item
				Hashtable lineItemQuantityBlockAttribs = new Hashtable();
				// The WeightType tag in the quantity block is filled with the program's scale
				// weight unit before the fields are read.
				String quantityBlock = Utility.getElement("LineItemQuantityBlock", lineItem, lineItemQuantityBlockAttribs);
				quantityBlock = Utility.replaceDataTag(quantityBlock, "WeightType", program.getScaleWeightType());
				int quantityBlockHeight = getIntParameter("Height", lineItemQuantityBlockAttribs);
				int quantityBlockLeft = getIntParameter("Left", lineItemQuantityBlockAttribs);
				int quantityBlockTop = getIntParameter("Top", lineItemQuantityBlockAttribs);

				Vector<Hashtable> quantityBlockFieldAttr = new Vector<Hashtable>();
				Vector<String> quantityBlockFields = Utility.getElementList("QuantityField", quantityBlock, quantityBlockFieldAttr);
				int numQuantityBlockField = quantityBlockFields.size();
				// Quantity rows start one item-block Height below the item line. Each non-empty
				// quantity field moves the cursor down by the quantity block Height. Example: item
				// top 200, Height 30 and quantity Height 25 with two fields put them at 230 and
				// 255, leaving the cursor at 280.
				lineItemBlockTop = nextLineTop;
				for (int j = 0; j < numQuantityBlockField; j++) {
					String fieldData = (String) quantityBlockFields.get(j);
					if (fieldData != null && fieldData.length() > 0) {
						FieldData fd = getFieldData(fieldData, (Hashtable) quantityBlockFieldAttr.get(j), lineItemBlockLeft + quantityBlockLeft, lineItemBlockTop + quantityBlockTop, defaultFontId, fonts);
						if (width < fd.right) width = fd.right;
						if (offsetY < fd.bottom) offsetY = fd.bottom;
						fieldList.add(fd);

						lineItemBlockTop += quantityBlockHeight;
					}
				}

				//remove original price which shows before item qty (e.g. if scale$price per weight*$price before item qty)
				if (!this.removeOriginalPrice) {	
					Hashtable lineItemOriginalBlockAttribs = new Hashtable();
					String originalBlock = Utility.getElement("LineItemOriginalBlock", lineItem, lineItemOriginalBlockAttribs);
					int originalBlockHeight = getIntParameter("Height", lineItemOriginalBlockAttribs);
					int originalBlockTop = getIntParameter("Top", lineItemOriginalBlockAttribs);
					int originalBlockLeft = getIntParameter("Left", lineItemOriginalBlockAttribs);

					// A nonzero original-price block Height starts the original rows at the cursor
					// after the quantity rows. With Height 0 they start at the row below the item,
					// so they share a row with the first quantity field.
					if (originalBlockHeight != 0) {
						nextLineTop = lineItemBlockTop;
					}

					Vector<Hashtable> originalFieldAttr = new Vector<Hashtable>();
					Vector<String> originalFields = Utility.getElementList("OriginalField", originalBlock, originalFieldAttr);
					int numOriginalFields = originalFields.size();
					lineItemBlockTop = nextLineTop;
					for (int j = 0; j < numOriginalFields; j++) {
						String fieldData = originalFields.get(j);
						if (fieldData != null && fieldData.length() > 0) {
							FieldData fd = getFieldData(fieldData, (Hashtable)originalFieldAttr.get(j), lineItemBlockLeft + originalBlockLeft, lineItemBlockTop + originalBlockTop, defaultFontId, fonts);
							if (width < fd.right) width = fd.right;
							if (offsetY < fd.bottom) offsetY = fd.bottom;
							fieldList.add(fd);

							if (originalBlockHeight > 0) lineItemBlockTop += originalBlockHeight;
						}
					}
					// With no original-block Height, the cursor advances by one quantity row so
					// later rows clear the original-price line.
					if (originalBlockHeight == 0) lineItemBlockTop += quantityBlockHeight;
				}
				
				// Tare fields use the quantity block's Left with the tare block's Top, and each
				// field moves the cursor down by the tare block Height.
				if (this.printTare) { // tare line for scale transactions
					Hashtable lineItemTareBlockAttribs = new Hashtable();
					String tareBlock = Utility.getElement("LineItemTareBlock", lineItem, lineItemTareBlockAttribs);
					tareBlock = Utility.replaceDataTag(tareBlock, "WeightType", program.getScaleWeightType());
					int tareBlockHeight = getIntParameter("Height", lineItemTareBlockAttribs);
					int tareBlockLeft = getIntParameter("Left", lineItemTareBlockAttribs);
					int tareBlockTop = getIntParameter("Top", lineItemTareBlockAttribs);
				 
					Vector<Hashtable> tareFieldAttr = new Vector<Hashtable>();
					Vector<String> tareFields = Utility.getElementList("TareField", tareBlock, tareFieldAttr);
					int numTareFields = tareFields.size(); 
					for (int w = 0; w < numTareFields; w++) {
						String fieldData = tareFields.get(w);
						if (fieldData != null && fieldData.length() > 0) {
							FieldData fd = getFieldData(fieldData, (Hashtable)tareFieldAttr.get(w), lineItemBlockLeft + quantityBlockLeft, lineItemBlockTop + tareBlockTop, defaultFontId, fonts);
							if (width < fd.right) width = fd.right;
							if (offsetY < fd.bottom) offsetY = fd.bottom;
							fieldList.add(fd);

							lineItemBlockTop += tareBlockHeight;
						}
					}
				}
				
				
				// Choice lines print on gift-card receipts even when `printChoices` is off. Every
				// choice uses the first choice block's Top, Left and Height, and each non-empty
				// field moves the cursor down one choice Height.
				if (isGiftcardReceipt || this.printChoices) { // choices lines
					//Check Item Choice Blocks
					Vector<Hashtable> lineItemChoiceBlockAttribs2 = new Vector<Hashtable>();
					Vector<String> lineItemChoiceBlock2 = Utility.getElementList("LineItemChoiceBlock", lineItem, lineItemChoiceBlockAttribs2);
					int numLineItemChoiceFields2 = lineItemChoiceBlock2.size();
				
					// If there are choice items
					if (numLineItemChoiceFields2 > 0) {
						// Get the first choice
						Hashtable lineItemChoiceBlockTempAttribs = (Hashtable)lineItemChoiceBlockAttribs2.get(0);
						int choiceItemBlockHeight = getIntParameter("Height", lineItemChoiceBlockTempAttribs);
						int choiceItemBlockTop = getIntParameter("Top", lineItemChoiceBlockTempAttribs);
						int choiceItemBlockLeft = getIntParameter("Left", lineItemChoiceBlockTempAttribs);
					
						// Loop through the list of choice items
						for (int j = 0; j < numLineItemChoiceFields2; j++) {
							Hashtable lineItemChoiceBlockTempAttribs2 = (Hashtable)lineItemChoiceBlockAttribs2.get(j);
							String choiceItem = (String)lineItemChoiceBlock2.get(j);
							// Generate the Choice Item Block Field
							Vector<Hashtable> lineItemChoiceFieldAttr = new Vector<Hashtable>();
							Vector<String> lineItemChoiceFields = Utility.getElementList("ChoiceField", choiceItem, lineItemChoiceFieldAttr);
							int numLineItemChoiceField = lineItemChoiceFields.size();
								
							for (int y = 0; y < numLineItemChoiceField; y++) {
								String fieldData = lineItemChoiceFields.get(y);
								if (fieldData != null && fieldData.length() > 0) {						
									FieldData fd = getFieldData(fieldData, (Hashtable)lineItemChoiceFieldAttr.get(y), choiceItemBlockLeft + lineItemBlockLeft, choiceItemBlockTop + lineItemBlockTop, defaultFontId, fonts);
									if (width < fd.right) width = fd.right;
									if (offsetY < fd.bottom) offsetY = fd.bottom;
									fieldList.add(fd);
										
									lineItemBlockTop += choiceItemBlockHeight;
								}
							}
						}
					}
				}
			
				//Check Item Serial Number Blocks
				Vector<Hashtable> lineItemSerialNumberBlockAttribs = new Vector<Hashtable>();
				// Serial numbers follow the same pattern as choices but always print: the first
				// block's offsets are used, and the cursor moves down one block Height per field.
				Vector<String> lineItemSerialNumberBlock = Utility.getElementList("LineItemSerialNumberBlock", lineItem, lineItemSerialNumberBlockAttribs);
				int numLineItemSerialNumberFields = lineItemSerialNumberBlock.size();
			
				// If there are Serial Numbers
				if (numLineItemSerialNumberFields > 0) {
				
					// Get the first Serial Number
					Hashtable lineItemSerialNumberBlockTempAttribs = (Hashtable)lineItemSerialNumberBlockAttribs.get(0);
					int serialNumberItemBlockHeight = getIntParameter("Height", lineItemSerialNumberBlockTempAttribs);
					int serialNumberBlockTop = getIntParameter("Top", lineItemSerialNumberBlockTempAttribs);
					int serialNumberBlockLeft = getIntParameter("Left", lineItemSerialNumberBlockTempAttribs);		
								
					// Loop though the list of serial numbers
					for (int j = 0; j < numLineItemSerialNumberFields; j++) {
						String serialNumber = (String)lineItemSerialNumberBlock.get(j);
						// Generate the Serial Number Item Block Field
						Vector<Hashtable> lineItemSerialNumberFieldAttr = new Vector<Hashtable>();
						Vector<String> lineItemSerialNumberFields = Utility.getElementList("SerialNumberField", serialNumber, lineItemSerialNumberFieldAttr);
						int numLineItemSerialNumberField = lineItemSerialNumberFields.size();
					
						for (int y = 0; y < numLineItemSerialNumberField; y++) {
							String fieldData = lineItemSerialNumberFields.get(y);
							if (fieldData != null && fieldData.length() > 0) {
								FieldData fd = getFieldData(fieldData, (Hashtable)lineItemSerialNumberFieldAttr.get(y), serialNumberBlockLeft + lineItemBlockLeft, serialNumberBlockTop + lineItemBlockTop, defaultFontId, fonts);
								if (width < fd.right) width = fd.right;
								if (offsetY < fd.bottom) offsetY = fd.bottom;
								fieldList.add(fd);
									                                                                                              
								lineItemBlockTop += serialNumberItemBlockHeight;
							}
						}
					}
				}
			} 
		}


		//Print Discount Block
		attribs = new Hashtable();
		// From here each block's Top is added to `offsetY`, so it starts below everything placed
		// so far.
		String discountBlock = Utility.getElement("DiscountBlock", data, attribs);
		int discountBlockTop = getIntParameter("Top", attribs);
		int discountBlockLeft = getIntParameter("Left", attribs);		
		discountBlockTop += offsetY;
		Vector<Hashtable> discountFieldListAttribs = new Vector<Hashtable>();
		Vector<String> discountFieldList = Utility.getElementList("Field", discountBlock, discountFieldListAttribs);
		int numDiscountFields = discountFieldList.size(); 
		for (int field = 0; field < numDiscountFields; field++) {
			String fieldData = discountFieldList.get(field);
			if (fieldData != null && fieldData.length() > 0) {
				FieldData fd = getFieldData(fieldData, (Hashtable)discountFieldListAttribs.get(field), discountBlockLeft, discountBlockTop, defaultFontId, fonts);
				if (width < fd.right) width = fd.right;
				if (offsetY < fd.bottom) offsetY = fd.bottom;
				fieldList.add(fd);
			}
		}
		
		// The subtotal block and the tax block below are both left out when `printVatTaxBlock` is
		// false.
		if (this.printVatTaxBlock) {
			//Print Subtotal block
			attribs = new Hashtable();
			String subTotalBlock = Utility.getElement("SubtotalBlock", data, attribs);
			int subTotalBlockTop = getIntParameter("Top", attribs);
			int subTotalBlockLeft = getIntParameter("Left", attribs);		
			subTotalBlockTop += offsetY;
			Vector<Hashtable> subTotalFieldListAttribs = new Vector<Hashtable>();
			Vector<String> subTotalFieldList = Utility.getElementList("Field", subTotalBlock, subTotalFieldListAttribs);
			int numSubTotalFields = subTotalFieldList.size(); 
			for (int field = 0; field < numSubTotalFields; field++) {
				String fieldData = (String)subTotalFieldList.get(field);
				if (fieldData != null && fieldData.length() > 0) {
					FieldData fd = getFieldData(fieldData, (Hashtable)subTotalFieldListAttribs.get(field), subTotalBlockLeft, subTotalBlockTop, defaultFontId, fonts);
					if (width < fd.right) width = fd.right;
					if (offsetY < fd.bottom) offsetY = fd.bottom;
					fieldList.add(fd);
				}
			}
		}
		
		//Print Auto-Gratuity Block
		attribs = new Hashtable();
		// Auto-gratuity and gratuity reuse the same variables; each block's Top is read from its
		// own attributes and offset by the current `offsetY`.
		String autoGratuityBlock = Utility.getElement("AutoGratuityBlock", data, attribs);
		int gratuityBlockTop = getIntParameter("Top", attribs);
		int gratuityBlockLeft = getIntParameter("Left", attribs);		
		gratuityBlockTop += offsetY;
		Vector<Hashtable> gratuityFieldListAttribs = new Vector<Hashtable>();
		Vector<String> gratuityFieldList = Utility.getElementList("Field", autoGratuityBlock, gratuityFieldListAttribs);
		int numGratuityFields = gratuityFieldList.size(); 
		for (int field = 0; field < numGratuityFields; field++) {
			String fieldData = (String) gratuityFieldList.get(field);
			if (fieldData != null && fieldData.length() > 0) {
				FieldData fd = getFieldData(fieldData, (Hashtable)gratuityFieldListAttribs.get(field), gratuityBlockLeft, gratuityBlockTop, defaultFontId, fonts);
				if (width < fd.right) width = fd.right;
				if (offsetY < fd.bottom) offsetY = fd.bottom;				
				fieldList.add(fd);
			}
		}
		
		//Print Gratuity Block
		attribs = new Hashtable();
		String gratuityBlock = Utility.getElement("GratuityBlock", data, attribs);
		gratuityBlockTop = getIntParameter("Top", attribs);
		gratuityBlockLeft = getIntParameter("Left", attribs);		
		gratuityBlockTop += offsetY;
		gratuityFieldListAttribs = new Vector<Hashtable>();
		gratuityFieldList = Utility.getElementList("Field", gratuityBlock, gratuityFieldListAttribs);
		numGratuityFields = gratuityFieldList.size(); 
		for (int field = 0; field < numGratuityFields; field++) {
			String fieldData = (String)gratuityFieldList.get(field);
			if (fieldData != null && fieldData.length() > 0) {
				FieldData fd = getFieldData(fieldData, (Hashtable)gratuityFieldListAttribs.get(field), gratuityBlockLeft, gratuityBlockTop, defaultFontId, fonts);
				if (width < fd.right) width = fd.right;
				if (offsetY < fd.bottom) offsetY = fd.bottom;
				fieldList.add(fd);
			}
		}
		
		if (this.printVatTaxBlock) {
			//Print Tax block 
			Vector<Hashtable> subTotalAttribs = new Vector<Hashtable>();
			// Each TaxBlock element is one row; all rows use the first element's Top/Left/Height
			// and are spaced by that Height. Example: Top 10, Height 30 and `offsetY` 500 put
			// three rows at 510, 540 and 570.
			Vector<String> subTotalItemBlock = Utility.getElementList("TaxBlock", data, subTotalAttribs);
			int numSubTotalItemBlock = subTotalItemBlock.size();
			if (numSubTotalItemBlock > 0) {
				attribs = (Hashtable)subTotalAttribs.get(0); 
				int subTotalBlockTop = getIntParameter("Top", attribs);
				int subTotalBlockHeight = getIntParameter("Height", attribs);
				int subTotalBlockLeft = getIntParameter("Left", attribs);
				subTotalBlockTop += offsetY;
				for (int i = 0; i < numSubTotalItemBlock; i++) {
					attribs = (Hashtable)subTotalAttribs.get(i);
					String lineItem = (String)subTotalItemBlock.get(i);
					
					Vector<Hashtable> lineItemFieldAttr = new Vector<Hashtable>();
					Vector<String> lineItemFields = Utility.getElementList("Field", lineItem, lineItemFieldAttr);
					int numLineItemField = lineItemFields.size();
					
					for (int v = 0; v < numLineItemField; v++) {
						String fieldData = (String)lineItemFields.get(v);
						if (fieldData != null && fieldData.length() > 0) {
							FieldData fd = getFieldData(fieldData, (Hashtable)lineItemFieldAttr.get(v), subTotalBlockLeft, subTotalBlockTop, defaultFontId, fonts);
							if (width < fd.right) width = fd.right;
							if (offsetY < fd.bottom) offsetY = fd.bottom;
							fieldList.add(fd);
						}
					}
					subTotalBlockTop += subTotalBlockHeight;
				}
			}
		}
			
		//Print Total Block
		discountFieldListAttribs = new Vector<Hashtable>();
		attribs = new Hashtable();
		String totalBlock = Utility.getElement("TotalBlock", data, attribs);
		int totalBlockTop = getIntParameter("Top", attribs);
		int totalBlockLeft = getIntParameter("Left", attribs);		
		totalBlockTop += offsetY;
		// A fresh vector is made before each block, so the attribute list stays in step with the
		// field list returned for that block.
		Vector<String> totalFieldList = Utility.getElementList("Field", totalBlock, discountFieldListAttribs);
		int numTotalFields = totalFieldList.size(); 
		for (int field = 0; field < numTotalFields; field++) {
			String fieldData = (String)totalFieldList.get(field);
			if (fieldData != null && fieldData.length() > 0) {
				FieldData fd = getFieldData(fieldData, (Hashtable)discountFieldListAttribs.get(field), totalBlockLeft, totalBlockTop, defaultFontId, fonts);
				if (width < fd.right) width = fd.right;
				if (offsetY < fd.bottom) offsetY = fd.bottom;
				fieldList.add(fd);
			}
		}
		
		//Print Receipt Block
		discountFieldListAttribs = new Vector<Hashtable>();
		attribs = new Hashtable();
		String receiptNumberBlock = Utility.getElement("ReceiptNumberBlock", data, attribs);
		int receiptNumberBlockTop = getIntParameter("Top", attribs);
		int receiptNumberBlockLeft = getIntParameter("Left", attribs);		
		receiptNumberBlockTop += offsetY;
		Vector<String> receiptNumberFieldList = Utility.getElementList("Field", receiptNumberBlock, discountFieldListAttribs);
		int numReceiptNumberFields = receiptNumberFieldList.size(); 
		for (int field = 0; field < numReceiptNumberFields; field++) {
			String fieldData = (String)receiptNumberFieldList.get(field);
			if (fieldData != null && fieldData.length() > 0) {
				FieldData fd = getFieldData(fieldData, (Hashtable)discountFieldListAttribs.get(field), receiptNumberBlockLeft, receiptNumberBlockTop, defaultFontId, fonts);
				if (width < fd.right) width = fd.right;
				if (offsetY < fd.bottom) offsetY = fd.bottom;
				fieldList.add(fd);
			}
		}
		
		//Generate Tender Block 
		lineItemChoiceBlockAttribs = new Vector<Hashtable>();
		// Tender rows are spaced by the first TenderBlock's Height, just like tax rows. The string
		// forms of Top/Left/Height are read but only the integer ones are used for placement.
		lineItemChoiceBlock = Utility.getElementList("TenderBlock", data, lineItemChoiceBlockAttribs);
		numLineItemChoiceFields = lineItemChoiceBlock.size();
		if (numLineItemChoiceFields > 0) {
			attribs = (Hashtable) lineItemChoiceBlockAttribs.get(0);
			String tenderBlockTop = (String) attribs.get("Top");
			String tenderBlockLeft = (String) attribs.get("Left");
			String tenderBlockHeight = (String) attribs.get("Height");
			int tenderBlockTop1     = getIntParameter("Top", attribs);
			int tenderBlockHeight1  = getIntParameter("Height", attribs);
			int tenderBlockLeft1    = getIntParameter("Left", attribs);			
			tenderBlockTop1 += offsetY;
			
			for (int i = 0; i < numLineItemChoiceFields; i++) {
				attribs = (Hashtable) lineItemChoiceBlockAttribs.get(i);
				String lineItem = (String) lineItemChoiceBlock.get(i);
				
				Vector<Hashtable> lineItemFieldAttr = new Vector<Hashtable>();
				Vector<String> lineItemFields = Utility.getElementList("Field", lineItem, lineItemFieldAttr);
				int numLineItemField = lineItemFields.size();
				
				for (int v = 0; v < numLineItemField; v++) {
					String fieldData = (String) lineItemFields.get(v);
					if (fieldData != null && fieldData.length() > 0) {
						FieldData fd = getFieldData(fieldData, (Hashtable) lineItemFieldAttr.get(v), tenderBlockLeft1, tenderBlockTop1, defaultFontId, fonts);
						if (width < fd.right) width = fd.right;
						if (offsetY < fd.bottom) offsetY = fd.bottom;
						fieldList.add(fd);
					}
				}
				tenderBlockTop1 += tenderBlockHeight1;
			}
		}
			
		//Generate Payment Receipt Block
		lineItemChoiceBlockAttribs = new Vector<Hashtable>();
		// Payment-total rows follow the same one-row-per-element spacing, starting below the
		// tender rows.
		lineItemChoiceBlock = Utility.getElementList("PaymentReceiptTotalBlock",data, lineItemChoiceBlockAttribs);
		numLineItemChoiceFields = lineItemChoiceBlock.size();
		if (numLineItemChoiceFields > 0) {
			attribs = (Hashtable) lineItemChoiceBlockAttribs.get(0); 
			String tenderBlockTop = (String) attribs.get("Top"); 
			String tenderBlockLeft = (String) attribs.get("Left");
			String tenderBlockHeight = (String) attribs.get("Height");
			int tenderBlockTop2 = getIntParameter("Top", attribs);
			int tenderBlockHeight2 = getIntParameter("Height", attribs);
			int tenderBlockLeft2 = getIntParameter("Left", attribs);
			tenderBlockTop2 += offsetY;
			for (int i = 0; i < numLineItemChoiceFields; i++) {
				attribs = (Hashtable) lineItemChoiceBlockAttribs.get(i);
				String lineItem = (String) lineItemChoiceBlock.get(i);
				
				Vector<Hashtable> lineItemFieldAttr = new Vector<Hashtable>();
				Vector<String> lineItemFields = Utility.getElementList("Field", lineItem, lineItemFieldAttr);
				int numLineItemField = lineItemFields.size();
				
				for (int v = 0; v < numLineItemField; v++) {
					String fieldData = (String) lineItemFields.get(v);
					if (fieldData != null && fieldData.length() > 0) {
						FieldData fd = getFieldData(fieldData, (Hashtable) lineItemFieldAttr.get(v), tenderBlockLeft2, tenderBlockTop2, defaultFontId, fonts);
						if (width < fd.right) width = fd.right;
						if (offsetY < fd.bottom) offsetY = fd.bottom;
						fieldList.add(fd);
					}
				}
				tenderBlockTop2 += tenderBlockHeight2;
			}
		}
			
		
		//Print Loyalty Block
		discountFieldListAttribs = new Vector<Hashtable>();
		attribs = new Hashtable();
		String loyaltyBlock = Utility.getElement("LoyaltyBlock", data, attribs);
		int loyaltyBlockTop = getIntParameter("Top", attribs);
		int loyaltyBlockLeft = getIntParameter("Left", attribs);		
		loyaltyBlockTop += offsetY;
		Vector<String> loyaltyFieldList = Utility.getElementList("Field", loyaltyBlock, discountFieldListAttribs);
		int numLoyaltyFields = loyaltyFieldList.size(); 
		for (int field = 0; field < numLoyaltyFields; field++) {
			String fieldData = (String) loyaltyFieldList.get(field);
			if (fieldData != null && fieldData.length() > 0) {
				FieldData fd = getFieldData(fieldData, (Hashtable) discountFieldListAttribs.get(field), loyaltyBlockLeft, loyaltyBlockTop, defaultFontId, fonts);
				if (width < fd.right) width = fd.right;
				if (offsetY < fd.bottom) offsetY = fd.bottom;
				fieldList.add(fd);
			}
		}	

		//Get Customer Block
		discountFieldListAttribs = new Vector<Hashtable>();
		attribs = new Hashtable();
		String customerBlock = Utility.getElement("CustomerBlock", data, attribs);
		int customerBlockTop = getIntParameter("Top", attribs);
		int customerBlockLeft = getIntParameter("Left", attribs);
		customerBlockTop += offsetY;
		Vector<String> customerFieldList = Utility.getElementList("Field", customerBlock, discountFieldListAttribs);
		int numCustomerFields = customerFieldList.size();
		// Tracks the previous field's adjusted `top`. A field whose `top` matches it is treated as
		// being on the same row and does not push `offsetY` down.
		int prevTop = 0;
		for (int field = 0; field < numCustomerFields; field++) {
			String fieldData = (String)customerFieldList.get(field);
			if (fieldData != null && fieldData.length() > 0) {
				FieldData fd = getFieldData(fieldData, (Hashtable)discountFieldListAttribs.get(field), customerBlockLeft, customerBlockTop, defaultFontId, fonts);

				//fields on a new row go below the content printed so far
				if (customerBlockTop < offsetY) {
					// Once earlier content reaches past the block's Top, a field on a new row is
					// moved to the current `offsetY`, and its bottom becomes `offsetY` plus its
					// bitmap height. Example: `offsetY` 800 and a 24-pixel field put it at 800 and
					// move `offsetY` to 824.
					if (fd.top != prevTop) {
						fd.top = offsetY;
					}
				} else {

					fd.top = customerBlockTop;
				}
				// A field on the previous row gets its bottom set to the current `offsetY`, so it
				// never grows the page.
				if (fd.top != prevTop) {
					fd.bottom = (fd.bitmap.getHeight() + offsetY);
				} else {
					fd.bottom = offsetY;
				}
				prevTop = fd.top;
				if (width < fd.right) width = fd.right;
				if (offsetY < fd.bottom) offsetY = fd.bottom;

				fieldList.add(fd);
			}
		}		
		
		if (!isGiftcardReceipt) {
			//Print Receipt Footer Block
			discountFieldListAttribs = new Vector<Hashtable>();
			attribs = new Hashtable();
			String footerBlock = Utility.getElement("Footer", data, attribs);
			// remove call number footer text
			if (removeCallNumber) footerBlock = Utility.replaceXmlBlock(footerBlock, "CallNumberBlock", "");
			int footerBlockTop = getIntParameter("Top", attribs);
			int footerBlockLeft = getIntParameter("Left", attribs);		
			Vector<String> footerFieldList = Utility.getElementList("Field", footerBlock, discountFieldListAttribs);
			int numFooterFields = footerFieldList.size(); 
			footerBlockTop += offsetY;
			for (int field = 0; field < numFooterFields; field++) {
				String fieldData = (String) footerFieldList.get(field);
				if (fieldData != null && fieldData.length() > 0) {
					// Dash or underscore rule lines are placed as they are, without wrapping, so
					// they may run to the full width.
					if (fieldData.contains("-----") || fieldData.contains("_____")) {
						FieldData fd = getFieldData(fieldData, (Hashtable) discountFieldListAttribs.get(field), footerBlockLeft, footerBlockTop, defaultFontId, fonts);
						if (width < fd.right) {
							width = fd.right;
						}
						if (offsetY < fd.bottom) {
							offsetY = fd.bottom;
						}
						fieldList.add(fd);
					} else {
						Hashtable tmp = (Hashtable) discountFieldListAttribs.get(field);
						Paint paint = new Paint();
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.BLACK);
						paint.setAntiAlias(true);

						TextPaint textPaint = new TextPaint(paint);
						textPaint.setTextAlign(Paint.Align.LEFT);
						String fontId2 = (String) tmp.get("Font");
						if (fontId2 == null || fontId2.length() == 0)
							fontId2 = defaultFontId;
						Font font2 = (Font) fonts.get(fontId2);
						textPaint.setTypeface(font2.typeface);
						textPaint.setTextSize(font2.size);

						// Other footer text is measured at its font and compared with the page
						// width less 20 pixels. Lines that are too wide are wrapped by characters
						// and stacked one under another.
						int w = Math.round(StaticLayout.getDesiredWidth(fieldData, textPaint));
						StaticLayout sl = new StaticLayout("AbcdefGHiJ", textPaint, w, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, false);
						int test_w = Math.round((new StaticLayout(fieldData, textPaint, w, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, false)).getWidth());

						int sh = sl.getHeight();
						int receiptWidth = 0;
						// Use the configured page width, or 570 when none is set
						receiptWidth = (this.pageWidth > 0 ? this.pageWidth : 570);
						// Example: `pageWidth` 0 gives 570 − 20 = 550 pixels of usable width.
						receiptWidth -= 20; // 20 points less to have proper space on the right side of the receipt
						
						if (test_w > receiptWidth) {
							//Split the string
							String prnString = splitStringAlongWordBoundaries(fieldData, (int) (fieldData.length() * ((float) receiptWidth / test_w) * 0.95f));
							// The character limit scales the text's length by the fraction that
							// fits, times 0.95. Example: 120 characters measuring 900 pixels
							// against 550 gives 120 × 0.611 × 0.95 ≈ 69 characters per line.
							String prnLines[] = prnString.split("\n");
							if (prnLines != null && prnLines.length == 0) {
								prnLines[0] = prnString;
							}

							for (String prnLine : prnLines) {
								FieldData fd = getFieldData(prnLine, tmp, footerBlockLeft, footerBlockTop, defaultFontId, fonts);
								// Each wrapped line advances the footer cursor by its bitmap
								// height or by the sample line height `sh`, whichever is larger,
								// so short lines still use a full row.
								if (fd.bitmap.getHeight() > sh) {
									footerBlockTop += fd.bitmap.getHeight();
								} else {
									footerBlockTop += sh;
								}
								if (width < fd.right) {
									width = fd.right;
								}
								offsetY = (offsetY < fd.bottom) ? fd.bottom : offsetY;
								fieldList.add(fd);
							}
						} else {
							FieldData fd = getFieldData(fieldData, tmp, footerBlockLeft, footerBlockTop, defaultFontId, fonts);
							if (width < fd.right) {
								width = fd.right;
							}
							if (offsetY < fd.bottom) {
								offsetY = fd.bottom;
							}
							fieldList.add(fd);
						}
					}
				}
			}
		
			//Print BarCode
			discountFieldListAttribs = new Vector<Hashtable>();
			attribs = new Hashtable();
			// Barcode fields are drawn by `program.createBitmapWithBarcode`. The text bitmap from
			// `getFieldData` is replaced by the barcode image, but its `right` and `top` are kept.
			String barcodeBlock = Utility.getElement("BarcodeBlock", data, attribs);
			int barcodeBlockTop = getIntParameter("Top", attribs);
			int barcodeBlockLeft = getIntParameter("Left", attribs);		
			int barcodeBlockHeight = getIntParameter("Height", attribs);
			barcodeBlockTop += offsetY;
			Vector<String> barcodeFieldList = Utility.getElementList("Field", barcodeBlock, discountFieldListAttribs);
			int numBarcodeFields = barcodeFieldList.size(); 
			for (int field = 0; field < numBarcodeFields; field++) {
				String fieldData = (String)barcodeFieldList.get(field);
				if (fieldData != null && fieldData.length() > 0) {
					// order number barcodes (starting with "O") are only printed when order number scan is enabled
					if (fieldData.startsWith("O") && !program.enableOrderNumberScan()) {
						break;
					}
					// Barcodes are centred on the page width, or on 570 when none is set. The
					// bottom is the larger of the block Height and the barcode height added to
					// `offsetY`.
					Bitmap barCode = program.createBitmapWithBarcode(fieldData);
					FieldData fd = getFieldData(fieldData, (Hashtable)discountFieldListAttribs.get(field), barcodeBlockLeft, barcodeBlockTop, defaultFontId, fonts);
					fd.bitmap = barCode;
					//align barcode to middle (horizontally)
					fd.left = ((this.pageWidth > 0 ? this.pageWidth : 570) - barCode.getWidth()) / 2;

					if (barcodeBlockHeight > barCode.getHeight()) {
						fd.bottom = (offsetY + barcodeBlockHeight);
					} else {
						fd.bottom = barCode.getHeight() + offsetY;
					}

					if (width < fd.right) width = fd.right;
					if (offsetY < fd.bottom) offsetY = fd.bottom;
					fieldList.add(fd);
				}
			}
		}

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLACK);
		p.setAntiAlias(true);

		// 100 blank pixels are added after the last field; with no fields or a width of 0, no
		// receipt bitmap is made at all.
		offsetY += 100;
		Bitmap orderBmp = null;
		int numFields = fieldList.size();
		if (width > 0){
			if (numFields > 0) {
				orderBmp = Bitmap.createBitmap(width, offsetY, Bitmap.Config.ARGB_8888);
				orderBmp.eraseColor(Color.rgb(255, 255, 255));
				Canvas canvas = new Canvas(orderBmp);
				
				// draw logo
				Rect myRect = new Rect();
				myRect.left = logoLeft;
				myRect.top = logoTop;
				myRect.right = logoLeft + logoWidth;
				myRect.bottom = logoTop + logoHeight;
				// The logo is scaled to fit the Width×Height box keeping its shape. If scaling
				// returns null, the unscaled logo is stretched into the box instead.
				if (logo != null) {
					Bitmap resizedPic = getScaledImage(logoWidth, logoHeight, logo, true);
					if (resizedPic != null) {
						logo = resizedPic;
						myRect.right = logoLeft + logo.getWidth();
						myRect.bottom = logoTop + logo.getHeight();
					}
					// Draw the logo here
					canvas.drawBitmap(logo, null, myRect, p);
				}
				
				for (int field = 0; field < numFields; field++) {
					FieldData fd = (FieldData) fieldList.get(field);
					canvas.drawBitmap(fd.bitmap, fd.left, fd.top, p);
				}
			}
		}
    	
		//Card slips: one bitmap per slip block for each signature copy
		ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
		
		// All four slip kinds put their attributes into one shared vector, so the Top/Left of the
		// first slip block found, in this tag order, place every slip.
		Vector<Hashtable> ccSlipTotalAttribs = new Vector<Hashtable>();
		Vector<String> ccSlipTotalBlock = Utility.getElementList("CardSlipTotalBlock", data, ccSlipTotalAttribs);
		Vector<String> customerAccountSlipTotalBlock = Utility.getElementList("CustomerAccountSlipTotalBlock", data, ccSlipTotalAttribs);
		Vector<String> eConduitCardSlipTotalBlock = Utility.getElementList("EConduitCardSlipTotalBlock", data, ccSlipTotalAttribs);
		Vector<String> storeCreditSlipTotalBlock = Utility.getElementList("StoreCreditSlipTotalBlock", data, ccSlipTotalAttribs);
		
		// Any customer-account slip makes the account copy count apply to all slips in this
		// receipt.
		int numSignatureCopies = this.signatureCopies;
		if (customerAccountSlipTotalBlock != null && !customerAccountSlipTotalBlock.isEmpty())
			numSignatureCopies = this.accountSignatureCopies;
		int width2 = 0;
		for (int signature = 0; signature < numSignatureCopies; signature++) {
			Vector<String> slipList = new Vector<String>();

			attribs = new Hashtable();
			String ccBlock = Utility.getElement("CardSlipHeading", data, attribs);
			int ccBlockTop = getIntParameter("Top", attribs);
			int ccBlockLeft = getIntParameter("Left",attribs);
			
			Vector<Hashtable> ccFieldListAttribs = new Vector<Hashtable>();
			Vector<String> ccFieldList = Utility.getElementList("Field", ccBlock, ccFieldListAttribs);
			int numCCFields = ccFieldList.size();
			Vector<FieldData> ccHeadingFieldList = new Vector<FieldData>();
			int height2 = 0;
			width2 = 0;
			for (int field = 0; field < numCCFields; field++) {
				String fieldData = (String)ccFieldList.get(field);
				if (fieldData != null && fieldData.length() > 0) {
					FieldData fd = getFieldData(fieldData, (Hashtable)ccFieldListAttribs.get(field), ccBlockLeft, ccBlockTop, defaultFontId, fonts);
					if (width2 < fd.right) width2 = fd.right;
					if (height2 < fd.bottom) height2 = fd.bottom;
					ccHeadingFieldList.add(fd);
				}
			}

			// Every slip block becomes its own bitmap, with the card-slip heading fields drawn on
			// top of it; the slip list is rebuilt on each copy pass.
			slipList.addAll(ccSlipTotalBlock);
			slipList.addAll(customerAccountSlipTotalBlock);
			slipList.addAll(eConduitCardSlipTotalBlock);
			slipList.addAll(storeCreditSlipTotalBlock);
			
			int numSlipListBlock = slipList.size();

			if (numSlipListBlock > 0) {
				Hashtable tmp = (Hashtable)ccSlipTotalAttribs.get(0);
				int ccTotalBlockTop = getIntParameter("Top", tmp);
				int ccTotalBlockHeight = getIntParameter("Height", tmp);
				int ccTotalBlockLeft = getIntParameter("Left", tmp);
				for (int field = 0; field < numSlipListBlock; field++) {
					Vector<FieldData> slipFieldList = new Vector<FieldData>();
					Vector<Hashtable> ccSlipTotalAttribsTemp = new Vector<Hashtable>();
					String total = (String)slipList.get(field);
					Vector<String> slipTotalFieldList = Utility.getElementList("Field", total, ccSlipTotalAttribsTemp);
					int numSlipTotalFields = slipTotalFieldList.size();
					//Format fields
					for (int field2 = 0; field2 < numSlipTotalFields; field2++) {
						String fieldData = (String)slipTotalFieldList.get(field2);
						if (fieldData != null && fieldData.length() > 0) {
							// A field that is exactly the copy-type tag becomes "MERCHANT COPY" on
							// the first copy pass and "CUSTOMER COPY" on each later one.
							if (fieldData.compareToIgnoreCase("<SlipCopyType>") == 0) {
								//Set Signature Copy Type inside each order
								if (signature == 0)
									fieldData = fieldData.replace("<SlipCopyType>", "MERCHANT COPY");
								else
									fieldData = fieldData.replace("<SlipCopyType>", "CUSTOMER COPY");
							}
							FieldData fd = getFieldData(fieldData, (Hashtable) ccSlipTotalAttribsTemp.get(field2), ccTotalBlockLeft, ccTotalBlockTop, defaultFontId, fonts);
							if (width2 < fd.right) width2 = fd.right;
							if (height2 < fd.bottom) height2 = fd.bottom;
							slipFieldList.add(fd);
						}
					}
					// 100 pixels of paper are added below each slip. `height2` carries over to the
					// next slip block in the same copy pass.
					height2 += 100;
					Bitmap slipBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
					slipBitmap.eraseColor(Color.rgb(255,255,255));
					Canvas canvas = new Canvas(slipBitmap);
					int numFields2 = slipFieldList.size();
					for (int field2 = 0; field2 < numFields2; field2++) {
				    	FieldData fd = (FieldData)slipFieldList.get(field2);
						canvas.drawBitmap(fd.bitmap, fd.left, fd.top, p);
					}
		        
					// Heading fields are drawn after the slip fields, so where they overlap the
					// heading is on top.
					numFields2 = ccHeadingFieldList.size();
					for (int field2 = 0; field2 < numFields2; field2++) {
						FieldData fd = (FieldData)ccHeadingFieldList.get(field2);
						canvas.drawBitmap(fd.bitmap, fd.left, fd.top, p);
					}
					bmpList.add(slipBitmap);
				}			
			}		
		}

		// The print width is the wider of the receipt and the card slips
		if (width2 > width)
			width = width2;
		
		// Receipt copies go after all slip bitmaps, so the printer outputs the slips first, then
		// `copies` identical receipts.
		if (orderBmp != null) {
			for (int q = 0; q < copies; q++) bmpList.add(orderBmp);
		}		
		
        // In debug mode the receipt is shown in a scrolling dialog instead of being printed;
        // pressing OK calls `printingComplete` as if a print had finished.
        if (debug && !returnBitmap) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
        	LinearLayout.LayoutParams viewParamsX = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        	viewParamsX.setMargins(0,0,0,0);
        	viewParamsX.gravity = Gravity.CENTER;
        	ImageView imageX = new ImageView(program.getContext());
        	ScrollView viewX = new ScrollView(program.getContext());
        	imageX.setLayoutParams(viewParamsX);
        	imageX.setAdjustViewBounds(true);
        	viewX.addView(imageX, viewParamsX);
        	viewX.setHorizontalScrollBarEnabled(false);
        	viewX.setVerticalScrollBarEnabled(false);
        	
        	imageX.setImageBitmap(orderBmp);
        	builder.setView(viewX);
        	builder.setPositiveButton("OK",  new DialogInterface.OnClickListener()  {
        	    public void onClick(DialogInterface dialog, int id) {
        	    	dialog.dismiss();
        	    	printingComplete(true);
        	   	}
        	});
        	AlertDialog dlg = builder.create();
        	dlg.show();
		}
		else {
			// A bitmap request never prints and keeps only the receipt, not the slips, for
			// `getReceiptBitmap`.
			if (!returnBitmap)
		    	(new PrintThread(bmpList, width)).start(); 
			else
				savedReceipt = orderBmp;
		}
      
		// Stored after every path, including debug and bitmap-only, so `reprint` repeats this
		// markup.
		lastData = data;
    }

	/**
	 * Scales `copy` to fit targetW×targetH. With `preserveAspectRatio`, the result keeps its shape
	 * at the largest size that fits: for example 400×200 into 200×200 gives 200×100. Otherwise it
	 * is stretched to exactly the target size. Any exception is swallowed and null is returned.
	 */
	private Bitmap getScaledImage(int targetW, int targetH, Bitmap copy, boolean preserveAspectRatio){
        Bitmap scaledBitmap = null;
        try {
            float scaleX =  (float)targetW / (float)copy.getWidth();
            float scaleY = (float)targetH / (float)copy.getHeight();

            Matrix m = new Matrix();
            if( preserveAspectRatio) {
                m.setRectToRect(new RectF(0, 0, copy.getWidth(), copy.getHeight()), new RectF(0, 0, targetW, targetH), Matrix.ScaleToFit.CENTER);
                scaledBitmap = Bitmap.createBitmap(copy, 0, 0, copy.getWidth(), copy.getHeight(), m, true);
            } else {
                scaledBitmap = Bitmap.createBitmap(targetW, targetH, copy.getConfig());
                m.setScale(scaleX, scaleY, 0, 0);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(m);

                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(copy, 0, 0, paint);
            }
        }
        catch(Exception e){

        }
        return scaledBitmap;
    }
    
    /**
     * Cuts a strip `clipWidth` pixels wide from the full height of the bitmap, keeping the left
     * edge, the right edge or the middle according to `align`. It returns null when `align`
     * matches none of them or the right-edge crop throws.
     */
    private Bitmap cropBitmap(Bitmap copy, int clipWidth, Alignment align) {
    	if(align == Alignment.Left) {
    		return Bitmap.createBitmap(copy, 0, 0, clipWidth, copy.getHeight());
    	}
    	else if(align == Alignment.Right) {
    		try {
    			return Bitmap.createBitmap(copy, copy.getWidth() - clipWidth, 0, clipWidth, copy.getHeight());
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
    	}
    	else if(align == Alignment.Center) {
    		return Bitmap.createBitmap(copy, (copy.getWidth() / 2) - (clipWidth / 2), 0, clipWidth, copy.getHeight());
		}
    	return null;
    }
    
    /**
     * Greedily fills lines with whole words, breaking before a word that would push the line past
     * `width` characters. Each line ends with "\n". Example: "Thank you for shopping" with width
     * 10 gives "Thank you\nfor\nshopping\n". A single word longer than `width` stays on its own
     * line unbroken.
     */
    private String splitStringAlongWordBoundaries(String line, int width){
		StringBuilder sb = new StringBuilder();
		StringBuilder splitLine = new StringBuilder();
		String []words = line.split(" ");
		for(int idx = 0; idx < words.length; idx++){
			splitLine.append(words[idx]);
			splitLine.append(" ");
			if(idx == (words.length - 1) || (splitLine.length() + words[idx+1].length()) > width){
				splitLine.deleteCharAt(splitLine.length()-1); // remove trailing whitespace
				sb.append(splitLine.toString());
				sb.append("\n");
				splitLine = new StringBuilder();
			}
		}
		return sb.toString();
	}

	public void disconnectUsbPrinter() {
		
	}
	
	/**
	 * This printer is built into the device, so it always reports itself as local.
	 */
	public boolean isLocal() {
		return true;
	}
	
	// Status of the printer 
	public String printerStatus() {
		// Maps the DAL status byte to a message: 0 and unlisted codes stay "OK", 1 is busy, and 2,
		// 3, 4, 8 and 9 are paper, format, hardware, heat and voltage faults. Debug mode and a
		// missing DAL both report "OK", and a failed query reports a status error.
		String statusMesReceipt = "OK";
		if (debug) return statusMesReceipt;
		
		if (dal != null) {
			try {
				byte status = dal.getPrinter().getStatus();
	
				if (status == 1) statusMesReceipt = program.getLiteral("Printer is Busy");
				if (status == 2) statusMesReceipt = program.getLiteral("Printer Out of Paper");
				else if (status == 3) statusMesReceipt = program.getLiteral("Printer Data Format Error");
				else if (status == 4) statusMesReceipt = program.getLiteral("Printer Malfunction");
				else if (status == 8) statusMesReceipt = program.getLiteral("Printer Over Heating");
				else if (status == 9) statusMesReceipt = program.getLiteral("Printer Voltage Low");
			}
			catch (Exception ex) {
				statusMesReceipt = program.getLiteral("Printer Status Error");
			}
		}
		return statusMesReceipt;
	}
	
	/**
	 * Clears `isPrinting` first, so the next queued image can go even if the program's handler
	 * throws; any such exception is ignored.
	 */
	public void printingComplete(boolean isLocal) {
		// Invoke this method on completion of a print job.
    	try {
        	isPrinting = false;
        	program.printingComplete(isLocal);
    	}
    	catch (Exception ex) {
    		
    	}
	}

	// Prints the bitmaps one after another on the PAX printer
	class PrintThread extends Thread {
		/**
		 * `source` holds the image being printed. `settings` and `maxWidth` are stored here;
		 * printing reads only `images` and the outer `pageWidth`.
		 */
		Bitmap source = null;
		String settings = "";
		ArrayList<Bitmap> images;
		int maxWidth;

		public PrintThread(ArrayList<Bitmap> images, int maxWidth) {
			this.images = images;
			this.maxWidth = maxWidth;
		}

		/**
		 * Waits for any running job, then sends each image in turn. Before each image it waits for
		 * `isPrinting` to clear and sets it, so the listener's `printingComplete` call releases
		 * the next one. It also waits until the printer status is 0. Exceptions end the remaining
		 * images and are reported to the program.
		 */
		public void run() {
			while (isPrinting) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			try {
				int numImages = images.size();
				for (int i = 0; i < numImages; i++) {
					source = images.get(i);
					while (isPrinting) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					// Claiming the flag here, after the wait, keeps a second thread's images from
					// going to the printer between this thread's images.
					isPrinting = true;
					program.printingStarted(program.getLiteral("Printing order . . ."));
					int imageWidth = source.getWidth();
					int imageHeight = source.getHeight();
					// Clip images wider than the configured page width
					if (pageWidth > 0 && imageWidth > pageWidth) {
						// Keeps only the left `pageWidth` pixels of a wider image; anything past
						// that width is dropped.
						source = Bitmap.createBitmap(source, 0, 0, pageWidth, imageHeight);
					}
					// Wait until the printer is ready
					for (int status = dal.getPrinter().getStatus(); status != 0; status = dal.getPrinter().getStatus()) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
					}
					// `print` returns before the paper is done; the listener runs when the job
					// ends, and both outcomes call `printingComplete` to clear the flag.
					dal.getPrinter().print(source, 0, new IPrinter.IPinterListener() {
						public void onSucc() {
							printingComplete(true);
						}

						// Known error codes become a title-and-message pair sent to the program's
						// handler; unknown codes raise no message but still release the flag.
						public void onError(int errorCode) {
							String errorMessage;
							if (errorCode == 2) errorMessage = program.getLiteral("Printer Out of Paper");
							else if (errorCode == 3) errorMessage = program.getLiteral("Printer Data Format Error");
							else if (errorCode == 4) errorMessage = program.getLiteral("Printer Malfunction");
							else if (errorCode == 8) errorMessage = program.getLiteral("Printer Over Heating");
							else if (errorCode == 9) errorMessage = program.getLiteral("Printer Voltage Low");
							else errorMessage = "";
							if (!errorMessage.isEmpty()) {
								Vector<String> message = new Vector<String>();
								message.add(program.getLiteral("Printing Error"));
								message.add(errorMessage);
								Handler messageHandler = program.getMessageHandler();
								Message msg = messageHandler.obtainMessage(72, message);
								messageHandler.sendMessage(msg);
							}
							printingComplete(true);
						}
					});
				}
			} catch (Exception ex) {
				program.raiseException(ex);
			}
		}
	}

	/**
	 * Option sets declared for printer commands; none of the drawing or printing code shown here
	 * refers to them.
	 */
	public enum CutType {
		FULL_CUT,
		PARTIAL_CUT,
		FULL_CUT_FEED,
		PARTIAL_CUT_FEED
	}

	public enum Limit {
		USE_LIMITS,
		USE_FIXED
	}

	public enum Model {
		Model1,
		Model2
	}

	public enum CorrectionLevelOption {
		Low,
		Middle,
		Q,
		High
	}

	public enum NarrowWideV2 {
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

	public enum Min_Mod_Size {
		_2_dots,
		_3_dots,
		_4_dots
	}

	public enum BarCodeOption {
		No_Added_Characters_With_Line_Feed,
		Adds_Characters_With_Line_Feed,
		No_Added_Characters_Without_Line_Feed,
		Adds_Characters_Without_Line_Feed
	}

	public enum NarrowWide {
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

}
