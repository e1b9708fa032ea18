/*
 * Renders receipts, card slips and time slips as bitmaps from tagged text markup and sends them to
 * a network printer through the static print.Print API. printOrder and printTimeSlip read the font
 * definitions and positioned blocks, turn each field into a small bitmap with getFieldData, track
 * the running right and bottom extents, and then paint everything onto one white canvas. The
 * finished images go to a PrintThread, which waits for any earlier job, opens the connection,
 * prints, feeds and cuts, then recycles the bitmaps and closes the port. The printThreadIsRunning
 * and isPrinting flags are shared between the callers and that thread so that jobs run one at a
 * time, and initialize must run before anything is printed.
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
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import print.Print;

/**
 * One instance holds the settings read by initialize and the state carried between jobs: lastData
 * for reprint, savedReceipt for bitmap requests and the cached logo. The public flags are set by
 * initialize, but because they are public, callers can also change them between jobs.
 */
public class HPRTOrderPrinter implements OrderPrinterBase {

    /**
     * Host part of the Port setting. When the connection is opened it is combined with port into a
     * "WiFi,host,port" string.
     */
    String portName = "";
    /**
     * Stays 9100 unless the Port setting has a third colon-separated part that parses as an
     * integer.
     */
    int port = 9100;
    /**
     * Set to "mini" by setPortable when the Portable setting is true.
     */
    String settings = "";
    /**
     * Markup of the most recent printOrder call. reprint replays it, and continueOrderPrint hands
     * it to printLineOrder.
     */
    String lastData = null;
    /**
     * Copy index passed to printLineCardSlip when line mode intercepts printOrder. It starts at
     * -1.
     */
    int lastCopy = -1;
    /**
     * Logo decoded lazily from logo.png on external storage. printOrder recycles it and sets it
     * back to null after drawing it, so every receipt that prints a logo reads the file again.
     */
    Bitmap logo = null;
    String printerName = "";
    String printerDescription = "";
    boolean summarizedReceipt = false;
    public boolean hasCashDrawer = false;
    public boolean hasCashDrawer2 = false;
    public boolean waitingForTear = false;
    /**
     * Parsed with Byte.parseByte, so a CodePage value outside -128..127, or one that is not
     * numeric, makes initialize throw.
     */
    public byte codePage = 0x00;
    /**
     * Number of times the finished receipt image is added to the print list. With 0, only the
     * slips are sent.
     */
    public int copies = 1;
    /**
     * Number of copies of each card slip, used by both printOrder and printEMVCardSlip. With 0,
     * printEMVCardSlip returns at once.
     */
    public int signatureCopies = 1;
    /**
     * Copy count that replaces signatureCopies whenever the markup contains a customer account
     * slip block.
     */
    public int accountSignatureCopies = 1;
    /**
     * When true, printOrder and printEMVCardSlip show the image in a dialog instead of printing
     * it, and OpenCashDrawer does nothing.
     */
    public boolean debug = false;
    /**
     * Set by PrintThread before each image is sent. A starting PrintThread spins in 100 ms sleeps
     * while it is true.
     */
    public boolean isPrinting = false;
    /**
     * When true and no bitmap is requested, printOrder only stores the markup and calls
     * printLineCardSlip.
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
     * Receipt canvas kept when printOrder runs with getBitmap true. It stays null until such a
     * call.
     */
    Bitmap savedReceipt = null;
    /**
     * True while a PrintThread owns the printer. The print methods poll it for up to 15 s before
     * they start another thread.
     */
    public boolean printThreadIsRunning = false;
    /**
     * Printable width in pixels from the PageWidth setting. 0 means it is not set: footer wrapping
     * then assumes 570 and PrintThread does not trim images.
     */
    public int pageWidth = 0;
    /**
     * Core object that supplies fonts, literals, logging, the UI message handler, the context and
     * the completion callbacks.
     */
    AccuPOSCore program;

    public HPRTOrderPrinter (AccuPOSCore posProgram) {

        program = posProgram;

    }
    
    /**
     * Reads the printer settings from a table of string values. Port may be "prefix:host:port",
     * "prefix:host" or a bare host. For example, "x:printerhost:9101" gives portName printerhost
     * and port 9101, while "printerhost" alone keeps port 9100.
     */
    public void initialize(Hashtable printerInfo) {

        String temp = "0";
        String[] splitPort = null;
        // Port must be present: a null value throws NullPointerException on the contains call
        // below.
        String portInfo = (String)printerInfo.get("Port");

        if (portInfo.contains(":")) {

            splitPort = portInfo.split(":");

            // With four or more colon-separated parts neither branch runs, so portName and port
            // keep their previous values.
            if (splitPort.length == 3) {

                portName = splitPort[1];
                try {

                    // A third part that does not parse, for example "x:host:abc", falls back to
                    // 9100 in the catch.
                    port = Integer.parseInt(splitPort[2]);

                }
                catch (Exception ex) {

                    port = 9100;

                }

            }
            else if (splitPort.length == 2) {

                portName = splitPort[1];
                port = 9100;

            }

        }
        else {

            portName = portInfo;
            port = 9100;

        }

        printerDescription = (String)printerInfo.get("PrinterDescription");
        String isPortable = (String)printerInfo.get("Portable");
        String isLineMode = (String)printerInfo.get("LineMode");
        String hasCashDrawerString = (String)printerInfo.get("CashDrawer");
        String hasCashDrawer2String = (String)printerInfo.get("CashDrawer2");
        String hasMagneticCardReader = (String)printerInfo.get("MagCardReader");
        // A missing CodePage defaults to "0" so that the Byte.parseByte call further down gets a
        // valid string.
        temp = (String)printerInfo.get("CodePage");
        if (temp == null) {

            temp = "0";

        }

        // Missing copy counts default to "1". A present but non-numeric value is not caught, and
        // Integer.parseInt throws from initialize.
        String copiesString = (String)printerInfo.get("ReceiptCopies");
        if (copiesString == null) {

            copiesString = "1";

        }

        String signatureCopiesString = (String)printerInfo.get("SignatureCopies");
        if (signatureCopiesString == null) {

            signatureCopiesString = "1";

        }

        String accountSignatureCopiesString = (String)printerInfo.get("AccountSignatureCopies");
        if (accountSignatureCopiesString == null) {

            accountSignatureCopiesString = "1";

        }

        String receiptPrintPromptString = (String)printerInfo.get("ReceiptPrintPrompt");
        String debugString = (String)printerInfo.get("Debug");
        // Boolean.parseBoolean gives false for null and for any text other than "true" in any
        // letter case, so a missing Debug entry means printing is real.
        debug = Boolean.parseBoolean(debugString);
        String didPrintLogoString = (String)printerInfo.get("PrintLogo");
        // Only a non-empty PrintLogo overrides the default of true. Any value other than "true"
        // turns the logo off.
        if (didPrintLogoString != null && !didPrintLogoString.isEmpty()) {
            printLogo = Boolean.parseBoolean(didPrintLogoString);
        }

        // The RemoveFoodService, RemoveCallNumber, RemoveOriginalPrice, PrintTare and PrintChoices
        // flags follow the same rule: a null or empty entry keeps the field's current value, and
        // anything else is parsed.
        String didRemoveFoodServiceString = (String)printerInfo.get("RemoveFoodService");
        if (didRemoveFoodServiceString != null && !didRemoveFoodServiceString.isEmpty()) {
            removeFoodService = Boolean.parseBoolean(didRemoveFoodServiceString);
        }

        String didRemoveCallNumberString = (String)printerInfo.get("RemoveCallNumber");
        if (didRemoveCallNumberString != null && !didRemoveCallNumberString.isEmpty()) {
            removeCallNumber = Boolean.parseBoolean(didRemoveCallNumberString);
        }

        String didRemoveOriginalPriceString = (String)printerInfo.get("RemoveOriginalPrice");
        if (didRemoveOriginalPriceString != null && !didRemoveOriginalPriceString.isEmpty()) {
            removeOriginalPrice = Boolean.parseBoolean(didRemoveOriginalPriceString);
        }

        String printTareString = (String)printerInfo.get("PrintTare");
        if (printTareString != null && !printTareString.isEmpty()) {
            printTare = Boolean.parseBoolean(printTareString);
        }

        String printChoicesString = (String)printerInfo.get("PrintChoices");
        if (printChoicesString != null && !printChoicesString.isEmpty()) {
            printChoices = Boolean.parseBoolean(printChoicesString);
        }

        // A missing or empty PrintVatTaxBlock keeps the subtotal and tax blocks on the receipt.
        String printVatTaxBlockString = (String)printerInfo.get("PrintVatTaxBlock");
        if (printVatTaxBlockString != null && !printVatTaxBlockString.isEmpty()) {

            try {
                printVatTaxBlock = Boolean.parseBoolean(printVatTaxBlockString);
            }
            catch (Exception e) {
                printVatTaxBlock = true;
            }

        }

        // SummarizeReceiptText is only stored here. printSummarizedReceipt reports it to callers.
        String summarizeReceiptTextString = (String)printerInfo.get("SummarizeReceiptText");
        if (summarizeReceiptTextString != null && !summarizeReceiptTextString.isEmpty()) {

            try {
                summarizedReceipt = Boolean.parseBoolean(summarizeReceiptTextString);
            }
            catch (Exception e) {
                summarizedReceipt = false;
            }

        }

        // Missing Portable, LineMode and cash drawer entries all parse to false.
        boolean portable = Boolean.parseBoolean(isPortable);
        lineMode = Boolean.parseBoolean(isLineMode);
        hasCashDrawer = Boolean.parseBoolean(hasCashDrawerString);
        hasCashDrawer2 = Boolean.parseBoolean(hasCashDrawer2String);
        codePage = Byte.parseByte(temp);
        copies = Integer.parseInt(copiesString);
        signatureCopies = Integer.parseInt(signatureCopiesString);
        accountSignatureCopies = Integer.parseInt(accountSignatureCopiesString);
        receiptPrintPrompt = Boolean.parseBoolean(receiptPrintPromptString);
        // PageWidth that is missing or empty leaves pageWidth unchanged. A non-numeric value
        // resets it to 0.
        String tempPageWidth = (String)printerInfo.get("PageWidth");
        if (tempPageWidth != null && !tempPageWidth.isEmpty()) {

            try {

                pageWidth = Integer.parseInt(tempPageWidth);
                
            }
            catch (Exception ex) {

                pageWidth = 0;

            }

        }

        // Portable printers only get settings set to "mini"; the rest of the setup is the same.
        if (portable) {

            setPortable();

        }

    }

    public void setPrinterName(String printerName) {

        this.printerName = printerName;

    }

    public String getPrinterName() {

        return printerName;

    }

    public String getPrinterDescription() {

        return printerDescription;

    }

    public boolean printSummarizedReceipt() {

        return summarizedReceipt;

    }

    /**
     * Opens the drawer and closes the printer port afterwards.
     */
    public void OpenCashDrawer(int cashDrawerNumber) {

        OpenCashDrawer(cashDrawerNumber, true);

    }

    /**
     * Does nothing unless a drawer is configured and debug is off. With hasCashDrawer2 false, any
     * drawer number is forced to 0. The method opens the connection, then makes up to three
     * attempts; it retries only when Print.OpenCashdrawer throws, and a returned code is logged as
     * success.
     */
    public void OpenCashDrawer(int cashDrawerNumber, boolean closePortAfter) {

        if (hasCashDrawer == true && debug == false) {

            int repeat = 3;
            int result = 0;

            if (hasCashDrawer2 == false) {

                cashDrawerNumber = 0;

            }

            // Without a connection the method returns silently and no retry is made.
            if (!getPrinterConnection()) {

                return;

            }

            // repeat drops only in the catch, so three exceptions in a row end the loop. The first
            // call that returns breaks out at once.
            while (repeat > 0) {

                try {

                    result = Print.OpenCashdrawer(cashDrawerNumber);
                    program.log("Cash Drawer Successfully Opened - Code: " + result);

                    break;

                }
                catch (Exception ex) {

                    Log.d("AccuPOSMobile", "Error opening Cash Drawer - Exception: " + ex.getMessage());
                    Log.d("AccuPOSMobile", "Error opening Cash Drawer - Code: " + result);
                    program.log("Error opening Cash Drawer - Code: " + result);
                    repeat--;

                }

            }

            // Passing false leaves the port open, so a print started right after finds
            // Print.IsOpened true and skips reconnecting. Errors while closing are ignored.
            if (closePortAfter && Print.IsOpened()) {

                try {

                    Print.PortClose();

                }
                catch (Exception ex) {
                }

            }

        }

    }

    /**
     * Forwards raw card reader bytes to the core program unchanged.
     */
    public void setSwipe(byte[] cardData) {

        program.setSwipe(cardData);

    }

