/*
 * Turns server-sent receipt layouts into bitmaps or positioned text and sends them to a Sam4s
 * receipt printer through the Sam4sBuilder and Sam4sPrint library. initialize reads settings from
 * a string table; each print entry point parses fonts and blocks from the layout, renders every
 * field to a small bitmap with getFieldData, and stacks the blocks using a running bottom edge,
 * then composes one canvas. The images, with any signature slips queued first, go to a PrintThread
 * that connects, sends, waits until the printer reports ready and then closes the connection. The
 * printer connection, the builder and the isPrinting flag are shared between the calling thread
 * and print threads. lastData keeps the last layout for reprint, savedReceipt keeps a crop render,
 * and debug mode shows a preview instead of printing.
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
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sam4s.printer.Sam4sBuilder;
import com.sam4s.printer.Sam4sPrint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Instance fields hold both the settings read by initialize and the mutable print state used by
 * PrintThread. Overlapping print calls on one instance therefore work on the same builder, printer
 * and isPrinting fields.
 */
public class Sam4sOrderPrinter implements OrderPrinterBase
{
    /**
     * Host part of the Port setting, or the literal "USB:". It is passed with port to
     * Sam4sPrint.openPrinter in both OpenCashDrawer and PrintThread.
     */
    String portName = "";
    /**
     * TCP port for openPrinter. It stays 6001 unless initialize reads a valid third Port segment.
     */
    int port = 6001;
    String settings = "";
    /**
     * Layout from the last printOrder call, including crop renders and the line-mode branch.
     * reprint and continueOrderPrint replay it; while it is still null, reprint does nothing.
     */
    String lastData = null;
    /**
     * Copy argument that the line-mode branch of printOrder passes to printLineCardSlip. It starts
     * at -1.
     */
    int lastCopy = -1;
    /**
     * Logo decoded from logo.png on external storage and cached. printOrder later replaces it with
     * its scaled copy, so later receipts start from the image that was already scaled.
     */
    Bitmap logo = null;
    String printerName = "";
    String printerDescription = "";
    /**
     * Set from SummarizeReceiptText and only reported through printSummarizedReceipt.
     */
    boolean summarizedReceipt = false;

    /**
     * Together with debug, this decides whether OpenCashDrawer sends anything.
     */
    public boolean hasCashDrawer = false;
    public boolean waitingForTear = false;
    /**
     * Parsed with Byte.parseByte, so the setting must lie in -128..127.
     */
    public byte codePage = (byte)0;
    /**
     * Number of times the composed receipt bitmap is queued per printOrder. A value of 0 queues no
     * receipt, but signature slips are still built.
     */
    public int copies = 1;
    /**
     * Copies of each card or signature slip. A value of 0 makes printEMVCardSlip return at once.
     */
    public int signatureCopies = 1;
    /**
     * Slip copy count that replaces signatureCopies whenever the layout contains a
     * CustomerAccountSlipTotalBlock.
     */
    public int accountSignatureCopies = 1;
    /**
     * When true, printOrder shows the rendered receipt in a dialog instead of printing, and
     * OpenCashDrawer does nothing.
     */
    public boolean debug = false;
    /**
     * Busy flag. PrintThread sets it before each image and printingComplete clears it;
     * printEMVCardSlip and PrintThread poll it until it is false.
     */
    public boolean isPrinting = false;
    /**
     * When true, a non-crop printOrder hands off to printLineCardSlip and does no bitmap work.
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
     * True sends the composed bitmaps. False makes printOrder feed the fields into builder as
     * positioned text, and PrintThread then sends that builder instead of the queued images.
     */
    public boolean printBitmaps = true;
    /**
     * When true, the logo keeps its colours instead of being thresholded to black and white.
     * PrintThread then adds images with explicit dimensions rather than after the raw command
     * prefix.
     */
    public boolean sharpen = false;
    /**
     * Any value above 0 makes PrintThread slice each image into 700-row strips. The number itself
     * does not set the strip height.
     */
    public int segmentHeight = 0;
    /**
     * Milliseconds PrintThread waits after each openPrinter before it reads the printer status.
     * The default is 500.
     */
    public int openDelay = 500;
    public int closeDelay = 500;
    /**
     * Bitmap produced by a crop render. getReceiptBitmap returns it; it is never printed.
     */
    Bitmap savedReceipt = null;
    /**
     * Logo drawn on its own 570-wide canvas so that text mode can send it as an image ahead of the
     * text commands.
     */
    Bitmap logoBitmap = null;
    /**
     * Shared connection. OpenCashDrawer or PrintThread open it when it is null; PrintThread closes
     * it and sets it back to null once the printer reports ready after a job.
     */
    Sam4sPrint printer = null;
    /**
     * Command buffer shared by printOrder, which fills it in text mode, and PrintThread, which
     * sends it or replaces it for each bitmap segment.
     */
    Sam4sBuilder builder = null;
    /**
     * Printable width in dots from PageWidth, clamped to the builder's IMAGE_WIDTH_MAX. A value of
     * 0 means unset, and the footer and barcode layout then use 570.
     */
    public int pageWidth = 0;

    AccuPOSCore program = null;
    /**
     * The core object supplies fonts, literals, barcode images, the message handler, exception
     * reporting and the completion callbacks used throughout.
     */
    public Sam4sOrderPrinter(AccuPOSCore program)
    {
        this.program = program;
    }

    /**
     * Reads the printer settings from the table. Port must be present: a null value throws on
     * compareToIgnoreCase. CodePage and the copy counts are parsed without a guard, so a bad value
     * throws out of this method after the earlier flags are already set.
     */
    @Override
    public void initialize(Hashtable table)
    {
        String port = (String)table.get("Port");
        // USB is matched case-insensitively and leaves the current port value unchanged.
        if (port.compareToIgnoreCase("USB:") == 0)
        {
            portName = "USB:";
        }
        else
        {
            // "NET:printer1:9100" sets host printer1 and port 9100, and a non-numeric port falls
            // back to 6001. "NET:printer1" sets the host with port 6001. Other segment counts,
            // such as "a:b:c:d" or "X:" (split drops the trailing empty piece), leave portName and
            // port unchanged.
            if (port.contains(":"))
            {
                String[] parts = port.split(":");
                if (parts.length == 3)
                {
                    portName = parts[1];
                    try
                    {
                        this.port = Integer.parseInt(parts[2]);
                    }
                    catch (Exception e)
                    {
                        this.port = 6001;
                    }
                }
                else if (parts.length == 2)
                {
                    portName = parts[1];
                    this.port = 6001;
                }
            }
            else
            {
                // Without a colon, the whole value is taken as the host name.
                portName = port;
                this.port = 6001;
            }
        }

        printerDescription = (String)table.get("PrinterDescription");
        String portable = (String)table.get("Portable");
        String lineMode = (String)table.get("LineMode");
        String cashDrawer = (String)table.get("CashDrawer");
        String magCardReader = (String)table.get("MagCardReader");
        String codePage = (String)table.get("CodePage");
        // Missing counts and code page default to 1 and 0 before the unguarded parses further
        // down.
        if (codePage == null)
        {
            codePage = "0";
        }

        String copies = (String)table.get("ReceiptCopies");
        if (copies == null)
        {
            copies = "1";
        }

        String signatureCopies = (String)table.get("SignatureCopies");
        if (signatureCopies == null)
        {
            signatureCopies = "1";
        }

        // AccountSignatureCopies defaults to 1 on its own and does not follow SignatureCopies.
        String accountSignatureCopies = "1";

        String actSigCopies = (String)table.get("AccountSignatureCopies");
        if (actSigCopies != null)
        {
            accountSignatureCopies = actSigCopies;
        }

        String receiptPrintPrompt = (String)table.get("ReceiptPrintPrompt");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing Debug
        // or Sharpen key means false.
        debug = Boolean.parseBoolean((String)table.get("Debug"));
        sharpen = Boolean.parseBoolean((String)table.get("Sharpen"));
        String printLogo = (String)table.get("PrintLogo");
        // For the remaining flags, a missing or empty value keeps the field's declared default.
        // This matters for printLogo, printBitmaps and printVatTaxBlock, which default to true.
        if (printLogo != null && !printLogo.isEmpty())
        {
            this.printLogo = Boolean.parseBoolean(printLogo);
        }
        String removeFoodService = (String)table.get("RemoveFoodService");
        if (removeFoodService != null && !removeFoodService.isEmpty())
        {
            this.removeFoodService = Boolean.parseBoolean(removeFoodService);
        }
        String removeCallNumber = (String)table.get("RemoveCallNumber");
        if (removeCallNumber != null && !removeCallNumber.isEmpty())
        {
            this.removeCallNumber = Boolean.parseBoolean(removeCallNumber);
        }
        String removeOriginalPrice = (String)table.get("RemoveOriginalPrice");
        if (removeOriginalPrice != null && !removeOriginalPrice.isEmpty())
        {
            this.removeOriginalPrice = Boolean.parseBoolean(removeOriginalPrice);
        }
        String printTare = (String)table.get("PrintTare");
        if (printTare != null && !printTare.isEmpty())
        {
            this.printTare = Boolean.parseBoolean(printTare);
        }
        String printChoices = (String)table.get("PrintChoices");
        if (printChoices != null && !printChoices.isEmpty())
        {
            this.printChoices = Boolean.parseBoolean(printChoices);
        }
        String printBitmaps = (String)table.get("PrintBitmaps");
        if (printBitmaps != null && !printBitmaps.isEmpty())
        {
            this.printBitmaps = Boolean.parseBoolean(printBitmaps);
        }
        String printVatTaxBlock = (String)table.get("PrintVatTaxBlock");
        if (printVatTaxBlock != null && !printVatTaxBlock.isEmpty())
        {
            try
            {
                this.printVatTaxBlock = Boolean.parseBoolean(printVatTaxBlock);
            }
            catch (Exception e)
            {
                this.printVatTaxBlock = true;
            }
        }
        String summarizeReceipt = (String)table.get("SummarizeReceiptText");
        if (summarizeReceipt != null && !summarizeReceipt.isEmpty())
        {
            try
            {
                summarizedReceipt = Boolean.parseBoolean(summarizeReceipt);
            }
            catch (Exception e)
            {
                summarizedReceipt = false;
            }
        }

        Boolean.parseBoolean(portable);
        this.lineMode = Boolean.parseBoolean(lineMode);
        hasCashDrawer = Boolean.parseBoolean(cashDrawer);
        // These parses are unguarded. For example, CodePage "200" overflows a byte and
        // ReceiptCopies "two" throws NumberFormatException, so PageWidth, SegmentHeight and the
        // delays below are never read.
        this.codePage = Byte.parseByte(codePage);
        this.copies = Integer.parseInt(copies);
        this.signatureCopies = Integer.parseInt(signatureCopies);
        this.accountSignatureCopies = Integer.parseInt(accountSignatureCopies);
        this.receiptPrintPrompt = Boolean.parseBoolean(receiptPrintPrompt);
        String pageWidth = (String)table.get("PageWidth");
        if (pageWidth != null && !pageWidth.isEmpty())
        {
            try
            {
                this.pageWidth = Integer.parseInt(pageWidth);
                // A builder is created only to read IMAGE_WIDTH_MAX. A larger PageWidth is clamped
                // to that value, and a non-numeric one resets pageWidth to 0.
                Sam4sBuilder b = new Sam4sBuilder("gcube-102", 0);
                float maxWidth = b.IMAGE_WIDTH_MAX;
                if (this.pageWidth > maxWidth)
                {
                    this.pageWidth = (int)maxWidth;
                }
            }
            catch (Exception e)
            {
                this.pageWidth = 0;
            }
        }
        String segmentHeight = (String)table.get("SegmentHeight");
        if (segmentHeight != null && !segmentHeight.isEmpty())
        {
            try
            {
                // Any positive value turns on segmentation in PrintThread, and an unparsable one
                // turns it off.
                this.segmentHeight = Integer.parseInt(segmentHeight);
            }
            catch (Exception e)
            {
                this.segmentHeight = 0;
            }
        }
        String openDelay = (String)table.get("OpenDelay");
        if (openDelay != null && !openDelay.isEmpty())
        {
            try
            {
                // Used as the pause after each connection attempt in PrintThread. A non-numeric
                // value restores 500 ms.
                this.openDelay = Integer.parseInt(openDelay);
            }
            catch (Exception e)
            {
                this.openDelay = 500;
            }
        }
        String closeDelay = (String)table.get("CloseDelay");
        if (closeDelay != null && !closeDelay.isEmpty())
        {
            try
            {
                this.closeDelay = Integer.parseInt(closeDelay);
            }
            catch (Exception e)
            {
                this.closeDelay = 500;
            }
        }
    }

