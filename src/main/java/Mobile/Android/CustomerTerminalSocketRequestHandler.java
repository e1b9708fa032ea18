package Mobile.Android;

import QuasaLix.Order;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Vector;

public class CustomerTerminalSocketRequestHandler implements Runnable
{
    AccuPOSCore program;
    Socket socket;
    CustomerTerminalSocketListener listener;

    public CustomerTerminalSocketRequestHandler(AccuPOSCore accuPOSCore, CustomerTerminalSocketListener listener, Socket socket)
    {
        this.program = accuPOSCore;
        this.listener = listener;
        this.socket = socket;
    }

    public void run()
    {
        try
        {
            String request = readSocketBytes(socket, "CustomerTerminalRequest");
            
            // If we didn't get a request in the expected tag name, return.
            if (request == null)
            {
                // Close the socket.
                if (!socket.isClosed())
                { socket.close(); }
                return;
            }

            processRequest(request, false);
        }
        // Report any exceptions to the message handler.
        catch (Exception e)
        { program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(4, e)); }
        
        try
        { socket.close(); }
        catch (Exception e)
        { program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(4, e)); }
    }

    public String readSocketBytes(Socket socket, String tagName) throws Exception
    {
        // Closing tag that marks the end of the request
        String tagToFind = "</" + tagName + ">";
        // Collects the bytes read from the socket
        ByteVector aByteVector = new ByteVector();
        // Instantiate input stream
        BufferedInputStream iSr = new BufferedInputStream(socket.getInputStream());

        // Create a stop variable and set it to false
        boolean stop = false;

        // Supporting byte array
        byte[] buffer = new byte[32000];
        // Heart beat counter
        int aHeartBeatChecker = 0;

        // While we still have data to process from socket
        while (!stop)
        {
            try
            {
                // If anything was read from the socket	
                int bytesRead = iSr.read(buffer);

                if (bytesRead > -1)
                {
                    // Increment heartbeat counter.
                    aHeartBeatChecker++;

                    if (aHeartBeatChecker > 100)
                    { aHeartBeatChecker = 0; }

                    aByteVector.appendBytes(buffer, bytesRead);
                    // Create content object from the buffer we received
                    String theData = new String(buffer, 0, bytesRead);

                    // If the is no more data pending
                    if (iSr.available() == 0)
                    { stop = true;}

                    // If no more data is pending but the closing tag hasn't arrived yet,
                    // keep reading
                    if (stop && aByteVector.find(tagToFind) < 0)
                    { stop = false; }
                }
                else
                {
                    // The stream ended before the closing tag arrived.
                    return null;
                }
            } // Handle exceptions that may be caused by the socket
            catch (Exception ex)
            {
                // Log it.
                program.raiseException(ex);
                return null;
            }
        }

        // Return the result of the content
        return new String(aByteVector.toBytes(), "UTF-8");
    }
    
    public void sendReply(String response, String status) throws IOException
    {
        try
        {
            StringBuffer sb = new StringBuffer("<CustomerTerminalReply>\n").append("  <Status>" + status + "</Status>\n").append("  <Message>" + response + "</Message>\n").append("</CustomerTerminalReply>\n");

            BufferedOutputStream aBOS = new BufferedOutputStream(socket.getOutputStream());
            OutputStreamWriter aWriter = new OutputStreamWriter(aBOS, "UTF8");
            aWriter.write(sb.toString());
            aWriter.flush();
            aWriter.close();
        }
        catch (Exception e)
        { program.raiseException(e); }
        catch (Throwable e)
        {
            // Check to see if the response was caused by an out of memory error
            if (e.toString().contains("OutOfMemoryError"))
            { sendReply("", "OutOfMemoryError"); }
        }
    }
    
    public void sendReply(StringBuffer response, String status) throws IOException
    {
        try
        {
            // Write the reply header before the message body.
            StringBuffer sb = new StringBuffer("<CustomerTerminalReply>\n").append("  <Status>" + status + "</Status>\n").append("  <Message>");

            BufferedOutputStream aBOS = new BufferedOutputStream(socket.getOutputStream());
            OutputStreamWriter aWriter = new OutputStreamWriter(aBOS, "UTF8");
            aWriter.write(sb.toString());
            aWriter.write(response.toString());
            aWriter.write("</Message>\n" + "</CustomerTerminalReply>\n");
            aWriter.flush();
            aWriter.close();
        }
        catch (Exception e)
        { program.raiseException(e); }
        catch (Throwable e)
        {
            // Check to see if the response was caused by an out of memory error
            if (e.toString().contains("OutOfMemoryError"))
            { sendReply("", "OutOfMemoryError"); }
        }
    }

    public void processRequest(String request, boolean inRecord)
    {
        String action = Utility.getElement("Action", Utility.getElement("CustomerTerminalRequest", request));
        
        Log.w("Terminal Request", action);
        
        String status = "OK";

        if (action.compareToIgnoreCase("Ping") == 0)
        {
            try
            { sendReply("<Data></Data>\r\n", "OK"); }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("ConnectTerminal") == 0)
        {
            try
            { 
                // Tell the message handler that the customer terminal connected.
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                sendReply("<Data></Data>\r\n", "OK");
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("CancelTerminalRequest") == 0)
        {
            try
            {
                // Set flag to cancel any pending requests with customer terminal.
                listener.setCancelRequest(true);
                
                // Tell message handler that the pending request was canceled.
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(83));
                
                sendReply("<Data></Data>\r\n", "OK");
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("IsTerminalSwipeEnabled") == 0)
        {
            try
            { sendReply("<SwipeEnabled>" + listener.isSwipeEnabled() + "</SwipeEnabled>\r\n", "OK"); }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("CancelTerminalSwipe") == 0)
        {
            try
            {
                // If the application is currently listening
                if (listener.isListeningForSwipe())
                {
                    // Tell listener to stop waiting for a swipe 
                    listener.setCancelSwipe(true);
                    
                    // Tell the message handler that the swipe was canceled.
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(37));
                }
                
                sendReply("<Data></Data>\r\n", "OK");
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("IsSignatureScreenEnabled") == 0)
        {
            try
            { sendReply("<SignatureEnabled>" + listener.isSignatureScreenEnabled() + "</SignatureEnabled>\r\n", "OK"); }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("IsReceiptOptionsScreenEnabled") == 0)
        {
            try
            { sendReply("<ReceiptOptionsEnabled>" + listener.isReceiptOptionsScreenEnabled() + "</ReceiptOptionsEnabled>\r\n", "OK"); }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("DisplayOrder") == 0)
        {
            try
            {
                String orderXML = Utility.getElement("Order", request);
                Order order = null;
                
                if (orderXML != null && !orderXML.isEmpty())
                {
                    // Build the order from its XML
                    order = new Order(orderXML, true);
                }
                
                // Send a message to the message handler to display the order on the customer terminal.
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(35, order));

                // Reply saying the request was received.
                sendReply("<Data></Data>\r\n", "OK");
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("DisplayChange") == 0)
        {
            try
            {
                double orderChange = 0.00;
                String changeString = Utility.getElement("OrderChange", request);
                
                if (changeString != null && !changeString.isEmpty())
                {
                    // Convert current order change from string to double.
                    try
                    { orderChange = Double.parseDouble(changeString); }
                    catch (Exception e)
                    { orderChange = 0.00; }
                }
                
                // If the change is more than 0
                if (orderChange > 0.00)
                {
                    // Send a message to the message handler to display the change on the customer terminal.
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(36, orderChange));
                }

                // Reply saying the request was received.
                sendReply("<Data></Data>\r\n", "OK");
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("ListenForTerminalSwipe") == 0)
        {
            try
            {
                // Tell the listener that we are waiting for a swipe.
                listener.setListeningForSwipe(true);

                // Loop while no swipe is available or if the listener hasn't told us to stop waiting for a swipe.
                while (!program.isTerminalSwipeReady() && !listener.cancelingSwipe())
                {
                    try
                    {
                        Thread.currentThread().sleep(100);
                    }
                    catch (InterruptedException e)
                    { program.raiseException(e); }
                }

                String swipe = "";
                
                //Check to see if the listener was still listening for a swipe or if the listener told us to stop.
                if (!listener.cancelingSwipe())
                { 
                    // Get the swipe from the program.
                    swipe = program.getSwipeFromTerminal();
                }
                else
                {
                    // Set flag to indicate cancel swipe in progress is handled.
                    listener.setCancelSwipe(false);
                    
                    // Set status		
                    status = "CANCEL";
                }

                listener.setListeningForSwipe(false);

                // Send the swipe to the requesting program.
                sendReply("<Data>" + swipe + "</Data>\r\n", status);
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("GetSignature") == 0)
        {
            try
            {
                // Tell message handler to get signature from customer.
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(31));

                // Loop while no signature is available or if the listener hasn't told us to stop waiting for a signature.
                while (!program.isSignatureReadyOnTerminal() && !listener.cancelingRequest())
                {
                    try
                    {
                        Thread.currentThread().sleep(100);
                    }
                    catch (InterruptedException e)
                    { program.raiseException(e); }
                }

                String signatureXML = "";
                
                //Check to see if the listener was still listening for a signature or if the listener told us to stop.
                if (!listener.cancelingRequest())
                {
                    // Get the signature from the program.
                    signatureXML = program.getSignatureFromTerminal();
                }
                else
                {
                    // Set flag to indicate cancel request in progress is handled.
                    listener.setCancelRequest(false);
                    
                    // Send a message to the message handler to show the current order.
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(35, program.getCurrentOrder()));
                    
                    // Set status		
                    status = "CANCEL";
                }

                // Clear the current signature on the terminal.
                program.storeSignatureXmlOnTerminal("", false);
                
                // Send the signature to the requesting program.
                sendReply("<Data>" + signatureXML + "</Data>\r\n", status);
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("GetReceiptOptions") == 0)
        {
            try
            {
                // Tell message handler to get receipt options from customer.
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(30));

                // Loop while no receipt options are available or if the listener hasn't told us to stop waiting for receipt options.
                while (!program.isReceiptOptionsReadyOnTerminal() && !listener.cancelingRequest())
                {
                    try
                    {
                        Thread.currentThread().sleep(100);
                    }
                    catch (InterruptedException e)
                    { program.raiseException(e); }
                }

                String receiptOptionsXML = "";
                
                //Check to see if the listener was still listening for receipt options or if the listener told us to stop.
                if (!listener.cancelRequest)
                { 
                    // Get the receipt options from the program.
                    receiptOptionsXML = program.getReceiptOptionsFromTerminal();
                }
                else
                {
                    // Set flag to indicate cancel request in progress is handled.
                    listener.setCancelRequest(false);
                    
                    // Send a message to the message handler to show the current order.
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(35, program.getCurrentOrder()));
                    
                    // Set status		
                    status = "CANCEL";
                }

                //Clear the current receipt options on the terminal.
                program.storeReceiptOptionsOnTerminal("", false, false, false, false);
                
                // Send the receipt options to the requesting program.
                sendReply("<Data>" + receiptOptionsXML + "</Data>\r\n", status);
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("ShowThankYou") == 0)
        {
            try
            {
                 // Send a message to the message handler to show the thank you message.
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(41));
                
                sendReply("<Data></Data>\r\n", "OK");
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("IsTipsScreenEnabled") == 0)
        {
            try
            { sendReply("<TipsScreenEnabled>" + listener.isTipScreenEnabled() + "</TipsScreenEnabled>\r\n", "OK"); }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("GetTipAmount") == 0)
        {
            try
            {
                // Tell message handler to get tip amount from customer.
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(46));

                // Loop while a tip amount is not available or if the listener hasn't told us to stop waiting for a tip amount.
                while (!program.isTipAmountReadyOnTerminal() && !listener.cancelingRequest())
                {
                    try
                    {
                        Thread.currentThread().sleep(100);
                    }
                    catch (InterruptedException e)
                    { program.raiseException(e); }
                }

                String tipAmount = "";
                
                //Check to see if the listener was still listening for a tip amount or if the listener told us to stop.
                if (!listener.cancelRequest)
                { 
                    // Get the tip amount from the program.
                    tipAmount = program.getTipAmountFromTerminal();
                }
                else
                {
                    // Set flag to indicate cancel request in progress is handled.
                    listener.setCancelRequest(false);
                    
                    // Send a message to the message handler to show the current order.
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(35, program.getCurrentOrder()));
                    
                    // Set status		
                    status = "CANCEL";
                }

                //Clear the tip amount on the terminal.
                program.storeTipAmountOnTerminal(0.00, false);
                
                // Send the tip amount to the requesting program.
                sendReply("<Data>" + tipAmount + "</Data>\r\n", status);
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("IsTerminalEMVEnabled") == 0)
        {
            try
            { sendReply("<EMVEnabled>" + listener.isEMVEnabled() + "</EMVEnabled>\r\n", "OK"); }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("ListenForEMV") == 0)
        {
            try
            {
                String orderRef = Utility.getElement("OrderRef", request);
                double amount = Utility.getDoubleElement("Amount", request);
                String chargeType = Utility.getElement("ChargeType", request);
                int numberPayments = Utility.getIntElement("NumberPayments", request);
                double initialPayment = Utility.getDoubleElement("InitialPayment", request);
                double paymentAmount = Utility.getDoubleElement("PaymentAmount", request);
                String cardNumber = Utility.getElement("CardNumber", request);
                String expiry = Utility.getElement("Expiry", request);
                String cvv = Utility.getElement("Cvv", request);
                String cardHolderId = Utility.getElement("CardHolderId", request);
                boolean processOffLine = Utility.getBooleanElement("ProcessOffLine", request);
                
                Vector values = new Vector();
                
                // If we have card data 
                if (cardNumber != null && !cardNumber.isEmpty())
                {
                    values.add(orderRef);
                    values.add(amount);
                    values.add(chargeType);
                    values.add(numberPayments);
                    values.add(initialPayment);
                    values.add(paymentAmount);
                    values.add(cardNumber);
                    values.add(expiry);
                    values.add(cvv);
                    values.add(cardHolderId);
                    values.add(processOffLine);

                    // Tell message handler to start the EMV charge with the card data
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(81, values));
                }
                else
                {
                    values.add(orderRef);
                    values.add(amount);
                    values.add(chargeType);
                    values.add(numberPayments);
                    values.add(initialPayment);
                    values.add(paymentAmount);
                    values.add(processOffLine);

                    // Tell message handler to start the EMV charge without card data
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(79, values));
                }

                // Sleep for 1 second
                try
                { Thread.currentThread().sleep(1000); }
                catch (InterruptedException e)
                { program.raiseException(e); }

                // Tell the listener that we are waiting for EMV.
                listener.setListeningForEMV(true);

                // Loop while no EMV is available or if the listener hasn't told us to stop waiting for EMV.
                while (!program.isTerminalEMVResponseReady() && !listener.cancelingEMV())
                {
                    try
                    {
                        Thread.currentThread().sleep(100);
                    }
                    catch (InterruptedException e)
                    { program.raiseException(e); }
                }

                String emvResponse = "";
                
                //Check to see if the listener was still listening for EMV or if the listener told us to stop.
                if (!listener.cancelingEMV())
                { 
                    // Get the EMV response from the program.
                    emvResponse = program.getEMVResponseFromTerminal();
                }
                else
                {
                    // Set flag to indicate cancel EMV in progress is handled.
                    listener.setCancelEMV(false);
                    
                    // Clear any EMV response on the terminal.
                    program.setEMVResponseFromTerminal(null);
                    
                    // Set status		
                    status = "CANCEL";
                }

                listener.setListeningForEMV(false);

                // Send the EMV response to the requesting program.
                sendReply("<Data>" + emvResponse + "</Data>\r\n", status);
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("ListenForEMVVoid") == 0)
        {
            try
            {
                String orderRef = Utility.getElement("OrderRef", request);
                double amount = Utility.getDoubleElement("Amount", request);
                int tenCode = Utility.getIntElement("TenderId", request);
                
                Vector values = new Vector();

                values.add(orderRef);
                values.add(amount);
                values.add(tenCode);

                // Tell message handler to void EMV transaction
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(80, values));

                // Sleep for 1 second
                try
                { Thread.currentThread().sleep(1000); }
                catch (InterruptedException e)
                { program.raiseException(e); }

                // Tell the listener that we are waiting for EMV.
                listener.setListeningForEMV(true);

                // Loop while no EMV is available or if the listener hasn't told us to stop waiting for EMV.
                while (!program.isTerminalEMVResponseReady() && !listener.cancelingEMV())
                {
                    try
                    {
                        Thread.currentThread().sleep(100);
                    }
                    catch (InterruptedException e)
                    { program.raiseException(e); }
                }

                String emvResponse = "";
                
                //Check to see if the listener was still listening for EMV or if the listener told us to stop.
                if (!listener.cancelingEMV())
                { 
                    // Get the EMV response from the program.
                    emvResponse = program.getEMVResponseFromTerminal();
                }
                else
                {
                    // Set flag to indicate cancel EMV in progress is handled.
                    listener.setCancelEMV(false);
                    
                    // Clear any EMV response on the terminal.
                    program.setEMVResponseFromTerminal(null);
                    
                    // Set status		
                    status = "CANCEL";
                }

                listener.setListeningForEMV(false);

                // Send the EMV response to the requesting program.
                sendReply("<Data>" + emvResponse + "</Data>\r\n", status);
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
        else if (action.compareToIgnoreCase("CancelTerminalEMV") == 0)
        {
            try
            {
                // If the application is currently listening for EMV
                if (listener.isListeningForEMV)
                {
                    // Tell listener to stop waiting for EMV 
                    listener.setCancelEMV(true);
                    
                    program.cancelTerminalEMVRequest();
                }
                
                sendReply("<Data></Data>\r\n", "OK");
            }
            catch (IOException e)
            { program.raiseException(e); }
        }
    }
}
