/*
 * Turns report markup and plain end-of-day text into bitmaps and sends them to a network receipt
 * printer through the print.Print library. initialize reads the port, copy count, page width and
 * flags from a settings table. A report method then resets the layout state, loads fonts from the
 * report and walks named sections in a fixed order, rendering each Field to its own bitmap placed
 * below everything already laid out. createPrintImages draws those bitmaps onto one white page and
 * either shows it in a dialog (debug) or hands the copies to PrintThread, which connects, prints,
 * cuts and closes the port. A second pair of threads, ESCPOSPrintThread and PortThread, streams
 * bitmaps as raw ESC/POS bit-image bands over a plain socket.
 */
package Mobile.Android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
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
import android.widget.Toast;

import com.starmicronics.stario.StarIOPort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

import print.Print;

@SuppressLint("InlinedApi")
public class HPRTShiftPrinter implements ShiftPrinterBase {
	/**
	 * Host name or address from the Port setting. It goes into the "WiFi,host,port" string given
	 * to Print.PortOpen and is used by PortThread's socket connections.
	 */
	String portName = "";
	/**
	 * TCP port for Print.PortOpen; PortThread connects to 9100 whatever this holds.
	 */
	int port = 9100;
	/**
	 * Set to "mini" when the Portable setting is true.
	 */
	String settings = "";

	AccuPOSCore program = null;
	String lastData = null;
	int lastCopy = -1;

	/**
	 * Number of identical page entries createPrintImages queues per report; parsed from
	 * ReceiptCopies.
	 */
	public int copies = 1;
	/**
	 * When true, reports are shown in an on-screen dialog instead of being printed, and the
	 * dialog's OK button reports success.
	 */
	public boolean debug = false;
	/**
	 * Busy flag shared across threads: PrintThread sets it before each image and clears it when it
	 * finishes, and printEMVEndOfDayReport polls it before rendering.
	 */
	public boolean isPrinting = false;
	/**
	 * When true, food-service and comp-total blocks are removed from the report markup before
	 * rendering (tips and gratuity blocks too in the reset report).
	 */
	public boolean removeFoodService = false;
	/**
	 * True while PrintThread.run is executing.
	 */
	public boolean printThreadIsRunning = false;
	
	/**
	 * Used by PrintText to choose the alignment byte, and stored on FieldData.
	 */
	public enum Alignment {
		Left, Center, Right
	}

	public HPRTShiftPrinter(AccuPOSCore program) {
		this.program = program;
	}

	/**
	 * Parses printer settings. Port takes three shapes: "prefix:host:port" (for example
	 * "IP:printer1:9101" gives host printer1 and port 9101, and a non-numeric port falls back to
	 * 9100), "prefix:host" with port 9100, or a bare host. A value with four or more
	 * colon-separated parts matches neither branch and keeps the previous host and port. A null
	 * Port throws NullPointerException at the contains check.
	 */
	@Override
	public void initialize(Hashtable xml) {
		String port = (String) xml.get("Port");
		if (port.contains(":")) {
			String[] portArray = port.split(":");
			if (portArray.length == 3) {// This is an ip port definition
				this.portName = portArray[1];
				try {
					this.port = Integer.parseInt(portArray[2]);
				} catch (Exception x) {
					this.port = 9100;
				}
			} else if (portArray.length == 2) {// This is an ip port definition
				this.portName = portArray[1];
				this.port = 9100;
			}
		} else {
			this.portName = port;
			this.port = 9100;
		}
		
		String portable = (String) xml.get("Portable");
		String copyCount = (String) xml.get("ReceiptCopies");
		// ReceiptCopies defaults to one copy; a non-numeric value makes the parseInt below throw
		// out of initialize.
		if (copyCount == null)
			copyCount = "1";
		// Boolean.parseBoolean treats null or anything other than "true" (any case) as false.
		debug = Boolean.parseBoolean((String) xml.get("Debug"));

        String rmFodSrvc = (String) xml.get("RemoveFoodService");
        if (rmFodSrvc != null && !rmFodSrvc.isEmpty()) {
           	removeFoodService = Boolean.parseBoolean(rmFodSrvc);
        }
		
		boolean usePortable = Boolean.parseBoolean(portable);
		this.copies = Integer.parseInt(copyCount);
		String lineWidth = (String)xml.get("PageWidth");
		// PageWidth is optional. A missing value keeps the current width; an unparseable one sets
		// 0, which turns off cropping in the print threads.
		if(lineWidth != null && !lineWidth.isEmpty()) {
			try {
				pageWidth = Integer.parseInt(lineWidth);
			} catch (Exception ex) {
				pageWidth = 0;
			}
		}
		if (usePortable)
			setPortable();
	}
	
	/**
	 * Appends each boxed byte of r to a; PrintText builds its command list this way.
	 */
	public static void AddRange(ArrayList<Byte> a, Byte[] r) {
		a.addAll(Arrays.asList(r));
	}

	@Override
	public String printerStatus() {
		if (debug || true)
			return "OK";
		
		String message = "OK";

		if(!getPrinterConnection())
			return program.getLiteral("Printer not Connected"); 
	
		if (!Print.IsOpened()) {
			Toast.makeText(program.getContext(), "Connect to Printer", Toast.LENGTH_SHORT).show();
			return "Not Connected";
		}
	
		try {
			byte[] result = Print.GetRealTimeStatus((byte)2);	// DLE EOT 2
			if(result.length == 0)
				message = program.getLiteral("Printer Status Error");
			else {
				if ((result[0] & (byte)0x04) == (byte)0x04)
					message = program.getLiteral("Printer Cover is Open");
				else if((result[0] & (byte)0x40) > 0)
					message = program.getLiteral("Printer Error");
			}
			result = Print.GetRealTimeStatus((byte)4);		// DLE EOT 4
			if((int)(result[0] & 0x60) == 0x60)
				message = program.getLiteral("Printer Out of Paper");
		} catch (Exception x) {
			program.log("HPRT Printer Status Error" + Utility.getExceptionText(x));
			message = program.getLiteral("Printer Status Error");
		}
		
		return message;
	}

	/**
	 * Forwards completion to the program and swallows any exception from the callback, so it
	 * cannot escape a print thread or a dialog handler.
	 */
	public void printingComplete(boolean success){
		try{
			program.printingComplete(success);
		} catch (Exception x) {
		}
	}