    public void setPortable() {

        settings = "mini";

    }

    public boolean receiptPrintPrompt() {

        return receiptPrintPrompt;

    }

    /**
     * Before the first successful printOrder lastData is null and nothing happens. In line mode
     * the replay goes back through printOrder's line-mode branch.
     */
    public void reprint() {

        if (lastData != null) {

            printOrder(lastData);

        }

    }

    /**
     * Card slips use the same markup path as receipts. The slip blocks inside the markup are
     * rendered as separate images by printOrder.
     */
    public void printCardSlip(String finalizedOrderData) {

        printOrder(finalizedOrderData);

    }

    /**
     * Builds one image from the ClockInBlock and ClockOutBlock fields and prints it at a fixed
     * width of 570. Each block's Top and Left are absolute origins, so the clock-out fields are
     * not pushed below the clock-in fields. The method waits up to 15 s for a running print
     * thread. Unlike printOrder, it has no debug dialog, no copies and no saved bitmap.
     */
    public void printTimeSlip(String timeData) {

        int startTop = 0;
        int startLeft = 0;
        int maxRight = 0;
        int maxBottom = 0;
        String name = "";
        String id = "";
        String style = "";
        String savedDefaultFont = null;
        Font font;
        float size = 10;
        Hashtable fonts = new Hashtable();
        Bitmap whole = null;

        // Each Font element supplies Name, Id, Size and Style. The first Id read becomes the
        // default for fields that have no Font attribute.
        Vector fontString = Utility.getElementList("Font", Utility.getElement("Fonts", timeData));
        int count = fontString.size();
        for (int i = 0; i < count; i++) {

            String fontDefinition = (String)fontString.get(i);
            name = Utility.getElement("Name", fontDefinition);
            id = Utility.getElement("Id", fontDefinition);
            size = (float)Utility.getDoubleElement("Size", fontDefinition);
            style = Utility.getElement("Style", fontDefinition);
            font = new Font();
            font.size = size;
            int fontStyle = 0;
            // Style matching is whole-string and ignores case. Any other value, or an empty one,
            // leaves the normal style 0.
            if (style.equalsIgnoreCase("Italic")) {

                fontStyle = Typeface.ITALIC;

            }
            if (style.equalsIgnoreCase("Bold")) {

                fontStyle = Typeface.BOLD;

            }
            if (style.equalsIgnoreCase("BoldItalic")) {

                fontStyle = Typeface.BOLD_ITALIC;

            }
            font.typeface = Typeface.create(name, fontStyle);
            fonts.put(id, font);
            if (savedDefaultFont == null) {

                savedDefaultFont = id;

            }

        }

        // Without at least one font no field can be measured, so the error goes to the core
        // program and nothing prints.
        if (savedDefaultFont == null) {

            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;

        }

        Hashtable clockInAttrs = new Hashtable();
        // The attribute table is filled with the block's own attributes, and Top and Left from it
        // become the origin for every field in the block.
        String clockIn = Utility.getElement("ClockInBlock", timeData, clockInAttrs);
        startTop = getIntParameter("Top", clockInAttrs);
        startLeft = getIntParameter("Left", clockInAttrs);

        Vector clockInParameters = new Vector();
        // clockInParameters is filled in step with the field list, so entry i holds the attributes
        // of field i. The loop below relies on that pairing.
        Vector clockInFieldList = Utility.getElementList("Field", clockIn, clockInParameters);
        int clockInCount = clockInFieldList.size();
        Vector fieldDataList = new Vector();
        for (int i = 0; i < clockInCount; i++) {

            clockIn = (String)clockInFieldList.get(i);
            // Empty fields are skipped and take no space. Their attributes are never read.
            if (clockIn == null || clockIn.length() == 0) {

                continue;

            }

            Hashtable clockInParams = (Hashtable)clockInParameters.get(i);
            FieldData fieldInfo = getFieldData(clockIn, clockInParams, startLeft, startTop, savedDefaultFont, fonts);

            // maxRight and maxBottom grow to cover every field and later set the canvas size.
            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldDataList.add(fieldInfo);

        }

        Hashtable clockOutAttrs = new Hashtable();
        String clockOut = Utility.getElement("ClockOutBlock", timeData, clockOutAttrs);
        int clockOutTop = getIntParameter("Top", clockOutAttrs);
        int clockOutLeft = getIntParameter("Left", clockOutAttrs);
        Vector clockOutParameters = new Vector();
        Vector clockOutFieldList = Utility.getElementList("Field", clockOut, clockOutParameters);
        int clockOutCount = clockOutFieldList.size();
        for (int i = 0; i < clockOutCount; i++) {

            clockOut = (String)clockOutFieldList.get(i);
            if (clockOut == null || clockOut.length() == 0) {

                continue;

            }

            Hashtable clockOutParams = (Hashtable)clockOutParameters.get(i);
            FieldData fieldInfo = getFieldData(clockOut, clockOutParams, clockOutLeft, clockOutTop, savedDefaultFont, fonts);

            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldDataList.add(fieldInfo);

        }

        Paint bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setColor(Color.BLACK);
        bitmapPaint.setAntiAlias(true);

        // Adds a blank 100-pixel margin below the lowest field.
        maxBottom += 100;
        int fieldCount = fieldDataList.size();
        // With no fields or zero width, no canvas is made and whole stays null, but the list is
        // still handed to the print thread.
        if (maxRight > 0 && fieldCount > 0) {

            whole = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
            whole.eraseColor(Color.rgb(255, 255, 255));
            Canvas wholeCanvas = new Canvas(whole);

            for (int i = 0; i < fieldCount; i++) {

                FieldData fieldInfo = (FieldData)fieldDataList.get(i);
                wholeCanvas.drawBitmap(fieldInfo.bitmap, fieldInfo.left, fieldInfo.top, bitmapPaint);

            }

        }

        ArrayList finalResult = new ArrayList();
        finalResult.add(whole);

        // Polls every 100 ms, up to 150 times: about 15 s for a previous PrintThread to clear
        // printThreadIsRunning.
        int max = 150;
        while (printThreadIsRunning && max > 0) {

            try {

                Thread.sleep(100);

            }
            catch (Exception ex) {
            }
            max--;

        }

        // On timeout the method sends handler message 28, then message 72 carrying a title and
        // text pair of literals, and drops this job.
        if (printThreadIsRunning && max == 0) {

            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            Vector err = new Vector();
            err.add(program.getLiteral("Printing Error"));
            err.add(program.getLiteral("Time Out connecting to Printer"));
            Message msg = program.getMessageHandler().obtainMessage(72, err);
            program.getMessageHandler().sendMessage(msg);
            return;

        }

        PrintThread printThread = new PrintThread(finalResult, 570);
        printThread.start();

    }

