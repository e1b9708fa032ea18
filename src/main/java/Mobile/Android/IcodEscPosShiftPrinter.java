/*
 * Lays out shift reports given as tagged text into one monochrome bitmap and sends it as ESC/POS
 * raster bands to a receipt printer, either over a TCP socket or over a USB bulk endpoint; it also
 * polls the printer's status bytes. Each report method loads fonts and then visits named sections
 * in a fixed order. getSectionParameters stores a section's geometry in fields, and the
 * getSectionPrintData call after it reads them to render fields below the content placed so far.
 * createPrintImages composites the fields and starts a PrintThread, which starts a PortThread to
 * open the connection; isWaitingUsbPermission is their handshake and isPrinting queues jobs.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.ImageView;

import com.starmicronics.stario.StarIOPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * One instance holds the configuration from initialize and the layout state of the report being
 * built (fieldList, maxRight, maxBottom and the section fields), so two report calls running on
 * the same instance at once would share that state.
 */
public class IcodEscPosShiftPrinter implements ShiftPrinterBase {
    public enum CutType {
        FULL_CUT,
        PARTIAL_CUT,
        FULL_CUT_FEED,
        PARTIAL_CUT_FEED,
    }

    public enum Model {
        Model1,
        Model2,
    }

    public enum Limit {
        USE_LIMITS,
        USE_FIXED,
    }

    // Constants for parameters
    public enum CorrectionLevelOption {
        Low,
        Middle,
        Q,
        High,
    }

    public enum NarrowWideV2 {
        _2_5, _4_10, _6_15,
        _2_4, _4_8, _6_12,
        _2_6, _3_9, _4_12,
    }

    public enum Min_Mod_Size {
        _2_dots,
        _3_dots,
        _4_dots,
    }

