/*
 * Lays out shift, server and reset reports as positioned text bitmaps, or an EMV end-of-day text
 * as a plain page, and sends the composed image to an ESC/POS printer over a TCP socket or a USB
 * bulk endpoint. printServerReport and printResetReport load fonts from the report XML, then call
 * getSectionParameters and getSectionPrintData for each named section, which render fields into
 * FieldData placed below the running maxBottom. createPrintImages composites these fields and
 * starts a PrintThread. PrintThread waits on the shared isPrinting flag and starts a PortThread
 * that opens the socket or USB connection and hands it back. The thread then streams the image as
 * 24-dot bit-image bands. printerStatus reuses the same connection fields for DLE EOT status
 * queries.
 */
package Mobile.Android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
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
import android.widget.ImageView;

import com.starmicronics.stario.StarIOPort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Each instance holds one printer's settings from initialize. It also holds per-report layout
 * state, which printServerReport and printResetReport reset on each call.
 */
public class EscPosShiftPrinter implements ShiftPrinterBase {
    /**
     * Holds either the literal "USB:" or a host name; isUSB decides the transport from it, and
     * PortThread and printerStatus open sockets to it together with port.
     */
    String portName = "";
    AccuPOSCore program = null;
    String lastData = null;
    int lastCopy = -1;
    /**
     * createPrintImages adds the composed bitmap this many times to one print job, so copies come
     * out back to back and share the single cut sent at the end of the job.
     */
    public int copies = 1;
    /**
     * When true, createPrintImages shows the composed image in a dialog instead of sending it, and
     * dismissing the dialog reports success.
     */
    public boolean debug = false;
    /**
     * Busy flag shared by every PrintThread and by printEMVEndOfDayReport. They poll it once a
     * second, PrintThread.run sets it, and printingComplete clears it.
     */
    public boolean isPrinting = false;
    /**
     * When set, the report methods drop the FoodServiceBlock section and strip the
     * TipsGratuityBlock, CompTotalBlock or FoodServiceBlock sub-blocks from the summary sections
     * before rendering.
     */
    public boolean removeFoodService = false;

    /**
     * TCP port for the network printer, 9100 unless the Port setting carries a third
     * colon-separated part.
     */
    int port = 9100;
    /**
     * The USB device and the open connection and claimed interface that PortThread fills in.
     * printerStatus and PrintThread.sendUsbPrintData use them, and disconnectUsbPrinter releases
     * them.
     */
    UsbDevice usbPrinter = null;
    UsbDeviceConnection usbConnection = null;
    UsbInterface usbInterface = null;

    /**
     * Handshake flag: set true just before a PortThread starts, cleared by that thread's USB
     * branch once it has an endpoint or has given up; printerStatus and PrintThread.run spin on it
     * in 50 ms steps.
     */
    boolean isWaitingUsbPermission = false;

    /**
     * Luminance cutoff used by getImagePixels: a pixel prints as a black dot when its weighted
     * intensity is below this value.
     */
    public int threshold = 127;

    public EscPosShiftPrinter(AccuPOSCore program) {
        this.program = program;
    }

    /**
     * The Port value is required, because it is dereferenced without a null check. "USB:" in any
     * letter case selects USB. "TCP:printer:9101" gives host printer on port 9101, and
     * "TCP:printer" or a bare "printer" gives port 9100. A value with four or more colon parts
     * leaves portName unchanged.
     */
    public void initialize(Hashtable parameters) {

        String tempPort = (String) parameters.get("Port");
        if (tempPort.compareToIgnoreCase("USB:") == 0) {
            this.portName = "USB:";
        } else {
            if (tempPort.contains(":")) {
                String[] portComponents = tempPort.split(":");
                // The first part, the scheme, is discarded; only the host and the optional port
                // are kept, and a non-numeric port falls back to 9100.
                if (portComponents.length == 3) {
                    this.portName = portComponents[1];
                    try {
                        port = Integer.parseInt(portComponents[2]);
                    } catch (Exception ex) {
                        this.port = 9100;
                    }
                } else if ( portComponents.length == 2) {
                    this.portName = portComponents[1];
                    this.port = 9100;
                }
            } else {
                this.portName = tempPort;
                this.port = 9100;
            }
        }
        // ReceiptCopies and Threshold fall back to 1 and 127 both when absent and, further down,
        // when they cannot be parsed.
        String copiesString = (String) parameters.get("ReceiptCopies");
        if (copiesString == null) {
            copiesString = "1";
        }
        String strThreshold = (String) parameters.get("Threshold");
        if (strThreshold == null) {
            strThreshold = "127";
        }
        // Boolean.parseBoolean returns false for null or anything but "true" in any case, so a
        // missing Debug setting turns debug mode off.
        debug = Boolean.parseBoolean((String) parameters.get("Debug"));
        // tempPort is reused for RemoveFoodService, and the flag only changes when the setting is
        // non-empty, so a blank value keeps the previous setting.
        tempPort = (String) parameters.get("RemoveFoodService");
        if (tempPort != null && !tempPort.isEmpty()) {
            removeFoodService = Boolean.parseBoolean(tempPort);
        }
        try {
            copies = Integer.parseInt(copiesString);
        } catch (Exception ex) {
            copies = 1;
        }
        try {
            threshold = Integer.parseInt(strThreshold);
        } catch (Exception ex) {
            threshold = 127;
        }
        // Values outside 0 to 256 reset to 127. Intensity never exceeds 255, so 256 makes every
        // pixel black and 0 makes none black.
        if (threshold < 0 || threshold > 256)
            threshold = 127;
    }

    /**
     * PortThread clears this flag from its own thread, while printerStatus and PrintThread.run
     * poll it to know when the USB lookup has finished.
     */
    public void setWaitingUsbPermission(boolean isWaiting) {

        isWaitingUsbPermission = isWaiting;
    }

    public void setUsbPrinter(UsbDevice device) {

        usbPrinter = device;
    }

    /**
     * Releases the claimed interface and closes the USB connection. Any exception, including one
     * from a connection that was never opened, is swallowed.
     */
    public void disconnectUsbPrinter() {

        try {
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
        } catch (Exception ex) { }
    }

    public enum Limit {
        USE_LIMITS,
        USE_FIXED
    }

    /**
     * Used by PrintText for ESC a justification; FieldData keeps a default of Left.
     */
    public enum Alignment {
        Left,					// Left alignment
        Center,					// Center alignment
        Right					// Right alignment
    }

    public enum CutType {
        FULL_CUT,
        PARTIAL_CUT,
        FULL_CUT_FEED,
        PARTIAL_CUT_FEED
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
     * Because it takes an int, calls such as wait(50) in this class bind to this sleep helper
     * rather than to Object.wait(long). Interruptions are ignored, so the full delay is not
     * guaranteed after an interrupt.
     */
    private void wait(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ex) {
        }
    }

