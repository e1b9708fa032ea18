/*
 * Runs one EMV terminal command each time it is started on a thread. run polls commandXml every
 * 100 ms until setCommand supplies XML, then reads its Command element and sends the matching
 * EMVTerminalRequest through Utility.sendTerminalRequest on a socket from
 * parentModule.getConnection. After that one command it returns. The terminal's text is kept in
 * reply for getReply; every command except ShowLogo replaces it with a CONNECTION_FAILED status
 * plus the exception text when the connection fails. For the signature, receipt-option, swipe,
 * payment, void, initialize and end-of-day commands, the reply is also parsed and posted as
 * numbered Messages to the program's Handler or passed back to parentModule.
 */
package Mobile.Android;

import android.os.Handler;
import android.os.Message;

import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

public class EMVTerminalSocketRequestor implements Runnable
{
	/**
	 * Source of terminal sockets through getConnection and of the fallback prompts; its program
	 * field supplies the Handler that receives results, the literals used in dialog text and
	 * raiseException.
	 */
	EMVTerminalSocketConnector parentModule;
	/**
	 * Request XML that run watches; null or empty means idle. run never clears it, so it still
	 * holds the last command after run returns.
	 */
	String commandXml = "";
	/**
	 * Text of the last terminal reply or the CONNECTION_FAILED text. It is reset to empty when
	 * each command starts, and ShowLogo leaves it empty.
	 */
	String reply = "";
	
	public EMVTerminalSocketRequestor(EMVTerminalSocketConnector parentModule)
	{
		this.parentModule = parentModule;
	}
	
	/**
	 * Once the running thread sees a non-empty value, it handles it on its next 100 ms poll. If
	 * run has already returned, the value waits until run is started again.
	 */
	public void setCommand(String command)
	{
		this.commandXml = command;
	}

	/**
	 * Returns an empty string until the current command has stored a reply or a failure text.
	 */
	public String getReply()
	{
		return reply;
	}
	
	/**
	 * Writes the request text unchanged, flushes it, then blocks in Utility.readSocketBytes (label
	 * "POSReply") and returns the bytes as a string. The local reply shadows the field, so
	 * getReply is not changed by this method.
	 */
	public String sendLocalRequest(Socket socket, String request) throws Exception
	{
		String reply = "";
		socket.getInputStream();
		PrintStream out = new PrintStream(socket.getOutputStream());
		request.length();
		out.print(request);
		// Flushing pushes the buffered request onto the socket before the read below waits for an
		// answer; without it the peer might never receive the request.
		out.flush();
		
		Utility u = new Utility();
		// The read happens on the caller's thread, so the call lasts as long as the terminal takes
		// to answer.
		ByteVector replyBuffer = u.readSocketBytes(socket, "POSReply");
		reply = replyBuffer.toString();
		return reply;
	}

