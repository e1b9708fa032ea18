/*
 * Renders receipts and time slips into bitmaps and sends them to an ESC/POS printer over a TCP
 * socket or a USB bulk endpoint. The input is a tagged markup string. initialize parses the port
 * string and options. printOrder and printTimeSlip turn every Field into a positioned text bitmap
 * through getFieldData, track the furthest right and bottom edge, compose one page bitmap and pass
 * a list of bitmaps to a PrintThread. PrintThread starts a PortThread, which opens the socket or
 * claims the USB printer interface; the USB state sits in the shared usbPrinter, usbConnection and
 * usbInterface fields and is signalled by the isWaitingUsbPermission flag. PrintThread then turns
 * each bitmap into black and white and streams it in bands 24 dots high, while the isPrinting flag
 * makes print threads wait for one another.
 */
package Mobile.Android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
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

    /**
     * One instance holds both the configuration read by initialize and the live USB connection, so
     * print, status and cash drawer calls on the same printer all work through the same
     * usbConnection and usbInterface fields.
     */
    public class IcodEscPosOrderPrinter implements OrderPrinterBase
{
       /**
        * One laid-out field: its rendered bitmap and its box in page pixels. Callers grow the page
        * from right and bottom, and the final canvas pass draws the bitmap at left and top.
        * getFieldData fills only the bitmap and the four edges, so text and align keep their
        * defaults.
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
       }

       /**
        * Typeface and point size built from one Font entry of the markup and stored in a table
        * under that entry's Id.
        */
       class Font
       {
           public Typeface typeface = null;
           public float size = 10;
       }

       static boolean closeMSR;

       /**
        * Either "USB:" for a USB printer or the host name taken from the Port attribute; isUSB
        * tests this value.
        */
       String portName = "";
       /**
        * TCP port used by PortThread for print jobs; initialize falls back to 9100 when none is
        * given or it does not parse.
        */
       int port = 9100;
       /**
        * Markup of the last order passed to printOrder, kept so that reprint can send it again.
        */
       String lastData = null;
       int lastCopy = -1;
       /**
        * Logo image, cached after the first successful load so the file is read again only while
        * this stays null.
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
        * Luminance cutoff for printing: a pixel whose weighted average is below this value becomes
        * a printed dot. initialize keeps it within 0 to 256.
        */
       public int threshold = 127;
       /**
        * Zero means no limit. When it is positive, wider images are cropped to this many pixels
        * before sending, and footer text is wrapped to this width minus 20.
        */
       public int pageWidth = 0;
       public boolean debug = false;
       /**
        * Gate shared by all print threads of this printer: PrintThread.run waits while it is true
        * and then sets it, and only printingComplete clears it.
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
        * Page bitmap stored instead of printed when printOrder is called with saveReceipt set;
        * getReceiptBitmap returns it.
        */
       Bitmap savedReceipt = null;

       /**
        * USB state filled by setUsbPrinter and PortThread.run and read by the print, status and
        * cash drawer paths. The connection and interface stay open between jobs until
        * disconnectUsbPrinter.
        */
       UsbDevice usbPrinter = null;
       UsbDeviceConnection usbConnection = null;
       UsbInterface usbInterface = null;
       /**
        * True while a PortThread is looking for and claiming the USB printer; callers poll it
        * until PortThread clears it.
        */
       boolean isWaitingUsbPermission = false;

       /**
        * program is the host application, used here for text literals, error reporting, the
        * Android context, USB permission requests and printing callbacks.
        */
       public IcodEscPosOrderPrinter(AccuPOSCore program) { super(); this.program = program; }
       AccuPOSCore program;

       /**
        * Reads the printer settings from string attributes. Every numeric option falls back to a
        * default when it is missing or does not parse, so a partial attribute table still gives a
        * usable printer.
        */
       @Override
       public void initialize(Hashtable attrs)
       {
           // The Port attribute must be present, since it is compared directly. "USB:" in any case
           // selects USB. A value with colons is split: "X:printer1:9101" gives host printer1 and
           // port 9101, and "X:printer1" gives host printer1 and port 9100. Any other part count
           // leaves portName and port as they were. A value without a colon is the host itself.
           String port = (String) attrs.get("Port");
           if ( port.compareToIgnoreCase("USB:")==0 )
           {
               portName = "USB:";
           }
           else if ( port.contains(":") )
           {
               String[] parts = port.split(":");
               if ( parts.length==3 )
               {
                   portName = parts[1];
                   try
                   {
                       // A non-numeric third part, as in "X:printer1:abc", drops back to port 9100
                       // rather than failing the whole setup.
                       this.port = Integer.parseInt(parts[2]);
                   }
                   catch(Exception ex)
                   {
                       this.port = 9100;
                   }
               }
               else if ( parts.length==2)
               {
                   portName = parts[1];
                   this.port = 9100;
               }
           }
           else
           {
               portName = port;
               this.port = 9100;
           }
           // The description is stored as given and may be null if the attribute is absent.
           printerDescription = (String) attrs.get("PrinterDescription");

           String cashDrawer = (String) attrs.get("CashDrawer");
           String receiptCopies = (String) attrs.get("ReceiptCopies");
           // Missing copy counts become "1" here; text that does not parse also ends up as 1 in
           // the try blocks below.
           if ( receiptCopies==null ) receiptCopies = "1";
           String signatureCopies = (String) attrs.get("SignatureCopies");
           if ( signatureCopies==null ) signatureCopies = "1";
           String accountSignatureCopies = (String) attrs.get("AccountSignatureCopies");
           if ( accountSignatureCopies==null ) accountSignatureCopies = "1";
           String threshold = (String) attrs.get("Threshold");
           if ( threshold==null ) threshold = "127";
           String pageWidth = (String) attrs.get("PageWidth");
           String receiptPrintPrompt = (String) attrs.get("ReceiptPrintPrompt");
           // Boolean.parseBoolean gives false for null and for anything but "true" in any case, so
           // a missing Debug attribute means normal printing.
           debug = Boolean.parseBoolean((String) attrs.get("Debug"));
           String test = (String) attrs.get("PrintLogo");
           // These optional flags change only when their attribute is present and non-empty, so
           // the field defaults hold otherwise. For example, PrintLogo stays true unless it is
           // given explicitly.
           if ( test!=null && !test.isEmpty() ) printLogo = Boolean.parseBoolean(test);
           test = (String) attrs.get("RemoveFoodService");
           if ( test!=null && !test.isEmpty() ) removeFoodService = Boolean.parseBoolean(test);
           test = (String) attrs.get("RemoveCallNumber");
           if ( test!=null && !test.isEmpty() ) removeCallNumber = Boolean.parseBoolean(test);
           test = (String) attrs.get("RemoveOriginalPrice");
           if ( test!=null && !test.isEmpty() ) removeOriginalPrice = Boolean.parseBoolean(test);
           test = (String) attrs.get("PrintTare");
           if ( test!=null && !test.isEmpty() ) printTare = Boolean.parseBoolean(test);
           test = (String) attrs.get("PrintChoices");
           if ( test!=null && !test.isEmpty() ) printChoices = Boolean.parseBoolean(test);
           test = (String) attrs.get("PrintVatTaxBlock");
           if ( test!=null && !test.isEmpty() )
           {
               // parseBoolean does not throw, so the result is true only for the text true in any
               // case, and any other non-empty text turns the VAT block off.
               try { printVatTaxBlock = Boolean.parseBoolean(test); } catch(Exception ex) { printVatTaxBlock = true; }
           }
           test = (String) attrs.get("SummarizeReceiptText");
           if ( test!=null && !test.isEmpty() )
           {
               try { summarizedReceipt = Boolean.parseBoolean(test); } catch(Exception ex) { summarizedReceipt = false; }
           }

           // A missing CashDrawer attribute parses to false, so OpenCashDrawer then does nothing.
           this.hasCashDrawer = Boolean.parseBoolean(cashDrawer);
           try
           {
               // A receipt copy count of 0 or less parses fine and later means that no receipt
               // bitmap is queued, though card slips still are.
               this.copies = Integer.parseInt(receiptCopies);
           }
           catch(Exception ex)
           {
               this.copies = 1;
           }
           try
           {
               this.signatureCopies = Integer.parseInt(signatureCopies);
           }
           catch(Exception ex)
           {
               this.signatureCopies = 1;
           }
           try
           {
               this.accountSignatureCopies = Integer.parseInt(accountSignatureCopies);
           }
           catch(Exception ex)
           {
               this.accountSignatureCopies = 1;
           }
           try
           {
               this.threshold = Integer.parseInt(threshold);
           }
           catch(Exception ex)
           {
               this.threshold = 127;
           }
           // Values outside 0 to 256 reset to 127; for example "300" and "-5" both give 127. At
           // 256 every pixel prints, because the weighted average never goes above 255, and at 0
           // no pixel prints.
           if (this.threshold<0 || this.threshold>256 ) this.threshold = 127;
           // PageWidth changes the field only when present; when present but not numeric it
           // becomes 0, which means no cropping.
           if (pageWidth!=null && !pageWidth.isEmpty())
           {
               try
               {
                   this.pageWidth = Integer.parseInt(pageWidth);
               }
               catch(Exception ex)
               {
                   this.pageWidth = 0;
               }
           }

           // A missing ReceiptPrintPrompt attribute leaves the prompt off, because parseBoolean
           // returns false for null.
           this.receiptPrintPrompt = Boolean.parseBoolean(receiptPrintPrompt);
       }

       @Override
       public void setPrinterName(String name)
       {
           printerName = name;
       }

       @Override
       public String getPrinterName()
       {
           return printerName;
       }

       @Override
       public String getPrinterDescription()
       {
           return printerDescription;
       }

       @Override
       public boolean printSummarizedReceipt()
       {
           return summarizedReceipt;
       }

       /**
        * Written by the caller before starting a PortThread and cleared by PortThread.run when it
        * finishes looking for the USB printer; pollers spin on it.
        */
       public void setWaitingUsbPermission(boolean flag)
       {
           isWaitingUsbPermission = flag;
       }

       /**
        * Only stores the device; the connection is opened later by PortThread.run when a job,
        * status query or drawer command needs it.
        */
       @Override
       public void setUsbPrinter(UsbDevice device)
       {
           usbPrinter = device;
       }

       /**
        * Releases the claimed interface and closes the connection. Any exception is swallowed,
        * including the case where no connection was ever opened and usbConnection is null.
        */
       @Override
       public void disconnectUsbPrinter()
       {
           try
           {
               usbConnection.releaseInterface(usbInterface);
               usbConnection.close();
           }
           catch(Exception ex)
           {

           }
       }

       /**
        * initialize sets portName to exactly "USB:" for USB, so this contains test matches that
        * value and also any host string that happens to hold it.
        */
       public boolean isUSB()
       {
           return portName!=null && portName.contains("USB:");
       }