    public void setPortable()
    {
    }

    @Override
    public void setUsbPrinter(UsbDevice device)
    {
    }

    @Override
    public void disconnectUsbPrinter()
    {
    }

    @Override
    public void setPrinterName(String name) { printerName = name; }

    @Override
    public String getPrinterName() { return printerName; }

    @Override
    public String getPrinterDescription() { return printerDescription; }

    @Override
    public boolean printSummarizedReceipt()
    {
        return summarizedReceipt;
    }

    /**
     * Opens the drawer only when a drawer is configured and debug is off. It reuses the shared
     * connection, or opens one and pauses 200 ms first. The connection is left open in printer,
     * where a later PrintThread finds and reuses it. Every exception is swallowed, so a failed
     * open gives no feedback.
     */
    @Override
    public void OpenCashDrawer(int line)
    {
        if (hasCashDrawer && !debug)
        {
            try
            {
                Sam4sBuilder builder = new Sam4sBuilder("gcube-102", 0);
                builder.addOpenCashDrawer(0, 100);
                if (printer == null)
                {
                    printer = new Sam4sPrint();
                    printer.openPrinter(0, portName, port);
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (Exception e)
                    {
                    }
                }

                printer.sendData(builder);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Forwards raw card-reader bytes to the core object unchanged.
     */
    public void setSwipe(byte[] data)
    {
        program.setSwipe(data);
    }

    @Override
    public boolean receiptPrintPrompt() { return receiptPrintPrompt; }

    /**
     * Replays lastData with crop and includeHeader false. The layout therefore goes through the
     * full print path again, including its signature slips.
     */
    @Override
    public void reprint()
    {
        if (lastData != null)
        {
            printOrder(lastData);
        }
    }

    /**
     * Card slips go through the same layout engine as receipts; the slip blocks inside data decide
     * what is printed.
     */
    public void printCardSlip(String data)
    {
        printOrder(data);
    }

    /**
     * Renders the clock-in and clock-out fields into one white bitmap and queues it once. Both
     * blocks place their fields from their own Top and Left only. Unlike printOrder, the clock-out
     * block is not pushed below the clock-in block, so the layout must give them separate
     * coordinates.
     */
    @Override
    public void printTimeSlip(String data)
    {
        Hashtable<String,Font> fontList = new Hashtable<String,Font>();
        String fontBlock = Utility.getElement("Fonts", data);
        Vector fonts = Utility.getElementList("Font", fontBlock);
        int fontCount = fonts.size();
        String defaultFont = null;
        for (int i = 0; i < fontCount; i++)
        {
            String fontDef = (String)fonts.get(i);
            String name = Utility.getElement("Name", fontDef);
            String key = Utility.getElement("Id", fontDef);
            float size = (float)Utility.getDoubleElement("Size", fontDef);
            String style = Utility.getElement("Style", fontDef);
            Font font = new Font();
            font.size = size;
            // Style names map to the Typeface style constants: Bold 1, Italic 2, BoldItalic 3, and
            // anything else 0 (normal). The checks run in sequence, so the last match wins.
            int atrib = style.equalsIgnoreCase("Italic") ? 2 : 0;
            atrib = style.equalsIgnoreCase("Bold") ? 1 : atrib;
            atrib = style.equalsIgnoreCase("BoldItalic") ? 3 : atrib;
            Typeface typeface = Typeface.create(name, atrib);
            font.typeface = typeface;

            fontList.put(key, font);
            // The first font listed becomes the default for fields that have no Font attribute.
            if (defaultFont == null)
            {
                defaultFont = key;
            }
        }

        // Without any font no field can be measured, so the error goes to the core object and
        // nothing is printed.
        if (defaultFont == null)
        {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }

        Hashtable table = new Hashtable();
        String block = Utility.getElement("ClockInBlock", data, table);
        Vector v = new Vector();
        // Top and Left come from the ClockInBlock attributes, and missing ones read as 0.
        int top = getIntParameter("Top", table);
        int left = getIntParameter("Left", table);
        Vector headings = Utility.getElementList("Field", block, v);
        int fieldCount = headings.size();
        Vector fieldData = new Vector();

        int bottomLimit = 0;
        int rightLimit = 0;

        for (int i = 0; i < fieldCount; i++)
        {
            String fieldText = (String)headings.get(i);
            if (fieldText != null && fieldText.length() > 0)
            {
                // v holds each Field's attribute table in the same order as headings, so index i
                // pairs a field's text with its attributes.
                FieldData fd = getFieldData(fieldText, (Hashtable)v.get(i), left, top, defaultFont, fontList);
                if (rightLimit < fd.right)
                {
                    rightLimit = fd.right;
                }
                if (bottomLimit < fd.bottom)
                {
                    bottomLimit = fd.bottom;
                }

                fieldData.add(fd);
            }
        }

        table = new Hashtable();
        block = Utility.getElement("ClockOutBlock", data, table);
        v = new Vector();
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();

        for (int i = 0; i < fieldCount; i++)
        {
            String fieldText = (String)headings.get(i);
            if (fieldText != null && fieldText.length() > 0)
            {
                FieldData fd = getFieldData(fieldText, (Hashtable)v.get(i), left, top, defaultFont, fontList);
                if (rightLimit < fd.right)
                {
                    rightLimit = fd.right;
                }
                if (bottomLimit < fd.bottom)
                {
                    bottomLimit = fd.bottom;
                }

                fieldData.add(fd);
            }
        }

        Bitmap printBitmap = null;
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        // Adds 100 rows of blank margin below the lowest field.
        bottomLimit += 100;

        int slipCount = fieldData.size();

        // Field bitmaps are transparent, so the canvas is filled white first. When no field has
        // text, the size check fails and printBitmap stays null.
        if (rightLimit > 0 && slipCount > 0) // create bitmap
        {
            Bitmap bitmap = Bitmap.createBitmap(rightLimit, bottomLimit, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0xff, 0xff, 0xff));
            Canvas canvas = new Canvas(bitmap);

            for (int h = 0; h < slipCount; h++)
            {
                FieldData cfd = (FieldData)fieldData.get(h);
                canvas.drawBitmap(cfd.bitmap, cfd.left, cfd.top, paint);
            }

            printBitmap = bitmap;
        }

        // send to printer
        ArrayList printImages = new ArrayList();
        printImages.add(printBitmap);

        // 570 is passed to PrintThread as its width argument.
        new PrintThread(printImages, 570).start();
    }

    /**
     * Prints a two-column slip built from ReceiptLine elements, signatureCopies times. The calling
     * thread is blocked, polling every second, while another job holds isPrinting. An empty data
     * string is reported to the core handler as message 72 with two literals, and nothing is
     * printed.
     */
    @Override
    public void printEMVCardSlip(String data)
    {
        if (signatureCopies == 0) { return; }
        if (data == null || data.length() == 0)
        {
            Vector params = new Vector();
            params.add(program.getLiteral("Error Printing"));
            params.add(program.getLiteral("Error Printing Card Slip - No Data Received"));
            Message msg = program.getMessageHandler().obtainMessage(72, params);
            program.getMessageHandler().sendMessage(msg);
        }
        else
        {
            while (this.isPrinting)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                }
            }

            // Each ReceiptLine contributes one label and one field at the same index, so the two
            // vectors always have equal length.
            Vector receiptLines = Utility.getElementList("ReceiptLine", data);
            Vector receiptLabels = new Vector();
            Vector receiptFields = new Vector();
            int lineCount = 0;

            if (receiptLines != null && receiptLines.size() > 0)
            {
                lineCount = receiptLines.size();
            }

            for (int i = 0; i < lineCount; i++)
            {
                String receiptLine = (String)receiptLines.get(i);
                String receiptLabel = Utility.getElement("ReceiptLabel", receiptLine);
                String receiptField = Utility.getElement("ReceiptField", receiptLine);
                receiptLabels.add(receiptLabel);
                receiptFields.add(receiptField);
            }

            // receiptFields is passed as the first vector. createCardSlip therefore draws the
            // field text flush left and the label text right-aligned on each row.
            Bitmap printBitmap = createCardSlip(receiptFields, receiptLabels);

            ArrayList printImages = new ArrayList();

            if (printBitmap != null)
            {
                // The same bitmap object is queued once per copy. A null result (empty vectors or
                // no EMV_RECEIPT font) queues nothing, and the thread still starts with the empty
                // list.
                for (int h = 0; h < signatureCopies; h++)
                {
                    printImages.add(printBitmap);
                }
            }

            new PrintThread(printImages, 570).start();
        }
    }

