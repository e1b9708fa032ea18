/*
 * Turns report markup into monochrome bitmaps and prints them on a Sam4s receipt printer from a
 * background thread. For shift reports, printServerReport and printResetReport load fonts, then
 * walk named sections in a fixed order. Each section's bounds widen maxRight and maxBottom, and
 * each Field becomes a FieldData bitmap placed below everything laid out so far, so sections stack
 * down the page in the order they are visited. createPrintImages draws the fields onto one page
 * bitmap and hands it, once per copy, to PrintThread. printEMVEndOfDayReport instead draws plain
 * text lines. The shared isPrinting flag orders jobs: PrintThread waits while it is set and sets
 * it for each image, and printingComplete clears it. The printer connection is opened lazily and
 * shared by printerStatus and PrintThread.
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

import com.sam4s.printer.Sam4sBuilder;
import com.sam4s.printer.Sam4sPrint;
import com.starmicronics.stario.StarIOPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class Sam4sShiftPrinter implements ShiftPrinterBase {
    /**
     * Host or device name given to Sam4sPrint.openPrinter, filled by initialize from the Port
     * setting.
     */
    String portName = "";
    /**
     * Network port used with portName; 6001 whenever the Port setting carries no usable number.
     */
    int port = 6001;
    String settings = "";

    AccuPOSCore program = null;
    String lastData = null;
    int lastCopy = -1;
    public int copies = 1;
    public boolean debug = false;
    /**
     * Set by PrintThread before each image and cleared by printingComplete; every print path polls
     * it so only one image is sent at a time.
     */
    public boolean isPrinting = false;
    /**
     * When true, food service and related blocks are stripped from or left out of the shift
     * reports.
     */
    public boolean removeFoodService = false;

    /**
     * Shared printer connection, opened on first use and dropped by printerStatus when the printer
     * reports itself disconnected, so the next call reopens it.
     */
    Sam4sPrint printer = null;
    /**
     * Fonts keyed by the Id element of each Font block, filled by loadFonts and looked up by
     * getFieldData.
     */
    Hashtable fonts = new Hashtable();
    /**
     * Id of the first font loaded, used for fields with no Font attribute; it is only set while
     * still null, so it keeps its value across reports.
     */
    String defaultFont = null;
    String data = null;
    /**
     * FieldData for every field of the current report in layout order; it is recreated at the
     * start of each shift report.
     */
    Vector fieldList = null;

    /**
     * Bounds of the section most recently read by getSectionParameters, used to offset that
     * section's fields.
     */
    int sectionTop = 0;
    int sectionLeft = 0;
    int sectionWidth = 0;
    int sectionHeight = 0;

    /**
     * Running page extent: maxRight is the widest right edge seen and maxBottom the lowest bottom,
     * which also serves as the vertical origin for the next section.
     */
    int maxRight = 0;
    int maxBottom = 0;

    /**
     * Crop width in dots for printed images; 0 means images are sent at full width.
     */
    public int pageWidth = 0;

    public Sam4sShiftPrinter(AccuPOSCore prog){
        super();
        program = prog;
    }

    /**
     * Reads printer settings from the table. Port is required and is compared before any null
     * check. Its forms are: USB: (any case) kept as is; PREFIX:host:9100 giving host and 9100,
     * with a non-numeric number falling back to 6001; PREFIX:host giving host and 6001; and a
     * plain name used whole with 6001. A value with more than two colons leaves portName
     * unchanged.
     */
    public void initialize(Hashtable ht){
        String s = (String) ht.get("Port");

        if (s.compareToIgnoreCase("USB:") == 0) {
            portName = "USB:";
        }
        else if (s.contains(":")){
            String[] ss = s.split(":");
            if (ss.length == 3){
                portName = ss[1];
                try {
                    port = Integer.parseInt(ss[2]);
                }
                catch (Exception ex){
                    port = 6001;
                }
            }
            else if (ss.length == 2){
                portName = ss[1];
                port = 6001;
            }
        }
        else {
            portName = s;
            port = 6001;
        }

        String portable = (String) ht.get("Portable");
        String copies = (String) ht.get("ReceiptCopies");
        // Missing ReceiptCopies means one copy; a non-numeric value makes the parseInt below
        // throw.
        if (copies == null) { copies = "1"; }

        debug = Boolean.parseBoolean((String) ht.get("Debug"));

        String sss = (String) ht.get("RemoveFoodService");
        // Only a non-empty value changes removeFoodService, so an absent entry keeps the current
        // setting.
        if (sss != null && !sss.isEmpty()) {
            removeFoodService = Boolean.parseBoolean(sss);
        }

        boolean bPortable = Boolean.parseBoolean(portable);
        this.copies = Integer.parseInt(copies);

        String sWidth = (String) ht.get("PageWidth");
        // PageWidth is clamped to the library's maximum image width, and any parse failure resets
        // it to 0, which turns cropping off in PrintThread.
        if (sWidth != null && !sWidth.isEmpty()){
            try {
                pageWidth = Integer.parseInt(sWidth);
                Sam4sBuilder builder = new Sam4sBuilder("gcube-102", 0);
                float maxWidth = builder.IMAGE_WIDTH_MAX;
                if (pageWidth > maxWidth){
                    pageWidth = (int)maxWidth;
                }
            }
            catch (Exception ex){
                pageWidth = 0;
            }
        }

        if (bPortable) {
            setPortable();
        }
    }

    public void setPortable(){
        settings = "mini";
    }

    /**
     * Appends boxed bytes to the command buffer in array order.
     */
    public static void AddRange(ArrayList<Byte> byteList, Byte[] b) {
        byteList.addAll(Arrays.asList(b));
    }

    /**
     * Prints EMV end-of-day text, one report line per input line. Empty or null data posts message
     * 72 to the core's handler, carrying a localized title and error text, and prints nothing.
     */
    public void printEMVEndOfDayReport (String data){
        if (data == null || data.length() == 0){
            Vector v = new Vector();
            v.add(program.getLiteral("Error Printing"));
            v.add(program.getLiteral("Error Printing End of Day Report - No Data Received"));
            Message m = program.getMessageHandler().obtainMessage(72, v);
            program.getMessageHandler().sendMessage(m);
            return;
        }

        // Polls once a second until any print in progress finishes, before building the report.
        while (isPrinting){
            try { Thread.sleep(1000); } catch (InterruptedException ex) { }
        }


        String[] dataLines = data.split("\n");
        int length = 0;
        if (dataLines != null && dataLines.length > 0){
            length = dataLines.length;
        }

        for (int i = 0; i < length; i++){
            String s = dataLines[i];
        }

        // The report is drawn 570 dots wide, and that width is also passed to PrintThread.
        int width = 570;

        Bitmap bitmap = createEndOfDayReport(dataLines);

        ArrayList imgList = new ArrayList();
        if (bitmap != null){
            imgList.add(bitmap);
        }

        PrintThread thread = new PrintThread(imgList, width);
        thread.start();
    }

    /**
     * Draws each line left-aligned with the EMV_RECEIPT normal font, leaving one blank line-height
     * between lines. Returns null when there are no lines or no such font. On an exception it
     * reports it to the core and returns whatever bitmap exists by then.
     */
    private Bitmap createEndOfDayReport(String[] dataLines){
        Bitmap bitmap = null;

        if (dataLines == null || dataLines.length == 0){
            return bitmap;
        }

        Canvas canvas;
        TextPaint textPaint;
        Paint bgPaint;

        try {
            QuasaLix.Font font = program.getFont("NORMAL", "EMV_RECEIPT");
            if (font == null){
                return bitmap;
            }

            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(Color.BLACK);
            bgPaint.setAntiAlias(true);

            textPaint = new TextPaint(bgPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);

            int numLines = dataLines.length;
            // Line height is taken from a sample string laid out at full width, so every row uses
            // the same height whatever its text.
            StaticLayout layout = new StaticLayout("AaBbCcDdEe", textPaint, 570, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            int height = layout.getHeight();

            // Room for two line-heights per line; for example 20-dot lines and 10 lines give a 570
            // by 400 bitmap, with rows starting at 0, 40, 80 and so on.
            bitmap = Bitmap.createBitmap(570, height * numLines * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(255,255,255));
            canvas = new Canvas(bitmap);

            int top = 0;
            for (int i = 0; i < numLines; i++){
                String s = dataLines[i].trim();

                // Each line gets a bitmap exactly as wide as its measured text; a line that trims
                // to empty measures 0, is not drawn, but still advances top.
                int width = Math.round(StaticLayout.getDesiredWidth(s, textPaint));
                layout = new StaticLayout(s, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                if (width > 0){
                    Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bm);
                    c.drawColor(Color.TRANSPARENT);
                    c.translate(0, 0);
                    layout.draw(c);
                    canvas.drawBitmap(bm, 0, top, bgPaint);
                }
                top += height * 2;
            }
        }
        catch (Exception ex){
            program.raiseException(ex);
        }

        return bitmap;
    }

    /**
     * Writes one formatted text run to a StarIO port: a block of setup commands, then printCode,
     * then an optional line feed. Write errors are swallowed, and a 3 ms pause follows each call.
     */
    public void PrintText(StarIOPort port, boolean reverse, boolean emphasize, byte horzMagnif, byte vertMagnif, int lineSpace, Alignment align, byte[] printCode, boolean addCR){
        ArrayList<Byte> buffer = new ArrayList<Byte>();
        Byte[] b = {0x1b,0x2d,0x00};
        // The parameter byte is set to 0x30, and the Left alignment case below reuses this same
        // value.
        b[2] = 0x30;
        AddRange (buffer, b);

        Byte[] emp1 = {0x1b,0x45,0x00};
        if (emphasize) { emp1[2] = 0x01; }
        else { emp1[2] = 0x00; }

        AddRange(buffer, emp1);

        Byte[] e2 = {0x1b,0x7b, 0x00};
        e2[2] = (byte)0x00;
        AddRange(buffer, e2);

        Byte[] reverseSet = { 0x1d,0x42,0x00 };
        reverseSet[2] = 0x00;
        AddRange(buffer, reverseSet);

        Byte[] magnification = { 0x1d,0x21,0x00 };
        // Horizontal magnification goes in the low nibble and vertical in the high nibble; for
        // example horz 1 and vert 2 give 0x21.
        magnification[2] = (byte) ((horzMagnif | (vertMagnif << 4)));
        AddRange(buffer, magnification);

        Byte[] bb = { 0x1d,0x4c,00,00 };
        // Line spacing is sent low byte first; for example 300 becomes 44 then 1.
        bb[2] = (byte)(lineSpace % 256);
        bb[3] = (byte)(lineSpace / 256);
        AddRange(buffer, bb);

        Byte[] c2 = { 0x1b,0x61,0x00 };
        switch (align){
            case Left:
                c2[2] = b[2];
                break;
            case Center:
                c2[2] = 0x31;
                break;
            case Right:
                c2[2] = 0x32;
                break;
        }
        AddRange(buffer, c2);

        byte[] commands =  new byte[buffer.size()];
        for (int i = 0; i < buffer.size(); i++) {
            commands[i] = buffer.get(i).byteValue();
        }

        try{
            port.writePort(commands, 0, commands.length);

            port.writePort(printCode, 0, printCode.length);

            if (addCR){
                byte[] crCR = { (byte)0x0a };
                port.writePort(crCR, 0, 1);
            }
        }
        catch (Exception ex){

        }

        try {
            Thread.sleep(3);
        }
        catch (InterruptedException ex) {
        }
    }

    /**
     * Sends a single line feed, ignoring write errors, then pauses 30 ms.
     */
    public static void PrintCr(StarIOPort port){
        try{
            byte[ ]crCR = { (byte)0x0a };
            port.writePort(crCR, 0, 1);
        }
        catch (Exception ex){
        }

        try {
            Thread.sleep(30);
        }
        catch (InterruptedException ex) {
        }
    }

    /**
     * Returns the named entry parsed as an int, or 0 when it is absent or not a number.
     */
    public int getIntParameter(String name, Hashtable params){
        int result = 0;
        String s = (String) params.get(name);
        if (s != null){
            try {
                result = Integer.parseInt(s);
            }
            catch (Exception ex) {
                //... result already set to basic default
            }
        }
        return result;
    }

    /**
     * Returns a printer status string, opening the shared connection first if needed. In debug
     * mode it answers OK without touching hardware. The library's Printer Ready, Not Connected, No
     * Paper and Cover Open strings are mapped to localized messages; any other status is returned
     * unchanged.
     */
    public String printerStatus(){
        if (debug){
            return "OK";
        }

        String sStatus = "OK";

        try {
            if (printer == null){
                printer = new Sam4sPrint();
                // Opens the connection with the parsed host and port, then waits 200 ms before
                // querying it.
                printer.openPrinter(0, portName, port);

                try {
                    Thread.sleep(200);
                }
                catch (Exception ex){ }
            }

            sStatus = printer.getPrinterStatus();
            if (sStatus == null) {
                sStatus = "Not Connected";
            }

            boolean isConnected = printer.IsConnected(0);

            // A disconnected result clears the shared connection so the next status check or print
            // opens a new one.
            if (sStatus.contains("Not Connected") || (!isConnected)) {
                printer = null;
            }
        }
        catch (Exception ex){
            System.out.println ("Exception: Printer Status");
            ex.printStackTrace();
        }

        if (sStatus != null){
            if (sStatus.compareToIgnoreCase("Printer Ready") == 0){
                sStatus = program.getLiteral("OK");
            }
            else if (sStatus.compareToIgnoreCase("Not Connected") == 0) {
                sStatus = program.getLiteral("Printer Not Connected");
            }
            else if (sStatus.compareToIgnoreCase("No Paper") == 0){
                sStatus = program.getLiteral("Printer Out of Paper");
            }
            else if (sStatus.compareToIgnoreCase("Cover Open") == 0){
                sStatus = program.getLiteral("Printer Cover is Open");
            }
        }

        return sStatus;
    }

    /**
     * Clears isPrinting so PrintThread can send its next image, then tells the core the job
     * finished.
     */
    public void printingComplete(boolean success){
        isPrinting = false;
        program.printingComplete(success);
    }

    public enum Limit {
        USE_LIMITS,
        USE_FIXED,
    }

    /**
     * Text alignment choices, used by PrintText and held by FieldData.
     */
    public enum Alignment {
        Left,
        Center,
        Right,
    }

    public enum BarCodeOption {
        No_Added_Characters_With_Line_Feed,
        Adds_Characters_With_Line_Feed,
        No_Added_Characters_Without_Line_Feed,
        Adds_Characters_Without_Line_Feed
    }

    public enum Model {
        Model1,
        Model2,
    }

    public enum CorrectionLevelOption {
        Low,
        Middle,
        Q,
        High,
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
        _4_8,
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
        _4_12,
    }

    public enum Min_Mod_Size {
        _2_dots,
        _3_dots,
        _4_dots,
    }

    public enum CutType {
        FULL_CUT,
        PARTIAL_CUT,
        FULL_CUT_FEED,
        PARTIAL_CUT_FEED,
    }

    /**
     * Lays out the server shift report and prints it. The order of the calls below is the order of
     * sections on paper, because each section's fields are placed under the current maxBottom.
     * Repeating blocks such as TenderBlock use the bounds of their first occurrence for every
     * entry and stack one under another. A summary is laid out only when its list has entries.
     * Nothing is printed if no fonts are defined.
     */
    public void printServerReport(String data){
        // maxBottom starts at 0 for each report; maxRight is not reset here and keeps its value
        // from earlier reports.
        maxBottom = 0;

        fieldList = new Vector();
        this.data = data;

        loadFonts();

        if (defaultFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }

        String headerBlock = getSectionParameters("HeaderBlock", data);
        getSectionPrintData(headerBlock);

        String serverIdBlock = getSectionParameters("ServerIdBlock", data);
        getSectionPrintData(serverIdBlock);

        String tenderHeader = getSectionParameters("TenderHeader", data);
        getSectionPrintData(tenderHeader);

        String tenderBlock = getSectionParameters("TenderBlock", data);
        Vector tenderDataList = Utility.getElementList("TenderBlock", data);
        if (tenderDataList != null && !tenderDataList.isEmpty()){
            int length = tenderDataList.size();
            for (int i = 0; i < length; i++){
                tenderBlock = (String) tenderDataList.get(i);

                getSectionPrintData(tenderBlock);
            }

            String tenderSummaryBlock = getSectionParameters("TenderSummary", data);
            if (removeFoodService){
                // With removeFoodService, the FoodServiceBlock inside the tender summary is
                // replaced with empty text before layout.
                tenderSummaryBlock = Utility.replaceXmlBlock(tenderSummaryBlock, "FoodServiceBlock", "");
            }
            getSectionPrintData(tenderSummaryBlock);
        }

        String itemCatsHeader = getSectionParameters("ItemCategoryHeader", data);
        getSectionPrintData(itemCatsHeader);

        String itemCategoryBlock = getSectionParameters("ItemCategoryBlock", data);
        Vector itemCatDataList = Utility.getElementList("ItemCategoryBlock", data);
        if (itemCatDataList != null && !itemCatDataList.isEmpty()){
            int length = itemCatDataList.size();
            for (int i = 0; i < length; i++){
                itemCategoryBlock = (String) itemCatDataList.get(i);

                getSectionPrintData(itemCategoryBlock);
            }

            String itemCategorySummary = getSectionParameters("ItemCategorySummary", data);
            getSectionPrintData(itemCategorySummary);
        }

        String itemTypesHeader = getSectionParameters("ItemTypeHeader", data);
        getSectionPrintData(itemTypesHeader);

        String itemTypeBlock = getSectionParameters("ItemTypeBlock", data);
        Vector itemTypeDataList = Utility.getElementList("ItemTypeBlock", data);
        if (itemTypeDataList != null && !itemTypeDataList.isEmpty()){
            int length = itemTypeDataList.size();
            for (int i = 0; i < length; i++){
                itemTypeBlock = (String) itemTypeDataList.get(i);

                getSectionPrintData(itemTypeBlock);
            }

            String itemTypeSummary = getSectionParameters("ItemTypeSummary", data);
            getSectionPrintData(itemTypeSummary);
        }

        String voidHeader = getSectionParameters("VoidHeader", data);
        getSectionPrintData(voidHeader);

        String voidBlock = getSectionParameters("VoidBlock", data);
        Vector voidDataList = Utility.getElementList("VoidBlock", data);
        if (voidDataList != null && !voidDataList.isEmpty()){
            int length = voidDataList.size();
            for (int i = 0; i < length; i++){
                voidBlock = (String) voidDataList.get(i);

                getSectionPrintData(voidBlock);
            }

            String voidSummaryBlock = getSectionParameters("VoidSummary", data);
            getSectionPrintData(voidSummaryBlock);
        }

        String taxHeader = getSectionParameters("TaxHeader", data);
        getSectionPrintData(taxHeader);

        String taxBlock = getSectionParameters("TaxBlock", data);
        Vector taxDataList = Utility.getElementList("TaxBlock", data);
        if (taxDataList != null && !taxDataList.isEmpty()){
            int length = taxDataList.size();
            for (int i = 0; i < length; i++){
                taxBlock = (String) taxDataList.get(i);

                getSectionPrintData(taxBlock);
            }
        }

        String vatHeader = getSectionParameters("VatHeader", data);
        getSectionPrintData(vatHeader);

        String vatBlock = getSectionParameters("VatBlock", data);
        Vector vatDataList = Utility.getElementList("VatBlock", data);
        if (vatDataList != null && !vatDataList.isEmpty()){
            int length = vatDataList.size();
            for (int i = 0; i < length; i++){
                vatBlock = (String) vatDataList.get(i);

                getSectionPrintData(vatBlock);
            }
        }

        String avgCheckBlock = getSectionParameters("AverageCheckBlock", data);
        getSectionPrintData(avgCheckBlock);

        if (!removeFoodService){
            String foodServiceBlock = getSectionParameters("FoodServiceBlock", data);
            getSectionPrintData(foodServiceBlock);
        }

        String reportTotalBlock = getSectionParameters("ReportTotalBlock", data);
        if (removeFoodService){
            // With removeFoodService, the CompTotalBlock inside the report totals is removed as
            // well.
            reportTotalBlock = Utility.replaceXmlBlock(reportTotalBlock, "CompTotalBlock", "");
        }
        getSectionPrintData(reportTotalBlock);

        createPrintImages();
    }

    /**
     * Lays out the reset report in the same way as printServerReport, with a different section
     * order and the extra Cash, Count, VatDetail and ServerIds sections. With removeFoodService,
     * tips and gratuity blocks are also stripped from the tender summary and the report totals.
     */
    public void printResetReport(String data) {
        maxBottom = 0;

        fieldList = new Vector();
        this.data = data;

        loadFonts();

        if (defaultFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }

        String headerBlock = getSectionParameters("HeaderBlock", data);
        getSectionPrintData(headerBlock);

        String serverIdBlock = getSectionParameters("ServerIdBlock", data);
        getSectionPrintData(serverIdBlock);

        String tenderHeaderBlock = getSectionParameters("TenderHeader", data);
        getSectionPrintData(tenderHeaderBlock);

        String tenderBlock = getSectionParameters("TenderBlock", data);
        Vector tenderDataList = Utility.getElementList("TenderBlock", data);
        if (tenderDataList != null && !tenderDataList.isEmpty()){
            int length = tenderDataList.size();
            for (int i = 0; i < length; i++){
                tenderBlock = (String) tenderDataList.get(i);

                getSectionPrintData(tenderBlock);
            }

            String tenderSummaryBlock = getSectionParameters("TenderSummary", data);
            if (removeFoodService){
                // TipsGratuityBlock and FoodServiceBlock are removed one after the other from the
                // same tender summary text.
                tenderSummaryBlock = Utility.replaceXmlBlock(tenderSummaryBlock, "TipsGratuityBlock", "");
            }
            if (removeFoodService){
                tenderSummaryBlock = Utility.replaceXmlBlock(tenderSummaryBlock, "FoodServiceBlock", "");
            }
            getSectionPrintData(tenderSummaryBlock);
        }

        String cashBlock = getSectionParameters("CashBlock", data);
        getSectionPrintData(cashBlock);

        String taxHeader = getSectionParameters("TaxHeader", data);
        getSectionPrintData(taxHeader);

        String taxBlock = getSectionParameters("TaxBlock", data);
        Vector taxDataList = Utility.getElementList("TaxBlock", data);
        if (taxDataList != null && !taxDataList.isEmpty()){
            int length = taxDataList.size();
            for (int i = 0; i < length; i++){
                taxBlock = (String) taxDataList.get(i);

                getSectionPrintData(taxBlock);
            }
        }

        String vatHeader = getSectionParameters("VatHeader", data);
        getSectionPrintData(vatHeader);

        String vatBlock = getSectionParameters("VatBlock", data);
        Vector vatDataList = Utility.getElementList("VatBlock", data);
        if (vatDataList != null && !vatDataList.isEmpty()){
            int length = vatDataList.size();
            for (int i = 0; i < length; i++){
                vatBlock = (String) vatDataList.get(i);

                getSectionPrintData(vatBlock);
            }
        }

        String itemCatsHeader = getSectionParameters("ItemCategoryHeader", data);
        getSectionPrintData(itemCatsHeader);

        String itemCategoryBlock = getSectionParameters("ItemCategoryBlock", data);
        Vector itemCatDataList = Utility.getElementList("ItemCategoryBlock", data);
        if (itemCatDataList != null && !itemCatDataList.isEmpty()){
            int length = itemCatDataList.size();
            for (int i = 0; i < length; i++){
                itemCategoryBlock = (String) itemCatDataList.get(i);

                getSectionPrintData(itemCategoryBlock);
            }

            String itemCategorySummary = getSectionParameters("ItemCategorySummary", data);
            getSectionPrintData(itemCategorySummary);
        }

        String itemTypesHeader = getSectionParameters("ItemTypeHeader", data);
        getSectionPrintData(itemTypesHeader);

        String itemTypeBlock = getSectionParameters("ItemTypeBlock", data);
        Vector itemTypeDataList = Utility.getElementList("ItemTypeBlock", data);
        if (itemTypeDataList != null && !itemTypeDataList.isEmpty()){
            int length = itemTypeDataList.size();
            for (int i = 0; i < length; i++){
                itemTypeBlock = (String) itemTypeDataList.get(i);

                getSectionPrintData(itemTypeBlock);
            }

            String itemTypeSummary = getSectionParameters("ItemTypeSummary", data);
            getSectionPrintData(itemTypeSummary);
        }

        String voidHeader = getSectionParameters("VoidHeader", data);
        getSectionPrintData(voidHeader);

        String voidBlock = getSectionParameters("VoidBlock", data);
        Vector voidDataList = Utility.getElementList("VoidBlock", data);
        if (voidDataList != null && !voidDataList.isEmpty()){
            int length = voidDataList.size();
            for (int i = 0; i < length; i++){
                voidBlock = (String) voidDataList.get(i);

                getSectionPrintData(voidBlock);
            }

            String voidSummaryBlock = getSectionParameters("VoidSummary", data);
            getSectionPrintData(voidSummaryBlock);
        }

        String countBlock = getSectionParameters("CountBlock", data);
        getSectionPrintData(countBlock);

        if (!removeFoodService){
            String foodServiceBlock = getSectionParameters("FoodServiceBlock", data);
            getSectionPrintData(foodServiceBlock);
        }

        String detailHeader = getSectionParameters("VatDetailHeader", data);
        getSectionPrintData(detailHeader);

        String detailBlock = getSectionParameters("VatDetailBlock", data);
        Vector detailDataList = Utility.getElementList("VatDetailBlock", data);
        if (detailDataList != null && !detailDataList.isEmpty()){
            int length = detailDataList.size();
            for (int i = 0; i < length; i++){
                detailBlock = (String) detailDataList.get(i);

                getSectionPrintData(detailBlock);
            }
        }

        String reportTotalBlock = getSectionParameters("ReportTotalBlock", data);
        if (removeFoodService){
            reportTotalBlock = Utility.replaceXmlBlock(reportTotalBlock, "CompTotalBlock", "");
        }
        if (removeFoodService){
            reportTotalBlock = Utility.replaceXmlBlock(reportTotalBlock, "TipsGratuityBlock", "");
        }
        getSectionPrintData(reportTotalBlock);

        String serverIdsBlock = getSectionParameters("ServerIdsBlock", data);
        getSectionPrintData(serverIdsBlock);

        createPrintImages();
    }

    /**
     * Builds a Font for each Font block under Fonts in the report data, keyed by its Id. Style is
     * matched without regard to case against Italic, Bold and BoldItalic, and any other value
     * gives a normal face. The typeface is created from the Name element as a family name.
     */
    private void loadFonts(){
        String fontsBlock = Utility.getElement("Fonts", data);
        Vector fontBlocks = Utility.getElementList("Font", fontsBlock);

        int size = fontBlocks.size();
        for (int i = 0; i < size; i++){
            String fontBlock = (String) fontBlocks.get(i);

            String fontName = Utility.getElement("Name", fontBlock);
            String id = Utility.getElement("Id", fontBlock);
            float fontSize = (float) Utility.getDoubleElement("Size", fontBlock);
            String style = Utility.getElement("Style", fontBlock);

            Font font = new Font();
            font.size = fontSize;
            int fontStyle = Typeface.NORMAL;
            if (style.equalsIgnoreCase("Italic")){
                fontStyle = Typeface.ITALIC;
            }
            if (style.equalsIgnoreCase("Bold")){
                fontStyle = Typeface.BOLD;
            }
            if (style.equalsIgnoreCase("BoldItalic")){
                fontStyle = Typeface.BOLD_ITALIC;
            }
            font.typeface = Typeface.create(fontName, fontStyle);

            fonts.put(id, font);

            if (defaultFont == null){
                defaultFont = id;
            }
        }
    }

    /**
     * Draws every collected field bitmap onto one white page of maxRight by maxBottom and queues
     * it for printing. Field bitmaps have transparent backgrounds, so fields drawn later only
     * cover the text pixels of earlier ones.
     */
    private void createPrintImages() {
        Bitmap bitmap = null;
        Canvas canvas;
        Paint bgPaint;

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.BLACK);
        bgPaint.setAntiAlias(true);

        // Adds 100 dots of blank space below the lowest field.
        maxBottom += 100;

        int size = fieldList.size();
        // With no fields, or a zero width, no page is built and the image list stays empty.
        if (maxRight > 0 && size > 0) {
            bitmap = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(255, 255, 255));
            canvas = new Canvas(bitmap);

            for (int i = 0; i < size; i++) {
                FieldData fd = (FieldData) fieldList.get(i);
                canvas.drawBitmap(fd.bitmap, fd.left, fd.top, bgPaint);
            }
        }

        ArrayList imgList = new ArrayList();
        if (bitmap != null){
            // The same bitmap object is added once per configured copy, so PrintThread prints it
            // copies times.
            for (int i = 0; i < copies; i++){
                imgList.add(bitmap);
            }
        }

        // In debug mode the page is shown in a dialog instead of printed, and pressing OK
        // completes the job as a success.
        if (debug) {
            AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
            ImageView imageView = new ImageView(program.getContext());
            imageView.setImageBitmap(bitmap);
            builder.setView(imageView);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    printingComplete(true);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else {
            PrintThread thread = new PrintThread(imgList, maxRight);
            thread.start();
        }
    }

    /**
     * Returns the named section's block from the report data and records its bounds. Top, Left,
     * Width and Height are read from the table passed to Utility.getElement, and absent or
     * non-numeric values become 0. The page extent grows to cover left plus width and top plus
     * height.
     */
    private String getSectionParameters(String sectionName, String data){
        Hashtable params = new Hashtable();
        String block = Utility.getElement(sectionName, data, params);

        sectionTop = getIntParameter("Top", params);
        sectionLeft = getIntParameter("Left", params);
        sectionWidth = getIntParameter("Width", params);
        sectionHeight = getIntParameter("Height", params);

        if (maxRight < (sectionLeft + sectionWidth)){
            maxRight = sectionLeft + sectionWidth;
        }
        if (maxBottom < (sectionTop + sectionHeight)){
            maxBottom = sectionTop + sectionHeight;
        }

        return block;
    }

    /**
     * Turns each non-empty Field in the section into a positioned FieldData and appends it to
     * fieldList. v receives one parameter table per field, at the same index as the field text.
     * Fields are offset by the section's Left and by its Top plus the current maxBottom. For
     * example, with maxBottom 65, section Top 0 and field Top 5, the field starts at 70.
     */
    private void getSectionPrintData(String sectionData){
        Vector v = new Vector();
        Vector fieldBlocks = Utility.getElementList("Field", sectionData, v);
        String fieldBlock = "";
        Hashtable params = null;

        int max = 0;

        int length = fieldBlocks.size();
        for (int i = 0; i < length; i++){
            fieldBlock = (String) fieldBlocks.get(i);

            if (fieldBlock != null && fieldBlock.length() > 0){
                params = (Hashtable) v.get(i);

                FieldData fd = getFieldData(fieldBlock, params, sectionLeft, sectionTop + maxBottom);
                // max takes the bottom of each field in turn, so the section's extent is the
                // bottom of its last non-empty field.
                max = fd.bottom;

                fieldList.add(fd);

                if (maxRight < fd.right) {
                    maxRight = fd.right;
                }
            }
        }

        if (maxBottom < max){
            maxBottom = max;
        }
    }

    /**
     * Renders one field's text to its own bitmap and works out where it sits on the page. The
     * field's Top and Left are added to the section origin x,y. The Font attribute must name a
     * loaded font id, or is left empty to use the default. Align chooses how the bitmap is placed
     * against the Left point.
     */
    FieldData getFieldData(String text, Hashtable params, int x, int y){
        Bitmap bitmap = null;
        Canvas canvas;
        TextPaint textPaint;
        Paint bgPaint;

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.BLACK);
        bgPaint.setAntiAlias(true);

        textPaint = new TextPaint(bgPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        String fontId = (String) params.get("Font");
        if (fontId == null || fontId.length() == 0) {
            fontId = defaultFont;
        }
        Font font = (Font) fonts.get(fontId);

        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);

        String align = (String) params.get("Align");
        if (align == null || align.length() == 0){
            align = "Left";
        }

        int top = getIntParameter("Top", params);

        int left = getIntParameter("Left", params);
        left += x;
        top += y;

        int width = Math.round(StaticLayout.getDesiredWidth(text, textPaint));
        // Ten dots of padding are added to the measured width so the single-line layout does not
        // wrap the text.
        width += 10;
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        int height = layout.getHeight();

        FieldData fld = new FieldData();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.translate(0, 0);
        layout.draw(canvas);

        fld.bitmap = bitmap;
        fld.left = left;
        // For Decimal, the first dot of the text lands on the anchor. For example, with the anchor
        // at 200 and 12.50 where 12 measures 14 dots, the bitmap starts at 186. Text with no dot
        // is right-aligned instead.
        if (align.equalsIgnoreCase("Decimal")){
            int pos = text.indexOf(".");
            if (pos < 0){
                fld.left = left - width;
            }
            else {
                String s = text.substring(0, pos);
                int x1 = Math.round(StaticLayout.getDesiredWidth(s, textPaint));
                fld.left = left - x1;
            }
        }
        // Center puts half the padded width on each side of the anchor; Right ends the bitmap at
        // the anchor. Any other value leaves it starting at the anchor.
        if (align.equalsIgnoreCase("Center")){
            fld.left = left - (width / 2);
        }
        if (align.equalsIgnoreCase("Right")){
            fld.left = left - width;
        }
        fld.top = top;
        // Right and bottom come from the bitmap size and feed the page extent in
        // getSectionPrintData.
        fld.right = fld.left + width;
        fld.bottom = fld.top + height;

        return fld;
    }

    /**
     * The USB hooks have empty bodies here; connections go through portName in printerStatus and
     * PrintThread.
     */
    public void disconnectUsbPrinter(){
    }

    public void setUsbPrinter(UsbDevice usbDevice){
    }

    public void setWaitingUsbPermission(boolean b){
    }

    /**
     * A typeface with its point size; size is 10 unless loadFonts sets it.
     */
    class Font {
        public Typeface typeface = null;
        public float size = 10;
    }

    /**
     * A rendered field bitmap and its page rectangle. left and top are where it is drawn; right
     * and bottom are left plus width and top plus height.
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
     * Sends a list of page bitmaps to the printer one at a time, off the calling thread. Each
     * image waits for isPrinting to clear, sets the flag, reports that printing started, and is
     * sent with a cut. Clearing the flag through printingComplete is what releases the next image.
     */
    class PrintThread extends Thread {
        Bitmap source = null;
        ArrayList images = null;
        int maxWidth = 0;

        public PrintThread(ArrayList arrImages, int maxRight){
            super();

            this.images = arrImages;
            this.maxWidth = maxRight;
        }

        public void run(){
            // Waits, polling every 100 ms, until any job already printing has finished.
            while (isPrinting) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) { }
            }

            try {
                int size = images.size();
                for (int i = 0; i < size; i++){
                    source = (Bitmap) images.get(i);

                    while (isPrinting) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) { }
                    }

                    isPrinting = true;

                    program.printingStarted(program.getLiteral("Printing Report . . ."));

                    int width = source.getWidth();
                    int height = source.getHeight();

                    // A page wider than pageWidth is cropped to its left pageWidth dots at full
                    // height; narrower pages are sent unchanged.
                    if (pageWidth > 0){
                        if (width > pageWidth){
                            source = Bitmap.createBitmap(source, 0, 0, pageWidth, height);
                        }
                    }

                    int result = 0;
                    try {
                        Sam4sBuilder builder = new Sam4sBuilder("gcube-102", 0);
                        builder.addImage(source, source.getWidth(), source.getHeight());
                        // Each image is followed by a cut, so every copy comes out as a separate
                        // slip.
                        builder.addCut(1);

                        // Opens the shared connection if it is not open, waiting 200 ms as
                        // printerStatus does.
                        if (printer == null) {
                            printer = new Sam4sPrint();
                            printer.openPrinter(0, portName, port);

                            try {
                                Thread.sleep(200);
                            } catch (Exception ex) { }
                        }

                        result = printer.sendData(builder);

                    } catch (Exception ex) {
                        System.out.println("Exception: Printing Receipt");
                        ex.printStackTrace();
                    }

                    // A result of -1 posts a localized not-connected message to the core's handler
                    // as message 72; other nonzero results post nothing.
                    if (result != 0){
                        String msg = "";
                        if (result == -1) { msg = program.getLiteral("Printer is not Connected"); }

                        if (!msg.isEmpty()) {
                            Vector vec = new Vector();
                            vec.add(program.getLiteral("Printing Error"));
                            vec.add(msg);

                            Message m = program.getMessageHandler().obtainMessage(72, vec);
                            program.getMessageHandler().sendMessage(m);
                        }

                        printingComplete(true);
                    }


                    // Clears isPrinting so the loop can send the next image.
                    printingComplete(true);
                }
            }
            catch (Exception ex){
                // Errors outside the send step, such as reading an image, are reported to the core
                // and stop the remaining images.
                program.raiseException(ex);
            }
        }
    }

}