       /**
        * Sends the drawer-open bytes to the printer. It returns at once without a configured
        * drawer or in debug mode, and it works on the caller's thread, blocking while it waits for
        * USB setup or holds the network connection.
        */
       @Override
       public void OpenCashDrawer(int type)
       {
           if ( !hasCashDrawer || debug ) return;

           // Send commands to open the cash drawer
           byte[] openCashBox = { 0x1B, 0x70, 0x30, 0x37, 0x79 };

           // On USB, PortThread is started without a PrintThread. That makes it clear the
           // program's printer for devices without permission instead of asking for permission,
           // and it still claims the printer interface into usbInterface.
           if ( isUSB() )
           {
              if ( usbPrinter==null ) return;
              PortThread thread = new PortThread(null);
              setWaitingUsbPermission(true);
              thread.start();
              while( isWaitingUsbPermission ) wait(50);
              // The poll before this line ends when PortThread clears the flag, which it does on
              // each of its USB exit paths. The device and interface are checked again because the
              // search may have cleared the device or found no printer interface.
              if ( usbPrinter==null ) return;
              if ( usbInterface==null ) return;

              // Scans the claimed interface for a bulk OUT endpoint; when there are several, the
              // last one listed is used.
              UsbEndpoint bulkOutEndpoint = null;
              int count = usbInterface.getEndpointCount();
              for (int i=0; i<count; i++)
              {
                    UsbEndpoint ep = usbInterface.getEndpoint(i);

                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                    {
                        // claimInterface is called with force set to true, so a kernel driver
                        // bound to the interface is detached first.
                        usbConnection.claimInterface(usbInterface, true);

                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                        {
                            // from host to printer
                            bulkOutEndpoint = ep;
                        }
                    }
              }

              if (bulkOutEndpoint != null)
              {
                  // A timeout of 0 makes bulkTransfer wait with no limit. The returned byte count
                  // is not checked, so a failed transfer is silent.
                  usbConnection.bulkTransfer(bulkOutEndpoint, openCashBox, openCashBox.length, 0);
              }

              return;
           }

           // The network path connects to port 9100 regardless of the port parsed in initialize,
           // and gives up after three failed attempts.
           int retries = 3;
           Socket clientSocket = null;
           // If the Socket constructor fails, clientSocket stays null and getOutputStream throws
           // inside the outer try. That decrements retries and loops, so up to three connects are
           // tried. Once a socket exists the loop ends after that attempt, even if the write
           // itself fails.
           while(clientSocket == null && retries>0)
           {
               try
               {
                   try
                   {
                       clientSocket = new Socket(portName, 9100);
                   }
                   catch(Exception e)
                   {

                   }
                   OutputStream oStream = clientSocket.getOutputStream();
                   oStream.flush();
                   oStream.write(openCashBox);
                   try
                   {
                       // Holds the connection open for three seconds before closing it, so the
                       // caller is blocked for at least that long on the network path.
                       Thread.sleep(3000);
                   }
                   catch(InterruptedException e){}

                   oStream.close();
                   clientSocket.close();
               }
               catch(Exception e)
               {
                   retries--;
               }
           }
       }

       /**
        * Sleeps while ignoring interruptions. The argument is an int, so calls such as wait(50)
        * resolve to this method instead of Object.wait(long), and no monitor is needed.
        */
       private void wait(int millis)
       {
           try { Thread.sleep(millis); } catch(Exception ex) {}
       }

       @Override
       public boolean receiptPrintPrompt()
       {
           return receiptPrintPrompt;
       }

       /**
        * Prints the last order again with default flags. Before any printOrder call lastData is
        * null and this does nothing.
        */
       @Override
       public void reprint()
       {
           // lastData is also set by save-only and debug calls of printOrder, so a reprint after
           // those sends that markup to the printer.
           if (lastData!=null) printOrder(lastData);
       }

       /**
        * Card slips use the same markup layout as orders, so they go through the full printOrder
        * path and also become the reprint target.
        */
       public void printCardSlip(String transaction)
       {
           printOrder(transaction);
       }

       /**
        * Lays out a time slip from a ClockInBlock and a ClockOutBlock, each with its own Top and
        * Left offset, onto one page bitmap. It sends that bitmap as a single print job with one
        * copy and no card slips.
        */
       @Override
       public void printTimeSlip(String timeslip)
       {
           Hashtable fonts = new Hashtable();
           // Builds the font table. Each Font entry is stored under its Id, and a repeated Id
           // replaces the earlier entry. The first Id read becomes the default for fields without
           // a usable Font attribute.
           Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", timeslip));
           int size = fontList.size();
           String defaultFont = null;
           for(int i=0; i<size; i++)
           {
               String data = (String) fontList.get(i);
               String name = Utility.getElement("Name", data);
               String id = Utility.getElement("Id", data);
               float fontSize = (float) Utility.getDoubleElement("Size", data);
               String style = Utility.getElement("Style", data);

               Font font = new Font();
               font.size = fontSize;
               int val = 0;
               // The style tests run one after another and at most one matches, because they
               // compare the whole string. Any other style, such as "Regular", gives a normal
               // typeface.
               if ( style.equalsIgnoreCase("Italic") )
               {
                   val = Typeface.ITALIC;
               }
               if (style.equalsIgnoreCase("Bold") )
               {
                   val = Typeface.BOLD;
               }
               if ( style.equalsIgnoreCase("BoldItalic") )
               {
                   val = Typeface.BOLD_ITALIC;
               }
               // Typeface.create takes a family name; a name the system does not know gives the
               // default family with the requested style.
               font.typeface = Typeface.create(name, val);
               fonts.put(id, font);
               if ( defaultFont==null ) defaultFont = id;
           }
           // Without any font, no field could be measured, so the error is reported to the program
           // and nothing is printed.
           if ( defaultFont==null )
           {
               program.raiseException(new RuntimeException("No printer fonts defined"));
               return;
           }

           // Each block's Top and Left are added to every field position inside it, so both blocks
           // share one page coordinate system.
           Hashtable clockInAttribs = new Hashtable();
           String data = Utility.getElement("ClockInBlock", timeslip, clockInAttribs);
           int clockInTop = getIntParameter("Top", clockInAttribs);
           int clockInLeft = getIntParameter("Left", clockInAttribs);
           Vector fieldAttribs = new Vector();
           Vector fieldList = Utility.getElementList("Field", data, fieldAttribs);
           int lineCount = fieldList.size();

           Vector fieldData = new Vector();
           // right and bottom grow to cover every field of both blocks and later set the page
           // bitmap size.
           int right = 0;
           int bottom = 0;
           for(int i=0; i<lineCount; i++)
           {
               String text = (String) fieldList.get(i);
               if ( text==null || text.length()==0 ) continue;
               // Empty Field entries are skipped before layout, so they take no space and create
               // no bitmap.
               FieldData fd = getFieldData(text, (Hashtable) fieldAttribs.get(i), clockInLeft, clockInTop, defaultFont, fonts);
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               fieldData.add(fd);
           }

           Hashtable clockOutAttribs = new Hashtable();
           data = Utility.getElement("ClockOutBlock", timeslip, clockOutAttribs);
           int clockOutTop = getIntParameter("Top", clockOutAttribs);
           int clockOutLeft = getIntParameter("Left", clockOutAttribs);
           fieldAttribs = new Vector();
           fieldList = Utility.getElementList("Field", data, fieldAttribs);
           lineCount = fieldList.size();

           for(int i=0; i<lineCount; i++)
           {
               String text = (String) fieldList.get(i);
               if ( text==null || text.length()==0 ) continue;
               FieldData fd = getFieldData(text, (Hashtable) fieldAttribs.get(i), clockOutLeft, clockOutTop, defaultFont, fonts);
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               fieldData.add(fd);
           }

           Paint paint = new Paint();
           paint.setStyle(Paint.Style.FILL);
           paint.setColor(Color.BLACK);
           paint.setAntiAlias(true);

           size = fieldData.size();
           // Adds a fixed 100-pixel blank margin below the lowest field before the page is
           // allocated.
           bottom += 100;
           Bitmap image = null;
           // When no field was laid out, image stays null and no canvas is created.
           if ( right > 0 && size>0 )
           {
               image = Bitmap.createBitmap(right, bottom, Bitmap.Config.ARGB_8888);
               image.eraseColor(Color.rgb(255, 255, 255));
               Canvas canvas = new Canvas(image);
               for(int i=0; i<size; i++)
               {
                   FieldData fd = (FieldData) fieldData.get(i);
                   canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
               }
           }

           ArrayList<Bitmap> imagePrint = new ArrayList();
           imagePrint.add(image);

           // The time slip uses a fixed width of 570 pixels for the thread; cropping of wide
           // images is still controlled by pageWidth inside PrintThread.
           PrintThread thread = new PrintThread(imagePrint, 570, portName);
           thread.start();
       }

       /**
        * Opens the output channel for a print job on a separate thread. On a network printer it
        * hands a socket, or null on failure, to its PrintThread. On USB it picks a permitted
        * device, opens it, claims the printer-class interface, gives the bulk OUT endpoint to the
        * PrintThread and clears isWaitingUsbPermission.
        */
       class PortThread extends Thread
       {
           Socket socket = null;
           PrintThread printThread;

           /**
            * printThread may be null when the caller only needs the USB interface claimed, as in
            * the status and cash drawer paths; the network branch needs it to be non-null.
            */
           public PortThread(PrintThread printThread)
           {
               this.printThread = printThread;
           }

           @Override
           public void run()
           {
               // Connects to the configured host and port. The result is always handed to the
               // PrintThread, so a failed connect arrives as null and the PrintThread stops
               // waiting early.
               if ( !isUSB() )
               {
                   try
                   {
                       socket = new Socket(portName, port);
                   }
                   catch(Exception ex)
                   {
                       socket = null;
                   }
                    printThread.setSocket(socket);
                   return;
               }

               try
               {
                  // Walks every attached USB device and stops early once the program is waiting
                  // for a permission answer, so at most one permission request starts per pass.
                  UsbManager manager = (UsbManager) program.getContext().getSystemService(Context.USB_SERVICE);
                  boolean found = false;
                  HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
                  Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                  while (deviceIterator.hasNext() && !program.isWaitingUsbPermission() )
                  {
                      UsbDevice device = deviceIterator.next();
                      if (device != null)
                      {
                          boolean granted = manager.hasPermission(device);
                          // A device without permission either clears the program's printer, when
                          // no PrintThread is attached, or triggers a permission request, when one
                          // is. Each granted device is passed to program.setUsbPrinter, so with
                          // several granted devices the last one iterated is passed last.
                          if (!granted && printThread==null )
                          {
                              program.setUsbPrinter(null);
                              continue;
                          }
                          else if(!granted)
                          {
                              program.requestUsbPrinterPermission(device);
                              continue;
                          }

                          UsbDevice printer = device;
                          program.setUsbPrinter(printer);
                      }
                  }
                  // Waits on the program's own permission flag, which is separate from this
                  // printer's isWaitingUsbPermission, before reading usbPrinter.
                  while( program.isWaitingUsbPermission() ) try { Thread.sleep(50); } catch(Exception ex) {}

                  // usbPrinter is this printer's field set through setUsbPrinter. Without a
                  // device, the PrintThread receives a null endpoint and the waiting flag is
                  // cleared so pollers stop.
                  if (usbPrinter == null)
                  {
                      if ( printThread != null) printThread.setUsbEndpoint(null);
                      setWaitingUsbPermission(false);
                      return;
                  }

                  // Connect to the bulk out endpoint of the printer interface
                  found = false;
                  UsbEndpoint bulkOutEndpoint = null;
                  int count = usbPrinter.getInterfaceCount();
                  // Only interfaces whose class is 7 are searched. The first bulk OUT endpoint
                  // found opens the device, claims that interface with force, stores both in the
                  // shared fields and gives the endpoint to the PrintThread.
                  for(int k=0; k<count; k++)
                  {
                      UsbInterface intf = usbPrinter.getInterface(k);
                      // printer class interface
                      if (intf.getInterfaceClass() == 7)
                      {
                         int count2 = intf.getEndpointCount();
                         for (int i = 0; i < count2; i++)
                         {
                             UsbEndpoint ep = intf.getEndpoint(i);

                             if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                             {
                                 if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                                 {
                                     // from host to printer
                                     bulkOutEndpoint = ep;
                                     // The connection and interface opened here stay in the outer
                                     // fields and are reused by sendUsbPrintData, printerStatus
                                     // and OpenCashDrawer until disconnectUsbPrinter releases
                                     // them.
                                     usbConnection = manager.openDevice(usbPrinter);
                                     usbInterface = intf;
                                     usbConnection.claimInterface(usbInterface, true);
                                     if( printThread != null) printThread.setUsbEndpoint(bulkOutEndpoint);
                                     setWaitingUsbPermission(false);
                                     found = true;
                                 }
                             }
                             // The break leaves only the endpoint loop. The interface loop keeps
                             // going, and a later printer-class interface with a bulk OUT endpoint
                             // would repeat the open and claim and replace usbConnection and
                             // usbInterface.
                             if ( found ) break;
                         }
                      }
                  }
                  // Without a usable endpoint the PrintThread gets null, and the flag is cleared
                  // so callers stop polling.
                  if ( !found )  // nothing found
                  {
                      if ( printThread != null) printThread.setUsbEndpoint(null);
                      setWaitingUsbPermission(false);
                  }
               }
               catch(Exception ex)
               {
                   // Any failure while opening or claiming ends the same way as finding no
                   // endpoint, so callers are never left polling a flag that stays set.
                   if ( printThread != null) printThread.setUsbEndpoint(null);
                   setWaitingUsbPermission(false);
               }
           }
       }