    /**
     * Draws row i with the first vector's text at x 0 and the second vector's text right-aligned,
     * on a 570-wide white bitmap. It returns null unless both vectors are non-empty and equal in
     * length and the core object supplies the NORMAL font for EMV_RECEIPT.
     */
    private Bitmap createCardSlip(Vector labels, Vector fields)
    {
        Bitmap printBitmap = null;
        if (labels == null || fields == null || labels.size() == 0 || fields.size() == 0 || labels.size() != fields.size()) return null;
        try
        {
            QuasaLix.Font font = program.getFont("NORMAL", "EMV_RECEIPT");
            if (font == null) return null;
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);
            int width = 570;
            int rows = labels.size();

            StaticLayout layout1;
            String sampleText = "AaBbCcDdEe";
            // Row height comes from laying out a fixed sample string, so every row gets the same
            // height whatever text it holds.
            layout1 = new StaticLayout(sampleText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            int height = layout1.getHeight();

            // Bitmap height is the number of rows times that line height; for example, 12 rows of
            // 30 px make 360.
            printBitmap = Bitmap.createBitmap(width, height * rows, Bitmap.Config.ARGB_8888);
            printBitmap.eraseColor(Color.rgb(0xff, 0xff, 0xff));

            Canvas canvas = new Canvas(printBitmap);
            int y = 0;

            for (int i = 0; i < rows; i++)
            {
                String data1 = (String)labels.get(i);
                String data2 = (String)fields.get(i);
                data1 = data1.trim();
                data2 = data2.trim();

                // An empty string measures 0 wide and is skipped, because Bitmap.createBitmap
                // rejects a zero width.
                int w1 = Math.round(StaticLayout.getDesiredWidth(data1, textPaint)) + 0;
                StaticLayout layout;
                layout = new StaticLayout(data1, textPaint, w1, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

                if (w1 > 0)
                {
                    Bitmap mbitmap = Bitmap.createBitmap(w1, height, Bitmap.Config.ARGB_8888);
                    Canvas mcanvas = new Canvas(mbitmap);
                    mcanvas.drawColor(0);
                    mcanvas.translate(0, 0);
                    layout.draw(mcanvas);
                    canvas.drawBitmap(mbitmap, 0, y, paint);
                }

                int w2 = Math.round(StaticLayout.getDesiredWidth(data2, textPaint)) + 0;
                StaticLayout layout2;
                layout2 = new StaticLayout(data2, textPaint, w2, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

                if (w2 > 0)
                {
                    Bitmap mbitmap2 = Bitmap.createBitmap(w2, height, Bitmap.Config.ARGB_8888);
                    Canvas mcanvas2 = new Canvas(mbitmap2);
                    mcanvas2.drawColor(0);
                    mcanvas2.translate(0, 0);
                    layout2.draw(mcanvas2);
                    // Right alignment: a value that measures 120 px starts at 570 - 120 = 450.
                    canvas.drawBitmap(mbitmap2, Math.round(width - w2), y, paint);
                }
                y += height;
            }
        }
        catch (Exception exp)
        {
            // On any exception the error is reported, and whatever was drawn so far is still
            // returned.
            program.raiseException(exp);
        }
        return printBitmap;
    }

    /**
     * A positive copy count goes to printLineCardSlip. Zero or less re-runs the line-mode order
     * print with lastData.
     */
    @Override
    public void continueOrderPrint(int numberOfCopies)
    {
        if (numberOfCopies > 0)
        {
            printLineCardSlip(numberOfCopies);
        }
        else
        {
            printLineOrder(lastData);
        }
    }

    /**
     * Appends the boxed bytes to target in their original order.
     */
    public static void AddRange(ArrayList<Byte> target, Byte[] source)
    {
        target.addAll(Arrays.asList(source));
    }

    /**
     * Reads an integer attribute. A missing key or a non-integer value such as "12.5" gives 0,
     * which callers treat as no offset or no height.
     */
    public int getIntParameter(String key, Hashtable table)
    {
        int val = 0;
        String val2 = (String)table.get(key);
        if (val2 != null)
        {
            try
            {
                val = Integer.parseInt(val2);
            }
            catch (Exception e)
            {
            }
        }
        return val;
    }

    /**
     * One positioned piece of receipt content: its rendered bitmap, its bounding box in receipt
     * coordinates, the original text, and the font id that text mode uses instead of the bitmap.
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
        String font = "";
    }

    /**
     * Typeface and text size resolved from one entry of the Fonts block; fields refer to it by its
     * Id.
     */
    class Font
    {
        public Typeface typeface = null;
        public float size = 10;
    }

    /**
     * Renders one field's text into a transparent bitmap and places it. xOffset and yOffset are
     * the block origin, and the field's own Top and Left are added to it. Align decides what Left
     * marks: the left edge, the centre, the right edge, or (Decimal) the decimal point. Callers
     * read the returned right and bottom to grow the overall canvas.
     */
    FieldData getFieldData(String data, Hashtable table, int xOffset, int yOffset, String defaultFont, Hashtable<String,Font> fontList)
    {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The font id must exist in fontList. An unknown id leaves fontInfo null, and setTypeface
        // then throws NullPointerException.
        String font = (String)table.get("Font");
        if (font == null || font.length() == 0)
        {
            font = defaultFont;
        }
        Font fontInfo = fontList.get(font);
        textPaint.setTypeface(fontInfo.typeface);
        textPaint.setTextSize(fontInfo.size);

        String align = (String)table.get("Align");
        if (align == null || align.length() == 0)
        {
            align = "Left";
        }
        int top = getIntParameter("Top", table);
        int left = getIntParameter("Left", table);
        int width = getIntParameter("Width", table);
        int h1 = xOffset + left;
        int v1 = yOffset + top;
        Rect bounds = new Rect();
        // The bitmap is made 10 px wider than the measured text, and the layout gets the same
        // width.
        int w1 = Math.round(StaticLayout.getDesiredWidth(data, textPaint)) + 10;
        StaticLayout layout;
        layout = new StaticLayout(data, textPaint, w1, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int height = layout.getHeight();
        FieldData field1 = new FieldData();

        Bitmap bitmap = Bitmap.createBitmap(w1, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0);
        canvas.translate(0, 0);
        layout.draw(canvas);

        // A positive Width clips wider text. Right-to-left text keeps its rightmost Width pixels
        // and other text its leftmost; the clipped width then drives alignment and the right edge.
        if (width > 0 && w1 > width)
        {
            boolean t1 = isRtl(data);
            if (t1)
            {
                bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0, width, height);
            }
            else
            {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            }
        }
        else
        {
            // Without clipping, the padded measured width is used for alignment and the right
            // edge.
            width = w1;
        }

        field1.text = data;
        field1.bitmap = bitmap;
        field1.left = h1;
        // Decimal example: "12.50" at Left 400, where "12" measures 20 px, gives left 380 and puts
        // the point at x 400. Text without a point is right-aligned at 400.
        if (align.equalsIgnoreCase("Decimal"))
        {
            int pointPos = data.indexOf(".");
            if (pointPos < 0)
            {
                field1.left = h1 - width;
            }
            else
            {
                int w = Math.round(StaticLayout.getDesiredWidth(data.substring(0, pointPos), textPaint));
                field1.left = h1 - w;
            }
            field1.align = Alignment.Right;
        }
        // Center example: a 90 px bitmap at Left 300 spans 255 to 345.
        if (align.equalsIgnoreCase("Center"))
        {
            field1.left = h1 - width / 2;
            field1.align = Alignment.Center;
        }
        // Right example: a 90 px bitmap at Left 500 spans 410 to 500. Align values that are not
        // recognised leave the field left-aligned.
        if (align.equalsIgnoreCase("Right"))
        {
            field1.left = h1 - width;
            field1.align = Alignment.Right;
        }
        field1.top = v1;
        field1.right = field1.left + width;
        field1.bottom = field1.top + height;
        field1.font = font;

        return field1;
    }

    /**
     * True when the first non-blank character is in the Unicode Hebrew block; no other script is
     * detected. A string of only spaces trims to empty, and substring(0, 1) then throws.
     */
    public boolean isRtl(String data)
    {
        boolean rtl = false;
        if (data != null && !data.isEmpty())
        {
            String one = data.trim().substring(0, 1);
            Pattern notoPatternObj = Pattern.compile("\\p{InHebrew}", Pattern.UNICODE_CASE);
            rtl = notoPatternObj.matcher(one).matches();
        }
        return rtl;
    }

    /**
     * Orders FieldData by top, then by left, which is row-by-row reading order. Equal positions,
     * or any argument that is not a FieldData, compare as 0.
     */
    class FieldListComparator implements Comparator
    {
        @Override
        public int compare(Object object1, Object object2)
        {
            int result = 0;
            // check for proper type so we don't throw a ClassCastException
            if (object1.getClass() != FieldData.class || object2.getClass() != FieldData.class)
                return 0;
            FieldData field1 = (FieldData)object1;
            FieldData field2 = (FieldData)object2;
            if (field1.top < field2.top) result = -1;
            if (field1.top > field2.top) result = 1;
            if (field1.top == field2.top)
            {
                if (field1.left <= field2.left) result = -1;
                if (field1.left >= field2.left) result = 1;
                if (field1.left == field2.left) result = 0;
            }
            return result;
        }
    }

    public enum Alignment
    {
        Left,
        Center,
        Right
    }

    @Override
    public Bitmap getReceiptBitmap()
    {
        // Holds only what the last crop render produced; it stays null until one has run.
        return savedReceipt;
    }

    @Override
    public void printOrder(String data)
    {
        // Entry used by reprint and printCardSlip: a printed render with the logo, heading and
        // footer.
        printOrder(data, false);
    }

    @Override
    public void printOrder(String data, boolean crop)
    {
        printOrder(data, crop, false);
    }

    /**
     * Lays out the whole receipt, then prints it, previews it or keeps it. Each section reads its
     * block from data and positions its fields below the lowest point reached so far
     * (bottomLimit), while rightLimit tracks the widest field; both set the canvas size.
     * includeHeader drops the logo, heading, footer and barcode, enlarges fonts by a quarter and
     * forces choice lines. crop renders into savedReceipt without printing.
     */
    @Override
    public void printOrder(String data, boolean crop, boolean includeHeader)
    {
        // A missing layout is reported as an error and nothing else runs, and lastData keeps its
        // previous value.
        if (data == null || data.length() == 0)
        {
            this.program.raiseException(new RuntimeException("No printer format returned from server"));
            return;
        }

        // Line mode records the layout, hands off to printLineCardSlip with lastCopy and returns
        // before any bitmap work. Crop renders still take the bitmap path.
        if (lineMode && !crop)
        {
            lastData = data;
            printLineCardSlip(lastCopy);
            return;
        }
        // The logo file is read only while no logo is cached. If the file is missing, the lookup
        // is tried again on later calls.
        if (logo == null && printLogo && !includeHeader)
        {
            String storageState = Environment.getExternalStorageDirectory().toString();
            File myFile = new File(storageState,"/AccuPOS/logo.png");
            if (myFile.exists())
            {
                try
                {
                    FileInputStream fStream = new FileInputStream(myFile);
                    logo = BitmapFactory.decodeStream(fStream);
                    fStream.close();
                }
                catch (Exception exp)
                {
                    program.raiseException(exp);
                }
            }

            // Thresholding happens once at load time, because the converted bitmap replaces the
            // cached one.
            if (!sharpen && logo != null)
            {
                logo = convertBitmapToBlackAndWhite(logo);
            }
        }

        Hashtable<String,Font> fontList = new Hashtable<String,Font>();
        String fontBlock = Utility.getElement("Fonts", data);
        Vector fonts = Utility.getElementList("Font", fontBlock);
        int fontCount = fonts.size();
        String defaultFont = null;
        for (int i = 0; i < fontCount; i++)
        {
            String fontDef = (String)fonts.get(i);
            String name = Utility.getElement("Name", fontDef);
            String key = Utility.getElement("Id", fontDef);
            float size = (float)Utility.getDoubleElement("Size", fontDef);
            String style = Utility.getElement("Style", fontDef);
            Font font = new Font();
            font.size = size;
            // For example, a size 20 font becomes 25 when includeHeader is set.
            if (includeHeader)
            {
                font.size *= 1.25f;
            }
            int atrib = style.equalsIgnoreCase("Italic") ? 2 : 0;
            atrib = style.equalsIgnoreCase("Bold") ? 1 : atrib;
            atrib = style.equalsIgnoreCase("BoldItalic") ? 3 : atrib;
            Typeface typeface = Typeface.create(name, atrib);
            font.typeface = typeface;

            fontList.put(key, font);
            if (defaultFont == null)
            {
                defaultFont = key;
            }
        }

        if (defaultFont == null)
        {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }

        Hashtable table;
        String block;
        Vector v;
        int top, left, height, field, fieldCount;
        Vector headings;
        FieldData field1;
        String fieldText;

        Vector fieldData = new Vector();
        int rightLimit = 0;
        int bottomLimit = 0;

        int logoTop = 0;
        int logoLeft = 0;
        int logoWidth = 0;
        int logoHeight = 0;

        // The heading, and the logo area above it, are laid out only for normal receipts.
        if (!includeHeader)
        {
            table = new Hashtable();
            block = Utility.getElement("Heading", data, table);
            // FoodServiceHeaderBlock can be removed by a setting. ServerLabel receives the Server
            // or Sales Rep literal depending on the business type; otherwise the whole ServerBlock
            // is removed.
            if (this.removeFoodService)
            {
                block = Utility.replaceXmlBlock(block, "FoodServiceHeaderBlock", "");
            }
            if (program.isFoodService())
            {
                block = Utility.replaceDataTag(block, "ServerLabel", program.getLiteral("Server"));
            }
            else if (program.hasSalesReps())
            {
                block = Utility.replaceDataTag(block, "ServerLabel", program.getLiteral("Sales Rep"));
            }
            else
            {
                block = Utility.replaceXmlBlock(block, "ServerBlock", "");
            }

            top = getIntParameter("Top", table);
            left = getIntParameter("Left", table);

            Hashtable logoBlock = new Hashtable();
            Utility.getElement("Logo", data, logoBlock);
            logoTop = getIntParameter("Top", logoBlock);
            logoLeft = getIntParameter("Left", logoBlock);
            logoWidth = getIntParameter("Width", logoBlock);
            logoHeight = getIntParameter("Height", logoBlock);

            int logoMaxHeight = 0;
            int logoMaxWidth = 0;

            // A cached logo pushes the heading down by the logo's bottom edge. For example, Logo
            // Top 10 and Height 120 move a heading with Top 5 to start at 135. With no logo, or a
            // Height of 0, the heading keeps its own Top.
            if (this.logo != null)
            {
                if (logoHeight > 0)
                {
                    logoMaxWidth = logoLeft + logoWidth;
                    if (logoMaxWidth <= 0) logoMaxWidth = 0;
                    logoMaxHeight = logoTop + logoHeight;
                    if (logoMaxHeight <= 0) logoMaxHeight = 0;
                    top += logoMaxHeight;
                }
            }

            v = new Vector();
            headings = Utility.getElementList("Field", block, v);
            fieldCount = headings.size();

            // fieldData starts again here, so the heading fields come first in drawing order.
            fieldData = new Vector();
            Vector orderHeadFieldData = new Vector();

            for (field = 0; field < fieldCount; field++)
            {
                fieldText = (String)headings.get(field);
                if (fieldText != null && fieldText.length() > 0)
                {
                    field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                    if (logoMaxWidth < field1.right)
                    {
                        logoMaxWidth = field1.right;
                    }
                    if (logoMaxHeight < field1.bottom)
                    {
                        logoMaxHeight = field1.bottom;
                    }

                    fieldData.add(field1);
                    orderHeadFieldData.add(field1);
                }
            }

            // The extent of the logo and heading seeds the canvas size before the line items.
            if (logoMaxWidth > rightLimit)
            {
                rightLimit = logoMaxWidth;
            }
            if (logoMaxHeight > bottomLimit)
            {
                bottomLimit = logoMaxHeight;
            }
        }

        int lineItemBlockCount;
        Vector lineItemBlock;
        String itemBlock;

        int lineItemLeft = 0;
        int lineItemTop = 0;

        // Line items start below the heading, or at 0 when includeHeader skipped it.
        top = bottomLimit;
        Vector block1;
        int lineItemCount, f1;
        int lineItemHeight, h;

        lineItemBlock = new Vector();
        // lineItemBlock receives one attribute table per LineItemBlock, in the same order as
        // block1.
        block1 = Utility.getElementList("LineItemBlock", data, lineItemBlock);
        lineItemCount = block1.size();

        if (lineItemCount > 0)
        {
            // Top, Left and Height come from the first LineItemBlock only and apply to every item;
            // Height is the step between items.
            Hashtable fieldBlock2 = (Hashtable)lineItemBlock.get(0);
            lineItemTop = getIntParameter("Top", fieldBlock2) + top;
            lineItemLeft = getIntParameter("Left", fieldBlock2);
            lineItemHeight = getIntParameter("Height", fieldBlock2);

            for (h = 0; h < lineItemCount; h++)
            {
                fieldBlock2 = (Hashtable)lineItemBlock.get(h);
                itemBlock = (String)block1.get(h);
                Vector lineItemFields = new Vector();
                Vector itemHeading = Utility.getElementList("Field", itemBlock, lineItemFields);
                int lineItemFieldCount = itemHeading.size();

                // build line items
                for (f1 = 0; f1 < lineItemFieldCount; f1++)
                {
                    fieldText = (String)itemHeading.get(f1);
                    if (fieldText != null && fieldText.length() > 0)
                    {
                        field1 = getFieldData(fieldText, (Hashtable)lineItemFields.get(f1), lineItemLeft, lineItemTop, defaultFont, fontList);

                        rightLimit = rightLimit < field1.right ? field1.right : rightLimit;
                        if (bottomLimit < field1.bottom)
                        {
                            bottomLimit = field1.bottom;
                        }

                        fieldData.add(field1);
                    }
                }

                // itemBottom remembers where the item line ends, before the quantity rows push
                // lineItemTop further down.
                lineItemTop = lineItemTop + lineItemHeight;
                int itemBottom = lineItemTop;

                Hashtable quantityBlock = new Hashtable();
                String block5 = Utility.getElement("LineItemQuantityBlock", itemBlock, quantityBlock);
                // The WeightType tag is filled with program.getScaleWeightType() before the
                // quantity fields are read.
                block5 = Utility.replaceDataTag(block5, "WeightType", program.getScaleWeightType());
                int quantityHeight = getIntParameter("Height", quantityBlock);
                int quantityLeft = getIntParameter("Left", quantityBlock);
                int quantityTop = getIntParameter("Top", quantityBlock);

                Vector qtyFieldStrings = new Vector();
                Vector qtyFieldObjects = Utility.getElementList("QuantityField", block5, qtyFieldStrings);
                int qtyFieldCount = qtyFieldObjects.size();

                for (f1 = 0; f1 < qtyFieldCount; f1++)
                {
                    String fdata = (String)qtyFieldObjects.get(f1);
                    if (fdata != null && fdata.length() > 0)
                    {
                        Hashtable block6 = (Hashtable)qtyFieldStrings.get(f1);
                        // Each quantity field sits at the item origin plus the quantity block's
                        // Left and Top, and moves later rows down by the block's Height.
                        field1 = getFieldData(fdata, block6, lineItemLeft + quantityLeft, lineItemTop + quantityTop, defaultFont, fontList);

                        if (rightLimit < field1.right)
                        {
                            rightLimit = field1.right;
                        }
                        if (bottomLimit < field1.bottom)
                        {
                            bottomLimit = field1.bottom;
                        }

                        fieldData.add(field1);

                        lineItemTop += quantityHeight;
                    }
                }

                // LineItemOriginalBlock
                if (this.removeOriginalPrice == false)
                {
                    Hashtable originalBlock = new Hashtable();
                    String originalBlockText = Utility.getElement("LineItemOriginalBlock", itemBlock, originalBlock);
                    // Example: an item at 100 with Height 30 gives itemBottom 130, and two
                    // quantity rows of 25 reach 180. With original Height 0, the original price
                    // restarts at 130 and afterwards advances by one quantity height, to 155.
                    int originalHeight = getIntParameter("Height", originalBlock);
                    int originalTop = getIntParameter("Top", originalBlock);
                    int originalLeft = getIntParameter("Left", originalBlock);

                    // without its own height the original price restarts below the item line
                    if (originalHeight == 0)
                    {
                        lineItemTop = itemBottom;
                    }

                    Vector origFieldStrings = new Vector();
                    Vector origFieldObjects = Utility.getElementList("OriginalField", originalBlockText, origFieldStrings);
                    int originalFieldCount = origFieldObjects.size();

                    for (int ff1 = 0; ff1 < originalFieldCount; ff1++)
                    {
                        String fdata = (String)origFieldObjects.get(ff1);
                        if (fdata != null && fdata.length() > 0)
                        {
                            Hashtable block6 = (Hashtable)origFieldStrings.get(ff1);
                            field1 = getFieldData(fdata, block6, lineItemLeft + originalLeft, lineItemTop + originalTop, defaultFont, fontList);
                            if (rightLimit < field1.right)
                            {
                                rightLimit = field1.right;
                            }
                            if (bottomLimit < field1.bottom)
                            {
                                bottomLimit = field1.bottom;
                            }
                            fieldData.add(field1);

                            // When the original block has its own Height, each original field
                            // moves the next one down by it.
                            if (originalHeight > 0)
                            {
                                lineItemTop += originalHeight;
                            }
                        }
                    }

                    if (originalHeight == 0)
                    {
                        lineItemTop += quantityHeight;
                    }
                }

                // Tare rows use the quantity block's Left for their horizontal position, because
                // only Top and Height are read from the tare block.
                if (printTare)
                {
                    Hashtable tareBlock = new Hashtable();
                    String tareBlockText = Utility.getElement("LineItemTareBlock", itemBlock, tareBlock);
                    tareBlockText = Utility.replaceDataTag(tareBlockText, "WeightType", program.getScaleWeightType());

                    int tareHeight = getIntParameter("Height", tareBlock);
                    int tareTop = getIntParameter("Top", tareBlock);

                    Vector tareFieldStrings = new Vector();
                    Vector tareFieldObjects = Utility.getElementList("TareField", tareBlockText, tareFieldStrings);
                    int tareFieldCount = tareFieldObjects.size();

                    for (f1 = 0; f1 < tareFieldCount; f1++)
                    {
                        String fdata = (String)tareFieldObjects.get(f1);
                        if (fdata != null && fdata.length() > 0)
                        {
                            Hashtable block6 = (Hashtable)tareFieldStrings.get(f1);
                            field1 = getFieldData(fdata, block6, lineItemLeft + quantityLeft, lineItemTop + tareTop, defaultFont, fontList);
                            if (rightLimit < field1.right)
                            {
                                rightLimit = field1.right;
                            }
                            if (bottomLimit < field1.bottom)
                            {
                                bottomLimit = field1.bottom;
                            }
                            fieldData.add(field1);

                            lineItemTop += tareHeight;
                        }
                    }
                }

                // Choices appear when PrintChoices is on, and always in includeHeader renders.
                if (includeHeader || this.printChoices)
                {
                    // LineItemChoiceBlock
                    Vector choiceBlock = new Vector();
                    Vector choiceBlocks = Utility.getElementList("LineItemChoiceBlock", itemBlock, choiceBlock);
                    int choiceBlockCount = choiceBlocks.size();

                    if (choiceBlockCount > 0)
                    {
                        // Height, Top and Left of the first choice block apply to every choice
                        // block. Each non-empty ChoiceField advances lineItemTop by that Height,
                        // so choices stack under their item.
                        Hashtable fieldBlock3 = (Hashtable)choiceBlock.get(0);
                        int choiceHeight = getIntParameter("Height", fieldBlock3);
                        int choiceTop = getIntParameter("Top", fieldBlock3);
                        int choiceLeft = getIntParameter("Left", fieldBlock3);

                        for (int h2 = 0; h2 < choiceBlockCount; h2++)
                        {
                            fieldBlock3 = (Hashtable)choiceBlock.get(h2);
                            String choiceBlockText = (String)choiceBlocks.get(h2);

                            Vector choiceFields = new Vector();
                            Vector fieldBlocks2 = Utility.getElementList("ChoiceField", choiceBlockText, choiceFields);
                            int choiceFieldCount = fieldBlocks2.size();

                            for (f1 = 0; f1 < choiceFieldCount; f1++)
                            {
                                fieldText = (String)fieldBlocks2.get(f1);
                                if (fieldText != null && fieldText.length() > 0)
                                {
                                    field1 = getFieldData(fieldText, (Hashtable)choiceFields.get(f1), choiceLeft + lineItemLeft, choiceTop + lineItemTop, defaultFont, fontList);
                                    if (rightLimit < field1.right)
                                    {
                                        rightLimit = field1.right;
                                    }
                                    if (bottomLimit < field1.bottom)
                                    {
                                        bottomLimit = field1.bottom;
                                    }
                                    fieldData.add(field1);
                                    lineItemTop = lineItemTop + choiceHeight;
                                }
                            }
                        }
                    }
                }

                // LineItemSerialNumberBlock with SerialNumberField entries
                Vector serialNumberBlock = new Vector();
                Vector serialNumberBlocks = Utility.getElementList("LineItemSerialNumberBlock", itemBlock, serialNumberBlock);
                int serialNumberBlockCount = serialNumberBlocks.size();

                // Serial numbers print whenever they are present, positioned like choices from the
                // first block's attributes.
                if (serialNumberBlockCount > 0)
                {
                    Hashtable fieldBlock3 = (Hashtable)serialNumberBlock.get(0);
                    int serialHeight = getIntParameter("Height", fieldBlock3);
                    int serialTop = getIntParameter("Top", fieldBlock3);
                    int serialLeft = getIntParameter("Left", fieldBlock3);

                    for (int h2 = 0; h2 < serialNumberBlockCount; h2++)
                    {
                        String serialNumberBlockText = (String)serialNumberBlocks.get(h2);

                        Vector serialNumberFields = new Vector();
                        Vector serialNumberBlockData = Utility.getElementList("SerialNumberField", serialNumberBlockText, serialNumberFields);
                        int serNoFieldCount = serialNumberBlockData.size();

                        for (f1 = 0; f1 < serNoFieldCount; f1++)
                        {
                            String strData = (String)serialNumberBlockData.get(f1);
                            if (strData != null && strData.length() > 0)
                            {
                                field1 = getFieldData(strData, (Hashtable)serialNumberFields.get(f1), serialLeft + lineItemLeft, serialTop + lineItemTop, defaultFont, fontList);

                                if (rightLimit < field1.right)
                                {
                                    rightLimit = field1.right;
                                }

                                if (bottomLimit < field1.bottom)
                                {
                                    bottomLimit = field1.bottom;
                                }

                                fieldData.add(field1);
                                lineItemTop = lineItemTop + serialHeight;
                            }
                        }
                    }
                }
            }
        }
        // DiscountBlock
        table = new Hashtable();
        block = Utility.getElement("DiscountBlock", data, table);
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        // The Top of every summary block is relative to the bottom reached so far. For example,
        // Top 10 after content ending at 400 places the fields at 410.
        top = top + bottomLimit;
        v = new Vector();
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();
        for (field = 0; field < fieldCount; field++)
        {
            fieldText = (String)headings.get(field);
            if (fieldText != null && fieldText.length() > 0)
            {
                field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                if (rightLimit < field1.right)
                {
                    rightLimit = field1.right;
                }
                if (bottomLimit < field1.bottom)
                {
                    bottomLimit = field1.bottom;
                }
                fieldData.add(field1);
            }
        }

        // Both the subtotal and the tax blocks are left out when PrintVatTaxBlock is false.
        if (this.printVatTaxBlock)
        {
            // SubtotalBlock
            table = new Hashtable();
            block = Utility.getElement("SubtotalBlock", data, table);
            top = getIntParameter("Top", table);
            left = getIntParameter("Left", table);
            top = top + bottomLimit;
            v = new Vector();
            headings = Utility.getElementList("Field", block, v);
            fieldCount = headings.size();
            for (field = 0; field < fieldCount; field++)
            {
                fieldText = (String) headings.get(field);
                if (fieldText != null && fieldText.length() > 0)
                {
                    field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                    if (rightLimit < field1.right)
                    {
                        rightLimit = field1.right;
                    }
                    if (bottomLimit < field1.bottom)
                    {
                        bottomLimit = field1.bottom;
                    }
                    fieldData.add(field1);
                }
            }
        }

        // AutoGratuityBlock
        table = new Hashtable();
        block = Utility.getElement("AutoGratuityBlock", data, table);
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        top = top + bottomLimit;
        v = new Vector();
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();
        for (field = 0; field < fieldCount; field++)
        {
            fieldText = (String) headings.get(field);
            if (fieldText != null && fieldText.length() > 0)
            {
                field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                if (rightLimit < field1.right)
                {
                    rightLimit = field1.right;
                }
                if (bottomLimit < field1.bottom)
                {
                    bottomLimit = field1.bottom;
                }
                fieldData.add(field1);
            }
        }

        // GratuityBlock
        table = new Hashtable();
        block = Utility.getElement("GratuityBlock", data, table);
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        top = top + bottomLimit;
        v = new Vector();
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();
        for (field = 0; field < fieldCount; field++)
        {
            fieldText = (String) headings.get(field);
            if (fieldText != null && fieldText.length() > 0)
            {
                field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                if (rightLimit < field1.right)
                {
                    rightLimit = field1.right;
                }
                if (bottomLimit < field1.bottom)
                {
                    bottomLimit = field1.bottom;
                }
                fieldData.add(field1);
            }
        }

        // TaxBlock
        if (this.printVatTaxBlock)
        {
            lineItemBlock = new Vector();
            block1 = Utility.getElementList("TaxBlock", data, lineItemBlock);
            lineItemBlockCount = block1.size();

            if (lineItemBlockCount > 0)
            {
                // Tax lines start at x 0 plus the first TaxBlock's Left, and each TaxBlock moves
                // down by that block's Height.
                lineItemLeft = 0;

                Hashtable fieldBlock2 = (Hashtable) lineItemBlock.get(0);
                int t1 = getIntParameter("Top", fieldBlock2);
                lineItemHeight = getIntParameter("Height", fieldBlock2);
                int l1 = getIntParameter("Left", fieldBlock2);
                lineItemTop = t1 + bottomLimit;

                for (h = 0; h < lineItemBlockCount; h++)
                {
                    fieldBlock2 = (Hashtable) lineItemBlock.get(h);
                    itemBlock = (String) block1.get(h);
                    Vector lineItemFields = new Vector();
                    Vector itemHeading = Utility.getElementList("Field", itemBlock, lineItemFields);
                    int lineItemFieldCount = itemHeading.size();

                    for (f1 = 0; f1 < lineItemFieldCount; f1++)
                    {
                        fieldText = (String) itemHeading.get(f1);
                        if (fieldText != null && fieldText.length() > 0)
                        {
                            field1 = getFieldData(fieldText, (Hashtable) lineItemFields.get(f1), lineItemLeft + l1, lineItemTop, defaultFont, fontList);
                            if (rightLimit < field1.right)
                            {
                                rightLimit = field1.right;
                            }
                            if (bottomLimit < field1.bottom)
                            {
                                bottomLimit = field1.bottom;
                            }
                            fieldData.add(field1);
                        }
                    }
                    lineItemTop = lineItemTop + lineItemHeight;
                }
            }
        }

        // TotalBlock
        table = new Hashtable();
        block = Utility.getElement("TotalBlock", data, table);
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        top = top + bottomLimit;
        v = new Vector();
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();
        for (field = 0; field < fieldCount; field++)
        {
            fieldText = (String) headings.get(field);
            if (fieldText != null && fieldText.length() > 0)
            {
                field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                if (rightLimit < field1.right)
                {
                    rightLimit = field1.right;
                }
                if (bottomLimit < field1.bottom)
                {
                    bottomLimit = field1.bottom;
                }
                fieldData.add(field1);
            }
        }

        // ReceiptNumberBlock
        table = new Hashtable();
        block = Utility.getElement("ReceiptNumberBlock", data, table);
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        top = top + bottomLimit;
        v = new Vector();
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();
        for (field = 0; field < fieldCount; field++)
        {
            fieldText = (String) headings.get(field);
            if (fieldText != null && fieldText.length() > 0)
            {
                field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                if (rightLimit < field1.right)
                {
                    rightLimit = field1.right;
                }
                if (bottomLimit < field1.bottom)
                {
                    bottomLimit = field1.bottom;
                }
                fieldData.add(field1);
            }
        }

        // TenderBlock
        lineItemBlock = new Vector();
        block1 = Utility.getElementList("TenderBlock", data, lineItemBlock);
        lineItemBlockCount = block1.size();

        if (lineItemBlockCount > 0)
        {
            // Tender rows take Top, Left and Height from the first TenderBlock, and each later
            // tender moves down by Height.
            Hashtable fieldBlock2 = (Hashtable)lineItemBlock.get(0);

            String topv = (String)fieldBlock2.get("Top");
            String leftv = (String)fieldBlock2.get("Left");
            String blocksize = (String)fieldBlock2.get("Height");

            lineItemTop = getIntParameter("Top", fieldBlock2);
            lineItemHeight = getIntParameter("Height", fieldBlock2);
            lineItemLeft = getIntParameter("Left", fieldBlock2);

            lineItemTop = lineItemTop + bottomLimit;

            for (h = 0; h < lineItemBlockCount; h++)
            {
                fieldBlock2 = (Hashtable)lineItemBlock.get(h);
                itemBlock = (String)block1.get(h);

                Vector lineItemFields = new Vector();
                Vector block4 = Utility.getElementList("Field", itemBlock, lineItemFields);
                int lineItemFieldCount = block4.size();

                for (f1 = 0; f1 < lineItemFieldCount; f1++)
                {
                    fieldText = (String)block4.get(f1);
                    if (fieldText != null && fieldText.length() > 0)
                    {
                        field1 = getFieldData(fieldText, (Hashtable)lineItemFields.get(f1), lineItemLeft, lineItemTop, defaultFont, fontList);
                        if (rightLimit < field1.right)
                        {
                            rightLimit = field1.right;
                        }
                        if (bottomLimit < field1.bottom)
                        {
                            bottomLimit = field1.bottom;
                        }
                        fieldData.add(field1);
                    }
                }
                lineItemTop = lineItemTop + lineItemHeight;
            }
        }

        // PaymentReceiptTotalBlock
        lineItemBlock = new Vector();
        Vector totalData = Utility.getElementList("PaymentReceiptTotalBlock", data, lineItemBlock);
        lineItemBlockCount = totalData.size();
        if (lineItemBlockCount > 0)
        {
            Hashtable fieldBlock7 = (Hashtable)lineItemBlock.get(0);
            String topv = (String)fieldBlock7.get("Top");
            String leftv = (String)fieldBlock7.get("Left");
            String blocksize = (String)fieldBlock7.get("Height");

            // Payment totals follow the same pattern as tenders, starting below everything laid
            // out so far.
            lineItemTop = getIntParameter("Top", fieldBlock7);
            lineItemHeight = getIntParameter("Height", fieldBlock7);
            lineItemLeft = getIntParameter("Left", fieldBlock7);

            lineItemTop = lineItemTop + bottomLimit;

            for (h = 0; h < lineItemBlockCount; h++)
            {
                fieldBlock7 = (Hashtable)lineItemBlock.get(h);
                itemBlock = (String)totalData.get(h);

                Vector lineItemFields = new Vector();
                Vector block4 = Utility.getElementList("Field", itemBlock, lineItemFields);
                int lineItemFieldCount = block4.size();

                for (f1 = 0; f1 < lineItemFieldCount; f1++)
                {
                    fieldText = (String)block4.get(f1);
                    if (fieldText != null && fieldText.length() > 0)
                    {
                        field1 = getFieldData(fieldText, (Hashtable)lineItemFields.get(f1), lineItemLeft, lineItemTop, defaultFont, fontList);
                        if (rightLimit < field1.right)
                        {
                            rightLimit = field1.right;
                        }
                        if (bottomLimit < field1.bottom)
                        {
                            bottomLimit = field1.bottom;
                        }
                        fieldData.add(field1);
                    }
                }
                lineItemTop = lineItemTop + lineItemHeight;
            }
        }

        // LoyaltyBlock
        table = new Hashtable();
        block = Utility.getElement("LoyaltyBlock", data, table);
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        top = top + bottomLimit;
        v = new Vector();
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();
        for (field = 0; field < fieldCount; field++)
        {
            fieldText = (String) headings.get(field);
            if (fieldText != null && fieldText.length() > 0)
            {
                field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                if (rightLimit < field1.right)
                {
                    rightLimit = field1.right;
                }
                if (bottomLimit < field1.bottom)
                {
                    bottomLimit = field1.bottom;
                }
                fieldData.add(field1);
            }
        }

        // CustomerBlock
        table = new Hashtable();
        block = Utility.getElement("CustomerBlock", data, table);
        top = getIntParameter("Top", table);
        left = getIntParameter("Left", table);
        top = top + bottomLimit;
        v = new Vector();
        headings = Utility.getElementList("Field", block, v);
        fieldCount = headings.size();
        // lastfieldTop lets fields that land on the same row share it, while each new row is
        // placed directly below the previous one.
        int lastfieldTop = 0;

        for (field = 0; field < fieldCount; field++)
        {
            fieldText = (String)headings.get(field);
            if (fieldText != null && fieldText.length() > 0)
            {
                // Trace with bottomLimit 500, block Top 10 and 30 px bitmaps. Field A (Top 0)
                // stays at 510 with bottom 530. Field B (Top 0) matches A's top and stays on that
                // row. Field C (Top 30) differs, so it moves to 530 with bottom 560.
                field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);

                // adjust top assuming no spacing was defined
                if (top < bottomLimit)
                {
                    // adjust top because field data is less than previously printed data
                    if (field1.top != lastfieldTop)
                    {
                        field1.top = bottomLimit;
                    }
                }
                else
                {
                    // When the block is not yet above bottomLimit, the field's own Top offset is
                    // dropped and the block top is used.
                    field1.top = top;
                }

                if (field1.top != lastfieldTop)
                {
                    // add bitmap height
                    field1.bottom = field1.bitmap.getHeight() + bottomLimit;
                }
                else
                {
                    field1.bottom = bottomLimit;
                }
                lastfieldTop = field1.top;

                if (rightLimit < field1.right)
                {
                    rightLimit = field1.right;
                }
                if (bottomLimit < field1.bottom)
                {
                    bottomLimit = field1.bottom;
                }
                fieldData.add(field1);
            }
        }

        // The footer and the barcode belong only to normal receipts.
        if (includeHeader == false)
        {
            // Footer
            table = new Hashtable();
            String footer = Utility.getElement("Footer", data, table);
            // The CallNumberBlock can be removed from the footer by a setting.
            if (this.removeCallNumber)
            {
                footer = Utility.replaceXmlBlock(footer, "CallNumberBlock", "");
            }

            top = getIntParameter("Top", table);
            left = getIntParameter("Left", table);
            v = new Vector();
            headings = Utility.getElementList("Field", footer, v);
            fieldCount = headings.size();
            top = top + bottomLimit;
            for (field = 0; field < fieldCount; field++)
            {
                fieldText = (String) headings.get(field);
                if (fieldText != null && fieldText.length() > 0)
                {
                    // Rule lines made of dashes or underscores are placed as they are. Other text
                    // is measured against the page width and wrapped if it is too wide.
                    if (!fieldText.contains("-----") && !fieldText.contains("_____"))
                    {
                        Hashtable h1 = (Hashtable)v.get(field);
                        TextPaint textPaint1 = null;
                        StaticLayout layout1 = null;
                        StaticLayout layout2 = null;

                        android.graphics.Paint paint = new android.graphics.Paint();
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.BLACK);
                        paint.setAntiAlias(true);
                        textPaint1 = new TextPaint(paint);
                        textPaint1.setTextAlign(Paint.Align.LEFT);

                        String font = (String)h1.get("Font");

                        if (font == null || font.length() == 0)
                        {
                            font = defaultFont;
                        }

                        Font fontInfo = fontList.get(font);
                        textPaint1.setTypeface(fontInfo.typeface);
                        textPaint1.setTextSize(fontInfo.size);
                        int w1 = Math.round(StaticLayout.getDesiredWidth(fieldText, textPaint1));

                        String t1 = "AbcdefGHiJ";

                        layout1 = new StaticLayout(t1, textPaint1, w1, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                        layout2 = new StaticLayout(fieldText, textPaint1, w1, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                        w1 = Math.round(layout2.getWidth());
                        height = layout1.getHeight();
                        // The wrap threshold is the page width less 20, with 570 used when
                        // PageWidth is unset, giving 550 by default.
                        float myWidth = pageWidth > 0 ? (float) pageWidth : 570.0F;
                        float realWidth = myWidth - 20;

                        // Example: a 100-character line measuring 1100 px against 550 gives
                        // percent 0.5 and 50 characters per line. The 5% allowance then makes the
                        // limit 47 characters.
                        if (w1 > realWidth)
                        {
                            // split the text into separate lines and adjust the top for each
                            float percent = realWidth / (float) w1;
                            float charsPer = (float) fieldText.length() * percent;
                            String adjText = splitStringAlongWordBoundaries(fieldText, (int) (charsPer * 0.95F));
                            String[] parts = adjText.split("\n");
                            if (parts != null && parts.length == 0)
                            {
                                parts[0] = adjText;
                            }

                            // Each wrapped line becomes its own field at the current top. top then
                            // advances by the taller of that bitmap and the sample line height,
                            // which also shifts every later footer field down.
                            for (String str : parts)
                            {
                                FieldData fieldLine = getFieldData(str, h1, left, top, defaultFont, fontList);
                                int bitHeight = fieldLine.bitmap.getHeight();

                                if (bitHeight > height)
                                {
                                    top += fieldLine.bitmap.getHeight();
                                }
                                else
                                {
                                    top += height;
                                }

                                if (rightLimit < fieldLine.right)
                                {
                                    rightLimit = fieldLine.right;
                                }
                                if (bottomLimit < fieldLine.bottom)
                                {
                                    bottomLimit = fieldLine.bottom;
                                }
                                fieldData.add(fieldLine);
                            }
                        }
                        else
                        {
                            // dont need to adjust top
                            field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                            if (rightLimit < field1.right)
                            {
                                rightLimit = field1.right;
                            }
                            if (bottomLimit < field1.bottom)
                            {
                                bottomLimit = field1.bottom;
                            }
                            fieldData.add(field1);
                        }
                    }
                    else
                    {
                        // dont need to adjust top
                        field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                        if (rightLimit < field1.right)
                        {
                            rightLimit = field1.right;
                        }
                        if (bottomLimit < field1.bottom)
                        {
                            bottomLimit = field1.bottom;
                        }
                        fieldData.add(field1);
                    }
                }
            }

            // BarcodeBlock
            table = new Hashtable();
            block = Utility.getElement("BarcodeBlock", data, table);
            top = getIntParameter("Top", table);
            left = getIntParameter("Left", table);
            int barcodeHeight = getIntParameter("Height", table);
            top = top + bottomLimit;
            v = new Vector();
            headings = Utility.getElementList("Field", block, v);
            fieldCount = headings.size();
            for (field = 0; field < fieldCount; field++)
            {
                fieldText = (String) headings.get(field);
                if (fieldText != null && fieldText.length() > 0)
                {
                    // A barcode starting with "O" ends the barcode loop, skipping any later
                    // barcode fields too, when order-number scanning is disabled.
                    if (fieldText.startsWith("O") && !program.enableOrderNumberScan())
                    {
                        break;
                    }
                    // The core object builds the barcode image. The text field is laid out only
                    // for its top and right edge, and its bitmap is then swapped for the barcode.
                    Bitmap barcodeBitmap = program.createBitmapWithBarcode(fieldText);
                    field1 = getFieldData(fieldText, (Hashtable)v.get(field), left, top, defaultFont, fontList);
                    field1.bitmap = barcodeBitmap;
                    int barcodePageWidth = pageWidth > 0 ? pageWidth : 570;
                    // For example, a 300 px barcode on a 570 px page starts at x 135.
                    field1.left = (barcodePageWidth - barcodeBitmap.getWidth()) / 2; // always center barcodes
                    // The block's Height reserves at least that much space below bottomLimit; a
                    // taller barcode uses its own height instead.
                    if (barcodeHeight > barcodeBitmap.getHeight())
                    {
                        field1.bottom = barcodeHeight + bottomLimit;
                    }
                    else
                    {
                        field1.bottom = barcodeBitmap.getHeight() + bottomLimit;
                    }
                    if (rightLimit < field1.right)
                    {
                        rightLimit = field1.right;
                    }
                    if (bottomLimit < field1.bottom)
                    {
                        bottomLimit = field1.bottom;
                    }
                    fieldData.add(field1);
                }
            }

        }

        Bitmap printBitmap = null;
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        bottomLimit += 100; // add margin

        int slipCount = fieldData.size();

        // Nothing is drawn or written as text when no field was laid out. printBitmap then stays
        // null, and no receipt copy is queued.
        if (rightLimit > 0 && slipCount > 0) // create bitmap
        {
            // Text mode starts a new shared builder, which the field loop below fills and
            // PrintThread later sends.
            if (crop == false)
            {
                if (printBitmaps == false)
                {
                    builder = new Sam4sBuilder("gcube-102", 0);
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(rightLimit, bottomLimit, Bitmap.Config.ARGB_8888);
            // Only crop renders are filled white; otherwise the canvas background stays
            // transparent.
            if (crop)
            {
                bitmap.eraseColor(Color.rgb(0xff, 0xff, 0xff));
            }
            Canvas canvas = new Canvas(bitmap);

            // add logo
            Rect bounds = new Rect();
            bounds.left = logoLeft;
            bounds.top = logoTop;
            bounds.right = logoLeft + logoWidth;
            bounds.bottom = logoTop + logoHeight;

            if (this.logo != null)
            {
                // Scales the cached logo to fit inside Width x Height, keeping its aspect ratio;
                // for example, 400x200 into 200x200 gives 200x100, and the bounds shrink to match.
                // If scaling fails, the unscaled logo is stretched into the declared bounds.
                Bitmap logoValue = getScaledImage(logoWidth, logoHeight, this.logo, true);
                if (logoValue != null)
                {
                    this.logo = logoValue;
                    bounds.right = logoLeft + logoValue.getWidth();
                    bounds.bottom = logoValue.getHeight() + logoTop;
                }

                canvas.drawBitmap(this.logo, null, bounds, paint);

                // A separate copy of the logo on a 570-wide canvas lets text mode send the logo as
                // an image while the fields go as text.
                this.logoBitmap = Bitmap.createBitmap(570, bounds.bottom, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(this.logoBitmap);
                canvas1.drawBitmap(this.logo, null, bounds, paint);

                if (crop == false && printBitmaps == false)
                {
                    try
                    {
                        builder.addImage(this.logoBitmap, this.logoBitmap.getWidth(), this.logoBitmap.getHeight());
                    }
                    catch (Exception exp)
                    {
                    }
                }
            }

            // In text mode, a field whose top differs from the previous field's top starts a new
            // printed row: line spacing is set to 30 and a newline follows that field's text.
            // Positions come from cfd.left, and the field bitmaps are not used.
            int lastTop = 0;
            for (h = 0; h < slipCount; h++)
            {
                FieldData cfd = (FieldData)fieldData.get(h);
                if (crop == false && printBitmaps == false)
                {
                    try
                    {
                        boolean newLine = false;
                        if (lastTop != cfd.top)
                        {
                            lastTop = cfd.top;
                            if (lastTop == 0)
                            {
                                lastTop = 1;
                            }
                            newLine = true;
                        }
                        Font font = fontList.get(cfd.font);
                        // Bold is turned on when the field's font is a bold typeface.
                        if (font != null && font.typeface.isBold())
                        {
                            builder.addTextBold(true);
                        }
                        builder.addTextLang(0);
                        builder.addTextFont(0);
                        builder.addTextSize(1, 1);
                        builder.addTextPosition(cfd.left);
                        String out = cfd.text;
                        if (newLine)
                        {
                            builder.addTextLineSpace(30);
                            out += "\n";
                        }
                        builder.addText(out);
                    }
                    catch (Exception exp)
                    {
                    }
                }
                else
                {
                    canvas.drawBitmap(cfd.bitmap, cfd.left, cfd.top, paint);
                }
            }

            printBitmap = bitmap;
        }

        // send to printer
        ArrayList printImages = new ArrayList();

        // All five slip kinds write into the same totalBlock vector. Top and Left for every slip
        // are read from its first entry.
        Vector totalBlock = new Vector();
        Vector block10 = Utility.getElementList("CardSlipTotalBlock", data, totalBlock);
        Vector block9 = Utility.getElementList("CustomerAccountSlipTotalBlock", data, totalBlock);
        Vector block11 = Utility.getElementList("EConduitCardSlipTotalBlock", data, totalBlock);
        Vector block12 = Utility.getElementList("TriPOSCardSlipTotalBlock", data, totalBlock);
        Vector block13 = Utility.getElementList("StoreCreditSlipTotalBlock", data, totalBlock);

        // A customer account slip switches the copy count to accountSignatureCopies for all slips
        // in this layout.
        int copies1 = this.signatureCopies;

        if (block9 != null && block9.isEmpty() == false)
        {
            copies1 = accountSignatureCopies;
        }

        int maxWidth = 0;

        // Each copy rebuilds the card-slip heading and every slip block. One white image per slip
        // block per copy is queued, ahead of the receipt copies.
        for (int coppy = 0; coppy < copies1; coppy++)
        {
            FieldData c1;

            Vector signatureData = new Vector();
            Hashtable table4 = new Hashtable();
            String head = Utility.getElement("CardSlipHeading", data, table4);
            int h4Top = getIntParameter("Top", table4);
            int h4Left = getIntParameter("Left", table4);

            Vector blockData4 = new Vector();
            Vector b5 = Utility.getElementList("Field", head, blockData4);
            int blockData4Count = b5.size();
            Vector blockData6 = new Vector();

            // bottomLimit and maxWidth start again for each copy, because slips are separate
            // images from the receipt.
            bottomLimit = 0;
            maxWidth = 0;

            // make heading fields
            for (f1 = 0; f1 < blockData4Count; f1++)
            {
                fieldText = (String) b5.get(f1);
                if (fieldText != null && fieldText.length() > 0)
                {
                    c1 = getFieldData(fieldText, (Hashtable)blockData4.get(f1), h4Left, h4Top, defaultFont, fontList);

                    if (maxWidth < c1.right)
                    {
                        maxWidth = c1.right;
                    }
                    if (bottomLimit < c1.bottom)
                    {
                        bottomLimit = c1.bottom;
                    }

                    blockData6.add(c1);
                }
            }

            signatureData.addAll(block10);
            signatureData.addAll(block9);
            signatureData.addAll(block11);
            signatureData.addAll(block12);
            signatureData.addAll(block13);

            int br0 = signatureData.size();

            if (br0 > 0)
            {
                Hashtable table5 = (Hashtable)totalBlock.get(0);
                int t4 = getIntParameter("Top", table5);
                int l5 = getIntParameter("Left", table5);

                for (int siggy = 0; siggy < br0; siggy++)
                {
                    Vector blockData5 = new Vector();
                    String td = (String) signatureData.get(siggy);

                    Vector stringDatablock = new Vector();
                    Vector bd = Utility.getElementList("Field", td, stringDatablock);
                    int bdCount = bd.size();

                    // make slip fields
                    for (f1 = 0; f1 < bdCount; f1++)
                    {
                        fieldText = (String) bd.get(f1);

                        if (fieldText != null && fieldText.length() > 0)
                        {
                            // A field that is exactly the SlipCopyType tag prints as MERCHANT COPY
                            // on the first copy and as CUSTOMER COPY on every later one.
                            if (fieldText.compareToIgnoreCase("<SlipCopyType>") == 0)
                            {
                                if (coppy == 0)
                                {
                                    fieldText = fieldText.replace("<SlipCopyType>", "MERCHANT COPY");
                                }
                                else
                                {
                                    fieldText = fieldText.replace("<SlipCopyType>", "CUSTOMER COPY");
                                }
                            }

                            c1 = getFieldData(fieldText, (Hashtable)stringDatablock.get(f1), l5, t4, defaultFont, fontList);

                            if (maxWidth < c1.right)
                            {
                                maxWidth = c1.right;
                            }
                            if (bottomLimit < c1.bottom)
                            {
                                bottomLimit = c1.bottom;
                            }

                            blockData5.add(c1);
                        }
                    }

                    // make signature bitmap
                    bottomLimit += 100; // add margin
                    // Each slip image is white-filled and sized to its widest and lowest slip or
                    // heading field, plus 100 rows.
                    Bitmap sigMap = Bitmap.createBitmap(maxWidth, bottomLimit, Bitmap.Config.ARGB_8888);
                    sigMap.eraseColor(Color.rgb(0xff, 0xff, 0xff));
                    Canvas canvas = new Canvas(sigMap);

                    // draw sigmap
                    int brCount = blockData5.size();
                    for (int g1 = 0; g1 < brCount; g1++)
                    {
                        FieldData c2 = (FieldData)blockData5.get(g1);
                        canvas.drawBitmap(c2.bitmap, c2.left, c2.top, paint);
                    }

                    // add heading data
                    brCount = blockData6.size();
                    for (int g2 = 0; g2 < brCount; g2++)
                    {
                        FieldData c3 = (FieldData) blockData6.get(g2);
                        canvas.drawBitmap(c3.bitmap, c3.left, c3.top, paint);
                    }

                    printImages.add(sigMap);
                }
            }
        }

        // Widens the width handed to PrintThread when a slip is wider than the receipt.
        if (maxWidth > rightLimit)
        {
            rightLimit = maxWidth;
        }

        if (printBitmap != null)
        {
            // The receipt bitmap is queued copies times, after all the slip images.
            for (h = 0; h < this.copies; h++)
            {
                printImages.add(printBitmap);
            }

        }

        // Debug preview shows the receipt in a scrollable dialog and sends nothing. Pressing OK
        // reports completion as if printing had finished.
        if (debug && crop == false)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.program.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;

            ImageView imageView = new ImageView(this.program.getContext());
            ScrollView scrollView = new ScrollView(this.program.getContext());

            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            scrollView.addView(imageView, layoutParams);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);

            imageView.setImageBitmap(printBitmap);
            builder.setView(scrollView);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    printingComplete(true);
                    return;
                }
            });

            AlertDialog dlg = builder.create();
            dlg.show();
        }
        else
        {
            // Normal renders print on a background thread, while crop renders are only kept for
            // getReceiptBitmap.
            if (crop == false)
            {
                (new PrintThread(printImages, rightLimit)).start();
            }
            else
            {
                savedReceipt = printBitmap;
            }
        }

        // Stored for crop renders as well, so a later reprint replays this layout.
        lastData = data;
    }

