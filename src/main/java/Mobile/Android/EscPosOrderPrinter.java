/*
 * Turns tagged receipt text into bitmaps and prints them on an ESC/POS printer, either over a TCP
 * socket or through a USB bulk endpoint. initialize parses the port string and option flags into
 * fields. printOrder, printTimeSlip and printEMVCardSlip render each field as its own small bitmap
 * via getFieldData, stack blocks downward using a running bottom edge, and composite them onto a
 * white page. A Print thread starts a PortThread to open the connection, polls the shared
 * isPrinting and isWaitingUsbPermission flags, converts each image to one bit per pixel and
 * streams it in 24-dot bands followed by a cut. OpenCashDrawer and printerStatus reuse PortThread
 * and the shared USB fields for short command exchanges.
 */
package Mobile.Android;

import android.app.AlertDialog;
import android.content.Context;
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
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

public class EscPosOrderPrinter implements OrderPrinterBase {

	static boolean closeMSR;
	/**
	 * Host object used for fonts, literals, message dialogs, logging, barcode images and the USB
	 * permission handshake.
	 */
	AccuPOSCore program;
    /**
     * "USB:" selects the USB path (see isUSB); any other value is the host name handed to the
     * socket code. Print keeps its own copy taken when the job is created.
     */
    String portName = "";
    /**
     * TCP port used by PortThread when it opens the print socket; initialize falls back to 9100
     * when none is given or it does not parse.
     */
    int port = 9100;
    /**
     * Layout text of the most recent printOrder call, including preview calls; reprint replays it.
     */
    String lastData = null;
    int lastCopy = -1;
    /**
     * Loaded lazily from external storage on the first non-enlarged print and then kept; after a
     * draw it holds the scaled copy.
     */
    Bitmap logo = null;
    String printerName = "";
    String printerDescription = "";
    boolean summarizedReceipt = false;
    public boolean hasCashDrawer = false;
    public int copies = 1;
    public int signatureCopies = 1;
    public int accountSignatureCopies = 1;
	/**
	 * Gray level cutoff for getImagePixels: a pixel whose weighted gray value is below it becomes
	 * a printed dot.
	 */
	public int threshold = 127;
	/**
	 * 0 means no limit; a positive value crops wider images in Print, sets the footer wrap width
	 * and is the width used to center barcodes.
	 */
	public int pageWidth = 0;
	public boolean debug = false;
	/**
	 * Serializes print jobs: Print threads and printEMVCardSlip poll it once a second, and
	 * printingComplete clears it.
	 */
	public boolean isPrinting = false;
	public boolean printLogo = true;
	public boolean receiptPrintPrompt = false;
	public boolean removeFoodService = false;
	public boolean removeCallNumber = false;
	public boolean removeOriginalPrice = false;
	public boolean printTare = false;
	public boolean printChoices = false;
	public boolean printVatTaxBlock = true;
    /**
     * Receipt bitmap from the last previewOnly call of printOrder, handed out by getReceiptBitmap.
     */
    Bitmap savedReceipt = null;
	/**
	 * USB device, its open connection and claimed printer interface; PortThread opens the
	 * connection and interface, and a finished USB Print closes the connection and clears the
	 * device and interface.
	 */
	UsbDevice usbPrinter = null;
	UsbDeviceConnection usbConnection = null;
	UsbInterface usbInterface = null;
    /**
     * Set true just before a PortThread starts; its USB branch clears it once endpoint lookup
     * ends, and callers busy-wait on it in 50 ms steps.
     */
    boolean isWaitingUsbPermission = false;

	/**
	 * The printer is usable only after initialize has filled the port and option fields from the
	 * settings table.
	 */
	public EscPosOrderPrinter(AccuPOSCore program) {
		this.program = program;
	}

	/**
	 * Reads the printer's settings table. Absent boolean options keep their field defaults,
	 * unparseable counts fall back to 1, and the threshold falls back to 127.
	 */
	@Override
	public void initialize(Hashtable settings) {
		// Port must be present. "USB:" (any case) selects USB; "X:host:6000" gives host and port
		// 6000; "X:host" gives host with 9100; a value without a colon is the host itself. A colon
		// form that splits into one part or more than three leaves portName unchanged.
		String port = (String)settings.get("Port");
		
		if (port.compareToIgnoreCase("USB:") == 0) {
			portName = "USB:";
		}
		else if (port.contains(":")) {
			String[] p = port.split(":");
			if (p.length == 3) {
				portName = p[1];
				try {
					// A non-numeric port such as "X:host:abc" falls back to 9100 instead of
					// failing.
					this.port = Integer.parseInt(p[2]);
				}
				catch(Exception e) {
					this.port = 9100;
				}
			}
			else if (p.length == 2) {
				portName = p[1];
				this.port = 9100;
			}
		}
		else {
			portName = port;
			this.port = 9100;
		}
		printerDescription = (String)settings.get("PrinterDescription");

		String cd = (String)settings.get("CashDrawer");
		String rc = (String)settings.get("ReceiptCopies");
		String sc = "1";
		String asc = "1";
		if (rc == null)
			rc = "1";
        
        // Missing copy counts are treated as "1" so the parse below succeeds.
        sc = (String)settings.get("SignatureCopies");
        if (sc == null)
        	sc = "1";
        
        asc = (String)settings.get("AccountSignatureCopies");
        if (asc == null)
        	asc = "1";
        
        String t = (String)settings.get("Threshold");
        if (t == null)
        	t = "127";
        
		String p = (String)settings.get("PageWidth");
		String s = (String)settings.get("ReceiptPrintPrompt");

		String d = (String)settings.get("Debug");
		// Boolean.parseBoolean yields true only for "true" in any case, so an absent Debug setting
		// means printing goes to the device.
		this.debug = Boolean.parseBoolean(d);
		
        String l = (String)settings.get("PrintLogo");
        // The non-empty guard keeps the field default when the setting is absent; this matters for
        // printLogo and printVatTaxBlock, which default to true.
        if (l != null && !l.isEmpty()) {
        	this.printLogo = Boolean.parseBoolean(l);
        }
        
        String rfs = (String)settings.get("RemoveFoodService");
        if (rfs != null && !rfs.isEmpty()) {
        	this.removeFoodService = Boolean.parseBoolean(rfs);
        }
        
        String rcn = (String)settings.get("RemoveCallNumber");
        if (rcn != null && !rcn.isEmpty()) {
        	this.removeCallNumber = Boolean.parseBoolean(rcn);
        }
        
        String rop = (String)settings.get("RemoveOriginalPrice");
        if (rop != null && !rop.isEmpty()) {
        	this.removeOriginalPrice = Boolean.parseBoolean(rop);
        }
        
        String pt = (String)settings.get("PrintTare");
        if (pt != null && !pt.isEmpty()) {
        	this.printTare = Boolean.parseBoolean(pt);
        }
        
        String pc = (String)settings.get("PrintChoices");
        if (pc != null && !pc.isEmpty()) {
        	this.printChoices = Boolean.parseBoolean(pc);
        }
        
        String pvtb = (String)settings.get("PrintVatTaxBlock");
        if (pvtb != null && !pvtb.isEmpty()) {
        	try {
        		this.printVatTaxBlock = Boolean.parseBoolean(pvtb);
        	}
        	catch(Exception e) {
        		this.printVatTaxBlock = true;
        	}
        }
        
        String strp = (String)settings.get("SummarizeReceiptText");
        if (strp != null && !strp.isEmpty()) {
        	try {
        		this.summarizedReceipt = Boolean.parseBoolean(strp);
        	}
        	catch(Exception e) {
        		this.summarizedReceipt = false;
        	}
        }
        
		// A missing or non-"true" CashDrawer value disables OpenCashDrawer entirely.
		this.hasCashDrawer = Boolean.parseBoolean(cd);
		
		try {
			// Values that do not parse become 1; zero or negative counts parse fine and make the
			// copy loops run no times.
			this.copies = Integer.parseInt(rc);
		}
		catch(Exception ce) {
			this.copies = 1;
		}
		
        try {
        	this.signatureCopies = Integer.parseInt(sc);
		}
		catch(Exception ce) {
			this.signatureCopies = 1;
		}
        
        try {
        	this.accountSignatureCopies = Integer.parseInt(asc);
        }
        catch(Exception ce) {
        	this.accountSignatureCopies = 1;
        }
        
        try {
        	this.threshold = Integer.parseInt(t);
        }
        catch(Exception ce) {
        	this.threshold = 127;
        }
        
        // Values outside 0..256 reset to 127. Since the gray value never exceeds 255, a threshold
        // of 256 makes every pixel black and 0 makes none black.
        if (this.threshold < 0 || this.threshold > 256)
        	this.threshold = 127;

		// An empty or absent PageWidth leaves 0, meaning no cropping and the default 570 pixel
		// width for wrapping and centering.
		if (p != null && !p.isEmpty()) {
			try {
				this.pageWidth = Integer.parseInt(p);
			}
			catch(Exception e) {
				this.pageWidth = 0;
			}
		}
		receiptPrintPrompt = Boolean.parseBoolean(s);
    }
	
    @Override
    public void setPrinterName(String name) {
		printerName = name;
	}

    @Override
    public String getPrinterName() {
		return printerName;
	}

	@Override
	public String getPrinterDescription() {
		return printerDescription;
	}
	
	@Override
	public boolean printSummarizedReceipt() {
		return summarizedReceipt;
	}
    
    /**
     * Shared handshake flag polled by OpenCashDrawer, printerStatus and the USB branch of Print.
     */
    public void setWaitingUsbPermission(boolean value) {
    	isWaitingUsbPermission = value;
    }
    
    @Override
    public void setUsbPrinter(UsbDevice usbDevice) {
    	usbPrinter = usbDevice;
    }
    
    /**
     * Releases the claimed interface and closes the connection; any exception, including one from
     * an unset connection, is swallowed.
     */
    @Override
    public void disconnectUsbPrinter() {
    	try {
    		usbConnection.releaseInterface(usbInterface);
    		usbConnection.close();
    	}
    	catch(Exception e) {}
    }
    
    /**
     * A substring test, so any port name containing "USB:" takes the USB path.
     */
    public boolean isUSB() {
    	return portName != null && portName.contains("USB:");
    }

	/**
	 * Sends the drawer pulse directly to the device on the caller's thread; does nothing unless a
	 * cash drawer is configured and debug is off.
	 */
	@Override
	public void OpenCashDrawer(int drawerNumber) {
        if (hasCashDrawer && !debug) {
                byte[] pulse = new byte[] {0x1b, 0x70, 0x30, 0x37, 0x79  }; // kick signal 
                UsbEndpoint usbInEndPoint = null;

                // For USB a device must already be known; PortThread then opens its connection and
                // printer interface before the pulse can be sent.
                if (isUSB()) {
                    if (usbPrinter == null)
                            return;
                    
                    // With no print job attached, PortThread only picks devices that already have
                    // permission and does not ask for it.
                    PortThread pt = new PortThread(null);
                    setWaitingUsbPermission(true);
                    pt.start();
                    // Blocks the caller until PortThread ends its USB lookup; every exit of that
                    // branch, including exceptions, clears the flag.
                    while(isWaitingUsbPermission) {
                    	wait(50);
                    }

                    if (usbPrinter == null || usbInterface == null)
                            return;
                    
                    int numEndpoints = usbInterface.getEndpointCount();
            		// Despite its name, usbInEndPoint ends up holding the last bulk OUT endpoint,
            		// which is where the pulse is written.
            		for (int ej = 0; ej < numEndpoints; ej++) {
            			UsbEndpoint endPoint = usbInterface.getEndpoint(ej);
            			if (endPoint.getType() == android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_BULK) {
            				usbConnection.claimInterface(usbInterface, true);
            				
            				if (endPoint.getDirection() == android.hardware.usb.UsbConstants.USB_DIR_OUT) {
            					usbInEndPoint = endPoint;
            				}
            			}
            		} 
            		
            		if (usbInEndPoint == null) {
            			return;
            		}
            		
                    // A timeout of 0 makes the transfer wait with no time limit.
                    usbConnection.bulkTransfer(usbInEndPoint, pulse, pulse.length, 0);
                } 
                else {
                    Socket socket = null;
                    // Retries while no socket has been opened: a failed connect leaves socket
                    // null, getOutputStream then throws, the outer catch swallows it and count
                    // drops. Success sets count to 0, so the decrement ends the loop at -1.
                    int count = 3;
                    while(socket == null && count > 0) {
                        try {
                            try {
                                socket = new Socket(portName, 9100);
                            }
                            catch(Exception e) {}

                            OutputStream oStream = socket.getOutputStream();
                            oStream.flush();
                            oStream.write(pulse);
                            
                            try {
                            	// Holds the connection open for three seconds after the pulse
                            	// before closing it.
                            	Thread.sleep(3000);
                            }
                            catch(InterruptedException e) {}

                            oStream.close();
                            socket.close();
                            count = 0;
                        }
                        catch(Exception e) {}
                        count--;
                    }
                }
        }
	}
    