       /**
        * Appends the array elements to the list in order.
        */
       public static void AddRange(ArrayList<Byte> list, Byte[] array)
       {
               list.addAll(Arrays.asList(array));
       }

       /**
        * Reads a whole-number attribute and gives 0 when it is missing or not numeric. For example
        * "12" gives 12, while "12px" and null both give 0, so missing Top, Left or Height offsets
        * act as zero.
        */
       public int getIntParameter(String name, Hashtable attribs)
       {
           String value = (String) attribs.get(name);
           int val = 0;
           if ( value!=null )
           {
               try
               {
                   val =  Integer.parseInt(value);
               }
               catch(Exception ex)
               {

               }
           }
           return val;
       }

       /**
        * Measures the text in the chosen font, renders it black on a transparent bitmap and places
        * the bitmap by the Align attribute. The block offsets left and top are added to the
        * field's own Top and Left. Every layout loop in this class calls it and then widens its
        * right and bottom edges from the returned box.
        */
       FieldData getFieldData(String text, Hashtable attribs, int left, int top, String defaultFont, Hashtable fonts)
       {
           Paint paint = new Paint();
           paint.setStyle(Paint.Style.FILL);
           paint.setColor(Color.BLACK);
           paint.setAntiAlias(true);
           TextPaint textPaint = new TextPaint(paint);
           textPaint.setTextAlign(Paint.Align.LEFT);

           // A missing or empty Font attribute uses the default font, and an Id not present in the
           // table also falls back to the default entry.
           String fontId = (String) attribs.get("Font");
           if ( fontId==null || fontId.length()==0 ) fontId = defaultFont;
           Font fontData = (Font) fonts.get(fontId);
           if ( fontData==null ) fontData = (Font) fonts.get(defaultFont);
           textPaint.setTypeface(fontData.typeface);
           textPaint.setTextSize(fontData.size);

           // A missing Align attribute means Left, so the field starts at its Left position.
           String align = (String) attribs.get("Align");
           if ( align==null || align.length()==0 )
           {
               align = "Left";
           }

           // Field positions are relative to their block. Left 20 inside a block at Left 10 puts
           // the field's anchor at x = 30.
           int fTop = getIntParameter("Top", attribs);
           int fLeft = getIntParameter("Left", attribs);
           fLeft += left;
           fTop += top;

           Rect bounds = new Rect();
           // Adds 10 pixels to the measured width so the layout at that width does not wrap; text
           // measuring 123.4 pixels gets a bitmap 133 pixels wide. Only line breaks inside the
           // text produce more than one line.
           int width = (int) Math.round(StaticLayout.getDesiredWidth(text, textPaint)) + 10;
           // StaticLayout gives the rendered height, including line spacing, which becomes the
           // bitmap height and the field's vertical extent.
           StaticLayout sl = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
           int newHeight = sl.getHeight() ;

           FieldData fd = new FieldData();
           // The new ARGB bitmap starts fully transparent, so when fields overlap on the page the
           // page's white background and earlier fields show through the gaps between glyphs.
           Bitmap b = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);
           Canvas c = new Canvas(b);
           c.drawColor(Color.TRANSPARENT);
           c.translate(0,0);
           sl.draw(c);