	/**
	 * Returns true if Print already reports an open port. Otherwise it calls Print.PortOpen with
	 * "WiFi,host,port". result becomes true after the first call that does not throw, whatever
	 * code that call returns, so the loop ends after one attempt. An exception is logged and
	 * leaves the result false.
	 */
	public boolean getPrinterConnection() {
		boolean result = false;
		try {
			result = Print.IsOpened();
			if (!result) {	// Try to get a connection 3 times
				int connectCount = 3;
				while (!result && (connectCount > 0)) {
					try {
						int iRetVal = Print.PortOpen(program.getContext(), "WiFi," + portName + "," + port); 
						program.log("HPRT Printer Connection Status after Open: " + iRetVal);
						// A 200 ms pause after opening, before the caller starts sending.
						Thread.sleep(200);
						connectCount--;
						result = true;
					} catch (Exception ex) {
						Log.d("AccuPOSMobile", "Exception getting HPRT Printer Connection: " + ex.getMessage());
						program.log("Exception getting HPRT Printer Connection: " + ex.getMessage());
						break;
					}
				}
			 }
		} catch (Exception ex) {
			Log.d("AccuPOSMobile", "Exception getting HPRT Printer Connection: " + ex.getMessage());
			program.log("Exception getting HPRT Printer Connection: " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Builds the server report from its markup. Each named section is read with
	 * getSectionParameters first, which sets sectionLeft and sectionTop and grows maxRight and
	 * maxBottom. Only then is it rendered with getSectionPrintData, which depends on those fields.
	 * Swapping the two calls would place fields using the previous section's offsets. Sections
	 * therefore stack downward in the order written here.
	 */
	@Override
	public void printServerReport(String data) {
		// Layout state must be cleared for each report. fieldList collects every FieldData
		// rendered below, and createPrintImages draws all of them.
		maxBottom = 0;
		fieldList = new Vector<FieldData>();
		this.data = data;

		// Fonts come from the report's own Fonts element, so data must be stored before this call.
		loadFonts();

		// defaultFont is set by the first font loaded; without one, getFieldData has no font to
		// fall back on.
		if (defaultFont == null) {
			program.raiseException(new RuntimeException("No printer fonts defined"));
			return;
		}

		String header = getSectionParameters("HeaderBlock", data);
		getSectionPrintData(header);

		header = getSectionParameters("ServerIdBlock", data);
		getSectionPrintData(header);

		header = getSectionParameters("TenderHeader", data);
		getSectionPrintData(header);
		// The block's attributes set the section offsets for the repeated rows, and the returned
		// text is discarded. Each element of the list is then rendered as its own row.
		header = getSectionParameters("TenderBlock", data);
		Vector elementList = Utility.getElementList("TenderBlock", data);
		// The summary is rendered only when at least one row exists; the header above is rendered
		// either way.
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("TenderSummary", data);
			// With food service removed, the nested FoodServiceBlock is blanked out of the summary
			// text before rendering.
			if (removeFoodService) {
				header = Utility.replaceXmlBlock(header, "FoodServiceBlock", "");
			}
			getSectionPrintData(header);
		}

		header = getSectionParameters("ItemCategoryHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("ItemCategoryBlock", data);
		elementList = Utility.getElementList("ItemCategoryBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("ItemCategorySummary", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("ItemTypeHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("ItemTypeBlock", data);
		elementList = Utility.getElementList("ItemTypeBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("ItemTypeSummary", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("VoidHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("VoidBlock", data);
		elementList = Utility.getElementList("VoidBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("VoidSummary", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("TaxHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("TaxBlock", data);
		elementList = Utility.getElementList("TaxBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
		}
		// The tax and VAT lists have no summary section.
		header = getSectionParameters("VatHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("VatBlock", data);
		elementList = Utility.getElementList("VatBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
		}

		header = getSectionParameters("AverageCheckBlock", data);
		getSectionPrintData(header);

		// The standalone FoodServiceBlock is skipped entirely rather than blanked.
		if (!removeFoodService) {
			header = getSectionParameters("FoodServiceBlock", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("ReportTotalBlock", data);
		if (removeFoodService) {
			header = Utility.replaceXmlBlock(header, "CompTotalBlock", "");
		}
		getSectionPrintData(header);

		// Composes and dispatches the page once every section has been placed.
		createPrintImages();
	}

	/**
	 * Builds the reset report with the same section-then-fields sequence as printServerReport, in
	 * a different section order and with extra Cash, Count, VAT detail and server id blocks. With
	 * removeFoodService it blanks the tips/gratuity and food-service blocks from the tender
	 * summary, and the comp-total and tips/gratuity blocks from the report total.
	 */
	@Override
	public void printResetReport(String data) {
		maxBottom = 0;
		fieldList = new Vector<FieldData>();
		this.data = data;

		loadFonts();

		if (defaultFont == null) {
			program.raiseException(new RuntimeException("No printer fonts defined"));
			return;
		}

		String header = getSectionParameters("HeaderBlock", data);
		getSectionPrintData(header);

		header = getSectionParameters("ServerIdBlock", data);
		getSectionPrintData(header);

		header = getSectionParameters("TenderHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("TenderBlock", data);
		Vector elementList = Utility.getElementList("TenderBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("TenderSummary", data);
			if (removeFoodService) {
				header = Utility.replaceXmlBlock(header, "TipsGratuityBlock", "");
			}
			if (removeFoodService) {
				header = Utility.replaceXmlBlock(header, "FoodServiceBlock", "");
			}
			getSectionPrintData(header);
		}

		header = getSectionParameters("CashBlock", data);
		getSectionPrintData(header);

		header = getSectionParameters("TaxHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("TaxBlock", data);
		elementList = Utility.getElementList("TaxBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
		}
		header = getSectionParameters("VatHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("VatBlock", data);
		elementList = Utility.getElementList("VatBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
		}

		header = getSectionParameters("ItemCategoryHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("ItemCategoryBlock", data);
		elementList = Utility.getElementList("ItemCategoryBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("ItemCategorySummary", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("ItemTypeHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("ItemTypeBlock", data);
		elementList = Utility.getElementList("ItemTypeBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("ItemTypeSummary", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("VoidHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("VoidBlock", data);
		elementList = Utility.getElementList("VoidBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
			header = getSectionParameters("VoidSummary", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("CountBlock", data);
		getSectionPrintData(header);

		if (!removeFoodService) {
			header = getSectionParameters("FoodServiceBlock", data);
			getSectionPrintData(header);
		}

		header = getSectionParameters("VatDetailHeader", data);
		getSectionPrintData(header);
		header = getSectionParameters("VatDetailBlock", data);
		elementList = Utility.getElementList("VatDetailBlock", data);
		if (elementList != null && !elementList.isEmpty()) {
			int count = elementList.size();
			for (int i = 0; i < count; i++) {
				String lineItem = (String) elementList.get(i);
				getSectionPrintData(lineItem);
			}
		}

		header = getSectionParameters("ReportTotalBlock", data);
		if (removeFoodService) {
			header = Utility.replaceXmlBlock(header, "CompTotalBlock", "");
		}
		if (removeFoodService) {
			header = Utility.replaceXmlBlock(header, "TipsGratuityBlock", "");
		}
		getSectionPrintData(header);

		// ServerIdsBlock is rendered last, so it sits at the bottom of the page.
		header = getSectionParameters("ServerIdsBlock", data);
		getSectionPrintData(header);

		createPrintImages();
	}

	/**
	 * Printable width in dots; 0 means no cropping. createEndOfDayReport uses it directly as its
	 * bitmap width and right edge.
	 */
	public int pageWidth = 0;
	
	public void setPortable() {
		this.settings = "mini";
	}

	/**
	 * Prints the plain-text end-of-day report. Null or empty input posts message 72, carrying an
	 * error title and text, to the program's handler and stops. Otherwise the method waits in
	 * one-second steps for isPrinting to clear and renders one line per newline. It then either
	 * shows the image in a scrollable dialog (debug) or starts PrintThread with a fixed 570 width.
	 */
	@Override
	public void printEMVEndOfDayReport(String xml) {
		if(xml == null || xml.length()==0) {
			Vector messageList = new Vector();
			messageList.add(program.getLiteral("Error Printing"));
			messageList.add(program.getLiteral("Error Printing End of Day Report - No Data Received"));
			Message msg = program.getMessageHandler().obtainMessage(72, messageList);
			program.getMessageHandler().sendMessage(msg);
			return;
		}

		// Polls the shared flag, blocking the calling thread while another job is printing.
		while(isPrinting) {
			try { Thread.sleep(1000);} catch(InterruptedException ix) {}
		}
		String[] lines = xml.split("\n");
		Bitmap img = createEndOfDayReport(lines);
		ArrayList images = new ArrayList();

		// A null image (no lines, or no EMV_RECEIPT font) leaves the list empty; PrintThread then
		// connects and closes without printing anything.
		if (img != null) {
			images.add(img);
		}

		if (debug) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.setMargins(0, 0, 0, 0);
			llp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			ImageView imageView = new ImageView(program.getContext());
			ScrollView scrollView = new ScrollView(program.getContext());
			imageView.setLayoutParams(llp);
			imageView.setAdjustViewBounds(true);
			scrollView.addView(imageView, llp);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setVerticalScrollBarEnabled(false);
			imageView.setImageBitmap(img);
			alert.setView(scrollView);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					printingComplete(true);
				}
			});
			// The dialog is built here but shown through runOnUiThread, so this method can be
			// called from a background thread.
			program.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("AccuPOSMobile", "Showing Debug Receipt on UI thread");
					alert.create().show();
				}
			});
		} else {
			PrintThread pt = new PrintThread(images, 570);
			pt.start();
		}
	}

	/**
	 * Renders text lines onto a right-aligned page. The line height comes from laying out a sample
	 * string once, so every line gets the same height and the page height is lineHeight × line
	 * count; 40 lines at 30 px give a 1200 px page. Each trimmed line is laid out at exactly its
	 * measured width and drawn at x = pageWidth − lineWidth, so with pageWidth 576 a 200 px line
	 * starts at 376. Any exception is raised to the program, and the partly built image or null is
	 * returned.
	 */
	private Bitmap createEndOfDayReport(String[] lines) {
		Bitmap pageImage = null;

		if (lines == null || lines.length == 0)
			return null;
		try {
			QuasaLix.Font printerFont = program.getFont("NORMAL", "EMV_RECEIPT");
			if (printerFont == null){
				return null;
			}

			int count = lines.length;
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			TextPaint textPaint = new TextPaint(paint);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTypeface(printerFont.typeface);
			textPaint.setTextSize((float) printerFont.size);

			int lineWidth = pageWidth;
			StaticLayout textLayout = new StaticLayout("AaBbCcDdEe", textPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
			int lineHeight = textLayout.getHeight();
			int pageHeight = lineHeight * count;

			pageImage = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
			pageImage.eraseColor(Color.rgb(255, 255, 255));
			Canvas canvas1 = new Canvas(pageImage);
			int top = 0;

			for (int index = 0; index < count; index++) {
				String line = lines[index].trim();
				lineWidth = Math.round(StaticLayout.getDesiredWidth(line, textPaint));
				textLayout = new StaticLayout(line, textPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, 0, false);

				// A blank line measures 0 and is not drawn, but top still advances, so blank lines
				// keep their vertical space.
				if (lineWidth > 0) {
					// Convert line to image, right aligned on the page
					Bitmap textImage = Bitmap.createBitmap(lineWidth, lineHeight, Bitmap.Config.ARGB_8888);
					Canvas textCanvas = new Canvas(textImage);
					textCanvas.drawColor(Color.TRANSPARENT);
					textCanvas.translate(0, 0);
					textLayout.draw(textCanvas);
					canvas1.drawBitmap(textImage, (pageWidth - lineWidth), top, paint);
				}
				top += lineHeight;
			}
		} catch(Exception x) {
			program.raiseException(x);
		}
		return pageImage;
	}

	/**
	 * Writes one run of text through a StarIOPort, preceded by its formatting commands. The
	 * command list is built from fixed prefixes whose trailing bytes carry the settings. Bold is
	 * sent as 1 or 0, and the size byte is height | width << 4, so height 1 and width 2 give 0x21.
	 * The left margin is sent low byte first (300 gives 44 then 1), and alignment as 0x30, 0x31 or
	 * 0x32 for Left, Center or Right. Write errors are swallowed, and a 3 ms pause follows every
	 * call.
	 */
	public void PrintText(StarIOPort port, boolean wide, boolean bold,  byte height, byte width, int leftMargin, Alignment align,
			   byte[] text, boolean lineFeed) {
		ArrayList commandList = new ArrayList();
		Byte[] rawByte1 = new Byte[] { 27, 45, 0 };
		rawByte1[2] = 0x30;
		AddRange(commandList, rawByte1);

		Byte[] rawByte2 = new Byte[] { 27, 69, 0 };
		if (bold)
			rawByte2[2] = 0x01;
		else
			rawByte2[2] = 0x00;
		AddRange(commandList, rawByte2);

		Byte[] rawByte3 = new Byte[] { 27, 123, 0 };
		rawByte3[2] = 0x00;
		AddRange(commandList, rawByte3);

		Byte[] rawByte4 = new Byte[] { 29, 66, 0 };
		rawByte4[2] = 0x00;

		AddRange(commandList, rawByte4);

		Byte[] rawByte5 = new Byte[] { 29, 33, 0 };
		rawByte5[2] = (byte) ((int) height | ((int) width << 4));
		AddRange(commandList, rawByte5);

		Byte[] rawByte6 = new Byte[] { 29, 76, 0, 0 };
		rawByte6[2] = (byte) (leftMargin % 256);
		rawByte6[3] = (byte) (leftMargin / 256);

		AddRange(commandList, rawByte6);

		Byte[] rawByte7 = new Byte[] { 27, 97, 0 };
		switch (align) {
		case Center:
			rawByte7[2] = 0x31;
			break;
		case Left:
			rawByte7[2] = 0x30;
			break;
		case Right:
			rawByte7[2] = 0x32;
			break;
		}
		AddRange(commandList, rawByte7);

		// Unboxes the list into the primitive array that writePort takes.
		byte[] command1 = new byte[(commandList.size())];
		for (int i = 0; i < commandList.size(); i++) {
			command1[i] = ((Byte) commandList.get(i)).byteValue();
		}

		try {
			port.writePort(command1, 0, command1.length);
			port.writePort(text, 0, text.length);

			if (lineFeed) {
				byte[] linefeed = new byte[] { 10 };
				port.writePort(linefeed, 0, 1);
			}
		} catch (Exception e) {
		}
		try {
			Thread.sleep(3);
		} catch (InterruptedException e) {
		}
	}

	public enum Model {
		Model1, Model2
	}

	/**
	 * Returns the named attribute as an int, or 0 when it is missing or not a plain integer; for
	 * example "12px" gives 0.
	 */
	public int getIntParameter(String parameter, Hashtable sectionParams) {
		String val = (String) sectionParams.get(parameter);
		int iVal = 0;
		if (val != null) {
			try {
				iVal = Integer.parseInt(val);
			} catch (Exception ex) {
			}
		}

		return iVal;
	}

	/**
	 * Prints bitmaps as ESC/POS 24-dot bit-image bands over a raw socket. run starts a PortThread
	 * to find the printer and open the socket, then waits briefly for setSocket. It then sends the
	 * init and 24-dot line-spacing commands. For each image it streams bands, each followed by a
	 * line feed, and ends with a partial cut. This class has its own isPrinting field, separate
	 * from the outer class's.
	 */
	class ESCPOSPrintThread extends Thread {
		Bitmap source = null;
		String settings = "";
		Socket s = null;
		OutputStream os = null;
		ArrayList images;
		/**
		 * A pixel whose brightness (0–255) is below this value is printed as a black dot.
		 */
		int threshold = 127;
		boolean isPrinting = false;

		public ESCPOSPrintThread(ArrayList images) {
			this.images = images;
		}

		public void setSocket(Socket s) {
			this.s = s;
		}
		byte[] printDataOut;
		/**
		 * Joins a command prefix and its argument bytes; bitImageMode followed by mSelect, nL and
		 * nH gives a five-byte command.
		 */
		private byte[] buildPOSCommand(byte[] command, byte... arguments)
		{
			byte[] cmd = new byte[command.length + arguments.length];
			System.arraycopy(command, 0, cmd, 0, command.length);
			System.arraycopy(arguments, 0, cmd, command.length, arguments.length);
			return cmd;
		}

		/**
		 * Flattens the image to one bit per pixel in row-major order (index = y × width + x), set
		 * for dark pixels. Brightness weights red, green and blue by 0.3, 0.59 and 0.11 and
		 * ignores alpha. An RGB of 100,100,100 gives 100, which is below 127 and prints; white
		 * gives 255 and stays blank.
		 */
		private BitSet getImagePixels(Bitmap image)
		{
			BitSet bitSet = new BitSet(image.getWidth() * image.getHeight());
			int pixNumber = 0;

			for(int y = 0; y < image.getHeight(); y++)
			{
				for(int x = 0; x < image.getWidth(); x++)
				{
					int color = image.getPixel(x, y);
					int R = (color & 0xff0000) >> 16;
					int G = (color & 0x00ff00) >> 8;
					int B = (color & 0x0000ff);
					int brightness = (int)((R * 0.3) + (G * 0.59) + (B * 0.11));
					bitSet.set(pixNumber++, brightness < threshold);
				}
			}

			return bitSet;
		}

		@Override
		public void run() {
			// Waits on this thread's own flag, which starts false, and then marks itself busy.
			while(this.isPrinting){
				try { Thread.sleep(1000); } catch(InterruptedException x){}
			}
			this.isPrinting = true;
			byte[] init = {0x1B, 0x40};
			byte[] endOfLine = {0x0A};
			byte[] partialCut = {0x1D, 'V', 'B', 1};
			byte[] bitImageMode = {0x1B,0x2A};
			byte[] lineSpacing24 = {0x1B,0x33, 24};

			PortThread pt = new PortThread(this);
			pt.start();
			// The socket is checked only three times at 50 ms intervals, about 150 ms in total. If
			// PortThread has not supplied a socket by then, it is told to stop and the job is
			// dropped with a console message.
			int retry = 3;
			while(s == null && retry > 0){
				try { Thread.sleep(50); } catch(Exception x){}
				retry--;
			}

			if(s == null) {
				pt.quit();
				System.out.println(program.getLiteral("Purging Print Job for Remote Printer ") + portName);
				return;
			}
			try {
				os = s.getOutputStream();
				os.flush();
				os.write(init);
				os.write(lineSpacing24);

				int size = images.size();
				for (int index = 0; index < size; index++) {
					source = (Bitmap)images.get(index);
					int sourceWidth = source.getWidth();
					int sourceHeight = source.getHeight();
					// An image wider than pageWidth is cropped to its leftmost pageWidth columns;
					// narrower images are sent unchanged.
					if(pageWidth > 0 && sourceWidth > pageWidth) {
						Bitmap b1 = Bitmap.createBitmap(source, 0, 0, pageWidth, sourceHeight);
						source = b1;
					}
					BitSet bitSet = getImagePixels(source);

					// The band command's nL and nH hold the image width in dots, low byte first; a
					// width of 576 gives 0x40 and 0x02.
					byte heightLSB = (byte)(source.getWidth() & 0xFF);
					byte heightMSB = (byte)((source.getWidth() >> 8) & 0xFF);
					byte nL = heightLSB, nH = heightMSB;
					byte mSelect = 0x21;
					byte[] bitImageModeCmd = buildPOSCommand(bitImageMode, mSelect, nL, nH);
					try {
						// Each pass sends one band of 24 pixel rows. For every column x, three
						// bytes k cover rows y+8k to y+8k+7, with the top row in the most
						// significant bit. For y = 24, k = 1 and b = 0, the pixel read is row 32
						// of column x.
						for (int y = 0; y < source.getHeight(); y += 24) {
							os.write(bitImageModeCmd);

							byte[] data = new byte[source.getWidth() * 3];// 24-bit
																				// res.
							int dataOffset = 0;
							for (int x = 0; x < source.getWidth(); x++) {
								for (int k = 0; k < 3; k++) {
									byte slice = 0;
									for (int b = 0; b < 8; b++) {
										int yRepeat = (y / 8) + k;
										int bitNumber = yRepeat * 8 + b;
										int pixNumber = (bitNumber * source.getWidth()) + x;
										// BitSet.length() is one past the highest set bit, so
										// indexes beyond it, including rows past the image bottom
										// in the last band, read as white.
										boolean bit = pixNumber < bitSet.length() ? bitSet.get(pixNumber) : false;
										byte v = (byte) (bit ? 1 : 0);
										slice |= (byte) (v << (7 - b));
									}
									data[dataOffset + k] = slice;

								}
								dataOffset += 3;
							}

							os.write(data);
							os.flush();
							os.write(endOfLine);
							os.flush();
						}
                    	// A partial cut follows every image, so each copy comes out as a separate
                    	// slip.
                    	os.write(partialCut);
                    	os.flush();
					} catch(Exception x){
					}
				}
				// Write errors inside one image are swallowed, and the loop moves on to the next
				// image.
				this.isPrinting = false;
			} catch(Exception x){
				this.isPrinting = false;
			} finally {
				// Stream and socket are closed after the whole batch, so the next job needs a new
				// PortThread and connection.
				try {
				os.close();
				s.close();
				}catch(Exception x1){ }
			}
		}
	}

	/**
	 * A separate thread that waits for the remote printer and opens its socket.
	 */
	class PortThread extends Thread {
		/**
		 * Socket opened once the printer answers OK; it is also passed to the owning print thread.
		 */
		Socket s = null;
		ESCPOSPrintThread pt = null;
		/**
		 * Set by quit; run checks it between status probes and before opening the socket.
		 */
		boolean stop = false;

		public PortThread(ESCPOSPrintThread pt){
			this.pt = pt;
		}

		public void quit(){
			stop = true;
		}

		/**
		 * This private wait(int) overloads Object.wait rather than overriding it; it sleeps and
		 * ignores interruption.
		 */
		private void wait(int ms){
			try {
				Thread.sleep(ms);
			} catch(Exception x){}
		}

		/**
		 * Returns the status of the printer or an error message if it is not able to print.
		 */
		public String printerStatus(){
			 String rValue = "OK";
			 byte[] data = {0x10, 0x04, 1}; // DLE EOT 1: printer status
			 byte[] data1 = {0x10, 0x04, 2};	// DLE EOT 2: offline status (cover open)
			 byte[] data2 = {0x10, 0x04, 3};	// DLE EOT 3: error status
			 byte[] data3 = {0x10, 0x04, 4};	// DLE EOT 4: paper status
			 Socket s = null;
			 boolean printerOnline = false;
			 OutputStream os = null;
			 InputStream is = null;
			 int retry = 3;
			 byte[] in = new byte[1], in1 = new byte[1], in2 = new byte[1], in3 = new byte[1];
			 // A fresh Socket is assigned before connect, so s is non-null after the first pass
			 // and the probe runs once. A failed connect returns "Printer Offline" at once through
			 // the else branch.
			 while(s == null && retry > 0){
				  try{
					   s = new Socket();
					   // Reads and the connect each time out after 10 seconds, which bounds how
					   // long a silent printer can stall one probe.
					   s.setSoTimeout(10000);
					   s.connect(new InetSocketAddress(portName, 9100), 10000);
					   printerOnline = true;
				  } catch(Exception x){
					   printerOnline = false;
					   rValue = "Printer Offline";
				  }
				  if(s != null && printerOnline){
					   try {
						   os = s.getOutputStream();
						   os.flush();
						   os.write(data);
						   is = s.getInputStream();
						   is.read(in);
						   wait(100);
						   // If the first status byte has bit 0x08 clear, the printer counts as
						   // online and the method returns "OK" straight away. Otherwise the three
						   // further queries are sent and their one-byte replies are kept for
						   // decoding below.
						   if((in[0] & 0x08) != 0){
							   os.flush();
							   os.write(data1);
							   is.read(in1);
							   wait(100);
							   os.flush();
							   os.write(data2);
							   is.read(in2);
							   wait(100);
							   os.flush();
							   os.write(data3);
							   is.read(in3);
						   } else {
							   try {
								   if(os != null)os.close();
								   if(is != null)is.close();
								   s.close();
							   } catch(Exception x){}
							   // We got a return, so the port is listening and online
							   return rValue;
						   }
					   } catch(Exception x){}
					   finally{
						   try {
							    if(os != null)os.close();
							    if(is != null)is.close();
							    s.close();
						   } catch(Exception x){}
					   }
				  } else {
					   return rValue;
				  }
				  retry--;
			 }

			 // Replies are decoded by position: in2 answers the third query and in3 the fourth.
			 // These two are checked in that order before the cover bit from the second reply, and
			 // the first matching bit chooses the message.
			 byte resultStatus = in[0];
			 byte resultCover = in1[0];
			 byte resultPaper = in2[0];
			 byte resultError = in3[0];
			 boolean offline = false;
			 if((resultStatus & 0x08) > 0)
				  offline = true;
			 rValue = (!offline) ? "OK" : program.getLiteral("Printer Offline");
			 if(offline){
				  if((resultPaper & 0x20) > 0)
					   rValue = program.getLiteral("Unrecoverable Error");
				  else if((resultError & 0x60) > 0)
					   rValue = program.getLiteral("Paper Empty");
				  else if((resultCover & 0x04) > 0)
					   rValue = program.getLiteral("Cover Open");
			 } else {
				  if((resultPaper & 0x08) > 0)
					   rValue = program.getLiteral("Cutter Error");
			 }
			 return rValue;
		}

		/**
		 * Probes every 10 seconds until the status contains "OK" or quit is called, printing each
		 * failure to the console. It then opens a plain socket on port 9100 and hands it to the
		 * print thread. If that connect fails, the print thread never receives a socket.
		 */
		@Override
		public void run(){
			boolean printerNotOnline = true;
			String msg = "";

			while(printerNotOnline && !stop) {
				msg = printerStatus();
				if(msg != null && msg.contains("OK")) {
					printerNotOnline = false;
				} else {
					System.out.println(program.getLiteral("Error Connecting to Remote Printer ") + portName + " : " + program.getLiteral(msg));
				}
				if(stop)
					return;
				if(printerNotOnline){ // Sleep for a while and retry connection
					try { Thread.sleep(10000); } catch(Exception x){}
				}
			}
			if(stop)
				return;
			Socket s = null;
			try {
				s = this.s = new Socket(portName, 9100);
			} catch(Exception x){
				System.out.println(program.getLiteral("Error Connecting to Remote Printer - ") + portName);
				return;
			}
			this.pt.setSocket(s);
		}
	}

	/**
	 * Loads a bitmap by trimmed file name from the AccuPOS folder in external storage. A missing
	 * or empty file gives null, as do bytes that BitmapFactory cannot decode. Errors while opening
	 * or reading are raised to the program.
	 */
	public Bitmap getImage(String fName) {
		InputStream inputStream = null;
		fName = fName.trim();
		try {
			File sourceFolder = new File(Environment.getExternalStorageDirectory() + "/AccuPOS/" + fName);
			if (sourceFolder.exists()) {
				inputStream = new FileInputStream(sourceFolder);
			}
		} catch (Exception ex) {
			program.raiseException(ex);
		}
		byte[] data = null;
		if (inputStream != null) {
			int bufferSize = 1024 * 4;
			byte[] buffer = new byte[bufferSize];
			ByteArrayOutputStream byteBuffer = null;
			try {
				byteBuffer = new ByteArrayOutputStream();
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					byteBuffer.write(buffer, 0, len);
				}
			} catch (IOException e) {
				program.raiseException(e);
			}
			// Bytes read before an IOException are still passed on to be decoded.
			data = byteBuffer.toByteArray();
		}

		if (data == null || data.length == 0)
			return null;

		Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);

		return bitMap;
	}

	/**
	 * Saves the bitmap as a PNG in the AccuPOS folder, creating the folder if needed and replacing
	 * any file with the same name. PNG is lossless, so the quality value 90 has no effect. Errors
	 * are raised to the program.
	 */
	public void saveImage(Bitmap finalBitmap, String fName) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/AccuPOS");
		if (!myDir.exists())
			myDir.mkdirs();
		File fDele = new File(root, "/AccuPOS/" + fName);
		if (fDele.exists()) {
			fDele.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(fDele);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception ex) {
			program.raiseException(ex);
		}
	}

	/**
	 * A font as loaded from report markup; distinct from the QuasaLix.Font used by the end-of-day
	 * report.
	 */
	class Font {
		public Typeface typeface = null;
		public float size = 10;
	}

	/**
	 * One rendered field: its text bitmap and its bounding box in page pixels after alignment.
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
	 * Maps font id to Font; filled by loadFonts and read by getFieldData. Entries persist across
	 * reports on the same instance.
	 */
	Hashtable fonts = new Hashtable();
	/**
	 * Id of the first font loaded, used when a field names no font; it is set only while still
	 * null.
	 */
	String defaultFont = null;
	/**
	 * Markup of the report being built; loadFonts reads its Fonts element.
	 */
	String data = null;
	Vector fieldList = null;
	/**
	 * Offsets and size of the section most recently read by getSectionParameters;
	 * getSectionPrintData places fields relative to sectionLeft and sectionTop.
	 */
	int sectionTop = 0;
	int sectionLeft = 0;
	int sectionWidth = 0;
	int sectionHeight = 0;
	/**
	 * Running page extent in pixels: the furthest right edge and the lowest bottom seen so far.
	 * createPrintImages sizes the page from these.
	 */
	int maxRight = 0;
	int maxBottom = 0;

	/**
	 * Reads every Font element: Name is the family, Id the lookup key and Size the text size.
	 * Style Italic, Bold or BoldItalic (any case) selects that typeface style, and any other value
	 * gives plain. A repeated Id replaces the earlier entry.
	 */
	private void loadFonts() {
		Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", data));
		for (int index = 0, count = fontList.size(); index < count; index++) {
			String fontData = (String) fontList.get(index);
			String fontFamily = Utility.getElement("Name", fontData);
			String fontID = Utility.getElement("Id", fontData);
			float fontSize = (float) Utility.getDoubleElement("Size", fontData);
			String fontStyle = Utility.getElement("Style", fontData);
			Font font = new Font();
			font.size = fontSize;
			int t = 0;
			if (fontStyle.equalsIgnoreCase("Italic"))
				t = Typeface.ITALIC;
			if (fontStyle.equalsIgnoreCase("Bold"))
				t = Typeface.BOLD;
			if (fontStyle.equalsIgnoreCase("BoldItalic"))
				t = Typeface.BOLD_ITALIC;
			Typeface tf = Typeface.create(fontFamily, t);
			font.typeface = tf;
			fonts.put(fontID, font);
			if (defaultFont == null)
				defaultFont = fontID;
		}
	}

	/**
	 * Composes the report page: a white maxRight × maxBottom bitmap with each field bitmap drawn
	 * at its left and top. Adding 100 to maxBottom leaves blank space below the last field. If
	 * there are no fields or the width is zero, no page is built and an empty list goes to
	 * PrintThread.
	 */
	private void createPrintImages() {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		
		Bitmap pageImage = null;
		maxBottom += 100;

		int count = fieldList.size();
		if (maxRight > 0 && count > 0) {
			pageImage = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
			pageImage.eraseColor(Color.rgb(255, 255, 255));
			Canvas canvas1 = new Canvas(pageImage);

			for (int index = 0; index < count; index++) {
				FieldData fieldData = (FieldData) fieldList.get(index);
				canvas1.drawBitmap(fieldData.bitmap, fieldData.left, fieldData.top, paint);
			}
		}

		ArrayList images = new ArrayList();

		if (pageImage != null) {
			// Every copy entry refers to the same Bitmap object.
			for (int index = 0; index < this.copies; index++) {
				images.add(pageImage);
			}
		}

		// In debug mode the dialog is shown directly, so this path needs a thread with a Looper,
		// such as the UI thread. Pressing OK reports success.
		if (debug) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
			ImageView imageView = new ImageView(program.getContext());
			imageView.setImageBitmap(pageImage);
			alert.setView(imageView);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					printingComplete(true);
				}
			});
			alert.create().show();
		} else {
			PrintThread pt = new PrintThread(images, maxRight);
			pt.start();
		}
	}

	/**
	 * Reads the named element's text and its Top, Left, Width and Height attributes (0 when
	 * absent) into the section fields. It then grows maxRight and maxBottom to cover the section
	 * rectangle. With Top 10 and Height 40 while maxBottom is 30, maxBottom becomes 50.
	 */
	private String getSectionParameters(String name, String text) {
		Hashtable sectionParameters = new Hashtable();
		String section = Utility.getElement(name, text, sectionParameters);
		sectionTop = getIntParameter("Top", sectionParameters);
		sectionLeft = getIntParameter("Left", sectionParameters);
		sectionWidth = getIntParameter("Width", sectionParameters);
		sectionHeight = getIntParameter("Height", sectionParameters);

		if(maxRight < sectionLeft + sectionWidth)
			maxRight = sectionLeft + sectionWidth;
		if(maxBottom < sectionTop + sectionHeight)
			maxBottom = sectionTop + sectionHeight;
		
		return section;
	}

	/**
	 * Renders every Field element of a section. attributeData is filled in parallel with
	 * sectionData, so index i holds field i's attributes. Each field is placed at sectionLeft and
	 * sectionTop + maxBottom, below everything already laid out; with maxBottom 200, section Top
	 * 10 and field Top 5, the field lands at 215. Empty fields are skipped.
	 */
	private void getSectionPrintData(String xml) {
		int bottom = 0;
		Vector attributeData = new Vector();
		Vector sectionData = Utility.getElementList("Field", xml, attributeData);

		int count = sectionData.size();
		for (int index = 0; index < count; index++) {
			xml = (String) sectionData.get(index);
			if (xml == null || xml.length() <= 0)
				continue;
			Hashtable sectionParameters = (Hashtable) attributeData.get(index);
			FieldData fieldData = getFieldData(xml, sectionParameters, sectionLeft, sectionTop + maxBottom);
			// bottom keeps the last field's bottom, not the largest. All fields in a section start
			// from the same maxBottom and are separated only by their own Top values.
			bottom = fieldData.bottom;

			fieldList.add(fieldData);

			if (maxRight < fieldData.right)
				maxRight = fieldData.right;
		}

		// The page extent grows only after the whole section is placed; a 30 px field at 215 moves
		// maxBottom to 245 for the next section.
		if (maxBottom < bottom)
			maxBottom = bottom;
	}

	/**
	 * Renders one field's text to a bitmap and positions it. The font comes from the Font
	 * attribute or else defaultFont; an id that was never loaded gives null and throws
	 * NullPointerException at setTypeface. Top and Left are offsets added to the section origin
	 * passed in.
	 */
	FieldData getFieldData(String text, Hashtable fieldParameters, int sectionLeft, int sectionTop) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextAlign(Paint.Align.LEFT);

		String fontName = (String) fieldParameters.get("Font");
		if (fontName == null || fontName.length() == 0)
			fontName = defaultFont;
		Font mFont = (Font) fonts.get(fontName);
		textPaint.setTypeface(mFont.typeface);
		textPaint.setTextSize(mFont.size);

		String align = (String) fieldParameters.get("Align");
		if (align == null || align.length() == 0)
			align = "Left";

		int top = getIntParameter("Top", fieldParameters);
		int left = getIntParameter("Left", fieldParameters);

		top += sectionTop;
		left += sectionLeft;
		// The layout width is the measured width plus 10 px, so StaticLayout keeps the text on one
		// line; the height comes from that layout.
		int lineWidth = Math.round(StaticLayout.getDesiredWidth(text, textPaint)) + 10;
		StaticLayout textLayout = new StaticLayout(text, textPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, 0, false);
		int height = textLayout.getHeight();

		// Save result in FieldData
		FieldData fieldData = new FieldData();
		Bitmap textImage = Bitmap.createBitmap(lineWidth, height, Bitmap.Config.ARGB_8888);
		Canvas textCanvas = new Canvas(textImage);
		textCanvas.drawColor(Color.TRANSPARENT);
		textCanvas.translate(0, 0);
		textLayout.draw(textCanvas);
		fieldData.bitmap = textImage;
		fieldData.left = left;

		// Alignment moves the box's left edge relative to the anchor x. Right ends the box at the
		// anchor, Center centres it on the anchor, and Decimal puts the decimal point on it. With
		// anchor 300 and "12.50" where "12" measures 20 px, Decimal gives left 280. Text with no
		// dot is placed as for Right, and any other value, including Left, keeps the anchor as the
		// left edge.
		if (align.equalsIgnoreCase("Decimal")) {
			int index = text.indexOf(".");
			if (index < 0) {
				fieldData.left = left - lineWidth;
			} else {
				String part1 = text.substring(0, index);
				int part1Width = Math.round(StaticLayout.getDesiredWidth(part1, textPaint));
				fieldData.left = left - part1Width;
			}
		}
		if (align.equalsIgnoreCase("Center")) {
			fieldData.left = left - (lineWidth / 2);
		}
		if (align.equalsIgnoreCase("Right")) {
			fieldData.left = left - lineWidth;
		}
		fieldData.top = top;
		fieldData.right = fieldData.left + lineWidth;
		fieldData.bottom = fieldData.top + height;

		return fieldData;
	}

	/**
	 * Sends a list of page bitmaps to the printer through Print, one at a time. It waits for
	 * isPrinting to clear and opens the connection. For each image it waits again, claims the
	 * flag, crops the image to pageWidth if wider, and prints it. After the last image it feeds
	 * four lines, cuts and reports success. Failures post messages 72 and 28 to the program's
	 * handler.
	 */
	class PrintThread extends Thread {
		Bitmap source = null;
		String settings = "";
		ArrayList images;
		int maxWidth;

		public PrintThread(ArrayList images, int maxWidth) {
			this.images = images;
			this.maxWidth = maxWidth;
		}

		@Override
		public void run() {
			printThreadIsRunning = true;
			program.log("Entering Print Thread in HPRTShiftPrinter");
			while (isPrinting){ 
				program.log("Trying to start Print Thread in HPRTShiftPrinter - isPrinting is true");
				try { Thread.sleep(100); } catch(InterruptedException x){}
			}
			try {
				if(!getPrinterConnection() ) {
					program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

					Vector messageList = new Vector();
					messageList.add(program.getLiteral("Printing Error"));
					messageList.add(program.getLiteral("Printer Not Connected"));
					Message msg = program.getMessageHandler().obtainMessage(72, messageList);
					program.getMessageHandler().sendMessage(msg);

					return;
				}

				boolean lastImage = false;
				int size = images.size();
				for (int index = 0; index < size; index++) {
					// Waits for the previous image's flag to clear before claiming it.
					while (isPrinting) {
						program.log("Trying to process image " + index + " in Print Thread in HPRTShiftPrinter - waiting ... isPrinting is true Printer");
						try {
							Thread.sleep(100);
						} catch (InterruptedException x) {}
					}

					isPrinting = true;

					if (index + 1 == size) {
						// This is the last print image
						lastImage = true;
					}
					source = (Bitmap) images.get(index);

                    program.printingStarted(program.getLiteral("Printing order . . ."));

                    int width = source.getWidth(), height = source.getHeight();
					if(pageWidth > 0 && width > pageWidth) {
						Bitmap b1 = Bitmap.createBitmap(source, 0, 0, pageWidth, height);
						source = b1;
					}

					// The outer printerStatus is checked before every image; a result without "OK"
					// posts that text as the error and ends the thread.
					String result = printerStatus();
					if(!result.contains("OK")) {
						Vector messageList = new Vector();
						messageList.add(program.getLiteral("Printing Error"));
						messageList.add(result);
						Message msg = program.getMessageHandler().obtainMessage(72, messageList);
						program.getMessageHandler().sendMessage(msg);
						program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

						return;
					}

					// A negative return counts as a print failure; the error is posted and the
					// loop goes on to the next image.
					int printAttempts = Print.PrintBitmap(source, 0, 0);

					if(printAttempts >= 0){
						if (lastImage) {
							Print.PrintAndLineFeed();
							Print.PrintAndLineFeed();
							Print.PrintAndLineFeed();
							Print.PrintAndLineFeed();
							Print.CutPaper(1);
							printingComplete(true);
						} else {
							// For an image that is not the last, the feed, the cut and the
							// clearing of isPrinting happen only when PrintBitmap returns exactly
							// 0.
							if(printAttempts == 0) {
								Print.PrintAndLineFeed();
								Print.PrintAndLineFeed();
								Print.PrintAndLineFeed();
								Print.PrintAndLineFeed();
								Print.CutPaper(1);
								isPrinting = false;
							}
						}
					} else {
						Vector messageList = new Vector();
						messageList.add(program.getLiteral("Printing Error"));
						messageList.add(program.getLiteral("Error Printing Receipt"));
						Message msg = program.getMessageHandler().obtainMessage(72, messageList);
						program.getMessageHandler().sendMessage(msg);
						program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
					}
					try {
						// The cropped copy, or the original if it was not cropped, is recycled
						// once printed.
						source.recycle();
						source = null;
					} catch(Exception x){ 
						program.log("Exception recycling HPRT Bitmap " + index);
					}
				}
			} catch (Exception x) {
				program.raiseException(x);
				program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
			}
			// Frees each bitmap and clears its list entry; failures are only logged.
			if (images != null) {
				int size = images.size();
                for (int i = 0; i < size; i++) {
					try {
						((Bitmap) images.get(i)).recycle();
						images.set(i, null);
					} catch (Exception x) {
						program.log("Exception recycling HPRT Bitmap " + i);
					}
				}
			}
			images = null;
			try {
				// The port is closed after every job, so the next job reopens it through
				// getPrinterConnection.
				boolean closeStatus = Print.PortClose();
				Log.d("AccuPOSMobile", "Calling GC at end of Print Thread in HPRTShiftPrinter - " + closeStatus);
				program.log("Calling GC at end of Print Thread in HPRTShiftPrinter - " + closeStatus);
				System.gc();
			} catch(Exception x){}
			isPrinting = false;
			printThreadIsRunning = false;
			program.log("Leaving Print Thread in HPRTShiftPrinter");
		}
	}

	/**
	 * The USB hooks required by the printer interface do nothing here; this printer is reached
	 * only through the WiFi port string.
	 */
	@Override
	public void disconnectUsbPrinter() {
		// Do nothing
	}

	public void setWaitingUsbPermission(boolean setting) {}

	@Override
	public void setUsbPrinter(UsbDevice usbDevice) {}

    @SuppressWarnings("unused")
	public enum CutType {FULL_CUT, PARTIAL_CUT, FULL_CUT_FEED, PARTIAL_CUT_FEED}
    @SuppressWarnings("unused")
	public enum Limit {USE_LIMITS, USE_FIXED}
    @SuppressWarnings("unused")
	public enum CorrectionLevelOption {Low, Middle, Q, High}
    @SuppressWarnings("unused")
	public enum NarrowWideV2 {_2_5, _4_10, _6_15, _2_4, _4_8, _6_12, _2_6, _3_9, _4_12}
    @SuppressWarnings("unused")
	public enum Min_Mod_Size {_2_dots, _3_dots, _4_dots}
    @SuppressWarnings("unused")
	public enum BarCodeOption {No_Added_Characters_With_Line_Feed, Adds_Characters_With_Line_Feed, No_Added_Characters_Without_Line_Feed, Adds_Characters_Without_Line_Feed}
    @SuppressWarnings("unused")
	public enum NarrowWide {_2_6, _3_9, _4_12, _2_5, _3_8, _4_10, _2_4, _3_6, _4_8}
}
