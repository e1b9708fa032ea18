/*
 * Prints orders, card slips and time slips on a printer reached through StarIOPort, using layout
 * markup read with Utility. In graphics mode each text field is rendered to a small bitmap, placed
 * by its Top and Left attributes, and composed into receipt and slip bitmaps that a PrintThread
 * sends once its PortThread has opened the port. In line mode the fields are sorted by position
 * and sent as text commands with line feeds, card slips first and then the order. initialize must
 * run first because it sets the port name, settings and copy counts, while isPrinting, lastData
 * and lastCopy carry state between calls and threads.
 */
package Mobile.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fills two roles: the printer and the magnetic card reader. The reader role is used only when
 * initialize registers this object with the program because the MagCardReader option is true.
 */
public class StarOrderPrinter implements MagCardReader, OrderPrinterBase {

    /**
     * Static, so one stop request reaches whichever MsrThread is polling. startReader clears it,
     * stopReader sets it, and the reader loop leaves its read loop as soon as it sees true.
     */
    static boolean closeMSR;

    AccuPOSCore program;
    /**
     * settings stays empty unless setPortable sets it to "mini", which switches printing to the
     * ESC/POS path and lets the reader thread run. lastData holds the markup of the most recent
     * order so that reprint and the line-mode slip sequence can reuse it.
     */
    String portName = "", settings = "", lastData = null;
    /**
     * A value of -1 means no line-mode card slip sequence is under way. printLineCardSlip replaces
     * it with signatureCopies times the number of slip blocks and counts it down, and
     * printLineOrder sets it back to -1.
     */
    int lastCopy = -1;
    /**
     * Loaded on the first graphics print that wants a logo and kept afterwards; it is read again
     * only while it is still null.
     */
    Bitmap logo = null;
    String printerName = "", printerDescription = "";
    boolean summarizedReceipt = false;
    /**
     * isPrinting keeps PrintThreads apart: each new thread waits in one-second steps while it is
     * true and then sets it itself. lineMode selects text output through printLineCardSlip and
     * printLineOrder instead of bitmaps.
     */
    public boolean hasMagStripe = false, hasCashDrawer = false, waitingForTear = false, debug = false, isPrinting = false, lineMode = false;
    public boolean printLogo = true, receiptPrintPrompt = false, removeFoodService = false, removeCallNumber = false;
	/**
	 * Layout switches. printVatTaxBlock starts true and the others start false, and initialize
	 * changes one only when its option is present and non-empty.
	 */
	public boolean removeOriginalPrice = false, printTare = false, printChoices = false, printVatTaxBlock = true;
    public byte codePage = 0;
    /**
     * copies is how many times the receipt bitmap is queued. signatureCopies and
     * accountSignatureCopies set how many times the slip set is built, the latter when a customer
     * account slip block is present.
     */
    public int copies = 1, signatureCopies = 1, accountSignatureCopies = 1;
    /**
     * Set instead of printing when printOrder runs with awaitingPrintStatus true; getReceiptBitmap
     * returns it.
     */
    Bitmap savedReceipt = null;

    public enum CutType
    {
        FULL_CUT, PARTIAL_CUT, FULL_CUT_FEED , PARTIAL_CUT_FEED
    }
    public enum NarrowWide
    {
        _2_6, _3_9, _4_12, _2_5, _3_8, _4_10, _2_4, _3_6, _4_8
    }
    public enum BarCodeOption
    {
        No_Added_Characters_With_Line_Feed,
        Adds_Characters_With_Line_Feed,
        No_Added_Characters_Without_Line_Feed,
        Adds_Characters_Without_Line_Feed
    }
    public enum Min_Mod_Size
    {
        _2_dots, _3_dots, _4_dots
    }
    public enum NarrowWideV2
    {
        _2_5, _4_10 , _6_15,  _2_4,  _4_8, _6_12,
        _2_6,  _3_9, _4_12
    }
    public enum CorrectionLevelOption
    {
        Low, Middle, Q, High
    }
    /**
     * Alignment sent with each line-mode text field. The markup value "Decimal" maps to Right
     * there, because this enum has no decimal option; graphics mode handles Decimal itself in
     * getFieldData.
     */
    public enum Alignment
    {
        Left, Center, Right
    }
    public enum Limit
    {
        USE_LIMITS, USE_FIXED
    }
    public enum Model{
        Model1,Model2
    }

    /**
     * Opens the port on its own thread, so PrintThread can start converting the first image
     * meanwhile. The result, which is null after 20 failed attempts, goes back through setPort.
     */
    class PortThread extends Thread
    {

        PrintThread printThread;
        int maxWidth = 0;

        public PortThread(PrintThread pt) {
            printThread = pt;
        }

        /**
         * USB port names use the getPort overload that also takes the Android context. The 500 ms
         * pause is reached only after getPort returns, so a successful open is followed by a short
         * delay before the loop ends, while a failed open retries at once, for at most 20
         * attempts.
         */
        @Override
        public void run(){
            // get the port connection if possible here, send it back to the caller
            StarIOPort port = null;
            int tries = 20;
            while(tries > 0 && port == null) {
                try {
                    if(portName.contains("USB"))
                        port = StarIOPort.getPort(portName, settings, 10000, program.getContext());
                    else
                        port = StarIOPort.getPort(portName, settings, 10000);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {

                    }
                } catch (Exception e) {
                    if (port != null) {
                        try {
                            StarIOPort.releasePort(port);
                        } catch (StarIOPortException e1) {
                        }
                    }
                }
                tries--;
            }
            // Handed over even when every attempt failed. PrintThread then still sees null after
            // its own wait and reports failure.
            printThread.setPort(port);
        }

    }

    /**
     * Prints a list of bitmaps in order, one printer job per image, and reports the outcome
     * through printingComplete. The raw ArrayList entries are cast to Bitmap, so the list must
     * hold only bitmaps.
     */
    class PrintThread extends Thread {