    @Override
    public boolean isLocal() { return true; }

    /**
     * Returns bm resized to the box. With scaling true, the aspect ratio is kept and the result
     * fits inside the box; with false, it is stretched to exactly width x height using filtered
     * drawing. Any exception gives null, and the caller must handle that.
     */
    private Bitmap getScaledImage(int width, int height, Bitmap bm, boolean scaling)
    {
        Bitmap value = null;
        try
        {
            float bitmapWidth = bm.getWidth();
            float bitmapHeight = bm.getHeight();
            float scaleWidth = ((float) width) / bitmapWidth;
            float scaleHeight = ((float) height) / bitmapHeight;

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            if (scaling)
            {
                // ScaleToFit.CENTER uses the smaller of the two ratios; for example, 400x200 into
                // 200x200 scales by 0.5 to 200x100.
                matrix.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
                value = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
            else
            {
                value = Bitmap.createBitmap(width, height, bm.getConfig());
                matrix.setScale(scaleWidth, scaleHeight, 0, 0);
                Canvas canvas = new Canvas(value);
                canvas.setMatrix(matrix);

                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bm, 0, 0, paint);
            }
        }
        catch (Exception exp)
        {
        }
        return value;
    }

    /**
     * Cuts a strip band pixels wide, at full height, from the left edge, the right edge or the
     * middle. For example, a centred band of 576 from an 800-wide image starts at x 112. A failure
     * on the right-aligned cut is printed and null is returned; the other two cuts throw to the
     * caller.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int band, Alignment justification)
    {
        Bitmap croppedBitmap = null;
        if (justification == Alignment.Left)
        {
            croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, band, bitmap.getHeight());
        }

        if (justification == Alignment.Right)
        {
            try
            {
                croppedBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() - band, 0, band, bitmap.getHeight());
            }
            catch (Exception exp)
            {
                System.out.println(exp.toString());
            }

        }

        if (justification == Alignment.Center)
        {
            croppedBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - band / 2, 0, band, bitmap.getHeight());
        }

        return croppedBitmap;
    }

    /**
     * Greedy word wrap on single spaces: words are joined while the running line plus the next
     * word stays within maxLength, and every line, including the last, ends with a newline. The
     * running length counts the trailing space, so with maxLength 10, "aa bbb cccc" gives "aa bbb"
     * and then "cccc".
     */
    private String splitStringAlongWordBoundaries(String data, int maxLength)
    {
        StringBuilder value = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        String[] parts = data.split(" ");
        for (int i = 0; i < parts.length; i++)
        {
            sb.append(parts[i]);
            sb.append(" ");
            if (i != parts.length - 1) // keep adding words while the next one still fits
            {
                int newLen = sb.length() + parts[i + 1].length();
                if (newLen <= maxLength)
                {
                    continue;
                }
            }

            // A single word longer than maxLength still gets a line of its own, left whole.
            sb.deleteCharAt(sb.length() - 1); // remove final space
            value.append(sb.toString());
            value.append("\n");
            sb = new StringBuilder();
        }
        return value.toString();
    }