    /**
     * A call such as wait(50) with an int argument binds to this private method rather than
     * Object.wait(long), so no monitor is needed; interruptions are ignored.
     */
    private void wait(int millis) {
    	try {
			Thread.sleep(millis);
		}
		catch(Exception e) {}
    }
	
	@Override
	public boolean receiptPrintPrompt() {
		return receiptPrintPrompt;
	}
    
	/**
	 * Replays the last layout through the full printOrder path, so the current copy counts and
	 * flags apply again; nothing happens before the first print.
	 */
	@Override
	public void reprint() {
		if (lastData != null)
			printOrder(lastData);
	}
	
	/**
	 * Card slips use the same layout format and rendering as receipts.
	 */
	public void printCardSlip(String slipData) {
		printOrder(slipData);
	}

	/**
	 * Renders the clock-in and clock-out blocks into one image and prints it. Both blocks use
	 * their own absolute Top and Left, so they are not stacked on each other.
	 */
	@Override
	public void printTimeSlip(String slipData) {
		
		// Font table keyed by the layout's font Id; the first Id seen becomes the fallback for
		// fields that name no font or an unknown one.
		Hashtable fonts = new Hashtable();
        Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", slipData));
		int fl = fontList.size();
		String firstFont = null;
		
		for(int fi = 0; fi < fl; fi++) {
			String fld = (String)fontList.get(fi);
			String name = Utility.getElement("Name", fld);
			String id = Utility.getElement("Id", fld);
			float size = (float)Utility.getDoubleElement("Size", fld);
			String style = Utility.getElement("Style", fld);
			
			Font font = new Font();
			font.size = size;
			// Style names are compared ignoring case; any other style, including an empty one,
			// stays NORMAL.
			int fStyle = Typeface.NORMAL;
			if (style.equalsIgnoreCase("Italic"))
				fStyle = Typeface.ITALIC;
			
			if (style.equalsIgnoreCase("Bold"))
				fStyle = Typeface.BOLD;
			
			if (style.equalsIgnoreCase("BoldItalic"))
				fStyle = Typeface.BOLD_ITALIC;
			
			font.typeface = Typeface.create(name, fStyle);
			fonts.put(id, font);
			
			if (firstFont == null)
				firstFont = id;
		}
		
		// Without fonts getFieldData has nothing to fall back on, so the error goes to the host
		// and nothing prints.
		if (firstFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
		}
		
		Hashtable attrs = new Hashtable();
		String heading = Utility.getElement("ClockInBlock", slipData, attrs);
		
		// Block offsets; a missing attribute yields 0 through getIntParameter.
		int top = getIntParameter("Top", attrs);
		int left = getIntParameter("Left", attrs);
		
		Vector fields = new Vector();
		// The attribute vector is filled alongside the element list, and the loop reads entry i as
		// the attribute table of field i.
		Vector fieldList = Utility.getElementList("Field", heading, fields);
		int fieldCount = fieldList.size();
		
		Vector fieldData = new Vector();
		int maxWidth = 0;
		int maxHeight = 0;
		for (int fldIdx = 0; fldIdx < fieldCount; fldIdx++) {
			String field = (String)fieldList.get(fldIdx);
			if (field == null || field.length() <= 0)
				continue;
			
			Hashtable fieldAttr = (Hashtable)fields.get(fldIdx);
			FieldData fd = getFieldData(field, fieldAttr, left, top, firstFont, fonts);
			if (maxWidth < fd.right)
				maxWidth = fd.right;
			
			if (maxHeight < fd.bottom)
				maxHeight = fd.bottom;
			
			fieldData.add(fd);
		}
		
		Hashtable attrs2 = new Hashtable();
		// The clock-out block is positioned from its own attributes, not below maxHeight, and its
		// fields share the same size tracking.
		heading = Utility.getElement("ClockOutBlock", slipData, attrs2);
		
		top = getIntParameter("Top", attrs2);
		left = getIntParameter("Left", attrs2);
		
		fields = new Vector();
		fieldList = Utility.getElementList("Field", heading, fields);
		fieldCount = fieldList.size();

		for (int fldIdx = 0; fldIdx < fieldCount; fldIdx++) {
			String field = (String)fieldList.get(fldIdx);
			if (field == null || field.length() <= 0)
				continue;
			
			Hashtable fieldAttr = (Hashtable)fields.get(fldIdx);
			FieldData fd = getFieldData(field, fieldAttr, left, top, firstFont, fonts);
			if (maxWidth < fd.right)
				maxWidth = fd.right;
			
			if (maxHeight < fd.bottom)
				maxHeight = fd.bottom;
			
			fieldData.add(fd);
		}

		Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        
        // Adds a 100 pixel white margin below the lowest field.
        maxHeight += 100;
		Bitmap bitmap = null;
		int len = fieldData.size();
		// With no fields, or a zero width, no bitmap is created.
		if (maxWidth > 0 && len > 0) {
			bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(255, 255, 255));
			Canvas canvas = new Canvas(bitmap);
			for (int fdi = 0; fdi < len; fdi++) {
				FieldData fd = (FieldData)fieldData.get(fdi);
				canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
			}
		}
		