    // Constants for parameters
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
        _4_8,
    }

    /**
     * PrintText sends ASCII '0', '1' and '2' for Left, Center and Right in its ESC a command;
     * FieldData also carries one, defaulting to Left.
     */
    public enum Alignment {
        Left,
        Center,
        Right,
    }

    AccuPOSCore  program=null;
    String       portName="";
    String       lastData=null;
    int          lastCopy=-1;
    /**
     * Number of times the composed report bitmap is queued for printing; set from ReceiptCopies,
     * falling back to 1 when that value is missing or unparsable.
     */
    public int   copies=1;
    public boolean debug=false;
    /**
     * Set by PrintThread.run when it starts sending and cleared by printingComplete; a later
     * PrintThread polls it every second and waits until it is false.
     */
    public boolean isPrinting = false;
    /**
     * When true, both report methods skip the FoodServiceBlock section.
     */
    public boolean removeFoodService=false;
    /**
     * TCP port PortThread connects to for printing; printerStatus ignores it and always connects
     * to 9100.
     */
    int port=9100;
    UsbDevice usbPrinter = null;
    UsbDeviceConnection usbConnection = null;
    UsbInterface usbInterface = null;
    /**
     * Handshake flag: callers set it true before starting a PortThread, and that thread sets it
     * false on each of its USB exit paths; printerStatus and PrintThread spin on it in 50 ms
     * steps.
     */
    boolean isWaitingUsbPermission = false;
    /**
     * Luminance cutoff used by getImagePixels: a pixel prints black when its weighted gray value
     * is below this number.
     */
    public int  threshold = 127;
    /**
     * Maximum raster width in dots on the USB path; wider images keep only their leftmost
     * pageWidth columns, and 0 disables cropping.
     */
    public int  pageWidth = 0;
    /**
     * Maps font id to Font; loadFonts adds to it and nothing clears it, so ids from earlier
     * reports stay defined.
     */
    Hashtable fonts=new Hashtable();
    /**
     * Id of the first font loaded while this was null; fields without a Font attribute use it.
     */
    String defaultFont=null;
    String data=null;
    /**
     * Rendered FieldData in report order, recreated by each report call and composited by
     * createPrintImages.
     */
    Vector fieldList=null;
    /**
     * Geometry of the current section, written by getSectionParameters and read by the
     * getSectionPrintData call that follows it.
     */
    int sectionTop=0;
    int sectionLeft=0;
    int sectionWidth=0;
    int sectionHeight=0;
    /**
     * Canvas extents in pixels, grown by section and field bounds; each report call resets
     * maxBottom but nothing resets maxRight.
     */
    int maxRight=0;
    int maxBottom=0;

    public IcodEscPosShiftPrinter(AccuPOSCore program) {
        this.program=  program;
    }

    /**
     * Reads configuration from the string map. Port is first compared case-insensitively with
     * "USB:". Otherwise a value with colons is split, so "X:host" gives host with port 9100 and
     * "X:host:9101" gives host with port 9101, while any other part count leaves portName
     * unchanged. Copies, threshold and page width fall back to 1, 127 and 0 on bad numbers.
     */
    @Override
    public void  initialize(Hashtable parms) {
        String s=(String)parms.get("Port");
        if (s.compareToIgnoreCase("USB:")==0) {
            portName="USB:";
        }
        else {
            if (s.contains(":")==true) { // are we expecting a port number?
                // The first part is discarded; only the second and third parts are used.
                String []  parts=s.split(":");
                if (parts.length==3) {
                    portName=parts[1];   // if so, we expect the ip address next
                    try{
                        port=Integer.parseInt(parts[2]);
                    }
                    catch(Exception e) {
                        port=9100;
                    }
                }
                else if (parts.length==2) { // was the IP address entered without a port number?
                    portName=parts[1];
                    port=9100;
                }
            }
            else {
                portName=s;
                port=9100;  // - use default port
            }
        }
        String sCopies=(String)parms.get("ReceiptCopies");
        if (sCopies==null) {
            sCopies="1";
        }
        String sThreshold=(String)parms.get("Threshold");
        if (sThreshold==null) {
            sThreshold="127";
        }
        String sPageWidth=(String)parms.get("PageWidth");
        // PageWidth is applied only when present and non-empty; otherwise pageWidth keeps its
        // earlier value.
        if (sPageWidth!=null && !sPageWidth.isEmpty()) {
            try {
                pageWidth = Integer.parseInt(sPageWidth);
            } catch (Exception e) {
                pageWidth = 0;
            }
        }

        //  show the report image in a dialog instead of printing it
        debug=Boolean.parseBoolean((String)parms.get("Debug"));
        // An empty or missing RemoveFoodService keeps the current value; any other text goes
        // through Boolean.parseBoolean, so only "true" in any letter case enables it.
        String sRemoveFoodService = (String)parms.get("RemoveFoodService");
        if(sRemoveFoodService != null) {
            if(sRemoveFoodService.isEmpty()){
                // Leave the variable unchanged, use default
            }
            else {
                this.removeFoodService = Boolean.parseBoolean(sRemoveFoodService);
            }
        }

        try{
            this.copies=Integer.parseInt(sCopies);
        }
        catch(Exception e) {
            this.copies=1;
        }

        try{
            this.threshold=Integer.parseInt(sThreshold);
        }
        catch(Exception e) {
            this.threshold=127;
        }
        // The threshold is compared with a gray value of at most 255, so 256 marks every pixel
        // black and 0 marks none; values outside 0..256 revert to 127.
        if (this.threshold<0 || this.threshold>256) {
            this.threshold=127;
        }
    }

    /**
     * PortThread calls this with false on each USB exit path, which releases callers looping on
     * the flag.
     */
    public void setWaitingUsbPermission(boolean isWaitingUsbPermission) {this.isWaitingUsbPermission = isWaitingUsbPermission;}

    @Override
    public void setUsbPrinter(UsbDevice usbDevice) {
        usbPrinter = usbDevice;
    }

    /**
     * Releases the interface PortThread claimed and closes the connection; any failure, including
     * a connection that was never opened, is swallowed.
     */
    @Override
    public void disconnectUsbPrinter() {
        try {
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
        } catch (Exception e) {}
    }

    /**
     * Chooses between the USB and socket paths in printerStatus, PortThread and PrintThread.
     */
    public boolean isUSB(){
        return ((portName != null) && (portName.contains("USB:")));
    }

    /**
     * Sleep helper that ignores interruption. Because it takes an int, it overloads
     * Object.wait(long), and calls with an int argument resolve here.
     */
    private void wait(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Appends the boxed bytes in order; PrintText uses it to assemble its command list.
     */
    public static void AddRange(ArrayList<Byte> source, Byte[] elements)  {
        source.addAll(Arrays.asList(elements));
    }

    /**
     * Sends one styled text run to a StarIO port in this order: a fixed sequence of style
     * commands, the raw text bytes, an optional LF, then a 3 ms pause. Write errors are swallowed,
     * so the caller gets no failure signal.
     */
    public void PrintText(StarIOPort port,
                          boolean underline,
                          boolean emphasized,
                          byte heightExpansion,
                          byte widthExpansion,
                          int length,
                          Alignment alignment,
                          byte [] buffer,
                          boolean feed) {
        ArrayList<Byte> commands = new ArrayList<>() ;

        Byte esc = (byte)0x1B;
        Byte ExReturn = (byte)0x2D;
        Byte DecValue = (byte)0x00;

        //underline
        Byte[] UnderLineCommands = new Byte[]{esc, ExReturn, DecValue};
        UnderLineCommands[2] = (byte)0x30;
        AddRange(commands, UnderLineCommands);

        //emphasized
        Byte ExEmphasized = (byte)0x45;
        Byte[] EmphasizedCommands = new Byte[]{esc, ExEmphasized, DecValue};

        // ESC E takes 1 for emphasized and 0 for normal.
        if (emphasized) {
            EmphasizedCommands[2] = (byte)0x01;
        }
        else {
            EmphasizedCommands[2] = DecValue;
        }

        AddRange(commands, EmphasizedCommands);

        // upside-down printing off
        Byte ExUpSideDown = (byte)0x7B;
        Byte[] UpSideDownCommands = new Byte[]{esc, ExUpSideDown, DecValue};
        UpSideDownCommands[2] = DecValue;
        AddRange(commands, UpSideDownCommands);

        //inverted
        Byte Inverted1X = (byte)0x1D;
        Byte InvertedX = (byte)0x42;
        Byte[] InvertedCommands = new Byte[]{Inverted1X, InvertedX, DecValue};
        InvertedCommands[2] = DecValue;
        AddRange(commands, InvertedCommands);

        // character size: width in the high nibble, height in the low nibble
        Byte ChWiHeightWidth = (byte)0x21;
        // GS ! carries the width multiplier in the high nibble and the height multiplier in the
        // low nibble; widthExpansion 1 with heightExpansion 1 gives 0x11, and 0 with 0 gives
        // normal size.
        int ChWiSize = (byte)((widthExpansion << 4) | heightExpansion);
        Byte[] MultiplierCommandsCW = new Byte[] { Inverted1X, ChWiHeightWidth, DecValue};
        MultiplierCommandsCW[2] = (byte)ChWiSize;
        AddRange(commands, MultiplierCommandsCW);

        // print region length, low byte first
        Byte lengthDecimal = (byte)(length % 256);
        // length is sent to GS L as a low byte then a high byte; 600 gives 600 % 256 = 88 and then
        // 600 / 256 = 2, so the pair is 88, 2.
        length /= 256;
        Byte ChLargeByte = (byte)(length);

        Byte PrintRegion1D = (byte)0x4C;
        Byte[] PrintRegionCommands = new Byte[] { Inverted1X, PrintRegion1D, DecValue, DecValue};
        PrintRegionCommands[2] = lengthDecimal;
        PrintRegionCommands[3] = ChLargeByte;
        AddRange(commands, PrintRegionCommands);

        //alignment
        Byte Align = (byte)0x61;
        Byte[] AlignCommand = new Byte[] { esc, Align, DecValue};
        // Maps Left, Center and Right to ASCII '0', '1' and '2' for ESC a.
        switch (alignment) {
            case Left:
                AlignCommand[2] = (byte)0x30;
                break;

            case Center:
                AlignCommand[2] = (byte)0x31;
                break;

            case Right:
                AlignCommand[2] = (byte)0x32;
                break;
        }
        AddRange(commands, AlignCommand);

        // Unboxes the command list into a plain array for writePort.
        byte[] buff = new byte[commands.size()];
        for(int i = 0; i < commands.size(); i++) {
            buff[i] = commands.get(i);
        }

        try {
            // The commands are written first so that the style applies to the text bytes that
            // follow.
            port.writePort(buff, 0, buff.length);
            port.writePort(buffer, 0, buffer.length);
            if (feed) {
                byte[] e = new byte[1];
                e[0] = 0x0a;
                port.writePort(e, 0, 1);
            }
        }
        catch(Exception e) {}

        try {
            Thread.sleep(3);
        } catch(InterruptedException e1) {
            // do nothing
        }
    }

    /**
     * Feeds one line on the StarIO port and pauses 30 ms; write errors are ignored.
     */
    public static void PrintCr(StarIOPort port) {
        try {
            byte[] e = new byte[1];
            e[0] = 0x0a;
            port.writePort(e, 0, 1);
        }
        catch(Exception e) {}

        try {
            Thread.sleep(30);
        } catch(InterruptedException e1) {
            // do nothing
        }
    }

    /**
     * Returns the named attribute as an int, or 0 when it is missing or not a valid integer; the
     * layout code relies on 0 as the default for Top, Left, Width and Height.
     */
    public int getIntParameter(String name,Hashtable parms) {
        String sString=(String)  parms.get(name);
        int    iInt=0;
        if (sString!=null) {
            try {
                iInt=Integer.parseInt(sString);
            }
            catch(Exception e) {
            }
        }
        return iInt;
    }

    /**
     * Returns "OK" or a literal from program that names the fault. It sends ESC/POS DLE EOT
     * real-time requests (16,4,n) and reads one byte per request. n=1 (printer status) is always
     * asked first; only when its bit 3 (value 8) reports offline does it also ask n=2 (offline
     * cause), n=3 (error cause) and n=4 (paper sensor). Bytes that are never read stay 0, which
     * the final checks treat as no fault.
     */
    @Override
    public String printerStatus() {
        String report = "OK";

        byte[] printerStatusRequest = {16,4,1};
        byte[] offlineStatusRequest = {16,4,2};
        byte[] errorStatusRequest = {16,4,3};
        byte[] paperSensorsRequest = {16,4,4};

        byte[] inPrinterStatus = new byte[1];
        byte[] inOfflineStatus = new byte[1];
        byte[] inErrorStatus = new byte[1];
        byte[] inPaperSensors = new byte[1];

        InputStream iStream = null;
        OutputStream oStream = null;
        Socket printerSocket = null;

        int attempts = 3;
        boolean working = false;

        if (isUSB()) {
            // With no USB device selected, the status is reported as OK rather than as an error.
            if (usbPrinter == null) return "OK"; //usbPrinter not connected

            // Claim usb interface before we send commands using its endpoint
            PortThread usbOpener = new PortThread(null);
            // The flag must be set before start so that the loop below waits for PortThread. With
            // a null print thread, PortThread never requests permission and passes unpermitted
            // devices to program as null.
            setWaitingUsbPermission(true);
            usbOpener.start();
            //waiting for manager to grant permission
            while (isWaitingUsbPermission) {wait(50);}

            // PortThread assigns usbInterface only when it opens a printer-class interface that
            // has a bulk OUT endpoint.
            if (usbPrinter == null) return program.getLiteral("Printer Not Connected");
            if (usbInterface == null) return program.getLiteral("Printer Not Connected");

            UsbEndpoint uep_in = null;
            UsbEndpoint uep_out = null;

            //get and claim an endpoint for receiving devices, and an endpoint for sending data to devices
            int numOfInterfaces = usbInterface.getEndpointCount();
            // Collects the bulk IN and OUT endpoints of the claimed interface; if there are
            // several in one direction, the last one wins.
            for (int j = 0; j < numOfInterfaces; j++) {
                UsbEndpoint ep = usbInterface.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    //claim endpoint
                    usbConnection.claimInterface(usbInterface, true);
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) uep_in = ep;
                    else if (ep.getDirection() == UsbConstants.USB_DIR_OUT) uep_out = ep;
                }
            }

            // Without endpoints in both directions no query is made, and the zeroed reply bytes
            // fall through to the checks below, giving "OK".
            if ((uep_in != null) && (uep_out != null)) {
                //send command to get printer status
                usbConnection.bulkTransfer(uep_out, printerStatusRequest, printerStatusRequest.length, 0);
                wait(50);
                // Reads one reply byte. Timeout 0 makes these bulk transfers wait with no time
                // limit, and the 50 ms pauses separate each request from its reply.
                usbConnection.bulkTransfer(uep_in, inPrinterStatus, inPrinterStatus.length, 0);
                wait(50);

                //printer offline requested
                if ((inPrinterStatus[0] & 8) != 0) {
                    // Bit 3 of the first status byte means offline, so the three cause bytes are
                    // fetched only then.
                    usbConnection.bulkTransfer(uep_out, offlineStatusRequest, offlineStatusRequest.length, 0);
                    wait(50);
                    usbConnection.bulkTransfer(uep_in, inOfflineStatus, inOfflineStatus.length, 0);
                    wait(50);

                    usbConnection.bulkTransfer(uep_out, errorStatusRequest, errorStatusRequest.length, 0);
                    wait(50);
                    usbConnection.bulkTransfer(uep_in, inErrorStatus, inErrorStatus.length, 0);
                    wait(50);

                    usbConnection.bulkTransfer(uep_out, paperSensorsRequest, paperSensorsRequest.length, 0);
                    wait(50);
                    usbConnection.bulkTransfer(uep_in, inPaperSensors, inPaperSensors.length, 0);
                }
                else {
                    return "OK";
                }
            }
        }
        //network printer
        else {
            // Connects to portName on port 9100 with 10 s connect and read timeouts, whatever port
            // initialize parsed.
            while ((printerSocket == null) && (attempts > 0)) {
                try {
                    // Connect to printer
                    printerSocket = new Socket();
                    printerSocket.setSoTimeout(10*1000);
                    printerSocket.connect(
                            new InetSocketAddress(portName, 9100),
                            10*1000);
                    working = true;
                } catch (Exception e) {
                    // A failed connect leaves printerSocket non-null but working false, so the
                    // next block returns "Printer Offline" at once.
                    report =  program.getLiteral("Printer Offline");
                }

                try {
                    // Check the status of the printer.
                    if (printerSocket != null && working) {
                        oStream = printerSocket.getOutputStream();
                        oStream.flush();
                        // The read waits up to the 10 s socket timeout for one status byte; a
                        // timeout ends up in the catch below.
                        oStream.write(printerStatusRequest);
                        try {Thread.sleep(50);} catch(Exception fe) {}
                        iStream = printerSocket.getInputStream();
                        iStream.read(inPrinterStatus);
                        wait(100);

                        // Offline: fetch the three cause bytes, close everything and break out to
                        // the decoding after the loop.
                        if ((inPrinterStatus[0] & 8) != 0) {
                            oStream.flush();
                            oStream.write(offlineStatusRequest);
                            try {Thread.sleep(50);} catch(Exception fe) {}
                            iStream.read(inOfflineStatus);
                            wait(100);

                            oStream.flush();
                            oStream.write(errorStatusRequest);
                            try {Thread.sleep(50);} catch(Exception fe) {}
                            iStream.read(inErrorStatus);
                            wait(100);

                            oStream.flush();
                            oStream.write(paperSensorsRequest);
                            try {Thread.sleep(50);} catch(Exception fe) {}
                            iStream.read(inPaperSensors);
                            wait(100);
                            try {
                            oStream.close();
                            iStream.close();
                            printerSocket.close();
                            } catch(Exception e) {}
                            break;
                        }
                        else {
                            // Online: nothing more to ask, so close and return the current report,
                            // which is still "OK".
                            try {
                                oStream.close();
                                iStream.close();
                                printerSocket.close();
                            }
                            catch(Exception e) {}
                            return report;
                        }
                    }
                    else {
                        return report;
                    }
                } catch (Exception e) {
                    // An I/O failure is logged, and the bytes read so far are decoded after the
                    // loop. The finally block also closes on the return paths above, and close
                    // errors, including those from null streams, are swallowed.
                    Log.wtf("Error", e.toString());
                    if (printerSocket != null) {
                        try {
                            oStream.close();
                            iStream.close();
                            printerSocket.close();
                        }
                        catch(Exception fe) {}
                    }

                } finally {
                    if (printerSocket != null) {
                        try {
                            oStream.close();
                            iStream.close();
                            printerSocket.close();
                        }
                        catch(Exception e) {}
                    }
                }
                attempts--;
            }
        }

        // An offline printer is reported as "Offline" first, then refined by one cause in this
        // order of priority: error bit 5 (32) is an unrecoverable error, paper bits 5 and 6 (0x60)
        // mean paper empty, and offline bit 2 (4) means cover open. For example, bytes 0x08, 0x04,
        // 0x00 and 0x00 give "Cover Open".
        boolean offline = (inPrinterStatus[0] & 8) > 0;
        if (offline) {
            report =  program.getLiteral("Offline");
        }

        if (offline) {
            if ((inErrorStatus[0] & 32) > 0) {
                report =  program.getLiteral("Unrecoverable Error");
            }
            else if ((inPaperSensors[0] & 0x60) > 0) {
                report =  program.getLiteral("Paper Empty");
            } else if ((inOfflineStatus[0] & 4) > 0) {
                report =  program.getLiteral("Cover Open");
            }
        }
        else {
            // When the printer is online, only bit 3 (8) of the error byte is checked, for a
            // cutter error.
            if ((inErrorStatus[0] & 8) > 0) {
                report =  program.getLiteral("Cutter Error");
            }
        }


        return report;
    }

    /**
     * Clears isPrinting so that a waiting PrintThread can proceed, then reports the result to
     * program; PrintThread's exit paths and the debug dialog's OK button call this.
     */
    public void printingComplete(boolean success) {
        isPrinting = false; program.printingComplete(success);
    }

    /**
     * Builds and prints the server report. It resets the vertical extent and the field list, loads
     * fonts from the data, renders the sections top to bottom in the fixed order below, and
     * finishes with createPrintImages. If no font has been defined, it raises an exception through
     * program and prints nothing.
     */
    @Override
    public void printServerReport(String s) {
        maxBottom=0;
        fieldList=new Vector();
        data=s;
        loadFonts();
        if (defaultFont==null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }

        // Each getSectionParameters call must come before its getSectionPrintData call, because it
        // stores the section's Left and Top in the fields that the render reads.
        String sHeader=getSectionParameters("HeaderBlock",data);
        // Print the contents of this block
        getSectionPrintData(sHeader);

        String sServerId=getSectionParameters("ServerIdBlock",data);
        // Print the contents of this block
        getSectionPrintData(sServerId);

        String sTenderHeader=getSectionParameters("TenderHeader",data);
        // Print the contents of this block
        getSectionPrintData(sTenderHeader);

        // Called only to apply TenderBlock's geometry to the section fields and extents. All
        // repeated TenderBlock elements are then fetched as a list, and each is rendered with that
        // same geometry.
        getSectionParameters("TenderBlock",data);
        Vector vTenderBlock=Utility.getElementList("TenderBlock",data);
        // The summary is printed only when at least one tender block exists.
        if (vTenderBlock!=null && vTenderBlock.isEmpty()==false) {
            int iCount=vTenderBlock.size();
            for(int i=0;i<iCount;i=i+1) {
                String sTender=(String)vTenderBlock.get(i);
                // Print the contents of this block
                getSectionPrintData(sTender);
            }
            // there should be a summary block. Print it
            String sTenderSummary=getSectionParameters("TenderSummary",data);
            // Print this block
            getSectionPrintData(sTenderSummary);
        }

        // print category header
        String sICH=getSectionParameters("ItemCategoryHeader",data);
        // Print the contents of this block
        getSectionPrintData(sICH);
        // Same pattern as tenders: geometry from the first ItemCategoryBlock, then every block,
        // then a summary only if any block was found.
        getSectionParameters("ItemCategoryBlock",data);
        Vector vICB=Utility.getElementList("ItemCategoryBlock",data);
        if (vICB!=null && vICB.isEmpty()==false) {
            for(int i=0,iCount=vICB.size();i<iCount;i=i+1) {
                String sICB=(String)vICB.get(i);
                // Print the contents of this block
                getSectionPrintData(sICB);
            }
            String sICS=getSectionParameters("ItemCategorySummary",data);
            // Print the contents of this block
            getSectionPrintData(sICS);
        }

        // Print item type block
        String sITH=getSectionParameters("ItemTypeHeader",data);
        // Print the contents of this block
        getSectionPrintData(sITH); 
        getSectionParameters("ItemTypeBlock",data);
        Vector vITB=Utility.getElementList("ItemTypeBlock",data);
        if (vITB!=null && vITB.isEmpty()==false) {
            for(int i=0,iCount=vITB.size();i<iCount;i=i+1) {
                String sITB=(String)vITB.get(i);
                // Print the contents of this block
                getSectionPrintData(sITB);
            }
            String sITS=getSectionParameters("ItemTypeSummary",data);
            // Print the contents of this block
            getSectionPrintData(sITS);
        }

        // Void block
        String sVH=getSectionParameters("VoidHeader",data);
        // Print the contents of this block
        getSectionPrintData(sVH);
        getSectionParameters("VoidBlock",data);
        Vector vVoidBlock=Utility.getElementList("VoidBlock",data);
        if (vVoidBlock!=null && vVoidBlock.isEmpty()==false) {
            for(int i=0,iCount=vVoidBlock.size();i<iCount;i=i+1) {
                String sVB=(String)vVoidBlock.get(i);
                // Print the contents of this block
                getSectionPrintData(sVB);
            }
            String sVS=getSectionParameters("VoidSummary",data);
            // Print the contents of this block
            getSectionPrintData(sVS);
        }

        String sTH=getSectionParameters("TaxHeader",data);
        // Print the contents of this block
        getSectionPrintData(sTH);
        // Tax blocks are printed one after another with no summary section.
        getSectionParameters("TaxBlock",data);
        Vector vTB=Utility.getElementList("TaxBlock",data);
        if (vTB!=null && vTB.isEmpty()==false) {
            for(int i=0,iCount=vTB.size();i<iCount;i=i+1) {
                String sTaxBlock=(String)vTB.get(i);
                // Print the contents of this block
                getSectionPrintData(sTaxBlock);
            }
        }

        String sVH2=getSectionParameters("VatHeader",data);
        // Print the contents of this block
        getSectionPrintData(sVH2);
        // VAT blocks likewise have no summary section.
        getSectionParameters("VatBlock",data);
        Vector vVatBlock=Utility.getElementList("VatBlock",data);
        if (vVatBlock!=null && vVatBlock.isEmpty()==false) {
            for(int i=0,iCount=vVatBlock.size();i<iCount;i=i+1) {
                String sVatBlock=(String)vVatBlock.get(i);
                // Print the contents of this block
                getSectionPrintData(sVatBlock);
            }
        }

        String sACB=getSectionParameters("AverageCheckBlock",data);
        // Print the contents of this section
        getSectionPrintData(sACB);

        // FoodServiceBlock is skipped when initialize set RemoveFoodService to true.
        if (! removeFoodService) {
            String sFS = getSectionParameters("FoodServiceBlock",data);
            getSectionPrintData(sFS);
        }

        String sRTB=getSectionParameters("ReportTotalBlock",data);
        getSectionPrintData(sRTB);
        // Composites the collected fields and starts printing, or shows the debug preview.
        createPrintImages();
    }

    /**
     * Uses the same layout steps as printServerReport with a different section order. It adds
     * CashBlock after the tenders and puts tax and VAT before item categories. It also adds
     * CountBlock, a VatDetail header with its blocks, and a final ServerIdsBlock after the report
     * total.
     */
    @Override
    public void printResetReport(String s) {
        maxBottom=0;
        fieldList=new Vector();
        data=s;  
        loadFonts();
        if (defaultFont==null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }

        String sHeader=getSectionParameters("HeaderBlock",data);
        //  Print the contents of this block
        getSectionPrintData(sHeader);

        String sServerId=getSectionParameters("ServerIdBlock",data);
        // Print the contents of this block
        getSectionPrintData(sServerId);

        String sTenderHeader=getSectionParameters("TenderHeader",data);
        // Print the contents of this block
        getSectionPrintData(sTenderHeader);
        getSectionParameters("TenderBlock",data);
        Vector vTenderBlock=Utility.getElementList("TenderBlock",data);
        if (vTenderBlock!=null && vTenderBlock.isEmpty()==false) {
            for(int i=0,iCount=vTenderBlock.size();i<iCount;i=i+1) {
                String sTender=(String)vTenderBlock.get(i);
                // Print the contents of this block
                getSectionPrintData(sTender);
            }
            // there should be a summary block. Print it
            String sTenderSummary=getSectionParameters("TenderSummary",data);
            // Print this block
            getSectionPrintData(sTenderSummary);
        }

        String sCash=getSectionParameters("CashBlock",data);
        // Print the contents of this block
        getSectionPrintData(sCash);

        String sTH=getSectionParameters("TaxHeader",data);
        // Print the contents of this block
        getSectionPrintData(sTH);
        getSectionParameters("TaxBlock",data);
        Vector vTB=Utility.getElementList("TaxBlock",data);
        if (vTB!=null && vTB.isEmpty()==false) {
            for(int i=0,iCount=vTB.size();i<iCount;i=i+1) {
                String sTaxBlock=(String)vTB.get(i);
                // Print the contents of this block
                getSectionPrintData(sTaxBlock);
            }
        }

        String sVH2=getSectionParameters("VatHeader",data);
        // Print the contents of this block
        getSectionPrintData(sVH2);
        getSectionParameters("VatBlock",data);
        Vector vVatBlock = Utility.getElementList("VatBlock", data);
        if (vVatBlock != null && vVatBlock.isEmpty() == false) {
            for (int i = 0, iCount = vVatBlock.size(); i < iCount; i = i + 1) {
                String sVatBlock = (String) vVatBlock.get(i);
                // Print the contents of this block
                getSectionPrintData(sVatBlock);
            }
        }

        // print category header
        String sICH=getSectionParameters("ItemCategoryHeader",data);
        // Print the contents of this block
        getSectionPrintData(sICH);
        getSectionParameters("ItemCategoryBlock",data);
        Vector vICB=Utility.getElementList("ItemCategoryBlock",data);
        if (vICB!=null && vICB.isEmpty()==false) {
            for(int i=0,iCount=vICB.size();i<iCount;i=i+1) {
                String sICB=(String)vICB.get(i);
                // Print the contents of this block
                getSectionPrintData(sICB);
            }
            String sICS=getSectionParameters("ItemCategorySummary",data);
            // Print the contents of this block
            getSectionPrintData(sICS);
        }

        // Print item type block
        String sITH=getSectionParameters("ItemTypeHeader",data);
        // Print the contents of this block
        getSectionPrintData(sITH);
        getSectionParameters("ItemTypeBlock",data);
        Vector vITB=Utility.getElementList("ItemTypeBlock",data);
        if (vITB!=null && vITB.isEmpty()==false) {
            for(int i=0,iCount=vITB.size();i<iCount;i=i+1) {
                String sITB=(String)vITB.get(i);
                // Print the contents of this block
                getSectionPrintData(sITB);
            }
            String sITS=getSectionParameters("ItemTypeSummary",data);
            // Print the contents of this block
            getSectionPrintData(sITS);
        }

        // Void block
        String sVH=getSectionParameters("VoidHeader",data);
        // Print the contents of this block
        getSectionPrintData(sVH);
        getSectionParameters("VoidBlock",data);
        Vector vVoidBlock=Utility.getElementList("VoidBlock",data);
        if (vVoidBlock!=null && vVoidBlock.isEmpty()==false) {
            for(int i=0,iCount=vVoidBlock.size();i<iCount;i=i+1) {
                String sVB=(String)vVoidBlock.get(i);
                // Print the contents of this block
                getSectionPrintData(sVB);
            }
            String sVS=getSectionParameters("VoidSummary",data);
            // Print the contents of this block
            getSectionPrintData(sVS);
        }

        // CountBlock appears only in the reset report.
        String sReportCounts=getSectionParameters("CountBlock",data);
        // Print the contents of this block
        getSectionPrintData(sReportCounts);

        if (! removeFoodService) {
            String sFS = getSectionParameters("FoodServiceBlock",data);
            getSectionPrintData(sFS);
        }

        String sVDH=getSectionParameters("VatDetailHeader",data);
        // Print the contents of this block
        getSectionPrintData(sVDH);
        getSectionParameters("VatDetailBlock",data);
        Vector vVDB=Utility.getElementList("VatDetailBlock",data);
        if (vVDB!=null && vVDB.isEmpty()==false) {
            int iCount=vVDB.size();
            for(int i=0;i<iCount;i=i+1) {
                String sVDB=(String)vVDB.get(i);
                // Print the contents of this block
                getSectionPrintData(sVDB);
            }
        }

        String sRTB=getSectionParameters("ReportTotalBlock",data);
        getSectionPrintData(sRTB);

        // Reuses sServerId for a separate ServerIdsBlock section printed after the report total.
        sServerId=getSectionParameters("ServerIdsBlock",data);
        // Print the contents of this block
        getSectionPrintData(sServerId);

        createPrintImages();
    }

    @Override
    public void printEMVEndOfDayReport(String s) {

    }

    /**
     * Reads each Font element under Fonts (Name, Id, Size and Style) into the fonts table. Style
     * maps to the Android Typeface style values: Bold 1, Italic 2, BoldItalic 3, and anything else
     * 0 (normal). A later font with the same Id replaces the earlier one, and defaultFont is set
     * only while it is still null.
     */
    private void loadFonts() {
        String fontsBlk=Utility.getElement("Fonts",data);  
        Vector v=Utility.getElementList("Font", fontsBlk);
        int vCount=v.size();
        for (int i=0;i<vCount; i+=1) {
            String ssss=(String)v.get(i);
            String elemName=Utility.getElement("Name",ssss);
            String fontID=Utility.getElement("Id",ssss);
            // Size is later used as the TextPaint text size, in pixels.
            float size=(float)Utility.getDoubleElement("Size",ssss);
            String typefaceStyle=Utility.getElement("Style",ssss);
            Font font=new Font();
            font.size=size;
            int ts=0;
            if (typefaceStyle.equalsIgnoreCase("Italic")) {
                ts=2;
            }
            if (typefaceStyle.equalsIgnoreCase("Bold")) {
                ts=1;
            }
            if (typefaceStyle.equalsIgnoreCase("BoldItalic")) {
                ts=3;
            }
            font.typeface=Typeface.create(elemName,ts);
            fonts.put(fontID,font);
            if (defaultFont==null) {
                defaultFont=fontID;
            }
        }
    }

    /**
     * Composites every FieldData bitmap onto one white ARGB canvas of maxRight by maxBottom
     * pixels, after adding 100 blank pixels below the lowest extent. The same Bitmap object is
     * queued copies times, so with copies 3 the one image prints three times; with no fields or
     * zero width the list is empty. In debug mode the image is shown in a dialog whose OK button
     * completes the job as successful; otherwise a PrintThread sends it.
     */
    private void createPrintImages() {
        Paint p=new Paint(); 
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        Bitmap scaleSrc=null;
        maxBottom+=100;
        int iCount=fieldList.size();
        if (maxRight>0 && iCount>0) {
            scaleSrc=Bitmap.createBitmap(maxRight,maxBottom, Bitmap.Config.ARGB_8888);
            scaleSrc.eraseColor(Color.rgb(255,255,255));
            Canvas c=new Canvas(scaleSrc);
            for(int i=0;i<iCount;i=i+1) {
                FieldData fd=(FieldData)fieldList.get(i);
                // Each field is drawn at its absolute report position; a field whose left is
                // negative, for example after Center or Right alignment near the edge, is clipped
                // by the canvas.
                c.drawBitmap(fd.bitmap,fd.left,fd.top,p);
            }
        }

        java.util.ArrayList images=new java.util.ArrayList();
        if (scaleSrc!=null) {
            for(int i=0;i<copies;i+=1) {
                images.add(scaleSrc);
            }
        }

        if (debug) {
            AlertDialog.Builder adb = new AlertDialog.Builder(program.getContext());
            ImageView iv=new ImageView(program.getContext());
            iv.setImageBitmap(scaleSrc);
            adb.setView(iv);
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    printingComplete(true);
                }
            });
            adb.create().show();
        } else {
            PrintThread printThread = new PrintThread(images,maxRight,portName);
            printThread.start();
        }
    }

    /**
     * Fetches the named element from d, capturing its attributes into a fresh table, and stores
     * Top, Left, Width and Height (0 when absent) in the section fields. It raises maxRight to
     * Left+Width and maxBottom to Top+Height when those are larger; for example, Left 0 and Width
     * 576 make maxRight at least 576. Returns the element's content for getSectionPrintData.
     */
    private String getSectionParameters(String n,String d) {
        Hashtable parms=new Hashtable();
        String data=Utility.getElement(n,d, parms);
        sectionTop=getIntParameter("Top",parms);
        sectionLeft=getIntParameter("Left",parms);
        sectionWidth=getIntParameter("Width",parms);
        sectionHeight=getIntParameter("Height",parms);
        if (maxRight<sectionLeft+sectionWidth) {
            maxRight=sectionLeft+sectionWidth;
        }
        if (maxBottom<sectionTop+sectionHeight) {
            maxBottom=sectionTop+sectionHeight;
        }
        return data;
    }

    /**
     * Renders each non-empty Field in d and stacks the section below content already placed,
     * offsetting its fields by sectionLeft and by sectionTop + maxBottom. After the loop,
     * maxBottom grows to the bottom of the last rendered field. Example: with maxBottom 200 and
     * section Top 10, a field with Top 0 and 30 px of text spans 210 to 240, and maxBottom becomes
     * 240.
     */
    private void getSectionPrintData(String d) {
        Vector attrList=new Vector();
        Vector fields=Utility.getElementList("Field", d, attrList);
        int iCount=fields.size();
        int top=0;
        for(int i=0;i<iCount;i=i+1) {
            String f=(String)fields.get(i);
            if (f!=null && f.length()>0) {
                // attrList holds one attribute table per element and is read with the same index
                // as fields.
                Hashtable fAttr=(Hashtable)attrList.get(i);
                // maxBottom does not change inside this loop, so all fields of a section share one
                // base, and their own Top attributes position them within it.
                FieldData fd=getFieldData(f,fAttr,sectionLeft,sectionTop+maxBottom);
                top=fd.bottom;
                fieldList.add(fd);
                if (maxRight<fd.right) {
                    maxRight=fd.right;
                }
            }
        }
        if (maxBottom<top) {
            maxBottom=top;
        }
    }

    /**
     * Renders one text field to its own bitmap with a StaticLayout and returns its absolute
     * bounding box. The field's Left and Top attributes are added to the section offsets to give
     * an anchor point. The bitmap is the measured text width plus 10 pixels. Align decides how
     * left is derived from the anchor: Left starts at it, Right ends at it, Center straddles it,
     * and Decimal puts the first '.' on it.
     */
    FieldData getFieldData(String text,Hashtable attr,int left,int top) {
        Paint p=new Paint(); 
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        TextPaint tp=new TextPaint(p);
        tp.setTextAlign(Paint.Align.LEFT);
        // A field without a Font attribute uses defaultFont; the id must be present in fonts.
        String font=(String)attr.get("Font");
        if (font==null || font.length()==0) {
            font=defaultFont;
        }
        Font fontValue=(Font)fonts.get(font);
        tp.setTypeface(fontValue.typeface);
        tp.setTextSize(fontValue.size);
        String alignment=(String)attr.get("Align");
        if (alignment==null || alignment.length()==0) {
            alignment="Left";
        }
        int fieldTop=getIntParameter("Top",attr);
        int fieldLeft=getIntParameter("Left",attr)+left;
        fieldTop=fieldTop+top;
        // Example: a measured width of 53.4 px rounds to 53, plus 10 gives a bitmap 63 px wide.
        int textWidth=Math.round(StaticLayout.getDesiredWidth(text, tp))+10;
        // The layout width equals the measured width plus padding, so single-line text does not
        // wrap; embedded newlines still produce several lines and a taller bitmap.
        StaticLayout sl=new StaticLayout(text, tp, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int textHeight=sl.getHeight();
        FieldData result=new FieldData();
        Bitmap b=Bitmap.createBitmap(textWidth,textHeight, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c=new android.graphics.Canvas(b);
        c.drawColor(Color.TRANSPARENT);
        c.translate(0, 0);
        sl.draw(c);
        result.bitmap=b;
        result.left=fieldLeft;
        // Decimal: for text "12.50" where "12" measures 14 px, left = anchor - 14, so the point
        // sits on the anchor. Text without a point is right-aligned on the anchor, including the
        // 10 px padding.
        if (alignment.equalsIgnoreCase("Decimal")) {
            int ndx=text.indexOf(".");
            if (ndx<0) {
                result.left=fieldLeft-textWidth;
            }
            else {
                String s=text.substring(0,ndx);
                int sWidth=Math.round(StaticLayout.getDesiredWidth(s, tp));
                result.left=fieldLeft-sWidth;
            }
        }
        // Alignment names are compared case-insensitively, and any unrecognised value keeps the
        // Left placement.
        if (alignment.equalsIgnoreCase("Center")) {
            result.left=fieldLeft-(textWidth/2);
        }
        if (alignment.equalsIgnoreCase("Right")) {
            result.left=fieldLeft-textWidth;
        }
        result.top=fieldTop;
        // right and bottom feed maxRight and maxBottom in getSectionPrintData.
        result.right=result.left+textWidth;
        result.bottom=result.top+textHeight;
        return result;
    }

    /**
     * Opens the printer connection for a PrintThread, or for printerStatus when parent is null.
     * For a network port it connects a socket to portName and port and hands it, or null on
     * failure, to the parent, so parent must not be null there. For USB it selects a permitted
     * device through program, waits for program's permission flag, then opens a bulk OUT endpoint
     * of a printer-class interface, clearing this object's waiting flag on every outcome.
     */
    class PortThread extends Thread {
        PrintThread pThread;
        Socket uSocket=null;

        public PortThread(PrintThread parent) {
            pThread = parent;
        }

        @Override
        public void run() {
            // Check to see if we are using usb printer. Wait for the permission and endpoint then connect to usb printer
            if (isUSB() == false){
                // A connection failure is swallowed; the parent then receives a null socket and
                // gives up after its short wait.
                try{ uSocket = new Socket(portName,port); } catch(Exception fail) {}
                pThread.setSocket(uSocket);
            }
            else {
                //connect to usb device
                try {
                    UsbManager usbManager = (UsbManager) program.getContext()
                            .getSystemService(Context.USB_SERVICE);

                    //enumerate through usb devices discovered by the manager
                    Iterator deviceIterator = usbManager.getDeviceList().values().iterator();

                    // Enumeration stops as soon as program reports a pending permission request.
                    while (deviceIterator.hasNext() && !program.isWaitingUsbPermission()) {
                        UsbDevice device = (UsbDevice)deviceIterator.next();

                        if (device != null) {
                            boolean hasPermission = usbManager.hasPermission(device);

                            // Without a print thread (status polling), permission is never
                            // requested and unpermitted devices are passed to program as null.
                            if (!hasPermission && pThread == null) {
                                program.setUsbPrinter(null);
                            } else if (!hasPermission) {
                                program.requestUsbPrinterPermission(device);
                            } else {
                                program.setUsbPrinter(device);
                            }
                        }
                    }

                    // Blocks until program no longer reports that it is waiting for USB
                    // permission.
                    while (program.isWaitingUsbPermission()) {
                        try { Thread.sleep(50); } catch (Exception e) {  }
                    }

                    // usbPrinter is this object's field, set through setUsbPrinter; null means no
                    // permitted device, so the parent gets no endpoint.
                    if (usbPrinter == null) {
                        if (pThread != null) pThread.setUsbEndpoint(null);
                        setWaitingUsbPermission(false);
                    }
                    else {
                        int ifaceCount = usbPrinter.getInterfaceCount();
                        boolean endpointFound = false;

                        for (int ifc = 0; ifc < ifaceCount; ifc++) {
                            UsbInterface ui = usbPrinter.getInterface(ifc);

                            //if interface is for pos printer
                            if (ui.getInterfaceClass() == 7) {
                                //get usb print endpoint
                                int outEndpointCount = ui.getEndpointCount();
                                // Interface class 7 is the USB printer class; within it, the first
                                // bulk OUT endpoint found is used for print data.
                                for (int outEndpoint = 0; outEndpoint < outEndpointCount; outEndpoint++) {
                                    UsbEndpoint epoint = ui.getEndpoint(outEndpoint);
                                    // The device is opened and the interface claimed with force
                                    // true, which lets Android detach a kernel driver. The
                                    // connection and interface are stored in the outer instance
                                    // for printerStatus, sendUsbPrintData and
                                    // disconnectUsbPrinter.
                                    if ((epoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) &&
                                            (epoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                                        // usb connection assigned to global handle
                                        usbConnection = usbManager.openDevice(usbPrinter);
                                        usbInterface = ui;

                                        //claim interface
                                        usbConnection.claimInterface(usbInterface, true);

                                        // if print thread sent in to this thread
                                        if (pThread != null) pThread.setUsbEndpoint(epoint);

                                        // The flag is cleared only after the endpoint has been
                                        // handed over, so a waiter that sees false can rely on it.
                                        setWaitingUsbPermission(false);
                                        endpointFound = true;
                                    }

                                    if (endpointFound) break;
                                }
                            }
                        }

                        if (!endpointFound) {
                            if (pThread != null) pThread.setUsbEndpoint(null);
                            setWaitingUsbPermission(false);
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as a null connection from openDevice, gives the parent no
                    // endpoint and still releases the waiters.
                    if (pThread != null) pThread.setUsbEndpoint(null);
                    setWaitingUsbPermission(false);
                }
            }
        }
    }

    /**
     * Sends the queued report images on a background thread. It waits until no other job is
     * printing, starts a PortThread for the connection, and converts each image to 1-bit pixels
     * sent as ESC * 24-dot double-density bands, then cuts with GS V. The network path crops
     * nothing and sends no LF between bands. The USB path crops to pageWidth, re-initialises the
     * printer for each image and follows each band with LF.
     */
    class PrintThread extends Thread {
        Bitmap source=null;
        ArrayList images;
        int maxWidth;
        String settings="";
        String portName="";
        /**
         * Filled in by PortThread through setSocket on the network path; null means the connect
         * failed or has not finished yet.
         */
        Socket socket=null;
        OutputStream oStream=null;
        byte[] printDataOut;
        /**
         * Bulk OUT endpoint handed over by PortThread; null when none was found.
         */
        UsbEndpoint usbOutStream = null;

        public PrintThread(ArrayList images,int maxWidth,String portName) {
            this.images=images;
            this.maxWidth=maxWidth;
            this.portName=portName;
        }

        /**
         * Called from PortThread; run reads the socket only after its short wait loop.
         */
        public void setSocket(Socket sock) {
            socket = sock;
        }
        public void setUsbEndpoint(UsbEndpoint ep) {
            usbOutStream = ep;
        }

        /**
         * Concatenates a command prefix and its argument bytes; {0x1b,0x2a} with 33, 0x40 and 0x02
         * gives ESC * 33 for a 576-dot wide image.
         */
        private byte[] buildPOSCommand(byte[] cmd, byte... args) {
            byte[] ret = new byte[cmd.length + args.length];
            System.arraycopy(cmd, 0, ret, 0, cmd.length);
            System.arraycopy(args, 0, ret, cmd.length, args.length);
            return ret;
        }

        /**
         * Sends one buffer on the claimed USB connection with no timeout and returns the number of
         * bytes transferred, or -1 when the transfer fails or throws.
         */
        private int sendUsbPrintData(byte[] command) {
            int retval = -1;
            try {
                retval = usbConnection.bulkTransfer(usbOutStream, command, command.length, 0);
            } catch(Exception e) { }

            return retval;
        }

        /**
         * Converts the image to a row-major bit set in which bit y*width+x is set where the pixel
         * should print black. Gray is 0.3R + 0.59G + 0.11B, and alpha is ignored. With threshold
         * 127, a pixel of (100,100,100) gives 100 and prints, while (200,200,200) gives 200 and
         * stays blank.
         */
        private BitSet getImagePixels(Bitmap image) {
            int width = image.getWidth();
            int height = image.getHeight();
            BitSet pixels = new BitSet(width * height);  //values default to 0
            int offset = 0;  //used to calculate bit position in pixels bitset

            /*  escpos command only prints monochrome image, so filter the pixels into grayscale and set to 0 or 1 based on threshold */
            for (int i = 0; i < height; i++) {
                for (int k = 0; k < width; k++) {
                    int color = image.getPixel(k,i);
                    int red = (color & 0x00ff0000) >> 16;
                    int green = (color & 0x0000ff00) >> 8;
                    int blue = color & 0x000000ff;
                    color = (int)((double) red * .3 + (double)green * .59 + (double)blue * .11);
                    pixels.set(offset, (color < threshold));
                    offset++;
                }
            }

            return pixels;
        }

        @Override
        public void run() {
            // Jobs queue here: this thread polls every second until the previous job's
            // printingComplete clears isPrinting.
            while(isPrinting){
                try {Thread.sleep(1000);} catch (InterruptedException ie) {}
            }
                isPrinting = true;
                program.printingStarted(program.getLiteral("Printing Report . . ."));

                // Define common command codes
                byte[] ESC_Init = new byte[] {0x1B, 0x40};
                byte[] Lf = new byte[] {0x0a};
                // GS V with function 'B' (66) and n 1 feeds the paper and makes a partial cut; it
                // is sent once after all copies.
                byte[] Cut = new byte[] {0x1D, 0x56, 'B', 1};
                // buildPOSCommand appends the mode byte 33 and the width's low and high bytes to
                // this prefix.
                byte[] imagePrefix = new byte[] {0x1b, 0x2a}; // 0x21,(low byte of width),(high byte of width)
                // ESC 3 with 0x18 (24) sets the line spacing to the same count as the 24 rows in
                // each band.
                byte[] lineSpacing = new byte[] {0x1b, 0x33, 0x18};

                PrintThread ptCaller = this;
                PortThread usbConnector = new PortThread(ptCaller);
                // The flag is set before the PortThread starts, so the USB wait below cannot see a
                // stale false; the network path does not wait on this flag.
                setWaitingUsbPermission(true);
                usbConnector.start();

                if (isUSB() == false) {
                    int tryCount = 3;
                    // Waits at most about 150 ms (3 × 50 ms) for PortThread to deliver the socket;
                    // a slower connect fails the job.
                    while ((socket == null) && (tryCount > 0)) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {}

                        tryCount--;
                    }

                    if (socket == null) {
                        printingComplete(false);
                        return;
                    }
                    try {
                        oStream = socket.getOutputStream();
                        oStream.flush();
                        // ESC @ resets the printer before the line spacing is set, with 200 ms
                        // pauses between the commands.
                        oStream.write(ESC_Init);
                        try { Thread.sleep(200);} catch (Exception f) {}
                        oStream.write(lineSpacing);
                        try { Thread.sleep(200);} catch (Exception f) {}
                        oStream.flush();

                        for (int c = 0, cc = images.size(); c < cc; c++) {
                            source = (Bitmap) images.get(c);
                            int width = source.getWidth();
                            int height = source.getHeight();

                            BitSet imageRawData = getImagePixels(source);

                            // Example: width 576 gives low byte 0x40 and high byte 0x02, since 576
                            // = 2 × 256 + 64.
                            byte[] commands = buildPOSCommand(imagePrefix, (byte) 33, (byte) (width & 0xFF), (byte) ((width >> 8) & 0xFF));

                            // Each pass sends one band of 24 rows as width columns of three bytes
                            // each; rows below the image read as blank.
                            for (int i = 0; i < height; i+=24) {
                                oStream.write(commands);
                                try{Thread.sleep(5);} catch (InterruptedException ie) {}
                                byte[] data = new byte[width * 3];
                                int pxlOffset = 0;

                                for (int k = 0; k < width; k++) {
                                    for (int j = 0; j < 3; j++) {
                                        int byteValue = 0;
                                        for (int blen = 0; blen < 8; blen++) {
                                            // Because i is a multiple of 24, line = i + 8j + blen,
                                            // so byte j covers rows 8j to 8j+7 of the band, with
                                            // the top row in the most significant bit. For i 24, j
                                            // 1 and blen 3, line is 35.
                                            int line = 8 * (i/8 + j) + blen;
                                            int srcOffset = line * width + k;
                                            // BitSet.length() is one past the highest set bit, and
                                            // bits beyond it are clear anyway, so this check only
                                            // guards offsets beyond the image.
                                            boolean val = (srcOffset < imageRawData.length())? (boolean) imageRawData.get(srcOffset) : false;
                                            byteValue |= (val)? (byte) (1 << (7-blen)) : 0;
                                        }
                                        data[pxlOffset + j] = (byte) byteValue;
                                    }
                                    pxlOffset += 3;
                                }

                                oStream.write(data);
                                try{Thread.sleep(10);} catch (InterruptedException ie) {}
                            }

                            try{Thread.sleep(100);} catch (InterruptedException e) {}
                        }

                        try{Thread.sleep(100);} catch (InterruptedException e) {}
                        // The cut is sent once after all copies, so the copies print back to back
                        // on one strip.
                        oStream.write(Cut);
                        try{Thread.sleep(200);} catch (InterruptedException e) {}
                        oStream.flush();
                        printingComplete(true);
                    }
                    catch(Exception e) { printingComplete(false); }
                    finally {
                        try{oStream.close();} catch(Exception e) {}
                        try{socket.close();} catch(Exception e) {}
                    }
                }
                else {
                    // wait for connection to usb device
                    while(isWaitingUsbPermission) {
                        // Waits until PortThread has finished its USB setup, whatever the outcome.
                        try { Thread.sleep(50); } catch (Exception e) {  }
                    }

                    // Without a selected USB device, the job fails at once.
                    if (usbPrinter == null) {
                        printingComplete(false);
                        return;
                    }

                    try{
                        for (int c=0,cc=images.size();c<cc;c++) {
                            source=(Bitmap)images.get(c);
                            int width=source.getWidth();
                            int height=source.getHeight();

                            // crop the image to the page width if it is wider
                            if((pageWidth>0) && (width > pageWidth)){
                                // Keeps the leftmost pageWidth columns; for example, a 640-wide
                                // image with pageWidth 576 loses its rightmost 64 columns.
                                Bitmap image = Bitmap.createBitmap(source, 0, 0, pageWidth, height);
                                source = image;
                            }

                            BitSet imageRawData = getImagePixels(source);

                            byte[] commands = buildPOSCommand(imagePrefix, (byte) 33, (byte) (source.getWidth() & 0xFF), (byte) ((source.getWidth() >> 8) & 0xFF));
                            // On USB, the init and line-spacing commands are resent before every
                            // copy.
                            sendUsbPrintData(ESC_Init);
                            sendUsbPrintData(lineSpacing);

                            for (int i = 0; i < source.getHeight(); i+=24) {
                                sendUsbPrintData(commands);
                                byte[] data = new byte[((source.getWidth() * 3))];
                                int pxlOffset = 0;

                                for (int k = 0; k < source.getWidth(); k++) {
                                    for (int j = 0; j < 3; j++) {
                                        int byteValue = 0;
                                        for (int blen = 0; blen < 8; blen++) {
                                            int line = 8 * (i/8 + j) + blen;
                                            int srcOffset = line * source.getWidth() + k;
                                            boolean val = (srcOffset < imageRawData.length())? (boolean) imageRawData.get(srcOffset) : false;
                                            byteValue |= (val)? (byte) (1 << (7-blen)) : 0;
                                        }
                                        data[pxlOffset + j] = (byte) byteValue;
                                    }
                                    pxlOffset += 3;
                                }
                                sendUsbPrintData(data);
                                // Each USB band is followed by LF, which the network path does not
                                // send.
                                sendUsbPrintData(Lf);
                            }
                        }
                        // One cut after all copies, as on the network path.
                        sendUsbPrintData(Cut);
                        printingComplete(true);
                    }
                    catch(Exception e) { printingComplete(false); }
                    finally {
                        try{oStream.close();} catch(Exception e) {}
                        try{socket.close();} catch(Exception e) {}
                    }
                }

                return;
        }
    }

    /**
     * Bitmap of one rendered field plus its absolute box in report pixels; left and top place it
     * in createPrintImages, while right and bottom grow the extents.
     */
    class FieldData {
        Bitmap bitmap=null;
        int left=0;
        int top=0;
        int right=0;
        int bottom=0;
        String text="";
        Alignment align = Alignment.Left;
    }

    /**
     * Typeface and pixel text size for one font id, filled in by loadFonts from the report's Font
     * element.
     */
    class Font {
        public Typeface typeface=null;
        public float size=10.0f;
    }
}