    /**
     * Always reports OK; no status is read from the printer here.
     */
    @Override
    public String printerStatus()
    {
        String result = "OK";
        return result;
    }

    /**
     * Clears the busy flag first, so threads waiting on isPrinting can go on, then notifies the
     * core object. Exceptions from that callback are swallowed.
     */
    public void printingComplete(boolean complete)
    {
        try
        {
            isPrinting = false;
            program.printingComplete(complete);
        }
        catch (Exception exp)
        {

        }
    }

    public void printLineOrder(String data)
    {
    }

    public void printLineCardSlip(int j)
    {
    }

    /**
     * Hard threshold: each pixel becomes opaque white or opaque black, depending on a weighted sum
     * of its colour channels. Alpha is ignored, so a fully transparent pixel with zero colour bits
     * turns black.
     */
    public static Bitmap convertBitmapToBlackAndWhite(Bitmap originalBitmap)
    {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Bitmap blackAndWhiteBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[width * height];
        int[] newpixels = new int[width * height];
        originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int i = 0;
        int pixelCount = width * height;
        for (i = 0; i < pixelCount; i++)
        {
            int pixel = pixels[i];
            int red = (pixel >> 16) & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = pixel & 0xFF;

            // Luminance formula
            float luminance = (red * 0.2126f / 255.0f) + (green * 0.2126f / 255.0f) + (blue * 0.0722f / 255.0f);

            // The weights add up to about 0.497, so pure white scores 0.497 and stays white, while
            // pure red scores 0.213 and turns black.
            if (luminance > 0.4)
            {
                newpixels[i] = 0xffffffff;
            }
            else
            {
                newpixels[i] = 0xff000000;
            }
        }

        blackAndWhiteBitmap.setPixels(newpixels, 0, width, 0, 0, width, height);
        return blackAndWhiteBitmap;
    }

