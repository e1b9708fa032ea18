/*
 * Runs one customer-terminal command on its own thread. run waits in 100 ms steps until setCommand
 * supplies a non-empty command XML, reads its Command element and dispatches on it. Each action
 * becomes a CustomerTerminalRequest XML document, sent through Utility.sendTerminalRequest over a
 * socket from the parent connector's getConnection. Queries and cancels leave the terminal's
 * answer in reply for getReply, or a CONNECTION_FAILED status with error text. The signature,
 * swipe, receipt, tip and EMV actions instead parse the reply and either call back into the parent
 * or post numbered messages to the program's message handler. After one command run returns, so it
 * must be started again for the next one.
 */
package Mobile.Android;

import android.os.Message;

import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Fields are written through setCommand on the caller's side and read by run on the worker thread;
 * the result is read back through getReply.
 */
public class CustomerTerminalSocketRequestor implements Runnable
{
    /**
     * Supplies socket connections via getConnection and follow-up calls such as
     * getCustomerSignature. Through program it also gives the message handler, localized literals
     * and exception reporting.
     */
    CustomerTerminalSocketConnector parentModule;
    /**
     * Command XML whose Command element selects the action; while it is null or empty, run keeps
     * waiting. run never clears it.
     */
    String commandXml = "";
    /**
     * Result of the last command: reset to empty at dispatch, then set to the terminal's reply or
     * to a CONNECTION_FAILED/Error pair. DisplayOrder and DisplayChange leave it empty when
     * sending succeeds.
     */
    String reply = "";

    public CustomerTerminalSocketRequestor(CustomerTerminalSocketConnector parent)
    {
        parentModule = parent;
    }

    /**
     * Takes effect only if set before run starts or while run is still polling; once run has
     * dispatched a command and returned, a new command needs another run.
     */
    public void setCommand(String command)
    {
        commandXml = command;
    }

    /**
     * Returns whatever run has stored so far; read before run finishes, it may still be empty.
     */
    public String getReply()
    {
        return reply;
    }

    /**
     * Writes content to the socket as is, appending no framing or terminator. Returns the reply
     * that Utility.readSocketBytes reads back given the name "POSReply", converted from ByteVector
     * to a String.
     */
    public String sendLocalRequest(Socket socket, String content) throws Exception
    {   
        socket.getInputStream();
        // PrintStream does not throw IOException when writing; failures are only recorded for
        // checkError, which is not consulted here. Text is encoded with the platform default
        // charset.
        PrintStream out = new PrintStream(socket.getOutputStream());
        content.length();
        out.print(content);
        // Ensures all written bytes reach the socket stream before the reply is read.
        out.flush();
        Utility helper = new Utility();
        ByteVector sb = helper.readSocketBytes(socket, "POSReply");
        content = sb.toString();
        return content;
    }