        ArrayList images;
        Bitmap source = null;
        int maxWidth = 0;
        /**
         * These shadow the outer fields with the values captured at construction, and run uses
         * them for the mini check. PortThread, an inner class of the printer, reads the outer
         * fields instead.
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

        /**
         * Called from PortThread's thread. run polls this field until it is non-null or the wait
         * for the current image runs out.
         */
        public void setPort(StarIOPort port) { this.port = port; }
        /**
         * Called only on the mini path, after an image has been written. It sends a two-byte
         * command, throws with a message for cover open, paper empty or offline, and then polls
         * readPort until one byte arrives or 20000 ms pass; a timeout is not reported as an error.
         * If a step throws, it waits 500 ms, repeats the status check and polling once, and
         * rethrows a second failure with its message.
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
                // A return of 1 from readPort means the one-byte reply has arrived. Until then the
                // loop spins without sleeping, re-reading the clock each pass.
                while((elapsedTime < MaxTime) && (port.readPort(readBuffer, 0, 1) != 1))
                {
                    elapsedTime = System.currentTimeMillis() - startTime;
                }
            } catch (StarIOPortException e) {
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

        /**
         * Waits for any earlier job to clear isPrinting, claims the flag, starts PortThread, and
         * prints each image in turn. Any StarIOPortException ends the job with
         * printingComplete(false). The finally block releases the port, and clears isPrinting only
         * when a port was obtained.
         */
        @Override
        public void run() {
            // Polls once a second with no upper bound, until the earlier job clears the flag in
            // its finally block or through printingComplete.
            while(isPrinting)
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            isPrinting = true;

            // The program gets a localised progress message before the port is opened.
            program.printingStarted(program.getLiteral("Printing order . . ."));

            // The port is opened only after this thread owns isPrinting. An earlier job releases
            // its port before it clears the flag, so the two do not hold the port at once.
            PortThread pt = new PortThread(this);
            pt.start();

            try
            {
                StarBitmap starbitmap;
                int count = images.size();
                for(int c = 0; c < count; c++) {
                    source = (Bitmap)images.get(c);
                    // Each image is converted when its turn comes. maxWidth comes from the caller:
                    // 570 for time slips, and the wider of slip and receipt for orders.
                    starbitmap = new StarBitmap(source, false, maxWidth);

                    // With 100 ms sleeps, 50 steps give each image up to five seconds for
                    // PortThread to supply the port.
                    int wait = 50;
                    // The "mini" setting sends ESC/POS image data. It pauses 500 ms before the
                    // first image and 10 seconds before each later one.
                    if(settings.equalsIgnoreCase("mini") == true)
                    {
                        try {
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

                        // If any error flag is set, the mini path waits three seconds and checks
                        // once more. If a flag is still set, it releases the port and reports
                        // failure.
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
                        // The image bytes go out first, and checkPrinterSendToComplete then waits
                        // for the printer's reply before the next pause.
                        port.writePort(command, 0, command.length);
                        checkPrinterSendToComplete(port);
                        try {
                            // A three-second pause follows each image on both paths before the
                            // next image is prepared.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {

                        }
                    } else {

                        // Other settings build a raster document whose page ends with a feed and
                        // partial cut. The raster image is wrapped between the document's begin
                        // and end command data, written in that order on the same port.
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

                        // Unlike the mini path, a raster job fails on the first bad status, with
                        // no second check.
                        status = port.retreiveStatus();
                        if (status.receiptPaperEmpty == true || status.coverOpen == true || status.cutterError == true || status.mechError == true
                                || status.offline == true || status.overTemp == true || status.unrecoverableError == true || status.voltageError == true) {
                            StarIOPort.releasePort(port);
                            printingComplete(false);
                            return;
                        }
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
                // Reached only after every image was written without an exception.
                printingComplete(true);
            }catch (StarIOPortException ex) {
                printingComplete(false);
            }
            finally {
                // When PortThread never produced a port, nothing is released and isPrinting is
                // left to printingComplete, which the failure branches call.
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

    /**
     * Keeps the program object, used for context, literals, callbacks and barcode images. No port
     * is opened until a print, drawer, status or reader call.
     */
    public StarOrderPrinter(AccuPOSCore prog) {
        program = prog;
    }

    /**
     * Copies string options into fields. Missing CodePage and copy counts default to "0" and "1".
     * Flag options go through Boolean.parseBoolean, which yields false for null or any text other
     * than "true" in any case, so absent flags such as LineMode or CashDrawer turn off.
     */
    @Override
    public void initialize(Hashtable options) {
        boolean hasMsr, isPortable;
        String portable, lineMode, magReader, cashDrawer, codePage, copies;
        String signatureCopies, accountSignatureCopies, promptReceipt;

        portName = (String)options.get("Port");
        printerDescription = (String)options.get("PrinterDescription");
        portable = (String)options.get("Portable");
        lineMode = (String)options.get("LineMode");
        cashDrawer = (String)options.get("CashDrawer");
        magReader = (String)options.get("MagCardReader");
        codePage = (String)options.get("CodePage");
        if(codePage == null) codePage = "0";
        copies = (String)options.get("ReceiptCopies");
        if(copies == null) copies = "1";
        signatureCopies = (String)options.get("SignatureCopies");
        if(signatureCopies == null) signatureCopies = "1";
        accountSignatureCopies = (String)options.get("AccountSignatureCopies");
        if(accountSignatureCopies == null) accountSignatureCopies = "1";
        promptReceipt = (String)options.get("ReceiptPrintPrompt");
        debug = Boolean.parseBoolean((String)options.get("Debug"));
        String logo = (String)options.get("PrintLogo");
        // An empty or missing PrintLogo leaves printLogo true. The same check keeps the field
        // defaults for the remove, tare, choice, VAT and summary flags below.
        if((logo != null) && (logo.isEmpty() == false))
            printLogo = Boolean.parseBoolean(logo);

        String RemoveFoodService = (String)options.get("RemoveFoodService");
        if((RemoveFoodService != null) && (RemoveFoodService.isEmpty() == false))
            removeFoodService = Boolean.parseBoolean(RemoveFoodService);
        String RemoveCallNumber = (String)options.get("RemoveCallNumber");
        if((RemoveCallNumber != null) && (RemoveCallNumber.isEmpty() == false))
            removeCallNumber = Boolean.parseBoolean(RemoveCallNumber);
	    String RemoveOriginalPrice = (String)options.get("RemoveOriginalPrice");
        if((RemoveOriginalPrice != null) && (RemoveOriginalPrice.isEmpty() == false))
            removeOriginalPrice = Boolean.parseBoolean(RemoveOriginalPrice);
	    String PrintTare = (String)options.get("PrintTare");
	    if((PrintTare != null) && (PrintTare.isEmpty() == false))
		    printTare = Boolean.parseBoolean(PrintTare);
        String PrintChoices = (String)options.get("PrintChoices");
	    if((PrintChoices != null) && (PrintChoices.isEmpty() == false))
		    printChoices = Boolean.parseBoolean(PrintChoices);
        String PrintVatTaxBlock = (String)options.get("PrintVatTaxBlock");
        if((PrintVatTaxBlock != null) && (PrintVatTaxBlock.isEmpty() == false)) {
            try {
                printVatTaxBlock = Boolean.parseBoolean(PrintVatTaxBlock);
            } catch(Exception ex) {
                printVatTaxBlock = true;
            } 
        }
        String SummarizeReceiptText = (String)options.get("SummarizeReceiptText");
        if((SummarizeReceiptText != null) && (SummarizeReceiptText.isEmpty() == false)) {
            try {
                summarizedReceipt = Boolean.parseBoolean(SummarizeReceiptText);
            } catch(Exception ex) {
                summarizedReceipt = false; //default off
            }
            
        }
        hasMsr = Boolean.parseBoolean(magReader);
        isPortable = Boolean.parseBoolean(portable);
        this.lineMode = Boolean.parseBoolean(lineMode);
        hasCashDrawer = Boolean.parseBoolean(cashDrawer);
        // The defaults cover only missing keys. A present value that is not a number, or a code
        // page outside -128 to 127, makes the parse throw out of initialize, with the fields above
        // already set.
        this.codePage = Byte.parseByte(codePage);
        this.copies = Integer.parseInt(copies);
        this.signatureCopies = Integer.parseInt(signatureCopies);
        this.accountSignatureCopies = Integer.parseInt(accountSignatureCopies);
        receiptPrintPrompt = Boolean.parseBoolean(promptReceipt);
        // The "mini" settings are applied before any printing, so PrintThread, MsrThread and the
        // status and drawer calls all open the port with them.
        if(isPortable) setPortable();
        // Only a configured reader is registered with the program. startReader checks hasMagStripe
        // and otherwise does nothing.
        if(hasMsr) {
            hasMagStripe = true;
            program.setMagReader(this);
        }
    }

    @Override
    public void setPrinterName(String printerDescription) {this.printerName = printerDescription;}

    @Override
    public String getPrinterName() {
        return this.printerName;
    }

    @Override
    public String getPrinterDescription() {
        return this.printerDescription;
    }

    @Override
    public void setUsbPrinter(UsbDevice usbDevice) {
    }

    @Override
    public boolean printSummarizedReceipt() {
        return summarizedReceipt;
    }

    /**
     * Skipped when no drawer is configured or in debug mode, and receiptNumber is not used. It
     * makes up to three attempts, but the loop stops once getPort returns a port, even if the
     * write then fails. The port is held through a three-second wait and released in finally.
     */
    @Override
    public void OpenCashDrawer(int receiptNumber) {
        if (hasCashDrawer && !debug) {
            int tries = 3;
            StarIOPort port = null;
            while (port == null && tries > 0) {
                try {
                    port = StarIOPort.getPort(portName, settings, 10000, program.getContext());
                    byte[] openCommand = {7};
                    port.writePort(openCommand, 0, 1);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                } catch (StarIOPortException e) {
                } finally {
                    if (port != null) {
                        try {
                            StarIOPort.releasePort(port);
                        } catch (StarIOPortException e) {
                        }
                    }
                }
                tries--;
            }
        }
    }

    /**
     * Passes the raw read buffer to the program unchanged; MsrThread calls it only when the first
     * byte is positive.
     */
    public void setSwipe(byte[] track) {
        program.setSwipe(track);
    }

    /**
     * Switches to the portable settings string, which selects the ESC/POS printing path and allows
     * the reader thread to run.
     */
    public void setPortable() { settings = "mini";}

    @Override
    public boolean receiptPrintPrompt() { return receiptPrintPrompt; }
    
    /**
     * Does nothing until a print call has stored lastData. It goes through printOrder, so in line
     * mode it uses the current lastCopy, which is -1 after a completed line-mode order, and so
     * starts the slip sequence again.
     */
    @Override
    public void reprint() {
        if (lastData != null) printOrder(lastData);
    }

    /**
     * Card slips are printed like any order markup, so the mode and copy rules of printOrder
     * apply.
     */
    public void printCardSlip(String data) {
        printOrder(data);
    }

    /**
     * Builds the font table, renders the ClockInBlock and ClockOutBlock fields as positioned
     * bitmaps, draws them onto one white canvas and prints it through a PrintThread at width 570.
     * Each block is offset only by its own Top and Left, not stacked under the other, so the
     * markup must place the clock-out block below the clock-in fields. Without fonts it raises an
     * exception and stops.
     */
    @Override
    public void printTimeSlip(String data) {
        Hashtable fonts = new Hashtable();
        String defaultFont = null;
        Paint paint;
        String element, elements, block, fontName, fontId;

        elements = Utility.getElement("Fonts", data);
        Vector fontVec = Utility.getElementList("Font", elements);
        int count = fontVec.size();
        for (int i = 0; i < count; i++) {
            element = (String) fontVec.get(i);
            fontName = Utility.getElement("Name", element);
            fontId = Utility.getElement("Id", element);
            float fontSize = (float) Utility.getDoubleElement("Size", element);
            String fontStyle = Utility.getElement("Style", element);
            Font f = new Font();
            f.size = fontSize;
            int style = Typeface.NORMAL;
            // A Style of Italic, Bold or BoldItalic, in any case, picks the matching Typeface
            // style; any other value stays normal. Later checks cannot overwrite an earlier match
            // because the three values are distinct.
            if (fontStyle.equalsIgnoreCase("Italic")) {
                style = Typeface.ITALIC;
            }
            if (fontStyle.equalsIgnoreCase("Bold")) {
                style = Typeface.BOLD;
            }
            if (fontStyle.equalsIgnoreCase("BoldItalic")) {
                style = Typeface.BOLD_ITALIC;
            }
            f.typeface = Typeface.create(fontName, style);
            fonts.put(fontId, f);
            // The first font listed becomes the default for fields that carry no Font attribute.
            if (defaultFont == null) defaultFont = fontId;
        }
        if (defaultFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }
        Hashtable atts = new Hashtable();
        // Fields of both blocks collect into one list, with maxRight and maxBottom tracking the
        // furthest edges to size the canvas.
        block = Utility.getElement("ClockInBlock", data, atts);
        int top = getIntParameter("Top", atts);
        int left = getIntParameter("Left", atts);
        Vector attList = new Vector();
        Vector vec = Utility.getElementList("Field", block, attList);
        count = vec.size();
        Vector fields = new Vector();
        int maxRight = 0, maxBottom = 0;
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) attList.get(i), left, top, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                fields.add(fd);
            }
        }

        Hashtable outAtts = new Hashtable();
        block = Utility.getElement("ClockOutBlock", data, outAtts);
        top = getIntParameter("Top", outAtts);
        left = getIntParameter("Left", outAtts);
        Vector outAttList = new Vector();
        vec = Utility.getElementList("Field", block, outAttList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) outAttList.get(i), left, top, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                fields.add(fd);
            }
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        // 100 pixels of white margin go below the lowest field. The width is the rightmost field
        // edge, with no extra margin on the right.
        int height = maxBottom + 100;
        int width = maxRight;
        Bitmap bmp = null;
        int fieldCount = fields.size();
        // bmp stays null when no field was collected or the rightmost edge is not positive.
        if (width > 0 && fieldCount > 0) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.rgb(255, 255, 255));
            Canvas canvas = new Canvas(bmp);
            for (int i = 0; i < fieldCount; i++) {
                FieldData fd = (FieldData) fields.get(i);
                canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
            }
        }

        ArrayList list = new ArrayList();
        list.add(bmp);
        // A single-image job at a fixed width of 570. The list holds bmp even when it is null.
        PrintThread thread = new PrintThread(list, 570, portName, settings);
        thread.start();

    }