    /**
     * Slices the image into 700-row strips, with a shorter last strip. A 1500-row image gives 700,
     * 700 and 100; exactly 1400 rows gives two full strips.
     */
    private Bitmap[] segmentBitmap(Bitmap bitmap)
    {
        int segmentSize = 700;
        int segments = (int)Math.ceil((double)bitmap.getHeight() / (double)segmentSize);
        Bitmap[] newBitmap = new Bitmap[segments];
        int totalHeight = bitmap.getHeight();
        int segHeight = segmentSize;
        int segWidth = bitmap.getWidth();
        int yOffset = 0;
        for (int i = 0; i < segments; i++)
        {
            yOffset = i * segmentSize;
            if (totalHeight < segmentSize)
            {
                segHeight = totalHeight;
            }
            newBitmap[i] = Bitmap.createBitmap(bitmap, 0, yOffset, segWidth, segHeight);
            totalHeight -= segmentSize;
        }
        return newBitmap;
    }

    /**
     * Writes the bitmap as a PNG into the app folder on external storage, creating the folder and
     * replacing any existing file. The quality argument has no effect for PNG, and errors go to
     * the core object.
     */
    public void saveImage(Bitmap bitmap, String filename)
    {
        String storageState = Environment.getExternalStorageDirectory().toString();
        File path =  new File(storageState + "/AccuPOS");
        if (!path.exists())
        {
            path.mkdirs();
        }
        File myFile = new File(storageState,"/AccuPOS/" + filename);
        if (myFile.exists())
        {
            myFile.delete();
        }

        try
        {
            OutputStream outStream = null;
            outStream = new FileOutputStream(myFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.flush();
            outStream.close();
        }
        catch (Exception exp)
        {
            program.raiseException(exp);
        }
    }

    /**
     * Applies a 3x3 filter to each colour channel of the interior pixels. type 2 uses the first
     * kernel shown below, divided by 4; any other type computes (13 x centre - sum of the eight
     * neighbours) / 5. Alpha is kept from the source pixel.
     */
    public Bitmap createSharpenedImage(Bitmap bitmap, int type)
    {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int size = width * height;
        int a, r, g, b;
        int[] oldPixels = new int[size];
        int[] newPixels = new int[size];
        bitmap.getPixels(oldPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int idx = 0;
        //fill top and bottom lines with original rgb values
        for (int x = 0; x < width; x++)
        {
            idx = x;
            newPixels[idx] = oldPixels[idx];
            idx = width * (height - 1) + x;
            newPixels[idx] = oldPixels[idx];
        }

        //fill left and right columns with original rgb values
        for (int y = 1; y < height - 1; y++)
        {
            idx = width * (y - 1);
            newPixels[idx] = oldPixels[idx];
            idx = width * y - 1;
            newPixels[idx] = oldPixels[idx];
        }

        int col = 0;
        int row = 0;
        int v00 = 0;
        int v01 = 0;
        int v02 = 0;
        int v10 = 0;
        int v11 = 0;
        int v12 = 0;
        int v20 = 0;
        int v21 = 0;
        int v22 = 0;

        for (int y = 1; y < height - 1; y++)
        {
            for (int x = 1; x < width - 1; x++)
            {
                //get the 3x3 neighbourhood
                col = x - 1;
                row = y - 1;
                v00 = oldPixels[row * width + col];
                v01 = oldPixels[row * width + col + 1];
                v02 = oldPixels[row * width + col + 2];
                row = y;
                v10 = oldPixels[row * width + col];
                v11 = oldPixels[row * width + col + 1];
                v12 = oldPixels[row * width + col + 2];
                row = y + 1;
                v20 = oldPixels[row * width + col];
                v21 = oldPixels[row * width + col + 1];
                v22 = oldPixels[row * width + col + 2];

                //pixel value
                idx = y * width + x;
                a = oldPixels[idx] & 0xff000000;

                // On a flat area of value 100, both kernels return 100: (4 x 100) >> 2 for type 2,
                // and (1300 - 800) / 5 otherwise. Only edges change. The shift rounds negative
                // sums down, while the division rounds toward zero.
                if (type == 2)
                {
                    //  1 -2  1
                    // -2  8 -2
                    //  1 -2  1
                    // divided by 4
                    b = ((v00 & 0xff) - (v01 & 0xff) * 2 + (v02 & 0xff)
                            - (v10 & 0xff) * 2 + (v11 & 0xff) * 8 - (v12 & 0xff) * 2
                            + (v20 & 0xff) - (v21 & 0xff) * 2 + (v22 & 0xff)) >> 2;
                    g = ((v00 >> 8 & 0xff) - (v01 >> 8 & 0xff) * 2 + (v02 >> 8 & 0xff)
                            - (v10 >> 8 & 0xff) * 2 + (v11 >> 8 & 0xff) * 8 - (v12 >> 8 & 0xff) * 2
                            + (v20 >> 8 & 0xff) - (v21 >> 8 & 0xff) * 2 + (v22 >> 8 & 0xff)) >> 2;
                    r = ((v00 >> 16 & 0xff) - (v01 >> 16 & 0xff) * 2 + (v02 >> 16 & 0xff)
                            - (v10 >> 16 & 0xff) * 2 + (v11 >> 16 & 0xff) * 8 - (v12 >> 16 & 0xff) * 2
                            + (v20 >> 16 & 0xff) - (v21 >> 16 & 0xff) * 2 + (v22 >> 16 & 0xff)) >> 2;
                }
                else
                {
                    // pixel minus a fifth of the edge response
                    //  1  1  1
                    //  1 -8  1
                    //  1  1  1
                    b = ((v11 & 0xff) * 5 - ((v00 & 0xff) + (v01 & 0xff) + (v02 & 0xff)
                            + (v10 & 0xff) - (v11 & 0xff) * 8 + (v12 & 0xff)
                            + (v20 & 0xff) + (v21 & 0xff) + (v22 & 0xff))) / 5;
                    g = ((v11 >> 8 & 0xff) * 5 - ((v00 >> 8 & 0xff) + (v01 >> 8 & 0xff) + (v02 >> 8 & 0xff)
                            + (v10 >> 8 & 0xff) - (v11 >> 8 & 0xff) * 8 + (v12 >> 8 & 0xff)
                            + (v20 >> 8 & 0xff) + (v21 >> 8 & 0xff) + (v22 >> 8 & 0xff))) / 5;
                    r = ((v11 >> 16 & 0xff) * 5 - ((v00 >> 16 & 0xff) + (v01 >> 16 & 0xff) + (v02 >> 16 & 0xff)
                            + (v10 >> 16 & 0xff) - (v11 >> 16 & 0xff) * 8 + (v12 >> 16 & 0xff)
                            + (v20 >> 16 & 0xff) + (v21 >> 16 & 0xff) + (v22 >> 16 & 0xff))) / 5;
                }

                // Each channel is clamped to 0..255 so packing cannot spill into the neighbouring
                // channel.
                if (b < 0)
                {
                    b = 0;
                }
                if (b > 0xff)
                {
                    b = 0xff;
                }
                if (g < 0)
                {
                    g = 0;
                }
                if (g > 0xff)
                {
                    g = 0xff;
                }
                if (r < 0)
                {
                    r = 0;
                }
                if (r > 0xff)
                {
                    r = 0xff;
                }

                // Packs the pixel as alpha | r << 16 | g << 8 | b.
                newPixels[idx] = (a | (r << 8 | g) << 8 | b);
            }
        }

        return Bitmap.createBitmap(newPixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Background sender. It connects if needed, sends either each queued image or the shared text
     * builder, waits for the printer to report ready, closes the connection and reports completion
     * through printingComplete.
     */
    class PrintThread extends Thread
    {
        ArrayList images = null;
        Bitmap source = null;
        int maxWidth;

        public PrintThread(ArrayList list, int width)
        {
            images = list;
            maxWidth = width;
        }

        @Override
        public void run()
        {
            int result = 0;
            String status = "";

            try
            {
                // Up to 50 attempts: each opens a connection, waits openDelay ms and reads the
                // status. "Printer Ready" keeps the connection; a null or "Not Connected" status
                // discards it and retries after 200 ms; any other status keeps it and ends the
                // loop. With default delays the worst case is 50 x 700 ms, or 35 seconds.
                if (printer == null)
                {
                    int tryCount = 50;
                    while ((tryCount-- > 0) && printer == null)
                    {
                        printer = new Sam4sPrint();
                        printer.openPrinter(0, portName, port);

                        try
                        {
                            Thread.sleep(openDelay);
                        }
                        catch (Exception e)
                        {
                        }
                        status = printer.getPrinterStatus();

                        if (status != null && status.contains("Printer Ready") == true)
                        {
                            break;
                        }
                        else if (status == null || status.contains("Not Connected") == true)
                        {
                            printer.closePrinter();
                            printer = null;
                        }
                        try
                        {
                            Thread.sleep(200);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
            catch (Exception exp)
            {
            }

            // Bitmap mode prints the queued images in order: signature slips first, then the
            // receipt copies.
            if (printBitmaps)
            {
                try
                {
                    // send bitmaps
                    int copiesLength = images.size();

                    for (int img = 0; img < copiesLength; img++)
                    {
                        this.source = (Bitmap)images.get(img);

                        // Waits for any job that holds isPrinting, then claims the flag for this
                        // image before notifying the core object.
                        while (isPrinting)
                        {
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException ie)
                            {
                            }
                        }
                        isPrinting = true;
                        program.printingStarted(program.getLiteral("Printing order . . ."));
                        int imw = this.source.getWidth();
                        // An image wider than pageWidth is cut to its leftmost pageWidth columns.
                        if (pageWidth > 0 && imw > pageWidth)
                        {
                            this.source = cropBitmap(this.source, pageWidth, Alignment.Left);
                        }
                        Bitmap[] segments = null;
                        if (segmentHeight > 0)
                        {
                            segments = segmentBitmap(this.source);
                        }
                        else
                        {
                            segments = new Bitmap[1];
                            segments[0] = this.source;
                        }

                        result = 0;
                        try
                        {
                            int segCount = 0;
                            if (segments != null && segments.length > 0)
                            {
                                segCount = segments.length;
                            }

                            for (int segmented = 0; segmented < segCount; segmented++)
                            {
                                Bitmap bitmap = segments[segmented];

                                // Each segment gets a new builder, which replaces the shared
                                // builder field. Only the final segment adds a cut, so a segmented
                                // receipt comes out as one piece.
                                builder = new Sam4sBuilder("gcube-102", 0);

                                if (sharpen == false)
                                {
                                    // Without sharpen, the image is preceded by the raw command
                                    // bytes and added with the library's boolean flag set to true.
                                    // With sharpen, it is added with explicit width and height.
                                    builder.addCommand(new byte[]{0x1d, 0x76, 0x30, 0});
                                    builder.addImage(bitmap, true);
                                }
                                else
                                {
                                    builder.addImage(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                }

                                if ((segmented + 1) == segCount)
                                {
                                    builder.addCut(1);
                                }

                                result = printer.sendData(builder);
                            }

                            // Polls every 200 ms, with no limit, until the status contains Printer
                            // Ready, then closes and clears the shared connection.
                            if (printer != null)
                            {
                                do
                                {
                                    try
                                    {
                                        Thread.sleep(200);
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                    status = printer.getPrinterStatus();
                                }
                                while (status == null || status.contains("Printer Ready") == false);

                                printer.closePrinter();
                                printer = null;
                            }
                        }
                        catch (Exception exp)
                        {
                            System.out.println("Exception: Printing Receipt");
                            exp.printStackTrace();
                        }
                        // Only result -1 produces a user message, sent as message 72 with a title
                        // literal and a text literal. Other non-zero codes just complete.
                        if (result != 0)
                        {
                            // notify of error
                            String text1 = "";
                            if (result == -1)
                            {
                                text1 = program.getLiteral("Printer is not Connected");
                            }
                            if (text1.isEmpty() == false)
                            {
                                Vector params = new Vector();
                                params.add(program.getLiteral("Printing Error"));
                                params.add(text1);
                                Message msg = program.getMessageHandler().obtainMessage(72, params);
                                program.getMessageHandler().sendMessage(msg);

                            }

                            printingComplete(true);
                        }

                        printingComplete(true);
                    }
                }
                catch (Exception j)
                {
                    program.raiseException(j);
                }
            }
            else
            {
                // send the text builder and cut
                try
                {
                    // Text mode sends whatever printOrder left in the shared builder, with a cut
                    // appended. A null builder sends nothing, but the thread still waits for ready
                    // and closes.
                    if (builder != null)
                    {
                        builder.addCut(1);
                        result = printer.sendData(builder);
                    }
                    if (printer != null)
                    {
                        do
                        {
                            try
                            {
                                Thread.sleep(200);
                            }
                            catch (Exception e)
                            {
                            }
                            status = printer.getPrinterStatus();
                        }
                        while (status == null || status.contains("Printer Ready") == false);

                        printer.closePrinter();
                        printer = null;
                    }
                }
                catch (Exception e)
                {

                }
                if (result != 0) // notify of error
                {
                    String text1 = "";
                    if (result == -1)
                    {
                        text1 = program.getLiteral("Printer is not Connected");
                    }
                    if (text1.isEmpty() == false)
                    {
                        Vector params = new Vector();
                        params.add(program.getLiteral("Printing Error"));
                        params.add(text1);
                        Message msg = program.getMessageHandler().obtainMessage(72, params);
                        program.getMessageHandler().sendMessage(msg);

                    }
                    printingComplete(true);
                }
                printingComplete(true);
            }
        }
    }

    public enum CutType
    {
        FULL_CUT,
        PARTIAL_CUT,
        FULL_CUT_FEED,
        PARTIAL_CUT_FEED
    }

    public enum Limit
    {
        USE_LIMITS,
        USE_FIXED
    }

    public enum Model
    {
        Model1,
        Model2
    }

    public enum CorrectionLevelOption
    {
        Low,
        Middle,
        Q,
        High
    }

    public enum NarrowWideV2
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

    public enum Min_Mod_Size
    {
        _2_dots,
        _3_dots,
        _4_dots
    }

    public enum BarCodeOption
    {
        No_Added_Characters_With_Line_Feed,
        Adds_Characters_With_Line_Feed,
        No_Added_Characters_Without_Line_Feed,
        Adds_Characters_Without_Line_Feed
    }

    public enum NarrowWide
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
}