	/**
	 * Loops only while idle. The first non-empty command, even an unrecognised name that matches
	 * no branch, ends the method, so the thread finishes. Because commandXml is kept, starting run
	 * again repeats the same command unless setCommand has changed it.
	 */
	public void run()
	{
		while (true)
		{
			if (commandXml == null || commandXml.isEmpty())
			{
				try
				{
					// Sets the 100 ms polling interval. If the sleep is interrupted, the exception
					// goes to the program's raiseException and polling continues.
					Thread.sleep(100);
				}
				catch (Exception e)
				{
					parentModule.program.raiseException(e);
				}
			}
			else
			{
				// Clearing reply first means getReply cannot return the previous command's answer
				// while this one is in progress.
				reply = "";
				// Names are compared with compareToIgnoreCase, so "ping" or "PING" selects the
				// Ping branch.
				String command = Utility.getElement("Command", commandXml);
				if (command.compareToIgnoreCase("Ping") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						//send message to emv
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>Ping</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						// On a failed connection or send, reply becomes the status text plus the
						// exception text, and the return ends run at once.
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}	
				else if (command.compareToIgnoreCase("ConnectEMVTerminal") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						//send message to emv
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>ConnectEMVTerminal</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}			
				else if (command.compareToIgnoreCase("ShowLogo") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						//send message to emv
						socket = parentModule.getConnection(0);
						String message = "<EMVTerminalRequest><Action>ShowLogo</Action></EMVTerminalRequest>";
						// The reply is discarded and any exception is swallowed, so after ShowLogo
						// reply stays empty whether or not the terminal answered.
						su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
					}
				}			
				else if (command.compareToIgnoreCase("GetSignature") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(0);
						String message = "<EMVTerminalRequest><Action>GetSignature</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
					String signatureBinary = Utility.getElement("Data", reply);
					String status = Utility.getElement("Status", reply);
					
					// Message 39 is posted when a signature came back, or on a cancel even with
					// empty Data, so the Handler also receives the cancel. For example, Status
					// "CANCELLED" with no signature still posts 39 carrying the empty Data.
					if (signatureBinary.isEmpty() == false || status.contains("CANCEL"))
					{
						Message returnMessage = parentModule.program.getMessageHandler().obtainMessage(39, signatureBinary);
						parentModule.program.getMessageHandler().sendMessage(returnMessage);
					}
					else
					{
						// With no signature and no cancel, control passes to
						// parentModule.getCustomerSignature to obtain the signature another way.
						parentModule.getCustomerSignature();
					}
				}			
				else if (command.compareToIgnoreCase("GetReceiptOptions") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(0);
						String message = "<EMVTerminalRequest><Action>GetReceiptOptions</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
					String messageResponse = Utility.getElement("Data", reply);
					String status = Utility.getElement("Status", reply);
					// A cancel enters this branch but fails the inner check, so nothing is posted;
					// for example, Status "CANCELLED" with empty Data sends no message. Only
					// non-empty Data without a cancel posts message 40. Null Data, or empty Data
					// without a cancel, falls through to getCustomerReceiptOptions.
					if (messageResponse != null && (messageResponse.isEmpty() == false || status.contains("CANCEL")))
					{
						if (status.contains("CANCEL") == false)
						{
							Message returnMessage = parentModule.program.getMessageHandler().obtainMessage(40, messageResponse);
							parentModule.program.getMessageHandler().sendMessage(returnMessage);
						}
					}
					else
					{
						parentModule.getCustomerReceiptOptions();
					}
				}			
				else if (command.compareToIgnoreCase("ShowThankYou") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(0);
						String message = "<EMVTerminalRequest><Action>ShowThankYou</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}		
				
				else if (command.compareToIgnoreCase("ListenForTerminalSwipe") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(0);
						String message = "<EMVTerminalRequest><Action>ListenForTerminalSwipe</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
					
					
					String loyaltyCard = Utility.getElement("Data", reply);
					String status = Utility.getElement("Status", reply);
					// Message 38 is posted only when Data is non-empty. An empty reply or a
					// cancelled swipe produces no message.
					if (loyaltyCard.isEmpty() == false)
					{
						Message returnMessage = parentModule.program.getMessageHandler().obtainMessage(38, loyaltyCard);
						parentModule.program.getMessageHandler().sendMessage(returnMessage);
					}
				}			
				else if (command.compareToIgnoreCase("CancelTerminalRequest") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>CancelTerminalRequest</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}				
				else if (command.compareToIgnoreCase("CancelTerminalSwipe") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>CancelTerminalSwipe</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}
				else if (command.compareToIgnoreCase("IsTerminalSwipeEnabled") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>IsTerminalSwipeEnabled</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}				
				else if (command.compareToIgnoreCase("IsSignatureScreenEnabled") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>IsSignatureScreenEnabled</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}				
				else if (command.compareToIgnoreCase("IsReceiptOptionsScreenEnabled") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>IsReceiptOptionsScreenEnabled</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}
				
				else if (command.compareToIgnoreCase("ListenForEMV") == 0)
				{
					// The payment fields come from the caller's commandXml and are copied into a
					// fresh terminal request. Only these eleven elements are forwarded.
					String orderRef = Utility.getElement("OrderRef", commandXml);
					double amount = Utility.getDoubleElement("Amount", commandXml);
					String chargeType = Utility.getElement("ChargeType", commandXml);
					int numberPayments = Utility.getIntElement("NumberPayments", commandXml);
					double initialPayment = Utility.getDoubleElement("InitialPayment", commandXml);
					double paymentAmount = Utility.getDoubleElement("PaymentAmount", commandXml);
					String cardNumber = Utility.getElement("CardNumber", commandXml);
					String expiry = Utility.getElement("Expiry", commandXml);
					String cvv = Utility.getElement("Cvv", commandXml);
					String cardHolderId = Utility.getElement("CardHolderId", commandXml);
					boolean processOffLine = Utility.getBooleanElement("ProcessOffLine", commandXml);
					
					String remoteRequest = "<EMVTerminalRequest><Action>ListenForEMV</Action><OrderRef>" + orderRef + "</OrderRef>";
					// Numbers are written with Java's default conversion, so an amount of 12.5
					// becomes "12.5" and an amount of 10 becomes "10.0". The boolean in
					// ProcessOffLine becomes "true" or "false".
					remoteRequest += "<Amount>" + amount + "</Amount>";
					remoteRequest += "<ChargeType>" + chargeType + "</ChargeType>";
					remoteRequest += "<NumberPayments>" + numberPayments + "</NumberPayments>";
					remoteRequest += "<InitialPayment>" + initialPayment + "</InitialPayment>";
					remoteRequest += "<PaymentAmount>" + paymentAmount + "</PaymentAmount>";
					remoteRequest += "<CardNumber>" + cardNumber + "</CardNumber>";
					remoteRequest += "<Expiry>" + expiry + "</Expiry>";
					remoteRequest += "<Cvv>" + cvv + "</Cvv>";
					remoteRequest += "<CardHolderId>" + cardHolderId + "</CardHolderId>";
					remoteRequest += "<ProcessOffLine>" + processOffLine + "</ProcessOffLine>";
					remoteRequest += "</EMVTerminalRequest>";
					
					//send the transaction request to the terminal
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(0);
						reply = su.sendTerminalRequest(socket, remoteRequest);
					}
					catch (Exception e)
					{
						// Unlike the other branches, this catch does not return. The
						// CONNECTION_FAILED status therefore flows into the checks below and can
						// produce the connection-error dialog.
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
					}
					String emvResponse = Utility.getElement("EMVResponse", reply);
					String status = Utility.getElement("Status", reply);
					String emvStatus = "";
					if (emvResponse != null)
					{
						if (emvResponse.isEmpty() == false)
						{
							// TerminalStatus is looked up in the whole reply, not inside
							// EMVResponse. It is read only when an EMVResponse element is present,
							// and stays empty otherwise.
							emvStatus = Utility.getElement("TerminalStatus", reply);
						}
					}
					// The sale counts as failed if the response is empty, Status contains CANCEL
					// or ABORTED, or TerminalStatus contains ERROR. Every failed case posts
					// message 28; some also post a message-72 dialog.
					if (emvResponse.isEmpty() == true || status.contains("CANCEL") == true || status.contains("ABORTED") == true || emvStatus.contains("ERROR") == true)
					{
						// The branches are tested in order. A TerminalStatus containing both ERROR
						// and ABORTED shows the error dialog, and an ABORTED Status with no
						// matching TerminalStatus posts only message 28 from the final else.
						if (emvResponse.isEmpty() == false && emvStatus.contains("ERROR") == true)
						{
							String errorMessage = Utility.getElement("ErrorMessage", emvResponse);
							Message message = parentModule.program.getMessageHandler().obtainMessage(28);
							parentModule.program.getMessageHandler().sendMessage(message);
							
							Vector multiParams = new Vector();
							multiParams.add(parentModule.program.getLiteral("Transaction Error"));
							// The message-72 payload is a two-item Vector of title and body. The
							// body here is CRLF, the translated "Unable to Process Transaction",
							// CRLF, the terminal's ErrorMessage, and CRLF.
							multiParams.add("\r\n" + parentModule.program.getLiteral("Unable to Process Transaction") + "\r\n" + errorMessage + "\r\n");
							message = parentModule.program.getMessageHandler().obtainMessage(72, multiParams);
							parentModule.program.getMessageHandler().sendMessage(message);
						}
						else if (emvResponse.isEmpty() == false && emvStatus.contains("ABORTED") == true)
						{
							Message message = parentModule.program.getMessageHandler().obtainMessage(28);
							parentModule.program.getMessageHandler().sendMessage(message);
							
							Vector multiParams = new Vector();
							multiParams.add(parentModule.program.getLiteral("Cancelled"));
							multiParams.add("\r\n" + parentModule.program.getLiteral("Transaction Cancelled by User") + "\r\n");
							message = parentModule.program.getMessageHandler().obtainMessage(72, multiParams);
							parentModule.program.getMessageHandler().sendMessage(message);
						}
						else if (status.contains("CONNECTION_FAILED") == true)
						{
							Message message = parentModule.program.getMessageHandler().obtainMessage(28);
							parentModule.program.getMessageHandler().sendMessage(message);
							
							Vector multiParams = new Vector();
							multiParams.add(parentModule.program.getLiteral("Error"));
							multiParams.add("\r\n" + parentModule.program.getLiteral("Error Connecting to EMV Terminal") + "\r\n");
							message = parentModule.program.getMessageHandler().obtainMessage(72, multiParams);
							parentModule.program.getMessageHandler().sendMessage(message);
						}
						else
						{
							// Covers a plain cancel or an empty response with no error or
							// connection failure. Only message 28 is posted, with no dialog.
							Message message = parentModule.program.getMessageHandler().obtainMessage(28);
							parentModule.program.getMessageHandler().sendMessage(message);
						}
					}
					else
					{
						// These amounts, card details, receipt data and void flag are read from
						// inside EMVResponse, not from the whole reply.
						double offlineAmount = Utility.getDoubleElement("OrigAmount", emvResponse); 
						double authAmount = Utility.getDoubleElement("AuthAmount", emvResponse);
						double offlineGratuity = Utility.getDoubleElement("Gratuity", emvResponse);
						String cardType = Utility.getElement("CardType", emvResponse);
						String lastFour = Utility.getElement("CardNumber", emvResponse);
						String authCode = Utility.getElement("AuthCode", emvResponse);
						String transCode = Utility.getElement("TransCode", emvResponse);
						String receiptData = Utility.getElement("ReceiptData", emvResponse);
						boolean isVoid = Utility.getBooleanElement("IsVoid", emvResponse);
						int voidTenderId = Utility.getIntElement("VoidTenderId", emvResponse);
						String processorName = Utility.getElement("ProcessorName", emvResponse);
						
						// Unlike the command name, processorName is matched case-sensitively, so
						// "WorldPay" takes the else branch.
						if (processorName.compareTo("WORLDPAY") == 0)
						{
							//WORLDPAY settles with the amount that was sent
							Vector multiParms = new Vector();
							// The eight-item payload for message 78 puts the requested amount from
							// commandXml first, then gratuity, card number, card type, auth code,
							// trans code, receipt data and void flag.
							multiParms.add(amount);
							multiParms.add(offlineGratuity);
							multiParms.add(lastFour);
							multiParms.add(cardType);
							multiParms.add(authCode);
							multiParms.add(transCode);
							multiParms.add(receiptData);
							multiParms.add(isVoid);
							Message message = parentModule.program.getMessageHandler().obtainMessage(78, multiParms);
							parentModule.program.getMessageHandler().sendMessage(message);
						}
						else
						{
							Vector multiParms = new Vector();
							// The eleven-item payload for message 71 is OrigAmount twice,
							// gratuity, a fixed 0.0, card number, card type, auth code, trans
							// code, receipt data, the void flag and a fixed false. The receiver
							// depends on this order.
							multiParms.add(offlineAmount);
							multiParms.add(offlineAmount);
							multiParms.add(offlineGratuity);
							multiParms.add(0.0);
							multiParms.add(lastFour);
							multiParms.add(cardType);
							multiParms.add(authCode);
							multiParms.add(transCode);
							multiParms.add(receiptData);
							multiParms.add(isVoid);
							multiParms.add(false);
							Message message = parentModule.program.getMessageHandler().obtainMessage(71, multiParms);
							parentModule.program.getMessageHandler().sendMessage(message);
						}
					}
				}
				
				else if (command.compareToIgnoreCase("ListenForEMVVoid") == 0)
				{
					String orderRef = Utility.getElement("OrderRef", commandXml);
					double amount = Utility.getDoubleElement("Amount", commandXml);
					int tenderId = Utility.getIntElement("TenderId", commandXml);
					
					String remoteRequest = "<EMVTerminalRequest><Action>ListenForEMVVoid</Action><OrderRef>" + orderRef + "</OrderRef>";
					remoteRequest += "<Amount>" + amount + "</Amount>";
					remoteRequest += "<TenderId>" + tenderId + "</TenderId>";
					remoteRequest += "</EMVTerminalRequest>";
					
					//send the void request to the terminal
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(0);
						reply = su.sendTerminalRequest(socket, remoteRequest);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
					String emvResponse = Utility.getElement("EMVResponse", reply);
					String status = Utility.getElement("Status", reply);
					// An empty response or a CANCEL or ABORTED status posts only message 28. The
					// local edit described below happens only when the terminal returned a
					// response.
					if (emvResponse.isEmpty() == true || status.contains("CANCEL") == true || status.contains("ABORTED") == true)
					{
						Message message = parentModule.program.getMessageHandler().obtainMessage(28);
						parentModule.program.getMessageHandler().sendMessage(message);
					}
					else
					{
						//void of credit card was processed.. apply edits to locally too.
						Vector multiParms = new Vector();
						double authAmount = Utility.getDoubleElement("AuthAmount", emvResponse);
						double offlineGratuity = Utility.getDoubleElement("Gratuity", emvResponse);
						String cardType = Utility.getElement("CardType", emvResponse);
						String lastFour = Utility.getElement("CardNumber", emvResponse);
						String authCode = Utility.getElement("AuthCode", emvResponse);
						String transCode = Utility.getElement("TransCode", emvResponse);
						String receiptData = Utility.getElement("ReceiptData", emvResponse);
						boolean isVoid = Utility.getBooleanElement("IsVoid", emvResponse);
						int voidTenderId = Utility.getIntElement("VoidTenderId", emvResponse);
						
						multiParms.add(authAmount);
						multiParms.add(offlineGratuity);
						multiParms.add(cardType);
						multiParms.add(lastFour);
						multiParms.add(authCode);
						multiParms.add(transCode);
						multiParms.add(receiptData);
						multiParms.add(isVoid);
						multiParms.add(voidTenderId);
						// Message 78 is also posted by the WORLDPAY sale path with eight items and
						// the card number before the card type. This void path sends nine items
						// with the card type first and voidTenderId last, so a receiver of 78 sees
						// both shapes.
						Message message = parentModule.program.getMessageHandler().obtainMessage(78, multiParms);
						parentModule.program.getMessageHandler().sendMessage(message);
					}
				}
				else if (command.compareToIgnoreCase("CancelTerminalEMV") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>CancelTerminalEMV</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
				}				
				else if (command.compareToIgnoreCase("InitializeTerminal") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(1000);
						String message = "<EMVTerminalRequest><Action>InitializeTerminal</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
					String status = Utility.getElement("Status", reply);

					// A cancelled or aborted initialization posts nothing. Any other reply,
					// including one with no Status, posts message 28.
					if (status.contains("CANCEL") == true || status.contains("ABORTED") == true)
					{
						//no action needed.
					}
					else
					{
						Message message = parentModule.program.getMessageHandler().obtainMessage(28);
						parentModule.program.getMessageHandler().sendMessage(message);
					}				
				}
				else if (command.compareToIgnoreCase("RunEndOfDayReport") == 0)
				{
					Utility su = new Utility();
					Socket socket;
					try
					{
						socket = parentModule.getConnection(0);
						String message = "<EMVTerminalRequest><Action>RunEndOfDayReport</Action></EMVTerminalRequest>";
						reply = su.sendTerminalRequest(socket, message);
					}
					catch (Exception e)
					{
						reply = "<Status>CONNECTION_FAILED</Status>";
						reply += "<Error>" + Utility.getExceptionText(e) + "<Error>";
						return;
					}
					String messageResponse = Utility.getElement("Message", reply);
					String status = Utility.getElement("Status", reply);
					
					// A report is posted only when a Message element came back and the status is
					// neither CANCEL nor ABORTED; every other outcome posts message 28.
					if (messageResponse.isEmpty() == false && status.contains("CANCEL") == false && status.contains("ABORTED") == false)
					{
						// ReportData is nested inside the Message element, so it is read from
						// messageResponse and not from the whole reply.
						String reportData = Utility.getElement("ReportData", messageResponse);
						Message message = parentModule.program.getMessageHandler().obtainMessage(112, reportData);
						parentModule.program.getMessageHandler().sendMessage(message);
					}
					else
					{
						Message message = parentModule.program.getMessageHandler().obtainMessage(28);
						parentModule.program.getMessageHandler().sendMessage(message);
					}
				}
				//one command is handled per run
				return;
			}
		}
	}
}