    /**
     * Polls commandXml every 100 ms, then executes one command and returns; the while loop only
     * repeats during the wait.
     */
    public void run()
    {
        while (true)
        {
            if (commandXml == null || commandXml.isEmpty())
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception e)
                {
                    // A failed or interrupted sleep is reported to the program and the loop keeps
                    // polling.
                    parentModule.program.raiseException(e);
                }                
                continue;
            }
            // Cleared first, so a command that never assigns reply, such as an unknown action,
            // leaves getReply returning an empty string.
            reply = "";
            // Matching is case-insensitive through compareToIgnoreCase, so a Command of "ping"
            // selects the Ping branch. An unmatched action falls through every branch and just
            // ends the run.
            String action = Utility.getElement("Command", commandXml);
            Utility helper = new Utility();
            String requestXml = "";
            if (action.compareToIgnoreCase("Ping") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>Ping</Action></CustomerTerminalRequest>";
                    // Status-style actions pass 1000 to getConnection and store the raw reply; the
                    // screen-driving actions below pass 0.
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    // Failure reply format shared by every branch: a Status element and an Error
                    // element holding the exception text, with no enclosing root element.
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("ConnectTerminal") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>ConnectTerminal</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("DisplayOrder") == 0)
            {
                // The Order element's content is copied verbatim between the tags. The terminal's
                // answer is discarded, so reply stays empty unless sending fails.
                String order = Utility.getElement("Order", commandXml);
                requestXml = "<CustomerTerminalRequest><Action>DisplayOrder</Action>";
                requestXml += "<Order>" + order + "</Order>";
                requestXml += "</CustomerTerminalRequest>";
                try
                {
                    helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("DisplayChange") == 0)
            {
                // Same pattern as DisplayOrder, using the OrderChange element.
                String orderChange = Utility.getElement("OrderChange", commandXml);
                requestXml = "<CustomerTerminalRequest><Action>DisplayChange</Action>";
                requestXml += "<OrderChange>" + orderChange + "</OrderChange>";
                requestXml += "</CustomerTerminalRequest>";
                try
                {
                    helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("GetSignature") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>GetSignature</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                    // On a send failure run ends here without posting any message, leaving only
                    // the failure text in reply.
                    return;
                }                
                String data = Utility.getElement("Data", reply);
                String status = Utility.getElement("Status", reply);
                // If Data is empty and the status has no CANCEL, this calls getCustomerSignature
                // on the parent; otherwise Data is posted as message 39. So a reply with Status
                // CANCELLED and empty Data posts an empty string.
                if ((data.isEmpty() && (! status.contains("CANCEL"))))
                {
                    parentModule.getCustomerSignature();                        
                }
                else
                {
                    parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(39, data));
                }                    
            }
            else if (action.compareToIgnoreCase("ListenForTerminalSwipe") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>ListenForTerminalSwipe</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                    return;
                }                
                String data = Utility.getElement("Data", reply);
                String status = Utility.getElement("Status", reply);
                // Same decision as for the signature: empty Data with no cancel hands back to
                // sendListenForTerminalSwipe, and anything else posts Data as message 38.
                if ((data.isEmpty() && (! status.contains("CANCEL"))))
                {
                    parentModule.sendListenForTerminalSwipe();                        
                }
                else
                {
                    parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(38, data));
                }                    
            }
            else if (action.compareToIgnoreCase("GetReceiptOptions") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>GetReceiptOptions</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                    return;
                }                
                String data = Utility.getElement("Data", reply);
                String status = Utility.getElement("Status", reply);
                // Unlike the signature branch, a null Data also goes back to
                // getCustomerReceiptOptions, and a cancelled reply posts nothing at all.
                if ((data == null || (data.isEmpty() && (! status.contains("CANCEL")))))
                {
                    parentModule.getCustomerReceiptOptions();                        
                }
                else
                {
                    // Reached when Data is non-empty or the status contains CANCEL; only the
                    // non-cancelled case posts message 40.
                    if (! status.contains("CANCEL"))
                    {
                        parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(40, data));
                    }                                                
                }                    
            }
            else if (action.compareToIgnoreCase("ShowThankYou") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>ShowThankYou</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("CancelTerminalRequest") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>CancelTerminalRequest</Action></CustomerTerminalRequest>";
                    // The cancel and Is...Enabled queries follow the Ping pattern, returning the
                    // terminal's raw answer through reply.
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("CancelTerminalSwipe") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>CancelTerminalSwipe</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("IsTerminalSwipeEnabled") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>IsTerminalSwipeEnabled</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("IsSignatureScreenEnabled") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>IsSignatureScreenEnabled</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("IsReceiptOptionsScreenEnabled") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>IsReceiptOptionsScreenEnabled</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }            
            else if (action.compareToIgnoreCase("IsTipsScreenEnabled") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>IsTipsScreenEnabled</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            else if (action.compareToIgnoreCase("IsTerminalEMVEnabled") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>IsTerminalEMVEnabled</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }            
            else if (action.compareToIgnoreCase("GetTipAmount") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>GetTipAmount</Action></CustomerTerminalRequest>";
                    reply = helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                    return;
                }
                String data = Utility.getElement("Data", reply);
                String status = Utility.getElement("Status", reply);
                // Same rule as receipt options: empty or null Data without a cancel calls
                // getCustomerTipAmount, non-empty Data posts message 47, and a cancel posts
                // nothing.
                if ((data == null || (data.isEmpty() && (! status.contains("CANCEL")))))
                {
                    parentModule.getCustomerTipAmount();                        
                }
                else
                {
                    if (! status.contains("CANCEL"))
                    {
                        parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(47, data));
                    }                                                
                }
            }
            else if (action.compareToIgnoreCase("ListenForEMV") == 0)
            {
                // Every payment field is taken from the command XML and written into the request
                // in this order. Numbers go through Java string conversion, so an Amount of 10 is
                // sent as 10.0, while ProcessOffLine becomes true or false.
                String orderRef = Utility.getElement("OrderRef", commandXml);
                double amount = Utility.getDoubleElement("Amount", commandXml);
                String chargeType = Utility.getElement("ChargeType", commandXml);
                int number = Utility.getIntElement("NumberPayments", commandXml);
                double initialPayment = Utility.getDoubleElement("InitialPayment", commandXml);
                double paymentAmount = Utility.getDoubleElement("PaymentAmount", commandXml);
                String cardNumber = Utility.getElement("CardNumber", commandXml);
                String expiry = Utility.getElement("Expiry", commandXml);
                String cvv = Utility.getElement("Cvv", commandXml);
                String holderId = Utility.getElement("CardHolderId", commandXml);
                boolean offline = Utility.getBooleanElement("ProcessOffLine", commandXml);
                requestXml = "<CustomerTerminalRequest><Action>ListenForEMV</Action>";
                requestXml += "<OrderRef>" + orderRef + "</OrderRef>";
                requestXml += "<Amount>" + amount + "</Amount>";
                requestXml += "<ChargeType>" + chargeType + "</ChargeType>";
                requestXml += "<NumberPayments>" + number + "</NumberPayments>";
                requestXml += "<InitialPayment>" + initialPayment + "</InitialPayment>";
                requestXml += "<PaymentAmount>" + paymentAmount + "</PaymentAmount>";
                requestXml += "<CardNumber>" + cardNumber + "</CardNumber>";
                requestXml += "<Expiry>" + expiry + "</Expiry>";
                requestXml += "<Cvv>" + cvv + "</Cvv>";
                requestXml += "<CardHolderId>" + holderId + "</CardHolderId>";
                requestXml += "<ProcessOffLine>" + offline + "</ProcessOffLine>";
                requestXml += "</CustomerTerminalRequest>";
                try
                {
                    reply = helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                    return;
                }
                // EMVResponse holds the transaction details, while Status is read from the top
                // level of the reply.
                String data = Utility.getElement("EMVResponse", reply);
                String status = Utility.getElement("Status", reply);
                String terminalStatus = "";
                if ((data != null) && (! data.isEmpty()))
                {
                    // TerminalStatus is looked up in the whole reply only when EMVResponse is
                    // present; otherwise it stays empty and cannot match ERROR.
                    terminalStatus = Utility.getElement("TerminalStatus", reply);                                        
                }
                // Any of four conditions aborts: no EMVResponse, a status containing CANCEL, a
                // status containing ABORTED, or a terminal status containing ERROR. Each posts
                // message 28 and ends the run.
                if (data.isEmpty() || status.contains("CANCEL") || status.contains("ABORTED") || terminalStatus.contains("ERROR"))
                {
                    // Only a present response whose terminal status contains ERROR also shows a
                    // message. Its ErrorMessage, read from inside EMVResponse, follows the
                    // localized headings in message 72.
                    if ((! data.isEmpty()) && (terminalStatus.contains("ERROR")))
                    {
                        String error = Utility.getElement("ErrorMessage", data);
                        parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(28));
                        // The message 72 payload is a two-element Vector: a title literal, then
                        // body text framed by CRLF line breaks.
                        Vector response = new Vector();
                        response.add(parentModule.program.getLiteral("Transaction Error"));
                        response.add("\r\n" + parentModule.program.getLiteral("Unable to Process Transaction") + "\r\n" +  error + "\r\n");
                        Message message = parentModule.program.getMessageHandler().obtainMessage(72, response);
                        parentModule.program.getMessageHandler().sendMessage(message);
                    }
                    else
                    {
                        parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(28));
                    }
                    return;
                }
                // On success every field is read from inside EMVResponse.
                double authAmount = Utility.getDoubleElement("AuthAmount", data);
                double tipAmount = Utility.getDoubleElement("Gratuity", data);
                String ccType = Utility.getElement("CardType", data);
                String ccNum = Utility.getElement("CardNumber", data);
                String auth = Utility.getElement("AuthCode", data);
                String tran = Utility.getElement("TransCode", data);
                String receipt = Utility.getElement("ReceiptData", data);
                boolean isVoid = Utility.getBooleanElement("IsVoid", data);
                // The receiver of message 78 depends on this element order: authorized amount,
                // gratuity, card type, card number, auth code, transaction code, receipt data,
                // void flag. The doubles and the boolean are boxed.
                Vector list = new Vector();
                // the authorized amount is passed on, not the requested one
                list.add(authAmount);
                list.add(tipAmount);
                list.add(ccType);
                list.add(ccNum);
                list.add(auth);
                list.add(tran);
                list.add(receipt);
                list.add(isVoid);
                parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(78, list));                    
            }
            else if (action.compareToIgnoreCase("ListenForEMVVoid") == 0)
            {
                // The void request carries only the order reference, amount and tender id from the
                // command.
                String orderRef = Utility.getElement("OrderRef", commandXml);
                double amount = Utility.getDoubleElement("Amount", commandXml);
                int tenderId = Utility.getIntElement("TenderId", commandXml);
                requestXml = "<CustomerTerminalRequest><Action>ListenForEMVVoid</Action>";
                requestXml += "<OrderRef>" + orderRef + "</OrderRef>";
                requestXml += "<Amount>" + amount + "</Amount>";
                requestXml += "<TenderId>" + tenderId + "</TenderId>";
                requestXml += "</CustomerTerminalRequest>";
                try
                {
                    reply = helper.sendTerminalRequest(parentModule.getConnection(0), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";                    
                    // break leaves the while loop, which ends run just as return does in the other
                    // branches.
                    break;
                }                
                String data = Utility.getElement("EMVResponse", reply);
                String status = Utility.getElement("Status", reply);
                // Unlike ListenForEMV, no TerminalStatus check is made here: an empty response or
                // a cancelled or aborted status only posts message 28.
                if (data.isEmpty() || status.contains("CANCEL") || status.contains("ABORTED"))
                {
                    parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(28));
                    return;
                }
                double totalAmount = Utility.getDoubleElement("AuthAmount", data);
                double tipAmount = Utility.getDoubleElement("Gratuity", data);
                String ccType = Utility.getElement("CardType", data);
                String ccNum = Utility.getElement("CardNumber", data);
                String auth = Utility.getElement("AuthCode", data);
                String tran = Utility.getElement("TransCode", data);
                String receipt = Utility.getElement("ReceiptData", data);
                boolean isVoid = Utility.getBooleanElement("IsVoid", data);        
                // The first eight elements match the ListenForEMV payload, and VoidTenderId is
                // added as a ninth, so both payloads share message 78 but differ in length.
                int voidTenderId = Utility.getIntElement("VoidTenderId", data);
                Vector list = new Vector();
                list.add(totalAmount);
                list.add(tipAmount);
                list.add(ccType);
                list.add(ccNum);
                list.add(auth);
                list.add(tran);
                list.add(receipt);
                list.add(isVoid);
                list.add(voidTenderId);
                parentModule.program.getMessageHandler().sendMessage(parentModule.program.getMessageHandler().obtainMessage(78, list));
            }
            else if (action.compareToIgnoreCase("CancelTerminalEMV") == 0)
            {
                try
                {
                    requestXml = "<CustomerTerminalRequest><Action>CancelTerminalEMV</Action></CustomerTerminalRequest>";
                    // Like the other cancels, this passes 1000 to getConnection and leaves the
                    // terminal's answer in reply.
                    reply = helper.sendTerminalRequest(parentModule.getConnection(1000), requestXml);
                }
                catch (Exception e)
                {
                    reply = "<Status>CONNECTION_FAILED</Status>";
                    reply += "<Error>" + Utility.getExceptionText(e) + "</Error>";
                }                
            }
            // one command is handled per run
            return;
        }
    }
}