           fd.bitmap = b;
           fd.left = fLeft;
           // Decimal alignment puts the decimal point on the Left column. With Left 400 and
           // "12.50", where "12" measures 14 pixels, the field starts at 386. Text without a point
           // is placed to end at the column, like Right.
           if ( align.equalsIgnoreCase("Decimal"))
           {
               // indexOf finds the first point, so in text with several points only the part
               // before the first one sets the offset.
               int pos = text.indexOf(".");
               if ( pos<0 )
               {
                   fd.left = fLeft - width;
               }
               else
               {
                   String p1 = text.substring(0, pos);
                   int p1Len = (int) Math.round(StaticLayout.getDesiredWidth(p1, textPaint));
                   fd.left = fLeft - p1Len;
               }
           }
           else if ( align.equalsIgnoreCase("Center") )
           {
               // Integer division rounds down: a 133-pixel field at column 285 starts at 285 - 66
               // = 219.
               fd.left = fLeft - width/2;   // offset to be centered on column
           }
           else if ( align.equalsIgnoreCase("Right") )
           {
               fd.left = fLeft - width;   // right justify
           }
           fd.top = fTop;
           // right and bottom come from the final left, so Center and Right fields widen the page
           // only up to their column plus any overhang. Nothing stops left from going negative
           // when the text is wider than its column.
           fd.right = fd.left + width;
           fd.bottom = fd.top + newHeight;
           return fd;
       }

       /**
        * Returns null until printOrder has been called with saveReceipt set; later calls of that
        * kind replace it.
        */
       @Override
       public Bitmap getReceiptBitmap()
       {
           return savedReceipt;
       }

       /**
        * Prints at once without saving and without the summarized layout.
        */
       @Override
       public void printOrder(String transaction)
       {
           printOrder(transaction, false);
       }

       @Override
       public void printOrder(String transaction, boolean saveReceipt)
       {
           printOrder(transaction, saveReceipt, false);
       }

       /**
        * Lays out a whole receipt from markup. Sections run in a fixed order: heading, line items,
        * discount, subtotal, gratuities, taxes, total, receipt number, tenders, payments, loyalty,
        * customer, footer and barcode. Most sections add their Top to the current bottom, so each
        * starts below everything laid out before it. The result is printed, shown in a preview
        * dialog in debug mode, or saved for getReceiptBitmap.
        */
       @Override
       public void printOrder(String transaction, boolean saveReceipt, boolean summarized)
       {
           // An empty or null format is reported as an error; lastData stays as it was.
           if ( transaction==null || transaction.length()==0 )
           {
               program.raiseException(new RuntimeException("No printer format returned from server"));
               return;
           }

           int fieldLeft = 0;
           int fieldTop = 0;

           // The logo is loaded only when none is cached, logo printing is on and the layout is
           // not summarized. decodeStream returns null for a file it cannot decode, which leaves
           // logo null, so the load is tried again on the next order.
           if ( logo==null && printLogo && !summarized )
           {
               String root = Environment.getExternalStorageDirectory().toString();
               File file = new File(root, "/AccuPOS/logo.png");
               if( file.exists() )
               {
                   try
                   {
                       FileInputStream fstream = new FileInputStream(file);
                       logo = BitmapFactory.decodeStream(fstream);
                       fstream.close();
                   }
                   catch(Exception ex)
                   {
                       program.raiseException(ex);
                   }
               }
           }

           Bitmap image;
           int right = 0;
           int bottom = 0;
           String data;

           Hashtable fonts = new Hashtable();
           Vector fontList = Utility.getElementList("Font", Utility.getElement("Fonts", transaction));
           int size = fontList.size();
           String defaultFont = null;
           // Same font table rules as printTimeSlip, except that the summarized layout enlarges
           // every font by a quarter: size 10 becomes 12.5.
           for(int i=0; i<size; i++)
           {
               String fontData = (String) fontList.get(i);
               String name = Utility.getElement("Name", fontData);
               String id = Utility.getElement("Id", fontData);
               float fontSize = (float) Utility.getDoubleElement("Size", fontData);
               String style = Utility.getElement("Style", fontData);

               Font font = new Font();
               font.size = fontSize;
               if ( summarized ) font.size *= 1.25f;
               int val = 0;
               if ( style.equalsIgnoreCase("Italic") )
               {
                   val = Typeface.ITALIC;
               }
               if (style.equalsIgnoreCase("Bold") )
               {
                   val = Typeface.BOLD;
               }
               if ( style.equalsIgnoreCase("BoldItalic") )
               {
                   val = Typeface.BOLD_ITALIC;
               }
               font.typeface = Typeface.create(name, val);
               fonts.put(id, font);
               if ( defaultFont==null ) defaultFont = id;
           }
           if ( defaultFont==null )
           {
               program.raiseException(new RuntimeException("No printer fonts defined"));
               return;
           }


           int logoHeight = 0;
           int logoWidth = 0;
           int logoTop = 0;
           int logoLeft = 0;
           Vector lineData = new Vector();
           // The summarized layout has no heading, logo, footer or barcode, and its line items
           // start from the top of the page.
           if ( !summarized )
           {
               Hashtable heading = new Hashtable();
               String headingBlock = Utility.getElement("Heading", transaction, heading);
               // With removeFoodService set, the whole FoodServiceHeaderBlock is cut from the
               // heading before its fields are read.
               if ( removeFoodService )
                   headingBlock = Utility.replaceXmlBlock(headingBlock, "FoodServiceHeaderBlock", "");
               // The server label comes from the program's literals: "Server" for food service,
               // "Sales Rep" when sales reps are used, and otherwise the whole ServerBlock is
               // removed.
               if (program.isFoodService())
                   headingBlock = Utility.replaceDataTag(headingBlock, "ServerLabel", program.getLiteral("Server"));
               else if ( program.hasSalesReps() )
                   headingBlock = Utility.replaceDataTag(headingBlock, "ServerLabel", program.getLiteral("Sales Rep"));
               else
                   headingBlock = Utility.replaceXmlBlock(headingBlock, "ServerBlock", "");
               fieldTop = getIntParameter("Top", heading);
               fieldLeft = getIntParameter("Left", heading);

               Hashtable logoAttrs = new Hashtable();
               Utility.getElement("Logo", transaction, logoAttrs);
               logoTop = getIntParameter("Top", logoAttrs);
               logoLeft = getIntParameter("Left", logoAttrs);
               logoWidth = getIntParameter("Width", logoAttrs);
               logoHeight = getIntParameter("Height", logoAttrs);
               // Space is kept for the logo only when it loaded and its Height is positive. For
               // example, Top 10 and Height 120 move the heading down by 130 pixels, and the
               // logo's Left plus Width becomes the first page width.
               if ( logo!=null && logoHeight>0 )
               {
                   right = logoLeft+logoWidth;
                   if (right<=0) right = 0;
                   bottom = logoTop+logoHeight;
                   if (bottom<=0) bottom = 0;
                   fieldTop += bottom;
               }

               Vector fieldAttribs = new Vector();
               Vector fieldList = Utility.getElementList("Field", headingBlock, fieldAttribs);
               size = fieldList.size();

               for(int i=0; i<size; i++)
               {
                   String text = (String) fieldList.get(i);
                   if ( text==null || text.length()==0 ) continue;
                   FieldData fd = getFieldData(text, (Hashtable) fieldAttribs.get(i), fieldLeft, fieldTop, defaultFont, fonts);
                   if (right < fd.right) right = fd.right;
                   if (bottom < fd.bottom) bottom = fd.bottom;
                   lineData.add(fd);
               }
           }

           Vector fieldAttribs = new Vector();
           // Line item Top, Left and Height are read only from the first LineItemBlock and apply
           // to every item; the attributes of later blocks are not used for placement.
           Vector fieldList = Utility.getElementList("LineItemBlock", transaction, fieldAttribs);
           size = fieldList.size();
           int itemTop = 0;
           if ( size>0 )
           {
               Hashtable attribs = (Hashtable) fieldAttribs.get(0);
               // The first item starts its Top below the heading; when there are no items, itemTop
               // stays 0, which matters for the footer fallback later.
               itemTop = bottom + getIntParameter("Top", attribs);
               int origTop = itemTop;
               int itemLeft = getIntParameter("Left", attribs);
               int itemHeight = getIntParameter("Height", attribs);
               for(int i=0; i<size; i++)
               {
                   attribs = (Hashtable) fieldAttribs.get(i);
                   data = (String) fieldList.get(i);
                   Vector subLineAttribs = new Vector();
                   Vector subLineList = Utility.getElementList("Field", data, subLineAttribs);
                   int subLineSize = subLineList.size();
                   for(int j=0; j<subLineSize; j++)
                   {
                       String text = (String) subLineList.get(j);
                       if ( text==null || text.length()==0 ) continue;
                       // Item fields sit at itemTop plus their own Top, and itemTop carries from
                       // item to item, so each item starts below the last sub-row of the one
                       // before.
                       FieldData fd = getFieldData(text, (Hashtable) subLineAttribs.get(j), itemLeft, itemTop, defaultFont, fonts);
                       if (right < fd.right) right = fd.right;
                       if (bottom < fd.bottom) bottom = fd.bottom;
                       lineData.add(fd);
                   }

                   // The sub-rows of an item start Height pixels below the item's base line.
                   origTop = itemTop + itemHeight;

                   Hashtable quantityAttribs = new Hashtable();
                   String quantity = Utility.getElement("LineItemQuantityBlock", data, quantityAttribs);
                   // The WeightType tag in the quantity block is filled with the program's scale
                   // weight unit before its fields are read.
                   quantity = Utility.replaceDataTag(quantity, "WeightType", program.getScaleWeightType());
                   int qtHeight = getIntParameter("Height", quantityAttribs);
                   int qtLeft = getIntParameter("Left", quantityAttribs);
                   int qtTop = getIntParameter("Top", quantityAttribs);

                   Vector fields = new Vector();
                   Vector lines = Utility.getElementList("QuantityField", quantity, fields);
                   int lineCount = lines.size();
                   // Each quantity line moves itemTop down by the block Height. With itemTop 200
                   // and item Height 30, sub-rows start at 230, and two quantity lines of Height
                   // 25 leave itemTop at 280.
                   itemTop = origTop;
                   for(int k=0; k<lineCount; k++)
                   {
                       String subLine = (String) lines.get(k);
                       if ( subLine==null || subLine.length()==0 ) continue;
                       FieldData fd = getFieldData(subLine, (Hashtable) fields.get(k), itemLeft+qtLeft, itemTop+qtTop, defaultFont, fonts);
                       if (right < fd.right) right = fd.right;
                       if (bottom < fd.bottom) bottom = fd.bottom;
                       lineData.add(fd);
                       itemTop += qtHeight;
                   }

                   if ( !removeOriginalPrice)
                   {
                       Hashtable origAttribs = new Hashtable();
                       String orig = Utility.getElement("LineItemOriginalBlock", data, origAttribs);
                       int origHeight = getIntParameter("Height", origAttribs);
                       int origTopOffset = getIntParameter("Top", origAttribs);
                       int origLeft = getIntParameter("Left", origAttribs);
                       // without a height the original price shares the quantity line
                       if (origHeight != 0) origTop = itemTop;
                       // With a non-zero Height, original prices follow the quantity lines;
                       // otherwise they go back to the first sub-row. Continuing the example, a
                       // zero Height puts them at 230, and itemTop then becomes 255 after the
                       // quantity Height is added once.
                       itemTop = origTop;

                       Vector origFieldAttribs = new Vector();
                       Vector origFields = Utility.getElementList("OriginalField", orig, origFieldAttribs);
                       lineCount = origFields.size();
                       for (int k = 0; k < lineCount; k++)
                       {
                           String subLine = (String) origFields.get(k);
                           if (subLine == null || subLine.length() == 0) continue;
                           FieldData fd = getFieldData(subLine, (Hashtable) origFieldAttribs.get(k), itemLeft + origLeft, itemTop + origTopOffset, defaultFont, fonts);
                           if (right < fd.right) right = fd.right;
                           if (bottom < fd.bottom) bottom = fd.bottom;
                           lineData.add(fd);
                           if (origHeight > 0) itemTop += origHeight;
                       }
                       if ( origHeight==0) itemTop += qtHeight;
                   }

                   // Each tare field moves itemTop down by the tare Height. Tare fields use the
                   // quantity block's Left; the tare block's own Left is read and discarded.
                   if ( printTare )
                   {
                       Hashtable tareAttribs = new Hashtable();
                       String tareBlock = Utility.getElement("LineItemTareBlock", data, tareAttribs);
                       tareBlock = Utility.replaceDataTag(tareBlock, "WeightType", program.getScaleWeightType());
                       int tareHeight = getIntParameter("Height", tareAttribs);
                       getIntParameter("Left", tareAttribs);
                       int tareTop = getIntParameter("Top", tareAttribs);

                       Vector tareFields = new Vector();
                       Vector tareList = Utility.getElementList("TareField", tareBlock, tareFields);
                       lineCount = tareList.size();
                       for (int k = 0; k < lineCount; k++)
                       {
                           String subLine = (String) tareList.get(k);
                           if (subLine == null || subLine.length() == 0) continue;
                           FieldData fd = getFieldData(subLine, (Hashtable) tareFields.get(k), itemLeft + qtLeft, itemTop + tareTop, defaultFont, fonts);
                           if (right < fd.right) right = fd.right;
                           if (bottom < fd.bottom) bottom = fd.bottom;
                           lineData.add(fd);
                           itemTop += tareHeight;
                       }
                   }

                   // Choices print when enabled and always in the summarized layout. Top, Left and
                   // Height come from the first choice block, and itemTop moves down by Height for
                   // each choice field rather than for each block.
                   if ( printChoices || summarized )
                   {
                       Vector rawChoiceAttribs = new Vector();
                       Vector rawChoiceBlocks = Utility.getElementList("LineItemChoiceBlock", data, rawChoiceAttribs);
                       int choiceCount = rawChoiceBlocks.size();
                       if (choiceCount > 0)
                       {
                           Hashtable rawChoiceAttrs = (Hashtable) rawChoiceAttribs.get(0);
                           int rawHeight = getIntParameter("Height", rawChoiceAttrs);
                           int rawTop = getIntParameter("Top", rawChoiceAttrs);
                           int rawLeft = getIntParameter("Left", rawChoiceAttrs);
                           for (int j = 0; j < choiceCount; j++)
                           {
                               rawChoiceAttrs = (Hashtable) rawChoiceAttribs.get(j);
                               String choiceLine = (String) rawChoiceBlocks.get(j);

                               Vector choiceFields = new Vector();
                               Vector fieldList2 = Utility.getElementList("ChoiceField", choiceLine, choiceFields);
                               lineCount = fieldList2.size();
                               for (int k = 0; k < lineCount; k++)
                               {
                                   String subLine = (String) fieldList2.get(k);
                                   if (subLine == null || subLine.length() == 0) continue;
                                   FieldData fd = getFieldData(subLine, (Hashtable) choiceFields.get(k), rawLeft+itemLeft, rawTop + itemTop, defaultFont, fonts);
                                   if (right < fd.right) right = fd.right;
                                   if (bottom < fd.bottom) bottom = fd.bottom;
                                   lineData.add(fd);
                                   itemTop += rawHeight;
                               }
                           }
                       }
                   }

                   // Serial numbers always print when present and follow the same rule as choices:
                   // placement from the first block and one Height step per field.
                   Vector rawSerialAttribs = new Vector();
                   Vector rawSerialBlocks = Utility.getElementList("LineItemSerialNumberBlock", data, rawSerialAttribs);
                   int choiceCount = rawSerialBlocks.size();
                   if (choiceCount > 0)
                   {
                       Hashtable rawSerialAttrs = (Hashtable) rawSerialAttribs.get(0);
                       int rawHeight = getIntParameter("Height", rawSerialAttrs);
                       int rawTop = getIntParameter("Top", rawSerialAttrs);
                       int rawLeft = getIntParameter("Left", rawSerialAttrs);
                       for (int j = 0; j < choiceCount; j++)
                       {
                           String serialLine = (String) rawSerialBlocks.get(j);

                           Vector serialFields = new Vector();
                           Vector fieldList2 = Utility.getElementList("SerialNumberField", serialLine, serialFields);
                           lineCount = fieldList2.size();
                           for (int k = 0; k < lineCount; k++)
                           {
                               String subLine = (String) fieldList2.get(k);
                               if (subLine == null || subLine.length() == 0) continue;
                               FieldData fd = getFieldData(subLine, (Hashtable) serialFields.get(k), rawLeft+itemLeft, rawTop + itemTop, defaultFont, fonts);
                               if (right < fd.right) right = fd.right;
                               if (bottom < fd.bottom) bottom = fd.bottom;
                               lineData.add(fd);
                               itemTop += rawHeight;
                           }
                       }
                   }
               }
           }

           // The discount base is computed once from the current bottom, so all its fields share
           // it. bottom grows as they are laid out, which pushes the next section further down.
           Hashtable discount = new Hashtable();
           String discountBlock = Utility.getElement("DiscountBlock", transaction, discount);
           int discountTop = getIntParameter("Top", discount);
           int discountLeft = getIntParameter("Left", discount);
           int discountOffset = discountTop+bottom;

           Vector discountAttribs = new Vector();
           Vector discountFields = Utility.getElementList("Field", discountBlock, discountAttribs);
           int lineCount = discountFields.size();
           for(int i=0; i<lineCount; i++)
           {
               String text = (String) discountFields.get(i);
               if ( text==null || text.length()==0 ) continue;
               FieldData fd = getFieldData(text, (Hashtable) discountAttribs.get(i), discountLeft, discountOffset, defaultFont, fonts);
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               lineData.add(fd);
           }

           // Subtotal and tax blocks print only when printVatTaxBlock is on; turning it off also
           // makes the footer fall back past the tax position.
           if ( printVatTaxBlock )
           {
               Hashtable subtotal = new Hashtable();
               String subtotalBlock = Utility.getElement("SubtotalBlock", transaction, subtotal);
               int subtotalTop = getIntParameter("Top", subtotal);
               int subtotalLeft = getIntParameter("Left", subtotal);
               int subtotalOffset = subtotalTop+bottom;

               Vector subtotalAttribs = new Vector();
               Vector subtotalFields = Utility.getElementList("Field", subtotalBlock, subtotalAttribs);
               lineCount = subtotalFields.size();
               for(int i=0; i<lineCount; i++)
               {
                   String text = (String) subtotalFields.get(i);
                   if ( text==null || text.length()==0 ) continue;
                   FieldData fd = getFieldData(text, (Hashtable) subtotalAttribs.get(i), subtotalLeft, subtotalOffset, defaultFont, fonts);
                   if (right < fd.right) right = fd.right;
                   if (bottom < fd.bottom) bottom = fd.bottom;
                   lineData.add(fd);
               }
           }

           Hashtable gratuity = new Hashtable();
           String gratuityBlock = Utility.getElement("AutoGratuityBlock", transaction, gratuity);
           int gratuityTop = getIntParameter("Top", gratuity);
           int gratuityLeft = getIntParameter("Left", gratuity);
           int gratuityOffset = gratuityTop+bottom;

           Vector gratuityAttribs = new Vector();
           Vector gratuityFields = Utility.getElementList("Field", gratuityBlock, gratuityAttribs);
           lineCount = gratuityFields.size();
           for(int i=0; i<lineCount; i++)
           {
               String text = (String) gratuityFields.get(i);
               if ( text==null || text.length()==0 ) continue;
               FieldData fd = getFieldData(text, (Hashtable) gratuityAttribs.get(i), gratuityLeft, gratuityOffset, defaultFont, fonts);
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               lineData.add(fd);
           }

           // Every gratuity block uses the same base position. Height is read but not applied, so
           // only each field's own Top separates the blocks.
           Vector gratuityListAttribs = new Vector();
           Vector gratuityListBlocks = Utility.getElementList("GratuityBlock", transaction, gratuityListAttribs);
           int rawGratuityCount = gratuityListBlocks.size();
           if ( rawGratuityCount>0 )
           {
               Hashtable rawGratuityAttrs = (Hashtable) gratuityListAttribs.get(0);
               int rawGratuityTop = getIntParameter("Top", rawGratuityAttrs);
               getIntParameter("Height", rawGratuityAttrs);
               int rawGratuityLeft = getIntParameter("Left", rawGratuityAttrs);
               int rawGratuityItemTop = rawGratuityTop + bottom;

               for (int i = 0; i < rawGratuityCount; i++)
               {
                   rawGratuityAttrs = (Hashtable) gratuityListAttribs.get(i);
                   String rawGratuityLine = (String) gratuityListBlocks.get(i);

                   Vector gratuityTextFields = new Vector();
                   Vector fieldList2 = Utility.getElementList("Field", rawGratuityLine, gratuityTextFields);
                   lineCount = fieldList2.size();
                   for (int k = 0; k < lineCount; k++)
                   {
                       String subLine = (String) fieldList2.get(k);
                       if (subLine == null || subLine.length() == 0) continue;
                       FieldData fd = getFieldData(subLine, (Hashtable) gratuityTextFields.get(k), rawGratuityLeft, rawGratuityItemTop, defaultFont, fonts);
                       if (right < fd.right) right = fd.right;
                       if (bottom < fd.bottom) bottom = fd.bottom;
                       lineData.add(fd);
                   }
               }
           }

           // rawTaxItemTop ends below the last tax row and later helps place the footer. When the
           // tax section prints nothing, it takes the line item position instead.
           int rawTaxItemTop;
           Vector taxListAttribs = new Vector();
           if ( printVatTaxBlock )
           {
               Vector taxListBlocks = Utility.getElementList("TaxBlock", transaction, taxListAttribs);
               int rawTaxCount = taxListBlocks.size();
               if (rawTaxCount > 0)
               {
                   Hashtable rawTaxAttrs = (Hashtable) taxListAttribs.get(0);
                   int rawTaxTop = getIntParameter("Top", rawTaxAttrs);
                   int rawTaxHeight = getIntParameter("Height", rawTaxAttrs);
                   int rawTaxLeft = getIntParameter("Left", rawTaxAttrs);
                   rawTaxItemTop = rawTaxTop + bottom;

                   for (int i = 0; i < rawTaxCount; i++)
                   {
                       rawTaxAttrs = (Hashtable) taxListAttribs.get(i);
                       String rawTaxLine = (String) taxListBlocks.get(i);

                       Vector taxTextFields = new Vector();
                       Vector fieldList2 = Utility.getElementList("Field", rawTaxLine, taxTextFields);
                       lineCount = fieldList2.size();
                       for (int k = 0; k < lineCount; k++)
                       {
                           String subLine = (String) fieldList2.get(k);
                           if (subLine == null || subLine.length() == 0) continue;
                           FieldData fd = getFieldData(subLine, (Hashtable) taxTextFields.get(k), rawTaxLeft, rawTaxItemTop, defaultFont, fonts);
                           if (right < fd.right) right = fd.right;
                           if (bottom < fd.bottom) bottom = fd.bottom;
                           lineData.add(fd);
                       }
                       // Each tax block moves the row down by Height. For example, base 600 and
                       // Height 20 put three blocks at 600, 620 and 640 and leave 660.
                       rawTaxItemTop += rawTaxHeight;
                   }
               }
               else
               {
                   rawTaxItemTop = itemTop;
               }
           }
           else
           {
               rawTaxItemTop = itemTop;
           }

           Hashtable total = new Hashtable();
           String totalBlock = Utility.getElement("TotalBlock", transaction, total);
           int totalTop = getIntParameter("Top", total);
           int totalLeft = getIntParameter("Left", total);
           // totalOffset is also one of the footer fallbacks, used when neither tenders nor taxes
           // give a position.
           int totalOffset = totalTop+bottom;

           Vector totalAttribs = new Vector();
           Vector totalFields = Utility.getElementList("Field", totalBlock, totalAttribs);
           lineCount = totalFields.size();
           for(int i=0; i<lineCount; i++)
           {
               String text = (String) totalFields.get(i);
               if ( text==null || text.length()==0 ) continue;
               FieldData fd = getFieldData(text, (Hashtable) totalAttribs.get(i), totalLeft, totalOffset, defaultFont, fonts);
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               lineData.add(fd);
           }

           Hashtable receiptNumber = new Hashtable();
           String receiptNumberBlock = Utility.getElement("ReceiptNumberBlock", transaction, receiptNumber);
           int receiptNumberTop = getIntParameter("Top", receiptNumber);
           int receiptNumberLeft = getIntParameter("Left", receiptNumber);
           int recieptNumberOffset = receiptNumberTop+bottom;

           Vector receiptNumberAttribs = new Vector();
           Vector receiptNumberFields = Utility.getElementList("Field", receiptNumberBlock, receiptNumberAttribs);
           lineCount = receiptNumberFields.size();
           for(int i=0; i<lineCount; i++)
           {
               String text = (String) receiptNumberFields.get(i);
               if ( text==null || text.length()==0 ) continue;
               FieldData fd = getFieldData(text, (Hashtable) receiptNumberAttribs.get(i), receiptNumberLeft, recieptNumberOffset, defaultFont, fonts);
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               lineData.add(fd);
           }

           Vector tenderListAttribs = new Vector();
           Vector tenderListBlocks = Utility.getElementList("TenderBlock", transaction, tenderListAttribs);
           int rawTenderCount = tenderListBlocks.size();
           int tenderLeft = 0;
           Hashtable rawTenderAttrs;
           String rawTenderLine;
           int rawTenderItemTop = 0;
           if ( rawTenderCount>0 )
           {
               rawTenderAttrs = (Hashtable) tenderListAttribs.get(0);
               String tenderTopText = (String) rawTenderAttrs.get("Top");
               String tenderLeftText = (String) rawTenderAttrs.get("Left");
               String tenderHeightText = (String) rawTenderAttrs.get("Height");
               int rawTenderTop = getIntParameter("Top", rawTenderAttrs);
               int rawTenderHeight = getIntParameter("Height", rawTenderAttrs);
               tenderLeft = getIntParameter("Left", rawTenderAttrs);
               // rawTenderItemTop stays 0 when there are no tenders; otherwise it ends one Height
               // below the last tender block and takes priority as the footer base.
               rawTenderItemTop = rawTenderTop + bottom;

               for (int i = 0; i < rawTenderCount; i++)
               {
                   rawTenderAttrs = (Hashtable) tenderListAttribs.get(i);
                   rawTenderLine = (String) tenderListBlocks.get(i);

                   Vector tenderTextFields = new Vector();
                   Vector fieldList2 = Utility.getElementList("Field", rawTenderLine, tenderTextFields);
                   lineCount = fieldList2.size();
                   for (int k = 0; k < lineCount; k++)
                   {
                       String subLine = (String) fieldList2.get(k);
                       if (subLine == null || subLine.length() == 0) continue;
                       FieldData fd = getFieldData(subLine, (Hashtable) tenderTextFields.get(k), tenderLeft, rawTenderItemTop, defaultFont, fonts);
                       if (right < fd.right) right = fd.right;
                       if (bottom < fd.bottom) bottom = fd.bottom;
                       lineData.add(fd);
                   }
                   rawTenderItemTop += rawTenderHeight;
               }
           }

           Vector paymentListAttribs = new Vector();
           Vector paymentListBlocks = Utility.getElementList("PaymentReceiptTotalBlock", transaction, paymentListAttribs);
           int rawPaymentCount = paymentListBlocks.size();
           if ( rawPaymentCount>0 )
           {
               Hashtable rawPaymentAttrs = (Hashtable) paymentListAttribs.get(0);
               String paymentTopText = (String) rawPaymentAttrs.get("Top");
               String paymentLeftText = (String) rawPaymentAttrs.get("Left");
               String paymentHeightText = (String) rawPaymentAttrs.get("Height");
               int rawPaymentTop = getIntParameter("Top", rawPaymentAttrs);
               int rawPaymentHeight = getIntParameter("Height", rawPaymentAttrs);
               int paymentLeft = getIntParameter("Left", rawPaymentAttrs);
               // Payment rows step by their Height like tenders, but their end position does not
               // feed into the footer base.
               int rawPaymentItemTop = rawPaymentTop + bottom;

               for (int i = 0; i < rawPaymentCount; i++)
               {
                   rawPaymentAttrs = (Hashtable) paymentListAttribs.get(i);
                   String rawPaymentLine = (String) paymentListBlocks.get(i);

                   Vector paymentTextFields = new Vector();
                   Vector fieldList2 = Utility.getElementList("Field", rawPaymentLine, paymentTextFields);
                   lineCount = fieldList2.size();
                   for (int k = 0; k < lineCount; k++)
                   {
                       String subLine = (String) fieldList2.get(k);
                       if (subLine == null || subLine.length() == 0) continue;
                       FieldData fd = getFieldData(subLine, (Hashtable) paymentTextFields.get(k), paymentLeft, rawPaymentItemTop, defaultFont, fonts);
                       if (right < fd.right) right = fd.right;
                       if (bottom < fd.bottom) bottom = fd.bottom;
                       lineData.add(fd);
                   }
                   rawPaymentItemTop += rawPaymentHeight;
               }
           }

           Hashtable loyalty = new Hashtable();
           String loyaltyBlock = Utility.getElement("LoyaltyBlock", transaction, loyalty);
           int loyaltyTop = getIntParameter("Top", loyalty);
           int loyaltyLeft = getIntParameter("Left", loyalty);
           // The loyalty fields share one base at the loyalty Top below the current bottom.
           int loyaltyOffset = loyaltyTop+bottom;

           Vector loyaltyAttribs = new Vector();
           Vector loyaltyFields = Utility.getElementList("Field", loyaltyBlock, loyaltyAttribs);
           lineCount = loyaltyFields.size();
           for(int i=0; i<lineCount; i++)
           {
               String text = (String) loyaltyFields.get(i);
               if ( text==null || text.length()==0 ) continue;
               FieldData fd = getFieldData(text, (Hashtable) loyaltyAttribs.get(i), loyaltyLeft, loyaltyOffset, defaultFont, fonts);
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               lineData.add(fd);
           }


           // Customer fields are grouped into rows. Fields whose computed top matches the previous
           // field's final top share a row, and any other field starts a new row at the current
           // bottom.
           Hashtable customer = new Hashtable();
           String customerBlock = Utility.getElement("CustomerBlock", transaction, customer);
           int customerTop = getIntParameter("Top", customer);
           int customerLeft = getIntParameter("Left", customer);
           int customerOffset = customerTop+bottom;
           int customerItemTop = 0;
           Vector customerAttribs = new Vector();
           Vector customerFields = Utility.getElementList("Field", customerBlock, customerAttribs);
           lineCount = customerFields.size();

           for(int i=0; i<lineCount; i++)
           {
               String text = (String) customerFields.get(i);
               if ( text==null || text.length()==0 ) continue;
               FieldData fd = getFieldData(text, (Hashtable) customerAttribs.get(i), customerLeft, customerOffset, defaultFont, fonts);
               // Trace with bottom 500 and block Top 10, giving base 510, and fields 20 pixels
               // high. Field 1 is placed at 510. Field 2 with the same own Top computes 510,
               // matches and stays at 510. Field 3 with own Top 25 computes 535, which differs, so
               // it moves to the current bottom, 520.
               if ( customerOffset < bottom )
               {
                   if ( fd.top!=customerItemTop )
                   {
                       fd.top = bottom;
                   }
               }
               else
               {
                   fd.top = customerOffset;
               }
               // A new row's bottom is its bitmap height plus the previous bottom, which ignores
               // any gap above the field. In the trace, field 1 ends at 520 and field 3 at 540,
               // while a field on the same row keeps the current bottom.
               if ( fd.top!=customerItemTop )
               {
                   customerItemTop = fd.bitmap.getHeight();
                   fd.bottom = customerItemTop+bottom;
               }
               else
               {
                   fd.bottom = bottom;
               }
               customerItemTop = fd.top;
               if (right < fd.right) right = fd.right;
               if (bottom < fd.bottom) bottom = fd.bottom;
               lineData.add(fd);
           }

           // The footer and barcode are left out of the summarized layout. With removeCallNumber
           // set, the CallNumberBlock is cut from the footer first.
           if ( !summarized )
           {
               Hashtable footer = new Hashtable();
               String footerBlock = Utility.getElement("Footer", transaction, footer);
               if ( removeCallNumber )
                    footerBlock = Utility.replaceXmlBlock(footerBlock, "CallNumberBlock", "");

               int footerTop = getIntParameter("Top", footer);
               int footerLeft = getIntParameter("Left", footer);
               int footerItemTop = footerTop;

               // The footer base is the first positive value among the tender end, the tax end,
               // the total offset and the line item position. For example, with no tenders and
               // taxes ending at 700, a footer Top of 15 places it at 715.
               if (rawTenderItemTop > 0)
               {
                   footerItemTop += rawTenderItemTop;
               }
               else if (rawTaxItemTop > 0)
               {
                   footerItemTop += rawTaxItemTop;
               }
               else if (totalOffset > 0)
               {
                   footerItemTop += totalOffset;
               }
               else if (itemTop > 0)
               {
                   footerItemTop += itemTop;
               }

               Vector footerAttribs = new Vector();
               Vector footerFields = Utility.getElementList("Field", footerBlock, footerAttribs);
               int footerCount = footerFields.size();
               for (int i = 0; i < footerCount; i++)
               {
                   String text = (String) footerFields.get(i);
                   if (text == null || text.length() == 0) continue;

                   // Lines containing runs of dashes or underscores are laid out as given and
                   // never wrapped, so signature lines keep their full length.
                   if (text.contains("-----") || text.contains("_____"))   // signature lines
                   {
                       FieldData fd = getFieldData(text, (Hashtable) footerAttribs.get(i), footerLeft, footerItemTop, defaultFont, fonts);
                       if (right < fd.right) right = fd.right;
                       if (bottom < fd.bottom) bottom = fd.bottom;
                       lineData.add(fd);
                   }
                   else
                   {
                       Hashtable ftAttribs = (Hashtable) footerAttribs.get(i);
                       Paint paint = new Paint();
                       paint.setStyle(Paint.Style.FILL);
                       paint.setColor(Color.BLACK);
                       paint.setAntiAlias(true);
                       TextPaint textPaint = new TextPaint(paint);
                       textPaint.setTextAlign(Paint.Align.LEFT);

                       String fontId = (String) ftAttribs.get("Font");
                       if (fontId == null || fontId.length() == 0) fontId = defaultFont;
                       // This font lookup has no fallback to the default entry for an unknown Id,
                       // unlike getFieldData.
                       Font fontData = (Font) fonts.get(fontId);
                       textPaint.setTypeface(fontData.typeface);
                       textPaint.setTextSize(fontData.size);

                       // Measured without the 10-pixel padding, so this is the width the text
                       // needs and is the value compared with the page limit.
                       int ftWidth = (int) Math.round(StaticLayout.getDesiredWidth(text, textPaint));
                       StaticLayout sl = new StaticLayout(text, textPaint, ftWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
                       int rHeight = sl.getHeight();
                       // split lines wider than the page into chunks
                       int maxWidth = (pageWidth > 0 ? pageWidth : 570) - 20;
                       // The limit is the page width, or 570 when none is set, minus 20; with
                       // pageWidth 0 that is 550 pixels.
                       if (ftWidth > maxWidth)
                       {
                           float idx1 = 0;
                           float len = text.length();
                           // The chunk length in characters scales with the width ratio. A
                           // 90-character line measuring 700 pixels against a 550 limit gives
                           // chunks of about 70.7 characters, cut by index after truncation to
                           // int.
                           float sz = len * ((float) maxWidth / (float) ftWidth);
                           float idx2 = sz;
                           boolean flag = true;
                           while (flag)
                           {
                               String string = text.substring((int) idx1, (int) idx2);
                               FieldData fd = getFieldData(string, (Hashtable) footerAttribs.get(i), footerLeft, footerItemTop, defaultFont, fonts);

                               // Every chunk moves the footer position down by the full line
                               // height, so later footer fields land below the wrapped text.
                               footerItemTop += rHeight;
                               idx1 += sz;
                               idx2 += sz;
                               if (idx2 >= len)
                               {
                                   idx2 = len;
                                   flag = false;
                               }
                               if (right < fd.right) right = fd.right;
                               if (bottom < fd.bottom) bottom = fd.bottom;
                               lineData.add(fd);
                           }
                       }
                       else
                       {
                           FieldData fd = getFieldData(text, (Hashtable) footerAttribs.get(i), footerLeft, footerItemTop, defaultFont, fonts);
                           if (right < fd.right) right = fd.right;
                           if (bottom < fd.bottom) bottom = fd.bottom;
                           lineData.add(fd);
                       }
                   }
               }

               Hashtable barcode = new Hashtable();
               String barcodeBlock = Utility.getElement("BarcodeBlock", transaction, barcode);
               int barcodeTop = getIntParameter("Top", barcode);
               int barcodeLeft = getIntParameter("Left", barcode);
               int barcodeHeight = getIntParameter("Height", barcode);
               int barcodeOffset = barcodeTop + bottom;

               Vector barcodeAttribs = new Vector();
               Vector barcodeFields = Utility.getElementList("Field", barcodeBlock, barcodeAttribs);
               int barcodeCount = barcodeFields.size();
               for (int i = 0; i < barcodeCount; i++)
               {
                   String barcodeText = (String) barcodeFields.get(i);
                   if (barcodeText == null || barcodeText.length() == 0) continue;
                   // A barcode field starting with "O" ends the barcode loop, including any later
                   // fields, when the program has order number scanning turned off.
                   if (barcodeText.startsWith("O"))
                   {
                       if (!program.enableOrderNumberScan()) break;
                   }

                   Bitmap barcodeImage = program.createBitmapWithBarcode(barcodeText);
                   // The field is laid out as text only to get its position; its bitmap is then
                   // replaced by the barcode image from the program.
                   FieldData fd = getFieldData(barcodeText, (Hashtable) barcodeAttribs.get(i), barcodeLeft, barcodeOffset, defaultFont, fonts);
                   fd.bitmap = barcodeImage;

                   // Centering uses pageWidth; with pageWidth 576 and a 400-pixel barcode the
                   // image starts at 88.
                   fd.left = (pageWidth - barcodeImage.getWidth()) / 2; // center the barcode

                   // The barcode takes at least the block Height: with Height 80 and a 60-pixel
                   // image, the bottom becomes the current bottom plus 80.
                   if (barcodeHeight > barcodeImage.getHeight())
                   {
                       fd.bottom = barcodeHeight + bottom;
                   }
                   else
                   {
                       fd.bottom = barcodeImage.getHeight() + bottom;
                   }
                   if (right < fd.right) right = fd.right;
                   if (bottom < fd.bottom) bottom = fd.bottom;
                   lineData.add(fd);
               }
           }
           Paint paint = new Paint();
           paint.setStyle(Paint.Style.FILL);
           paint.setColor(Color.BLACK);
           paint.setAntiAlias(true);

           // Same 100-pixel bottom margin as the time slip, added once after every section.
           bottom += 100;
           image = null;
           size = lineData.size();
           // The logo is drawn first and scaled into the rectangle given by its Logo attributes,
           // then the fields in layout order, so later fields are drawn over earlier ones. In the
           // summarized layout the rectangle has zero size and nothing shows.
           if ( right > 0 && size>0 )
           {
               image = Bitmap.createBitmap(right, bottom, Bitmap.Config.ARGB_8888);
               image.eraseColor(Color.rgb(255, 255, 255));
               Canvas canvas = new Canvas(image);
               FieldData fd;
               Rect rect = new Rect();
               rect.left = logoLeft;
               rect.top = logoTop;
               rect.right = rect.left + logoWidth;
               rect.bottom = rect.top + logoHeight;
               if ( logo!=null ) canvas.drawBitmap(logo, null, rect, paint);
               for(int i=0; i<size; i++)
               {
                   fd = (FieldData) lineData.get(i);
                   canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
               }
           }

           // Print order in the list: card slip bitmaps first, then the receipt copies.
           ArrayList<Bitmap> imagePrint = new ArrayList();


           // The four card slip kinds share one attribute vector, so the first attribute entry,
           // whichever kind it came from, sets Top and Left for all slip blocks. Any customer
           // account slip switches the copy count to accountSignatureCopies; with a count of 0 no
           // slips are produced.
           int cardSlipRight = 0;
           int cardSlipBottom = 0;
           Vector customCardSlipAttribs = new Vector();
           Vector cardSlipBlockList = Utility.getElementList("CardSlipTotalBlock", transaction, customCardSlipAttribs);
           Vector accountCardSlipBlockList = Utility.getElementList("CustomerAccountSlipTotalBlock", transaction, customCardSlipAttribs);
           Vector eConduitCardSlipBlockList = Utility.getElementList("EConduitCardSlipTotalBlock", transaction, customCardSlipAttribs);
           Vector triPosCardSlipBlockList = Utility.getElementList("TriPOSCardSlipTotalBlock", transaction, customCardSlipAttribs);
           int cardSlipCopyCount = signatureCopies;
           if ( accountCardSlipBlockList!=null && !accountCardSlipBlockList.isEmpty() ) cardSlipCopyCount = accountSignatureCopies;
           // Each copy lays out the slip heading again. cardSlipRight keeps growing across copies,
           // while cardSlipBottom is reset once per copy and not per block, so each later block's
           // image carries the earlier height plus another 100 pixels.
           for(int t=0; t<cardSlipCopyCount; t++)
           {
               Vector cardSlipListBlocks = new Vector();
               Hashtable cardSlipHeading = new Hashtable();
               String cardSlipHeadingBlock = Utility.getElement("CardSlipHeading", transaction, cardSlipHeading);
               int cardSlipHeadingTop = getIntParameter("Top", cardSlipHeading);
               int cardSlipHeadingLeft = getIntParameter("Left", cardSlipHeading);
               Vector cardSlipHeadingAttribs = new Vector();
               Vector cardSlipHeadingFields = Utility.getElementList("Field", cardSlipHeadingBlock, cardSlipHeadingAttribs);
               int countX = cardSlipHeadingFields.size();
               Vector cardSlipHeadingFieldData = new Vector();
               cardSlipBottom = 0;
               for (int i = 0; i < countX; i++)
               {
                   String text = (String) cardSlipHeadingFields.get(i);
                   if (text == null || text.length() == 0) continue;

                   FieldData fd = getFieldData(text, (Hashtable) cardSlipHeadingAttribs.get(i), cardSlipHeadingLeft, cardSlipHeadingTop, defaultFont, fonts);
                   if (cardSlipRight < fd.right) cardSlipRight = fd.right;
                   if (cardSlipBottom < fd.bottom) cardSlipBottom = fd.bottom;
                   cardSlipHeadingFieldData.add(fd);
               }

               cardSlipListBlocks.addAll(cardSlipBlockList);
               cardSlipListBlocks.addAll(accountCardSlipBlockList);
               cardSlipListBlocks.addAll(eConduitCardSlipBlockList);
               cardSlipListBlocks.addAll(triPosCardSlipBlockList);
               int count = cardSlipListBlocks.size();
               if (count > 0)
               {
                   Hashtable cardSlipAttribs = (Hashtable) customCardSlipAttribs.get(0);
                   int cardSlipTop = getIntParameter("Top", cardSlipAttribs);
                   getIntParameter("Height", cardSlipAttribs);
                   int cardSlipLeft = getIntParameter("Left", cardSlipAttribs);
                   for(int j=0; j<count; j++)
                   {
                       String line = (String) cardSlipListBlocks.get(j);
                       Vector cardSlipFieldData = new Vector();
                       Vector cardSlipAttribs2 = new Vector();
                       Vector cardSlipFields = Utility.getElementList("Field", line, cardSlipAttribs2);
                       countX = cardSlipFields.size();
                       for (int i = 0; i < countX; i++)
                       {
                           String text = (String) cardSlipFields.get(i);
                           if (text == null || text.length() == 0) continue;

                           // Only a field whose whole text is the placeholder is replaced: the
                           // first copy is marked MERCHANT COPY and every later copy CUSTOMER
                           // COPY.
                           if (text.compareToIgnoreCase("<SlipCopyType>") == 0)
                           {
                               if (t == 0)
                               {
                                   text = text.replace("<SlipCopyType>", "MERCHANT COPY");
                               }
                               else
                               {
                                   text = text.replace("<SlipCopyType>", "CUSTOMER COPY");
                               }
                           }
                           FieldData fd = getFieldData(text, (Hashtable) cardSlipAttribs2.get(i), cardSlipLeft, cardSlipTop, defaultFont, fonts);
                           if (cardSlipRight < fd.right) cardSlipRight = fd.right;
                           if (cardSlipBottom < fd.bottom) cardSlipBottom = fd.bottom;
                           cardSlipFieldData.add(fd);
                       }

                       cardSlipBottom += 100;
                       // Every slip block becomes its own bitmap, white and as wide as the widest
                       // slip content so far, with the heading fields drawn over the block's
                       // fields.
                       Bitmap cardSlipImage = Bitmap.createBitmap(cardSlipRight, cardSlipBottom, Bitmap.Config.ARGB_8888);
                       cardSlipImage.eraseColor(Color.rgb(255, 255, 255));
                       Canvas canvas = new Canvas(cardSlipImage);
                       FieldData fd;
                       countX = cardSlipFieldData.size();
                       for (int i = 0; i < countX; i++)
                       {
                           fd = (FieldData) cardSlipFieldData.get(i);
                           canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
                       }
                       countX = cardSlipHeadingFieldData.size();
                       for (int i = 0; i < countX; i++)
                       {
                           fd = (FieldData) cardSlipHeadingFieldData.get(i);
                           canvas.drawBitmap(fd.bitmap, fd.left, fd.top, paint);
                       }
                       imagePrint.add(cardSlipImage);
                   }
               }
           }

           // The thread's width becomes the wider of the receipt and the slips.
           if ( cardSlipRight>right ) right = cardSlipRight;
           if ( image!=null )
           {
               // The same receipt bitmap object is added once per copy; a copy count of 0 or less
               // queues no receipt.
               for (int i = 0; i < copies; i++) imagePrint.add(image);
           }

           // Debug mode shows the receipt in a scrolling dialog instead of printing, so this call
           // has to run where the host context can show a dialog. Pressing OK reports success
           // through printingComplete, and card slips are not shown.
           if ( debug && !saveReceipt )
           {
                final AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                lp.gravity = Gravity.CENTER;

                ImageView view = new ImageView(program.getContext());
                ScrollView scroll = new ScrollView(program.getContext());
                view.setLayoutParams(lp);
                view.setAdjustViewBounds(true);
                scroll.addView(view, lp);
                scroll.setHorizontalScrollBarEnabled(false);
                scroll.setVerticalScrollBarEnabled(false);
                view.setImageBitmap(image);
                builder.setView(scroll);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
		    {
                        dialog.dismiss();
                        printingComplete(true);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
           }
           else if (!saveReceipt)
           {
               // Printing runs on its own thread, so printOrder returns before the job is sent.
               PrintThread thread = new PrintThread(imagePrint, right, portName);
               thread.start();
           }
           else
           {
               // Saving keeps only the receipt page, without card slips, and sends nothing to the
               // printer.
               this.savedReceipt = image;
           }

           // Set after the output has been printed, shown or saved, so reprint resends this
           // markup.
           lastData = transaction;
       }

       @Override
       public boolean isLocal()
       {
           // Always true: layout and sending happen on this device.
           return true;
       }

       @Override
       public void printEMVCardSlip(String data)
       {
       }

       /**
        * Sends a list of bitmaps to the printer as ESC/POS bit images. It opens the channel
        * through a PortThread, then for each bitmap crops it to pageWidth, turns it into black and
        * white with the outer threshold, and writes bands 24 dots high. It reports the outcome
        * through printingComplete.
        */
       class PrintThread extends Thread
       {
           Bitmap source = null;
           String settings = "";
           Socket socket = null;
           OutputStream oStream = null;
           UsbEndpoint usbOutStream = null;
           byte[] printDataOut;
           ArrayList images;
           int maxWidth;
           String portName;

           /**
            * maxWidth and portName are stored with the job; cropping reads the outer pageWidth and
            * connection setup reads the outer port fields.
            */
           public PrintThread(ArrayList images, int maxWidth, String portName)
           {
               this.images = images;
               this.maxWidth = maxWidth;
               this.portName = portName;
           }

           /**
            * Called by PortThread when the network connection attempt ends; a null socket means
            * the connect failed.
            */
           public void setSocket(Socket socket)
           {
               this.socket = socket;
           }

           /**
            * Called by PortThread when the USB search ends; null means no bulk OUT endpoint was
            * found.
            */
           public void setUsbEndpoint(UsbEndpoint endpoint)
           {
               this.usbOutStream = endpoint;
           }

           /**
            * Joins a command prefix and its parameter bytes. For example, the bit image prefix
            * plus the mode and a width of 570, which is 2 * 256 + 58, gives the prefix followed by
            * mode, 58 and 2.
            */
           private byte[] buildCommand(byte[] command, byte... params) {
               byte[] combined = new byte[command.length + params.length];
               System.arraycopy(command, 0, combined, 0, command.length);
               System.arraycopy(params, 0, combined, command.length, params.length);
               return combined;
           }

           /**
            * Writes through the shared usbConnection to this job's endpoint with no timeout. It
            * returns the byte count, or -1 when the transfer fails or throws, and callers do not
            * check it.
            */
           private int sendUsbPrintData(byte[] data)
           {
               int len = -1;
               try
               {
                   len = usbConnection.bulkTransfer(usbOutStream, data, data.length, 0);
               }
               catch(Exception ex) {}
               return len;
           }

           /**
            * Builds one bit per pixel in row-major order, index y * width + x, set when the pixel
            * is dark. The weighted average uses 0.3, 0.59 and 0.11, so pure red (255, 0, 0) gives
            * 76 and prints at threshold 127, while mid grey at 128 does not.
            */
           private BitSet getImagePixels(Bitmap image)
           {
               BitSet pixels = new BitSet(image.getWidth() * image.getHeight());
               int total = 0;

               for (int y = 0; y < image.getHeight(); y++) {
                   for (int x = 0; x < image.getWidth(); x++) {
                       int r = Color.red(image.getPixel(x, y));
                       int g = Color.green(image.getPixel(x, y));
                       int b = Color.blue(image.getPixel(x, y));
                       int pixelAvg = (int) ((r * .3) + (g * .59) + (b * .11));

                       boolean flag = pixelAvg < IcodEscPosOrderPrinter.this.threshold;
                       pixels.set(total, flag);
                       total++;
                   }
               }
               return pixels;
           }

           /**
            * Waits for any running job, marks this one as printing, opens the channel and writes
            * the images. The network path cuts once after all images; the USB path sends a line
            * feed after every band and a cut after every image.
            */
           @Override
           public void run()
           {
		   // wait for others to finish
               while(isPrinting) try { Thread.sleep(1000); } catch(InterruptedException ex) {}
               // Once set here, isPrinting is cleared only through printingComplete, so later jobs
               // wait one second per check until then.
               isPrinting = true;
               program.printingStarted(program.getLiteral("Printing order . . ."));
               // define constants
               int bitImageMode = 33;
               // INIT, SETSPACE and CUT are sent once per job around the image data; BITIMAGE
               // starts every band.
               byte[] INIT = {0x1B, 0x40};
               byte[] CUT = {0x1D, 0x56, 0x42, 0x01};
               byte[] PRINTNEWLINE = {0x0A};
               byte[] BITIMAGE = {0x1B, 0x2A};
               byte[] SETSPACE = {0x1B, 0x33, 0x18};
               // The PortThread is started for both kinds of port; on the network path it delivers
               // the socket through setSocket.
               PortThread thread = new PortThread(this);
               setWaitingUsbPermission(true);
               thread.start();

               if ( !isUSB())
               {
                   // Checks three times at 50-millisecond intervals for the socket; if it is still
                   // null after that, the job ends here.
                   int retries = 3;
                   while (socket == null && retries > 0)
                   {
                       try
                       {
                           Thread.sleep(50);
                       } catch (Exception e)
                       {
                       }
                       retries--;
                   }

                   if (socket == null)
                   {
                       return;
                   }

                   try
                   {
                       // The pauses after INIT and SETSPACE give the printer time to take each
                       // command before the image data follows.
                       oStream = socket.getOutputStream();
                       oStream.flush();
                       oStream.write(INIT);
                       try
                       {
                           Thread.sleep(200);
                       } catch (Exception e)
                       {
                       }
                       oStream.write(SETSPACE);
                       try
                       {
                           Thread.sleep(300);
                       } catch (Exception ex)
                       {
                       }
                       int size = images.size();
                       for (int i = 0; i < size; i++)
                       {
                           source = (Bitmap) images.get(i);
                           int w = source.getWidth();
                           int h = source.getHeight();
                           // Wider images are cropped from the left edge to pageWidth, so anything
                           // past that column is dropped rather than scaled.
                           if (IcodEscPosOrderPrinter.this.pageWidth > 0 && w > IcodEscPosOrderPrinter.this.pageWidth)
                           {
                               source = Bitmap.createBitmap(source, 0, 0, IcodEscPosOrderPrinter.this.pageWidth, h);
                           }

                           BitSet dithered = this.getImagePixels(source);

                           // One command per band announces the image width in two bytes, low byte
                           // first, so widths up to 65535 fit.
                           byte[] bitImageCmd = buildCommand(BITIMAGE, (byte) bitImageMode, (byte) (source.getWidth() & 0xFF), (byte) (source.getWidth() >> 8 & 0xFF));

                           // Rock through the image 24 pixels at a time; a write error skips the rest of this image
                           try
                           {
                               // Each band covers 24 rows as three bytes per column, each byte
                               // holding 8 rows with the top row in the highest bit. As y steps by
                               // 24, the row is y + 8k + b; for y = 24, k = 1, b = 3 and width
                               // 570, x = 10 reads bit 35 * 570 + 10 = 19960.
                               for (int y = 0; y < source.getHeight(); y += 24)
                               {
                                   oStream.write(bitImageCmd);
                                   try
                                   {
                                       Thread.sleep(5);
                                   } catch (Exception ex)
                                   {
                                   }
                                   byte[] data2 = new byte[source.getWidth() * 3];
                                   int offset = 0;
                                   for (int x = 0; x < source.getWidth(); x++)
                                   {
                                       for (int k = 0; k < 3; k++)
                                       {
                                           byte slice = 0;
                                           for (int b = 0; b < 8; b++)
                                           {
                                               int bit = (((y / 8) + k) * 8 + b) * source.getWidth() + x;
                                               // Rows below the image map past the end of the bit
                                               // set and read as white, so the last band is padded
                                               // with blank dots. Unlike the USB path, no line feed
                                               // follows each band here.
                                               boolean v = (bit < dithered.length()) ? dithered.get(bit) : false;
                                               byte val = (byte) ((v ? 1 : 0) << (7 - b));
                                               slice |= val;
                                           }
                                           data2[offset + k] = slice;
                                       }
                                       offset += 3;
                                   }
                                   // A band of width 570 is 1710 bytes; the short sleep after each
                                   // band paces the network writes.
                                   oStream.write(data2);
                                   try
                                   {
                                       Thread.sleep(10);
                                   } catch (Exception ex)
                                   {
                                   }
                               }
                           }
                           catch (Exception ex)
                           {
                           }

                           try
                           {
                               Thread.sleep(100);
                           } catch (Exception ex)
                           {
                           }
                       }
                       try
                       {
                           Thread.sleep(200);
                       } catch (Exception ex)
                       {
                       }
                       // On the network path the paper is cut once, after every image in the list
                       // has been sent.
                       oStream.write(CUT);
                       try
                       {
                           Thread.sleep(300);
                       } catch (Exception ex)
                       {
                       }
                       oStream.flush();
                       // Success is reported only after the final flush; any exception before it
                       // reports failure instead.
                       printingComplete(true);
                   } catch (Exception ex)
                   {
                       printingComplete(false);
                   }
                   finally
                   {
                       try
                       {
                           // The socket is closed after every job, so each print opens a fresh
                           // connection.
                           oStream.close();
                           socket.close();
                       }
                       catch(Exception e)
                       {

                       }
                   }
                   return;
               }

               // The USB path waits until PortThread has finished its search and then needs a
               // device before sending anything.
               while( isWaitingUsbPermission ) try { Thread.sleep(50); } catch(Exception ex) {}
               if ( usbPrinter==null ) return;

               try
               {
                   // Same command order as the network path, without the pauses; the transfer
                   // results are not checked.
                   sendUsbPrintData(INIT);
                   sendUsbPrintData(SETSPACE);
                       int size = images.size();
                       for(int i=0; i<size; i++)
                       {
                           source = (Bitmap) images.get(i);
                           int w = source.getWidth();
                           int h = source.getHeight();
                           if ( IcodEscPosOrderPrinter.this.pageWidth>0 && w>IcodEscPosOrderPrinter.this.pageWidth )
                           {
                               source = Bitmap.createBitmap(source, 0, 0, IcodEscPosOrderPrinter.this.pageWidth, h);
                           }

                           BitSet dithered = this.getImagePixels(source);

                           byte[] bitImageCmd = buildCommand(BITIMAGE, (byte) bitImageMode, (byte) (source.getWidth() & 0xFF), (byte) (source.getWidth() >> 8 & 0xFF));

                           // Rock through the image 24 pixels at a time
                           try
                           {
                               // Same band layout as the network path: three bytes per column and
                               // the top row of each byte in its highest bit.
                               for (int y = 0; y < source.getHeight(); y += 24 )
                               {
                                   sendUsbPrintData(bitImageCmd);
                                   byte[] data2 = new byte[source.getWidth() * 3];
                                   int offset = 0;
                                   for (int x = 0; x < source.getWidth(); x++)
                                   {
                                       for (int k = 0; k < 3; k++)
                                       {
                                           byte slice = 0;
                                           for (int b = 0; b < 8; b++)
                                           {
                                               int bit = (((y / 8) + k) * 8 + b) * source.getWidth() + x;
                                               boolean v = (bit < dithered.length()) ? dithered.get(bit) : false;
                                               byte val = (byte) ((v ? 1 : 0) << (7 - b));
                                               slice |= val;
                                           }
                                           data2[offset + k] = slice;
                                       }
                                       offset += 3;
                                   }
                                   sendUsbPrintData(data2);
                                   sendUsbPrintData(PRINTNEWLINE);
                               }
                           }
                           catch (Exception ex)
                           {
                           }
                           // each image is cut separately
                           sendUsbPrintData(CUT);
                       }
                   printingComplete(true);
               }
               catch(Exception ex)
               {
                   printingComplete(false);
               }
               finally
               {
                   try
                   {
                       oStream.close();
                       socket.close();
                   }
                   catch(Exception e)
                   {

                   }
               }
           }
       }

       /**
        * Asks the printer for four status bytes and turns them into a message. The first reply
        * decides: if the code's offline bit (value 8) is clear, it returns "OK" at once, and only
        * otherwise are the other three bytes fetched to find the cause.
        */
       @Override
       public String printerStatus()
       {
           String allOK = "OK";
           // status queries
           byte[] printStatusGN24 = {0x10, 0x04, 0x01};
           // Each query is answered with a single byte, read into the matching one-byte buffer
           // below.
           byte[] printStatusGS24 = {0x10, 0x04, 0x02};
           byte[] printStatusPS48 = {0x10, 0x04, 0x03};
           byte[] printStatusPS147 = {0x10, 0x04, 0x04};
           PrintThread printThread = null;


           byte[] printerStatus1 = new byte[1];
           byte[] printerStatus2 = new byte[1];
           byte[] printerStatus3 = new byte[1];
           byte[] printerStatus4 = new byte[1];

           // Debug mode and a USB setup without a device both report "OK" without talking to the
           // printer.
           if ( debug ) return allOK;

           if (isUSB())
           {
               if ( usbPrinter==null ) return allOK;
               PortThread thread = new PortThread(printThread);
               setWaitingUsbPermission(true);
               thread.start();
               while( isWaitingUsbPermission ) wait(50);
               // The same PortThread search as printing, without a PrintThread; a missing device
               // or interface after it is reported as not connected.
               if ( usbPrinter==null ) return program.getLiteral("Printer Not Connected");
               if ( usbInterface==null ) return program.getLiteral("Printer Not Connected");

               // Status needs both directions: a bulk OUT endpoint for the query and a bulk IN
               // endpoint for the reply. Without both, every status byte stays 0 and the result is
               // "OK".
               UsbEndpoint bulkInEndpoint = null;
               UsbEndpoint bulkOutEndpoint = null;
               int count = usbInterface.getEndpointCount();
               for (int i=0; i<count; i++)
               {
                   UsbEndpoint ep = usbInterface.getEndpoint(i);

                   if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                   {
                       usbConnection.claimInterface(usbInterface, true);
                       if (ep.getDirection() == UsbConstants.USB_DIR_IN)
                       {
                           // from printer to host
                           bulkInEndpoint = ep;
                       }
                       else if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                       {
                           // from host to printer
                           bulkOutEndpoint = ep;
                       }
                   }
               }

               if (bulkInEndpoint != null && bulkOutEndpoint != null)
               {
                   // The transfers have no timeout, so a printer that never answers blocks this
                   // call.
                   usbConnection.bulkTransfer(bulkOutEndpoint, printStatusGN24, printStatusGN24.length, 0);
                   wait(50);
                   usbConnection.bulkTransfer(bulkInEndpoint, printerStatus1, printerStatus1.length, 0);
                   wait(50);

                   // online, nothing more to query
                   if ((printerStatus1[0] & 8) == 0)
                   {
                       // Returning here skips the remaining three queries.
                       return allOK;
                   }
                   usbConnection.bulkTransfer(bulkOutEndpoint, printStatusGS24, printStatusGS24.length, 0);
                   wait(50);
                   usbConnection.bulkTransfer(bulkInEndpoint, printerStatus2, printerStatus2.length, 0);
                   wait(50);
                   usbConnection.bulkTransfer(bulkOutEndpoint, printStatusPS48, printStatusPS48.length, 0);
                   wait(50);
                   usbConnection.bulkTransfer(bulkInEndpoint, printerStatus3, printerStatus3.length, 0);
                   wait(50);
                   usbConnection.bulkTransfer(bulkOutEndpoint, printStatusPS147, printStatusPS147.length, 0);
                   wait(50);
                   usbConnection.bulkTransfer(bulkInEndpoint, printerStatus4, printerStatus4.length, 0);
               }
           }
           else
           {
               OutputStream out = null;
               Socket dataSocket = null;
               InputStream in = null;

               // Connects to port 9100 with 10-second connect and read timeouts. A failed connect
               // sets the message to "Printer Offline" and leaves dataSocket non-null, so the loop
               // ends after one attempt, and with all status bytes 0 that message is what is
               // returned.
               int retries = 3;
               while (dataSocket == null && retries > 0)
               {
                   try
                   {
                       dataSocket = new Socket();
                       String str = portName;
                       boolean connected = true;
                       try
                       {
                          dataSocket.setSoTimeout(10000);
                          dataSocket.connect(new InetSocketAddress(str, 9100), 10000);
                       }
                       catch (Exception e)
                       {
                           connected = false;
                           allOK = program.getLiteral("Printer Offline");
                       }

                       if (dataSocket != null && connected)
                       {
                           try
                           {
                               out = dataSocket.getOutputStream();
                               out.flush();
                               out.write(printStatusGN24);
                               try
                               {
                                   Thread.sleep(50);
                               } catch (Exception e)
                               {
                               }
                               in = dataSocket.getInputStream();
                               // read the status code
                               in.read(printerStatus1);
                               // read fills at most the one byte; a reply that is cut short leaves
                               // the buffer at 0, which reads as online.
                               wait(100);

                               if ((printerStatus1[0] & 8) != 0)
                               {
                                   out.flush();
                                   out.write(printStatusGS24);
                                   try
                                   {
                                       Thread.sleep(50);
                                   } catch (Exception e)
                                   {
                                   }
                                   in.read(printerStatus2);
                                   wait(100);
                                   out.flush();
                                   out.write(printStatusPS48);
                                   try
                                   {
                                       Thread.sleep(50);
                                   } catch (Exception e)
                                   {
                                   }
                                   in.read(printerStatus3);
                                   wait(100);
                                   out.flush();
                                   out.write(printStatusPS147);
                                   try
                                   {
                                       Thread.sleep(50);
                                   } catch (Exception e)
                                   {
                                   }
                                   in.read(printerStatus4);
                                   wait(100);
                               } else
                               {
                                   return allOK;   // online, return
                               }
                           } catch (Exception e)
                           {
                               // Errors during the exchange are logged and fall through to
                               // decoding whatever bytes were received.
                               Log.wtf("Error", e.toString());
                           }
                           finally
                           {
                               try
                               {
                                   out.close();
                                   in.close();
                                   dataSocket.close();
                               }
                               catch(Exception e)
                               {

                               }
                           }
                           // A connected attempt ends the retry loop whether or not the exchange
                           // succeeded.
                           break;
                       }

                   } catch (Exception e1)
                   {
                       out = null;
                       dataSocket = null;
                   }
                   retries--;
               }
           }

           // The masks test small bit values, so sign extension of the bytes does not change the
           // result.
           int val1 = printerStatus1[0];
           int val2 = printerStatus2[0];
           int val3 = printerStatus3[0];
           int val4 = printerStatus4[0];

           boolean offline = (val1&8)>0;
           String msg = allOK;
           if ( offline ) msg = program.getLiteral("Printer Offline");
           // Causes are checked in a fixed order: bit 32 of the third reply gives "Unrecoverable
           // Error", then any of bits 96 of the fourth gives "Paper Empty", then bit 4 of the
           // second gives "Cover Open". When the first reply has bit 8 and the third has bit 32,
           // the unrecoverable message wins even if paper is also reported empty.
           if ( offline )
            {
                if ( (val3&32) > 0 )
                {
                    msg = program.getLiteral("Unrecoverable Error");
                }
                else if ( (val4&96) > 0 )
                {
                    msg = program.getLiteral("Paper Empty");
                }
                else if ((val2 & 4) > 0)
                {
                    msg = program.getLiteral("Cover Open");
                }
            }
            else
            {
                if ((val3 & 8) > 0)
                {
                    msg = program.getLiteral("Cutter Error");
                }
            }

           return msg;
       }

       /**
        * Clears the gate so the next waiting PrintThread can start, then forwards the result to
        * the program.
        */
       public void printingComplete(boolean result)
       {
           isPrinting = false;
           program.printingComplete(result);
       }

       /**
        * Sends one bitmap through the normal print thread, with the same cropping, threshold and
        * cut as an order.
        */
       public void printImageTest(Bitmap image)
       {
           ArrayList<Bitmap> imagePrint = new ArrayList();
           imagePrint.add(image);

           PrintThread thread = new PrintThread(imagePrint, 80, portName);
           thread.start();

       }

       @Override
       public void continueOrderPrint(int transactionNumber){}

       /**
        * Alignment supplies the default for FieldData.align; layout itself reads the Align
        * attribute string instead.
        */
       public enum Alignment { Left, Center, Right }

       public enum CutType { FULL_CUT, PARTIAL_CUT, FULL_CUT_FEED, PARTIAL_CUT_FEED }

       public enum Limit { USE_LIMITS, USE_FIXED }

       public enum Model { Model1, Model2 }

       public enum CorrectionLevelOption { Low, Middle, Q, High }

       public enum NarrowWideV2 { _2_5, _4_10, _6_15, _2_4, _4_8, _6_12, _2_6, _3_9, _4_12 }

       public enum Min_Mod_Size { _2_dots, _3_dots, _4_dots }

       public enum BarCodeOption
       {
           No_Added_Characters_With_Line_Feed,
           Adds_Characters_With_Line_Feed,
           No_Added_Characters_Without_Line_Feed,
           Adds_Characters_Without_Line_Feed
       }

       public enum NarrowWide { _2_6, _3_9, _4_12, _2_5, _3_8, _4_10, _2_4, _3_6, _4_8 }
}