    /**
     * Appends the boxed command bytes in order; PrintText later unboxes the whole list into one
     * byte array.
     */
    public static void AddRange(ArrayList<Byte> list, Byte[] b) {
        list.addAll(Arrays.asList(b));
    }

    /**
     * Renders newline-separated report text as one page image and prints it through a PrintThread
     * at 570 dots wide.
     */
    public void printEMVEndOfDayReport(String data) {
        // Null or empty input sends message 72 with a title and a text to the program's handler
        // and returns without printing.
        if (data == null || data.length() == 0) {
            Vector arguments = new Vector();
            arguments.add(program.getLiteral("Error Printing"));
            arguments.add(program.getLiteral("Error Printing End of Day Report - No Data Received"));
            Message msg = program.getMessageHandler().obtainMessage(72, arguments);
            program.getMessageHandler().sendMessage(msg);
            return;
        }
        // Blocks the calling thread until no other job holds isPrinting; PrintThread.run performs
        // the same wait again before it claims the flag.
        while (isPrinting) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
        String[] dataList = data.split("\n");
        int dataCount = 0;
        if (dataList != null && dataList.length > 0) {
            dataCount = dataList.length;
        }
        for (int i = 0; i < dataCount; i++) {
            String lineData = dataList[i];
        }
        // A missing EMV_RECEIPT font or an exception while drawing leaves no usable image, and the
        // job list can then be empty.
        Bitmap pageImage = createEndOfDayReport(dataList);
        ArrayList printJob = new ArrayList();
        if (pageImage != null)
            printJob.add(pageImage);
        // 570 matches the page width used by createEndOfDayReport, so each band row is 570
        // columns.
        PrintThread printThread = new PrintThread(printJob, 570, portName);
        printThread.start();
    }