    /**
     * Prints one card slip per call in line mode and counts the copies down. Example with two slip
     * blocks and signatureCopies 2: the first call computes 4, stores it, prints block (4 - 1) / 2
     * = 1 and passes 3 to tearForOrder. Calls with 3, 2 and 1 then print blocks 1, 0 and 0, and a
     * count of zero or less prints the order through continueOrderPrint.
     */
    public void printLineCardSlip(int lastCopy) {
        String block;

        String data = lastData;
        Vector atts = new Vector();
        // Both lists add their attributes to the same atts vector in order. So atts.get(0) belongs
        // to the first card slip block, or to the first customer account block when there are no
        // card slip blocks.
        Vector blocks = Utility.getElementList("CardSlipTotalBlock", data, atts);
        Vector customerBlocks = Utility.getElementList("CustomerAccountSlipTotalBlock", data, atts);
        blocks.addAll(customerBlocks);
        int count = blocks.size();

        // A negative count marks the first call of a sequence. The total is stored in the field so
        // that the count passed to tearForOrder can be decremented from it.
        if (lastCopy < 0) {
            lastCopy = signatureCopies * count;
            this.lastCopy = lastCopy;
        }

        // No slip blocks, or signatureCopies of 0, leaves nothing to print, and control moves
        // straight on to the order.
        if (lastCopy <= 0) {
            continueOrderPrint(0);
            return;
        }

        // Copies of one block are consecutive. Counting down, each group of signatureCopies values
        // maps to one block, from the last block to the first.
        lastCopy--;
        int blockIndex = lastCopy / signatureCopies;
        Hashtable heading = new Hashtable();
        String headingData = Utility.getElement("CardSlipHeading", data, heading);

		// Heading fields use Top and Left as given, in line units, with no block offset. Decimal
		// alignment is sent as Right.
		Vector headingAtts = new Vector();
		Vector headingBlocks = Utility.getElementList("Field", headingData, headingAtts);
		int headingCount = headingBlocks.size();
		Vector printFields = new Vector();
		int maxBottom = 0;
		for(int i = 0; i < headingCount; i++) {
		  String line = (String)headingBlocks.get(i);
		  if(line != null && line.length() > 0) {
			Hashtable field = (Hashtable)headingAtts.get(i);
			String x = (String)field.get("Top");
			String l = (String)field.get("Left");
			String a = (String)field.get("Align");
			if((a == null) || (a.length() == 0))
				a = "Left";
			int fieldTop = 0;
			if(x != null) {
				try { fieldTop = Integer.parseInt(x); } catch(Exception e) {}
            }
            int fieldLeft = 0;
			if(l != null) {
				try { fieldLeft = Integer.parseInt(l); } catch(Exception e) {}
            }
			FieldData fd = new FieldData();
            fd.text = line;
            fd.left = fieldLeft;
			if(a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
			if(a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
			if(a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
            fd.top = fieldTop;
            if(maxBottom < fieldTop) maxBottom = fieldTop;
            printFields.add(fd);
          }
        }

        // Whichever block is printed, it is offset by the first block's Top and Left.
        if (count > 0) {
            Hashtable hsh = (Hashtable) atts.get(0);
            String x = (String)hsh.get("Top");
            String l = (String)hsh.get("Left");
            int rowTop = 0;
            if(x != null) {
                try { rowTop = Integer.parseInt(x); } catch(Exception e) {}
            }
            int rowLeft = 0;
            if(l != null) {
                try { rowLeft = Integer.parseInt(l); } catch(Exception e) {}
            }

            block = (String) blocks.get(blockIndex);
            Vector rowAtts = new Vector();
            Vector rowBlocks = Utility.getElementList("Field", block, rowAtts);
            int rowCount = rowBlocks.size();
            for (int i = 0; i < rowCount; i++) {
                String line = (String) rowBlocks.get(i);
                if (line != null && line.length() > 0) {
                    Hashtable field = (Hashtable) rowAtts.get(i);
                    x = (String)field.get("Top");
                    l = (String)field.get("Left");
                    String a = (String)field.get("Align");
                    if((a == null) || (a.length() == 0))
                        a = "Left";
                    int fieldTop = 0;
                    if(x != null) {
                        try { fieldTop = Integer.parseInt(x); } catch(Exception e) {}
                    }
                    int fieldLeft = 0;
                    if(l != null) {
                        try { fieldLeft = Integer.parseInt(l); } catch(Exception e) {}
                    }
                    fieldLeft = fieldLeft + rowLeft;
                    fieldTop = fieldTop + rowTop;
                    FieldData fd = new FieldData();
                    fd.text = line;
                    fd.left = fieldLeft;
                    if(a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                    if(a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                    if(a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                    fd.top = fieldTop;
                    if(maxBottom < fieldTop) maxBottom = fieldTop;
                    printFields.add(fd);
                }
            }
        }

        // Sorting by top, then by left, lets the output loop move down the paper with line feeds
        // alone; it never has to move back up.
        Collections.sort(printFields, new FieldListComparator());
        int fieldCount = printFields.size();
        StarIOPort port = null;

        // If every attempt fails, port stays null. setCodePage, PrintText and PrintCr catch the
        // exceptions their writes then raise.
        int tries = 3;
        while (tries > 0 && port == null) {
            try {
                port = StarIOPort.getPort(portName, settings, 10000, program.getContext());
            } catch (Exception e) {}
            tries--;
        }

        setCodePage(port);
        int currentLine = 0;
        for (int i = 0; i < fieldCount; i++) {
            FieldData fd = (FieldData) printFields.get(i);
            // fd.top counts lines here. One line feed is sent per step until the current line
            // reaches the field's top, and fields with the same top go out back to back with no
            // feed between them. Example: tops 0, 2 and 2 print the first field, send two feeds,
            // then print the other two on that line.
            while(fd.top > currentLine) {
                currentLine++;
                PrintCr(port);
            }
            PrintText(port, false, false, (byte)0, (byte)0, fd.left, fd.align, fd.text.getBytes(), false);
        }

        PrintCr(port);
        PrintCr(port);
        PrintCr(port);
        PrintCr(port);
        PrintCr(port);
        PrintCr(port);

        try {
            StarIOPort.releasePort(port);
        } catch (StarIOPortException e) {
        }
        // The count passed on is one less than at the start of the call, so it covers the copy
        // just printed.
        program.tearForOrder(--this.lastCopy);
    }

    /**
     * Resumes the line-mode sequence. A positive count prints the next card slip, and zero or a
     * negative value prints the order from lastData.
     */
    @Override
    public void continueOrderPrint(int lastCopy) {
        if(lastCopy > 0)
            printLineCardSlip(lastCopy);
        else
            printLineOrder(lastData);
    }

    /**
     * Line-mode counterpart of printOrder. Each block's fields are placed in line units, most of
     * them offset from a running position so that sections follow one another, and the fields are
     * then sorted and sent as text. At the end it reports success to the program, stores data as
     * lastData and resets lastCopy to -1, which ends the slip sequence.
     */
    public void printLineOrder(String data) {
        int top, left;
        String block;

        Vector printFields = new Vector();
        Hashtable headingAtts = new Hashtable();
        String heading = Utility.getElement("Heading", data, headingAtts);
        String headingTop = (String) headingAtts.get("Top");
        String headingLeft = (String) headingAtts.get("Left");
        top = 0;
        if (headingTop != null) {
            try { top = Integer.parseInt(headingTop); } catch (Exception e) {}
        }
        left = 0;
        if (headingLeft != null) {
            try { left = Integer.parseInt(headingLeft); } catch (Exception e) {}
        }

        // The logo is not printed in line mode. Its Height only pushes the heading fields that
        // many lines down.
        Hashtable logoAtts = new Hashtable();
        Utility.getElement("Logo", data, logoAtts);
        int lh = 0;
        String s = (String) logoAtts.get("Height");
        if (s != null) {
            try { lh = Integer.parseInt(s); } catch (Exception e) {}
        }
        if (lh > 0)
            top = top + lh;

        Vector attList = new Vector();
        Vector vec = Utility.getElementList("Field", heading, attList);
        int count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                // A null Left yields 0 without an exception, and a non-numeric one also leaves 0.
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = left + fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                fd.top = fieldTop + top;
                printFields.add(fd);
            }
        }

        Vector atts = new Vector();
        vec = Utility.getElementList("LineItemBlock", data, atts);
        int count2 = vec.size();
        int rowTop = 0;
        if (count2 > 0) {
            Hashtable hsh = (Hashtable) atts.get(0);
            String x = (String) hsh.get("Top");
            String l = (String) hsh.get("Left");
            if (x != null) {
                try { rowTop = Integer.parseInt(x); } catch (Exception e) { rowTop = 0; }
            }
            int rowLeft = 0;
            if (l != null) {
                try { rowLeft = Integer.parseInt(l); } catch (Exception e) {}
            }

            int maxBottom = 0;
            for (int j = 0; j < count2; j++) {
                block = (String) vec.get(j);
                Vector rowAtts = new Vector();
                Vector rowBlocks = Utility.getElementList("Field", block, rowAtts);
                count = rowBlocks.size();
                for (int i = 0; i < count; i++) {
                    String line = (String) rowBlocks.get(i);
                    if (line != null && line.length() > 0) {
                        Hashtable field = (Hashtable) rowAtts.get(i);
                        x = (String) field.get("Top");
                        l = (String) field.get("Left");
                        String a = (String) field.get("Align");
                        if ((a == null) || (a.length() == 0))
                            a = "Left";
                        int fieldTop = 0;
                        if (x != null) {
                            try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                        }
                        int fieldLeft = 0;
                        try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                        fieldLeft = fieldLeft + rowLeft;
                        fieldTop = fieldTop + rowTop;
                        FieldData fd = new FieldData();
                        fd.text = line;
                        fd.left = fieldLeft;
                        if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                        if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                        if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                        fd.top = fieldTop;
                        if (maxBottom < fieldTop) maxBottom = fieldTop;
                        printFields.add(fd);
                    }
                }
                // Quantity fields sit at the quantity block's Top below the item's row and use
                // that block's Left alone, without rowLeft. The WeightType tag is filled from the
                // program's scale weight type.
                Hashtable qAtts = new Hashtable();
                String qData = Utility.replaceDataTag(Utility.getElement("LineItemQuantityBlock", block, qAtts), "WeightType", program.getScaleWeightType());
                int quantityBlockLeft = getIntParameter("Left", qAtts);
                int quantityBlockTop = getIntParameter("Top", qAtts);
                int quantityTop = quantityBlockTop + rowTop;
                Vector qRowAtts = new Vector();
                Vector qRowBlocks = Utility.getElementList("QuantityField", qData, qRowAtts);
                int qCount = qRowBlocks.size();
                for (int qIndex = 0; qIndex < qCount; qIndex++) {
                    String line = (String) qRowBlocks.get(qIndex);
                    if (line != null && line.length() > 0) {
                        Hashtable field = (Hashtable) qRowAtts.get(qIndex);
                        x = (String) field.get("Top");
                        l = (String) field.get("Left");
                        String a = (String) field.get("Align");
                        if ((a == null) || (a.length() == 0))
                            a = "Left";
                        int fieldTop = 0;
                        if (x != null) {
                            try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                        }
                        int fieldLeft = 0;
                        try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                        fieldLeft = fieldLeft + quantityBlockLeft;
                        fieldTop = fieldTop + quantityTop;
                        FieldData fd = new FieldData();
                        fd.text = line;
                        fd.left = fieldLeft;
                        if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                        if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                        if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                        fd.top = fieldTop;
                        if (maxBottom < fieldTop) maxBottom = fieldTop;
                        printFields.add(fd);
                    }
                }

		        // Tare fields reuse the quantity block's Left and row position as their origin.
		        if(printTare) {
			        Hashtable tAtts = new Hashtable();
			        String tData = Utility.replaceDataTag(Utility.getElement("LineItemTareBlock", block, tAtts), "WeightType", program.getScaleWeightType());
                    qRowAtts = new Vector();
                    qRowBlocks = Utility.getElementList("TareField", tData, qRowAtts);
                    qCount = qRowBlocks.size();
                    for (int qIndex = 0; qIndex < qCount; qIndex++) {
                        String line = (String) qRowBlocks.get(qIndex);
                        if (line != null && line.length() > 0) {
                            Hashtable field = (Hashtable) qRowAtts.get(qIndex);
                            x = (String) field.get("Top");
                            l = (String) field.get("Left");
                            String a = (String) field.get("Align");
                            if ((a == null) || (a.length() == 0))
                                a = "Left";
                            int fieldTop = 0;
                            if (x != null) {
                                try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                            }
                            int fieldLeft = 0;
                            try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                            fieldLeft = fieldLeft + quantityBlockLeft; 
                            fieldTop = fieldTop + quantityTop;
                            FieldData fd = new FieldData();
                            fd.text = line;
                            fd.left = fieldLeft;
                            if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                            if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                            if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                            fd.top = fieldTop;
                            if (maxBottom < fieldTop) maxBottom = fieldTop;
                            printFields.add(fd);
                        }
                    }
                }

                // In line mode choice fields are added whatever printChoices says. Their origin is
                // the choice block's Left and its Top below the item row.
                Hashtable cAtts = new Hashtable();
                String cData = Utility.getElement("LineItemChoiceBlock", block, cAtts);
                int choiceBlockLeft = getIntParameter("Left", cAtts);
                int choiceTop = getIntParameter("Top", cAtts) + rowTop;
                rowAtts = new Vector();
                rowBlocks = Utility.getElementList("ChoiceField", cData, rowAtts);
                count = rowBlocks.size();
                for (int c = 0; c < count; c++) {
                    String line = (String) rowBlocks.get(c);
                    if (line != null && line.length() > 0) {
                        Hashtable field = (Hashtable) rowAtts.get(c);
                        x = (String) field.get("Top");
                        l = (String) field.get("Left");
                        String a = (String) field.get("Align");
                        if ((a == null) || (a.length() == 0))
                            a = "Left";
                        int fieldTop = 0;
                        if (x != null) {
                            try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                        }
                        int fieldLeft = 0;
                        try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                        fieldLeft = fieldLeft + choiceBlockLeft;
                        fieldTop = fieldTop + choiceTop;
                        FieldData fd = new FieldData();
                        fd.text = line;
                        fd.left = fieldLeft;
                        if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                        if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                        if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                        fd.top = fieldTop;
                        if (maxBottom < fieldTop) maxBottom = fieldTop;
                        printFields.add(fd);
                    }
                }

                // Serial number fields are placed from the choice block's origin, computed just
                // above.
                String snData = Utility.getElement("LineItemSerialNumberBlock", block, new Hashtable());
                rowAtts = new Vector();
                rowBlocks = Utility.getElementList("SerialNumberField", snData, rowAtts);
                count = rowBlocks.size();
                for (int c = 0; c < count; c++) {
                    String line = (String) rowBlocks.get(c);
                    if (line != null && line.length() > 0) {
                        Hashtable field = (Hashtable) rowAtts.get(c);
                        x = (String) field.get("Top");
                        l = (String) field.get("Left");
                        String a = (String) field.get("Align");
                        if ((a == null) || (a.length() == 0))
                            a = "Left";
                        int fieldTop = 0;
                        if (x != null) {
                            try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                        }
                        int fieldLeft = 0;
                        try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                        fieldLeft = fieldLeft + choiceBlockLeft;
                        fieldTop = fieldTop + choiceTop;
                        FieldData fd = new FieldData();
                        fd.text = line;
                        fd.left = fieldLeft;
                        if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                        if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                        if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                        fd.top = fieldTop;
                        if (maxBottom < fieldTop) maxBottom = fieldTop;
                        printFields.add(fd);
                    }
                }

                // maxBottom holds field tops here, not bottoms, so the + 1 moves to the line after
                // the item's lowest field.
                rowTop = maxBottom + 1;
            }
        }

        Hashtable dHash = new Hashtable();
        String dData = Utility.getElement("DiscountBlock", data, dHash);
        top = 0;
        String discountTop = (String) dHash.get("Top");
        String discountLeft = (String) dHash.get("Left");
        if (discountTop != null) {
            try { top = Integer.parseInt(discountTop); } catch (Exception e) {}
        }
        left = 0;
        if (discountLeft != null) {
            try { left = Integer.parseInt(discountLeft); } catch (Exception e) {}
        }
        // Discount fields start at the block's Top plus rowTop, which is the line after the last
        // item, or 0 when there are no items.
        int rtop = top + rowTop;
        int rleft = left;
        attList = new Vector();
        vec = Utility.getElementList("Field", dData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += rleft;
                fieldTop += rtop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                fd.top = fieldTop;
                printFields.add(fd);
            }
        }

        Hashtable sTaxHash = new Hashtable();
        Vector sTaxAtts = new Vector();
        // Skipped entirely when printVatTaxBlock is off, and rtop then stays at the discount
        // origin. When on, rtop ends at the lowest subtotal line, and the auto gratuity block is
        // measured from there.
        if(printVatTaxBlock) {
            String sTaxData = Utility.getElement("SubtotalBlock", data, sTaxHash);
            top = 0;
            String subTotalTop = (String) sTaxHash.get("Top");
            String subTotalLeft = (String) sTaxHash.get("Left");
            if (subTotalTop != null) {
                try { top = Integer.parseInt(subTotalTop); } catch (Exception e) {}
            }
            left = 0;
            if (subTotalLeft != null) {
                try { left = Integer.parseInt(subTotalLeft); } catch (Exception e) {}
            }
            int subTotalBlockTop = top + rtop;
            rtop = subTotalBlockTop;
            vec = Utility.getElementList("Field", sTaxData, sTaxAtts);
            count = vec.size();
            for (int i = 0; i < count; i++) {
                String line = (String) vec.get(i);
                if (line != null && line.length() > 0) {
                    Hashtable field = (Hashtable) sTaxAtts.get(i);
                    String x = (String) field.get("Top");
                    String l = (String) field.get("Left");
                    String a = (String) field.get("Align");
                    if ((a == null) || (a.length() == 0))
                        a = "Left";
                    int fieldTop = 0;
                    if (x != null) {
                        try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                    }
                    int fieldLeft = 0;
                    try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                    fieldLeft += left;
                    fieldTop += subTotalBlockTop;
                    // Tracking the lowest subtotal line here lets the next block start after it
                    // without a separate pass.
                    if (fieldTop > rtop) rtop = fieldTop;
                    FieldData fd = new FieldData();
                    fd.text = line;
                    fd.left = fieldLeft;
                    if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                    if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                    if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                    fd.top = fieldTop;
                    fd.left = fieldLeft;
                    fd.top = fieldTop;
                    printFields.add(fd);
                }
            }
        }

        Hashtable agHash = new Hashtable();
        String agData = Utility.getElement("AutoGratuityBlock", data, agHash);
        top = 0;
        String autogratuityTop = (String) agHash.get("Top");
        String autogratuityLeft = (String) agHash.get("Left");
        if (autogratuityTop != null) {
            try { top = Integer.parseInt(autogratuityTop); } catch (Exception e) {}
        }
        left = 0;
        if (autogratuityLeft != null) {
            try { left = Integer.parseInt(autogratuityLeft); } catch (Exception e) {}
        }
        int agTop = top + rtop;
        int agLeft = left;

        attList = new Vector();
        vec = Utility.getElementList("Field", agData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += agLeft;
                fieldTop += agTop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                fd.top = fieldTop;
                printFields.add(fd);
            }
        }

        // the gratuity block is positioned using the auto gratuity block's attributes
        String gData = Utility.getElement("GratuityBlock", data, new Hashtable());
        top = 0;
        String gratuityTop = (String) agHash.get("Top");
        if (gratuityTop != null) {
            try { top = Integer.parseInt(gratuityTop); } catch (Exception e) {}
        }
        // nextTop is the auto gratuity origin plus that block's Top once more. Tax, total, receipt
        // number and tender blocks are measured from it. Example: agTop 20 and Top 3 give nextTop
        // 23.
        int nextTop = top + agTop;

        attList = new Vector();
        vec = Utility.getElementList("Field", gData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += agLeft;
                fieldTop += agTop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                fd.top = fieldTop;
                printFields.add(fd);
            }
        }

	    if(printVatTaxBlock) {
            attList = new Vector();
            vec = Utility.getElementList("TaxBlock", data, attList);
            count = vec.size();
            if (count > 0) {
                Hashtable hsh0 = (Hashtable) attList.get(0);
                String x0 = (String) hsh0.get("Top");
                String l0 = (String) hsh0.get("Left");
                int taxTop = 0;
                if (x0 != null) {
                    try { taxTop = Integer.parseInt(x0); } catch (Exception e) { taxTop = 0; }
                }
                int taxLeft = 0;
                if (l0 != null) {
                    try { taxLeft = Integer.parseInt(l0); } catch (Exception e) { taxLeft = 0; }
                }
                taxTop = taxTop + nextTop;

                int maxTaxTop = 0;
                for (int c = 0; c < count; c++) {
                    block = (String) vec.get(c);

                    Vector rowAtts = new Vector();
                    Vector rowBlocks = Utility.getElementList("Field", block, rowAtts);
                    count2 = rowBlocks.size();
                    for (int j = 0; j < count2; j++) {
                        String line = (String) rowBlocks.get(j);
                        if (line != null && line.length() > 0) {
                            Hashtable field = (Hashtable) rowAtts.get(j);
                            String x = (String) field.get("Top");
                            String l = (String) field.get("Left");
                            String a = (String) field.get("Align");
                            if ((a == null) || (a.length() == 0))
                                a = "Left";
                            int fieldTop = 0;
                            if (x != null) {
                                try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                            }
                            int fieldLeft = 0;
                            try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                            fieldLeft = fieldLeft + taxLeft;
                            fieldTop = fieldTop + taxTop;

                            FieldData fd = new FieldData();
                            fd.text = line;
                            fd.left = fieldLeft;
                            if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                            if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                            if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                            fd.top = fieldTop;
                            fd.left = fieldLeft;
                            if (maxTaxTop < fieldTop) maxTaxTop = fieldTop;
                            printFields.add(fd);

                        }
                    }
                    taxTop = maxTaxTop + 1;
                }
                // nextTop only moves down, so an empty tax list leaves it at the gratuity
                // position.
                if (taxTop > nextTop) nextTop = taxTop;
            }
	    }

        dHash = new Hashtable();
        dData = Utility.getElement("TotalBlock", data, dHash);
        top = 0;
        discountTop = (String) dHash.get("Top");
        discountLeft = (String) dHash.get("Left");
        if (discountTop != null) {
            try { top = Integer.parseInt(discountTop); } catch (Exception e) {}
        }
        left = 0;
        if (discountLeft != null) {
            try { left = Integer.parseInt(discountLeft); } catch (Exception e) {}
        }
        // Totals start at the block's Top plus nextTop, and loyalty and customer fields reuse this
        // same origin.
        rtop = top + nextTop;
        rleft = left;
        attList = new Vector();
        vec = Utility.getElementList("Field", dData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += rleft;
                fieldTop += rtop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                printFields.add(fd);

            }
        }

        // loyalty and customer blocks are positioned relative to the total block
        dData = Utility.getElement("LoyaltyBlock", data, new Hashtable());
        attList = new Vector();
        vec = Utility.getElementList("Field", dData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += rleft;
                fieldTop += rtop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                printFields.add(fd);

            }
        }

