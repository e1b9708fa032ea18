/*
 * Serves one accepted connection: it reads an XML request until its closing tag, dispatches on the
 * Action element, writes a reply and closes the socket. Most actions post a numbered message to
 * the program's message handler. Many then poll program state every 100 ms until a result is ready
 * or a cancel flag on the shared listener is set. Cancel actions arrive on other connections,
 * which means other handler threads, and they end those waits by setting the listener's flags.
 * Replies that processRequest sends pass String bodies, so they use the CustomerTerminalReply
 * envelope.
 */
package Mobile.Android;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Vector;

public class EMVTerminalSocketRequestHandler
  implements Runnable
{
  AccuPOSCore program;
  EMVTerminalSocketListener listener;
  Socket socket;

  public EMVTerminalSocketRequestHandler(AccuPOSCore prog, EMVTerminalSocketListener l, Socket s)
  {
    program = prog;
    listener = l;
    socket = s;
  }

  /**
   * A null request means the peer closed the stream before a full request arrived. In that case
   * the socket is closed without any reply.
   */
  public void run() {
    String request = null;
    try {
      request = readSocketBytes(socket, "EMVTerminalRequest");
      if (request == null) {
        if (!socket.isClosed()) {
          socket.close();
        }
        return;
      }
      processRequest(request, false);
    } catch (Exception e) {
      // Processing failures are posted as message 4 rather than rethrown, and the socket is still
      // closed below.
      this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(4, e));
    }
    try {
      socket.close();
    }
    catch (Exception e) {
      program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(4, e));
    }
  }

  /**
   * Reads into a 32000-byte buffer and appends every chunk to returnData. The loop stops only when
   * no more bytes are pending and the accumulated data contains the end tag. For cmd
   * "EMVTerminalRequest" the end tag is "</EMVTerminalRequest>". Because the search runs over the
   * whole accumulated buffer, a tag split across two reads is still found. A read error or end of
   * stream returns null.
   */
  public String readSocketBytes(Socket sock, String cmd)
    throws Exception
  {
    int length = 0;
    int counter = 0;
    String endTag = "</" + cmd + ">";
    boolean done = false;
    ByteVector returnData = new ByteVector();

    BufferedInputStream bufferedRd = new BufferedInputStream(sock.getInputStream());
    byte[] data = new byte[32000];
    String result = "";
    counter = 0;

    // Read until nothing more is pending and the closing tag has arrived
    while (!done) {
      try {
        length = bufferedRd.read(data);
        if (length > -1) {
          ++counter;
          if (counter > 100)
          {
            counter = 0;
          }
          returnData.appendBytes(data, length);
          result = new String(data, 0, length);
          done = bufferedRd.available() == 0;
          // The input paused but the tag is still missing, so the next read blocks for more data.
          if ((done) && (returnData.find(endTag) < 0))
          {
            done = false;
          }
        } else {
          return null;
        }
      }
      catch (Exception e) {
        this.program.raiseException(e);
        return null;
      }
    }
    // Decoding the whole buffer at once keeps a multi-byte UTF-8 character intact even if it was
    // split across reads.
    result = new String(returnData.toBytes(), CHARSET);
    return result;
  }

  /**
   * Inserts msg and status as they are, with no escaping, inside a CustomerTerminalReply element.
   * Closing the writer also closes the socket's output stream, so only one reply can be written
   * per connection.
   */
  public void sendReply(String msg, String status)
    throws IOException
  {
    try
    {
      StringBuffer sbuf = new StringBuffer("<CustomerTerminalReply>\n");
      sbuf.append("  <Status>" + status + "</Status>\n");
      sbuf.append("  <Message>" + msg + "</Message>\n");
      sbuf.append("</CustomerTerminalReply>\n");
      BufferedOutputStream ostream = new BufferedOutputStream(socket.getOutputStream());
      OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF8");
      writer.write(sbuf.toString());  
      writer.flush();        
      writer.close();   
    }
    catch (Exception e) {
      this.program.raiseException(e);
    }
    catch (Throwable t) {
      // On an OutOfMemoryError the method tries once more with an empty message and the status
      // "OutOfMemoryError".
      if (t.toString().contains("OutOfMemoryError"))
        sendReply("", "OutOfMemoryError");
    }
  }

  /**
   * Same as the String overload, except that it uses the EMVTerminalReply envelope and writes the
   * pieces one at a time instead of building one string.
   */
  public void sendReply(StringBuffer xml, String status)
    throws IOException
  {
    try
    {
      StringBuffer sbuf = new StringBuffer("<EMVTerminalReply>\n");
      sbuf.append("  <Status>" + status + "</Status>\n");
      sbuf.append("  <Message>");
      BufferedOutputStream ostream = new BufferedOutputStream(socket.getOutputStream());
      OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF8");
      writer.write(sbuf.toString());
      writer.write(xml.toString());  
      writer.write("</Message>\n");
      writer.write("</EMVTerminalReply>\n");
      writer.flush();        
      writer.close();   
    }
    catch (Exception e) {
      this.program.raiseException(e);
    }
    catch (Throwable t) {
      if (t.toString().contains("OutOfMemoryError"))
        sendReply("", "OutOfMemoryError");
    }
  }

  /**
   * The Action is read from inside the EMVTerminalRequest element and matched ignoring case. An
   * unmatched action, and ShowLogo, write no reply, so the client only sees the socket close.
   */
  public void processRequest(String cmd, boolean startsync)
  {
    String action = Utility.getElement("Action", Utility.getElement("EMVTerminalRequest", cmd));
    String status = "OK";
    Log.w("Terminal Request", action);
    if (action.compareToIgnoreCase("Ping") == 0) {
      try {
        sendReply("<Data></Data>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("ConnectEMVTerminal") == 0) {
      try {
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));
        sendReply("<Data></Data>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("CancelTerminalRequest") == 0) {
      try {
        // Sets the flag that ends the GetSignature, GetReceiptOptions and ShowLogo waits on
        // another handler thread.
        listener.setCancelRequest(true);
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(83));
        sendReply("<Data></Data>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("IsTerminalSwipeEnabled") == 0) {
      try {
        sendReply("<SwipeEnabled>" + listener.isSwipeEnabled() + "</SwipeEnabled>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("CancelTerminalSwipe") == 0) {
      try {
        // The flag is set only while a swipe wait is running, so a stray cancel cannot cancel a
        // swipe that starts later.
        if (listener.isListeningForSwipe()) {
          listener.setCancelSwipe(true);
          this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));
        }
        sendReply("<Data></Data>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("IsSignatureScreenEnabled") == 0) {
      try {
        sendReply("<SignatureEnabled>" + listener.isSignatureScreenEnabled() + "</SignatureEnabled>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("IsReceiptOptionsScreenEnabled") == 0) {
      try {
        sendReply("<ReceiptOptionsEnabled>" + listener.isReceiptOptionsScreenEnabled() + "</ReceiptOptionsEnabled>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("ShowLogo") == 0) {
  	try {
        // Waits until no EMV wait is active or a cancel request is set. The cancel flag is not
        // cleared here.
        while (listener.isListeningForEMV() && !listener.cancelingRequest())
      	try { Thread.currentThread().sleep(100L); }
      	catch (InterruptedException ie) { program.raiseException(ie); }
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(86));
  	} catch (Exception e) {
        this.program.raiseException(e);
  	}
    }
    else if (action.compareToIgnoreCase("ListenForTerminalSwipe") == 0) {
      try {
        String card = "";
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));
        // Marks a swipe wait as active so that CancelTerminalSwipe on another connection takes
        // effect.
        listener.setListeningForSwipe(true);
        program.startEMVTerminalCardSwipe();
        while ((!program.isTerminalSwipeReady()) && (!listener.cancelingSwipe())) {
          try
          {
            Thread.currentThread().sleep(100L);
          }
          catch (InterruptedException e) {
            this.program.raiseException(e);
          }
        }
        // A cancel is consumed by resetting the flag, and the reply then carries an empty Data
        // element with status CANCEL.
        if (!listener.cancelingSwipe()) {
          card = this.program.getSwipeFromTerminal();
          status = "OK";
        } else {
          listener.setCancelSwipe(false);
          status = "CANCEL";
        }
        listener.setListeningForSwipe(false);
        sendReply("<Data>" + card + "</Data>\r\n", status);
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("GetSignature") == 0) {
      try {
        String sig = "";
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(31));
        while ((!program.isSignatureReadyOnTerminal()) && (!listener.cancelingRequest())) {
          try
          {
            Thread.currentThread().sleep(100L);
          }
          catch (InterruptedException e) {
            this.program.raiseException(e);
          }
        }
        // When cancelled, the request flag is cleared and message 35 is posted with the current
        // order. In either case the stored signature is then cleared.
        if (!listener.cancelingRequest()) {
          sig = this.program.getSignatureFromTerminal();
          status = "OK";
        }
        else {
          listener.setCancelRequest(false);
          this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(35, this.program.getCurrentOrder()));
          status = "CANCEL";
        }
        program.storeSignatureXmlOnTerminal("", false);
        sendReply("<Data>" + sig + "</Data>\r\n", status);
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("GetReceiptOptions") == 0) {
      try {
        String receiptOptions = "";
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(30));
        while ((!program.isReceiptOptionsReadyOnTerminal()) && (!listener.cancelingRequest())) {
          try
          {
            Thread.currentThread().sleep(100L);
          }
          catch (InterruptedException e) {
            this.program.raiseException(e);
          }
        }
        // Reads the field directly; this is the same value that cancelingRequest returns.
        if (!listener.cancelRequest) {
          receiptOptions = this.program.getReceiptOptionsFromTerminal();
          status = "OK";
        }
        else {
          listener.setCancelRequest(false);
          this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(35, this.program.getCurrentOrder()));
          status = "CANCEL";
        }
        // Clears the stored receipt options whether they were returned or the wait was cancelled.
        program.storeReceiptOptionsOnTerminal("", false, false, false, false);
        sendReply("<Data>" + receiptOptions + "</Data>\r\n", status);
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("ShowThankYou") == 0) {
      try {
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(41));
        sendReply("<Data></Data>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("ListenForEMV") == 0) {
      // A cancel that has not yet been consumed makes this request end with no reply.
      if (listener.cancelingEMV()) {
        return;
      }
      try {
        String response = "";
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));
        // Clears any earlier response before the new command is posted.
        program.setEMVResponseFromTerminal(null);
        String orderRef = Utility.getElement("OrderRef", cmd);
        double amount = Utility.getDoubleElement("Amount", cmd);
        String chargetype = Utility.getElement("ChargeType", cmd);
        int numPayments = Utility.getIntElement("NumberPayments", cmd);
        double initialPayment = Utility.getDoubleElement("InitialPayment", cmd);
        double paymentamount = Utility.getDoubleElement("PaymentAmount", cmd);
        String cardNumber = Utility.getElement("CardNumber", cmd);
        String expiry = Utility.getElement("Expiry", cmd);
        String cvv = Utility.getElement("Cvv", cmd);
        String cardholderId = Utility.getElement("CardHolderId", cmd);
        boolean offlineprocessing = Utility.getBooleanElement("ProcessOffLine", cmd);
        Vector commandVector = new Vector();
        // The vector layout depends on the input. With a card number it holds 11 items posted as
        // message 79's sibling 81: orderRef, amount, chargetype, numPayments, initialPayment,
        // paymentamount, cardNumber, expiry, cvv, cardholderId, offline. Without one it holds 7
        // items posted as message 79, with the four card fields left out. The receiver depends on
        // this order.
        if ((cardNumber != null) && (!cardNumber.isEmpty()))
        {
          commandVector.add(orderRef);
          commandVector.add(Double.valueOf(amount));
          commandVector.add(chargetype);
          commandVector.add(Integer.valueOf(numPayments));
          commandVector.add(Double.valueOf(initialPayment));
          commandVector.add(Double.valueOf(paymentamount));
          commandVector.add(cardNumber);
          commandVector.add(expiry);
          commandVector.add(cvv);
          commandVector.add(cardholderId);
          commandVector.add(Boolean.valueOf(offlineprocessing));
          this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(81, commandVector));
        }
        else
        {
          commandVector.add(orderRef);
          commandVector.add(Double.valueOf(amount));
          commandVector.add(chargetype);
          commandVector.add(Integer.valueOf(numPayments));
          commandVector.add(Double.valueOf(initialPayment));
          commandVector.add(Double.valueOf(paymentamount));
          commandVector.add(Boolean.valueOf(offlineprocessing));
          this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(79, commandVector));
        }

        try
        {
          // Pauses 1000 ms after posting the command before the EMV wait is marked active.
          Thread.currentThread().sleep(1000L);
        }
        catch (InterruptedException e) {
          this.program.raiseException(e);
        }
        // From here until the flag is cleared, the listener rejects connections from any other
        // address, and CancelTerminalEMV can act.
        listener.setListeningForEMV(true);
        while ((!program.isTerminalEMVResponseReady()) && (!listener.cancelingEMV())) {
          try
          {
            Thread.currentThread().sleep(100L);
          }
          catch (InterruptedException e) {
            this.program.raiseException(e);
          }
        }
        if (!listener.cancelingEMV()) {
          response = program.getEMVResponseFromTerminal();
          status = "OK";
        }
        else {
          // The cancel flag is consumed and the stored response is cleared. The response string
          // stays "", so the reply's Data element is empty.
          listener.setCancelEMV(false);
          program.setEMVResponseFromTerminal(null);
          status = "CANCEL";
        }
        listener.setListeningForEMV(false);
        String terminalStatus = Utility.getElement("TerminalStatus", response);
        // ABORTED overrides both OK and CANCEL. For example, a response containing
        // <TerminalStatus>aborted</TerminalStatus> produces the status "ABORTED".
        if ((terminalStatus != null) && (terminalStatus.compareToIgnoreCase("ABORTED") == 0))
          status = "ABORTED";
        sendReply("<Data>" + response + "</Data>\r\n", status);
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("ListenForEMVVoid") == 0) {
      if (listener.cancelingEMV()) {
        return;
      }
      try {
        String response = "";
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));
        program.setEMVResponseFromTerminal(null);
        String orderRef = Utility.getElement("OrderRef", cmd);
        double amount = Utility.getDoubleElement("Amount", cmd);
        int tenderId = Utility.getIntElement("TenderId", cmd);
        Vector commandVector = new Vector();
        commandVector.add(orderRef);
        commandVector.add(Double.valueOf(amount));
        commandVector.add(Integer.valueOf(tenderId));
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(80, commandVector));

        try
        {
          Thread.currentThread().sleep(1000L);
        }
        catch (InterruptedException e) {
          this.program.raiseException(e);
        }
        listener.setListeningForEMV(true);
        while ((!program.isTerminalEMVResponseReady()) && (!listener.cancelingEMV())) {
          try
          {
            Thread.currentThread().sleep(100L);
          }
          catch (InterruptedException e) {
            this.program.raiseException(e);
          }
        }
        if (!listener.cancelingEMV()) {
          response = program.getEMVResponseFromTerminal();
          status = "OK";
        }
        else {
          listener.setCancelEMV(false);
          program.setEMVResponseFromTerminal(null);
          status = "CANCEL";
        }
        listener.setListeningForEMV(false);
        String terminalStatus = Utility.getElement("TerminalStatus", response);
        if ((terminalStatus != null) && (terminalStatus.compareToIgnoreCase("ABORTED") == 0))
          status = "ABORTED";

        sendReply("<Data>" + response + "</Data>\r\n", status);
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("CancelTerminalEMV") == 0) {
      try {
        Log.d("AccuPOSMobile", "Cancel from POS Received");
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));

        // Acts only while an EMV wait is active; otherwise it just replies OK. Setting cancelEMV
        // ends the waiting handler's loop, and that handler clears the flag.
        if (listener.isListeningForEMV) {
          Log.d("AccuPOSMobile", "Cancel EMV flag is true");
          listener.setCancelEMV(true);
          program.cancelTerminalEMVRequest();
          program.setEMVResponseFromTerminal(null);
        }
        sendReply("<Data></Data>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }

    }
    else if (action.compareToIgnoreCase("InitializeTerminal") == 0) {
      try {
        Log.d("AccuPOSMobile", "Initialize from POS Received");
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));
        program.initializePAXEMVTerminal();
        program.setEMVResponseFromTerminal(null);
        sendReply("<Data></Data>\r\n", "OK");
      }
      catch (IOException e) {
        this.program.raiseException(e);
      }
    }
    else if (action.compareToIgnoreCase("RunEndOfDayReport") == 0) {
      try {
        this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(28));
        program.performPAXEMVEndofDay();
        // The wait is bounded at 600 polls of 100 ms, about 60 seconds. After that the result is
        // read whether or not it is ready.
        for (int i = 600; (!program.isTerminalEODReportReady()) && (i > 0); i--) {
          try {
            Thread.currentThread().sleep(100L);
          }
          catch (InterruptedException e) {
            this.program.raiseException(e); }
        }
        String eodResult = program.getTerminalEODReportResult();
        // An empty result is replaced by a localized error text, but the status is still OK.
        if (eodResult.isEmpty())
          eodResult = this.program.getLiteral("Error Running EOD Report");
        sendReply("<ReportData>" + eodResult + "</ReportData>\r\n", "OK");

        // The result is cleared only after the reply has been sent.
        program.setTerminalEODReportResult("");
      }
      catch (IOException e) {
        this.program.raiseException(e); } 
    }
  }

  /**
   * Used to decode request bytes. Replies are encoded separately with the "UTF8" name.
   */
  public static final String CHARSET = "UTF-8";
}