		ArrayList images = new ArrayList();
		images.add(bitmap);
        // The time slip goes out as a single image with no copy count applied.
        new Print(images, 570, portName).start();			
	}
	
	/**
	 * Prints an EMV receipt of label/value rows signatureCopies times; a count of 0 suppresses it
	 * entirely.
	 */
	@Override
	public void printEMVCardSlip(String slipData) {
        if (signatureCopies == 0)
        	return;
		
		// Empty data posts message code 72 to the host's handler with a title and a text, instead
		// of printing a blank slip.
		if (slipData == null || slipData.length() == 0) {
            Vector params = new Vector();
            params.add(program.getLiteral("Error Printing"));
            params.add(program.getLiteral("Error Printing Card Slip - No Data Received"));
            Message message = program.getMessageHandler().obtainMessage(72, params);
            program.getMessageHandler().sendMessage(message);
			return;
		}

        // Waits on the caller's thread, one second at a time, until the current print job
        // finishes.
        while(isPrinting) {
			try {
				Thread.sleep(1000);
			}
			catch(InterruptedException e) {}
        }

        // Each ReceiptLine supplies one row: its ReceiptLabel and ReceiptField, kept at the same
        // index in the two vectors.
        Vector fields = Utility.getElementList("ReceiptLine", slipData);
        Vector values = new Vector();
        Vector labels = new Vector();
        int len = 0;
        if (fields != null && fields.size() > 0)
        	len = fields.size();
        for(int i = 0; i < len; i++) {
            String line = (String)fields.get(i);
            String label = Utility.getElement("ReceiptLabel", line);
            String value = Utility.getElement("ReceiptField", line);
            
            labels.add(label);
            values.add(value);
        }

        Bitmap bitmap = createCardSlip(labels, values);
		ArrayList images = new ArrayList();            		
		
		// The same bitmap is queued once per copy; a null bitmap queues nothing but a Print thread
		// is still started.
		if (bitmap != null) {
            for(int i = 0; i < signatureCopies; i++)
            	images.add(bitmap);
		}
        new Print(images, 570, portName).start();
    }
	
    /**
     * Draws one row per label/value pair on a 570 pixel wide white canvas, with the label flush
     * left and the value flush right. Returns null for empty or mismatched lists or a missing
     * font.
     */
    private Bitmap createCardSlip(Vector labels, Vector values) {
    	
        if (labels == null || values == null || labels.size() == 0 || values.size() == 0 || labels.size() != values.size())
        	return null;

        Bitmap signatureText = null;
        
        try {
	        // Font comes from the host, not from the slip data; without it no slip is drawn.
	        QuasaLix.Font font = program.getFont("NORMAL", "EMV_RECEIPT");
	        if (font == null)
		        return null;
	        
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            
            int labelsLength = labels.size();

            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);
            // Measures the height of one line of sample text; every row then uses this height, so
            // rows are evenly spaced.
            StaticLayout textStaticLayout = new StaticLayout("AaBbCcDdEe", textPaint, 570, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            int textHeight = textStaticLayout.getHeight();

            // Canvas height is rows times line height, e.g. 12 rows of 30 pixels gives 570 by 360.
            signatureText = Bitmap.createBitmap(570, textHeight * labelsLength, Bitmap.Config.ARGB_8888);
            signatureText.eraseColor(Color.rgb(255, 255, 255));
            Canvas canvas = new Canvas(signatureText);
            
            int top = 0;
            for (int i = 0; i < labelsLength; i++) {
                String name = (String) labels.get(i);
                String value = (String) values.get(i);
                
                name = name.trim();
                value = value.trim();
                
                int height = textHeight;
                int width = Math.round(StaticLayout.getDesiredWidth(name, textPaint));
                textStaticLayout = new StaticLayout(name, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // Bitmap.createBitmap rejects a zero width, so an empty label or value after
                // trimming is skipped.
                if(width > 0)
                {
                    Bitmap nameImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas nameCanvas = new Canvas(nameImage);
                    nameCanvas.drawColor(0);
                    nameCanvas.translate(0.0F, 0.0F);
                    textStaticLayout.draw(nameCanvas);
                    canvas.drawBitmap(nameImage, 0.0F, top, paint);
                }
                
                width = Math.round(StaticLayout.getDesiredWidth(value, textPaint));
                textStaticLayout = new StaticLayout(value, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                if(width > 0)
                {
                    Bitmap valueImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas valueCanvas = new Canvas(valueImage);
                    valueCanvas.drawColor(0);
                    valueCanvas.translate(0.0F, 0.0F);
                    textStaticLayout.draw(valueCanvas);
                    // Right-aligns the value: one measuring 120 pixels starts at x = 570 - 120 =
                    // 450.
                    canvas.drawBitmap(valueImage, Math.round(570 - width), top, paint);
                }
                
                top += textHeight;
            }

        }
        catch(Exception ex) {
        	// On failure the host is told and the partly drawn bitmap, or null if creation had not
        	// happened yet, is returned.
        	program.raiseException(ex);
        }

        return signatureText;
    }
    
    /**
     * Appends the array elements to the list in order.
     */
    public static void AddRange(ArrayList<Byte> list, Byte[] array)
    {
    	list.addAll(Arrays.asList(array));
    }
    
    /**
     * Reads an integer attribute; a missing or non-numeric value such as "12px" gives 0.
     */
    public int getIntParameter(String key, Hashtable attrs) {
    	String val = (String)attrs.get(key);
    	int retValue = 0;
    	if (val != null) {
    		try {
    			retValue = Integer.parseInt(val);
    		}
    		catch(Exception e) {}
    	}
    	
    	return retValue;
    }

    /**
     * One rendered field: its text bitmap and its box on the page. Callers use right and bottom to
     * grow the page size, and the draw loops place the bitmap at left and top.
     */
    class FieldData {
        Bitmap bitmap = null;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        String text = "";
        Alignment align = Alignment.Left;
    }
    
    /**
     * Renders one field's text and places it. The box starts at the field's Left and Top plus the
     * block offset, then shifts by alignment. Example: Left 300 and Right alignment for text
     * measuring 80 pixels, padded to 90, gives left 210 and right 300.
     */
    FieldData getFieldData(String field, Hashtable attrs, int offsetX, int offsetY, String firstFont, Hashtable fonts) {
    	FieldData retValue = null;
    	String t = field;
    	
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        
        String t2 = (String)attrs.get("Font");
        if (t2 == null || t2.length() == 0)
        	t2 = firstFont;
        
        // An unknown font Id falls back to the first font; callers stop before this point when no
        // fonts exist.
        Font font = (Font)fonts.get(t2);
        if (font == null)
        	font = (Font)fonts.get(firstFont);
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);
        
        // Alignment is read as a string here; values other than Center, Right and Decimal behave
        // as Left.
        String align = (String)attrs.get("Align");
        if (align == null || align.length() == 0)
        	align = "Left";
        
        int top = getIntParameter("Top", attrs);
        int left = getIntParameter("Left", attrs);
        int maxWidth = getIntParameter("Width", attrs);

        left += offsetX;
        top += offsetY;
        
        Rect tbBounds = new Rect();
        // Pads the measured width by 10 pixels so the layout below keeps the text on one line;
        // embedded line breaks still add lines and height.
        int width = Math.round(StaticLayout.getDesiredWidth(field, textPaint)) + 10;
        int height = 0;
        // When a positive Width is exceeded the text is shortened, but the layout keeps the padded
        // full width and the bitmap is cropped afterwards.
        if (maxWidth > 0 && width > maxWidth)
        	t2 = trimTextToWidth(field, maxWidth, paint, font);
        else
        	t2 = field;
        
        StaticLayout textStaticLayout = new StaticLayout(t2, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        height = textStaticLayout.getHeight();
        
    	retValue = new FieldData();
        Bitmap nameImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas nameCanvas = new Canvas(nameImage);
        // Clears to transparent so only the glyphs cover the white page when composited.
        nameCanvas.drawColor(0);
        nameCanvas.translate(0.0F, 0.0F);
        textStaticLayout.draw(nameCanvas);
        // Cropping keeps maxWidth pixels; when nothing is cropped, maxWidth becomes the padded
        // width so the box matches the bitmap.
        if (maxWidth > 0 && width > maxWidth) {
        	// right-to-left text keeps its right end when clipped
        	if (isRtl(t2))
        		nameImage = Bitmap.createBitmap(nameImage, nameImage.getWidth() - maxWidth, 0, maxWidth, height);
        	else
        		nameImage = Bitmap.createBitmap(nameImage, 0, 0, maxWidth, height);
        }
        else
        	maxWidth = width;
        
        retValue.bitmap = nameImage;
        retValue.left = left;
        
        // Decimal alignment puts the first "." at Left: for "12.50" where "12" measures 20 pixels,
        // Left 300 gives left 280. Without a dot it behaves like Right.
        if (align.equalsIgnoreCase("Decimal")) {
    		int decPos = t2.indexOf(".");
    		if (decPos < 0)
    			retValue.left = left - maxWidth;
    		else {
	    		String lefts = t2.substring(0, decPos);
	    		int pos = Math.round(StaticLayout.getDesiredWidth(lefts, textPaint));
	    		retValue.left = left - pos;
    		}
        }
        
        if (align.equalsIgnoreCase("Center"))
            retValue.left = left - (maxWidth / 2);

        if (align.equalsIgnoreCase("Right"))
            retValue.left = left - maxWidth;
        
        retValue.top = top;
        // right and bottom describe the placed bitmap and are what callers compare against the
        // page extents.
        retValue.right = retValue.left + maxWidth;
        retValue.bottom = retValue.top + height;
        
    	return retValue;
    }
    
    /**
     * Drops characters from the end of the trimmed text until it measures no wider than width or
     * one character remains. At least one character is always removed, e.g. "ABCDEFG" fitting four
     * characters becomes "ABCD" after three steps.
     */
    private String trimTextToWidth(String text, int width, Paint paint, Font font) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);
    	
        String adjusted = text.trim();
        String value = adjusted;
    	boolean done = false;
    	
    	while (!done && adjusted.length() > 1) {
    		// Each step re-cuts the original trimmed text one character shorter than the previous
    		// attempt.
    		adjusted = value.substring(0, adjusted.length() - 1);
    		
    		int leftWidth = (int) StaticLayout.getDesiredWidth(adjusted, textPaint);
    		if (leftWidth <= width)
    			done = true;
    	}
    	
    	return adjusted;
    }
    
    /**
     * Treats text as right-to-left only when its first non-space character is in the Unicode
     * Hebrew block; null or empty input is false.
     */
    public boolean isRtl(String practice) {
    	if (practice == null || practice.isEmpty())
    		return false;

    	String t = practice.trim();
    	t = t.substring(0, 1);
    	// Compiled on every call; matches() requires the single character to be in the block.
    	final Pattern HEBREW = Pattern.compile("\\p{InHebrew}", Pattern.UNICODE_CASE);
        boolean retValue = HEBREW.matcher(t).matches();
        return retValue;
    }
    
    /**
     * Parsed font entry; size is the text size given to the paint and is scaled by 1.25 for
     * enlarged receipts.
     */
    class Font {
        public Typeface typeface = null;
        public float size = 10;
    }
    
    /**
     * Only FieldData uses this enum, as its default; getFieldData reads alignment from the Align
     * string.
     */
    public enum Alignment {
        Left,
        Center,
        Right
    }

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

    /**
     * Returns the bitmap saved by the last preview call, or null if none has been made.
     */
    @Override
    public Bitmap getReceiptBitmap() {
        return savedReceipt;
    }
    
	/**
	 * Prints normally: not a preview and not enlarged.
	 */
	@Override
	public void printOrder(String printData) {
		printOrder(printData, false);
	}

	@Override
	public void printOrder(String printData, boolean previewOnly) {
		printOrder(printData, previewOnly, false);
	}

	/**
	 * Lays out a full receipt. Each block starts at its own Top plus maxY, the lowest edge so far,
	 * so Top acts as a gap below what is already placed. The page is then composited, signature
	 * slip images are built per copy, and everything is printed, shown in a debug dialog, or saved
	 * as a preview.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void printOrder(String printData, boolean previewOnly, boolean enlarged) {
		// Empty data is reported to the host; nothing prints and lastData stays as it was.
		if (printData == null || printData.length() == 0) {
            program.raiseException(new RuntimeException("No printer format returned from server"));
            return;
		}
		
		// The logo is loaded at most once per printer and never for enlarged output; if the file
		// is absent each later call checks again.
		if (logo == null && printLogo && !enlarged) {
			String path = Environment.getExternalStorageDirectory().toString();
			File logoFile = new File(path, "/AccuPOS/logo.png");
			if (logoFile.exists()) {
				try {
					FileInputStream inStream = new FileInputStream(logoFile);
					logo = BitmapFactory.decodeStream(inStream);
					inStream.close();
					inStream = null;
				}
				catch(Exception ee) {
					program.raiseException(ee);
				}
			}
		}
		
		// Same font parsing as the time slip, except that enlarged mode scales each size by 1.25,
		// e.g. 20 becomes 25.
		Hashtable fonts = new Hashtable();
        Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", printData));
		int fl = fontList.size();
		String firstFont = null;
		
		for(int fi = 0; fi < fl; fi++) {
			String fld = (String)fontList.get(fi);
			String name = Utility.getElement("Name", fld);
			String id = Utility.getElement("Id", fld);
			float size = (float)Utility.getDoubleElement("Size", fld);
			String style = Utility.getElement("Style", fld);
			
			Font font = new Font();
			font.size = size;
			if (enlarged)
				font.size *= 1.25F;
			int fStyle = Typeface.NORMAL;
			if (style.equalsIgnoreCase("Italic"))
				fStyle = Typeface.ITALIC;
			
			if (style.equalsIgnoreCase("Bold"))
				fStyle = Typeface.BOLD;
			
			if (style.equalsIgnoreCase("BoldItalic"))
				fStyle = Typeface.BOLD_ITALIC;
			
			font.typeface = Typeface.create(name, fStyle);
			fonts.put(id, font);
			
			if (firstFont == null)
				firstFont = id;
		}
		
		if (firstFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
		}
		
		// maxX and maxY are the page's right and bottom edges; every placed field may raise them,
		// and maxY doubles as the vertical cursor for later blocks.
		int logoTop = 0;
		int logoLeft = 0;
		int logoWidth = 0;
		int logoHeight = 0;
		int maxX = 0;
		int maxY = 0;
		
		Vector fieldData = new Vector();
		
		// Enlarged output leaves out the heading, logo, footer and barcode and keeps line items
		// and totals.
		if (!enlarged) {
			Hashtable headerAttrs = new Hashtable();
			String header = Utility.getElement("Heading", printData, headerAttrs);
			// Optional header blocks are removed or filled before the fields are read.
			if (removeFoodService)
				header = Utility.replaceXmlBlock(header, "FoodServiceHeaderBlock", "");
			
			// The server label becomes "Server" in food service, "Sales Rep" when sales reps are
			// used, and otherwise the whole server block is removed.
			if (program.isFoodService())
				header = Utility.replaceDataTag(header, "ServerLabel",  program.getLiteral("Server"));
			else if (program.hasSalesReps())
				header = Utility.replaceDataTag(header, "ServerLabel",  program.getLiteral("Sales Rep"));
			else
				header = Utility.replaceXmlBlock(header, "ServerBlock",  "");
				
			
			int top = getIntParameter("Top", headerAttrs);
			int left = getIntParameter("Left", headerAttrs);
			
			Hashtable logoAttrs = new Hashtable();
			Utility.getElement("Logo", printData, logoAttrs);
			logoTop = getIntParameter("Top", logoAttrs);
			logoLeft = getIntParameter("Left", logoAttrs);
			logoWidth = getIntParameter("Width", logoAttrs);
			logoHeight = getIntParameter("Height", logoAttrs);
			
			// The logo reserves space only when it loaded and has a positive Height; with Top 10
			// and Height 120 the header fields start 130 pixels lower.
			if (logo != null && logoHeight > 0) {
				maxX = logoLeft + logoWidth;
				if (maxX <= 0)
					maxX = 0;
				maxY = logoTop + logoHeight;
				if (maxY <= 0)
					maxY = 0;
				top += maxY;
			}
			
			Vector fields = new Vector();
			Vector fieldList = Utility.getElementList("Field", header, fields);
			int fieldCount = fieldList.size();
			
			fieldData = new Vector();
			Vector rtlData = new Vector();
			for (int fldIdx = 0; fldIdx < fieldCount; fldIdx++) {
				String field = (String)fieldList.get(fldIdx);
				if (field == null || field.length() <= 0)
					continue;
				
				Hashtable fieldAttr = (Hashtable)fields.get(fldIdx);
				FieldData fd = getFieldData(field, fieldAttr, left, top, firstFont, fonts);
				if (maxX < fd.right)
					maxX = fd.right;
				
				if (maxY < fd.bottom)
					maxY = fd.bottom;
				
				fieldData.add(fd);
				rtlData.add(fd);
			}
		}
		
		Vector fields = new Vector();
		Vector fieldList = Utility.getElementList("LineItemBlock", printData, fields);
		int fieldCount = fieldList.size();
		// Only the first item block's Top, Left and Height are read; each item then moves the
		// cursor by that Height plus whatever its sub-blocks add.
		if (fieldCount > 0) {
			Hashtable fieldAttr = (Hashtable)fields.get(0);
			int top = getIntParameter("Top", fieldAttr);
			top += maxY;
			int left = getIntParameter("Left", fieldAttr);
			int height = getIntParameter("Height", fieldAttr);
			
			for (int fldIdx = 0; fldIdx < fieldCount; fldIdx++) {
				Hashtable attrs = (Hashtable)fields.get(fldIdx);
				String itemBlock = (String)fieldList.get(fldIdx);
				Vector itemFields = new Vector();
				Vector fieldList2 = Utility.getElementList("Field", itemBlock, itemFields);
				int fieldCount2 = fieldList2.size();
				for (int fldIdx2 = 0; fldIdx2 < fieldCount2; fldIdx2++) {
					String field = (String)fieldList2.get(fldIdx2);
					if (field == null || field.length() <= 0)
						continue;
					
					Hashtable fieldAttr2 = (Hashtable)itemFields.get(fldIdx2);
					FieldData fd = getFieldData(field, fieldAttr2, left, top, firstFont, fonts);
					if (maxX < fd.right)
						maxX = fd.right;
					
					if (maxY < fd.bottom)
						maxY = fd.bottom;
					
					fieldData.add(fd);
				}
				
				// itemTop marks the line just below the item row, where the quantity and
				// original-price lines begin.
				top += height;
				int itemTop = top;
				Hashtable qtyAttrs = new Hashtable();
				String qtyBlock = Utility.getElement("LineItemQuantityBlock", itemBlock, qtyAttrs);
				// The weight unit comes from the host's scale setting, not from the layout.
				String wt = program.getScaleWeightType();
				qtyBlock = Utility.replaceDataTag(qtyBlock, "WeightType", wt);
				
				int qtyHeight = getIntParameter("Height", qtyAttrs);
				int qtyLeft = getIntParameter("Left", qtyAttrs);
				int qtyTop = getIntParameter("Top", qtyAttrs);
			
				Vector qtyFields = new Vector();
				fieldList2 = Utility.getElementList("QuantityField", qtyBlock, qtyFields);
				fieldCount2 = fieldList2.size();
				for (int fldIdx2 = 0; fldIdx2 < fieldCount2; fldIdx2++) {
					String field = (String)fieldList2.get(fldIdx2);
					if (field == null || field.length() <= 0)
						continue;
					
					Hashtable fieldAttr2 = (Hashtable)qtyFields.get(fldIdx2);
					// Each quantity field is offset by the quantity block's Left and Top and moves
					// the cursor down by the block's Height.
					FieldData fd = getFieldData(field, fieldAttr2, left + qtyLeft, top + qtyTop, firstFont, fonts);
					if (maxX < fd.right)
						maxX = fd.right;
					
					if (maxY < fd.bottom)
						maxY = fd.bottom;
					
					fieldData.add(fd);
					top += qtyHeight;
				}
				
				// When origHeight is 0, the original-price fields restart at itemTop and the
				// cursor ends one qtyHeight below itemTop. With item Height 30 and two quantity
				// lines of 20, the cursor goes from T+30 to T+70, then back to T+30, and ends at
				// T+50.
				if (!removeOriginalPrice) {
					Hashtable attrs2 = new Hashtable();
					String origBlock = Utility.getElement("LineItemOriginalBlock", itemBlock, attrs2);
					int origHeight = getIntParameter("Height", attrs2);
					int origTop = getIntParameter("Top", attrs2);
					int origLeft = getIntParameter("Left", attrs2);
					
					// without a height of its own the original price starts back at the item line
					if (origHeight == 0)
						top = itemTop;
				
					Vector origFields = new Vector();
					fieldList2 = Utility.getElementList("OriginalField", origBlock, origFields);
					fieldCount2 = fieldList2.size();
					for (int fldIdx2 = 0; fldIdx2 < fieldCount2; fldIdx2++) {
						String field = (String)fieldList2.get(fldIdx2);
						if (field == null || field.length() <= 0)
							continue;
						
						Hashtable fieldAttr2 = (Hashtable)origFields.get(fldIdx2);
						FieldData fd = getFieldData(field, fieldAttr2, left + origLeft, top + origTop, firstFont, fonts);
						if (maxX < fd.right)
							maxX = fd.right;
						
						if (maxY < fd.bottom)
							maxY = fd.bottom;
						
						fieldData.add(fd);
						// With a positive Height each original-price line moves the cursor down on
						// its own.
						if (origHeight > 0)
							top += origHeight;
					}
					
					if (origHeight == 0)
						top += qtyHeight;
				}
				
				
				// Tare lines use the quantity block's horizontal offset and their own Top and
				// Height.
				if (printTare) {
					Hashtable attrs2 = new Hashtable();
					String tbData = Utility.getElement("LineItemTareBlock", itemBlock, attrs2);
					tbData = Utility.replaceDataTag(tbData, "WeightType", program.getScaleWeightType());
					
					int tareHeight = getIntParameter("Height", attrs2);
					getIntParameter("Left", attrs2);
					int tareTop = getIntParameter("Top", attrs2);
				
					Vector tareFields = new Vector();
					fieldList2 = Utility.getElementList("TareField", tbData, tareFields);
					fieldCount2 = fieldList2.size();
					for (int fldIdx2 = 0; fldIdx2 < fieldCount2; fldIdx2++) {
						String field = (String)fieldList2.get(fldIdx2);
						if (field == null || field.length() <= 0)
							continue;
						
						Hashtable fieldAttr2 = (Hashtable)tareFields.get(fldIdx2);
						FieldData fd = getFieldData(field, fieldAttr2, left + qtyLeft, top + tareTop, firstFont, fonts);
						if (maxX < fd.right)
							maxX = fd.right;
						
						if (maxY < fd.bottom)
							maxY = fd.bottom;
						
						fieldData.add(fd);
						top += tareHeight;
					}
					
				}
				
				// Choices always appear on enlarged output and otherwise only when PrintChoices is
				// set; the first choice block's Height, Top and Left apply to all of them.
				if (enlarged || printChoices) {
					Vector fields2 = new Vector();
					Vector fieldList3 = Utility.getElementList("LineItemChoiceBlock", itemBlock, fields2);
					int fieldCount4 = fieldList3.size();
					if (fieldCount4 > 0) {
						Hashtable fieldAttr3 = (Hashtable)fields2.get(0);
						qtyHeight = getIntParameter("Height", fieldAttr3);
						qtyTop = getIntParameter("Top", fieldAttr3);
						qtyLeft = getIntParameter("Left", fieldAttr3);
						
						for (int fldIdx3 = 0; fldIdx3 < fieldCount4; fldIdx3++) {
							String choiceData = (String)fieldList3.get(fldIdx3);
							Hashtable ctAttrs = (Hashtable)fields2.get(fldIdx3);
							Vector fields3 = new Vector();
							Vector fieldList4 = Utility.getElementList("ChoiceField", choiceData, fields3);
							int fieldCount5 = fieldList4.size();
							for (int fldIdx4 = 0; fldIdx4 < fieldCount5; fldIdx4++) {
								String field = (String)fieldList4.get(fldIdx4);
								if (field == null || field.length() <= 0)
									continue;

								Hashtable fieldAttr4 = (Hashtable)fields3.get(fldIdx4);
								FieldData fd = getFieldData(field, fieldAttr4, qtyLeft + left, top + qtyTop, firstFont, fonts);
								if (maxX < fd.right)
									maxX = fd.right;
								
								if (maxY < fd.bottom)
									maxY = fd.bottom;
								
								fieldData.add(fd);
								top += qtyHeight;
							}
						}
						
					}
					
				}
				
				// Serial numbers are always printed, spaced by the first serial block's Height.
				Vector fields3 = new Vector();
				Vector fieldList4 = Utility.getElementList("LineItemSerialNumberBlock", itemBlock, fields3);
				int fieldCount6 = fieldList4.size();
				if (fieldCount6 > 0) {
					Hashtable fieldAttr3 = (Hashtable)fields3.get(0);
					qtyHeight = getIntParameter("Height", fieldAttr3);
					qtyTop = getIntParameter("Top", fieldAttr3);
					qtyLeft = getIntParameter("Left", fieldAttr3);
					
					for (int fldIdx3 = 0; fldIdx3 < fieldCount6; fldIdx3++) {
						String choiceData = (String)fieldList4.get(fldIdx3);
						Vector fields4 = new Vector();
						Vector fieldList5 = Utility.getElementList("SerialNumberField", choiceData, fields4);
						int fieldCount7 = fieldList5.size();
						for (int fldIdx4 = 0; fldIdx4 < fieldCount7; fldIdx4++) {
							String field = (String)fieldList5.get(fldIdx4);
							if (field == null || field.length() <= 0)
								continue;

							Hashtable fieldAttr4 = (Hashtable)fields4.get(fldIdx4);
							FieldData fd = getFieldData(field, fieldAttr4, qtyLeft + left, top + qtyTop, firstFont, fonts);
							if (maxX < fd.right)
								maxX = fd.right;
							
							if (maxY < fd.bottom)
								maxY = fd.bottom;
							
							fieldData.add(fd);
							top += qtyHeight;
						}
					}
					
				}
			}
				
		}
		
		//discount, subtotal and grand total values
		Hashtable attrs = new Hashtable();
		// Each summary block below is placed at its Top plus the current maxY and then raises maxY
		// with its own fields.
		String discountBlock = Utility.getElement("DiscountBlock", printData, attrs);
		int blockTop = getIntParameter("Top", attrs);
		int blockLeft = getIntParameter("Left", attrs);
		
		int top = blockTop + maxY;
		int left = blockLeft;
		Vector fields4 = new Vector();
		Vector fieldList5 = Utility.getElementList("Field", discountBlock, fields4);
		int fc = fieldList5.size();
		for (int fi = 0; fi < fc; fi++) {
			String blockField = (String)fieldList5.get(fi);
			if (blockField != null && blockField.length() > 0) {
				Hashtable attrs2 = (Hashtable)fields4.get(fi);
				FieldData fd = getFieldData(blockField, attrs2, left, top, firstFont, fonts);
				if (maxX < fd.right)
					maxX = fd.right;
				
				if (maxY < fd.bottom)
					maxY = fd.bottom;
				
				fieldData.add(fd);
			}
		}

		// The subtotal block and the tax blocks are left out when PrintVatTaxBlock is false.
		if (printVatTaxBlock) {
			Hashtable attrs1 = new Hashtable();
			String subtotalBlock = Utility.getElement("SubtotalBlock", printData, attrs1);
			blockTop = getIntParameter("Top", attrs1);
			blockLeft = getIntParameter("Left", attrs1);
			
			top = blockTop + maxY;
			left = blockLeft;
			fields4 = new Vector();
			fieldList5 = Utility.getElementList("Field", subtotalBlock, fields4);
			fc = fieldList5.size();
			for (int fi = 0; fi < fc; fi++) {
				String blockField = (String)fieldList5.get(fi);
				if (blockField != null && blockField.length() > 0) {
					Hashtable attrs2 = (Hashtable)fields4.get(fi);
					FieldData fd = getFieldData(blockField, attrs2, left, top, firstFont, fonts);
					if (maxX < fd.right)
						maxX = fd.right;
					
					if (maxY < fd.bottom)
						maxY = fd.bottom;
					
					fieldData.add(fd);
				}
			}
		}
		
		Hashtable attrs2 = new Hashtable();
		String gratuityBlock = Utility.getElement("AutoGratuityBlock", printData, attrs2);
		blockTop = getIntParameter("Top", attrs2);
		blockLeft = getIntParameter("Left", attrs2);
		
		top = blockTop + maxY;
		left = blockLeft;
		fields4 = new Vector();
		fieldList5 = Utility.getElementList("Field", gratuityBlock, fields4);
		fc = fieldList5.size();
		for (int ci = 0; ci < fc; ci++) {
			String blockField = (String)fieldList5.get(ci);
			if (blockField != null && blockField.length() > 0) {
				Hashtable attrs3 = (Hashtable)fields4.get(ci);
				FieldData fd = getFieldData(blockField, attrs3, left, top, firstFont, fonts);
				if (maxX < fd.right)
					maxX = fd.right;
				
				if (maxY < fd.bottom)
					maxY = fd.bottom;
				
				fieldData.add(fd);
			}
		}
		
		// All gratuity blocks use the first block's Top and Left and the cursor does not move
		// between them, so they are separated only by their fields' own Top values.
		Vector attrs4 = new Vector();
		Vector gratuityBlocks = Utility.getElementList("GratuityBlock", printData, attrs4);
		int gbc = gratuityBlocks.size();
		if (gbc > 0) {
			Hashtable gatt = (Hashtable)attrs4.get(0);
			blockTop = getIntParameter("Top", gatt);
			getIntParameter("Height", gatt);
			blockLeft = getIntParameter("Left", gatt);
			
			top = blockTop + maxY;
			for (int gi = 0; gi < gbc; gi++) {
				gatt = (Hashtable)attrs4.get(gi);
				String block = (String)gratuityBlocks.get(gi);
				fields4 = new Vector();
				fieldList5 = Utility.getElementList("Field", block, fields4);
				fc = fieldList5.size();
				for (int gfi = 0; gfi < fc; gfi++) {
					String vatField = (String)fieldList5.get(gfi);
					if (vatField != null && vatField.length() > 0) {
						Hashtable attrs3 = (Hashtable)fields4.get(gfi);
						FieldData fd = getFieldData(vatField, attrs3, blockLeft, top, firstFont, fonts);
						if (maxX < fd.right)
							maxX = fd.right;
						
						if (maxY < fd.bottom)
							maxY = fd.bottom;
						
						fieldData.add(fd);
					}
				}
				
			}
		}

		// Tax blocks are spaced by the first block's Height: with Height 25, three blocks start at
		// T, T+25 and T+50.
		if (printVatTaxBlock) {			
			Vector attrs5 = new Vector();
			Vector vatBlocks = Utility.getElementList("TaxBlock", printData, attrs5);
			int vbc = vatBlocks.size();
			if (vbc > 0) {
				Hashtable vatt = (Hashtable)attrs5.get(0);
				blockTop = getIntParameter("Top", vatt);
				int vHeight = getIntParameter("Height", vatt);
				blockLeft = getIntParameter("Left", vatt);
				
				top = blockTop + maxY;
				for (int vi = 0; vi < vbc; vi++) {
					vatt = (Hashtable)attrs5.get(vi);
					String block = (String)vatBlocks.get(vi);
					fields4 = new Vector();
					fieldList5 = Utility.getElementList("Field", block, fields4);
					fc = fieldList5.size();
					for (int vfi = 0; vfi < fc; vfi++) {
						String vatField = (String)fieldList5.get(vfi);
						if (vatField != null && vatField.length() > 0) {
							Hashtable attrs3 = (Hashtable)fields4.get(vfi);
							FieldData fd = getFieldData(vatField, attrs3, blockLeft, top, firstFont, fonts);
							if (maxX < fd.right)
								maxX = fd.right;
							
							if (maxY < fd.bottom)
								maxY = fd.bottom;
							
							fieldData.add(fd);
						}
					}
					
					top += vHeight;
				}
			}
		}
		
		Hashtable attrs6 = new Hashtable();
		String totalBlock = Utility.getElement("TotalBlock", printData, attrs6);
		blockTop = getIntParameter("Top", attrs6);
		blockLeft = getIntParameter("Left", attrs6);
		
		top = blockTop + maxY;
		left = blockLeft;
		fields4 = new Vector();
		fieldList5 = Utility.getElementList("Field", totalBlock, fields4);
		fc = fieldList5.size();
		for (int fi = 0; fi < fc; fi++) {
			String blockField = (String)fieldList5.get(fi);
			if (blockField != null && blockField.length() > 0) {
				Hashtable attrs4a = (Hashtable)fields4.get(fi);
				FieldData fd = getFieldData(blockField, attrs4a, left, top, firstFont, fonts);
				if (maxX < fd.right)
					maxX = fd.right;
				
				if (maxY < fd.bottom)
					maxY = fd.bottom;
				
				fieldData.add(fd);
			}
		}
		
		Hashtable attrs7 = new Hashtable();
		String receiptNumberBlock = Utility.getElement("ReceiptNumberBlock", printData, attrs7);
		blockTop = getIntParameter("Top", attrs7);
		blockLeft = getIntParameter("Left", attrs7);
		
		top = blockTop + maxY;
		left = blockLeft;
		fields4 = new Vector();
		fieldList5 = Utility.getElementList("Field", receiptNumberBlock, fields4);
		fc = fieldList5.size();
		for (int fi = 0; fi < fc; fi++) {
			String blockField = (String)fieldList5.get(fi);
			if (blockField != null && blockField.length() > 0) {
				Hashtable attrs5a = (Hashtable)fields4.get(fi);
				FieldData fd = getFieldData(blockField, attrs5a, left, top, firstFont, fonts);
				if (maxX < fd.right)
					maxX = fd.right;
				
				if (maxY < fd.bottom)
					maxY = fd.bottom;
				
				fieldData.add(fd);
			}
		}
		
		//payments
		Vector tenderFields = new Vector();
		// Tender and payment-total blocks follow the same pattern: the first block's Top, Left and
		// Height apply, and each block moves the cursor by that Height.
		Vector paymentBlocks = Utility.getElementList("TenderBlock", printData, tenderFields);
		int paymentBlockCount = paymentBlocks.size();
		int tenderBlockY = 0;
		int tenderBlockHeight = 0;
		int tenderBlockX = 0;
		if (paymentBlockCount > 0) {
			Hashtable tenderAttrs = (Hashtable)tenderFields.get(0);
			String convertTop = (String)tenderAttrs.get("Top");
			String convertLeft = (String)tenderAttrs.get("Left");
	        String convertHeight = (String)tenderAttrs.get("Height");
	        tenderBlockY = getIntParameter("Top", tenderAttrs);
	        tenderBlockHeight = getIntParameter("Height", tenderAttrs);
	        tenderBlockX = getIntParameter("Left", tenderAttrs);
        
			top = tenderBlockY + maxY;
			for (int tbi = 0; tbi < paymentBlockCount; tbi++) {
				tenderAttrs = (Hashtable)tenderFields.get(tbi);
				String block = (String)paymentBlocks.get(tbi);
				fields4 = new Vector();
				fieldList5 = Utility.getElementList("Field", block, fields4);
				fc = fieldList5.size();
				for (int fi = 0; fi < fc; fi++) {
					String blockField = (String)fieldList5.get(fi);
					if (blockField != null && blockField.length() > 0) {
						Hashtable attrs4a = (Hashtable)fields4.get(fi);
						FieldData fd = getFieldData(blockField, attrs4a, tenderBlockX, top, firstFont, fonts);
						if (maxX < fd.right)
							maxX = fd.right;
						
						if (maxY < fd.bottom)
							maxY = fd.bottom;
						
						fieldData.add(fd);
					}
				}
				
				top += tenderBlockHeight;
			}
		}
		
		//payment tenders
		Vector paymentFields = new Vector();
		paymentBlocks = Utility.getElementList("PaymentReceiptTotalBlock", printData, paymentFields);
		paymentBlockCount = paymentBlocks.size();
		if (paymentBlockCount > 0) {
			Hashtable tenderAttrs = (Hashtable)paymentFields.get(0);
			String convertTop = (String)tenderAttrs.get("Top");
			String convertLeft = (String)tenderAttrs.get("Left");
	        String convertHeight = (String)tenderAttrs.get("Height");
	        tenderBlockY = getIntParameter("Top", tenderAttrs);
	        tenderBlockHeight = getIntParameter("Height", tenderAttrs);
	        tenderBlockX = getIntParameter("Left", tenderAttrs);
        
			top = tenderBlockY + maxY;
			for (int tbi = 0; tbi < paymentBlockCount; tbi++) {
				tenderAttrs = (Hashtable)paymentFields.get(tbi);
				String block = (String)paymentBlocks.get(tbi);
				fields4 = new Vector();
				fieldList5 = Utility.getElementList("Field", block, fields4);
				fc = fieldList5.size();
				for (int fi = 0; fi < fc; fi++) {
					String blockField = (String)fieldList5.get(fi);
					if (blockField != null && blockField.length() > 0) {
						Hashtable attrs4a = (Hashtable)fields4.get(fi);
						FieldData fd = getFieldData(blockField, attrs4a, tenderBlockX, top, firstFont, fonts);
						if (maxX < fd.right)
							maxX = fd.right;
						
						if (maxY < fd.bottom)
							maxY = fd.bottom;
						
						fieldData.add(fd);
					}
				}
				
				top += tenderBlockHeight;
			}
		}
		
		Hashtable attrs8 = new Hashtable();
		String loyaltyBlock = Utility.getElement("LoyaltyBlock", printData, attrs8);
		blockTop = getIntParameter("Top", attrs8);
		blockLeft = getIntParameter("Left", attrs8);
		
		top = blockTop + maxY;
		left = blockLeft;
		fields4 = new Vector();
		fieldList5 = Utility.getElementList("Field", loyaltyBlock, fields4);
		fc = fieldList5.size();
		for (int fi = 0; fi < fc; fi++) {
			String blockField = (String)fieldList5.get(fi);
			if (blockField != null && blockField.length() > 0) {
				Hashtable attrs8a = (Hashtable)fields4.get(fi);
				FieldData fd = getFieldData(blockField, attrs8a, left, top, firstFont, fonts);
				if (maxX < fd.right)
					maxX = fd.right;
				
				if (maxY < fd.bottom)
					maxY = fd.bottom;
				
				fieldData.add(fd);
			}
		}
		
		Hashtable attrs9 = new Hashtable();
		String customerBlock = Utility.getElement("CustomerBlock", printData, attrs9);
		blockTop = getIntParameter("Top", attrs9);
		blockLeft = getIntParameter("Left", attrs9);
		
		top = blockTop + maxY;
		left = blockLeft;
		fields4 = new Vector();
		fieldList5 = Utility.getElementList("Field", customerBlock, fields4);
		fc = fieldList5.size();
		// blanks holds the previous field's top, starting at 0, and decides whether a field adds
		// height.
		int blanks = 0;
		for (int fi = 0; fi < fc; fi++) {
			String blockField = (String)fieldList5.get(fi);
			if (blockField != null && blockField.length() > 0) {
				Hashtable attrs9a = (Hashtable)fields4.get(fi);
				FieldData fd = getFieldData(blockField, attrs9a, left, top, firstFont, fonts);
				
				// With a non-negative block Top every field's top is forced to the block row, and
				// the field's own Top is discarded; a negative Top instead moves a field to maxY
				// unless it matches the previous top.
				if (top < maxY) {
					if (fd.top != blanks)
						fd.top = maxY;
				}
				else
					fd.top = top;
				
				// A field at a new top extends the page by its bitmap height measured from maxY;
				// one sharing the previous top adds nothing. With maxY 400 and Top 10, a first
				// field 30 high gets top 410 and bottom 430; a second field also gets top 410 and
				// bottom 430.
				if (fd.top != blanks)
					fd.bottom = maxY + fd.bitmap.getHeight();
				else
					fd.bottom = maxY;
				
				blanks = fd.top;
				
				if (maxX < fd.right)
					maxX = fd.right;
				
				if (maxY < fd.bottom)
					maxY = fd.bottom;
				
				fieldData.add(fd);
			}
		}
		
		// Footer fields are placed at the footer's Top plus maxY; lines of dashes or underscores
		// are placed as they are, and other lines are wrapped when wider than the page.
		if (!enlarged) {
			Hashtable footerAttrs = new Hashtable();
			String footer = Utility.getElement("Footer", printData, footerAttrs);
			if (removeCallNumber)
				footer = Utility.replaceXmlBlock(footer, "CallNumberBlock", "");
			
			top = getIntParameter("Top", footerAttrs);
			left = getIntParameter("Left", footerAttrs);
	
			fields4 = new Vector();
			fieldList5 = Utility.getElementList("Field", footer, fields4);
			fc = fieldList5.size();
			top += maxY;
			left = getIntParameter("Left", footerAttrs);
			for (int fi = 0; fi < fc; fi++) {
				String blockField = (String)fieldList5.get(fi);
				if (blockField == null || blockField.length() <= 0)
					continue;
				
				// Rule lines skip the wrapping below.
				if (blockField.contains("-----") || blockField.contains("_____")) {
					Hashtable headingAttrs = (Hashtable)fields4.get(fi);
					FieldData fd = getFieldData(blockField, headingAttrs, left, top, firstFont, fonts);
					if (maxX < fd.right)
						maxX = fd.right;
					
					if (maxY < fd.bottom)
						maxY = fd.bottom;
					
					fieldData.add(fd);
				}
				else {
					Hashtable headingAttrs = (Hashtable)fields4.get(fi);
		
	                Paint paint = new Paint();
	                paint.setStyle(Paint.Style.FILL);
	                paint.setColor(Color.BLACK);
	                paint.setAntiAlias(true);
	                
	                TextPaint textPaint = new TextPaint(paint);
	                textPaint.setTextAlign(Paint.Align.LEFT);
	                
	                String t2 = (String)headingAttrs.get("Font");
	                if (t2 == null || t2.length() == 0)
	                	t2 = firstFont;
	                
	                Font font = (Font)fonts.get(t2);
	                textPaint.setTypeface(font.typeface);
	                textPaint.setTextSize(font.size);
	                
	                int leftWidth = Math.round(StaticLayout.getDesiredWidth(blockField, textPaint));
	                // The sample text gives the height of one line, used as the minimum step
	                // between wrapped chunks.
	                StaticLayout text1StaticLayout = new StaticLayout("AbcdefGHiJ", textPaint, leftWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	                StaticLayout text2StaticLayout = new StaticLayout(blockField, textPaint, leftWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	                leftWidth = Math.round(text2StaticLayout.getWidth());
	                int textHeight = text1StaticLayout.getHeight();
	                
	                // Lines wrap when wider than the page width (570 by default) minus a 20 pixel
	                // margin.
	                int trimWidth = 570;
	                if (pageWidth > 0)
	                	trimWidth = pageWidth;
	
	                trimWidth -= 20;
	                if (leftWidth > trimWidth) {
	                    // wrap the line in chunks sized to the page width
	                    int nloc = 0;
	                    float startPos = 0.0F;
	                    float padding = 0.6F;
	                    float fieldLength = (float) blockField.length();

	                  // Estimates characters per chunk from the width ratio with a 0.6 margin: a
	                  // 200 character line measuring 1100 pixels on a 550 pixel width gives 550 /
	                  // 1100 × 200 × 0.6 = 60 characters.
	                  float sstep = ((float)trimWidth / (float)leftWidth * fieldLength) * padding;
	                  float endPos = sstep;
	                  boolean fieldProcessing = true;
	                  while (fieldProcessing) {
	                      // Positions are floats truncated to int for substring, so fractional
	                      // steps round down.
	                      String sect = blockField.substring((int) startPos, (int) endPos);
	                      // A line break inside the chunk ends the chunk there; CR and LF are
	                      // removed and the next chunk starts just after the break.
	                      if ((nloc = sect.indexOf("\n")) > -1) {
	                          nloc++;
	                          endPos = startPos + (float) nloc;
	                          sect = sect.substring(0, nloc);
	                          sect = sect.replace("\r", "");
	                          sect = sect.replace("\n", "");
	                          FieldData fd = getFieldData(sect, headingAttrs, left, top, firstFont, fonts);
	
	          	              // The cursor advances by the chunk's bitmap height or one line
	          	              // height, whichever is larger.
	          	              if (fd.bitmap.getHeight() > textHeight) 
	          	            	  top += fd.bitmap.getHeight();
	          	              else 
	          	            	  top += textHeight;

	        	              startPos = endPos;
	                          endPos = startPos + sstep;
	                    	  if (endPos >= fieldLength)
	                    		  endPos = fieldLength;
	                    	  if (startPos >= fieldLength)
	                    		  fieldProcessing = false;
	                    	  
	          				  if (maxX < fd.right)
	          					  maxX = fd.right;
	          			      
	          				  if (maxY < fd.bottom)
	          					  maxY = fd.bottom;
	          			      
	          				  fieldData.add(fd);
	                      } else {
	                    	  // Continuation chunks are forced to left alignment at Left 25; this
	                    	  // writes into the field's attribute table, so later chunks of the
	                    	  // same field keep it.
	                    	  if (startPos > 0) {
	                    		  headingAttrs.put("Align", "Left");
	                    		  headingAttrs.put("Left", "25");
	                    	  }
	                          FieldData fd = getFieldData(sect, headingAttrs, left, top, firstFont, fonts);
	        	              if (fd.bitmap.getHeight() > textHeight) 
	        	            	  top += fd.bitmap.getHeight();
	        	              else 
	        	            	  top += textHeight;
	
	        	              // Moves the window forward by one step, clamps its end to the text
	        	              // length, and stops once the start passes the end.
	        	              startPos += sstep;
	                          endPos += sstep;
	                    	  if (endPos >= fieldLength)
	                    		  endPos = fieldLength;
	                    	  if (startPos >= fieldLength)
	                    		  fieldProcessing = false;
	                    	  
	          				  if (maxX < fd.right)
	          					  maxX = fd.right;
	          			      
	          				  if (maxY < fd.bottom)
	          					  maxY = fd.bottom;
	          			      
	          				  fieldData.add(fd);
	                      }
	                  } 
	              } else {
	            	  // Lines that fit use their own Top and do not move the cursor.
	            	  FieldData fd = getFieldData(blockField, headingAttrs, left, top, firstFont, fonts);
					if (maxX < fd.right)
						maxX = fd.right;
					
					if (maxY < fd.bottom)
						maxY = fd.bottom;
					
					fieldData.add(fd);
	              }
				}
			}
	
			// Each barcode field is replaced by an image from the host, centered on the page and
			// kept below everything placed before it.
			Hashtable barcodeAttrs = new Hashtable();
			String barcodeBlock = Utility.getElement("BarcodeBlock", printData, barcodeAttrs);
			blockTop = getIntParameter("Top", barcodeAttrs);
			blockLeft = getIntParameter("Left", barcodeAttrs);
			int blockHeight = getIntParameter("Height", barcodeAttrs);
			
			top = blockTop + maxY;
			left = blockLeft;
			fields4 = new Vector();
			fieldList5 = Utility.getElementList("Field", barcodeBlock, fields4);
			fc = fieldList5.size();
			for (int fi = 0; fi < fc; fi++) {
				String blockField = (String)fieldList5.get(fi);
				if (blockField != null && blockField.length() > 0) {
					// A field starting with "O" ends the whole barcode loop when order number
					// scanning is off, so later barcode fields are skipped as well.
					if (blockField.startsWith("O")) {
						if (!program.enableOrderNumberScan())
							break;
					}
					
					Bitmap imageBlock = program.createBitmapWithBarcode(blockField);
					Hashtable attrs4a = (Hashtable)fields4.get(fi);
					FieldData fd = getFieldData(blockField, attrs4a, blockLeft, top, firstFont, fonts);
					fd.bitmap = imageBlock;
					int width = pageWidth != 0 ? pageWidth : 570;
					// Centered on the page: a 400 pixel barcode on the default 570 pixel width
					// starts at x = 85.
					fd.left = (width - imageBlock.getWidth()) / 2;
					
					// The row height is the block's Height or the barcode's own height, whichever
					// is larger.
					if (blockHeight > imageBlock.getHeight())
						fd.bottom = maxY + blockHeight;
					else
						fd.bottom = maxY + imageBlock.getHeight();
					
					if (maxX < fd.right)
						maxX = fd.right;
					
					if (maxY < fd.bottom)
						maxY = fd.bottom;
					
					fieldData.add(fd);
				}
			}
		}

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        
        // 100 pixels of white margin below the lowest field.
        maxY += 100;
		Bitmap bitmap = null;
		int len = fieldData.size();
		// With no placed fields or zero width no receipt bitmap is made and no receipt copies are
		// queued.
		if (maxX > 0 && len > 0) {
			bitmap = Bitmap.createBitmap(maxX, maxY, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(255, 255, 255));
			Canvas canvas = new Canvas(bitmap);
			// Logo destination box from the layout attributes; after scaling it shrinks to the
			// scaled size so the logo is drawn at 1:1.
			Rect d = new Rect();
			d.left = logoLeft;
			d.top = logoTop;
			d.right = logoLeft + logoWidth;
			d.bottom = logoTop + logoHeight;
			if (logo != null) {
				// The scaled copy replaces the stored logo, so the next receipt scales from this
				// copy; if scaling fails the original is stretched into the attribute box.
				Bitmap newLogo = getScaledImage(logoWidth, logoHeight, logo, true);
				if (newLogo != null) {
					logo = newLogo;
					d.right = logoLeft + newLogo.getWidth();
					d.bottom = logoTop + newLogo.getHeight();
				}
				
	        	canvas.drawBitmap(logo, null, d, paint);
			}
			
			// Fields are drawn in the order they were placed, so later fields cover earlier ones
			// where they overlap.
			for (int i = 0; i < len; i++) {
				FieldData fd = (FieldData)fieldData.get(i);
				canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
			}
		}
		
		ArrayList images = new ArrayList();
		// All five slip lists share slipAttrs, and only its first entry supplies the slip Top and
		// Left.
		Vector slipAttrs = new Vector();
		Vector cardSlips = Utility.getElementList("CardSlipTotalBlock", printData, slipAttrs);
		Vector cardSlips2 = Utility.getElementList("CustomerAccountSlipTotalBlock", printData, slipAttrs);
		Vector econduitSlips = Utility.getElementList("EConduitCardSlipTotalBlock", printData, slipAttrs);
		Vector triPOSSlips = Utility.getElementList("TriPOSCardSlipTotalBlock", printData, slipAttrs);
		Vector storeCreditSlips = Utility.getElementList("StoreCreditSlipTotalBlock", printData, slipAttrs);
		
		// When a customer-account slip is present, the account copy count replaces the card copy
		// count for this job.
		int signatureCopies = this.signatureCopies;
		if (cardSlips2 != null && cardSlips2.size() > 0)
			signatureCopies = this.accountSignatureCopies;
		
		int sigMaxX = 0;
		// One pass per signature copy; every slip in a pass becomes its own image with the
		// CardSlipHeading fields drawn on it.
		for (int sc = 0; sc < signatureCopies; sc++) {
			Vector signatureData = new Vector();
			Hashtable signatureAttrs = new Hashtable();
			String cardSlipHeading = Utility.getElement("CardSlipHeading", printData, signatureAttrs);
	        top = getIntParameter("Top", signatureAttrs);
	        left = getIntParameter("Left", signatureAttrs);
	
			Vector cardSigFields = new Vector();
			Vector cardFieldList = Utility.getElementList("Field", cardSlipHeading, cardSigFields);
			int cardFieldCount = cardFieldList.size();
			// sigMaxY starts again for each copy, while sigMaxX keeps growing across all copies
			// and slips and sets every slip image's width.
			int sigMaxY = 0;
			for (int fldIdx = 0; fldIdx < cardFieldCount; fldIdx++) {
				String field = (String)cardFieldList.get(fldIdx);
				if (field == null || field.length() <= 0)
					continue;
				
				Hashtable fieldAttr = (Hashtable)cardSigFields.get(fldIdx);
				FieldData fd = getFieldData(field, fieldAttr, left, top, firstFont, fonts);
				if (sigMaxX < fd.right)
					sigMaxX = fd.right;
				
				if (sigMaxY < fd.bottom)
					sigMaxY = fd.bottom;
				
				signatureData.add(fd);
			}
			
			Vector allSlips = new Vector();
			allSlips.addAll(cardSlips);
			allSlips.addAll(cardSlips2);
			allSlips.addAll(econduitSlips);
			allSlips.addAll(triPOSSlips);
			allSlips.addAll(storeCreditSlips);
			
			int slipCount = allSlips.size();
			if (slipCount > 0) {
				Hashtable cattrs = (Hashtable)slipAttrs.get(0);
		        blockTop = getIntParameter("Top", cattrs);
		        getIntParameter("Height", cattrs);
		        blockLeft = getIntParameter("Left", cattrs);
		        
				// Slip fields are placed from the slip Top alone, not below the receipt, because
				// each slip is a separate image.
				top = blockTop;
				for (int csi = 0; csi < slipCount; csi++) {
					Vector slipData = new Vector();

					String block = (String)allSlips.get(csi);
					fields4 = new Vector();
					fieldList5 = Utility.getElementList("Field", block, fields4);
					fc = fieldList5.size();
					for (int fi = 0; fi < fc; fi++) {
						String blockField = (String)fieldList5.get(fi);
						if (blockField != null && blockField.length() > 0) {
							// Only a field that is exactly the copy-type tag is rewritten: the
							// first copy reads MERCHANT COPY and later ones CUSTOMER COPY.
							if (blockField.compareToIgnoreCase("<SlipCopyType>") == 0) {
								if (sc == 0)
									blockField = blockField.replace("<SlipCopyType>", "MERCHANT COPY");
								else
									blockField = blockField.replace("<SlipCopyType>", "CUSTOMER COPY");
							}
							
							Hashtable attrs4a = (Hashtable)fields4.get(fi);
							FieldData fd = getFieldData(blockField, attrs4a, blockLeft, top, firstFont, fonts);
							if (sigMaxX < fd.right)
								sigMaxX = fd.right;
							
							if (sigMaxY < fd.bottom)
								sigMaxY = fd.bottom;
							
							slipData.add(fd);
						}
					}
					
					// Adds a 100 pixel bottom margin to the slip image.
					sigMaxY += 100;
					Bitmap signatureImage = Bitmap.createBitmap(sigMaxX, sigMaxY, Bitmap.Config.ARGB_8888);
					signatureImage.eraseColor(Color.rgb(255, 255, 255));
					Canvas canvas = new Canvas(signatureImage);
					
					len = slipData.size();
					for (int i = 0; i < len; i++) {
						FieldData fd = (FieldData)slipData.get(i);
						canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
					}
					
					len = signatureData.size();
					for (int i = 0; i < len; i++) {
						FieldData fd = (FieldData)signatureData.get(i);
						canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
					}
					
					// Slip images are queued before the receipt copies, so the slips print first.
					images.add(signatureImage);
				}
				
			}
		}
		
		// The job width is the wider of the receipt and slip extents.
		int printWidth = sigMaxX > maxX ? sigMaxX : maxX;
		
		// The same receipt bitmap is queued once per receipt copy.
		if (bitmap != null) {
			for(int i = 0; i < copies; i++)
				images.add(bitmap);
	    }

        // Debug mode shows only the receipt bitmap in a scrolling dialog and sends nothing to the
        // printer; pressing OK reports success to the host.
        if(debug && !previewOnly) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(program.getContext());
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			totalParams.setMargins(0, 0, 0, 0);
			totalParams.gravity = Gravity.CENTER;

			ImageView imageView = new ImageView(program.getContext());
			ScrollView scrollPane = new ScrollView(program.getContext());
			imageView.setLayoutParams(totalParams);
			imageView.setAdjustViewBounds(true);
			scrollPane.addView(imageView,totalParams);
			scrollPane.setHorizontalScrollBarEnabled(false);
			scrollPane.setVerticalScrollBarEnabled(false);

			imageView.setImageBitmap(bitmap);
			
			dialog.setView(scrollPane);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					dialogInterface.dismiss();
					printingComplete(true);
				}
			});
			
			AlertDialog alert = dialog.create();
			alert.show();
			
        }
		else if (!previewOnly)
			new Print(images, printWidth, portName).start();
		else
			savedReceipt = bitmap;
		
		// Saved in every mode, including preview and debug, so reprint replays this layout.
		lastData = printData;
	}
	
    /**
     * Scales the logo to width by height. With aspectRatio it fits inside the box while keeping
     * its proportions, e.g. 600×300 into 300×300 becomes 300×150; otherwise it stretches to fill
     * the box exactly. Any failure returns null.
     */
    private Bitmap getScaledImage(int width, int height, Bitmap imageSource, boolean aspectRatio) {
        Bitmap retValue = null;
        
        try {
            float scaleX = (float) width / (float) imageSource.getWidth();
            float scaleY = (float) height / (float) imageSource.getHeight();
            Matrix matrix = new Matrix();
            
           if (aspectRatio) {
                RectF src = new RectF(0, 0, imageSource.getWidth(), imageSource.getHeight());
                RectF dst = new RectF(0, 0, width, height);
                matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                retValue = Bitmap.createBitmap(imageSource, 0, 0, imageSource.getWidth(), imageSource.getHeight(), matrix, true);
           }
           else {
                // The stretch path draws through a scaling matrix onto a bitmap of exactly the
                // requested size, with bitmap filtering on.
                retValue = Bitmap.createBitmap(width, height, imageSource.getConfig());
                matrix.setScale(scaleX, scaleY, 0, 0);
                Canvas canvas = new Canvas(retValue);
                canvas.setMatrix(matrix);
    			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    			paint.setAntiAlias(true);
    			paint.setDither(true);
    			paint.setFilterBitmap(true);
                canvas.drawBitmap(imageSource, 0, 0, paint);
           }
        }
        catch(Exception ex) {
        }

        return retValue;
    }
    
	/**
	 * Queries the four ESC/POS real-time status bytes (DLE EOT 1 to 4) and maps their bits to a
	 * message. A clear bit 8 in the first reply means "OK"; otherwise the other three replies pick
	 * unrecoverable error, paper empty or cover open, with "Printer Offline" as the default.
	 */
	@Override
	public String printerStatus() {
	    String retValue = "OK";
	    byte[] statusA = new byte[]{0x10, 0x04, 0x01};
	    byte[] statusB = new byte[]{0x10, 0x04, 0x02};
	    byte[] statusC = new byte[]{0x10, 0x04, 0x03};
	    byte[] statusD = new byte[]{0x10, 0x04, 0x04};

	    byte[] statusAResponse = new byte[1];
	    byte[] statusBResponse = new byte[1];
	    byte[] statusCResponse = new byte[1];
	    byte[] statusDResponse = new byte[1];

	    // Debug mode never touches the device.
	    if(debug) {
	        return "OK";
	    }

	    // Ten seconds for both the TCP connect and each read.
	    int timeout = 10000;
	    
	    // USB status needs the same interface lookup as printing; with no device known the status
	    // is reported as "OK".
	    if (isUSB()) {
            if (usbPrinter == null)
                    return "OK";
            
            PortThread pt = new PortThread(null);
            setWaitingUsbPermission(true);
            pt.start();
            while(isWaitingUsbPermission) {
            	wait(50);
            }

            if (usbPrinter == null || usbInterface == null)
                    return program.getLiteral("Printer Not Connected");
            
            UsbEndpoint usbInEndPoint = null;
            UsbEndpoint usbOutEndPoint = null;

            int numEndpoints = usbInterface.getEndpointCount();
    		for (int ej = 0; ej < numEndpoints; ej++) {
    			UsbEndpoint endPoint = usbInterface.getEndpoint(ej);
    			if (endPoint.getType() == android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_BULK) {
    				usbConnection.claimInterface(usbInterface, true);
    				
    				if (endPoint.getDirection() == android.hardware.usb.UsbConstants.USB_DIR_IN) {
    					usbInEndPoint = endPoint;
    				}
    				else if (endPoint.getDirection() == android.hardware.usb.UsbConstants.USB_DIR_OUT) {
    					usbOutEndPoint = endPoint;
    				}
    			}
    		} 
    		
    		// Status needs both a bulk IN and a bulk OUT endpoint; without them it is reported as
    		// "OK".
    		if (usbInEndPoint == null || usbOutEndPoint == null) {
    			return "OK";
    		}
    		
    		// Each request is followed by a one-byte reply read, with 50 ms pauses between steps.
    		usbConnection.bulkTransfer(usbOutEndPoint, statusA, statusA.length, 0);
    		wait(50);
    		usbConnection.bulkTransfer(usbInEndPoint, statusAResponse, 1, 0);
    		wait(50);
    		
    		if ((statusAResponse[0] & 8) == 0)
    			return "OK";
    		else {
        		usbConnection.bulkTransfer(usbOutEndPoint, statusB, statusB.length, 0);
        		wait(50);
        		usbConnection.bulkTransfer(usbInEndPoint, statusBResponse, 1, 0);
        		wait(50);
        		usbConnection.bulkTransfer(usbOutEndPoint, statusC, statusC.length, 0);
        		wait(50);
        		usbConnection.bulkTransfer(usbInEndPoint, statusCResponse, 1, 0);
        		wait(50);
        		usbConnection.bulkTransfer(usbOutEndPoint, statusD, statusD.length, 0);
        		wait(50);
        		usbConnection.bulkTransfer(usbInEndPoint, statusDResponse, 1, 0);
    		}
	    }
	    else {
		    Socket socket = null;
		    OutputStream oStream = null;
		    InputStream iStream = null;
		    int count = 3;
		    while(socket == null && count > 0) {
		        try {
		            boolean connected;
		            try {
		            	// The socket object is created before connecting, so the loop ends after
		            	// this pass whether or not the connection succeeds.
		            	socket = new Socket();
		            	socket.setSoTimeout(timeout);
		            	socket.connect(new InetSocketAddress(portName, 9100), timeout);
		            	connected = true;
		            } 
		            catch(Exception e) { 
		            	// A failed connect leaves the reply byte at 0, so the check below returns
		            	// "Printer Offline" at once.
		            	retValue = program.getLiteral("Printer Offline");
		            	connected = false;
		            }
		            
		            if (socket != null && connected) {
			            oStream = socket.getOutputStream();
			            oStream.flush();
			            oStream.write(statusA);
			            
			            iStream = socket.getInputStream();
			            iStream.read(statusAResponse);
			            wait(100);
		            }
		            
		            // Later requests are sent only when the first reply sets bit 8.
		            if ((statusAResponse[0] & 8) == 0)
		    			return retValue;
		
		            oStream.flush();
		            oStream.write(statusB);
		            iStream.read(statusBResponse);
		            wait(100);
		            
		            oStream.flush();
		            oStream.write(statusC);
		            iStream.read(statusCResponse);
		            wait(100);
			
		            oStream.flush();
		            oStream.write(statusD);
		            iStream.read(statusDResponse);
		        }
		        catch(Exception e) {
		        	Log.wtf("Error", e.toString());
		        }
		        finally {
		        	// Closes whatever was opened; exceptions from streams that were never opened
		        	// are swallowed.
		        	try {
		        		oStream.close();
		        		iStream.close();
		        		socket.close();
		        	}
		        	catch(Exception e) {}
		        }
		        count--;
		    }
	    }
	    
	    // Replies that were never read stay 0 and add no error bits.
	    byte statusA2 = statusAResponse[0];
	    byte statusB2 = statusBResponse[0];
	    byte statusC2 = statusCResponse[0];
	    byte statusD2 = statusDResponse[0];

	    boolean offline = (statusA2 & 8) > 0;
	    if (offline)
	        retValue = program.getLiteral("Printer Offline");

	    // While offline the checks run in priority order: status 3 bit 32, then status 4 bits 32
	    // or 64, then status 2 bit 4.
	    if (offline) {
	        if((statusC2 & 32) > 0)
	            retValue = program.getLiteral("Unrecoverable Error");
	        else if ((statusD2 & 96) > 0)
	            retValue = program.getLiteral("Paper Empty");
	        else if((statusB2 & 4) > 0)
	            retValue = program.getLiteral("Cover Open");
	    } 
	    else if((statusC2 & 8) > 0)
	        retValue = program.getLiteral("Cutter Error");

	    return retValue;
	}
	
	/**
	 * Clears isPrinting so the next waiting job can start, then tells the host the result.
	 */
	public void printingComplete(boolean success) {
		isPrinting = false;
		program.printingComplete(success);
	}
	
    /**
     * Prints one bitmap through the normal job thread.
     */
    public void printImageTest(Bitmap bitmap) {
		ArrayList images = new ArrayList();
		images.add(bitmap);
        new Print(images, 80, portName).start();
    }

	@Override
	public void continueOrderPrint(int code) {
	}
	
	/**
	 * Printing is done from this device, not by a remote service.
	 */
	@Override
	public boolean isLocal() {
		return true;
	}
	
	/**
	 * Opens the connection for one job. For a network port it connects a socket and hands it to
	 * the attached Print. For USB it picks a device, waits out the host's permission request,
	 * opens the first printer-class interface that has a bulk OUT endpoint, stores the connection
	 * in the outer fields and clears isWaitingUsbPermission.
	 */
	class PortThread extends Thread {

		Socket socket = null;
		Print printThread;

		public PortThread(Print printThread) {
			this.printThread = printThread;
		}

		@Override
		public void run() {
			if (!isUSB())
			{				
				try {
	    			// A failed connect hands a null socket to Print, which then gives up.
	    			socket = new Socket(portName, port);
				}
		    	catch(Exception e) {}
		    	
				printThread.setSocket(socket);
			}
			else {
		        try {
	                    UsbManager usbManager = (UsbManager) program.getContext().getSystemService(Context.USB_SERVICE);
	                    HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
	                    program.log("ESCPOSOrderPrinter - USB Devices: " + devices.toString());
	                    Iterator<UsbDevice> deviceIterator = devices.values().iterator();
	                    // Iteration stops as soon as the host starts waiting for a permission
	                    // answer; among devices that already have permission, the last one seen is
	                    // passed to the host.
	                    while (deviceIterator.hasNext() && !program.isWaitingUsbPermission()){
	                            UsbDevice device = deviceIterator.next();
	                            if (device != null) {
		                            boolean usbPermit = usbManager.hasPermission(device);
		                            // Without a print job (status or drawer checks) an unpermitted
		                            // device clears the host's printer instead of prompting for
		                            // permission.
		                            if (!usbPermit && printThread == null) {
		                            	program.log("ESCPOSOrderPrinter - Setting USB Device null");
		                            	program.setUsbPrinter(null);
		                            }
		                            else if (!usbPermit && printThread != null) {
		                            	program.log("ESCPOSOrderPrinter - Requesting USB Permission for Device " + device.toString());
		                            	program.requestUsbPrinterPermission(device);
		                            }
		                            else {
		                            	program.log("ESCPOSOrderPrinter - Setting USB Device " + device.toString());
		                            	program.setUsbPrinter(device);
		                            }
	                            }
	                    }
	                    
	                    // Waits for the host to finish its permission request before reading the
	                    // chosen device.
	                    while(program.isWaitingUsbPermission()) {
	                    	try {
	                    		Thread.sleep(50);
	                    	}
	                    	catch(Exception e) {}
	                    }
	                    
	                	// Reads the outer field, which is set through setUsbPrinter rather than by
	                	// this thread.
	                	UsbDevice usbPrinter = EscPosOrderPrinter.this.usbPrinter;
	                	if (usbPrinter == null) {
	                		if (printThread != null)
	                			printThread.setUsbEndpoint(null);
	                		setWaitingUsbPermission(false);
	                	}
	                	else {
		                	int interfaceCount = usbPrinter.getInterfaceCount();
		                	boolean printerFound = false;
		                	for (int intrCnt = 0; intrCnt < interfaceCount; intrCnt++) {
		                		UsbInterface intrFace = usbPrinter.getInterface(intrCnt);
		                		// Only interfaces of the USB printer class are considered.
		                		if (intrFace.getInterfaceClass() == android.hardware.usb.UsbConstants.USB_CLASS_PRINTER) {
				    				int numEndpoints = intrFace.getEndpointCount();
				    				for (int ej = 0; ej < numEndpoints; ej++) {
				    					UsbEndpoint endPoint = intrFace.getEndpoint(ej);
				    					if (endPoint.getType() == android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_BULK && endPoint.getDirection() == android.hardware.usb.UsbConstants.USB_DIR_OUT) {
				    		                // The device is opened and the interface claimed only
				    		                // once a bulk OUT endpoint is found, and the endpoint
				    		                // loop stops at the first match.
				    		                usbConnection = usbManager.openDevice(usbPrinter);
				    		                usbInterface = intrFace;
				    		        		usbConnection.claimInterface(usbInterface, true);
				    						if (printThread != null)
				    							printThread.setUsbEndpoint(endPoint);
				    						setWaitingUsbPermission(false);
				    						printerFound = true;
				    					}
				    					
				    					if (printerFound)
				    						break;
				    				}
				    			}
		                	}
		                	
		                	// Clearing the endpoint and the flag lets the waiting Print or caller
		                	// go on and see that no printer was found.
		                	if (!printerFound) {
		            			program.log("ESCPOSOrderPrinter - No USB Printer Found");
		            			if (printThread != null)
		            				printThread.setUsbEndpoint(null);
		                		setWaitingUsbPermission(false);
		            		}
	                	}
		        }
		    	catch(Exception e) {
		    		program.log("ESCPOSOrderPrinter - Exception in PortThread " + Utility.getExceptionText(e));
        			if (printThread != null)
        				printThread.setUsbEndpoint(null);
            		setWaitingUsbPermission(false);
		    	}
			}
		}
	}
	
	/**
	 * One print job: waits for the previous job, opens the port through PortThread, then sends
	 * every queued image as ESC/POS bit-image bands, each followed by a feed and cut.
	 */
	class Print extends Thread {

		/**
		 * Image currently being sent; it may be a cropped copy of the queued bitmap.
		 */
		Bitmap source = null;
		String settings = "";
		Socket socket = null;
		OutputStream oStream = null;
		UsbEndpoint usbOutStream = null;
		ArrayList images = null;
		int maxWidth = 80;
		String portName = "";
		byte[] printDataOut = null;

		public Print(ArrayList images, int maxWidth, String portName) {
			this.images = images;
			this.maxWidth = maxWidth;
			this.portName = portName;
		}

		/**
		 * Called from PortThread's network branch; run polls this field for the socket.
		 */
		public void setSocket(Socket socket) {
			this.socket = socket;
		}

		/**
		 * Set from PortThread's USB branch; null when no printer endpoint was found.
		 */
		public void setUsbEndpoint(UsbEndpoint endPoint) {
			usbOutStream = endPoint;
		}
		
		/**
		 * Concatenates a command prefix and its arguments, e.g. ESC * plus 33, nL, nH is five
		 * bytes. For width 570, nL = 570 & 0xff = 58 and nH = 2, since 2 × 256 + 58 = 570.
		 */
		private byte[] buildPOSCommand(byte[] command, byte... theBytes) {
			byte[] byteBuffer = new byte[command.length + theBytes.length];
			System.arraycopy(command, 0, byteBuffer, 0, command.length);
			System.arraycopy(theBytes, 0, byteBuffer, command.length, theBytes.length);
			return byteBuffer;
		}
		
		/**
		 * Returns the byte count from bulkTransfer, or -1 when the transfer throws.
		 */
		private int sendUsbPrintData(byte[] data) {
			int retValue = -1;
			
            try {
                // A timeout of 0 makes the transfer wait with no time limit.
                retValue = usbConnection.bulkTransfer(usbOutStream, data, data.length, 0);
            }
            catch(Exception e) {}
            return retValue;
		}
		
		/**
		 * Returns one bit per pixel in row-major order, index y × width + x, set when the pixel
		 * should print as a dot.
		 */
		private BitSet getImagePixels(Bitmap image) {
			int pixelCount = image.getWidth() * image.getHeight();
			BitSet theBits = new BitSet(pixelCount);
			int pi = 0;
			for (int i = 0; i < image.getHeight(); i++) {
				for (int j = 0; j < image.getWidth(); j++) {
	                int pixel = image.getPixel(j, i);
	                // Alpha is ignored, so only the color channels decide the dot.
	                int red = (pixel & 0x00FF0000) >> 16;
	                int green = (pixel & 0x0000FF00) >> 8;
	                int blue = pixel & 0x000000FF;
	                
	                // Weighted gray: (100,100,100) gives 100, which is below the default 127 and
	                // prints; (200,200,200) gives 200 and stays blank.
	                int gray = (int)(red * 0.3 + green * 0.59 + blue * 0.11);
	                boolean val = gray < threshold;
	                theBits.set(pi, val);
	                
	                pi++;
				}
			}
			
			return theBits;
		}

		/**
		 * Waits for any running job, marks this one as printing, then streams every image in the
		 * list in order.
		 */
		@Override
		public void run() {
			while  (isPrinting) {
				try {
					Thread.sleep(1000);
				}
				catch(InterruptedException e) {}	
			}

			isPrinting = true;
			program.printingStarted(program.getLiteral("Printing order . . ."));
			byte[] intro = { 0x1b, 0x40 }; // ESC @
	        byte[] lineFeed = {0x0a};
	        byte[] feedCut = new byte[] {0x1d, 0x56, 0x42, 0x01}; // GS V: feed and cut
	        // ESC * prefix; mode 33 and the width bytes are appended per image.
	        byte[] grayScale = new byte[] { 0x1B, 0x2A  };
	        // ESC 3 sets line spacing to 24 dots, matching the band height so the line feed after
	        // each band leaves no gap.
	        byte[] linespace = new byte[] { 0x1b, 0x33, 24  };

			// The port is opened on a separate thread; the network path polls for the socket and
			// the USB path waits on the permission flag.
			PortThread pt = new PortThread(this);
			setWaitingUsbPermission(true);
			pt.start();
			
			if (!isUSB()) {
				int count = 3;
				// Gives the connect about 150 ms in three 50 ms checks; without a socket by then
				// the job returns without sending anything.
				while(socket == null && count > 0) {
					try {
						Thread.sleep(50);
					}
					catch(Exception e) {}
					
					count--;
				}
    			
    			if (socket == null)
    				return;

				try {
	                oStream = socket.getOutputStream();
	                oStream.flush();
	                oStream.write(intro);
	                oStream.write(linespace);

	                int len = images.size();
	                for (int img = 0; img < len; img++) {
		                source = (Bitmap)images.get(img);
		                int width = source.getWidth();
		                int height = source.getHeight();
		                // Images wider than pageWidth are cropped from the left edge before
		                // conversion.
		                if (pageWidth > 0 && width > pageWidth)
		                	source = Bitmap.createBitmap(source, 0, 0, pageWidth, height);
		                BitSet images = getImagePixels(source);

	                    // The width bytes are taken after cropping, so the printer and the raster
	                    // data agree.
	                    byte[] command = buildPOSCommand(grayScale, (byte)33, (byte)(source.getWidth() & 0xff) , (byte)((source.getWidth() >> 8) & 0xff));
	                    int y = 0;
	                    int offset = 0;
	                    
	                    try {
	                        // 24-dot bands, three bytes per column
	                        while ( y < source.getHeight())
	                        {
	                        	oStream.write(command);
	
	                            // Three bytes per column for the 24-dot band, e.g. 1710 bytes for
	                            // a 570 pixel wide image.
	                            byte[] rasterData = new byte[source.getWidth() * 3];
	                            offset = 0;
	                            for ( int x = 0; x < source.getWidth(); x++ )
	                            {
	                                for ( int k = 0; k < 3; k++ ) 
	                                {
	
	                                    byte slice = 0;
	
	                                    for ( int b = 0; b < 8; b++ ) 
	                                    {
	                                        // Bit b of byte k in the band starting at row y reads
	                                        // pixel row y + 8k + b, since y is a multiple of 24;
	                                        // with y = 24, k = 1 and b = 3 that is row 35.
	                                        int i =  ((( y /8) + k ) * 8 + b) * source.getWidth() + x;
	                                        boolean v = false;
	                                        // Rows below the image bottom read as clear, so the
	                                        // last band is padded with white.
	                                        if (i < images.length())
	                                        	v = images.get(i);
	                                        // The top pixel of each byte goes in the most
	                                        // significant bit.
	                                        slice |= (byte) ((v ? 1 : 0) << (7-b));
	
	                                    }
	
	                                    rasterData[offset + k] = slice;
	
	                                }
	                                offset += 3;
	                            }
	                            
	                            oStream.write(rasterData);
	        					oStream.flush();
	                            // Advances by one band; the line feed then moves the paper the 24
	                            // dots set by ESC 3.
	                            y += 24;
	        			        oStream.write(lineFeed);
	        					oStream.flush();
	                        }
	                    }catch (Exception ex) {}
	                    
	                    // A feed and cut follows each image, even when sending its bands failed
	                    // part way.
	                    oStream.write(feedCut);
						oStream.flush();
	                }
	
	                // Success is reported once every image has been sent.
	                printingComplete(true);
	            }
				catch(Exception e) {
					printingComplete(false);
	            } 
	            finally {
	                try {
	                	oStream.close();
	                	socket.close();
	                }
	                catch(Exception gg) {}
	            }
	        }
			else {
		    	// Waits until PortThread has opened the connection or found none.
		    	while(isWaitingUsbPermission) {
		        	try {
		        		Thread.sleep(50);
		        	}
		        	catch(Exception e) {}
		        }
		        
				// With no device chosen the user sees a connection message and nothing is sent.
				if (usbPrinter == null) {
					program.showMessageDialog(program.getLiteral("Printer Connection Problem"), program.getLiteral("There was a problem connecting to the printer.  Please check your connections and try again."), program.getLiteral("OK"), 15, 20);
					return;
				}
				
		        // Sends the same commands and band layout as the network path, through the bulk
		        // OUT endpoint.
		        try {
		        	sendUsbPrintData(intro);
		        	sendUsbPrintData(linespace);
	        		
	        		int len = images.size();
	                for (int img = 0; img < len; img++) {
		                source = (Bitmap)images.get(img);
		                int width = source.getWidth();
		                int height = source.getHeight();
		                if (pageWidth > 0 && width > pageWidth)
		                	source = Bitmap.createBitmap(source, 0, 0, pageWidth, height);
		                BitSet images = getImagePixels(source);

	                    byte[] command = buildPOSCommand(grayScale, (byte)33, (byte)(source.getWidth() & 0xff) , (byte)((source.getWidth() >> 8) & 0xff));
	                    int y = 0;
	                    int offset = 0;
	                    
	                    try {
	                        while ( y < source.getHeight())
	                        {
	                    	   sendUsbPrintData(command);

	                            byte[] rasterData = new byte[source.getWidth() * 3];
	                            offset = 0;
	                            for ( int x = 0; x < source.getWidth(); x++ )
	                            {
	                                for ( int k = 0; k < 3; k++ ) 
	                                {
	
	                                    byte slice = 0;
	
	                                    for ( int b = 0; b < 8; b++ ) 
	                                    {
	                                        int i =  ((( y /8) + k ) * 8 + b) * source.getWidth() + x;
	                                        boolean v = false;
	                                        if (i < images.length())
	                                        	v = images.get(i);
	                                        slice |= (byte) ((v ? 1 : 0) << (7-b));
	
	                                    }
	
	                                    rasterData[offset + k] = slice;
	
	                                }
	                                offset += 3;
	                            }
	                            
	                        	sendUsbPrintData(rasterData);
	                            y += 24;
	        			        sendUsbPrintData(lineFeed);
	                        }
	                    }catch (Exception ex) {}

	                    sendUsbPrintData(feedCut);
	                }
	                printingComplete(true);
	            }
	            catch(Exception e) {
	            	printingComplete(false);
	            } 
		        
                // Closes the connection after the job and forgets the device and interface, so a
                // later USB print, drawer pulse or status check needs the device to be set again.
                if (usbConnection != null)
                	usbConnection.close();
                
                usbPrinter = null;
                usbInterface = null;
			}
		}
	}
}