    /**
     * Draws each trimmed line left-aligned on a white page 570 pixels wide. The line height comes
     * from a single-line layout of the sample string in the EMV_RECEIPT font.
     */
    private Bitmap createEndOfDayReport(String[] dataList) {
        Bitmap pageImage = null;
        if (dataList == null || dataList.length == 0)
            return null;
        try {
            QuasaLix.Font printFont =  program.getFont("NORMAL", "EMV_RECEIPT");
            if (printFont == null)
                return null;
            int maxWidth = 570;

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);

            TextPaint txtPaint = new TextPaint(paint);

            txtPaint.setTextAlign(Paint.Align.LEFT);
            txtPaint.setTypeface(printFont.typeface);
            txtPaint.setTextSize(printFont.size);

            int lineCount = dataList.length;
            String sampleText = "AaBbCcDdEe";
            StaticLayout sizeLayout = new StaticLayout(sampleText, txtPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
            int textHeight = sizeLayout.getHeight();
            // Each line advances y by two line heights, so the page is sized for twice the line
            // count. With textHeight 30 and 10 lines, the page is 600 pixels tall and lines start
            // at y 0, 60, through 540.
            int pageHeight = textHeight * lineCount;
            pageHeight = pageHeight * 2;
            int pageWidth = maxWidth;
            pageImage = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            pageImage.eraseColor(Color.rgb(255, 255, 255));
            Canvas canvas = new Canvas(pageImage);
            int y = 0;
            // Each line is laid out at its own desired width so StaticLayout keeps it on one row;
            // text wider than 570 is clipped at the page's right edge.
            for(int i = 0; i<lineCount; i++) {
                String line = dataList[i].trim();
                int txtWidth = Math.round(StaticLayout.getDesiredWidth(line, txtPaint));
                StaticLayout fieldLayout = new StaticLayout(line, txtPaint, txtWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);

                // Blank lines measure 0 wide, and Bitmap.createBitmap rejects a zero width, so
                // they are skipped but still advance y.
                if (txtWidth > 0) {
                    Bitmap b = Bitmap.createBitmap(txtWidth, textHeight, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    c.drawColor(Color.TRANSPARENT);
                    c.translate(0, 0);
                    fieldLayout.draw(c);
                    canvas.drawBitmap(b, 0, y, paint);
                }
                // every line takes two line heights on the page
                y += textHeight * 2;
            }

        } catch ( Exception ex ) {

            // Errors go to the program's exception handler, and whatever bitmap exists at that
            // point, possibly null, is returned.
            program.raiseException(ex);
        }

        return pageImage;
    }

    /**
     * Writes a bitmap as PNG into a PosApp folder on external storage, creating the folder and
     * replacing any file with the same name.
     */
    public void saveImage(Bitmap bitmap, String imageName) {
        String dirName = Environment.getExternalStorageDirectory().toString();
        File directory = new File(dirName+"/PosApp");

        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The second argument is resolved under dirName, so the path becomes
        // dirName/PosApp/imageName.
        File f = new File(dirName, "/PosApp/"+imageName);
        if (f.exists())
            f.delete();

        try {

            OutputStream fOut = new FileOutputStream(f);

            // PNG is lossless, so Bitmap.compress ignores the quality value 90 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {

            program.raiseException(e);

        }
    }


    /**
     * Sends one ESC/POS text run to a StarIOPort. It writes the style header, the raw text bytes
     * and an optional line feed as separate writes, and swallows any write error. A 3 ms pause
     * follows each call.
     */
    public void PrintText(StarIOPort port, boolean isTrueType, boolean bold, byte widthMultiplier, byte heightMultiplier, int leftMargin, Alignment alignment, byte[] textBytes, boolean appendCR) {
        ArrayList<Byte> commands = new ArrayList<Byte>();
        byte[] buffer = null;
        // ESC - : underline off
        Byte[] item = new Byte[] { 0x1b, 0x2d, 0x00 };

        // ESC - accepts both 0 and the character '0' (0x30) as underline off.
        item[2] = 0x30;
        AddRange(commands, item);

        // ESC E : emphasized mode
        item = new Byte[] { 0x1b, 0x45, 0 };
        if (bold) {
            item[2] = 1;
        } else {
            item[2] = 0;
        }
        AddRange(commands, item);

        // ESC { : upside-down mode off
        item = new Byte[] { 0x1b, 0x7b, 0 };
        AddRange(commands, item);
        // GS B : reverse printing off
        item = new Byte[] { 0x1d, 0x42, 0 };
        AddRange(commands, item);

        // GS ! : character size
        item = new Byte[] { 0x1d, 0x21, 0 };
        // GS ! packs width into the low nibble and height into the high nibble, each as extra size
        // over normal. Width 1 and height 1 give 0x11, double width and height, and 0 and 0 give
        // normal text.
        item[2] = (byte) (widthMultiplier | (heightMultiplier << 4));
        AddRange(commands, item);

        // GS L : left margin
        item = new Byte[] { 0x1d, 0x4c, 0, 0 };
        // GS L takes the margin in dots as a little-endian pair. A margin of 300 becomes 44 and 1,
        // because 300 = 1 × 256 + 44.
        item[2] = (byte) (leftMargin % 256);
        item[3] = (byte) (leftMargin / 0x100);
        AddRange(commands, item);
        // ESC a : justification
        item = new Byte[] { 0x1b, 0x61, 0 };
        // ESC a takes the ASCII digits '0', '1' and '2' (48 to 50) for left, center and right.
        switch(alignment) {
            case Left:
                item[2] = 48;
                break;

            case Center:
                item[2] = 49;
                break;

            case Right:
                item[2] = 50;
                break;
        }

        AddRange(commands, item);
        buffer = new byte[commands.size()];
        for (int i = 0; i < commands.size(); i++) {
            buffer[i] = commands.get(i);
        }
        try {
            port.writePort(buffer, 0, buffer.length);
            port.writePort(textBytes, 0, textBytes.length);
            if (appendCR) {
                byte[] buffer2 = new byte[] { 10 };
                port.writePort(buffer2, 0, buffer2.length);
            }
        } catch (Exception ex) {
        }
        try {
            Thread.sleep(3L);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Sends a single LF and then pauses 30 ms, ten times longer than the pause after PrintText.
     */
    public static void PrintCr(StarIOPort port) {
        try {
            byte[] buffer = new byte[] { 10 };
            port.writePort(buffer, 0, buffer.length);
        } catch (Exception ex) {
        }
        try {
            Thread.sleep(30L);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Returns 0 for a missing or non-numeric value. Section and field coordinates that are not
     * given therefore default to 0.
     */
    public int getIntParameter(String name, Hashtable parameters) {
        String tempValue = (String) parameters.get(name);
        int intValue = 0;
        if (tempValue != null) {
            try {
                intValue = Integer.parseInt(tempValue);
            } catch (Exception ex) { }
        }
        return intValue;
    }

    /*
        Name:    printerStatus
        Purpose: check for offline cover open
        Returns: "OK" or the printer error message
    */

    public String printerStatus() {

        // The result starts as "OK" and changes only when the first status byte read has bit 3 set
        // (value 8), the ESC/POS offline bit. DLE EOT 1 to 4 request the printer, offline, error
        // and paper-sensor status bytes.
        String errorStatus = "OK";

        // DLE EOT n real-time status requests
        byte[] printerStatusRequest = new byte[]{0x10, 0x04, 0x01};
        byte[] offlineStatusRequest = new byte[]{0x10, 0x04, 0x02};
        byte[] errorStatusRequest = new byte[]{0x10, 0x04, 0x03};
        byte[] paperRoleStatusRequest = new byte[]{0x10, 0x04, 0x04};

        byte[] printerStatus = new byte[1];
        byte[] offlineStatus = new byte[1];
        byte[] errorStatus2 = new byte[1];
        byte[] paperRoleStatus = new byte[1];

        // The USB branch returns "OK" at once when no USB device has been set.
        if (isUSB()) {

            if (usbPrinter == null)
                return errorStatus;
            // A PortThread without a print thread clears the printer instead of asking for
            // permission on devices that lack it, so a status check never prompts the user.
            PortThread usbConnectThread = new PortThread(null);
            setWaitingUsbPermission(true);
            usbConnectThread.start();

            // Polls every 50 ms until PortThread clears the flag, which it does on every exit path
            // of its USB branch.
            while(isWaitingUsbPermission)
                wait(50);

            if (usbPrinter == null) {

                return program.getLiteral("Printer Not Connected");
            }

            if (usbInterface == null) {

                return program.getLiteral("Printer Not Connected");
            }

            // Takes the last bulk IN and the last bulk OUT endpoint of the claimed interface;
            // without both, the check ends with "OK".
            UsbEndpoint inStream = null;
            UsbEndpoint outStream = null;
            int count = usbInterface.getEndpointCount();
            for (int j = 0; j < count; j++) {
                UsbEndpoint endPoint = usbInterface.getEndpoint(j);

                if (endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    usbConnection.claimInterface(usbInterface, true);
                    if (endPoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        inStream = endPoint;
                    } else if (endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outStream = endPoint;
                    }
                }
            }

            if (inStream == null || outStream == null) {

                return errorStatus;
            }

            // Each request and reply is a blocking bulk transfer, because a timeout of 0 waits
            // without limit; 50 ms pauses give the printer time to answer.
            usbConnection.bulkTransfer(outStream, printerStatusRequest, 3, 0);
            wait(50);
            usbConnection.bulkTransfer(inStream, printerStatus, 1, 0);
            wait(50);
            // When the offline bit is clear, the remaining three queries are skipped and "OK" is
            // returned.
            if ((printerStatus[0] & 8) == 0) {

                return errorStatus;
            }

            usbConnection.bulkTransfer(outStream, offlineStatusRequest, 3, 0);
            wait(50);
            usbConnection.bulkTransfer(inStream, offlineStatus, 1, 0);
            wait(50);
            usbConnection.bulkTransfer(outStream, errorStatusRequest, 3, 0);
            wait(50);
            usbConnection.bulkTransfer(inStream, errorStatus2, 1, 0);
            wait(50);
            usbConnection.bulkTransfer(outStream, paperRoleStatusRequest, 3, 0);
            wait(50);
            usbConnection.bulkTransfer(inStream, paperRoleStatus, 1, 0);

        } else {

            // The network branch opens its own short-lived socket, independent of any PrintThread
            // connection.
            OutputStream oStream = null;
            InputStream iStream = null;
            Socket socket = null;

            // Retries only while socket is still null. If the constructor throws, the later
            // getOutputStream call raises on the null socket, the catch logs it and the loop tries
            // again, up to 3 attempts. Once a socket exists, the loop ends after that pass even if
            // a read failed.
            for (int i = 3; socket == null && i > 0; i--) {

                try {
                    try {
                        socket = new Socket(portName, port);
                    } catch (Exception ex) {
                    }
                    oStream = socket.getOutputStream();
                    oStream.flush();

                    oStream.write(printerStatusRequest);
                    iStream = socket.getInputStream();
                    iStream.read(printerStatus);
                    wait(100);
                    // Returning here still runs the finally block, so the socket is closed before
                    // "OK" is returned.
                    if ((printerStatus[0] & 8) == 0) {

                        return errorStatus;
                    }

                    oStream.flush();
                    oStream.write(offlineStatusRequest);
                    iStream.read(offlineStatus);
                    wait(100);
                    oStream.flush();
                    oStream.write(errorStatusRequest);
                    iStream.read(errorStatus2);
                    wait(100);
                    oStream.flush();
                    oStream.write(paperRoleStatusRequest);
                    iStream.read(paperRoleStatus);

                } catch(Exception ex) {

                    Log.wtf("Error", ex.toString());

                } finally {

                    // Closes in order, and the first close that fails, such as on a null stream,
                    // skips the rest silently.
                    try {

                        oStream.close();
                        iStream.close();
                        socket.close();

                    } catch(Exception ex2) {

                    }
                }
            }
        }

        // If every connection attempt failed, all status bytes are still 0, so this is false and
        // the result stays "OK".
        boolean isOffline = (printerStatus[0] & 8) > 0;

        if (isOffline) {
            errorStatus = program.getLiteral("Offline");
        }

        // Offline causes are checked in priority order: unrecoverable error (error byte bit 5),
        // then paper end (paper byte bits 5 and 6, mask 96), then cover open (offline byte bit 2).
        if (isOffline) {
            if ((errorStatus2[0] & 32) > 0) {
                errorStatus = program.getLiteral("Unrecoverable Error");
            } else if ((paperRoleStatus[0] & 96) > 0) {
                errorStatus = program.getLiteral("Paper Empty");
            } else if ((offlineStatus[0] & 4) > 0) {
                errorStatus = program.getLiteral("Cover Open");
            }

        } else {
            // Autocutter error is error byte bit 3. This branch runs only when the first byte had
            // bit 3 clear.
            if ((errorStatus2[0] & 8) > 0) {
                errorStatus = program.getLiteral("Cutter Error");
            }
        }

        return errorStatus;
    }

    /**
     * Clears the busy flag before notifying the program, so a job waiting on isPrinting can start
     * as soon as this one reports.
     */
    public void printingComplete(boolean success) {
        isPrinting = false;
        program.printingComplete(success);
    }

    /**
     * Builds the server report from the report XML. Sections are laid out top to bottom in this
     * fixed order, each stacked below everything placed before it. The composed image is sent by
     * createPrintImages.
     */
    public void printServerReport(String data) {

        // Only maxBottom and fieldList are reset here; fonts and defaultFont persist across calls,
        // and loadFonts adds to them.
        maxBottom = 0;
        fieldList = new Vector();
        this.data = data;
        loadFonts();
        if (defaultFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }
        // The first call passes the parameter, which equals this.data. Later calls pass this.data
        // because the local data has been overwritten with the previous section's content.
        data = getSectionParameters("HeaderBlock", data);
        getSectionPrintData(data);

        data = getSectionParameters("ServerIdBlock", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("TenderHeader", this.data);
        getSectionPrintData(data);

        // For repeating blocks, the content returned here is not used. The call only sets the
        // section geometry (sectionLeft, sectionTop) that the following getSectionPrintData calls
        // place each block's fields by.
        data = getSectionParameters("TenderBlock", this.data);
        // Gets every TenderBlock element in the whole report. Each one is rendered as its own
        // field group, stacked below the previous one.
        Vector tenderList = Utility.getElementList("TenderBlock", this.data);
        // The summary section is printed only when at least one block exists; the tax and VAT
        // lists have no summary.
        if (tenderList != null && !tenderList.isEmpty()) {
            int dataCount = tenderList.size();
            for (int i = 0; i < dataCount; i++) {
                String tenderBlock = (String) tenderList.get(i);
                getSectionPrintData(tenderBlock);
            }

            data = getSectionParameters("TenderSummary", this.data);
            // Utility.replaceXmlBlock replaces the named sub-block with an empty string in the
            // section content only, so this.data is unchanged for later sections.
            if (removeFoodService) {
                data = Utility.replaceXmlBlock(data, "TipsGratuityBlock", "");
            }
            getSectionPrintData(data);
        }

        data = getSectionParameters("ItemCategoryHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("ItemCategoryBlock", this.data);
        Vector changeList = Utility.getElementList("ItemCategoryBlock", this.data);
        if (changeList != null && !changeList.isEmpty()) {
            int dataCount = changeList.size();
            for (int i = 0; i < dataCount; i++) {
                String changeBlock = (String) changeList.get(i);
                getSectionPrintData(changeBlock);
            }
            data = getSectionParameters("ItemCategorySummary", this.data);
            getSectionPrintData(data);
        }

        data = getSectionParameters("ItemTypeHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("ItemTypeBlock", this.data);
        Vector liquidMeasureList = Utility.getElementList("ItemTypeBlock", this.data);
        if (liquidMeasureList != null && !liquidMeasureList.isEmpty()) {
            int dataCount = liquidMeasureList.size();
            for (int i = 0; i < dataCount; i++) {
                String liquidMeasureBlock = (String) liquidMeasureList.get(i);
                getSectionPrintData(liquidMeasureBlock);
            }
            data = getSectionParameters("ItemTypeSummary", this.data);
            getSectionPrintData(data);
        }

        data = getSectionParameters("VoidHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("VoidBlock", this.data);
        Vector voidList = Utility.getElementList("VoidBlock", this.data);
        if (voidList != null && !voidList.isEmpty()) {
            int dataCount = voidList.size();
            for (int i = 0; i < dataCount; i++) {
                String voidBlock = (String) voidList.get(i);
                getSectionPrintData(voidBlock);
            }
            data = getSectionParameters("VoidSummary", this.data);
            getSectionPrintData(data);
        }

        data = getSectionParameters("TaxHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("TaxBlock", this.data);
        Vector taxList = Utility.getElementList("TaxBlock", this.data);
        if (taxList != null && !taxList.isEmpty()) {
            int dataCount = taxList.size();
            for (int i = 0; i < dataCount; i++) {
                String taxBlock = (String) taxList.get(i);
                getSectionPrintData(taxBlock);
            }
        }

        data = getSectionParameters("VatHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("VatBlock", this.data);
        Vector vatList = Utility.getElementList("VatBlock", this.data);
        if (vatList != null && !vatList.isEmpty()) {
            int dataCount = vatList.size();
            for (int i = 0; i < dataCount; i++) {
                String vatBlock = (String) vatList.get(i);
                getSectionPrintData(vatBlock);
            }
        }

        data = getSectionParameters("AverageCheckBlock", this.data);
        getSectionPrintData(data);

        // With removeFoodService set, the whole FoodServiceBlock section is skipped rather than
        // emptied.
        if (!removeFoodService) {
            data = getSectionParameters("FoodServiceBlock", this.data);
            getSectionPrintData(data);
        }

        data = getSectionParameters("ReportTotalBlock", this.data);
        if (removeFoodService) {
            data = Utility.replaceXmlBlock(data, "CompTotalBlock", "");
        }
        getSectionPrintData(data);

        // Must run last: it reads the maxRight, maxBottom and fieldList values accumulated by all
        // the section calls above.
        createPrintImages();
    }

    /**
     * Builds the reset report the same way as printServerReport, with its own section order. It
     * adds the cash, count, VAT-detail and server-ids sections, and strips more food-service
     * blocks when removeFoodService is set.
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
        data = getSectionParameters("HeaderBlock", data);
        getSectionPrintData(data);

        data = getSectionParameters("ServerIdBlock", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("TenderHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("TenderBlock", this.data);
        Vector tenderList = Utility.getElementList("TenderBlock", this.data);
        if (tenderList != null && !tenderList.isEmpty()) {
            int dataCount = tenderList.size();
            for (int i = 0; i < dataCount; i++) {
                String tenderBlock = (String) tenderList.get(i);
                getSectionPrintData(tenderBlock);
            }
            // Both TipsGratuityBlock and FoodServiceBlock are removed from the tender summary
            // under the same flag.
            data = getSectionParameters("TenderSummary", this.data);
            if (removeFoodService) {
                data = Utility.replaceXmlBlock(data, "TipsGratuityBlock", "");
            }
            if (removeFoodService) {
                data = Utility.replaceXmlBlock(data, "FoodServiceBlock", "");
            }
            getSectionPrintData(data);
        }

        data = getSectionParameters("CashBlock", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("TaxHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("TaxBlock", this.data);
        Vector taxList = Utility.getElementList("TaxBlock", this.data);
        if (taxList != null && !taxList.isEmpty()) {
            int dataCount = taxList.size();
            for (int i = 0; i < dataCount; i++) {
                String taxBlock = (String) taxList.get(i);
                getSectionPrintData(taxBlock);
            }
        }

        data = getSectionParameters("VatHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("VatBlock", this.data);
        Vector vatList = Utility.getElementList("VatBlock", this.data);
        if (vatList != null && !vatList.isEmpty()) {
            int dataCount = vatList.size();
            for (int i = 0; i < dataCount; i++) {
                String vatBlock = (String) vatList.get(i);
                getSectionPrintData(vatBlock);
            }
        }

        data = getSectionParameters("ItemCategoryHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("ItemCategoryBlock", this.data);
        Vector categoryList = Utility.getElementList("ItemCategoryBlock", this.data);
        if (categoryList != null && !categoryList.isEmpty()) {
            int dataCount = categoryList.size();
            for (int i = 0; i < dataCount; i++) {
                String categoryBlock = (String) categoryList.get(i);
                getSectionPrintData(categoryBlock);
            }
            data = getSectionParameters("ItemCategorySummary", this.data);
            getSectionPrintData(data);
        }

        data = getSectionParameters("ItemTypeHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("ItemTypeBlock", this.data);
        Vector liquidMeasureList = Utility.getElementList("ItemTypeBlock", this.data);
        if (liquidMeasureList != null && !liquidMeasureList.isEmpty()) {
            int dataCount = liquidMeasureList.size();
            for (int i = 0; i < dataCount; i++) {
                String liquidMeasureBlock = (String) liquidMeasureList.get(i);
                getSectionPrintData(liquidMeasureBlock);
            }
            data = getSectionParameters("ItemTypeSummary", this.data);
            getSectionPrintData(data);
        }

        data = getSectionParameters("VoidHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("VoidBlock", this.data);
        Vector voidList = Utility.getElementList("VoidBlock", this.data);
        if (voidList != null && !voidList.isEmpty()) {
            int dataCount = voidList.size();
            for (int i = 0; i < dataCount; i++) {
                String voidBlock = (String) voidList.get(i);
                getSectionPrintData(voidBlock);
            }
            data = getSectionParameters("VoidSummary", this.data);
            getSectionPrintData(data);
        }

        // CountBlock, like CashBlock, is a single section with no repeating list.
        data = getSectionParameters("CountBlock", this.data);
        getSectionPrintData(data);

        if (!removeFoodService) {
            data = getSectionParameters("FoodServiceBlock", this.data);
            getSectionPrintData(data);
        }

        data = getSectionParameters("VatDetailHeader", this.data);
        getSectionPrintData(data);

        data = getSectionParameters("VatDetailBlock", this.data);
        Vector vatDetailList = Utility.getElementList("VatDetailBlock", this.data);
        if (vatDetailList != null && !vatDetailList.isEmpty()) {
            int dataCount = vatDetailList.size();
            for (int i = 0; i < dataCount; i++) {
                String vatDetailBlock = (String) vatDetailList.get(i);
                getSectionPrintData(vatDetailBlock);
            }
        }

        data = getSectionParameters("ReportTotalBlock", this.data);
        if (removeFoodService) {
            data = Utility.replaceXmlBlock(data, "CompTotalBlock", "");
        }
        if (removeFoodService) {
            data = Utility.replaceXmlBlock(data, "TipsGratuityBlock", "");
        }
        getSectionPrintData(data);

        // ServerIdsBlock is the last section, so it sits lowest on the page before
        // createPrintImages adds its margin.
        data = getSectionParameters("ServerIdsBlock", this.data);
        getSectionPrintData(data);

        createPrintImages();

    }

    class Font {

        /**
         * Typeface built by loadFonts from a family name and style; size is the text size in
         * pixels handed to TextPaint.
         */
        public Typeface typeface = null;
        public float size = 10;
    }
    /**
     * Maps a font Id from the report XML to its Font. A later definition with the same Id replaces
     * the earlier one.
     */
    Hashtable fonts = new Hashtable();
    /**
     * Id of the first font ever loaded. It is set only while null, so it stays fixed for the life
     * of the instance and is used for fields without a Font attribute.
     */
    String defaultFont = null;
    /**
     * Full XML of the report being built. Section lookups always search it from the top.
     */
    String data = null;

    /**
     * Every rendered field of the current report, in document order; createPrintImages draws them
     * in this order onto one canvas.
     */
    Vector fieldList = null;
    /**
     * Geometry of the section last read by getSectionParameters, consumed by the following
     * getSectionPrintData calls.
     */
    int sectionTop = 0;
    int sectionLeft = 0;
    int sectionWidth = 0;
    int sectionHeight = 0;
    /**
     * Right and bottom extent of everything placed so far. maxBottom doubles as the vertical base
     * that the next section's fields are offset from.
     */
    int maxRight = 0;
    int maxBottom = 0;

    /**
     * Reads each Font element's Name, Id, Size and Style from the Fonts block of this.data. Style
     * matches Italic, Bold or BoldItalic in any case, and anything else gives a normal face.
     */
    private void loadFonts() {

        String dataBlock = Utility.getElement("Fonts", this.data);
        Vector dataList = Utility.getElementList("Font", dataBlock);
        int dataCount = dataList.size();

        for (int i = 0; i < dataCount; i++) {

            String fontBlock = (String) dataList.get(i);
            String name = Utility.getElement("Name", fontBlock);
            String id = Utility.getElement("Id", fontBlock);
            float size = (float) Utility.getDoubleElement("Size", fontBlock);
            String style = Utility.getElement("Style", fontBlock);
            Font font = new Font();
            font.size = size;
            int typeface = Typeface.NORMAL;
            if (style.equalsIgnoreCase("Italic")) {
                typeface = Typeface.ITALIC;
            }
            if (style.equalsIgnoreCase("Bold")) {
                typeface = Typeface.BOLD;
            }
            if (style.equalsIgnoreCase("BoldItalic")) {
                typeface = Typeface.BOLD_ITALIC;
            }
            // Typeface.create picks a face by family name, so the Name must be a family the device
            // knows.
            Typeface face = Typeface.create(name, typeface);
            font.typeface = face;
            fonts.put(id, font);

            if (defaultFont == null) {
                defaultFont = id;
            }
        }
    }

    /**
     * Composites all fields onto a white canvas maxRight wide and maxBottom tall, then either
     * previews it or starts printing.
     */
    private void createPrintImages() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        // Adds 100 pixels of blank space below the lowest content before the canvas is sized.
        maxBottom += 100;
        int fieldCount = fieldList.size();
        Bitmap printImage = null;
        // No image is made when there are no fields or no width, which leaves the print job empty.
        if (maxRight > 0 && fieldCount > 0) {
            printImage = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
            printImage.eraseColor(Color.rgb(255, 255, 255));

            Canvas canvas = new Canvas(printImage);

            // Field bitmaps have transparent backgrounds and draw over the white page. Fields with
            // a negative left, from right, center or decimal alignment, are clipped at the left
            // edge.
            for (int i = 0; i < fieldCount; i++) {
                FieldData fieldData = (FieldData) fieldList.get(i);
                canvas.drawBitmap(fieldData.bitmap, fieldData.left, fieldData.top, paint);
            }
        }

        ArrayList printJob = new ArrayList();
        if (printImage != null) {
            // Adds the same Bitmap object once per copy, not a duplicate of it.
            for (int c = 0; c < copies; c++) {
                printJob.add(printImage);
            }
        }

        // The debug preview never sends data to the printer, and completion is reported only when
        // the OK button is pressed.
        if (debug) {

            final AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
            ImageView image = new ImageView(program.getContext());
            image.setImageBitmap(printImage);
            alert.setView(image);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    printingComplete(true);
                }
            });
            AlertDialog dlg = alert.create();
            dlg.show();

        } else {

            PrintThread printThread = new PrintThread(printJob, maxRight, portName);
            printThread.start();
        }
    }

    /**
     * Sends a list of bitmaps to the printer on its own thread. PortThread delivers the transport
     * through setSocket or setUsbEndpoint, and run waits on that before converting and sending
     * each image.
     */
    class PrintThread extends Thread {
        ArrayList images = null;
        int maxWidth = 0;
        Bitmap source = null;
        byte[] printDataOut;
        String portName;
        String settings = "";

        /**
         * Network socket, its stream and the USB bulk OUT endpoint for this job. They stay null
         * until PortThread supplies them.
         */
        Socket socket = null;
        OutputStream oStream = null;
        UsbEndpoint usbOutStream = null;

        public PrintThread(ArrayList images, int maxWidth, String portName) {
            this.images = images;
            this.maxWidth = maxWidth;
            this.portName = portName;
        }

        public void setSocket(Socket socket) {
            this.socket = socket;
        }

        public void setUsbEndpoint(UsbEndpoint usbStream) {
            this.usbOutStream = usbStream;
        }

        /**
         * Concatenates a command prefix with its argument bytes. ESC * with mode 0x21 and width
         * 570 (0x23A) becomes 1B 2A 21 3A 02, with the width sent low byte first.
         */
        private byte[] buildPOSCommand(byte[] b, byte... rest) {
            byte[] combined = new byte[b.length + rest.length];

            System.arraycopy(b, 0, combined, 0         , b.length);
            System.arraycopy(rest, 0, combined, b.length, rest.length);

            return combined;
        }

        /**
         * Writes all bytes in one blocking bulk transfer with no timeout. It returns the count
         * written, a negative value from a failed transfer, or -1 when the call throws, for
         * example on a null connection or endpoint.
         */
        private int sendUsbPrintData(byte[] data) {
            int bytesCopied = -1;

            try {
                bytesCopied = usbConnection.bulkTransfer(usbOutStream, data, data.length, 0);
            } catch (Exception ex) { }

            return bytesCopied;
        }

        /**
         * Converts the image to one bit per pixel, stored row-major at index y × width + x, with
         * set bits for black dots.
         */
        private BitSet getImagePixels(Bitmap image) {

            int[] pixels = new int[image.getWidth()*image.getHeight()];
            BitSet bits = new BitSet(pixels.length);
            int pixelNo = 0;

            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int pixel = image.getPixel(x, y);
                    int red = (pixel & 0x00FF0000) >> 16; // Red level
                    int green = (pixel & 0x0000FF00) >> 8; // Green level
                    int blue = pixel & 0x000000FF; // Blue level
                    // Weighted luminance ignores alpha. Mid-gray 128,128,128 gives 128, which
                    // stays white at the default threshold 127, while 100,100,100 gives 100 and
                    // prints black.
                    double intensity = red * 0.3 + green * 0.59 + blue * 0.11;
                    boolean isBlack = (intensity < threshold);

                    bits.set(pixelNo, isBlack);
                    pixelNo++;
                }
            }

            return bits;
        }

        /**
         * Waits for the busy flag, claims it, then starts a PortThread for the transport. Each
         * image is sent as ESC @, ESC 3 24, and then one ESC * band per 24 rows followed by LF. A
         * single cut ends the whole job.
         */
        public void run() {

            while (isPrinting) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            }
            // The flag is set only after the wait ends, so jobs started close together take turns
            // through this loop.
            isPrinting = true;
            program.printingStarted(program.getLiteral("Printing Report . . ."));

            int currentRow = 0;
            int dataCounter = 0;
            int dotIndex = 0;
            byte blue = 0;
            BitSet imagePixels = null;
            // Each ESC * mode 33 band covers 24 rows, packed as three bytes per column.
            int columnHeight = 24;

            byte[] initPrinter = new byte[] {0x1B, 0x40};
            byte[] lineFeed = new byte[] {0x0A};
            // ESC 3 sets the line spacing to 24 units, matching the band height so that the LF
            // after each band moves the paper by one band.
            byte[] setLineSpacing = new byte[] {0x1B, 0x33, (byte) columnHeight};
            byte[] bitImageCommand = new byte[] {0x1B, 0x2A};
            // GS V with function 66 (function B) feeds the paper to the cutting position plus n
            // units, here 1, and then cuts.
            byte[] cutCommand = new byte[] {0x1D, 0x56, 0x42, 1};
            byte[] printerCommand = null;
            byte[] imageBuffer = null;

            // The PortThread is started for both transports. For the network it only opens the
            // socket; for USB it locates the device and clears isWaitingUsbPermission when done.
            PortThread usbConnectThread = new PortThread(this);
            setWaitingUsbPermission(true);
            usbConnectThread.start();

            // Polls at most 3 times at 50 ms for PortThread's socket, then stops the thread
            // without printing if none arrived.
            if (!isUSB()) {

                int countdown = 3;
                while (socket == null && countdown > 0) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) { }

                    countdown--;
                }

                if (socket == null)
                    return;

                try {

                    int imageCount = images.size();

                    for (int i = 0; i<imageCount; i++) {

                        source = (Bitmap) images.get(i);
                        imagePixels = getImagePixels(source);
                        // The command prefix depends only on the image width, so it is built once
                        // per image and repeated before every band.
                        printerCommand = buildPOSCommand(bitImageCommand, (byte) 0x21, (byte) (source.getWidth() & 0xFF), (byte) ((source.getWidth() >> 8) & 0xFF));

                        // an error while sending one image moves on to the next image
                        try {
                            // ESC @ and the line spacing are re-sent for every image, so each copy
                            // starts from the printer's default state.
                            oStream = socket.getOutputStream();
                            oStream.flush();
                            oStream.write(initPrinter);
                            oStream.write(setLineSpacing);
                            currentRow = 0;

                            while(currentRow < source.getHeight()) {

                                oStream.write(printerCommand);
                                imageBuffer = new byte[source.getWidth()*3];
                                dataCounter = 0;

                                // For column x, byte k packs rows currentRow + 8k to currentRow +
                                // 8k + 7, with the top row in the most significant bit. At
                                // currentRow 24, k 1 and l 2, the row is 34 and the bit index is
                                // 34 × width + x.
                                for (int x = 0; x < source.getWidth(); x++) {
                                    for (int k = 0; k <3; k++) {
                                        blue = 0;
                                        for (int l = 0; l < 8; l++) {
                                            dotIndex = (currentRow/8+k)*8+l;
                                            dotIndex = dotIndex*source.getWidth() + x;
                                            // BitSet.length is one past the highest black pixel,
                                            // so any index beyond it, including rows below the
                                            // image in the last band, reads as white.
                                            boolean pixel = dotIndex < imagePixels.length() ? imagePixels.get(dotIndex) : false;
                                            blue |= (byte) ((pixel ? 1 : 0) << (7 - l));
                                        }
                                        imageBuffer[dataCounter + k] = blue;
                                    }
                                    dataCounter += 3;
                                }

                                oStream.write(imageBuffer);
                                // Advances by one 24-row band. An image whose height is not a
                                // multiple of 24 gets its last band padded with white.
                                currentRow += 8*3;

                                // Print line break
                                oStream.write(lineFeed);
                            }
                        } catch (Exception ex) {
                        }
                    }

                    // Send the printer cut command
                    oStream.write(cutCommand);
                    oStream.flush();
                    // Success is reported even when an image's inner try caught an error; only
                    // failures of the cut or flush reach the outer catch.
                    printingComplete(true);

                } catch (Exception ex) {

                    printingComplete(false);

                } finally {

                    // Runs on every exit after the socket wait, closing the socket whether or not
                    // printing succeeded.
                    try {

                        oStream.close();
                        socket.close();

                    } catch(Exception ex2) {

                    }
                }

            } else {

                // Waits until PortThread has finished the USB lookup, then stops the thread
                // without printing if no device was set.
                while (isWaitingUsbPermission) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) { }
                }

                if (usbPrinter == null)
                    return;

                try {

                    int imageCount = images.size();

                    for (int i = 0; i<imageCount; i++) {

                        source = (Bitmap) images.get(i);
                        imagePixels = getImagePixels(source);
                        printerCommand = buildPOSCommand(bitImageCommand, (byte) 0x21, (byte) (source.getWidth() & 0xFF), (byte) ((source.getWidth() >> 8) & 0xFF));

                        // an error while sending one image moves on to the next image
                        try {
                            // USB data goes out through sendUsbPrintData, which never throws, so
                            // within this branch the inner and outer catch blocks only see errors
                            // raised while building the data.
                            sendUsbPrintData(initPrinter);
                            sendUsbPrintData(setLineSpacing);
                            currentRow = 0;

                            while(currentRow < source.getHeight()) {

                                sendUsbPrintData(printerCommand);
                                imageBuffer = new byte[source.getWidth()*3];
                                dataCounter = 0;

                                for (int x = 0; x < source.getWidth(); x++) {
                                    for (int k = 0; k <3; k++) {
                                        blue = 0;
                                        for (int l = 0; l < 8; l++) {
                                            dotIndex = (currentRow/8+k)*8+l;
                                            dotIndex = dotIndex*source.getWidth() + x;
                                            boolean pixel = dotIndex < imagePixels.length() ? imagePixels.get(dotIndex) : false;
                                            blue |= (byte) ((pixel ? 1 : 0) << (7 - l));
                                        }
                                        imageBuffer[dataCounter + k] = blue;
                                    }
                                    dataCounter += 3;
                                }

                                sendUsbPrintData(imageBuffer);
                                currentRow += 8*3;

                                // Print line break
                                sendUsbPrintData(lineFeed);
                            }
                        } catch (Exception ex) {
                        }
                    }

                    // Send the printer cut command
                    sendUsbPrintData(cutCommand);
                    // The USB connection is left open here; disconnectUsbPrinter releases it.
                    printingComplete(true);

                } catch (Exception ex) {

                    printingComplete(false);

                } finally {

                    // oStream and socket belong to the network path and are null here, so this
                    // close fails quietly and nothing is released.
                    try {

                        oStream.close();
                        socket.close();

                    } catch(Exception ex2) {

                    }
                }
            }
        }
    }

    /**
     * A rendered field: its text bitmap and its box in page pixels. getFieldData fills the bitmap
     * and box and leaves text and align at their defaults.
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
     * Returns the named section's content from data. It sets the section geometry from the
     * attribute table filled by Utility.getElement, with missing values as 0, and grows the page
     * extents. Left 20 and Width 540 make maxRight at least 560.
     */
    private String getSectionParameters(String section, String data) {

        Hashtable parameters = new Hashtable();
        data = Utility.getElement(section, data, parameters);
        sectionTop = getIntParameter("Top", parameters);
        sectionLeft = getIntParameter("Left", parameters);
        sectionWidth = getIntParameter("Width", parameters);
        sectionHeight = getIntParameter("Height", parameters);
        if (maxRight < sectionLeft + sectionWidth)
            maxRight = sectionLeft + sectionWidth;
        if (maxBottom < sectionTop + sectionHeight)
            maxBottom = sectionTop + sectionHeight;

        return data;
    }

    /**
     * Renders every non-empty Field of a section. All of them share the base offset sectionTop +
     * maxBottom, because maxBottom is only raised after the loop.
     */
    private void getSectionPrintData(String data) {

        Vector fieldList = new Vector();
        Vector parameterList = new Vector();
        // Utility.getElementList fills parameterList in step with the returned fields, so index i
        // of both lists refers to the same Field.
        fieldList = Utility.getElementList("Field", data, parameterList);
        int fieldCount = fieldList.size();
        int sectionBottom = 0;

        for (int i = 0; i < fieldCount; i++) {

            String fieldData = (String) fieldList.get(i);

            if (fieldData != null && fieldData.length() > 0) {

                FieldData fieldDataObject = getFieldData(fieldData, (Hashtable) parameterList.get(i), sectionLeft, sectionTop + maxBottom);
                // Holds the bottom of the last rendered field, not the lowest one, so the next
                // section stacks under whichever field came last in the XML.
                sectionBottom = fieldDataObject.bottom;
                this.fieldList.add(fieldDataObject);
                if (maxRight < fieldDataObject.right)
                    maxRight = fieldDataObject.right;
            }
        }
        if (maxBottom < sectionBottom)
            maxBottom = sectionBottom;
    }

    /**
     * Renders one field's text into a bitmap and computes its page position from the field's own
     * Top and Left plus the section offsets passed in. The maxBottom parameter here shadows the
     * field of that name.
     */
    FieldData getFieldData(String text, Hashtable parameters, int sectionLeft, int maxBottom) {

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        TextPaint txtPaint = new TextPaint(paint);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        String fontId = (String) parameters.get("Font");
        if (fontId == null || fontId.length() == 0)
            fontId = defaultFont;
        // Every Font id a field names, or defaultFont when it names none, must be loaded; an
        // unknown id gives a null Font and the next line throws.
        Font fontObject = (Font) fonts.get(fontId);
        txtPaint.setTypeface(fontObject.typeface);
        txtPaint.setTextSize(fontObject.size);
        String align = (String) parameters.get("Align");
        if (align == null || align.length() == 0)
            align = "Left";

        int top = getIntParameter("Top", parameters);
        int left = getIntParameter("Left", parameters);
        left = left + sectionLeft;
        top = top + maxBottom;
        // Adds 10 pixels of padding to the measured width so the layout keeps the text on one
        // line.
        int txtWidth = Math.round(StaticLayout.getDesiredWidth(text, txtPaint)) + 10;

        StaticLayout fieldLayout = new StaticLayout(text, txtPaint, txtWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int txtHeight = fieldLayout.getHeight();

        FieldData fieldData = new FieldData();
        Bitmap b = Bitmap.createBitmap(txtWidth, txtHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.TRANSPARENT);
        c.translate(0, 0);
        fieldLayout.draw(c);
        fieldData.bitmap = b;
        fieldData.left = left;
        // Left is the default. Alignment names match in any case, and unknown names also behave as
        // Left.
        if (align.equalsIgnoreCase("Decimal")) {
            int decPos = text.indexOf(".");
            // Decimal alignment puts the '.' at the anchor. For "12.50" at anchor 300, where "12"
            // measures 20, the field starts at 280. Text without a '.' is placed like Right.
            if (decPos < 0) {
                fieldData.left = left - txtWidth;
            } else {
                String substring = text.substring(0, decPos);
                int substringWidth = Math.round(StaticLayout.getDesiredWidth(substring, txtPaint));
                fieldData.left = left - substringWidth;
            }
        }
        if (align.equalsIgnoreCase("Center")) {
            fieldData.left = left - (txtWidth / 2);
        }
        // Right alignment uses the padded width, so the glyphs end about 10 pixels before the
        // anchor.
        if (align.equalsIgnoreCase("Right")) {
            fieldData.left = left - txtWidth;
        }
        fieldData.top = top;
        fieldData.right = fieldData.left + txtWidth;
        fieldData.bottom = fieldData.top + txtHeight;

        return fieldData;
    }

    /**
     * Finds and opens the printer connection on its own thread. For TCP it opens the socket and
     * passes it to the waiting PrintThread. For USB it selects a permitted device, opens it,
     * claims its printer-class interface and hands over the bulk OUT endpoint, clearing
     * isWaitingUsbPermission on every exit.
     */
    class PortThread extends Thread {
        PrintThread printThread;
        Socket socket = null;

        public PortThread(PrintThread printThread) {
            this.printThread = printThread;
        }

        @Override
        public void run() {

            // Only PrintThread starts this thread for TCP, so printThread is non-null on this
            // branch; printerStatus starts it only on the USB path.
            if (!isUSB()) {

                try {
                    socket = new Socket(portName, port);
                } catch (Exception ex) {
                }
                // A failed connect passes null, which makes PrintThread.run stop after its short
                // wait.
                printThread.setSocket(socket);

            } else {

                try {
                    boolean printerFound = false;

                    UsbManager usbManager = (UsbManager) program.getContext().getSystemService(Context.USB_SERVICE);
                    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                    Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

                    // Stops scanning as soon as the program reports it is waiting for a permission
                    // answer.
                    while (deviceIterator.hasNext() && !program.isWaitingUsbPermission()) {

                        UsbDevice device = deviceIterator.next();

                        if (device != null) {

                            boolean permission = usbManager.hasPermission(device);

                            // A status check (null printThread) clears the printer for a device
                            // without permission and moves on, without asking the user.
                            if (!permission && printThread == null) {

                                program.setUsbPrinter(null);
                                continue;
                            }

                            // A print job asks the program to request permission, and the loop
                            // then ends because the program is waiting for the answer.
                            if (!permission) {

                                program.requestUsbPrinterPermission(device);
                                continue;
                            }

                            // Every device with permission is passed to program.setUsbPrinter in
                            // iteration order.
                            program.setUsbPrinter(device);
                        }
                    }

                    // Waits until the user has answered the permission request before reading this
                    // class's usbPrinter.
                    while (program.isWaitingUsbPermission()) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) { }
                    }

                    // No device means no endpoint; clearing the flag releases whichever thread is
                    // polling isWaitingUsbPermission.
                    if (usbPrinter == null) {
                        if (printThread != null)
                            printThread.setUsbEndpoint(null);
                        setWaitingUsbPermission(false);
                        return;
                    }

                    int interfaceCount = usbPrinter.getInterfaceCount();

                    for (int i = 0; i < interfaceCount; i++) {

                        UsbInterface usbIf = usbPrinter.getInterface(i);

                        // Only printer-class interfaces are considered, and within one, the first
                        // bulk OUT endpoint found is used.
                        if (usbIf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {

                            int count = usbIf.getEndpointCount();

                            for (int j = 0; j < count; j++) {

                                UsbEndpoint endPoint = usbIf.getEndpoint(j);

                                if (endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                    // Opens the connection and claims the interface with force,
                                    // detaching any kernel driver. printerStatus and
                                    // sendUsbPrintData later use these shared fields.
                                    usbConnection = usbManager.openDevice(usbPrinter);

                                    usbInterface = usbIf;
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

                    // Covers devices without a printer-class bulk OUT endpoint, so that waiters
                    // are still released.
                    if (!printerFound) {
                        if (printThread != null)
                            printThread.setUsbEndpoint(null);
                        setWaitingUsbPermission(false);
                    }

                } catch (Exception ex) {

                    // Any exception also clears the flag. Otherwise printerStatus and
                    // PrintThread.run would poll forever.
                    if (printThread != null)
                        printThread.setUsbEndpoint(null);
                    setWaitingUsbPermission(false);
                }
            }
        }
    }

    /**
     * True when portName contains "USB:", which initialize sets exactly when the Port setting is
     * "USB:" in any case.
     */
    public boolean isUSB() {

        if (portName != null && portName.contains("USB:")) {
            return true;
        }

        return false;
    }
}