    /**
     * Builds a two-column slip from ReceiptLine elements, each holding a ReceiptLabel and a
     * ReceiptField, and prints signatureCopies copies of it. In debug mode the slip is shown in a
     * dialog instead, and its OK button reports printingComplete(true).
     */
    public void printEMVCardSlip(String cardData) {

        if (signatureCopies == 0) {

            return;

        }

        // Empty data produces an error message through the handler and no print.
        if (cardData == null || cardData.length() == 0) {

            Vector err = new Vector();
            err.add(program.getLiteral("Error Printing"));
            err.add(program.getLiteral("Error Printing Card Slip - No Data Received"));
            Message msg = program.getMessageHandler().obtainMessage(72, err);
            program.getMessageHandler().sendMessage(msg);
            return;

        }
        
        Vector receiptLines = Utility.getElementList("ReceiptLine", cardData);
        Vector receiptField = new Vector();
        Vector receiptLabel = new Vector();
        int max = 0;
        // A null or empty ReceiptLine list leaves max at 0. createCardSlip then gets empty vectors
        // and returns null, so no image is added.
        if (receiptLines != null && receiptLines.size() > 0) {
            
            max = receiptLines.size();
            
        }

        for (int i = 0; i < max; i++) {
            
            String line = (String) receiptLines.get(i);
            String tempLabel = Utility.getElement("ReceiptLabel", line);
            String tempField = Utility.getElement("ReceiptField", line);
            receiptLabel.add(tempLabel);
            receiptField.add(tempField);
            
        }

        // The same bitmap object is added once per copy rather than redrawn each time.
        Bitmap toPrint = createCardSlip(receiptField, receiptLabel);
        ArrayList finalResult = new ArrayList();
        if (toPrint != null) {
            
            for (int x = 0; x < signatureCopies; x++) {
                
                finalResult.add(toPrint);
                
            }
            
        }

        // The print path waits up to 15 s (150 polls × 100 ms) for a running print thread, just as
        // printOrder does.
        if (debug == false) {
            
            int max2 = 150;
            while (printThreadIsRunning && max2 > 0) {
                
                try {
                    
                    Thread.sleep(100);
                    
                }
                catch (Exception ex) {
                    
                }
                max2--;
                
            }
            
            if (printThreadIsRunning && max2 == 0) {

                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                Vector err = new Vector();
                err.add(program.getLiteral("Printing Error"));
                err.add(program.getLiteral("Time Out connecting to Printer"));
                Message msg = program.getMessageHandler().obtainMessage(72, err);
                program.getMessageHandler().sendMessage(msg);
                return;

            }
            
            PrintThread printThread = new PrintThread(finalResult, 570);
            printThread.start();
            
        }
        else {
            
            // The dialog is built on the calling thread. Only create().show() is posted to the UI
            // thread through runOnUiThread.
            final AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            params.setMargins(0,
                    0,
                    0,
                    0);
            params.gravity = Gravity.CENTER;

            ImageView image = new ImageView(program.getContext());
            ScrollView scroll = new ScrollView(program.getContext());
            image.setLayoutParams(params);
            image.setAdjustViewBounds(true);
            scroll.addView(image, params);
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.setVerticalScrollBarEnabled(false);
            image.setImageBitmap(toPrint);
            builder.setView(scroll);
            // Dismissing with OK completes the job as if it had printed, so the core program's
            // flow continues.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    printingComplete(true);

                }

            });

            program.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Log.d("AccuPOSMobile", "Showing Debug Receipt on UI thread");
                    builder.create().show();

                }

            });
            
        }
        
    }

    /**
     * Draws each label flush left and each value flush right inside a 570-pixel width, one
     * fixed-height row per pair. For example, 12 pairs with a 30-pixel row make a 570 × 360
     * bitmap. Returns null for empty or unequal lists or a missing EMV_RECEIPT font. If an
     * exception occurs it is raised and whatever bitmap was made so far, possibly null, is
     * returned.
     */
    private Bitmap createCardSlip(Vector receiptField, Vector receiptLabel) {

        Bitmap result = null;
        if (receiptField == null || receiptLabel == null || receiptField.size() == 0 ||
                receiptLabel.size() == 0 || receiptField.size() != receiptLabel.size()) {
            
            return null;
            
        }
        
        try {
            
            QuasaLix.Font myFont = program.getFont("NORMAL", "EMV_RECEIPT");
            if (myFont == null) {
                
                return null;
                
            }
            
            Paint bitmapPaint = new Paint();
            bitmapPaint.setStyle(Paint.Style.FILL);
            bitmapPaint.setColor(Color.BLACK);
            bitmapPaint.setAntiAlias(true);            
            TextPaint textPaint = new TextPaint(bitmapPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(myFont.typeface);
            textPaint.setTextSize(myFont.size);
            
            String leftString;
            String rightString;
            // Sample text used only to measure one line's height in this font, so every row gets
            // the same height whatever its content.
            String bottom = "AaBbCcDdEe";
            int leftSize = 0;
            int rightSize = 0;
            Bitmap leftBitmap = null;
            Bitmap rightBitmap = null;
            int rowCount = receiptField.size();
            StaticLayout bottomLayout = new StaticLayout(bottom, textPaint, 570, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            int rowHeight = bottomLayout.getHeight();
            int height = rowHeight * rowCount;
            int width = 570;
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.eraseColor(Color.rgb(255, 255, 255));
            Canvas wholeCanvas = new Canvas(result);
            int top = 0;
            for (int i = 0; i < rowCount; i++) {
                
                leftString = (String) receiptLabel.get(i);
                rightString = (String) receiptField.get(i);
                leftString = leftString.trim();
                rightString = rightString.trim();
                // Text is trimmed first. An empty label measures 0, so no bitmap is made for it
                // and the row shows only the value.
                leftSize = Math.round(StaticLayout.getDesiredWidth(leftString, textPaint));
                StaticLayout leftLayout = new StaticLayout(leftString, textPaint, leftSize, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                if (leftSize > 0) {
                    
                    leftBitmap = Bitmap.createBitmap(leftSize, rowHeight, Bitmap.Config.ARGB_8888);
                    Canvas leftCanvas = new Canvas(leftBitmap);
                    // Clears to transparent so that only the glyphs cover the white slip beneath.
                    leftCanvas.drawColor(0);
                    leftCanvas.translate(0.0f, 0.0f);
                    leftLayout.draw(leftCanvas);
                    wholeCanvas.drawBitmap(leftBitmap, 0, top, bitmapPaint);

                }
                else {

                    leftBitmap = null;

                }
                
                rightSize = Math.round(StaticLayout.getDesiredWidth(rightString, textPaint));
                StaticLayout rightLayout = new StaticLayout(rightString, textPaint, rightSize, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                if (rightSize > 0) {

                    rightBitmap = Bitmap.createBitmap(rightSize, rowHeight, Bitmap.Config.ARGB_8888);
                    Canvas rightCanvas = new Canvas(rightBitmap);
                    rightCanvas.drawColor(0);
                    rightCanvas.translate(0.0f, 0.0f);
                    rightLayout.draw(rightCanvas);
                    // Right-aligns the value: a 120-pixel value starts at x = 570 − 120 = 450.
                    wholeCanvas.drawBitmap(rightBitmap, Math.round(570 - rightSize), top, bitmapPaint);
                    
                }
                else {

                    rightBitmap = null;

                }
                
                // The temporary row bitmaps are recycled as soon as they are drawn, because the
                // pixels already live in result.
                if (leftBitmap != null) {
                    
                    leftBitmap.recycle();
                    
                }
                
                if (rightBitmap != null) {
                    
                    rightBitmap.recycle();
                    
                }
                
                // Rows advance by the shared sample height, even if a layout wrapped and grew
                // taller.
                top = top + rowHeight;
                
            }
            
        }
        catch (Exception ex) {
            
            program.raiseException(ex);
            
        }
        
        return result;
        
    }

    /**
     * A positive copy goes to printLineCardSlip. Zero or a negative copy continues with the stored
     * order markup through printLineOrder.
     */
    public void continueOrderPrint(int copy) {
        
        if (copy > 0) {

            printLineCardSlip(copy);

        }
        else {

            printLineOrder(lastData);

        }
        
    }

    /**
     * Appends every boxed byte of the array to the list, in order.
     */
    public static void AddRange(ArrayList<Byte> a, Byte[] count) {

        a.addAll(Arrays.asList(count));

    }

    /**
     * Returns 0 for a missing key or a non-integer value. For example, "12px" gives 0, and "-8"
     * gives -8.
     */
    public int getIntParameter(String parameter, Hashtable lookup) {

        int result = 0;
        String value = (String)lookup.get(parameter);
        if (value != null) {

            try {

                result = Integer.parseInt(value);

            }
            catch (Exception ex) {
            }

        }
        return result;
        
    }

    /**
     * Renders one field's text to a bitmap and works out where it sits. The position is the block
     * origin plus the field's Top and Left. The text is laid out at its measured width plus 10
     * pixels. When a positive Width is smaller, the text is shortened and the bitmap is cropped to
     * Width. Right and Decimal alignment treat Left as the anchor on the right edge, and Center
     * treats it as the middle.
     */
    FieldData getFieldData(String field,
        Hashtable fieldAttrs,
        int startLeft,
        int startTop,
        String defaultFont,
        Hashtable fonts) {

        boolean isRtl = false;
        String fieldData = field;
        String tempFontString = "";
        Font font;

        Bitmap bitmap;
        String align = "Left";
        Paint bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setColor(Color.BLACK);
        bitmapPaint.setAntiAlias(true);
        TextPaint textPaint = new TextPaint(bitmapPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        tempFontString = (String)fieldAttrs.get("Font");
        // A Font attribute must name an Id from the Fonts list. Otherwise the lookup gives null
        // and the next line throws.
        font = (Font)fonts.get(tempFontString == null || tempFontString.length() == 0 ? defaultFont : tempFontString);
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);

        align = (String)fieldAttrs.get("Align");
        if (align == null || align.length() == 0) {

            align = "Left";

        }

        int top = getIntParameter("Top", fieldAttrs);
        int left = getIntParameter("Left", fieldAttrs);
        int width = getIntParameter("Width", fieldAttrs);

        left = left + startLeft;
        top = top + startTop;
        // The 10 extra pixels pad the layout width. For example, text measuring 200 pixels gives
        // titleWidth 210.
        int titleWidth = Math.round(StaticLayout.getDesiredWidth(field, textPaint)) + 10;

        // Width 0 or a missing Width means no limit. For example, Width 150 with titleWidth 210
        // takes the trimming branch. Without a limit, width becomes the padded text width.
        if (width > 0 && titleWidth > width) {

            fieldData = trimTextToWidth(field, width, bitmapPaint, font);

        }
        else {

            fieldData = field;
            width = titleWidth;

        }        

        // The layout width is titleWidth even when the text was shortened, so glyphs sit where
        // they would in the full layout before cropping.
        StaticLayout headerLayout = new StaticLayout(fieldData, textPaint, titleWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lineHeight = headerLayout.getHeight();
        FieldData fieldInfo = new FieldData();
        bitmap = Bitmap.createBitmap(titleWidth, lineHeight, Bitmap.Config.ARGB_8888);
        Canvas headerCanvas = new Canvas(bitmap);
        headerCanvas.drawColor(0);
        headerCanvas.translate(0.0f, 0.0f);
        headerLayout.draw(headerCanvas);
        // For a field that was trimmed, the crop keeps the right end for text starting with a
        // Hebrew character and the left end otherwise.
        if (width > 0 && titleWidth > width) {

            isRtl = isRtl(fieldData);
            if (isRtl) {

                bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0, width, lineHeight);

            }
            else {

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, lineHeight);

            }

        }
        else {

            width = titleWidth;

        }
        // Copies into a fresh bitmap with the same config and mutability, then recycles the
        // working bitmap.
        fieldInfo.bitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        bitmap.recycle();
        bitmap = null;

        // Decimal keeps the first '.' at Left. For example, with "12.50" at Left 400 and "12"
        // measuring 18 pixels, the field starts at 382. Text with no point is right-aligned at
        // Left. Either way the stored alignment is Right.
        if (align.equalsIgnoreCase("Decimal")) {

            fieldInfo.align = Alignment.Right;
            int pos = fieldData.indexOf(".");
            if (pos < 0) {

                left = left - width;

            }
            else {

                String section = fieldData.substring(0, pos);
                pos = Math.round(StaticLayout.getDesiredWidth(section, textPaint));
                left = left - pos;

            }

        }

        // Centers on Left. A 210-pixel field at Left 285 starts at 285 − 105 = 180.
        if (align.equalsIgnoreCase("Center")) {

            left = left - (width / 2);
            fieldInfo.align = Alignment.Center;

        }

        if (align.equalsIgnoreCase("Right")) {

            left = left - width;
            fieldInfo.align = Alignment.Right;

        }

        // right and bottom are the extents the callers fold into maxRight and maxBottom to size
        // the canvas.
        fieldInfo.left = left;
        fieldInfo.top = top;
        fieldInfo.right = left + width;
        fieldInfo.bottom = fieldInfo.top + lineHeight;
        return fieldInfo;

    }

    /**
     * Drops one trailing character at a time from the trimmed text until its truncated measured
     * width is no more than width, or until one character is left. Text longer than one character
     * always loses at least its last character. For example, if five letters fit, "ABCDEFG" goes
     * to "ABCDEF" and then "ABCDE".
     */
    private String trimTextToWidth(String text, int width, Paint paint, Font font) {

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);

        boolean doneChopping = false;
        String originalText = text.trim();
        String fieldData = originalText;
        while (doneChopping == false) {

            if (fieldData.length() > 1) {

                // Each pass cuts from originalText, not from the previous result, so the string
                // shrinks by exactly one character each time.
                fieldData = originalText.substring(0, fieldData.length() - 1);
                if ((int)StaticLayout.getDesiredWidth(fieldData, textPaint) <= width) {

                    doneChopping = true;

                }

            }
            else {

                doneChopping = true;

            }

        }

        return fieldData;

    }

    /**
     * Looks only at the first non-space character and only tests the Unicode Hebrew block. Text
     * that starts with a Hebrew letter counts as right-to-left, even if Latin text follows. Null
     * or blank text gives false.
     */
    public boolean isRtl(String text) {

        if (text == null || text.trim().isEmpty()) {

            return false;

        }

        String lookAtFirst = text.trim().substring(0, 1);
        Pattern pattern = Pattern.compile("\\p{InHebrew}", Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(lookAtFirst);
        if (matcher.matches()) {

            return true;

        }

        return false;

    }

    /**
     * Returns the canvas saved by the last printOrder call made with getBitmap true, or null if
     * there was none.
     */
    public Bitmap getReceiptBitmap() {

        return savedReceipt;

    }

    /**
     * Normal receipt print: no bitmap capture and not a second line-item print.
     */
    public void printOrder(String finalizedOrderData) {

        printOrder(finalizedOrderData, false);

    }

    public void printOrder(String finalizedOrderData, boolean getBitmap) {

        printOrder(finalizedOrderData, getBitmap, false);

    }

    /**
     * Lays out a receipt from the markup in a fixed order: heading with logo space, line items,
     * discount, subtotal, auto gratuity, gratuity, taxes, total, receipt number, tenders, payment
     * totals, loyalty, customer, then footer and barcode. Most blocks start at the current
     * maxBottom plus their own Top. Slip blocks become separate images that come before the
     * receipt copies. With getBitmap true, the receipt is stored instead of printed.
     */
    public void printOrder(String finalizedOrderData, boolean getBitmap, boolean isSecondLineItemPrint) {

        program.appendTrack("HPRTOrderPrinter - entering printOrder");
        program.log("Entering Print Order in HPRTOrderPrinter");
        if (finalizedOrderData == null || finalizedOrderData.length() == 0) {

            program.raiseException(new RuntimeException("No printer format returned from server"));
            return;

        }

        // In line mode no bitmap is built. The markup is kept for continueOrderPrint, and control
        // passes to printLineCardSlip.
        if (lineMode && getBitmap == false) {

            lastData = finalizedOrderData;
            printLineCardSlip(lastCopy);
            return;

        }

        Bitmap whole = null;
        // The logo file is read only when nothing is cached, logos are enabled and this is not a
        // second line-item print. A read error is raised, but the layout continues without a logo.
        if (logo == null && printLogo == true && isSecondLineItemPrint == false) {

            String root = Environment.getExternalStorageDirectory().toString();
            File imageFile = new File(root, "/AccuPOS/logo.png");
            if (imageFile.exists()) {

                try {

                    FileInputStream iStream = new FileInputStream(imageFile);
                    logo = BitmapFactory.decodeStream(iStream);
                    iStream.close();

                }
                catch (Exception ex) {

                    program.raiseException(ex);

                }

            }

        }

        int top = 0;
        int left = 0;
        int height = 0;
        int maxRight = 0;
        int maxBottom = 0;
        String name = "";
        String id = "";
        String style = "";
        String savedDefaultFont = null;
        String tempFontString = "";
        String tempString = "";
        Font font;
        float size = 10;
        Hashtable fonts = new Hashtable();

        Vector fontString = Utility.getElementList("Font", Utility.getElement("Fonts", finalizedOrderData));
        int count = fontString.size();
        for (int i = 0; i < count; i++) {

            String fontDefinition = (String)fontString.get(i);
            name = Utility.getElement("Name", fontDefinition);
            id = Utility.getElement("Id", fontDefinition);
            size = (float)Utility.getDoubleElement("Size", fontDefinition);
            style = Utility.getElement("Style", fontDefinition);
            font = new Font();
            font.size = size;
            // Second line-item prints enlarge every font by a quarter. For example, a size of 20
            // becomes 25.
            if (isSecondLineItemPrint) {

                font.size = size * (float)1.25;

            }
            int fontStyle = 0;
            if (style.equalsIgnoreCase("Italic")) {

                fontStyle = Typeface.ITALIC;

            }
            if (style.equalsIgnoreCase("Bold")) {

                fontStyle = Typeface.BOLD;

            }
            if (style.equalsIgnoreCase("BoldItalic")) {

                fontStyle = Typeface.BOLD_ITALIC;

            }
            font.typeface = Typeface.create(name, fontStyle);
            fonts.put(id, font);
            if (savedDefaultFont == null) {

                savedDefaultFont = id;

            }

        }

        if (savedDefaultFont == null) {

            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;

        }

        Vector fieldHashTables = new Vector();
        Vector fieldList = null;
        Vector fieldParameters = null;
        Hashtable parameterTable = null;
        Hashtable parameters = null;
        int logoTop = 0;
        int logoLeft = 0;
        int logoWidth = 0;
        int logoHeight = 0;
        int fieldCount = 0;

        // Heading, with room reserved for the logo above it
        if (isSecondLineItemPrint == false) {

            parameters = new Hashtable();
            String heading = "";
            heading = Utility.getElement("Heading", finalizedOrderData, parameters);
            // FoodServiceHeaderBlock is cut out of the heading markup before its fields are
            // parsed.
            if (removeFoodService) {

                heading = Utility.replaceXmlBlock(heading, "FoodServiceHeaderBlock", "");

            }

            // The ServerLabel tag gets the "Server" or "Sales Rep" literal. When neither role
            // applies, the whole ServerBlock is removed.
            if (program.isFoodService()) {

                heading = Utility.replaceDataTag(heading, "ServerLabel", program.getLiteral("Server"));

            }
            else if (program.hasSalesReps()) {

                heading = Utility.replaceDataTag(heading, "ServerLabel", program.getLiteral("Sales Rep"));

            }
            else {

                heading = Utility.replaceXmlBlock(heading, "ServerBlock", "");

            }

            top = getIntParameter("Top", parameters);
            left = getIntParameter("Left", parameters);
            Hashtable logoAttrs = new Hashtable();
            Utility.getElement("Logo", finalizedOrderData, logoAttrs);
            logoTop = getIntParameter("Top", logoAttrs);
            logoLeft = getIntParameter("Left", logoAttrs);
            logoWidth = getIntParameter("Width", logoAttrs);
            logoHeight = getIntParameter("Height", logoAttrs);

            // Reserves the logo's area: the extents start at the logo's right and bottom edges,
            // and the heading moves down by logoTop + logoHeight. For example, Top 10 with Height
            // 120 pushes the heading down by 130 pixels.
            if (logo != null && logoHeight > 0) {

                maxRight = logoLeft + logoWidth;
                if (maxRight <= 0) {

                    maxRight = 0;

                }

                maxBottom = logoTop + logoHeight;
                if (maxBottom <= 0) {

                    maxBottom = 0;

                }

                top = top + maxBottom;

            }

            fieldParameters = new Vector();
            // fieldParameters fills in step with the field list, so entry x holds the attributes
            // of heading field x.
            fieldList = Utility.getElementList("Field", heading, fieldParameters);
            int headingCount = fieldList.size();
            Vector headingFields = new Vector();
            for (int x = 0; x < headingCount; x++) {

                String headingField = (String)fieldList.get(x);
                if (headingField == null || headingField.length() == 0) {

                    continue;

                }

                parameterTable = (Hashtable)fieldParameters.get(x);
                FieldData fieldInfo = getFieldData(headingField, parameterTable, left, top, savedDefaultFont, fonts);
                if (maxRight < fieldInfo.right) {

                    maxRight = fieldInfo.right;

                }
                if (maxBottom < fieldInfo.bottom) {

                    maxBottom = fieldInfo.bottom;

                }

                fieldHashTables.add(fieldInfo);
                headingFields.add(fieldInfo);

            }

        }

        // Line items
        Vector parameterList = new Vector();
        // The first LineItemBlock's Top, Left and Height serve every line item. Top is measured
        // from the bottom of everything placed so far.
        Vector lineItemList = Utility.getElementList("LineItemBlock", finalizedOrderData, parameterList);
        int blockCount = lineItemList.size();
        if (blockCount > 0) {

            parameterTable = (Hashtable) parameterList.get(0);
            int lineTop = getIntParameter("Top", parameterTable) + maxBottom;
            int lineLeft = getIntParameter("Left", parameterTable);
            int lineHeight = getIntParameter("Height", parameterTable);
            // Inside each item, lineTop moves down as parts are added: main fields, then quantity
            // lines, original price, tare, choices and serial numbers.
            for (int m = 0; m < blockCount; m++) {

                String lineItem = (String)lineItemList.get(m);
                fieldParameters = new Vector();
                fieldList = Utility.getElementList("Field", lineItem, fieldParameters);
                fieldCount = fieldList.size();
                for (int i1 = 0; i1 < fieldCount; i1++) {

                    String fieldString1 = (String)fieldList.get(i1);
                    if (fieldString1 == null || fieldString1.length() == 0) {

                        continue;

                    }

                    parameterTable = (Hashtable)fieldParameters.get(i1);
                    FieldData fieldInfo = getFieldData(fieldString1, parameterTable, lineLeft, lineTop, savedDefaultFont, fonts);
                    if (maxRight < fieldInfo.right) {

                        maxRight = fieldInfo.right;

                    }
                    if (maxBottom < fieldInfo.bottom) {

                        maxBottom = fieldInfo.bottom;

                    }

                    fieldHashTables.add(fieldInfo);

                }

                // The main fields all share one row, so the next part starts one block Height
                // lower. For example, lineTop 300 with Height 30 gives 330. Two quantity fields
                // with Height 25 then bring it to 380.
                int nextTop = lineTop + lineHeight;
                Hashtable quantityParams = new Hashtable();
                // The WeightType tag in the quantity markup is replaced with the scale's weight
                // unit before the fields are read.
                String quantityBlock = Utility.replaceDataTag(Utility.getElement("LineItemQuantityBlock", lineItem, quantityParams),
                        "WeightType", program.getScaleWeightType());
                int quantityHeight = getIntParameter("Height", quantityParams);
                int quantityLeft = getIntParameter("Left", quantityParams);
                int quantityTop = getIntParameter("Top", quantityParams);
                Vector quantityFieldParameters = new Vector();
                Vector quantityFieldList = Utility.getElementList("QuantityField", quantityBlock, quantityFieldParameters);
                int quantityCount = quantityFieldList.size();
                lineTop = nextTop;
                for (int i1 = 0; i1 < quantityCount; i1++) {

                    String fieldString1 = (String)quantityFieldList.get(i1);
                    if (fieldString1 == null || fieldString1.length() == 0) {

                        continue;

                    }

                    parameterTable = (Hashtable)quantityFieldParameters.get(i1);
                    FieldData fieldInfo = getFieldData(fieldString1, parameterTable, lineLeft + quantityLeft, lineTop + quantityTop, savedDefaultFont, fonts);
                    if (maxRight < fieldInfo.right) {

                        maxRight = fieldInfo.right;

                    }
                    if (maxBottom < fieldInfo.bottom) {

                        maxBottom = fieldInfo.bottom;

                    }

                    fieldHashTables.add(fieldInfo);
                    lineTop = lineTop + quantityHeight;

                }

                // Skipped entirely when RemoveOriginalPrice is set, and lineTop then stays after
                // the quantity lines. With an original Height, original fields continue from
                // lineTop and each one adds Height. With Height 0, lineTop resets to nextTop, the
                // row after the main fields. All original fields draw there, and lineTop then
                // drops one quantity Height.
                if (!removeOriginalPrice) {

                    Hashtable originalParams = new Hashtable();
                    String originalBlock = Utility.getElement("LineItemOriginalBlock", lineItem, originalParams);
                    int originalHeight = getIntParameter("Height", originalParams);
                    int originalTop = getIntParameter("Top", originalParams);
                    int originalLeft = getIntParameter("Left", originalParams);
                    if (originalHeight != 0) {

                        nextTop = lineTop;

                    }

                    Vector originalFieldParameters = new Vector();
                    Vector originalFieldList = Utility.getElementList("OriginalField", originalBlock, originalFieldParameters);
                    int originalCount = originalFieldList.size();
                    lineTop = nextTop;
                    for (int i1 = 0; i1 < originalCount; i1++) {

                        String fieldString1 = (String)originalFieldList.get(i1);
                        if (fieldString1 == null || fieldString1.length() == 0) {

                            continue;

                        }

                        parameterTable = (Hashtable)originalFieldParameters.get(i1);
                        FieldData fieldInfo = getFieldData(fieldString1, parameterTable, lineLeft + originalLeft, lineTop + originalTop, savedDefaultFont, fonts);
                        if (maxRight < fieldInfo.right) {

                            maxRight = fieldInfo.right;

                        }
                        if (maxBottom < fieldInfo.bottom) {

                            maxBottom = fieldInfo.bottom;

                        }

                        fieldHashTables.add(fieldInfo);
                        if (originalHeight > 0) {

                            lineTop = lineTop + originalHeight;

                        }

                    }

                    if (originalHeight == 0) {

                        lineTop = lineTop + quantityHeight;

                    }

                }

                // Tare lines appear only when PrintTare is set. Each tare field adds the tare
                // block's Height.
                if (printTare) {

                    Hashtable tareParams = new Hashtable();
                    String tareBlock = Utility.replaceDataTag(Utility.getElement("LineItemTareBlock", lineItem, tareParams),
                            "WeightType", program.getScaleWeightType());
                    int tareHeight = getIntParameter("Height", tareParams);
                    int tareLeft = getIntParameter("Left", tareParams);
                    int tareTop = getIntParameter("Top", tareParams);
                    Vector tareFieldParameters = new Vector();
                    Vector tareFieldList = Utility.getElementList("TareField", tareBlock, tareFieldParameters);
                    int tareCount = tareFieldList.size();
                    for (int i1 = 0; i1 < tareCount; i1++) {

                        String fieldString1 = (String)tareFieldList.get(i1);
                        if (fieldString1 == null || fieldString1.length() == 0) {

                            continue;

                        }

                        parameterTable = (Hashtable)tareFieldParameters.get(i1);
                        FieldData fieldInfo = getFieldData(fieldString1, parameterTable, lineLeft + quantityLeft, lineTop + tareTop, savedDefaultFont, fonts);
                        if (maxRight < fieldInfo.right) {

                            maxRight = fieldInfo.right;

                        }
                        if (maxBottom < fieldInfo.bottom) {

                            maxBottom = fieldInfo.bottom;

                        }

                        fieldHashTables.add(fieldInfo);
                        lineTop = lineTop + tareHeight;

                    }

                }

                // Choice blocks print on second line-item prints or when PrintChoices is set. The
                // first block's Top, Left and Height apply to all blocks, and each choice field
                // adds that Height.
                if (isSecondLineItemPrint || printChoices) {

                    Vector choiceBlockParameters = new Vector();
                    Vector choiceBlockList = Utility.getElementList("LineItemChoiceBlock", lineItem, choiceBlockParameters);
                    int choiceBlockCount = choiceBlockList.size();
                    if (choiceBlockCount > 0) {

                        Hashtable choiceBlockParams = (Hashtable)choiceBlockParameters.get(0);
                        int choiceHeight = getIntParameter("Height", choiceBlockParams);
                        int choiceTop = getIntParameter("Top", choiceBlockParams);
                        int choiceLeft = getIntParameter("Left", choiceBlockParams);
                        for (int n = 0; n < choiceBlockCount; n++) {

                            String choiceBlock = (String)choiceBlockList.get(n);
                            Vector choiceParameters = new Vector();
                            Vector choiceList = Utility.getElementList("ChoiceField", choiceBlock, choiceParameters);
                            int choiceCount = choiceList.size();
                            for (int i1 = 0; i1 < choiceCount; i1++) {

                                String fieldString1 = (String)choiceList.get(i1);
                                if (fieldString1 == null || fieldString1.length() == 0) {

                                    continue;

                                }

                                parameterTable = (Hashtable)choiceParameters.get(i1);
                                FieldData fieldInfo = getFieldData(fieldString1, parameterTable, choiceLeft + lineLeft, choiceTop + lineTop, savedDefaultFont, fonts);
                                if (maxRight < fieldInfo.right) {

                                    maxRight = fieldInfo.right;

                                }
                                if (maxBottom < fieldInfo.bottom) {

                                    maxBottom = fieldInfo.bottom;

                                }

                                fieldHashTables.add(fieldInfo);
                                lineTop = lineTop + choiceHeight;

                            }

                        }

                    }

                }

                // Serial number blocks always print. They use the first block's attributes, and
                // each field adds its Height.
                Vector serialNumberBlockParameters = new Vector();
                Vector serialNumberBlockList = Utility.getElementList("LineItemSerialNumberBlock", lineItem, serialNumberBlockParameters);
                int serialNumberBlockCount = serialNumberBlockList.size();
                if (serialNumberBlockCount > 0) {

                    Hashtable serialNumberBlockParams = (Hashtable)serialNumberBlockParameters.get(0);
                    int serialNumberHeight = getIntParameter("Height", serialNumberBlockParams);
                    int serialNumberTop = getIntParameter("Top", serialNumberBlockParams);
                    int serialNumberLeft = getIntParameter("Left", serialNumberBlockParams);
                    for (int n = 0; n < serialNumberBlockCount; n++) {

                        String serialNumberBlock = (String)serialNumberBlockList.get(n);
                        Vector serialNumberFieldParameters = new Vector();
                        Vector serialNumberFieldList = Utility.getElementList("SerialNumberField", serialNumberBlock, serialNumberFieldParameters);
                        int serialNumberCount = serialNumberFieldList.size();
                        for (int i1 = 0; i1 < serialNumberCount; i1++) {

                            String fieldString1 = (String)serialNumberFieldList.get(i1);
                            if (fieldString1 == null || fieldString1.length() == 0) {

                                continue;

                            }

                            parameterTable = (Hashtable)serialNumberFieldParameters.get(i1);
                            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, serialNumberLeft + lineLeft, serialNumberTop + lineTop, savedDefaultFont, fonts);
                            if (maxRight < fieldInfo.right) {

                                maxRight = fieldInfo.right;

                            }
                            if (maxBottom < fieldInfo.bottom) {

                                maxBottom = fieldInfo.bottom;

                            }

                            fieldHashTables.add(fieldInfo);
                            lineTop = lineTop + serialNumberHeight;

                        }

                    }

                }

            }

        }

        // Single blocks from here on share one pattern: the block's Top is added to the current
        // maxBottom, so a block with Top 10 starts 10 pixels below the lowest field placed so far.
        parameters = new Hashtable();
        String discountBlock = Utility.getElement("DiscountBlock", finalizedOrderData, parameters);
        top = getIntParameter("Top", parameters);
        left = getIntParameter("Left", parameters);
        top = maxBottom + top;
        fieldParameters = new Vector();
        fieldList = Utility.getElementList("Field", discountBlock, fieldParameters);
        fieldCount = fieldList.size();
        for (int i1 = 0; i1 < fieldCount; i1++) {

            String fieldString1 = (String)fieldList.get(i1);
            if (fieldString1 == null || fieldString1.length() == 0) {

                continue;

            }

            parameterTable = (Hashtable)fieldParameters.get(i1);
            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldHashTables.add(fieldInfo);

        }

        // PrintVatTaxBlock false drops the subtotal block here and the tax blocks further down.
        if (printVatTaxBlock) {

            parameters = new Hashtable();
            String subtotalBlock = Utility.getElement("SubtotalBlock", finalizedOrderData, parameters);
            top = getIntParameter("Top", parameters);
            left = getIntParameter("Left", parameters);
            top = maxBottom + top;
            fieldParameters = new Vector();
            fieldList = Utility.getElementList("Field", subtotalBlock, fieldParameters);
            fieldCount = fieldList.size();
            for (int i1 = 0; i1 < fieldCount; i1++) {

                String fieldString1 = (String)fieldList.get(i1);
                if (fieldString1 == null || fieldString1.length() == 0) {

                    continue;

                }

                parameterTable = (Hashtable)fieldParameters.get(i1);
                FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
                if (maxRight < fieldInfo.right) {

                    maxRight = fieldInfo.right;

                }
                if (maxBottom < fieldInfo.bottom) {

                    maxBottom = fieldInfo.bottom;

                }

                fieldHashTables.add(fieldInfo);

            }

        }

        parameters = new Hashtable();
        String autoGratBlock = Utility.getElement("AutoGratuityBlock", finalizedOrderData, parameters);
        top = getIntParameter("Top", parameters);
        left = getIntParameter("Left", parameters);
        top = maxBottom + top;
        fieldParameters = new Vector();
        fieldList = Utility.getElementList("Field", autoGratBlock, fieldParameters);
        fieldCount = fieldList.size();
        for (int i1 = 0; i1 < fieldCount; i1++) {

            String fieldString1 = (String)fieldList.get(i1);
            if (fieldString1 == null || fieldString1.length() == 0) {

                continue;

            }

            parameterTable = (Hashtable)fieldParameters.get(i1);
            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldHashTables.add(fieldInfo);

        }

        parameters = new Hashtable();
        String gratuityBlock = Utility.getElement("GratuityBlock", finalizedOrderData, parameters);
        top = getIntParameter("Top", parameters);
        left = getIntParameter("Left", parameters);
        top = maxBottom + top;
        fieldParameters = new Vector();
        fieldList = Utility.getElementList("Field", gratuityBlock, fieldParameters);
        fieldCount = fieldList.size();
        for (int i1 = 0; i1 < fieldCount; i1++) {

            String fieldString1 = (String)fieldList.get(i1);
            if (fieldString1 == null || fieldString1.length() == 0) {

                continue;

            }

            parameterTable = (Hashtable)fieldParameters.get(i1);
            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldHashTables.add(fieldInfo);

        }

        if (printVatTaxBlock) {

            // All tax blocks use the first block's Top, Height and Left, and each block moves top
            // down by Height. For example, three blocks with Height 30 starting at 600 sit at 600,
            // 630 and 660.
            Vector taxBlockParameters = new Vector();
            Vector taxBlockList = Utility.getElementList("TaxBlock", finalizedOrderData, taxBlockParameters);
            int blockCount1 = taxBlockList.size();
            if (blockCount1 > 0) {

                parameterTable = (Hashtable)taxBlockParameters.get(0);
                top = getIntParameter("Top", parameterTable);
                height = getIntParameter("Height", parameterTable);
                left = getIntParameter("Left", parameterTable);
                top = maxBottom + top;
                for (int m = 0; m < blockCount1; m++) {

                    Hashtable taxParameters = (Hashtable)taxBlockParameters.get(m);
                    String taxBlock = (String)taxBlockList.get(m);
                    Vector taxFieldParameters = new Vector();
                    Vector taxField = Utility.getElementList("Field", taxBlock, taxFieldParameters);
                    fieldCount = taxField.size();
                    for (int i1 = 0; i1 < fieldCount; i1++) {

                        String fieldString1 = (String)taxField.get(i1);
                        if (fieldString1 == null || fieldString1.length() == 0) {

                            continue;

                        }

                        parameterTable = (Hashtable)taxFieldParameters.get(i1);
                        FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);

                        if (maxRight < fieldInfo.right) {

                            maxRight = fieldInfo.right;

                        }
                        if (maxBottom < fieldInfo.bottom) {

                            maxBottom = fieldInfo.bottom;

                        }

                        fieldHashTables.add(fieldInfo);

                    }

                    top = top + height;

                }
            }

        }

        parameters = new Hashtable();
        String totalBlock = Utility.getElement("TotalBlock", finalizedOrderData, parameters);
        top = getIntParameter("Top", parameters);
        left = getIntParameter("Left", parameters);
        top = maxBottom + top;
        fieldParameters = new Vector();
        fieldList = Utility.getElementList("Field", totalBlock, fieldParameters);
        fieldCount = fieldList.size();
        for (int i1 = 0; i1 < fieldCount; i1++) {

            String fieldString1 = (String)fieldList.get(i1);
            if (fieldString1 == null || fieldString1.length() == 0) {

                continue;

            }

            parameterTable = (Hashtable)fieldParameters.get(i1);
            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldHashTables.add(fieldInfo);

        }

        parameters = new Hashtable();
        String receiptNumberBlock = Utility.getElement("ReceiptNumberBlock", finalizedOrderData, parameters);
        top = getIntParameter("Top", parameters);
        left = getIntParameter("Left", parameters);
        top = maxBottom + top;
        fieldParameters = new Vector();
        fieldList = Utility.getElementList("Field", receiptNumberBlock, fieldParameters);
        fieldCount = fieldList.size();
        for (int i1 = 0; i1 < fieldCount; i1++) {

            String fieldString1 = (String)fieldList.get(i1);
            if (fieldString1 == null || fieldString1.length() == 0) {

                continue;

            }

            parameterTable = (Hashtable)fieldParameters.get(i1);
            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldHashTables.add(fieldInfo);

        }

        // Tender blocks stack in the same way as tax blocks, using the first block's attributes
        // and moving down by Height for each block.
        Vector tenderBlockParameters = new Vector();
        Vector tenderBlockList = Utility.getElementList("TenderBlock", finalizedOrderData, tenderBlockParameters);
        int tenderBlockCount = tenderBlockList.size();
        if (tenderBlockCount > 0) {

            parameterTable = (Hashtable)tenderBlockParameters.get(0);
            String topString = (String)parameterTable.get("Top");
            String leftString = (String)parameterTable.get("Left");
            String heightString = (String)parameterTable.get("Height");
            top = getIntParameter("Top", parameterTable);
            height = getIntParameter("Height", parameterTable);
            left = getIntParameter("Left", parameterTable);
            top = maxBottom + top;
            for (int m = 0; m < tenderBlockCount; m++) {

                Hashtable tenderParameters = (Hashtable)tenderBlockParameters.get(m);
                String tenderBlock = (String)tenderBlockList.get(m);
                Vector tenderFieldParameters = new Vector();
                Vector tenderField = Utility.getElementList("Field", tenderBlock, tenderFieldParameters);
                fieldCount = tenderField.size();
                for (int i1 = 0; i1 < fieldCount; i1++) {

                    String fieldString1 = (String)tenderField.get(i1);
                    if (fieldString1 == null || fieldString1.length() == 0) {

                        continue;

                    }

                    parameterTable = (Hashtable)tenderFieldParameters.get(i1);
                    FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
                    if (maxRight < fieldInfo.right) {

                        maxRight = fieldInfo.right;

                    }
                    if (maxBottom < fieldInfo.bottom) {

                        maxBottom = fieldInfo.bottom;

                    }

                    fieldHashTables.add(fieldInfo);

                }

                top = top + height;

            }
        }

        // Payment receipt total blocks also stack by the first block's Height.
        Vector paymentBlockParameters = new Vector();
        Vector paymentBlockList = Utility.getElementList("PaymentReceiptTotalBlock", finalizedOrderData, paymentBlockParameters);
        int paymentBlockCount = paymentBlockList.size();
        if (paymentBlockCount > 0) {

            parameterTable = (Hashtable)paymentBlockParameters.get(0);
            String topString = (String)parameterTable.get("Top");
            String leftString = (String)parameterTable.get("Left");
            String heightString = (String)parameterTable.get("Height");
            top = getIntParameter("Top", parameterTable);
            height = getIntParameter("Height", parameterTable);
            left = getIntParameter("Left", parameterTable);
            top = maxBottom + top;
            for (int m = 0; m < paymentBlockCount; m++) {

                Hashtable paymentParameters = (Hashtable)paymentBlockParameters.get(m);
                String paymentBlock = (String)paymentBlockList.get(m);
                Vector paymentFieldParameters = new Vector();
                Vector paymentField = Utility.getElementList("Field", paymentBlock, paymentFieldParameters);
                fieldCount = paymentField.size();
                for (int i1 = 0; i1 < fieldCount; i1++) {

                    String fieldString1 = (String)paymentField.get(i1);
                    if (fieldString1 == null || fieldString1.length() == 0) {

                        continue;

                    }

                    parameterTable = (Hashtable)paymentFieldParameters.get(i1);
                    FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
                    if (maxRight < fieldInfo.right) {

                        maxRight = fieldInfo.right;

                    }
                    if (maxBottom < fieldInfo.bottom) {

                        maxBottom = fieldInfo.bottom;

                    }

                    fieldHashTables.add(fieldInfo);

                }

                top = top + height;

            }
        }

        parameters = new Hashtable();
        String loyaltyBlock = Utility.getElement("LoyaltyBlock", finalizedOrderData, parameters);
        top = getIntParameter("Top", parameters);
        left = getIntParameter("Left", parameters);
        top = maxBottom + top;
        fieldParameters = new Vector();
        fieldList = Utility.getElementList("Field", loyaltyBlock, fieldParameters);
        fieldCount = fieldList.size();
        for (int i1 = 0; i1 < fieldCount; i1++) {

            String fieldString1 = (String)fieldList.get(i1);
            if (fieldString1 == null || fieldString1.length() == 0) {

                continue;

            }

            parameterTable = (Hashtable)fieldParameters.get(i1);
            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);

            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldHashTables.add(fieldInfo);

        }

        parameters = new Hashtable();
        // Customer fields are stacked rather than placed by their own Top. The first field lands
        // at the block top. Each later field whose top differs from the previous field's final top
        // moves to the current maxBottom, while one that matches stays on that row without growing
        // maxBottom.
        String customerBlock = Utility.getElement("CustomerBlock", finalizedOrderData, parameters);
        top = getIntParameter("Top", parameters);
        left = getIntParameter("Left", parameters);
        top = maxBottom + top;
        fieldParameters = new Vector();
        fieldList = Utility.getElementList("Field", customerBlock, fieldParameters);
        fieldCount = fieldList.size();
        int lastTop = 0;
        for (int i1 = 0; i1 < fieldCount; i1++) {

            String fieldString1 = (String)fieldList.get(i1);
            // Fields that are blank after trimming are skipped, so empty address lines leave no
            // gap.
            if (fieldString1 == null || fieldString1.trim().length() <= 0) {

                continue;

            }

            parameterTable = (Hashtable)fieldParameters.get(i1);
            FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, top, savedDefaultFont, fonts);
            if (top < maxBottom) {
                if (fieldInfo.top != lastTop) {
                    fieldInfo.top = maxBottom;
                }
            }
            else {
                fieldInfo.top = top;
            }
            if (fieldInfo.top != lastTop) {
                fieldInfo.bottom = maxBottom + fieldInfo.bitmap.getHeight();
            }
            else {
                fieldInfo.bottom = maxBottom;
            }
            lastTop = fieldInfo.top;

            if (maxRight < fieldInfo.right) {

                maxRight = fieldInfo.right;

            }
            if (maxBottom < fieldInfo.bottom) {

                maxBottom = fieldInfo.bottom;

            }

            fieldHashTables.add(fieldInfo);

        }

        // Footer, with long lines wrapped to the page width
        if (isSecondLineItemPrint == false) {

            parameters = new Hashtable();
            String footer = Utility.getElement("Footer", finalizedOrderData, parameters);
            // CallNumberBlock is removed from the footer markup before its fields are parsed.
            if (removeCallNumber) {
                
                footer = Utility.replaceXmlBlock(footer, "CallNumberBlock", "");
                
            }
            top = getIntParameter("Top", parameters);
            left = getIntParameter("Left", parameters);
            fieldParameters = new Vector();
            fieldList = Utility.getElementList("Field", footer, fieldParameters);
            int poolCount = fieldList.size();
            // yLocation starts below everything placed so far. Only the wrapped lines further down
            // move it; fields that are not split are placed by their own Top.
            int yLocation = top + maxBottom;
            for (int i1 = 0; i1 < poolCount; i1++) {

                String fieldString1 = (String)fieldList.get(i1);
                if (fieldString1 == null || fieldString1.length() == 0) {

                    continue;

                }

                // Rule lines made of dashes or underscores are placed as they are and never
                // wrapped.
                if (fieldString1.contains("-----") || fieldString1.contains("_____")) {

                    parameterTable = (Hashtable)fieldParameters.get(i1);
                    FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, yLocation, savedDefaultFont, fonts);

                    if (maxRight < fieldInfo.right) {

                        maxRight = fieldInfo.right;

                    }
                    if (maxBottom < fieldInfo.bottom) {

                        maxBottom = fieldInfo.bottom;

                    }

                    fieldHashTables.add(fieldInfo);
                    continue;

                }
                else {

                    parameterTable = (Hashtable)fieldParameters.get(i1);
                    Paint footerPaint = new Paint();
                    footerPaint.setStyle(Paint.Style.FILL);
                    footerPaint.setColor(Color.BLACK);
                    footerPaint.setAntiAlias(true);
                    TextPaint textPaint = new TextPaint(footerPaint);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    tempFontString = (String)parameterTable.get("Font");
                    font = (Font)fonts.get(tempFontString == null || tempFontString.length() == 0 ? savedDefaultFont : tempFontString);
                    textPaint.setTypeface(font.typeface);
                    textPaint.setTextSize(font.size);
                    //Check to see if it need to be split
                    String tempFieldString = fieldString1.replace("\n", "");
                    // The width is measured with newlines removed, so a field counts as too wide
                    // only if its joined text exceeds the page.
                    int valueWidth = Math.round(StaticLayout.getDesiredWidth(tempFieldString, textPaint));
                    int lineWidth = Math.round(StaticLayout.getDesiredWidth("Aa", textPaint) / 2);
                    // A sample string gives the height of one line in this font. Each wrapped line
                    // advances by at least that much.
                    StaticLayout testLayout = new StaticLayout("AbcdefGHiJ", textPaint, valueWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    StaticLayout wholeWidthLayout = new StaticLayout(tempFieldString, textPaint, valueWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    int fullWidth = Math.round(wholeWidthLayout.getWidth());
                    int lineHeight = testLayout.getHeight();
                    // Footer lines wrap at pageWidth when it is set, otherwise at 570 pixels. For
                    // example, text measuring 700 pixels with pageWidth 576 takes the split
                    // branch.
                    float finalWidth = 570;
                    if (pageWidth > 0) {
                        finalWidth = (float)pageWidth;
                    }
                    boolean needsSplit = false;
                    if (fullWidth > finalWidth) {

                        needsSplit = true;
                        
                    }
                    
                    if (needsSplit == false) {

                        FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, yLocation, savedDefaultFont, fonts);

                        if (maxRight < fieldInfo.right) {

                            maxRight = fieldInfo.right;

                        }
                        if (maxBottom < fieldInfo.bottom) {

                            maxBottom = fieldInfo.bottom;

                        }

                        fieldHashTables.add(fieldInfo);

                    }
                    else {
                        
                        // The wrap width is the field's own Width if one is given, otherwise the
                        // page width. A non-numeric Width leaves 0.
                        String fieldStringTwo = "";
                        int fieldWidth = 0;
                        try {
                            
                            fieldStringTwo = (String) parameterTable.get("Width");
                            if (fieldStringTwo != null && !fieldStringTwo.isEmpty()) {
                                
                                fieldWidth = Integer.parseInt(fieldStringTwo);
                                
                            }
                            else {
                                
                                fieldWidth = (int) finalWidth;
                                
                            }
                            
                        }
                        catch (Exception ex) {
                            
                        }
                        
                        // splitStringAlongWordBoundaries treats fieldWidth as a character count
                        // and produces newline-separated pieces. wrapText then splits each piece
                        // again by measured pixel width.
                        String newFooter = splitStringAlongWordBoundaries(fieldString1, fieldWidth);
                        String[] footerValues = newFooter.split("\n");
                        if (footerValues != null && footerValues.length == 0) {
                            
                            footerValues[0] = newFooter;
                            
                        }
                        
                        int poolCount2 = footerValues.length;
                        for (int i2 = 0; i2 < poolCount2; i2++) {
                            
                            String[] thePool = wrapText(footerValues[i2], font, fieldWidth);
                            for (String fieldString2 : thePool) {

                                if (fieldString2 == null || fieldString2.isEmpty()) {
                                    
                                    continue;
                                    
                                }
                                
                                FieldData fieldInfo = getFieldData(fieldString2, parameterTable, left, yLocation, savedDefaultFont, fonts);
                                // Advances by whichever is taller, the rendered line or the sample
                                // line height. For example, a 28-pixel bitmap against a 24-pixel
                                // sample moves down 28.
                                if (fieldInfo.bitmap.getHeight() > lineHeight) {
                                    
                                    yLocation = yLocation + fieldInfo.bitmap.getHeight();
                                    
                                }
                                else {

                                    yLocation = yLocation + lineHeight;                                    
                                    
                                }
                                
                                if (maxRight < fieldInfo.right) {

                                    maxRight = fieldInfo.right;

                                }
                                if (maxBottom < fieldInfo.bottom) {

                                    maxBottom = fieldInfo.bottom;

                                }

                                fieldHashTables.add(fieldInfo);
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }

            //Add Barcode
            parameters = new Hashtable();
            // The barcode block starts at the current maxBottom plus its Top. Its Height sets the
            // minimum space each barcode takes.
            String barcode = Utility.getElement("BarcodeBlock", finalizedOrderData, parameters);
            top = getIntParameter("Top", parameters);
            left = getIntParameter("Left", parameters);
            height = getIntParameter("Height", parameters);
            int yBarcode = maxBottom + top;
            fieldParameters = new Vector();
            fieldList = Utility.getElementList("Field", barcode, fieldParameters);
            fieldCount = fieldList.size();
            for (int i1 = 0; i1 < fieldCount; i1++) {

                String fieldString1 = (String)fieldList.get(i1);
                if (fieldString1 == null || fieldString1.length() == 0) {

                    continue;

                }

                // A field starting with "O" ends the loop when order-number scanning is disabled,
                // so that field and any after it are left out.
                if (fieldString1.startsWith("O") && program.enableOrderNumberScan() == false) {
                    
                    break;
                    
                }
                
                // The core program renders the barcode image. getFieldData still runs so the field
                // gets its top and right extents, and then its text bitmap is replaced.
                Bitmap theBitmap = program.createBitmapWithBarcode(fieldString1);
                
                parameterTable = (Hashtable)fieldParameters.get(i1);
                FieldData fieldInfo = getFieldData(fieldString1, parameterTable, left, yBarcode, savedDefaultFont, fonts);
                fieldInfo.bitmap = theBitmap;
                // Centers the barcode within pageWidth. For example, pageWidth 576 and a 300-pixel
                // barcode give left 138.
                fieldInfo.left = (pageWidth - theBitmap.getWidth()) / 2;
                // Reserves the larger of the block Height and the barcode's own height below the
                // current maxBottom.
                if (height > fieldInfo.bitmap.getHeight()) {
                    
                    fieldInfo.bottom = maxBottom + height;
                    
                }
                else {
                    
                    fieldInfo.bottom = maxBottom + fieldInfo.bitmap.getHeight();
                    
                }

                if (maxRight < fieldInfo.right) {

                    maxRight = fieldInfo.right;

                }
                if (maxBottom < fieldInfo.bottom) {

                    maxBottom = fieldInfo.bottom;

                }

                fieldHashTables.add(fieldInfo);

            }

        }

        Paint bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setColor(Color.BLACK);
        bitmapPaint.setAntiAlias(true);

        // Adds 100 pixels of blank margin below the last field.
        maxBottom = maxBottom + 100;

        fieldCount = fieldHashTables.size();
        // The canvas is made only when something was placed. Otherwise whole stays null and only
        // slips, if any, are printed.
        if (maxRight > 0 && fieldCount > 0) {

            whole = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
            whole.eraseColor(Color.rgb(255, 255, 255));
            Canvas wholeCanvas = new Canvas(whole);
            // The logo is scaled to fit inside Width × Height while keeping its ratio, and the
            // target rectangle shrinks to the scaled size. If scaling fails, the original is
            // stretched into the full rectangle.
            Rect logoRect = new Rect();
            logoRect.left = logoLeft;
            logoRect.top = logoTop;
            logoRect.right = logoLeft + logoWidth;
            logoRect.bottom = logoTop + logoHeight;
            if (logo != null && !isSecondLineItemPrint) {

                Bitmap scaledBitmap = getScaledImage(logoWidth, logoHeight, logo, true);

                if (scaledBitmap != null) {
                    logo = scaledBitmap;
                    logoRect.right = logo.getWidth() + logoLeft;
                    logoRect.bottom = logoTop + logo.getHeight();
                }
                wholeCanvas.drawBitmap(logo, null, logoRect, bitmapPaint);
                // Recycling clears the cache, so the next receipt that prints a logo reads the
                // file again.
                logo.recycle();
                logo = null;

            }

            for (int i1 = 0; i1 < fieldCount; i1++) {

                FieldData fieldInfo = (FieldData)fieldHashTables.get(i1);
                // Each field bitmap is recycled right after it is drawn, and its list slot is
                // cleared, which keeps peak memory down on long receipts.
                wholeCanvas.drawBitmap(fieldInfo.bitmap, fieldInfo.left, fieldInfo.top, bitmapPaint);
                fieldInfo.bitmap.recycle();
                fieldInfo.bitmap = null;
                fieldHashTables.set(i1, null);

            }

        }

        ArrayList finalResult = new ArrayList();

        // Card, account, EConduit, TriPOS and store credit slips share one parameter list
        Vector slipTotalParameters = new Vector();
        // All five slip kinds fill the same parameter vector, and only its first entry later
        // supplies Top, Height and Left for every slip block.
        Vector cardSlipTotalBlocks = Utility.getElementList("CardSlipTotalBlock", finalizedOrderData, slipTotalParameters);
        Vector accountSlipBlocks = Utility.getElementList("CustomerAccountSlipTotalBlock", finalizedOrderData, slipTotalParameters);
        Vector eConduitSlipBlocks = Utility.getElementList("EConduitCardSlipTotalBlock", finalizedOrderData, slipTotalParameters);
        Vector triPosSlipBlocks = Utility.getElementList("TriPOSCardSlipTotalBlock", finalizedOrderData, slipTotalParameters);
        Vector storeCreditSlipBlocks = Utility.getElementList("StoreCreditSlipTotalBlock", finalizedOrderData, slipTotalParameters);
        // Any customer account slip switches the copy count for all slips to
        // accountSignatureCopies.
        int copyNumber = signatureCopies;
        if (accountSlipBlocks != null && !accountSlipBlocks.isEmpty()) {

            copyNumber = accountSignatureCopies;

        }
        
        int cardSlipWidth = 0;
        // Each copy re-reads and re-renders the CardSlipHeading fields. Their bitmaps are drawn
        // onto every slip of that copy.
        for (int x = 0; x < copyNumber; x++) {
            
            Vector slipHeadingBlocks = new Vector();
            Hashtable slipHeadingAttrs = new Hashtable();
            tempString = Utility.getElement("CardSlipHeading", finalizedOrderData, slipHeadingAttrs);
            int startTop = getIntParameter("Top", slipHeadingAttrs);
            int startLeft = getIntParameter("Left", slipHeadingAttrs);
            Vector slipFieldParameters = new Vector();
            fieldList = Utility.getElementList("Field", tempString, slipFieldParameters);
            int slipFieldCount = fieldList.size();
            Vector slipHeadingFields = new Vector();
            cardSlipWidth = 0;
            int cardSlipHeight = 0;
            for (int x2 = 0; x2 < slipFieldCount; x2++) {

                tempString = (String)fieldList.get(x2);
                if (tempString == null || tempString.length() == 0) {

                    continue;

                }

                parameterTable = (Hashtable)slipFieldParameters.get(x2);
                FieldData fieldInfo = getFieldData(tempString, parameterTable, startLeft, startTop, savedDefaultFont, fonts);
                if (cardSlipWidth < fieldInfo.right) {

                    cardSlipWidth = fieldInfo.right;

                }
                if (cardSlipHeight < fieldInfo.bottom) {

                    cardSlipHeight = fieldInfo.bottom;

                }

                slipHeadingFields.add(fieldInfo);

            }
            
            // Slips are emitted in this order: card, customer account, the other two card slip
            // kinds, then store credit.
            slipHeadingBlocks.addAll(cardSlipTotalBlocks);
            slipHeadingBlocks.addAll(accountSlipBlocks);
            slipHeadingBlocks.addAll(eConduitSlipBlocks);
            slipHeadingBlocks.addAll(triPosSlipBlocks);
            slipHeadingBlocks.addAll(storeCreditSlipBlocks);

            //Print slip items
            int blockCount2 = slipHeadingBlocks.size();
            if (blockCount2 > 0) {

                // Slip positions are not offset by maxBottom, because each slip is its own image
                // that starts at the block Top.
                parameterTable = (Hashtable)slipTotalParameters.get(0);
                int slipTop = getIntParameter("Top", parameterTable);
                int slipHeight = getIntParameter("Height", parameterTable);
                int slipLeft = getIntParameter("Left", parameterTable);
                for (int x1 = 0; x1 < blockCount2; x1++) {

                    Vector slipFields = new Vector();
                    tempString = (String)slipHeadingBlocks.get(x1);
                    slipFieldParameters = new Vector();
                    fieldList = Utility.getElementList("Field", tempString, slipFieldParameters);
                    slipFieldCount = fieldList.size();
                    for (int x2 = 0; x2 < slipFieldCount; x2++) {

                        tempString = (String)fieldList.get(x2);
                        if (tempString == null || tempString.length() == 0) {

                            continue;

                        }

                        // A field whose whole text is the SlipCopyType tag, ignoring case, becomes
                        // "MERCHANT COPY" on the first copy and "CUSTOMER COPY" on every later
                        // copy.
                        if (tempString.compareToIgnoreCase("<SlipCopyType>") == 0) {
                            
                            if (x == 0) {
                                
                                tempString = tempString.replace("<SlipCopyType>", "MERCHANT COPY");
                                
                            }
                            else {
                                
                                tempString = tempString.replace("<SlipCopyType>", "CUSTOMER COPY");
                                
                            }
                            
                        }
                        
                        parameterTable = (Hashtable)slipFieldParameters.get(x2);
                        FieldData fieldInfo = getFieldData(tempString, parameterTable, slipLeft, slipTop, savedDefaultFont, fonts);
                        if (cardSlipWidth < fieldInfo.right) {

                            cardSlipWidth = fieldInfo.right;

                        }
                        if (cardSlipHeight < fieldInfo.bottom) {

                            cardSlipHeight = fieldInfo.bottom;

                        }

                        slipFields.add(fieldInfo);

                    }
                    cardSlipHeight = cardSlipHeight + 100;
                    Bitmap slip = Bitmap.createBitmap(cardSlipWidth, cardSlipHeight, Bitmap.Config.ARGB_8888);
                    slip.eraseColor(Color.rgb(255, 255, 255));
                    Canvas slipCanvas = new Canvas(slip);
                    int poolCount2 = slipFields.size();
                    for (int i1 = 0; i1 < poolCount2; i1++) {

                        FieldData fieldInfo = (FieldData)slipFields.get(i1);
                        // Slip field bitmaps are recycled after drawing. Heading field bitmaps are
                        // kept, because every slip block of this copy draws them again.
                        slipCanvas.drawBitmap(fieldInfo.bitmap, fieldInfo.left, fieldInfo.top, bitmapPaint);
                        fieldInfo.bitmap.recycle();
                        fieldInfo.bitmap = null;

                    }

                    int poolCount3 = slipHeadingFields.size();
                    for (int i1 = 0; i1 < poolCount3; i1++) {

                        FieldData fieldInfo = (FieldData)slipHeadingFields.get(i1);
                        slipCanvas.drawBitmap(fieldInfo.bitmap, fieldInfo.left, fieldInfo.top, bitmapPaint);

                    }

                    // Slips are added before the receipt copies, so they print first.
                    finalResult.add(slip);

                }
            }

        }
        
        // maxRight, which is passed to PrintThread, is widened to cover the last slip as well.
        if (cardSlipWidth > maxRight) {
            
            maxRight = cardSlipWidth;
            
        }
        
        // The same receipt bitmap object is added once per copy. With copies at 2, the list holds
        // whole twice.
        if (whole != null) {

            for (int x = 0; x < copies; x++) {

                finalResult.add(whole);

            }

        }

        // The debug preview shows the receipt, or the first slip when there is no receipt. Nothing
        // is sent to the printer.
        if (debug == true && getBitmap == false) {

            Bitmap toShow = null;
            if (whole == null && finalResult.size() > 0) {

                toShow = (Bitmap)finalResult.get(0);

            }
            else {

                toShow = whole;

            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            params.setMargins(0,
                    0,
                    0,
                    0);
            params.gravity = Gravity.CENTER;

            ImageView image = new ImageView(program.getContext());
            ScrollView scroll = new ScrollView(program.getContext());
            image.setLayoutParams(params);
            image.setAdjustViewBounds(true);
            scroll.addView(image, params);
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.setVerticalScrollBarEnabled(false);
            image.setImageBitmap(toShow);
            builder.setView(scroll);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    printingComplete(true);

                }

            });

            program.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Log.d("AccuPOSMobile", "Showing Debug Receipt on UI thread");
                    builder.create().show();

                }

            });

        }
        else {

            // A bitmap request skips printing and keeps only the receipt canvas. The slip images
            // built above are not stored.
            if (getBitmap == false) {

                // Waits about 15 s (150 polls of 100 ms) for a running PrintThread. On timeout the
                // job is dropped with the same two handler messages that printTimeSlip sends.
                int max = 150;
                while (printThreadIsRunning && max > 0) {

                    try {

                        Thread.sleep(100);

                    }
                    catch (Exception ex) {
                    }
                    max--;

                }

                if (printThreadIsRunning && max == 0) {

                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    Vector err = new Vector();
                    err.add(program.getLiteral("Printing Error"));
                    err.add(program.getLiteral("Time Out connecting to Printer"));
                    Message msg = program.getMessageHandler().obtainMessage(72, err);
                    program.getMessageHandler().sendMessage(msg);

                }
                else {

                    PrintThread printThread = new PrintThread(finalResult, maxRight);
                    printThread.start();

                }


            }
            else {

                savedReceipt = whole;

            }

        }

        // Reached only after fonts were found and the branch for the chosen mode has run. This
        // stored markup is what reprint replays.
        lastData = finalizedOrderData;
        program.log("Leaving Print Order in HPRTOrderPrinter");
        program.appendTrack("HPRTOrderPrinter - leaving printOrder");

    }

    /**
     * Orders FieldData by top and then left. Equal positions, or any object that is not exactly
     * FieldData, compare as 0.
     */
    class FieldListComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {

            int result = 0;
            if (obj1.getClass() == FieldData.class && obj2.getClass() == FieldData.class) {

                FieldData record1 = (FieldData)obj1;
                FieldData record2 = (FieldData)obj2;
                if (record1.top < record2.top) {

                    result = -1;

                }

                if (record1.top > record2.top) {

                    result = 1;

                }

                if (record1.top == record2.top) {

                    if (record1.left <= record2.left) {

                        result = -1;

                    }

                    if (record1.left >= record2.left) {

                        result = 1;

                    }

                    if (record1.left == record2.left) {

                        result = 0;

                    }

                }

            }

            return result;

        }

    }

    /**
     * Crops the bitmap to pageWidth from the left edge and writes it as PNG to the app folder on
     * external storage, replacing any file of the same name. Errors go to the core program. PNG is
     * lossless, so the quality of 90 has no effect.
     */
    public void saveImage(Bitmap bitmap, String fileName) {

        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, pageWidth, bitmap.getHeight());
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/AccuPOS");
        if (!myDir.exists()) {

            myDir.mkdirs();

        }
        File imageFile = new File(root, "/AccuPOS/" + fileName);
        if (imageFile.exists()) {

            imageFile.delete();

        }

        OutputStream fout = null;
        try {

            fout = new FileOutputStream(imageFile);
            cropped.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.flush();
            fout.close();

        }
        catch (Exception ex) {

            program.raiseException(ex);

        }

    }

    /**
     * With keepRatio, the bitmap is fitted inside resizeX × resizeY while keeping its shape. For
     * example, 400 × 200 into 300 × 300 gives 300 × 150. Without it, the bitmap is stretched to
     * exactly resizeX × resizeY. Any exception returns null.
     */
    private Bitmap getScaledImage(int resizeX, int resizeY, Bitmap bitmap,
                                  boolean keepRatio) {

        Bitmap b = null;
        try {

            float scaleWidth = (float)resizeX / bitmap.getWidth();
            float scaleHeight = (float)resizeY / bitmap.getHeight();
            Matrix m = new Matrix();

            if (keepRatio) {

                m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap
                    .getHeight()), new RectF(0, 0, resizeX, resizeY),
                    Matrix.ScaleToFit.CENTER);
                b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), m, true);

            }
            else {

                b = Bitmap.createBitmap(resizeX, resizeY, bitmap.getConfig());
                m.setScale(scaleWidth, scaleHeight, 0, 0);
                Canvas c = new Canvas(b);
                c.setMatrix(m);
                Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
                p.setAntiAlias(true);
                p.setDither(true);
                p.setFilterBitmap(true);

                c.drawBitmap(bitmap, 0, 0, p);

            }

        }
        catch (Exception e) {
        }

        return b;

    }

    /**
     * Cuts a strip of the given width, keeping the left end, the right end or the middle of the
     * bitmap. A failed right crop is printed and null is returned, as it is for a null alignment.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int width, Alignment align) {

        if (align == Alignment.Left) {

            return Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());

        }
        else if (align == Alignment.Right) {

            try {

                return Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0, width, bitmap.getHeight());

            }
            catch (Exception ex) {

                System.out.println(ex.toString());

            }

        }
        else if (align == Alignment.Center) {

            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() / 2) - (width / 2), 0, width, bitmap.getHeight());

        }

        return null;

    }

    public String printerStatus() {

        return printerStatus(true);

    }

    /**
     * Returns the fixed string "OK" whatever the argument.
     */
    public String printerStatus(boolean closePortAtEnd) {

        String status = "OK";
        return status;

    }

    /**
     * Greedy pixel wrap. currentErrorString holds the word being built, and currentSearchString
     * holds the finished words on the current line. If the line plus the word grows too wide, the
     * line is emitted and the word starts a new one. A single word wider than the limit is broken
     * mid-word. A space moves the word onto the line, and a newline ends the line.
     */
    private String[] wrapText(String text, Font font, double widthLimit) {

        ArrayList lines = new ArrayList();
        int length = text.length();
        Paint textPaint = new Paint();
        Rect bounds = new Rect();

        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);        
        String currentErrorString = "";
        String currentSearchString = "";    
        
        for (int i = 0; i < length; i++) {

            char ch = text.charAt(i);
            String testString = currentErrorString + ch;
            textPaint.getTextBounds(testString, 0, testString.length(), bounds);

            // The word alone has outgrown the limit, so it is emitted as a line by itself and the
            // current character starts the next piece.
            if (bounds.width() > widthLimit) {

                lines.add(currentErrorString);
                currentErrorString = "";

            }
            
            currentErrorString += ch;
            String searchString = currentSearchString + currentErrorString;
            textPaint.getTextBounds(searchString, 0, searchString.length(), bounds);

            if (bounds.width() > widthLimit) {

                if (currentSearchString.length() > 0) {

                    lines.add(currentSearchString);
                    
                }
                
                currentSearchString = "";

            }
            else if (ch == '\n') {

                lines.add(currentSearchString + currentErrorString);
                currentErrorString = "";   
                currentSearchString = "";
                
            }

            // Spaces stay attached to the words, so emitted lines can end in a space. For example,
            // "hello world again" at a ten-character limit gives "hello ", "world " and "again".
            if (ch == ' ') {

                currentSearchString += currentErrorString;
                currentErrorString = "";

            }

        }

        if (currentErrorString.length() > 0) {

            currentSearchString += currentErrorString;

        }

        if (!currentSearchString.isEmpty()) {
            
            lines.add(currentSearchString);
            
        }

        String[] result = new String[lines.size()];

        for (int i = 0; i < result.length; i++) {

            result[i] = (String)lines.get(i);

        }

        return result;

    }

    /**
     * Packs whole words into lines of at most maxWidth characters and ends every line with a
     * newline. For example, "one two three four" with maxWidth 10 gives "one two\nthree four\n". A
     * single word longer than maxWidth still gets a line of its own.
     */
    private String splitStringAlongWordBoundaries(String longString, int maxWidth) {
        StringBuilder resultString = new StringBuilder();
        StringBuilder currentLine = new StringBuilder();
        String words[] = longString.split(" ");

        for (int i = 0; i < words.length;) {
            currentLine.append(words[i]).append(" ");
            i++;

            // Looks ahead: the line ends when adding the next word and its space would pass
            // maxWidth, or when no words remain. The trailing space is removed first.
            if (i == words.length || currentLine.length() + words[i].length() > maxWidth) {
                currentLine.deleteCharAt(currentLine.length() - 1);
                resultString.append(currentLine.toString()).append("\n");
                currentLine = new StringBuilder();
            }
        }
        return resultString.toString();
    }

    /**
     * Passes the result to the core program and ignores any exception it throws.
     */
    public void printingComplete(boolean success) {

        try {

            program.printingComplete(success);

        }
        catch (Exception ex) {
        }

    }

    /**
     * Reuses an open port. Otherwise it calls Print.PortOpen with a "WiFi,host,port" string, then
     * pauses 200 ms. The return code is only logged: the port counts as open once the call returns
     * without an exception, and an exception stops further attempts.
     */
    public boolean getPrinterConnection() {

        int result = 0;
        boolean isOpen = false;
        int repeat = 0;
        try {
            
            if (Print.IsOpened()) {
                
                isOpen = true;
                
            }
            else {
                
                repeat = 3;
                while (!isOpen && repeat > 0) {

                    try {

                        result = Print.PortOpen(program.getContext(), "WiFi," + portName + "," + port);
                        program.log("HPRT Printer Connection Status after Open: " + result);
                        Thread.sleep(200);
                        repeat--;

                        isOpen = true;
                        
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
        
        return isOpen;

    }
    
    public void setUsbPrinter(UsbDevice currentDevice) {

    }
    
    public void disconnectUsbPrinter() {
    }
    
    public boolean isLocal() {
        
        return true;
        
    }
    
    public void printLineOrder(String data) {}
    
    public void printLineCardSlip(int copy) {}

    /**
     * Stored on FieldData and used by cropBitmap. Decimal placement is recorded as Right.
     */
    public enum Alignment {

        Left, Center, Right

    }

    /**
     * One rendered field: its bitmap plus the box it occupies on the receipt. getFieldData fills
     * bitmap, left, top, right, bottom and align.
     */
    class FieldData {

        Bitmap bitmap = null;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int maxWidth = 0;
        String fieldData = "";
        Alignment align = Alignment.Left;
        Font font = null;

        /**
         * Lays out fieldData in font, wrapped to the box width right − left, and returns a bitmap
         * exactly one layout tall. font must be set before this is called, or the TextPaint setup
         * throws.
         */
        public Bitmap createBitmap() {

            int width = right - left;
            Paint bitmapPaint = new Paint();
            bitmapPaint.setStyle(Paint.Style.FILL);
            bitmapPaint.setColor(Color.BLACK);
            bitmapPaint.setAntiAlias(true);
            TextPaint textPaint = new TextPaint(bitmapPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);

            StaticLayout headerLayout = new StaticLayout(fieldData, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            int lineHeight = headerLayout.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, lineHeight, Bitmap.Config.ARGB_8888);
            Canvas headerCanvas = new Canvas(bitmap);
            headerCanvas.drawColor(0);
            headerCanvas.translate(0.0f, 0.0f);
            headerLayout.draw(headerCanvas);
            if (isRtl(fieldData)) {

                bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0, width, lineHeight);

            }
            else {

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, lineHeight);

            }
            return bitmap;

        }

    }

    public enum CutType {

        FULL_CUT, PARTIAL_CUT, FULL_CUT_FEED, PARTIAL_CUT_FEED

    }

    public enum Limit {

        USE_LIMITS, USE_FIXED

    }

    public enum Model {

        Model1, Model2

    }

    public enum CorrectionLevelOption {

        Low,
        Middle,
        Q,
        High

    }

    public enum NarrowWideV2 {

        _2_5, _4_10, _6_15, _2_4, _4_8, _6_12, _2_6, _3_9, _4_12

    }

    public enum Min_Mod_Size {

        _2_dots, _3_dots, _4_dots

    }

    public enum BarCodeOption {

        No_Added_Characters_With_Line_Feed, // No added characters with line
        // feed
        Adds_Characters_With_Line_Feed, // Adds characters with line feed
        No_Added_Characters_Without_Line_Feed, // No added characters without
        // line feed
        Adds_Characters_Without_Line_Feed // Adds characters without line feed

    }

    public enum NarrowWide {

        _2_6, // Narrow barcode wide units = 2 : 6
        _3_9, // Narrow barcode wide units = 3 : 9
        _4_12, // Narrow barcode wide units = 4 : 12
        _2_5, // Narrow barcode wide units = 2 : 5
        _3_8, // Narrow barcode wide units = 3 : 8
        _4_10, // Narrow barcode wide units = 4 : 10
        _2_4, // Narrow barcode wide units = 2 : 4
        _3_6, // Narrow barcode wide units = 3 : 6
        _4_8 // Narrow barcode wide units = 4 : 8

    }

    /**
     * Typeface and text size in pixels for one Id from the Fonts list, applied to a TextPaint when
     * a field is measured and drawn.
     */
    class Font {

        public Typeface typeface = null;
        public float size = 10;

    }

    /**
     * Sends the list of images to the printer in order on its own thread. Between images it feeds
     * and cuts, it reports completion after the last one, and it always recycles every image and
     * closes the port at the end.
     */
    class PrintThread extends Thread {

        ArrayList imageSources;
        int maxWidth;
        Bitmap source = null;
        String settings = "";

        public PrintThread(ArrayList images, int maximumWidth) {

            imageSources = images;
            maxWidth = maximumWidth;

        }

        /**
         * The order is fixed: wait for the previous thread, claim the printer, connect, print each
         * image, clean up, then clear both flags.
         */
        public void run() {

            boolean isLastImage = false;
            String status = "";
            // Waits up to 20 s (200 polls of 100 ms) for another thread, then sets
            // printThreadIsRunning even if the wait ran out.
            int repeat = 200;
            while (printThreadIsRunning && repeat > 0) {

                try {

                    Thread.sleep(100);

                }
                catch (InterruptedException ex) {
                }

                repeat--;

            }
            printThreadIsRunning = true;

            program.appendTrack("HPRTOrderPrinter - entering Print Thread");
            program.log("Entering Print Thread in HPRTOrderPrinter");
            // This wait on isPrinting has no limit, unlike the one above.
            while (isPrinting) {

                program.log("Trying to start Print Thread in HPRTOrderPrinter - isPrinting is true");
                try {

                    Thread.sleep(100);

                }
                catch (InterruptedException ex) {
                }

            }

            try {

                // A failed connection sends the "Printer Not Connected" message and returns at
                // once, so the bitmaps are not recycled and neither flag is cleared.
                if (getPrinterConnection() == false) {

                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    Vector error = new Vector();
                    error.add(program.getLiteral("Printing Error"));
                    error.add(program.getLiteral("Printer Not Connected"));
                    Message msg1 = program.getMessageHandler().obtainMessage(72, error);
                    program.getMessageHandler().sendMessage(msg1);
                    return;

                }

                int count = imageSources.size();
                for (int i = 0; i < count; i++) {

                    if (i + 1 == count) {

                        isLastImage = true;

                    }

                    source = (Bitmap)imageSources.get(i);

                    // isPrinting is set before each image. It is cleared here only when an image
                    // other than the last returns 0, or otherwise at the end of run.
                    while (isPrinting) {

                        program.log("Trying to process image " + i + " in Print Thread in HPRTOrderPrinter - waiting ... isPrinting is true Printer");
                        try {

                            Thread.sleep(100);

                        }
                        catch (InterruptedException ex) {
                        }

                    }

                    isPrinting = true;
                    program.printingStarted(program.getLiteral("Printing order . . ."));
                    Bitmap trimmed = null;
                    int width = source.getWidth();
                    int height = source.getHeight();
                    // Images wider than pageWidth are cut from the left edge. For example, a
                    // 600-pixel image with pageWidth 576 keeps columns 0 to 575.
                    if (pageWidth > 0 && width > pageWidth) {

                        trimmed = Bitmap.createBitmap(source, 0, 0, pageWidth, height);
                        source = trimmed;

                    }

                    status = printerStatus(false);
                    if (status.contains("OK") == false) {

                        Vector error = new Vector();
                        error.add(program.getLiteral("Printing Error"));
                        error.add(status);
                        Message msg1 = program.getMessageHandler().obtainMessage(72, error);
                        program.getMessageHandler().sendMessage(msg1);
                        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                        return;

                    }

                    // A result of zero or more counts as printed, and a negative result goes to
                    // the error path.
                    int status2 = Print.PrintBitmap(source, 0, 0);

                    if (status2 >= 0) {

                        // After the last image, four line feeds advance the paper before the cut,
                        // and the caller is told that printing finished.
                        if (isLastImage == true) {

                            Print.PrintAndLineFeed();
                            Print.PrintAndLineFeed();
                            Print.PrintAndLineFeed();
                            Print.PrintAndLineFeed();
                            Print.CutPaper(1);
                            printingComplete(true);

                        }
                        else {

                            if (status2 == 0) {

                                Print.PrintAndLineFeed();
                                Print.PrintAndLineFeed();
                                Print.PrintAndLineFeed();
                                Print.PrintAndLineFeed();
                                Print.CutPaper(1);
                                isPrinting = false;

                            }

                        }

                    }
                    else {

                        program.log("Print Status Error: " + status2);
                        Vector error = new Vector();
                        error.add(program.getLiteral("Printing Error"));
                        error.add(program.getLiteral("Error Printing Receipt"));
                        Message msg1 = program.getMessageHandler().obtainMessage(72, error);
                        program.getMessageHandler().sendMessage(msg1);
                        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

                    }

                    // Each source is recycled once it has been sent, and a recycle failure is only
                    // logged.
                    try {

                        source.recycle();
                        source = null;

                    }
                    catch (Exception ex) {

                        program.log("Exception recycling HPRT Bitmap " + i);

                    }

                }

            }
            catch (Exception ex) {

                program.raiseException(ex);
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

            }

            // Every image in the list is recycled again, because the list may still hold bitmaps
            // that were never reached or were replaced by a trimmed copy. Exceptions are logged
            // per entry.
            if (imageSources != null) {

                int count = imageSources.size();
                for (int i = 0; i < count; i++) {

                    try {

                        ((Bitmap)imageSources.get(i)).recycle();
                        imageSources.set(i, null);

                    }
                    catch (Exception ex) {

                        program.log("Exception recycling HPRT Bitmap " + i);

                    }

                }

                imageSources = null;

            }

            // Closes the port, then asks for a garbage collection to release the recycled bitmaps.
            // Errors here are ignored.
            try {

                boolean result = Print.PortClose();
                Log.d("AccuPOSMobile", "9333 Calling GC at end of Print Thread in HPRTOrderPrinter - " + result);
                program.log("Calling GC at end of Print Thread in HPRTOrderPrinter - " + result);
                System.gc();

            }
            catch (Exception ex) {
            }

            // Clearing both flags lets waiting print calls and the next PrintThread go ahead.
            isPrinting = false;
            printThreadIsRunning = false;
            program.log("Leaving Print Thread in HPRTOrderPrinter");
            program.appendTrack("HPRTOrderPrinter - leaving Print Thread");

        }

    }

}