        dData = Utility.getElement("CustomerBlock", data, new Hashtable());
        attList = new Vector();
        vec = Utility.getElementList("Field", dData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += rleft;
                fieldTop += rtop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                printFields.add(fd);

            }
        }

        Hashtable rHash = new Hashtable();
        String rData = Utility.getElement("ReceiptNumberBlock", data, rHash);
        top = 0;
        discountTop = (String) rHash.get("Top");
        discountLeft = (String) rHash.get("Left");
        if (discountTop != null) {
            try { top = Integer.parseInt(discountTop); } catch (Exception e) {}
        }
        left = 0;
        if (discountLeft != null) {
            try { left = Integer.parseInt(discountLeft); } catch (Exception e) {}
        }
        // Measured from nextTop, not from the total lines, so the block's Top has to clear the
        // totals itself.
        rtop = top + nextTop;
        rleft = left;

        attList = new Vector();
        vec = Utility.getElementList("Field", rData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += rleft;
                fieldTop += rtop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                printFields.add(fd);
            }
        }

        // Each tender block starts at its own Top plus nextTop. A block without Top keeps the
        // previous value of tenderBottom, which by then is the prior row start plus its Height.
        Vector vec2 = new Vector();
        vec = Utility.getElementList("TenderBlock", data, vec2);
        count = vec.size();
        int tenderBottom;
        if (count > 0) {
            tenderBottom = 0;
            for (int j = 0; j < count; j++) {
                Hashtable hsh = (Hashtable) vec2.get(j);
                String tenderTop = (String) hsh.get("Top");
                String tenderLeft = (String) hsh.get("Left");
                String tenderHeight = (String) hsh.get("Height");
                if (tenderTop != null) {
                    tenderBottom = 0;
                    try { tenderBottom = Integer.parseInt(tenderTop); } catch (Exception e) {}
                }
                int rowLeft = 0;
                if (tenderLeft != null) {
                    try { rowLeft = Integer.parseInt(tenderLeft); } catch (Exception e) { rowLeft = 0; }
                }
                int rowHeight = 0;
                if (tenderHeight != null) {
                    try { rowHeight = Integer.parseInt(tenderHeight); } catch (Exception e) { rowHeight = 0; }
                }
                int tenderRowTop = tenderBottom + nextTop;

                block = (String) vec.get(j);
                Vector rowAtts = new Vector();
                Vector rowBlocks = Utility.getElementList("Field", block, rowAtts);
                int rowCount = rowBlocks.size();
                for (int i = 0; i < rowCount; i++) {
                    String line = (String) rowBlocks.get(i);
                    if (line != null && line.length() > 0) {
                        Hashtable field = (Hashtable) rowAtts.get(i);
                        String x = (String) field.get("Top");
                        String l = (String) field.get("Left");
                        String a = (String) field.get("Align");
                        if ((a == null) || (a.length() == 0))
                            a = "Left";
                        int fieldTop = 0;
                        if (x != null) {
                            try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                        }
                        int fieldLeft = 0;
                        try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                        fieldLeft = fieldLeft + rowLeft;
                        fieldTop = fieldTop + tenderRowTop;
                        FieldData fd = new FieldData();
                        fd.text = line;
                        fd.left = fieldLeft;
                        if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                        if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                        if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                        fd.top = fieldTop;
                        fd.left = fieldLeft;
                        printFields.add(fd);

                    }
                }
                tenderBottom = tenderRowTop + rowHeight;
            }
            // The footer never starts above nextTop, even when the tender rows end higher or there
            // are none.
            if (tenderBottom <= nextTop) tenderBottom = nextTop;
        } else
            tenderBottom = nextTop;

        dHash = new Hashtable();
        dData = Utility.getElement("Footer", data, dHash);
        top = 0;
        discountTop = (String) dHash.get("Top");
        discountLeft = (String) dHash.get("Left");
        if (discountTop != null) {
            try { top = Integer.parseInt(discountTop); } catch (Exception e) {}
        }
        left = 0;
        if (discountLeft != null) {
            try { left = Integer.parseInt(discountLeft); } catch (Exception e) {}
        }
        // The footer is placed below the tender rows, at its Top plus tenderBottom.
        rtop = top + tenderBottom;
        rleft = left;

        attList = new Vector();
        vec = Utility.getElementList("Field", dData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                Hashtable field = (Hashtable) attList.get(i);
                String x = (String) field.get("Top");
                String l = (String) field.get("Left");
                String a = (String) field.get("Align");
                if ((a == null) || (a.length() == 0))
                    a = "Left";
                int fieldTop = 0;
                if (x != null) {
                    try { fieldTop = Integer.parseInt(x); } catch (Exception e) {}
                }
                int fieldLeft = 0;
                try { fieldLeft = l != null ? Integer.parseInt(l) : 0; } catch (Exception e) {}
                fieldLeft += rleft;
                fieldTop += rtop;
                FieldData fd = new FieldData();
                fd.text = line;
                fd.left = fieldLeft;
                if (a.equalsIgnoreCase("Center")) fd.align = Alignment.Center;
                if (a.equalsIgnoreCase("Right")) fd.align = Alignment.Right;
                if (a.equalsIgnoreCase("Decimal")) fd.align = Alignment.Right;
                fd.top = fieldTop;
                fd.left = fieldLeft;
                printFields.add(fd);
            }
        }

        Collections.sort(printFields, new FieldListComparator());
        int fieldCount = printFields.size();
        StarIOPort port = null;

        int tries = 3;
        while (tries > 0 && port == null) {
            try {
                port = StarIOPort.getPort(portName, settings, 10000, program.getContext());
            } catch (Exception e) {
                // On the last failed attempt the program is told that printing failed.
                if (tries == 1)
                    program.printingComplete(false);
            }
            tries--;
        }

        // The code page is sent before every line-mode print, so each print uses the configured
        // table.
        setCodePage(port);
        int currentLine = 0;
        for (int i = 0; i < fieldCount; i++) {
            FieldData fd = (FieldData) printFields.get(i);
            while(fd.top > currentLine) {
                currentLine++;
                PrintCr(port);
            }
            PrintText(port, false, false, (byte)0, (byte)0, fd.left, fd.align, fd.text.getBytes(), false);
        }

        PrintCr(port);
        PrintCr(port);
        PrintCr(port);
        PrintCr(port);
        PrintCr(port);
        PrintCr(port);

        try {
            StarIOPort.releasePort(port);
        } catch (StarIOPortException e) {
        }
        // Success is reported once the writes have been issued; the write helpers do not report
        // errors.
        program.printingComplete(true);
        lastData = data;
        lastCopy = -1;
    }

    /**
     * Sends a three-byte command whose last byte is the configured codePage. Write failures,
     * including those from a null port, are ignored.
     */
    public void setCodePage(StarIOPort port)
    {
        byte[] command = {0x1B, 0x74, 0x00};
        command[2] = codePage;
        try {
            port.writePort(command, 0, command.length);
        } catch (Exception e) {

        }
    }

    /**
     * Appends boxed bytes, which PrintText later copies into a primitive byte array for writePort.
     */
    public static void AddRange(ArrayList<Byte> list, Byte[] value)
    {
        list.addAll(Arrays.asList(value));
    }

    /**
     * Builds one block of setup commands, then writes it, the text bytes and, when cr is set, a
     * line feed. Of the arguments, only bold, width, height, left and align change the bytes sent.
     * Write errors are swallowed, and a 3 ms pause follows each call.
     */
    public void PrintText(StarIOPort port, boolean underline, boolean bold, byte width, byte height, int left, Alignment align, byte[] text, boolean cr)
    {
        ArrayList<Byte> commandList = new ArrayList<Byte>();
        Byte[] value0 = {0x1B, 0x2D, 0x00};
        value0[2] = (byte) 0x30;
        AddRange(commandList, value0);
        Byte[] value1 = {0x1B, 0x45, 0x00};
        if (bold == true)
            value1[2] = 0x01;
        else
            value1[2] = 0x00;
        AddRange(commandList, value1);
        Byte[] value2 = {0x1B, 0x7B, 0x00};
        value2[2] = 0x00;
        AddRange(commandList, value2);
        Byte[] value3 = {0x1D, 0x42, 0x00};
        value3[2] = 0x00;
        AddRange(commandList, value3);
        Byte[] value4 = {0x1D, 0x21, 0x00};
        // Width goes in the low four bits and height in the high four. Example: width 1 and height
        // 1 give 0x11. Both calls in this class pass 0 for each.
        value4[2] = (byte) (width | (height << 4));
        AddRange(commandList, value4);
        Byte[] value5 = {0x1D, 0x4C, 0x00, 0x00};
        // The margin is sent low byte first. Example: left 300 gives 44, then 1, since 44 + 1 ×
        // 256 = 300.
        value5[2] = (byte) (left % 256);
        value5[3] = (byte) (left / 256);
        AddRange(commandList, value5);
        Byte[] value6 = {0x1B, 0x61, 0x00};
        // Left, Center and Right map to 0x30, 0x31 and 0x32; any other value keeps 0x00.
        switch(align)
        {
            case Left: value6[2] = 0x30; break;
            case Center: value6[2] = 0x31; break;
            case Right: value6[2] = 0x32; break;
            default: break;
        }
        AddRange(commandList, value6);

        byte[] toPrint = new byte[commandList.size()];
        for(int i = 0; i < commandList.size(); i++) toPrint[i] = commandList.get(i);

        try {
            port.writePort(toPrint, 0, toPrint.length);
            port.writePort(text, 0, text.length);
            if (cr)
                port.writePort(new byte[]{0x0A}, 0, 1);
        } catch (Exception e) {

        }
        try {
            Thread.sleep(3);
        } catch (InterruptedException e) {

        }
    }

    /**
     * One line feed, followed by a 30 ms pause. Exceptions, including those from a null port, are
     * ignored.
     */
    public static void PrintCr(StarIOPort port)
    {
        try {
            port.writePort(new byte[]{0x0A}, 0, 1);
        } catch (Exception e) {

        }
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {

        }
    }

    // Converts the named attribute to an integer value.
    // If no attribute is found, zero is returned.
    public int getIntParameter(String name, Hashtable atts) {
        String s = (String)atts.get(name);
        int intValue = 0;
        if(s != null) {
            // A value that is present but not numeric, such as "12px", also yields zero, because
            // the parse exception is swallowed.
            try { intValue = Integer.parseInt(s); } catch(Exception e) {}
        }
        return intValue;
    }

    /**
     * Renders one text field to its own bitmap and works out where it goes. The field's Top and
     * Left are added to the block origin passed in, and the left edge is then shifted for
     * alignment. right and bottom follow from that shifted box, and callers use them to grow the
     * canvas.
     */
    FieldData getFieldData(String line, Hashtable attList, int lastLeft, int lastTop, String defaultFont, Hashtable fonts)
    {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        TextPaint tp = new TextPaint(paint);
        tp.setTextAlign(Paint.Align.LEFT);
        String fontId = (String)attList.get("Font");
        // A field without Font uses the default font id. The id must name a font defined in the
        // markup, or font is null here.
        if((fontId == null) || (fontId.length() == 0)) fontId = defaultFont;
        Font font = (Font)fonts.get(fontId);
        tp.setTypeface(font.typeface);
        tp.setTextSize(font.size);
        String align = (String)attList.get("Align");
        if((align == null) || (align.length() == 0)) align = "Left";
        int top = getIntParameter("Top", attList);
        int left = getIntParameter("Left", attList);
        top = top + lastTop;
        left = left + lastLeft;
        // The 10 extra pixels leave room beyond the rounded measurement, so the single line fits
        // the layout width. The padded width is also the bitmap width used by the alignment shifts
        // below.
        int lineWidth = Math.round(StaticLayout.getDesiredWidth(line, tp)) + 10;
        StaticLayout sl = new StaticLayout(line, tp, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lineHeight = sl.getHeight();
        FieldData fd = new FieldData();
        Bitmap image = Bitmap.createBitmap(lineWidth, lineHeight, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(image);
        imageCanvas.drawColor(Color.TRANSPARENT);
        imageCanvas.translate(0, 0);
        sl.draw(imageCanvas);
        fd.bitmap = image;
        fd.left = left;
        // Decimal puts the first '.' on the anchor. Example: anchor 500 with "12" measuring 20
        // pixels starts the field at 480. Text without a '.' is right-aligned to the anchor,
        // including the 10 pixels of padding.
        if(align.equalsIgnoreCase("Decimal")) {
            int dloc = line.indexOf('.');
            if(dloc < 0) {
                fd.left = left - lineWidth;
            }
            else {
                String leftText = line.substring(0, dloc);
                int leftWidth = Math.round(StaticLayout.getDesiredWidth(leftText, tp));
                fd.left = left - leftWidth;
            }
        }
        // Center uses half the padded width. Example: anchor 300 and width 110 give 300 - 55 =
        // 245.
        if(align.equalsIgnoreCase("Center")) fd.left = left - lineWidth / 2;
        if(align.equalsIgnoreCase("Right")) fd.left = left - lineWidth;
        fd.top = top;
        // right comes from the padded width, so right-aligned fields end exactly at their anchor.
        fd.right = fd.left + lineWidth;
        fd.bottom = fd.top + lineHeight;
        return fd;
    }

    /**
     * Returns the bitmap kept by the last printOrder call made with awaitingPrintStatus true, or
     * null if there was none.
     */
    @Override
    public Bitmap getReceiptBitmap() {
        return savedReceipt;
    }

    @Override
    public void printOrder(String data) {
        printOrder(data, false);
    }

    /**
     * With awaitingPrintStatus true the receipt is rendered and kept for getReceiptBitmap instead
     * of printed, and line mode is bypassed.
     */
    @Override
    public void printOrder(String data, boolean awaitingPrintStatus) {
    	printOrder(data, awaitingPrintStatus, false);
    }

    /**
     * Renders an order to bitmaps and prints them. After the font table is built, each block is
     * laid out below everything placed so far, because its origin is its Top plus the running
     * maxBottom. Card slips are composed separately, and the receipt is appended copies times. The
     * result is shown in a dialog in debug mode, kept when awaitingPrintStatus is set, or printed
     * by a PrintThread.
     */
    @Override
    public void printOrder(String data, boolean awaitingPrintStatus, boolean largeFont) {
        int rtop, rleft;
        String element, elements;
        // An empty or null format stops here through raiseException, before lastData changes.
        if(data == null || data.length() == 0) {
            program.raiseException(new RuntimeException("No printer format returned from server"));
            return;
        }

        // In line mode printing starts with any card slips, and printLineCardSlip moves on to
        // printLineOrder when none remain.
        if(lineMode && !awaitingPrintStatus){
            lastData = data;
            printLineCardSlip(lastCopy);
            return;
        }

        // The logo file is read at most once per instance, and only for normal-size prints with
        // printLogo on. A missing file is skipped silently, and a read error goes to
        // raiseException while printing continues without a logo.
        if((logo == null) && printLogo && !largeFont) {
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path, "/AccuPOS/logo.png");
            if(file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    logo = BitmapFactory.decodeStream(in);
                    in.close();
                } catch(Exception e) {
                    program.raiseException(e);
                }
            }
        }

        Hashtable fonts = new Hashtable();
        String defaultFont = null;
        elements = Utility.getElement("Fonts", data);
        Vector fontVec = Utility.getElementList("Font", elements);
        int count = fontVec.size();
        for (int i = 0; i < count; i++) {
            element = (String) fontVec.get(i);
            String fontName = Utility.getElement("Name", element);
            String fontId = Utility.getElement("Id", element);
            float fontSize = (float) Utility.getDoubleElement("Size", element);
            // Large-font output scales every font by 1.25. Example: size 20 becomes 25.
            if(largeFont) fontSize = fontSize * 1.25f;
            String fontStyle = Utility.getElement("Style", element);
            Font f = new Font();
            f.size = fontSize;
            int style = Typeface.NORMAL;
            if (fontStyle.equalsIgnoreCase("Italic")) {
                style = Typeface.ITALIC;
            }
            if (fontStyle.equalsIgnoreCase("Bold")) {
                style = Typeface.BOLD;
            }
            if (fontStyle.equalsIgnoreCase("BoldItalic")) {
                style = Typeface.BOLD_ITALIC;
            }
            f.typeface = Typeface.create(fontName, style);
            fonts.put(fontId, f);
            if (defaultFont == null) defaultFont = fontId;
        }
        if (defaultFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }
        Vector printFields = new Vector();
        int heading_lt = 0, heading_ll = 0, heading_lw = 0, heading_lh = 0;
        int maxRight = 0, maxBottom = 0;
        // Large-font output skips the heading and logo altogether, so the line items start at
        // their own Top.
        if(largeFont == false) {
            Vector hdgAtts = new Vector();
            Hashtable headingAtts = new Hashtable();
            String heading = Utility.getElement("Heading", data, headingAtts);
            if(removeFoodService)
                heading = Utility.replaceXmlBlock(heading, "FoodServiceHeaderBlock", "");
            // The server label reads "Server" for food service or "Sales Rep" when sales reps are
            // used, and otherwise the whole server block is removed from the heading.
            if(program.isFoodService())
                heading = Utility.replaceDataTag(heading, "ServerLabel", program.getLiteral("Server"));
            else
                if(program.hasSalesReps())
                    heading = Utility.replaceDataTag(heading, "ServerLabel", program.getLiteral("Sales Rep"));
                else
                    heading = Utility.replaceXmlBlock(heading, "ServerBlock", "");

            int heading_top = getIntParameter("Top", headingAtts);
            int heading_left = getIntParameter("Left", headingAtts);

            Hashtable logoAtts = new Hashtable();
            Utility.getElement("Logo", data, logoAtts);
            heading_lt = getIntParameter("Top", logoAtts);
            heading_ll = getIntParameter("Left", logoAtts);
            heading_lw = getIntParameter("Width", logoAtts);
            heading_lh = getIntParameter("Height", logoAtts);

            // When a logo will be drawn, the heading is pushed down by the logo's bottom edge.
            // Example: Logo Top 10 and Height 80 move the heading 90 pixels lower. Negative edges
            // are clamped to 0.
            if((logo != null) && (heading_lh > 0)) {
                maxRight = heading_ll + heading_lw;
                if(maxRight <= 0)
                    maxRight = 0;
                maxBottom = heading_lt + heading_lh;
                if(maxBottom <= 0)
                    maxBottom = 0;
                heading_top = heading_top + maxBottom;
            }

            Vector fieldVec = Utility.getElementList("Field", heading, hdgAtts);
            count = fieldVec.size();
            for (int i = 0; i < count; i++) {
                String line = (String) fieldVec.get(i);
                if (line != null && line.length() > 0) {
                    FieldData fd = getFieldData(line, (Hashtable) hdgAtts.get(i), heading_left, heading_top, defaultFont, fonts);
                    if (maxRight < fd.right) maxRight = fd.right;
                    if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                    printFields.add(fd);
                }
            }
        }

        Vector atts = new Vector();
        Vector vec = Utility.getElementList("LineItemBlock", data, atts);
        int count2 = vec.size();
        if (count2 > 0) {
            Hashtable hsh = (Hashtable) atts.get(0);
            // Items start under the heading. The first item's Top, Left and Height are used for
            // every item, and rowTop carries on from one item to the next.
            int rowTop = getIntParameter("Top", hsh) + maxBottom;
            int rowLeft = getIntParameter("Left", hsh);
            int rowHeight = getIntParameter("Height", hsh);

            for (int j = 0; j < count2; j++) {
                String block = (String) vec.get(j);
                Vector rowAtts = new Vector();
                Vector rowBlocks = Utility.getElementList("Field", block, rowAtts);
                count = rowBlocks.size();
                for (int i = 0; i < count; i++) {
                    String line = (String) rowBlocks.get(i);
                    if (line != null && line.length() > 0) {
                        FieldData fd = getFieldData(line, (Hashtable) rowAtts.get(i), rowLeft, rowTop, defaultFont, fonts);
                        if (maxRight < fd.right) maxRight = fd.right;
                        if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                        printFields.add(fd);
                    }
                }
                // Quantity lines begin at the item row plus the row Height. Example: rowTop 200
                // and Height 30 put them at 230 plus the block's Top.
                int nextTop = rowTop + rowHeight;
                Hashtable qAtts = new Hashtable();
                // Here the WeightType tag is blanked, while the tare block fills it from the
                // scale.
                String qData = Utility.replaceDataTag(Utility.getElement("LineItemQuantityBlock", block, qAtts), "WeightType", "");
                int quantityBlockHeight = getIntParameter("Height", qAtts);
                int quantityBlockLeft = getIntParameter("Left", qAtts);
                int quantityBlockTop = getIntParameter("Top", qAtts);
                Vector qRowAtts = new Vector();
                Vector qRowBlocks = Utility.getElementList("QuantityField", qData, qRowAtts);
                int qCount = qRowBlocks.size();
                rowTop = nextTop;
                for (int qIndex = 0; qIndex < qCount; qIndex++) {
                    String line = (String) qRowBlocks.get(qIndex);
                    if (line != null && line.length() > 0) {
                        FieldData fd = getFieldData(line, (Hashtable) qRowAtts.get(qIndex), rowLeft + quantityBlockLeft, rowTop + quantityBlockTop, defaultFont, fonts);
                        if (maxRight < fd.right) maxRight = fd.right;
                        if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                        printFields.add(fd);
                        // Each non-empty quantity line moves the row down by the quantity block's
                        // Height. Example: one line of Height 25 after 230 leaves rowTop at 255.
                        rowTop = rowTop + quantityBlockHeight;
                    }
                }

                // With an original block Height, the original-price lines follow the quantity
                // lines. With Height 0 they start at nextTop, on the quantity lines, and the row
                // then advances by one quantity height. Example: 230 and 25 above give 230 then
                // rowTop 255 for Height 0, and 255 then 275 for Height 20.
                if(removeOriginalPrice == false) {
                    Hashtable oAtts = new Hashtable();
                    String oData = Utility.getElement("LineItemOriginalBlock", block, oAtts);
                    int originalBlockHeight = getIntParameter("Height", oAtts);
                    int originalBlockTop = getIntParameter("Top", oAtts);
                    int originalBlockLeft = getIntParameter("Left", oAtts);
                    if (originalBlockHeight != 0) nextTop = rowTop;
                    qRowAtts = new Vector();
                    qRowBlocks = Utility.getElementList("OriginalField", oData, qRowAtts);
                    qCount = qRowBlocks.size();
                    rowTop = nextTop;
                    for (int qIndex = 0; qIndex < qCount; qIndex++) {
                        String line = (String) qRowBlocks.get(qIndex);
                        if (line != null && line.length() > 0) {
                            FieldData fd = getFieldData(line, (Hashtable) qRowAtts.get(qIndex), rowLeft + originalBlockLeft, rowTop + originalBlockTop, defaultFont, fonts);
                            if (maxRight < fd.right) maxRight = fd.right;
                            if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                            printFields.add(fd);
                            if(originalBlockHeight > 0)
                                rowTop = rowTop + originalBlockHeight;
                        }
                    }
                    if(originalBlockHeight == 0) rowTop += quantityBlockHeight;
                }

			    // Tare lines take the quantity block's Left and their own block's Top, and each
			    // one advances the row by the tare Height.
			    if(printTare) {
				    Hashtable tAtts = new Hashtable();
				    String tData = Utility.replaceDataTag(Utility.getElement("LineItemTareBlock", block, tAtts), "WeightType", program.getScaleWeightType());
				    int tareBlockHeight = getIntParameter("Height", tAtts);
				    int tareBlockTop = getIntParameter("Top", tAtts);
				    qRowAtts = new Vector();
				    qRowBlocks = Utility.getElementList("TareField", tData, qRowAtts);
				    qCount = qRowBlocks.size();
				    for (int qIndex = 0; qIndex < qCount; qIndex++) {
					    String line = (String) qRowBlocks.get(qIndex);
					    if (line != null && line.length() > 0) {
						    FieldData fd = getFieldData(line, (Hashtable) qRowAtts.get(qIndex), rowLeft + quantityBlockLeft, rowTop + tareBlockTop, defaultFont, fonts);
						    if (maxRight < fd.right) maxRight = fd.right;
						    if (maxBottom < fd.bottom) maxBottom = fd.bottom;
						    printFields.add(fd);
						    rowTop = rowTop + tareBlockHeight;
					    }
				    }
			    }
			
                // Choices appear only with large font or printChoices. Every choice block uses the
                // first block's Top, Left and Height, and each non-empty choice line moves the row
                // down by that Height.
                if(largeFont || printChoices) {
                    Vector attList = new Vector();
                    Vector cVec = Utility.getElementList("LineItemChoiceBlock", block, attList);
                    int cCount = cVec.size();
                    if (cCount > 0) {
                        Hashtable hsh0 = (Hashtable)attList.get(0);
                        int choiceHeight = getIntParameter("Height", hsh0);
                        int choiceTop = getIntParameter("Top", hsh0);
                        int choiceLeft = getIntParameter("Left", hsh0);

                        for (int c = 0; c < cCount; c++) {
                            String cBlock = (String) cVec.get(c);
                            Vector cRowAtts = new Vector();
                            Vector cRowBlocks = Utility.getElementList("ChoiceField", cBlock, cRowAtts);
                            int cFieldCount = cRowBlocks.size();
                            for (int k = 0; k < cFieldCount; k++) {
                                String line = (String) cRowBlocks.get(k);
                                if (line != null && line.length() > 0) {
                                    FieldData fd = getFieldData(line, (Hashtable) cRowAtts.get(k), choiceLeft + rowLeft, choiceTop + rowTop, defaultFont, fonts);
                                    if (maxRight < fd.right) maxRight = fd.right;
                                    if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                                    printFields.add(fd);
                                    rowTop = rowTop + choiceHeight;
                                }
                            }
                        }
                    }
                }

                // Serial number lines follow the same pattern as choices but are always printed,
                // each line advancing the row by the first block's Height.
                Vector snAttList = new Vector();
                Vector snVec = Utility.getElementList("LineItemSerialNumberBlock", block, snAttList);
                int snCount = snVec.size();
                if (snCount > 0) {
                    Hashtable hsh0 = (Hashtable)snAttList.get(0);
                    int snHeight = getIntParameter("Height", hsh0);
                    int snTop = getIntParameter("Top", hsh0);
                    int snLeft = getIntParameter("Left", hsh0);

                    for (int c = 0; c < snCount; c++) {
                        String snBlock = (String) snVec.get(c);
                        Vector snRowAtts = new Vector();
                        Vector snRowBlocks = Utility.getElementList("SerialNumberField", snBlock, snRowAtts);
                        int snFieldCount = snRowBlocks.size();
                        for (int k = 0; k < snFieldCount; k++) {
                            String line = (String) snRowBlocks.get(k);
                            if (line != null && line.length() > 0) {
                                FieldData fd = getFieldData(line, (Hashtable) snRowAtts.get(k), snLeft + rowLeft, snTop + rowTop, defaultFont, fonts);
                                if (maxRight < fd.right) maxRight = fd.right;
                                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                                printFields.add(fd);
                                rowTop = rowTop + snHeight;
                            }
                        }
                    }
                }
            }
        }

        // From here on each block's origin is its Top plus maxBottom, so the blocks stack in the
        // order they are laid out. Example: maxBottom 400 and a Top of 10 put the block's fields
        // from 410 down.
        Hashtable agHash = new Hashtable();
        String agData = Utility.getElement("AutoGratuityBlock", data, agHash);
        int autogratuityTop = getIntParameter("Top", agHash);
        int autogratuityLeft = getIntParameter("Left", agHash);
        rtop = autogratuityTop + maxBottom;
        rleft = autogratuityLeft;

        Vector attList = new Vector();
        vec = Utility.getElementList("Field", agData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                printFields.add(fd);
            }
        }

        Hashtable dHash = new Hashtable();
        String dData = Utility.getElement("DiscountBlock", data, dHash);
        int discountTop = getIntParameter("Top", dHash);
        int discountLeft = getIntParameter("Left", dHash);
        rtop = discountTop + maxBottom;
        rleft = discountLeft;
        attList = new Vector();
        vec = Utility.getElementList("Field", dData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                printFields.add(fd);

            }
        }

        Hashtable sTaxHash = new Hashtable();
        Vector sTaxAtts = new Vector();
        String sTaxData = Utility.getElement("SubtotalBlock", data, sTaxHash);
		int subTotalTop = getIntParameter("Top", sTaxHash);
		int subTotalLeft = getIntParameter("Left", sTaxHash);
        rtop = subTotalTop + maxBottom;
        rleft = subTotalLeft;
        vec = Utility.getElementList("Field", sTaxData, sTaxAtts);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) sTaxAtts.get(i), rleft, rtop, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                printFields.add(fd);

            }
        }

		// Every gratuity block shares one origin, taken from the first block's attributes and
		// maxBottom, so the blocks are not stacked on one another.
		Vector gBlocks = new Vector();
        Vector gItems = Utility.getElementList("GratuityBlock", data, gBlocks);
		count = gItems.size();
        if(count > 0) {
            Hashtable gAtts = (Hashtable)gBlocks.get(0);
            int gTop = getIntParameter("Top", gAtts);
            int gLeft = getIntParameter("Left", gAtts);
            rtop = gTop + maxBottom;
            rleft = gLeft;
            for(int gCount = 0; gCount < count; gCount++) {
				String gData = (String)gItems.get(gCount);
				attList = new Vector();
				vec = Utility.getElementList("Field", gData, attList);
				int gFieldCount = vec.size();
				for (int i = 0; i < gFieldCount; i++) {
					String line = (String) vec.get(i);
					if (line != null && line.length() > 0) {
						FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
						if (maxRight < fd.right) maxRight = fd.right;
						if (maxBottom < fd.bottom) maxBottom = fd.bottom;
						printFields.add(fd);
					}
				}
			}
		}

        // Tax blocks share the first block's attributes, and each later block starts tHeight
        // pixels below the previous one rather than below the fields drawn.
        Vector tBlocks = new Vector();
        Vector tItems = Utility.getElementList("TaxBlock", data, tBlocks);
        count = tItems.size();
        if (count > 0) {
            Hashtable tAtts = (Hashtable) tBlocks.get(0);
            int tTop = getIntParameter("Top", tAtts);
            int tHeight = getIntParameter("Height", tAtts);
            int tLeft = getIntParameter("Left", tAtts);
            rtop = tTop + maxBottom;
            rleft = tLeft;
            for (int tCount = 0; tCount < count; tCount++) {
                String tData = (String) tItems.get(tCount);
                attList = new Vector();
                vec = Utility.getElementList("Field", tData, attList);
                int tFieldCount = vec.size();
                for (int i = 0; i < tFieldCount; i++) {
                    String line = (String) vec.get(i);
                    if (line != null && line.length() > 0) {
                        FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
                        if (maxRight < fd.right) maxRight = fd.right;
                        if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                        printFields.add(fd);
                    }
                }
                rtop = rtop + tHeight;
            }
        }

        dHash = new Hashtable();
        dData = Utility.getElement("TotalBlock", data, dHash);
		discountTop = getIntParameter("Top", dHash);
		discountLeft = getIntParameter("Left", dHash);
        rtop = discountTop + maxBottom;
        rleft = discountLeft;
        attList = new Vector();
        vec = Utility.getElementList("Field", dData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                printFields.add(fd);
            }
        }

        Hashtable rHash = new Hashtable();
        String rData = Utility.getElement("ReceiptNumberBlock", data, rHash);
        int receiptNumberTop = getIntParameter("Top", rHash);
        int receiptNumberLeft = getIntParameter("Left", rHash);
        rtop = receiptNumberTop + maxBottom;
        rleft = receiptNumberLeft;
        attList = new Vector();
        vec = Utility.getElementList("Field", rData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                printFields.add(fd);
            }
        }

        // Tender blocks all use the first block's Left, and each starts tenderHeight pixels below
        // the previous one.
        Vector attList2 = new Vector();
        vec = Utility.getElementList("TenderBlock", data, attList2);
        int count5 = vec.size();
        if (count5 > 0) {
            Hashtable tTenderBlock = (Hashtable) attList2.get(0);
            int tenderTop = getIntParameter("Top", tTenderBlock);
            int tenderHeight = getIntParameter("Height", tTenderBlock);
            int tenderLeft = getIntParameter("Left", tTenderBlock);

            int rTenderTop = tenderTop + maxBottom;
            for (int c = 0; c < count5; c++) {
                String block = (String) vec.get(c);

                Vector rTAtts = new Vector();
                Vector rTBlocks = Utility.getElementList("Field", block, rTAtts);
                int count6 = rTBlocks.size();
                for (int i = 0; i < count6; i++) {
                    String line = (String) rTBlocks.get(i);
                    if (line != null && line.length() > 0) {
                        FieldData fd = getFieldData(line, (Hashtable) rTAtts.get(i), tenderLeft, rTenderTop, defaultFont, fonts);
                        if (maxRight < fd.right) maxRight = fd.right;
                        if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                        printFields.add(fd);
                    }
                }
                rTenderTop = rTenderTop + tenderHeight;
            }
        }

        // Payment total blocks are stacked the same way as tenders, by the first block's Height.
        attList2 = new Vector();
        vec = Utility.getElementList("PaymentReceiptTotalBlock", data, attList2);
        int count8 = vec.size();
        if (count8 > 0) {
            Hashtable tPaymentBlock = (Hashtable) attList2.get(0);
            int paymentTop = getIntParameter("Top", tPaymentBlock);
            int paymentHeight = getIntParameter("Height", tPaymentBlock);
            int paymentLeft = getIntParameter("Left", tPaymentBlock);

            int rPaymentTop = paymentTop + maxBottom;
            for (int c = 0; c < count8; c++) {
                String block = (String) vec.get(c);

                Vector rPAtts = new Vector();
                Vector rPBlocks = Utility.getElementList("Field", block, rPAtts);
                int count9 = rPBlocks.size();
                for (int i = 0; i < count9; i++) {
                    String line = (String) rPBlocks.get(i);
                    if (line != null && line.length() > 0) {
                        FieldData fd = getFieldData(line, (Hashtable) rPAtts.get(i), paymentLeft, rPaymentTop, defaultFont, fonts);
                        if (maxRight < fd.right) maxRight = fd.right;
                        if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                        printFields.add(fd);
                    }
                }

                rPaymentTop = rPaymentTop + paymentHeight;
            }
        }

        Hashtable loyaltyHash = new Hashtable();
        String loyaltyData = Utility.getElement("LoyaltyBlock", data, loyaltyHash);
        int loyaltyTop = getIntParameter("Top", loyaltyHash);
        int loyaltyLeft = getIntParameter("Left", loyaltyHash);
        rtop = loyaltyTop + maxBottom;
        rleft = loyaltyLeft;
        attList = new Vector();
        vec = Utility.getElementList("Field", loyaltyData, attList);
        count = vec.size();
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                printFields.add(fd);
            }
        }

        Hashtable customerHash = new Hashtable();
        String customerData = Utility.getElement("CustomerBlock", data, customerHash);
        int customerTop = getIntParameter("Top", customerHash);
        int customerLeft = getIntParameter("Left", customerHash);
        rtop = customerTop + maxBottom;
        rleft = customerLeft;
        attList = new Vector();
        vec = Utility.getElementList("Field", customerData, attList);
        count = vec.size();
        // lastLineTop remembers the top of the previous customer line, so lines meant to share a
        // row are not pushed down twice.
        int lastLineTop = 0;
        for (int i = 0; i < count; i++) {
            String line = (String) vec.get(i);
            if (line != null && line.length() > 0) {
                // If the block top is above the current bottom of the receipt, the line is moved
                //  down to the current bottom; lines sharing the previous line's top stay on it.
                FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);

                if (rtop < maxBottom) {
                    if(fd.top != lastLineTop)
                       fd.top = maxBottom;
                }
                else {
                    // When rtop is not above the current bottom, each line is put at rtop itself,
                    // so the fields' own Top values are ignored.
                    fd.top = rtop;
                }
                // Example: maxBottom 800 and block Top 0 place the first line at 800, with bottom
                // 830 for a 30-pixel bitmap. A second line with field Top 0 keeps top 800, matches
                // lastLineTop and adds no height. One with field Top 30 moves to 830.
                if(fd.top != lastLineTop)
                   fd.bottom = fd.bitmap.getHeight() + maxBottom;
                else
                   fd.bottom = maxBottom;

                lastLineTop = fd.top;

                if (maxRight < fd.right) maxRight = fd.right;
                if (maxBottom < fd.bottom) maxBottom = fd.bottom;
                printFields.add(fd);
            }
        }

	    // Footer and barcode appear unless the output is large font, but debug mode keeps them
	    // even then.
	    if(!largeFont || debug) {
		    Hashtable footerAtts = new Hashtable();
		    String footer = Utility.getElement("Footer", data, footerAtts);
		    // With removeCallNumber, the call number block is cut out of the footer before its
		    // fields are read.
		    if(removeCallNumber)
			    footer = Utility.replaceXmlBlock(footer, "CallNumberBlock", "");
		    int footer_top = getIntParameter("Top", footerAtts);
		    int footer_left = getIntParameter("Left", footerAtts);
		    Vector footerFieldAtts = new Vector();
		    vec = Utility.getElementList("Field", footer, footerFieldAtts);
		    count = vec.size();
		    rtop = footer_top + maxBottom;
		    rleft = footer_left;
		    for (int i = 0; i < count; i++) {
			    String line = (String) vec.get(i);
			    if (line != null && line.length() > 0) {
				    FieldData fd;

				    // Rule lines of dashes or underscores are placed as they are, without width
				    // checking or wrapping.
				    if(line.contains("-----") || line.contains("_____")) {
					    fd = getFieldData(line, (Hashtable) footerFieldAtts.get(i), rleft, rtop, defaultFont, fonts);
					    if (maxRight < fd.right) maxRight = fd.right;
					    if (maxBottom < fd.bottom) maxBottom = fd.bottom;
					    printFields.add(fd);
				    } else {
                        Hashtable field = (Hashtable) footerFieldAtts.get(i);
                        // Temporary paint used to measure the text length
                        Paint paint_temp = new Paint();
                        paint_temp.setStyle(Paint.Style.FILL);
                        paint_temp.setColor(Color.BLACK);
                        paint_temp.setAntiAlias(true);

                        TextPaint tp = new TextPaint(paint_temp);
                        tp.setTextAlign(Paint.Align.LEFT);
                        String fontId = (String) field.get("Font");
                        if ((fontId == null) || (fontId.length() == 0)) fontId = defaultFont;
                        Font f = (Font) fonts.get(fontId);
                        tp.setTypeface(f.typeface);
                        tp.setTextSize(f.size);

                        // Measure string length and put it on multiple lines if it exceeds the receipt width.
                        // NOTE: Receipt width is hardcoded to 550 pixels.
                        int footerDesiredLineWidth = Math.round(StaticLayout.getDesiredWidth(line, tp));

                        // The fixed sample text sets the height of one line at this font. That
                        // height is the smallest step between wrapped lines.
                        StaticLayout slFooterLine = new StaticLayout("AbcdefGHiJ", tp, footerDesiredLineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        StaticLayout slFooterLineCheckLength = new StaticLayout(line, tp, footerDesiredLineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        int footerMeasuredLineHeight = slFooterLine.getHeight();
                        int footerDesiredWidth = Math.round(slFooterLineCheckLength.getWidth());
                        if (footerDesiredWidth > 550) {

                        	// Approximate maximum characters per line based on character ratio and a padding of 0.95
                            String sLines = splitStringAlongWordBoundaries(line, (int)(line.length() *(550f / (float) footerDesiredWidth)*0.95f));

                            // Example: a 100-character line measuring 1100 pixels gives (int)(100
                            // × 0.5 × 0.95) = 47 characters per line.
                            String[] footerLines = sLines.split("\n");// Set line splits.

                            if (footerLines != null && footerLines.length == 0) {
                            	footerLines[0] = sLines;
                            }

                            // Each wrapped line is placed at the current rtop plus the field's
                            // Top. Because rtop itself advances, the remaining footer fields are
                            // pushed down by the extra lines as well.
                            for (String footerLine : footerLines) {
                            	FieldData footerfd = getFieldData(footerLine, field, rleft, rtop, defaultFont, fonts);

                            	// The step is the taller of the line's own bitmap and the sample
                            	// line height.
                            	if (footerfd.bitmap.getHeight() > footerMeasuredLineHeight) {
                                    rtop = rtop + footerfd.bitmap.getHeight();
                            	}
                            	else {
                            		rtop = rtop + footerMeasuredLineHeight;
                            	}

                                if (maxRight < footerfd.right) maxRight = footerfd.right;

                                if (maxBottom < footerfd.bottom) maxBottom = footerfd.bottom;

                                printFields.add(footerfd);
                            }
                        } else {
		                    fd = getFieldData(line, field, rleft, rtop, defaultFont, fonts);

						    if (maxRight < fd.right) maxRight = fd.right;
						    if (maxBottom < fd.bottom) maxBottom = fd.bottom;
						    printFields.add(fd);
					    }
				    }
			    }
		    }

		    Hashtable bcHash = new Hashtable();
		    String bcData = Utility.getElement("BarcodeBlock", data, bcHash);
		    int faa_top = getIntParameter("Top", bcHash);
		    int faa_left = getIntParameter("Left", bcHash);
		    int faa_height = getIntParameter("Height", bcHash);
		    rtop = faa_top + maxBottom;
		    rleft = faa_left;
		    attList = new Vector();
		    vec = Utility.getElementList("Field", bcData, attList);
		    count = vec.size();
		    for (int i = 0; i < count; i++) {
			    String line = (String) vec.get(i);
			    if (line != null && line.length() > 0) {

			    // The barcode bitmap comes from the program. A text field is still rendered to get
			    // top and right, and its bitmap is then replaced.
			    Bitmap bc = program.createBitmapWithBarcode(line);
			    FieldData fd = getFieldData(line, (Hashtable) attList.get(i), rleft, rtop, defaultFont, fonts);
			    fd.bitmap = bc;

                // center the barcode
                fd.left = (570 - bc.getWidth())/2;

			    // The bottom is maxBottom plus the larger of the block Height and the barcode
			    // height. Example: Height 120 and a 90-pixel code add 120.
			    if(faa_height > bc.getHeight()) {
				    fd.bottom = maxBottom + faa_height;
			    } else {
				    fd.bottom = bc.getHeight() + maxBottom;
			    }

			    if (maxRight < fd.right) maxRight = fd.right;
			    if (maxBottom < fd.bottom) maxBottom = fd.bottom;
			    printFields.add(fd);

			    }
		    }
	    }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        // 100 pixels of white space go below the lowest field of the receipt.
        maxBottom = maxBottom + 100;
        int height = maxBottom;
        int width = maxRight;
        Bitmap bmp = null;

        int fieldCount = printFields.size();
        if (width > 0 && fieldCount > 0) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.rgb(255, 255, 255));
            Canvas canvas = new Canvas(bmp);
            // The logo is scaled into the Logo element's rectangle. For large-font prints these
            // coordinates stay 0, so the rectangle is empty.
            Rect rect = new Rect();
            rect.left = heading_ll;
            rect.top = heading_lt;
            rect.right = heading_ll + heading_lw;
            rect.bottom = heading_lt + heading_lh;
            if (logo != null) canvas.drawBitmap(logo, null, rect, paint);
            for (int i = 0; i < fieldCount; i++) {
                FieldData fd = (FieldData) printFields.get(i);
                canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
            }
        }

        // Five kinds of slip block share one attribute vector, so cAtts.get(0) is the first slip
        // block found in the order listed. An account slip switches the copy count to
        // accountSignatureCopies.
        ArrayList list = new ArrayList();
        Vector cAtts = new Vector();
        Vector cBlocks = Utility.getElementList("CardSlipTotalBlock", data, cAtts);
        Vector customerBlock = Utility.getElementList("CustomerAccountSlipTotalBlock", data, cAtts);
        Vector eConduitBlock = Utility.getElementList("EConduitCardSlipTotalBlock", data, cAtts);
        Vector triPOSBlock = Utility.getElementList("TriPOSCardSlipTotalBlock", data, cAtts);
        Vector storeCreditBlock = Utility.getElementList("StoreCreditSlipTotalBlock", data, cAtts);
        int numberOfCopies = signatureCopies;

        if ((customerBlock != null) && !customerBlock.isEmpty())
            numberOfCopies = accountSignatureCopies;

        int slipWidth = 0;
        // Each copy rebuilds the slip heading and renders every slip block into its own bitmap,
        // with the heading drawn on each. slipWidth restarts for each copy.
        for(int i = 0; i < numberOfCopies; i++) {
            Vector totals = new Vector();
            Hashtable hAtts = new Hashtable();
            String cHeading = Utility.getElement("CardSlipHeading", data, hAtts);
            int hTop = getIntParameter("Top", hAtts);
            int hLeft = getIntParameter("Left", hAtts);
            attList = new Vector();
            vec = Utility.getElementList("Field", cHeading, attList);
            count = vec.size();
            Vector headingFields = new Vector();
            int slipBottom = 0;
            slipWidth = 0;
            for (int j = 0; j < count; j++) {
                String line = (String) vec.get(j);
                if (line != null && line.length() > 0) {
                    FieldData fd = getFieldData(line, (Hashtable) attList.get(j), hLeft, hTop, defaultFont, fonts);
                    if (slipWidth < fd.right) slipWidth = fd.right;
                    if (slipBottom < fd.bottom) slipBottom = fd.bottom;
                    headingFields.add(fd);
                }
            }

            totals.addAll(cBlocks);
            totals.addAll(customerBlock);
            totals.addAll(eConduitBlock);
            totals.addAll(triPOSBlock);
            totals.addAll(storeCreditBlock);
            int totalsCount = totals.size();
            if (totalsCount > 0) {
                Hashtable hsh = (Hashtable) cAtts.get(0);
                int totalsTop = getIntParameter("Top", hsh);
                int totalsLeft = getIntParameter("Left", hsh);

                for (int c = 0; c < totalsCount; c++) {
                    Vector trailerFields = new Vector();
                    String block = (String) totals.get(c);
                    Vector tAttList = new Vector();
                    vec = Utility.getElementList("Field", block, tAttList);
                    count = vec.size();
                    for (int ii = 0; ii < count; ii++) {
                        String line = (String) vec.get(ii);
                        if (line != null && line.length() > 0) {
                            // Replaced only when the whole field text equals the tag. Copy 0
                            // becomes MERCHANT COPY and later copies CUSTOMER COPY.
                            if (line.compareToIgnoreCase("<SlipCopyType>") == 0) {
                                if (i == 0)
                                    line = line.replace("<SlipCopyType>", "MERCHANT COPY");
                                else
                                    line = line.replace("<SlipCopyType>", "CUSTOMER COPY");
                            }
                            FieldData fd = getFieldData(line, (Hashtable) tAttList.get(ii), totalsLeft, totalsTop, defaultFont, fonts);
                            if (slipWidth < fd.right) slipWidth = fd.right;
                            if (slipBottom < fd.bottom) slipBottom = fd.bottom;
                            trailerFields.add(fd);
                        }
                    }
                    // Each slip bitmap gets 100 pixels of margin below its lowest field.
                    slipBottom += 100;
                    Bitmap src = Bitmap.createBitmap(slipWidth, slipBottom, Bitmap.Config.ARGB_8888);
                    src.eraseColor(Color.rgb(255, 255, 255));
                    Canvas canvas0 = new Canvas(src);
                    int trailerSize = trailerFields.size();
                    for (int ii = 0; ii < trailerSize; ii++) {
                        FieldData fd = (FieldData) trailerFields.get(ii);
                        canvas0.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
                    }
                    int headingSize = headingFields.size();
                    // Heading fields are drawn after the slip fields, so they cover any slip text
                    // in the same place.
                    for (int ii = 0; ii < headingSize; ii++) {
                        FieldData fd = (FieldData) headingFields.get(ii);
                        canvas0.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
                    }
                    list.add(src);
                }
            }
        }

        // The print width is the wider of the last slip and the receipt. Slips come first in the
        // list and the receipt follows, copies times.
        width = (slipWidth > maxRight) ? slipWidth : maxRight;

        if(bmp != null) {
            for (int i = 0; i < copies; i++) {
                list.add(bmp);
            }
        }

        // Debug mode shows only the receipt bitmap in a dialog instead of printing, and pressing
        // OK reports success.
        if(debug && awaitingPrintStatus == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0,0,0,0);
            params.gravity = Gravity.CENTER;
            ImageView view = new ImageView(program.getContext());

            ScrollView sv = new ScrollView(program.getContext());
            view.setLayoutParams(params);
            view.setAdjustViewBounds(true);
            sv.addView(view, params);
            sv.setHorizontalScrollBarEnabled(false);
            sv.setVerticalScrollBarEnabled(false);
            view.setImageBitmap(bmp);
            builder.setView(sv);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    printingComplete(true);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Printing runs on a separate thread, so this call returns before the printer finishes
            // and the result arrives through printingComplete.
            if(awaitingPrintStatus == false) {
                PrintThread thread = new PrintThread(list, width, portName, settings);
                thread.start();
            }else{
                // Nothing is printed; the bitmap waits for getReceiptBitmap.
                savedReceipt = bmp;
            }
        }
        // Stored on every path that reaches here, so reprint repeats this order.
        lastData = data;
    }

    /**
     * Clears isPrinting before forwarding the result, so a waiting PrintThread can go ahead after
     * an early failure or the debug dialog.
     */
    public void printingComplete(boolean status) {
        isPrinting = false;
        program.printingComplete(status);
    }

    /**
     * Does nothing without a configured reader. It clears the stop flag and starts a reader
     * thread, which itself returns at once unless settings is "mini".
     */
    @Override
    public void startReader() {
        if(!hasMagStripe) return;
        closeMSR = false;
        MsrThread thread = new MsrThread();
        Thread t = new Thread(thread);
        t.start();
    }

    @Override
    public void disconnectUsbPrinter() {

    }

    /**
     * Returns "Ok" or the localised text of the last matching fault, checked in the order paper,
     * cover, cutter, mechanical, offline, temperature, unrecoverable, voltage. Example: paper
     * empty plus offline yields the Offline text.
     */
    @Override
    public String printerStatus(){

        // if debug return no errors
        if(debug == true)
            return "Ok";

        StarPrinterStatus status = null;
        String errorMessage = "Ok";
        // Up to 10 attempts, with 500 ms between failed ones. If the tenth attempt throws, the
        // Connection text is returned.
        int tries = 10;
        StarIOPort port = null;

        while(status == null && tries > 0) {
            try {
                if(portName.contains("USB")) // required for USB printers
                    port = StarIOPort.getPort(this.portName, settings, 10000, program.getContext());
                else
                    port = StarIOPort.getPort(this.portName, settings, 10000);
                status = port.retreiveStatus();

                // An offline reading is rechecked up to five times, 100 ms apart, before it is
                // reported.
                if (status.offline) {
                    int r = 5;
                    while (r > 0 && status.offline) { // initial offline try to flush the printer
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        r--;
                        status = port.retreiveStatus();
                    }
                }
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

    @Override
    public void stopReader() {
        // MsrThread sees the flag after its current read returns and then ends its read loop.
        closeMSR = true;
    }

    @Override
    public boolean isLocal() { return true;}

    @Override
    public boolean isReaderConnected() { return true;  }

    @Override
    public void printEMVCardSlip(String data) {
    }

    /**
     * Opens the port, with up to three attempts, writes a three-byte command, and reads 100-byte
     * buffers until byte 5 of a read is positive or stopReader sets closeMSR. After that it writes
     * one byte and releases the port. An exception releases the port and starts another attempt.
     */
    class MsrThread extends Thread
    {
        int maxWidth = 0;

        public MsrThread() {}

        @Override
        public void run() {

            // Only the "mini" settings run the reader, and other settings end the thread at once.
            if(settings.equalsIgnoreCase("mini") == false) return;
            int tries = 3;
            StarIOPort port = null;

            while(port == null && tries > 0)
            {
                try {
                    port = StarIOPort.getPort(portName, settings, 10000);
                    boolean stat = true;
                    try {
                        Thread.sleep(500);
                    }catch(InterruptedException ex){
                    }
                    byte[] rsp = {0x1b, 0x4D, 0x45};
                    port.writePort(rsp, 0, 3);
                    byte[] swipe = null;
                    while(stat)
                    {
                        swipe = new byte[100];
                        port.readPort(swipe, 0, 100);
                        // Java bytes are signed, so a value of 0x80 or more at index 5 counts as
                        // not positive and reading continues.
                        if(swipe[5] > 0 || closeMSR) {
                            stat = false;
                        }
                    }
                    // Only the buffer from the last read is checked, and it is passed on when its
                    // first byte is positive.
                    if(swipe != null) {
                        if(swipe[0] > 0)
                            setSwipe(swipe);
                    }
                    byte[] eot = {0x04};
                    port.writePort(eot, 0, 1);
                    StarIOPort.releasePort(port);
                    break;
                }
                catch (Exception ex) {
                    if (port != null) {
                        try {
                            StarIOPort.releasePort(port);
                        } catch (StarIOPortException ex1) {

                        }
                    }
                }
                tries--;
            }
        }
    }
    /**
     * Font table entry keyed by the markup's font Id. Its size default of 10 is replaced in both
     * places that build fonts.
     */
    class Font
    {
        public Typeface typeface = null;
        public float size = 10;
    }

    /**
     * One placed field. Graphics mode uses the bitmap and the pixel box left, top, right and
     * bottom. Line mode uses text and align, with top counted in lines.
     */
    class FieldData
    {
        Bitmap bitmap = null;
        int left = 0, top = 0, right = 0, bottom = 0;
        String text = "";
        Alignment align = Alignment.Left;
    }

    /**
     * Orders fields by top, then by left. Example: (top 2, left 50) sorts after (1, 400) and
     * before (2, 100). Collections.sort is stable, so fields with equal positions keep the order
     * they were added in.
     */
    class FieldListComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            int result = 0;
            // Objects that are not exactly FieldData compare as equal.
            if(o1.getClass() == FieldData.class && o2.getClass() == FieldData.class)
            {
                int less = -1;
                int equal = 0;
                int greater = 1;
                if(((FieldData)o1).top < ((FieldData)o2).top) result = less;
                if(((FieldData)o1).top > ((FieldData)o2).top) result = greater;
                if(((FieldData)o1).top == ((FieldData)o2).top) {
                    if(((FieldData)o1).left > ((FieldData)o2).left) result = greater;
                    if(((FieldData)o1).left < ((FieldData)o2).left) result = less;
                    if(((FieldData)o1).left == ((FieldData)o2).left) result = equal;
                }
            }
            return result;
        }
    }

    /**
     * Breaks message at single spaces into lines of at most width characters where possible,
     * ending every line, the last included, with a newline. A word longer than width gets a line
     * of its own. Example with width 5: "aa bb cc" gives "aa bb\ncc\n".
     */
    private String splitStringAlongWordBoundaries(String message, int width)
    {
        StringBuilder buf = new StringBuilder();
        StringBuilder lineBuf = new StringBuilder();
        String words[] = message.split(" ");
        int currWordIndex = 0;
        while(currWordIndex < words.length){
            lineBuf.append(words[currWordIndex++]);
            lineBuf.append(" ");
            // The test counts the trailing space plus the next word. Example: "aa " is 3 and "bb"
            // is 2, and 5 does not exceed 5, so "bb" stays on the line.
            if(currWordIndex == words.length || (lineBuf.length() + words[currWordIndex].length() > width)){
                // The trailing space is removed before the line is stored, so stored lines end
                // without one.
                lineBuf.deleteCharAt(lineBuf.length()-1);
                buf.append(lineBuf.toString());
                buf.append("\n");
                lineBuf = new StringBuilder();
            }
        }
        return buf.toString();
    }
}
