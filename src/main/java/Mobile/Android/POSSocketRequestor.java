/*
 * Turns one XML command into a request for a POS server and keeps the server's answer. A caller
 * gives the command text to setCommand, then run reads its Command element and picks a branch with
 * a case-insensitive whole-string comparison. That branch copies fields out of the command into a
 * new POSServerRequest XML string, sends it through Utility.sendRequest over a socket from the
 * parent connector's getConnection, and leaves the answer in reply for getReply. A failure becomes
 * a status XML string, plus a message to the core's handler, a call to the parent's
 * raiseException, or both, depending on the branch. Some branches also push the reply straight to
 * a parent callback or handler message, so their callers need not poll getReply.
 */
package Mobile.Android;

import QuasaLix.User;

import android.os.Message;
import android.util.Log;

import java.io.PrintStream;
import java.net.Socket;

/**
 * Implements Runnable so run can be handed to a thread or executor. Each instance holds one
 * command and one reply at a time, so reusing an instance for a second command overwrites both,
 * and two concurrent runs on the same instance would share the same reply field.
 */
public class POSSocketRequestor implements Runnable{

	/**
	 * The connector that owns this requestor. run uses it for sockets through getConnection, for
	 * the shared core (current user, version, device id, message handler, literals, finish
	 * callbacks) and for its load and completion notifications and raiseException.
	 */
	POSSocketConnector parentModule;
	/**
	 * Command XML set by setCommand, read by run through the Utility element getters for every
	 * request field. It starts as an empty string, so a run before setCommand parses empty text.
	 */
	String commandXml = "";
	/**
	 * Result of the last run: either the server's reply text or a status XML string built here.
	 * run resets it to empty first, so a Command that matches no branch, or a branch that fails
	 * without setting a status, leaves it empty.
	 */
	String reply = "";
	
	/**
	 * Keeps only the parent reference; no socket is opened until run reaches a branch that calls
	 * getConnection.
	 */
	public POSSocketRequestor(POSSocketConnector p)
	{
		parentModule = p;
	}
	
	/**
	 * Replaces the command used by the next run. It does not touch reply, so getReply keeps
	 * returning the previous result until run starts again.
	 */
	public void setCommand(String c)
	{
		commandXml = c;
	}
	
	/**
	 * Meaningful only after run has returned; read earlier it may be the empty string run sets
	 * first or the result of the previous command. No synchronization is used here, so the
	 * caller's own threading has to make run's write visible before reading.
	 */
	public String getReply()
	{
		return reply;
	}
	
	/**
	 * Writes the request to the given socket unchanged and reads the answer back with
	 * Utility.readSocketBytes under the tag POSReply, returning that result's string form. The
	 * socket is neither opened nor closed here, so the caller owns its lifetime, and any I/O error
	 * leaves through the declared Exception.
	 */
	public String sendLocalRequest(Socket socket, String request) throws Exception {

			socket.getInputStream();

			// The PrintStream is not closed, because closing a socket's output stream also closes
			// the socket, which would make the read that follows impossible.
			PrintStream output = new PrintStream(socket.getOutputStream());

			output.print(request);
			// The stream is created without auto-flush, so the request may sit in its buffer;
			// flushing sends all of it before the method blocks waiting for the reply, otherwise
			// both sides could wait on each other.
			output.flush();

			Utility util = new Utility();
			return util.readSocketBytes(socket, "POSReply").toString();


	}
	
	/**
	 * Builds and sends exactly one request per call. The else-if chain runs at most one branch,
	 * and compareToIgnoreCase against the whole name means GetItem and GetItems never match each
	 * other. Field values are concatenated into the request as they come from the command, with no
	 * escaping, so callers must supply text that is already valid inside an XML element.
	 */
	public void run()
	{
		reply = "";
		String command = Utility.getElement("Command",commandXml);
		// who stays empty when nobody is signed in or the user has no id, so requests still go
		// out, just with empty Who or User elements, rather than stopping here.
		User user = parentModule.core.getCurrentUser();
		String version = parentModule.core.getVersion();
		String  who = "";
		
		if (user != null && user.id != null)
		{
			who = user.id; 
		}
		
		// Shared prefix carrying device id, user and version, used by just four branches: GetItem,
		// GetItemByName, GetMenuKeys and Login. Every other branch opens its own POSServerRequest,
		// and only the card-terminal sale, authorization and auth-completion branches add
		// POSVersion themselves. The prefix leaves the root element open, so each user of it must
		// append the closing tag.
		String header = "<POSServerRequest>" + 
				"<AndroidId>" + parentModule.core.getAndroidId() + "</AndroidId>" +
				"<Who>" + who + "</Who>"
				+ "<POSVersion>" + version + "</POSVersion>";
		// Read once for every branch. Several payment branches read the same UserTill element
		// again into a local of their own, which gives the same text.
		String userTill = Utility.getElement("UserTill", commandXml);
		
		if (command.compareToIgnoreCase("GetItem") == 0)
		{
			String code = Utility.getElement("Code", commandXml);
			// Who is sent twice, once inside the header and once after Code; GetItemByName does
			// the same, so a change to one copy leaves the other as it was.
			String request = header +
				"<Action>GetItem</Action>" +
				"<Code>" + code + "</Code>" +
				"<Who>" + who + "</Who>" +
				"</POSServerRequest>";
			Utility util = new Utility();
			try
			{ 
				// GetItem, GetItemByName, GetMenuKeys, Login and GetAllServers pass 300000 to
				// getConnection while all later branches pass 0; what the argument controls is
				// decided in the connector, so keep each branch's value when editing.
				reply = (String)util.sendRequest(parentModule.getConnection(300000), request);
			}
			catch (Exception ex)
			{
				// Unlike most branches, this failure path posts nothing to the core's handler, so
				// the caller learns of the failure only from the CONNECTION_FAILED reply.
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetItemByName") == 0)
		{
			String itemName = Utility.getElement("ItemName", commandXml);
			String request = header +
				"<Action>GetItemByName</Action>" +
				"<ItemName>" + itemName + "</ItemName>" +
				"<Who>" + who + "</Who>" +
				"</POSServerRequest>";
			Utility util = new Utility();
			try
			{ 
				reply = (String)util.sendRequest(parentModule.getConnection(300000), request);
			}
			catch (Exception ex)
			{
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetMenuKeys") == 0) {
			// KeySet is copied from the command; the request has no Who beyond the header's.
			String request = header +
					"<Action>GetMenuKeys</Action>" +
					"<KeySet>" + Utility.getElement("KeySet", commandXml) + "</KeySet>" +					
					"</POSServerRequest>";

			Utility util = new Utility();
			try {
				reply = (String) util.sendRequest(parentModule.getConnection(300000), request);
			} catch (Exception ex) {
				// Empty message 17 goes to the core's handler before the failure reply is set.
				// Most later branches that use the CONNECTION_FAILED string repeat this same pair
				// of steps.
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("Login") == 0) {
			// Passcode, Shift, Securecode and SessionToken are copied straight from the command,
			// while Client is a fixed literal, so every login names the same client type
			// regardless of the command.
			String passcode = Utility.getElement("Passcode", commandXml);
			String clientVersion = Utility.getElement("ClientVersion", commandXml);
			
			String request = header +
				"<Action>Login</Action>" +
				"<Passcode>" + passcode + "</Passcode>" +
				"<Shift>" + Utility.getElement("Shift", commandXml) + "</Shift>" +
				"<Client>MobilePOS</Client>" +
				"<ClientVersion>" + clientVersion + "</ClientVersion>" +
				"<Securecode>" + Utility.getElement("Securecode", commandXml) + "</Securecode>" +
				"<SessionToken>" + Utility.getElement("SessionToken", commandXml) + "</SessionToken>" +
			"</POSServerRequest>";
			
			Utility util = new Utility();
			try
			{
				// Login and GetAllServers fetch the socket first and test it for null themselves;
				// every other branch hands getConnection's result directly to sendRequest.
				Socket socket = parentModule.getConnection(300000);
				
                if (socket == null)
                {
                        reply = "<Error>Connection to Server could not be made<Error>";
                        // A missing socket yields an error reply plus a RuntimeException reported
                        // to the parent, and the return skips the catch block, so message 17 is
                        // not posted in this case.
                        parentModule.raiseException(new RuntimeException("Connection to Server could not be made"));
                        return;
                }                
				reply = (String)util.sendRequest(socket, request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		
		
		else if (command.compareToIgnoreCase("GetAllServers") == 0) {			

			Utility util = new Utility();
			try {
				
				Socket socket = parentModule.getConnection(300000);
				
                if (socket == null)
                {
                        reply = "<Error>Connection to Server could not be made<Error>";
                        parentModule.raiseException(new RuntimeException("Connection to Server could not be made"));
                        return;
                }

                // This command goes out as action GetAllUsers, with no header, so no device id,
                // user or version is sent. The request is only composed once the socket check has
                // passed.
                String request = "<POSServerRequest>" + "<Action>GetAllUsers</Action>"
                				+ "</POSServerRequest>";
                
				reply = (String) util.sendRequest(socket, request);
			} catch (Exception ex) {
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
			// allServersLoaded receives the reply after a success and after a caught failure, so
			// it must cope with the CONNECTION_FAILED text; the null-socket return above skips
			// this call entirely.
			parentModule.allServersLoaded(reply);
		}		
		else if (command.compareToIgnoreCase("GetItems") == 0)
		{
			String code = Utility.getElement("Code", commandXml);
			// From here on requests are built without the shared header; GetItems sends only the
			// Code taken from the command.
			String request = "<POSServerRequest>" + 
				"<Action>GetItems</Action>" +
				"<Code>" + code + "</Code>" +
				"</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetChoiceGroups") == 0)
		{
			// A fixed request with no fields from the command.
			String request = "<POSServerRequest>" + 
				"<Action>GetChoiceGroups</Action>" +
				"</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("UpdateOrder") == 0)
		{
			// The order text taken from the command is wrapped again in Order tags. User is the
			// signed-in user id rather than any value from the command, and ReturnOrderNumber
			// comes from getBooleanElement and is written as true or false by string
			// concatenation.
			String order = Utility.getElement("Order", commandXml);
			String request = "<POSServerRequest><Action>UpdateOrder</Action>"
					+ "<Order>" + order + "</Order>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "<ReturnOrderNumber>" + Utility.getBooleanElement("ReturnOrderNumber",commandXml) + "</ReturnOrderNumber>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("UpdateOrderOpenBy") == 0)
		{
			// Here User comes from the command's own User element, not from the signed-in user, so
			// the order can be attributed to an id other than the current one.
			String request = "<POSServerRequest><Action>UpdateOrderOpenBy</Action>"
					+ "<OrderNumber>" + Utility.getElement("OrderNumber", commandXml) + "</OrderNumber>"
					+ "<User>" + Utility.getElement("User", commandXml) + "</User>"					
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ReopenOrder") == 0)
		{
			// Same fields as UpdateOrder minus ReturnOrderNumber; the reply is left in reply with
			// no callback.
			String order = Utility.getElement("Order", commandXml);
			String request = "<POSServerRequest><Action>ReopenOrder</Action>"
					+ "<Order>" + order + "</Order>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		
		else if (command.compareToIgnoreCase("InvoiceOrder") == 0)
		{
			String order = Utility.getElement("Order", commandXml);
			
			// who is sent as both Who and User. Printer and EmailAddress travel together, so the
			// server receives both possible destinations in one request and any empty one is still
			// sent as an empty element.
			String request = "<POSServerRequest><Action>InvoiceOrder</Action>"
					+ "<Who>" + who + "</Who>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "<Printer>" + Utility.getElement("Printer",commandXml) + "</Printer>"
					+ "<EmailAddress>" + Utility.getElement("EmailAddress",commandXml) + "</EmailAddress>"
					+ "<Order>" + order + "</Order>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("PrintOrder") == 0)
		{
			String order = Utility.getElement("Order", commandXml);
			
			// Unlike InvoiceOrder, this request has no Who or EmailAddress, only User, UserTill,
			// Printer and Order.
			String request = "<POSServerRequest><Action>PrintOrder</Action>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "<Printer>" + Utility.getElement("Printer",commandXml) + "</Printer>"
					+ "<Order>" + order + "</Order>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("PrintFormatOrder") == 0)
		{
			String order = Utility.getElement("Order", commandXml);
			
			// Adds IncludeSignatureSlips, parsed with getBooleanElement and written as true or
			// false, next to the same printer and email fields as the invoice branches.
			String request = "<POSServerRequest><Action>PrintFormatOrder</Action>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "<Printer>" + Utility.getElement("Printer",commandXml) + "</Printer>"
					+ "<IncludeSignatureSlips>" + Utility.getBooleanElement("IncludeSignatureSlips",commandXml) + "</IncludeSignatureSlips>"
					+ "<EmailAddress>" + Utility.getElement("EmailAddress",commandXml) + "</EmailAddress>"
					+ "<Order>" + order + "</Order>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("PrintClosedOrder") == 0)
		{
			// Prints by the Order element like the other print branches but adds no email or
			// signature options.
			String request = "<POSServerRequest><Action>PrintClosedOrder</Action>"
					+ "<Order>" + Utility.getElement("Order", commandXml) + "</Order>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "<Printer>" + Utility.getElement("Printer",commandXml) + "</Printer>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("InvoiceFormatOrder") == 0)
		{
			String order = Utility.getElement("Order", commandXml);
			
			// Same fields as InvoiceOrder; only the Action differs, so a field added to one
			// usually belongs in both.
			String request = "<POSServerRequest><Action>InvoiceFormatOrder</Action>"
					+ "<Who>" + who + "</Who>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "<Printer>" + Utility.getElement("Printer",commandXml) + "</Printer>"
					+ "<EmailAddress>" + Utility.getElement("EmailAddress",commandXml) + "</EmailAddress>"
					+ "<Order>" + order + "</Order>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		} else if (command.compareToIgnoreCase("PrintGiftReceipt") == 0) {
		
		// The command is PrintGiftReceipt but the action sent to the server is PrintGuestReceipt.
		// PrinterLocal is parsed to a boolean and written back as true or false.
		String orderNumber = Utility.getElement("OrderNumber", commandXml);
		String printer = Utility.getElement("Printer", commandXml);
		boolean printerLocal = Utility.getBooleanElement("PrinterLocal", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>PrintGuestReceipt</Action>");
		requestString.append("<OrderNumber>" +orderNumber+ "</OrderNumber>");
		requestString.append("<Printer>" + printer + "</Printer>");
		requestString.append("<PrinterLocal>" + printerLocal + "</PrinterLocal>");
		requestString.append("<Who>" + who + "</Who>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			// This branch uses the second failure convention: the exception goes to
			// raiseException, reply becomes FAILED instead of CONNECTION_FAILED, and no handler
			// message is posted. Callers inspecting reply therefore have to recognise both status
			// strings.
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
			return;
		}
		// A null or empty reply is also turned into FAILED, so a caller never sees an empty result
		// from this branch.
		if(reply == null || reply.isEmpty()) {
			reply = "<Status>FAILED</Status>";
		}
	}		
else if (command.compareToIgnoreCase("PrintGiftOrderReceipt") == 0) {
			
			// Works like the gift receipt branch but identifies the order by its Order element
			// rather than OrderNumber and has no PrinterLocal flag.
			String order = Utility.getElement("Order", commandXml);
			String printer = Utility.getElement("Printer", commandXml);
			
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>PrintGiftOrderReceipt</Action>");
			requestString.append("<Order>" + order + "</Order>");
			requestString.append("<Printer>" + printer + "</Printer>");
			requestString.append("<Who>" + who + "</Who>");
			requestString.append("</POSServerRequest>");
			
			Utility util = new Utility();
			try {
				reply = (String) util.sendRequest(
						parentModule.getConnection(0), requestString.toString());
			} catch (Exception ex) {
				parentModule.raiseException(ex);
				reply = "<Status>FAILED</Status>";
				return;
			}
			if(reply == null || reply.isEmpty()) {
				reply = "<Status>FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetOrder") == 0)
		{
			// OrderId is copied from the command and nothing else is sent.
			String orderId = Utility.getElement("OrderId", commandXml);
			String request = "<POSServerRequest><Action>GetOrder</Action>"
					+ "<OrderId>" + orderId + "</OrderId>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetOrderByNumber") == 0)
		{
			// Detail goes out through Boolean.toString, so it is always the text true or false
			// even when the command has no Detail element.
			String request = "<POSServerRequest><Action>GetOrderByNumber</Action>"
					+ "<OrderNumber>" + Utility.getIntElement("OrderNumber", commandXml) + "</OrderNumber>"
					+ "<Detail>" + Boolean.toString(Utility.getBooleanElement("Detail", commandXml)) + "</Detail>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetOpenOrdersIndirect") == 0)
		{						
			// Sends the same GetOpenOrders action as the next branch. The Indirect form differs
			// only in passing the reply to ordersLoaded afterwards, including the
			// CONNECTION_FAILED text after a failure.
			String request = "<POSServerRequest><Action>GetOpenOrders</Action>"
					+ "<OrderId>" + Utility.getElement("OrderId", commandXml) + "</OrderId>"
					+ "<TableId>" + Utility.getElement("TableId", commandXml) + " </TableId>"
					+ "<UserId>" + Utility.getElement("UserId", commandXml) + "</UserId>"
					+ "<Detail>" + Boolean.toString(Utility.getBooleanElement("Detail", commandXml)) + "</Detail>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
			parentModule.ordersLoaded(reply);
		}
		else if (command.compareToIgnoreCase("GetOpenOrders") == 0)
		{						
			// Same request as the Indirect branch; the result stays in reply with no callback, so
			// the caller must read getReply.
			String request = "<POSServerRequest><Action>GetOpenOrders</Action>"
					+ "<OrderId>" + Utility.getElement("OrderId", commandXml) + "</OrderId>"
					+ "<TableId>" + Utility.getElement("TableId", commandXml) + " </TableId>"
					+ "<UserId>" + Utility.getElement("UserId", commandXml) + "</UserId>"
					+ "<Detail>" + Boolean.toString(Utility.getBooleanElement("Detail", commandXml)) + "</Detail>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}			
		}
		else if (command.compareToIgnoreCase("GetPrintOpenOrdersIndirect") == 0)
		{						
			// Omits Detail, and the failure path returns early, so printOrdersLoaded only runs
			// after sendRequest returned without throwing.
			String request = "<POSServerRequest><Action>GetOpenOrders</Action>"
					+ "<OrderId>" + Utility.getElement("OrderId", commandXml) + "</OrderId>"
					+ "<TableId>" + Utility.getElement("TableId", commandXml) + " </TableId>"
					+ "<UserId>" + Utility.getElement("UserId", commandXml) + "</UserId>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
				return;
			}
			parentModule.printOrdersLoaded(reply);
		}
		else if (command.compareToIgnoreCase("ReprintRemoteTicket") == 0)
		{
			String request = "<POSServerRequest><Action>ReprintRemoteTicket</Action>"
					+ "<OrderNumber>" + Utility.getIntElement("OrderNumber", commandXml) + " </OrderNumber>"
					+ "<UserId>" + Utility.getElement("UserId", commandXml) + "</UserId>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ReprintTableTickets") == 0)
		{
			// Reprints by table id and user id; no order data is sent.
			String request = "<POSServerRequest><Action>ReprintTableTickets</Action>"
					+ "<TableId>" + Utility.getElement("TableId", commandXml) + " </TableId>"
					+ "<UserId>" + Utility.getElement("UserId", commandXml) + "</UserId>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetOpenGratuityOrders") == 0)
		{						
			String userId = Utility.getElement("UserId", commandXml);
			String tenderFilter = Utility.getElement("TenderFilter", commandXml);
			// An empty TenderFilter is sent as All; any other value passes through unchanged, for
			// example Cash stays Cash. The early return on failure means gratuityOrdersLoaded only
			// runs after a send that did not throw.
			String request = "<POSServerRequest><Action>GetOpenGratuityOrders</Action>"
					+ "<UserId>" + userId + "</UserId>"
					+ "<TenderFilter>" + (tenderFilter.compareTo("") == 0 ? "All" : tenderFilter) + "</TenderFilter>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
				return;
			}
			parentModule.gratuityOrdersLoaded(reply);
		}
		else if (command.compareToIgnoreCase("GetClosedOrders") == 0)
		{						
			String request = "<POSServerRequest><Action>GetClosedOrders</Action>"
					+ "<UserId>" + Utility.getElement("UserId", commandXml) + "</UserId>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
			// closedOrdersLoaded is called after both success and failure, so it receives the
			// CONNECTION_FAILED text when the send fails.
			parentModule.closedOrdersLoaded(reply);
		}
		else if (command.compareToIgnoreCase("GetFilteredOrders") == 0)
		{						
			String userId = Utility.getElement("UserId", commandXml);
			String orderTill =  Utility.getElement("OrderTill", commandXml);
			String orderDateStr =  Utility.getElement("OrderDate", commandXml);
			boolean detail = Utility.getBooleanElement("Detail", commandXml);
			
			java.sql.Timestamp orderDate =	null;
			// The date is parsed only when present and not the text null in any case.
			// Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
			// IllegalArgumentException otherwise; because this sits outside the try, that
			// exception leaves run with reply still empty and reprintOrdersLoaded never called.
			if ((orderDateStr != null) && !orderDateStr.equalsIgnoreCase("null") && (orderDateStr.length()>0)) {
				orderDate = java.sql.Timestamp.valueOf(orderDateStr);
			}
			
			String request = "<POSServerRequest><Action>GetFilteredOrders</Action>" + 
					"<UserId>" + userId + "</UserId></POSServerRequest>";
			request+= "<OrderTill>" + orderTill + "</OrderTill>";
			if (orderDate != null)
			request+= "<OrderDate>" + orderDate + "</OrderDate>";
			 request+= "<Detail>" + detail + "</Detail>";
			
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
			// Called after success and after failure alike; GetCardLast4Orders below feeds the
			// same callback.
			parentModule.reprintOrdersLoaded(reply);
		}
		else if (command.compareToIgnoreCase("GetCardLast4Orders") == 0)
		{						
			String userId = Utility.getElement("UserId", commandXml);
			String orderTill =  Utility.getElement("OrderTill", commandXml);
			String orderDateStr =  Utility.getElement("OrderDate", commandXml);
			boolean detail = Utility.getBooleanElement("Detail", commandXml);
			String cardLast4 = Utility.getElement("CardLast4", commandXml);
			
			java.sql.Timestamp orderDate = null;
			if ((orderDateStr != null) && !orderDateStr.equalsIgnoreCase("null") && (orderDateStr.length()>0)) {
				orderDate = java.sql.Timestamp.valueOf(orderDateStr);
			}
			
			// Same shape and date handling as GetFilteredOrders with CardLast4 appended, and the
			// reply goes to the same reprintOrdersLoaded callback.
			String request = "<POSServerRequest><Action>GetCardLast4Orders</Action>" + 
			"<UserId>" + userId + "</UserId></POSServerRequest>";
			request+= "<OrderTill>" + orderTill + "</OrderTill>";
			if (orderDate != null)
			request+= "<OrderDate>" + orderDate + "</OrderDate>";
			 request+= "<Detail>" + detail + "</Detail>";
			 request+= "<CardLast4>" + cardLast4 + "</CardLast4>";
			
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
			parentModule.reprintOrdersLoaded(reply);
		}
		
		else if (command.compareToIgnoreCase("UpdateCustomer") == 0)
		{			
			// Sends the customer text taken from the command together with the signed-in user as
			// Who.
			String request = "<POSServerRequest><Action>UpdateCustomer</Action>"
					+ "<Customer>" + Utility.getElement("Customer", commandXml) + "</Customer>"
					+ "<Who>" + who + "</Who>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("CalculateTaxes") == 0) //CalculateTaxes
		{			
			
			// Debug log entries mark the start of the call and the arrival of the result. The
			// failure path posts no handler message, the same as GetItem and GetOpenOrderCounts.
			Log.d("AccuPOSMobile", "Calling TaxCalc - in Requestor");
			String request = "<POSServerRequest><Action>CalculateTaxes</Action>"
					+ "<Order>" + Utility.getElement("Order", commandXml) + "</Order>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
				Log.d("AccuPOSMobile", "Have TaxCalc  Result - in Requestor");
			}
			catch (Exception ex)
			{
				reply = "<Status>CONNECTION_FAILED</Status>";
			}

		}else if (command.compareToIgnoreCase("GetOpenOrderCounts") == 0)
		{			
			String request = "<POSServerRequest><Action>GetOpenOrderCounts</Action>"
					+ "<By>" + Utility.getElement("By", commandXml) + "</By>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}		
		else if (command.compareToIgnoreCase("GetCardType") == 0)
		{			
			// The command's Data element is sent under the name CardData; ParseGiftCardNumber,
			// ProcessCreditCard and ProcessGiftCard rename it the same way.
			String request = "<POSServerRequest><Action>GetCardType</Action>"
					+ "<CardData>" + Utility.getElement("Data", commandXml) + "</CardData>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ParseGiftCardNumber") == 0)
		{			
			String request = "<POSServerRequest><Action>ParseGiftCardNumber</Action>"
					+ "<CardData>" + Utility.getElement("Data", commandXml) + "</CardData>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessCreditCard") == 0)
		{			
			// Besides card data, amount and order, this sends the tender code, the signed-in user
			// and till, AuthOnly written as true or false, and PrinterName.
			String request = "<POSServerRequest><Action>ProcessCreditCard</Action>"
					+ "<CardData>" + Utility.getElement("Data", commandXml) + "</CardData>"
					+ "<Amount>" + Utility.getElement("Amount", commandXml) + "</Amount>"
					+ "<Order>" + Utility.getElement("Order", commandXml) + "</Order>"
					+ "<CardTenderCode>" + Utility.getElement("CardTenderCode", commandXml) + "</CardTenderCode>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "<AuthOnly>" + Utility.getBooleanElement("AuthOnly", commandXml) + "</AuthOnly>"
					+ "<PrinterName>" + Utility.getElement("PrinterName", commandXml) + "</PrinterName>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessCreditCardIL") == 0)
		{			
			// Sends the fields of ProcessCreditCard plus charge type, CVV, card id and the payment
			// count and amounts, with UserTill read again into its own local. who is sent as both
			// User and Who, and the request is built with a StringBuilder instead of
			// concatenation.
			Utility util = new Utility();
			
			 String cardData = Utility.getElement("Data", commandXml);
			 String amount = Utility.getElement("Amount", commandXml);
			 String chargeType = Utility.getElement("ChargeType", commandXml);
			 String cardCvv = Utility.getElement("CardCvv", commandXml);
			 String cardId = Utility.getElement("CardId", commandXml);			 
			 String numberPayments = Utility.getElement("NumberPayments", commandXml);
			 String initialPayment = Utility.getElement("InitialPayment", commandXml);
			 String paymentAmount = Utility.getElement("PaymentAmount", commandXml);			 
			 String order = Utility.getElement("Order", commandXml);
			 String cardTenderCode = Utility.getElement("CardTenderCode", commandXml);
			 String cardUserTill = Utility.getElement("UserTill", commandXml);
			 String printerName = Utility.getElement("PrinterName", commandXml);
			 String localTime = Utility.getElement("LocalTime", commandXml);
			
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>ProcessCreditCardIL</Action>");
			requestString.append("<CardData>" +cardData+ "</CardData>");
			requestString.append("<Amount>" +amount+ "</Amount>");
			requestString.append("<ChargeType>" +chargeType+ "</ChargeType>");
			requestString.append("<CardCvv>" +cardCvv+ "</CardCvv>");
			requestString.append("<CardId>" + cardId+ "</CardId>");
			requestString.append("<NumberPayments>" +numberPayments+ "</NumberPayments>");
			requestString.append("<InitialPayment>" +initialPayment+ "</InitialPayment>");
			requestString.append("<PaymentAmount>" +paymentAmount+ "</PaymentAmount>");
			requestString.append("<Order>" +order+ "</Order>");
			requestString.append("<CardTenderCode>" +cardTenderCode+ "</CardTenderCode>");
			requestString.append("<User>" +who+ "</User>");
			requestString.append("<UserTill>" +cardUserTill+ "</UserTill>");
			requestString.append("<PrinterName>" +printerName+ "</PrinterName>");
			requestString.append("<LocalTime>" +localTime+ "</LocalTime>");
			requestString.append("<Who>" +who+ "</Who>");
			requestString.append("</POSServerRequest>");
			
			try {
				reply = (String) util.sendRequest(
						parentModule.getConnection(0), requestString.toString());
			} catch (Exception ex) {
				// A thrown exception returns right after FAILED is set. A null reply also becomes
				// FAILED below, but unlike the gift receipt branches an empty reply is kept as it
				// arrived.
				parentModule.raiseException(ex);
				reply = "<Status>FAILED</Status>";
				return;
			}
			if(reply == null) {
				reply = "<Status>FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessGiftCard") == 0)
		{			
			// Uses the CONNECTION_FAILED convention with message 17, unlike the card-charge branch
			// just above.
			String request = "<POSServerRequest><Action>ProcessGiftCard</Action>"
					+ "<CardData>" + Utility.getElement("Data", commandXml) + "</CardData>"
					+ "<Amount>" + Utility.getElement("Amount", commandXml) + "</Amount>"
					+ "<Order>" + Utility.getElement("Order", commandXml) + "</Order>"
					+ "<CardTenderCode>" + Utility.getElement("CardTenderCode", commandXml) + "</CardTenderCode>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}		
		else if (command.compareToIgnoreCase("ProcessGiftCardActivate") == 0)
		{			
			String cardData = Utility.getElement("Data", commandXml);
			String amount = Utility.getElement("Amount", commandXml);
			String order = Utility.getElement("Order", commandXml);
			String giftItem = Utility.getElement("GiftItem", commandXml);
			// LocalTime is held as a long and written back by string concatenation, so the server
			// gets the digits of the parsed value, not the command's original text.
			long localTime = Utility.getLongElement("LocalTime", commandXml);
			
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>ProcessGiftCardActivate</Action>");
			requestString.append("<CardData>" +cardData+ "</CardData>");
			requestString.append("<Amount>" +amount+ "</Amount>");
			requestString.append("<GiftItem>" +giftItem+ "</GiftItem>");
			requestString.append("<LocalTime>" +localTime+ "</LocalTime>");
			requestString.append("<Order>" +order+ "</Order>");
			requestString.append("<User>" +who+ "</User>");
			requestString.append("<UserTill>" +userTill+ "</UserTill>");
			requestString.append("</POSServerRequest>");
						
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), requestString.toString());
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}	
		else if (command.compareToIgnoreCase("ProcessGiftCardIncrement") == 0)
		{			
			// Same request shape as activation; only the Action differs, so edits to one usually
			// belong in the other too.
			String cardData = Utility.getElement("Data", commandXml);
			String amount = Utility.getElement("Amount", commandXml);
			String order = Utility.getElement("Order", commandXml);
			String giftItem = Utility.getElement("GiftItem", commandXml);
			long localTime = Utility.getLongElement("LocalTime", commandXml);
			
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>ProcessGiftCardIncrement</Action>");
			requestString.append("<CardData>" +cardData+ "</CardData>");
			requestString.append("<Amount>" +amount+ "</Amount>");
			requestString.append("<GiftItem>" +giftItem+ "</GiftItem>");
			requestString.append("<LocalTime>" +localTime+ "</LocalTime>");
			requestString.append("<Order>" +order+ "</Order>");
			requestString.append("<User>" +who+ "</User>");
			requestString.append("<UserTill>" +userTill+ "</UserTill>");
			requestString.append("</POSServerRequest>");
						
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), requestString.toString());
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessGiftCardVoid") == 0)
		{			
			// Reads the card from CardNumber rather than Data and sends it under CardNumber,
			// unlike the charge branches.
			String request = "<POSServerRequest><Action>ProcessGiftCardVoid</Action>"
					+ "<CardNumber>" + Utility.getElement("CardNumber", commandXml) + "</CardNumber>"
					+ "<Reference>" + Utility.getElement("Amount", commandXml) + "</Reference>"
					+ "<Amount>" + Utility.getElement("Amount", commandXml) + "</Amount>"
					+ "<Order>" + Utility.getElement("Order", commandXml) + "</Order>"
					+ "<CardTenderCode>" + Utility.getElement("CardTenderCode", commandXml) + "</CardTenderCode>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessGiftCardTip") == 0)
		{			
			String cardData = Utility.getElement("Data", commandXml);
			String amount = Utility.getElement("Amount", commandXml);
			String order = Utility.getElement("Order", commandXml);
			String cardTenderCode = Utility.getElement("CardTenderCode", commandXml);
			
			// Adds MasterTenderId from the command next to the usual card, amount, order, tender
			// code, user and till fields.
			String request = "<POSServerRequest><Action>ProcessGiftCardTip</Action>"
					+ "<CardData>" + cardData + "</CardData>"
					+ "<Amount>" + amount + "</Amount>"
					+ "<Order>" + order + "</Order>"
					+ "<MasterTenderId>" + Utility.getElement("MasterTenderId", commandXml) + "</MasterTenderId>"
					+ "<CardTenderCode>" + cardTenderCode + "</CardTenderCode>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		
		else if (command.compareToIgnoreCase("ProcessCreditCardVoid") == 0)
		{			
			// Voids by AuthCode and Reference rather than by card data; no card number is sent.
			String request = "<POSServerRequest><Action>ProcessCreditCardVoid</Action>"
					+ "<AuthCode>" + Utility.getElement("AuthCode", commandXml) + "</AuthCode>"
					+ "<Reference>" + Utility.getElement("Reference", commandXml) + "</Reference>"
					+ "<Amount>" + Utility.getElement("Amount", commandXml) + "</Amount>"
					+ "<Order>" + Utility.getElement("Order", commandXml) + "</Order>"
					+ "<CardTenderCode>" + Utility.getElement("CardTenderCode", commandXml) + "</CardTenderCode>"
					+ "<User>" + who + "</User>"
					+ "<UserTill>" + userTill + "</UserTill>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessGiftCardBalance") == 0)
		{			
			// The command's CardNumber is sent under CardData, the element name the charge
			// branches use.
			String request = "<POSServerRequest><Action>ProcessGiftCardBalance</Action>"
					+ "<CardData>" + Utility.getElement("CardNumber", commandXml) + "</CardData>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("PrintShiftReport") == 0)
		{			
			String printer = Utility.getElement("Printer", commandXml);
			String till = Utility.getElement("Till", commandXml);
			String znum = Utility.getElement("Znum", commandXml);
			String serverId = Utility.getElement("ServerId", commandXml);
			String reportType = Utility.getElement("ReportType", commandXml);
	
			// All five report fields are copied from the command as text; no user or till from the
			// signed-in user is added.
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>PrintShiftReport</Action>");
			requestString.append("<Printer>" +printer+ "</Printer>");
			requestString.append("<Till>" +till+ "</Till>");
			requestString.append("<Znum>" +znum+ "</Znum>");
			requestString.append("<ServerId>" +serverId+ "</ServerId>");
			requestString.append("<ReportType>" +reportType+ "</ReportType>");
			requestString.append("</POSServerRequest>");
						
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), requestString.toString());
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetOrderByInvNum") == 0)
		{
			// The catch only reports to raiseException and sets no status, so after a failure
			// reply keeps the empty string run set at the start.
			String request = "<POSServerRequest><Action>GetOrderByInvNum</Action>"
					+ "<InvoiceNumber>" + Utility.getIntElement("InvoiceNumber", commandXml) + "</InvoiceNumber>"
					+ "<Who>" + who + "</Who></POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.raiseException(ex);
			}
		}
		else if (command.compareToIgnoreCase("UpdateClientConfigFile") == 0)
		{
			Utility util = new Utility();
			
			  String deviceId = Utility.getElement("DeviceId", commandXml);
			  String fileContent = Utility.getElement("FileContent", commandXml);
			
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>UpdateClientConfigFile</Action>");			
			requestString.append("<DeviceId>" + deviceId + "</DeviceId>");
			requestString.append("<FileContent>" + fileContent + "</FileContent>");
			requestString.append("<Who>" + who + "</Who>");
			requestString.append("</POSServerRequest>");
			// Setting reply to null guarantees at least one pass of the loop. Each pass asks
			// getConnection(0) again with no pause and no attempt limit, so the loop ends only on
			// a non-null reply or on an exception, which sets FAILED and returns.
			reply = null;
			// resend until the server returns a reply
			while (reply == null)
			{
				try {
					reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
				} catch (Exception ex) {
					parentModule.raiseException(ex);
					reply = "<Status>FAILED</Status>";
					return;
				}
			}
			// After the loop reply cannot be null, so only the empty case changes here, becoming
			// FAILED.
			if(reply == null || reply.isEmpty()) {
				reply = "<Status>FAILED</Status>";
			}
			
		}
		
		else if (command.compareToIgnoreCase("GetAllFlexGroups") == 0)
		{
			Utility util = new Utility();
			try
			{
				// Fixed request with no fields from the command; GetAllFlexGroupDetail below is
				// the same apart from the Action.
				reply = (String)util.sendRequest(parentModule.getConnection(0), "<POSServerRequest><Action>GetAllFlexGroups</Action></POSServerRequest>");
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetAllFlexGroupDetail") == 0)
		{			
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), "<POSServerRequest><Action>GetAllFlexGroupDetail</Action></POSServerRequest>");
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}			
		}
		else if (command.compareToIgnoreCase("GetFlexGroupDetail") == 0)
		{			
			// Asks for the detail of one item by its ItemCode.
			String request = "<POSServerRequest><Action>GetFlexGroupDetail</Action>"
					+ "<ItemCode>" + Utility.getElement("ItemCode", commandXml) + "</ItemCode>"
					+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}		
		
		
		else if (command.compareToIgnoreCase("ProcessMoneyCard") == 0)
		{			
			// UserTill is read again into its own local. On failure this returns FAILED after
			// raiseException; a null reply is left null here, since no null check follows the
			// send.
			String cardNumber = Utility.getElement("CardNumber", commandXml);
			String amount = Utility.getElement("Amount", commandXml);
			String order = Utility.getElement("Order", commandXml);
			String cardTenderCode = Utility.getElement("CardTenderCode", commandXml);
			String companyCode = Utility.getElement("CompanyCode", commandXml);
			String cardUserTill = Utility.getElement("UserTill", commandXml);
			
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>ProcessMoneyCard</Action>");
			requestString.append("<CardNumber>" +cardNumber+ "</CardNumber>");
			requestString.append("<Amount>" +amount+ "</Amount>");
			requestString.append("<Order>" +order+ "</Order>");
			requestString.append("<CardTenderCode>" +cardTenderCode+ "</CardTenderCode>");
			requestString.append("<CompanyCode>" +companyCode+ "</CompanyCode>");
			requestString.append("<User>" +who+ "</User>");
			requestString.append("<UserTill>" +cardUserTill+ "</UserTill>");
			requestString.append("<Who>" +who+ "</Who>");
			requestString.append("</POSServerRequest>");
			
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), requestString.toString());
			}
			catch (Exception ex)
			{
				parentModule.raiseException(ex);
				reply = "<Status>FAILED</Status>";
				return;
			}
		}
		else if (command.compareToIgnoreCase("ProcessMoneyCardVoid") == 0)
		{			
			// Same fields as ProcessMoneyCard with Reference added and CompanyCode left out;
			// failures follow the same raiseException and FAILED path.
			String cardNumber = Utility.getElement("CardNumber", commandXml);
			String reference = Utility.getElement("Reference", commandXml);
			String amount = Utility.getElement("Amount", commandXml);
			String order = Utility.getElement("Order", commandXml);
			String cardTenderCode = Utility.getElement("CardTenderCode", commandXml);
			String cardUserTill = Utility.getElement("UserTill", commandXml);
			
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>ProcessMoneyCardVoid</Action>");
			requestString.append("<CardNumber>" +cardNumber+ "</CardNumber>");
			requestString.append("<Reference>" +reference+ "</Reference>");
			requestString.append("<Amount>" +amount+ "</Amount>");
			requestString.append("<Order>" +order+ "</Order>");
			requestString.append("<CardTenderCode>" +cardTenderCode+ "</CardTenderCode>");
			requestString.append("<User>" +who+ "</User>");
			requestString.append("<UserTill>" +cardUserTill+ "</UserTill>");
			requestString.append("<Who>" +who+ "</Who>");
			requestString.append("</POSServerRequest>");
			
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), requestString.toString());
			}
			catch (Exception ex)
			{
				parentModule.raiseException(ex);
				reply = "<Status>FAILED</Status>";
				return;
			}
		}
		
		else if (command.compareToIgnoreCase("GetImageFileNames") == 0)
		{			
			// Only the signed-in user is sent.
			StringBuilder requestString = new StringBuilder();
			requestString.append("<POSServerRequest>");
			requestString.append("<Action>GetImageFileNames</Action>");
			requestString.append("<Who>" +who+ "</Who>");
			requestString.append("</POSServerRequest>");
			
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), requestString.toString());
			}
			catch (Exception ex)
			{
				parentModule.raiseException(ex);
				reply = "<Status>FAILED</Status>";
				return;
			}
		}
		else if (command.compareToIgnoreCase("GetFilteredCustomersIndirect") == 0)  
		{			
			// IncludeInactive is always false. The reply goes to filteredCustomersLoaded after
			// success and after failure.
			String request = "<POSServerRequest><Action>GetFilteredCustomers</Action>"
					+ "<Filter>" + Utility.getElement("Filter", commandXml) + "</Filter>"
					+ "<IncludeInactive>false</IncludeInactive></POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
			parentModule.filteredCustomersLoaded(reply);
		}
		
		else if (command.compareToIgnoreCase("GetComoCustomer") == 0)  
		{			
			String customerPhone = Utility.getElement("CustomerPhone", commandXml);
			String customerEmail = Utility.getElement("CustomerEmail", commandXml);
			// Phone is used when present; email is sent only when phone is null or empty, and when
			// both are empty the request carries neither, leaving just the action.
			String request = "<POSServerRequest>"
					+ "<Action>GetComoCustomer</Action>";
				if(customerPhone != null && !customerPhone.isEmpty()) {
					request += "<CustomerPhone>" + customerPhone + "</CustomerPhone>";
				} else if(customerEmail != null && !customerEmail.isEmpty()) {
                                     request += "<CustomerEmail>" + customerEmail + "</CustomerEmail>";
				}
                request += "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("GetComoCustomerBenefits") == 0)  
		{					
			String request = "<POSServerRequest>"
					+ "<Action>GetComoCustomerBenefits</Action>"
					        + "<Order>" + Utility.getElement("Order", commandXml) + "</Order>"
                            + "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("RedeemComoGift") == 0)  
		{			
			String order = Utility.getElement("Order", commandXml);
			String giftAssetKey = Utility.getElement("GiftAssetKey", commandXml);
			String giftRedeemCode = Utility.getElement("GiftRedeemCode", commandXml);
			// GiftAssetKey is used when present; otherwise GiftRedeemCode is sent even if it is
			// empty too, so exactly one of the two elements is always in the request.
			String request = "<POSServerRequest>"
					+ "<Action>RedeemComoGift</Action>"
					+ "<Order>" + order + "</Order>";
				if(giftAssetKey != null && !giftAssetKey.isEmpty()) {
					request += "<GiftAssetKey>" + giftAssetKey + "</GiftAssetKey>";
				} else {
                                     request += "<GiftRedeemCode>" + giftRedeemCode + "</GiftRedeemCode>";
				}					
                request += "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessPayWithComoBudget") == 0)  
		{			
			String order = Utility.getElement("Order", commandXml);
			String verificationCode = Utility.getElement("VerificationCode", commandXml);
			String tenderAmount = Utility.getElement("TenderAmount", commandXml);
			// VerificationCode is optional and left out when null or empty, while TenderAmount is
			// always sent.
			String request = "<POSServerRequest>"
					+ "<Action>ProcessPayWithComoBudget</Action>"
					+ "<Order>" + order + "</Order>";
				if(verificationCode != null && !verificationCode.isEmpty()) {
					request += "<VerificationCode>" + verificationCode + "</VerificationCode>";
				}					
                request += "<TenderAmount>" + tenderAmount + "</TenderAmount>";
				request += "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("ProcessComoBudgetPaymentVoid") == 0)  
		{			
			String verificationCode = Utility.getElement("VerificationCode", commandXml);
			String paymentId = Utility.getElement("PaymentId", commandXml);
			String amount = Utility.getElement("Amount", commandXml);
			String voidUserTill = Utility.getElement("UserTill", commandXml);
			// UserTill is read again into voidUserTill, and the tender code is sent as TenderCode
			// rather than the CardTenderCode used by the card voids.
			String request = "<POSServerRequest>"
					+ "<Action>ProcessComoBudgetPaymentVoid</Action>"
					+ "<PaymentId>" + paymentId + "</PaymentId>";
                request += "<VerificationCode>" + verificationCode + "</VerificationCode>";
                request += "<Amount>" + amount + "</Amount>";					
				request += "<Order>" + Utility.getElement("Order", commandXml) + "</Order>";
				request += "<TenderCode>" + Utility.getElement("TenderCode", commandXml) + "</TenderCode>";
				request +=  "<User>" + who + "</User>"
				+ "<UserTill>" + voidUserTill + "</UserTill>"
				+ "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("AutoRegisterComoMember") == 0)  
		{			
			// Only the phone number from the command is sent.
			String request = "<POSServerRequest>"
					+ "<Action>AutoRegisterComoMember</Action>"
					+ "<CustomerPhone>" + Utility.getElement("CustomerPhone", commandXml) + "</CustomerPhone>"
                            + "</POSServerRequest>";
			Utility util = new Utility();
			try
			{
				reply = (String)util.sendRequest(parentModule.getConnection(0), request);
			}
			catch (Exception ex)
			{
				parentModule.core.getMessageHandler().sendEmptyMessage(17);
				reply = "<Status>CONNECTION_FAILED</Status>";
			}
		}
		else if (command.compareToIgnoreCase("PrintSummarizeReceipt") == 0)
		{						
			// Like the gift receipt it carries PrinterLocal as true or false, plus
			// SummarizeDescription. On failure it does not return, so the null check below still
			// runs but finds FAILED already set.
			String orderNumber =	Utility.getElement("OrderNumber", commandXml);
			String printer =	Utility.getElement("Printer", commandXml);
			String summarizeDescription	=	Utility.getElement("SummarizeDescription", commandXml);
			boolean  printerLocal	= Utility.getBooleanElement("PrinterLocal", commandXml);
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>PrintSummarizeReceipt</Action>");
		requestString.append("<OrderNumber>" +orderNumber+ "</OrderNumber>");
		requestString.append("<Printer>" + printer + "</Printer>");
		requestString.append("<SummarizeDescription>" + summarizeDescription + "</SummarizeDescription>");
		requestString.append("<PrinterLocal>" + printerLocal + "</PrinterLocal>");
		requestString.append("<Who>" + who + "</Who>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}
		if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		}
		
	else if (command.compareToIgnoreCase("GetEConduitTerminal") == 0) //GetEConduitTerminal
	{			
		
		// This and the following terminal branches report failures through raiseException with
		// FAILED and turn a null reply into FAILED, so reply is never null when they finish.
		String terminalName = Utility.getElement("TerminalName", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>GetEConduitTerminal</Action>");
		requestString.append("<TerminalName>" + terminalName + "</TerminalName>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("GetEConduitTerminals") == 0) //GetEConduitTerminals
	{			
		
		// Fixed request with no fields from the command.
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>GetEConduitTerminals</Action>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("ProcessEConduitSale") == 0) //ProcessEConduitSale
	{			
		
		// ApiKey and ApiPswd are taken from the command on every call; this class keeps no
		// credentials of its own between runs.
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String apiKey= Utility.getElement("ApiKey", commandXml);
		String apiPswd= Utility.getElement("ApiPswd", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		String gratuityAmount= Utility.getElement("GratuityAmount", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessEConduitSale</Action>");
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<ApiKey>" + apiKey + "</ApiKey>");
		requestString.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
		requestString.append("<Amount>" + amount + "</Amount>");
		requestString.append("<GratuityAmount>" + gratuityAmount+ "</GratuityAmount>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		// The parent's completion callback receives the reply, FAILED included; false here and
		// true in the refund branch let it tell sale and refund apart.
		parentModule.eConduitEMVTransactionCompleted(reply,false);	
	}
	else if (command.compareToIgnoreCase("ProcessEConduitVoid") == 0) //ProcessEConduitVoid
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String apiKey= Utility.getElement("ApiKey", commandXml);
		String apiPswd= Utility.getElement("ApiPswd", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		// The void identifies the earlier sale by ReferenceId and the TenderResponseData text from
		// the command, and reports nothing to a callback.
		String tenderResponseData= Utility.getElement("TenderResponseData", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessEConduitVoid</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<ApiKey>" + apiKey + "</ApiKey>");
		requestString.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
		requestString.append("<Amount>" + amount + "</Amount>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		requestString.append("<TenderResponseData>" + tenderResponseData+ "</TenderResponseData>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("ProcessEConduitRefund") == 0) //ProcessEConduitRefund
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String apiKey= Utility.getElement("ApiKey", commandXml);
		String apiPswd= Utility.getElement("ApiPswd", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		// Same fields as the sale above, with the same completion callback called with true.
		String gratuityAmount= Utility.getElement("GratuityAmount", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessEConduitRefund</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<ApiKey>" + apiKey + "</ApiKey>");
		requestString.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
		requestString.append("<Amount>" + amount + "</Amount>");
		requestString.append("<GratuityAmount>" + gratuityAmount+ "</GratuityAmount>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		parentModule.eConduitEMVTransactionCompleted(reply,true);	
	}
	else if (command.compareToIgnoreCase("GetEConduitTip") == 0) //GetEConduitTip
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String apiKey= Utility.getElement("ApiKey", commandXml);
		String apiPswd= Utility.getElement("ApiPswd", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		// SuggestedTipPercentages is passed through as one text value. The reply goes to the
		// parent's tip setter even when it is FAILED, so that setter must handle the failure text.
		String suggestedTipPercentages= Utility.getElement("SuggestedTipPercentages", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>GetEConduitTip</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<ApiKey>" + apiKey + "</ApiKey>");
		requestString.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
		requestString.append("<Amount>" + amount + "</Amount>");
		requestString.append("<SuggestedTipPercentages>" + suggestedTipPercentages + "</SuggestedTipPercentages>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		parentModule.setEConduitTipAmount(reply);
	}
else if (command.compareToIgnoreCase("GetDeliveryOrders") == 0)
	{			
		// Driver is the only filter; GetOutboundOrders below builds the same request with a
		// different Action.
		String driver = Utility.getElement("Driver", commandXml);
		String request = "<POSServerRequest><Action>GetDeliveryOrders</Action>"
				+ "<Driver>" + driver + "</Driver>"
				+ "</POSServerRequest>";
		Utility util = new Utility();
		try
		{
			reply = (String)util.sendRequest(parentModule.getConnection(0), request);
		}
		catch (Exception ex)
		{
			parentModule.core.getMessageHandler().sendEmptyMessage(17);
			reply = "<Status>CONNECTION_FAILED</Status>";
			// The failure path combines both conventions: message 17, the CONNECTION_FAILED reply
			// and a raiseException report.
			parentModule.raiseException(ex);
		}
		// The reply travels as the obj of message 67, obtained from the handler and sent after
		// success or failure. GetOutboundOrders sends the same message code, so the receiver
		// cannot tell the two results apart by the code alone.
		Message msg = parentModule.core.getMessageHandler().obtainMessage(67,reply);										
		parentModule.core.getMessageHandler().sendMessage(msg);
	}
	else if (command.compareToIgnoreCase("GetOutboundOrders") == 0)
	{			
		String driver = Utility.getElement("Driver", commandXml);
		String request = "<POSServerRequest><Action>GetOutboundOrders</Action>"
				+ "<Driver>" + driver + "</Driver>"
				+ "</POSServerRequest>";
		Utility util = new Utility();
		try
		{
			reply = (String)util.sendRequest(parentModule.getConnection(0), request);
		}
		catch (Exception ex)
		{
			parentModule.core.getMessageHandler().sendEmptyMessage(17);
			reply = "<Status>CONNECTION_FAILED</Status>";
			parentModule.raiseException(ex);
		}
		Message msg = parentModule.core.getMessageHandler().obtainMessage(67,reply);										
		parentModule.core.getMessageHandler().sendMessage(msg);
	} 

else if (command.compareToIgnoreCase("ISRACardCheckRequest") == 0) {
			
			String accountNumber =	Utility.getElement("AccountNumber", commandXml);
			String bankCode =	Utility.getElement("BankCode", commandXml);
			String branchNumber	=	Utility.getElement("BranchNumber", commandXml);
			// TransactionSum and ChequeAmount are parsed as doubles and written back with Java's
			// double formatting, so 100 becomes 100.0 and 12.5 stays 12.5. ChequeAmount is sent
			// under the tag CheckAmount.
			double transactionSum	=	Utility.getDoubleElement("TransactionSum", commandXml);
			double chequeAmount	=	Utility.getDoubleElement("ChequeAmount", commandXml);
			String paymentDate	=	Utility.getElement("PaymentDate", commandXml);
			String businessTransactionDate	= Utility.getElement("BusinessTransactionDate", commandXml);
			String purchaserId	= Utility.getElement("PurchaserId", commandXml);
			String purchaserPhone	= Utility.getElement("PurchaserPhone", commandXml);
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ISRACardCheckRequest</Action>");
		requestString.append("<AccountNumber>" +accountNumber+ "</AccountNumber>");
		requestString.append("<BankCode>" + bankCode + "</BankCode>");
		requestString.append("<BranchNumber>" + branchNumber + "</BranchNumber>");
		requestString.append("<TransactionSum>" + transactionSum + "</TransactionSum>");
		requestString.append("<CheckAmount>" +chequeAmount+ "</CheckAmount>");
		requestString.append("<PaymentDate>" +paymentDate+ "</PaymentDate>");
		requestString.append("<BusinessTransactionDate>" +businessTransactionDate+ "</BusinessTransactionDate>");
		requestString.append("<PurchaserId>" + purchaserId + "</PurchaserId>");
		requestString.append("<PurchaserPhone>" + purchaserPhone + "</PurchaserPhone>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}
		
		// With no reply, the core's finish call gets a CancelDescription built from the localised
		// literal returned by getLiteral, and none of the request fields are echoed back.
		if(reply == null) {
			//No retries
			reply = "<DecisionCode>999</DecisionCode>";
			reply = "<CancelDescription>" + parentModule.core.getLiteral("Error Connecting to Check Approval Service") + "</CancelDescription>";
			parentModule.core.finishISRACheckRequest(reply);
		}else{
			// Any non-null reply, including the FAILED text set after an exception, is searched
			// for StatusCode, DecisionCode and CancelDescription. An empty code is replaced with
			// 999 and an empty description with the localised connection-error literal.
			String statusCode = Utility.getElement("StatusCode", reply);
			String decisionCode = Utility.getElement("DecisionCode", reply);
			String cancelDescription = Utility.getElement("CancelDescription", reply);
			
			//Force to 999
			if(statusCode == null | statusCode.isEmpty()) {
				statusCode = "999";
			}
			if(decisionCode == null | decisionCode.isEmpty()) {
				decisionCode = "999";
			}
			if(cancelDescription == null | cancelDescription.isEmpty()) {
				cancelDescription = parentModule.core.getLiteral("Error Connecting to Check Approval Service");
			}
			
			// The result repeats every request field next to the three codes, so the finish
			// handler has the whole check without keeping its own copy; reply itself still holds
			// the raw server text.
			String resultMessage = "<StatusCode>" + statusCode + "</StatusCode>";
			resultMessage += "<DecisionCode>" + decisionCode + "</DecisionCode>";
			resultMessage += "<CancelDescription>" + cancelDescription + "</CancelDescription>";
			resultMessage += "<AccountNumber>" + accountNumber + "</AccountNumber>";
			resultMessage += "<BankCode>" + bankCode + "</BankCode>";
			resultMessage += "<BranchNumber>" + branchNumber + "</BranchNumber>";
			resultMessage += "<TransactionSum>" + transactionSum + "</TransactionSum>";
			resultMessage += "<CheckAmount>" + chequeAmount + "</CheckAmount>";
			resultMessage += "<PaymentDate>" + paymentDate + "</PaymentDate>";
			resultMessage += "<BusinessTransactionDate>" + businessTransactionDate + "</BusinessTransactionDate>";
			resultMessage += "<PurchaserId>" + purchaserId + "</PurchaserId>";
			resultMessage += "<PurchaserPhone>" + purchaserPhone + "</PurchaserPhone>";
			parentModule.core.finishISRACheckRequest(resultMessage);
		}
	}	
			
	else if (command.compareToIgnoreCase("SetOnlineOrderStatus") == 0)
	{			
		// OrderNumber goes through getIntElement while OrderId, OrderUser and OrderStatus are
		// copied as text. The failure path posts message 17, sets CONNECTION_FAILED and reports to
		// raiseException.
		String request = "<POSServerRequest><Action>SetOnlineOrderStatus</Action>"
				+ "<OrderNumber>" + Utility.getIntElement("OrderNumber",commandXml) + "</OrderNumber>"
				+ "<OrderId>" + Utility.getElement("OrderId", commandXml) + "</OrderId>"
				+ "<OrderUser>" + Utility.getElement("OrderUser", commandXml) + "</OrderUser>"
				+ "<OrderStatus>" + Utility.getElement("OrderStatus", commandXml) + "</OrderStatus>"
				+ "</POSServerRequest>";
		Utility util = new Utility();
		try
		{
			reply = (String)util.sendRequest(parentModule.getConnection(0), request);
		}
		catch (Exception ex)
		{
			parentModule.core.getMessageHandler().sendEmptyMessage(17);
			reply = "<Status>CONNECTION_FAILED</Status>";
			parentModule.raiseException(ex);
		}										
	} 
	else if (command.compareToIgnoreCase("GetOrderAndPrint") == 0)
	{			
		// Asks the server to fetch an order by number and print it on the named printer; failures
		// use the same three steps as the branch above.
		String request = "<POSServerRequest><Action>GetOrderAndPrint</Action>"
				+ "<OrderNumber>" + Utility.getIntElement("OrderNumber",commandXml) + "</OrderNumber>"
				+ "<Printer>" + Utility.getElement("Printer", commandXml) + "</Printer>"
				+ "</POSServerRequest>";
		Utility util = new Utility();
		try
		{
			reply = (String)util.sendRequest(parentModule.getConnection(0), request);
		}
		catch (Exception ex)
		{
			parentModule.core.getMessageHandler().sendEmptyMessage(17);
			reply = "<Status>CONNECTION_FAILED</Status>";
			parentModule.raiseException(ex);
		}										
	} 
	else if (command.compareToIgnoreCase("GetTriPOSTerminals") == 0) //GetTriPOSTerminals
	{					
		// Fixed request with no fields from the command.
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>GetTriPOSTerminals</Action>");   		
		requestString.append("</POSServerRequest>");		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
 
	else if (command.compareToIgnoreCase("ProcessTriPOSSale") == 0) //ProcessTriPOSSale
	{			
		
		// Reads the terminal, amounts, charge type, reference, tip percentages and the token, card
		// logo, expiry and network id from the command; the request also carries POSVersion from
		// the core.
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		String serviceFee= Utility.getElement("ServiceFee", commandXml);
		String askGratuity= Utility.getElement("AskGratuity", commandXml);
		String confirmAmount= Utility.getElement("ConfirmAmount", commandXml);
		String chargeType= Utility.getElement("ChargeType", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		String suggestedTipPercentages= Utility.getElement("SuggestedTipPercentages", commandXml);
		String credentialsToken= Utility.getElement("CredentialsToken", commandXml);
		String cardLogo= Utility.getElement("CardLogo", commandXml);
		String expiryMonth= Utility.getElement("ExpiryMonth", commandXml);
		String expiryYear= Utility.getElement("ExpiryYear", commandXml);
		String networkId= Utility.getElement("NetworkId", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<POSVersion>" + version + "</POSVersion>");
		requestString.append("<Action>ProcessTriPOSSale</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<Amount>" + amount + "</Amount>");
		requestString.append("<ServiceFee>" + serviceFee + "</ServiceFee>");
		requestString.append("<ChargeType>" + chargeType + "</ChargeType>");
		requestString.append("<AskGratuity>" + askGratuity + "</AskGratuity>");
		requestString.append("<ConfirmAmount>" + confirmAmount + "</ConfirmAmount>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		requestString.append("<CredentialsToken>" + credentialsToken + "</CredentialsToken>");
		requestString.append("<CardLogo>" + cardLogo + "</CardLogo>");
		requestString.append("<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>");
		requestString.append("<ExpiryYear>" + expiryYear + "</ExpiryYear>");
		requestString.append("<NetworkId>" + networkId + "</NetworkId>");
		// Tip percentages are sent only when AskGratuity equals true in any case, for example TRUE
		// or True; empty or false leaves the element out.
		if (askGratuity.compareToIgnoreCase("true") == 0) {
			requestString.append("<SuggestedTipPercentages>" + suggestedTipPercentages + "</SuggestedTipPercentages>");
		}
		
		// IsFoodService comes from the core at send time, not from the command; the authorization,
		// auth-completion, refund and both void branches add the same flag.
		if(parentModule.core.isFoodService())
			requestString.append("<IsFoodService>true</IsFoodService>");
		else
			requestString.append("<IsFoodService>false</IsFoodService>");
			
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		
		reply = reply + "<ServiceFeeTendered>" + serviceFee + "</ServiceFeeTendered>" + reply;

		// The callback receives the augmented reply with false; the refund branch below calls the
		// same method with true.
		parentModule.triPOSEMVTransactionCompleted(reply,false);	
	}
	
else if (command.compareToIgnoreCase("ProcessTriPOSAuthorization") == 0) //ProcessTriPOSAuthorization
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		String serviceFee= Utility.getElement("ServiceFee", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		String authType= Utility.getElement("AuthType", commandXml);
		// Order and authType come from the command; the order, user and till go into the request,
		// while authType is only passed to the callback.
		String order= Utility.getElement("Order", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<POSVersion>" + version + "</POSVersion>");
		requestString.append("<Action>ProcessTriPOSAuthorization</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<Amount>" + amount + "</Amount>");
		requestString.append("<ServiceFee>" + serviceFee + "</ServiceFee>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		requestString.append("<Order>" + order + "</Order>");
		requestString.append("<User>" + who + "</User>");
		requestString.append("<UserTill>" + userTill + "</UserTill>");
		
		if(parentModule.core.isFoodService())
			requestString.append("<IsFoodService>true</IsFoodService>");
		else
			requestString.append("<IsFoodService>false</IsFoodService>");
			
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		// The terminal id is appended after the reply so the callback knows which terminal
		// authorized, and authType from the command is passed alongside.
		parentModule.triPOSEMVAuthCompleted(reply + "<TerminalId>" + terminalId + "</TerminalId>",authType);	
	}
	
	else if (command.compareToIgnoreCase("ProcessTriPOSAuthCompletion") == 0) //ProcessTriPOSAuthCompletion
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		// ServiceFeeAmount from the command goes out as ServiceFee and is echoed back as
		// ServiceFeeTendered. TipAmount is a double, so 3 is sent as 3.0.
		String serviceFee= Utility.getElement("ServiceFeeAmount", commandXml);
		double tipAmount= Utility.getDoubleElement("TipAmount", commandXml);
		String transactionId= Utility.getElement("TransactionId", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		String orderNumber= Utility.getElement("OrderNumber", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<POSVersion>" + version + "</POSVersion>");
		requestString.append("<Action>ProcessTriPOSAuthCompletion</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		requestString.append("<Amount>" + amount+ "</Amount>");
		requestString.append("<TipAmount>" + tipAmount+ "</TipAmount>");
		requestString.append("<ServiceFee>" + serviceFee + "</ServiceFee>");
		requestString.append("<TransactionId>" + transactionId + "</TransactionId>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		
		if(parentModule.core.isFoodService())
			requestString.append("<IsFoodService>true</IsFoodService>");
		else
			requestString.append("<IsFoodService>false</IsFoodService>");
			
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		
		// The fee and reference id are appended after the server text so the completion callback
		// receives them even when reply is FAILED.
		reply = reply + "<ServiceFeeTendered>" + serviceFee + "</ServiceFeeTendered>";
		reply = reply + "<TenderReference>" + referenceId + "</TenderReference>";
		parentModule.triPOSEMVAuthCompletionCompleted(reply);
	}

	else if (command.compareToIgnoreCase("ProcessTriPOSRefund") == 0) //ProcessTriPOSRefund
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String amount= Utility.getElement("Amount", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessTriPOSRefund</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<Amount>" + amount + "</Amount>");
		// Refunds send only terminal, amount and reference plus the food-service flag; no order,
		// user or till.
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");

		if(parentModule.core.isFoodService())
			requestString.append("<IsFoodService>true</IsFoodService>");
		else
			requestString.append("<IsFoodService>false</IsFoodService>");
			
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
		// Same callback as the sale, with true marking a refund.
		parentModule.triPOSEMVTransactionCompleted(reply,true);	
	}
	else if (command.compareToIgnoreCase("ProcessTriPOSVoid") == 0) //ProcessTriPOSVoid
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		String transactionId= Utility.getElement("TransactionId", commandXml);
		// VoidAmount is written in double form and IsDebit as true or false. EbtType appears only
		// in this void, not in the auth void below.
		double voidAmount= Utility.getDoubleElement("VoidAmount", commandXml);
		boolean  isDebit= Utility.getBooleanElement("IsDebit", commandXml);
		String ebtType= Utility.getElement("EbtType", commandXml);

		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessTriPOSVoid</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		requestString.append("<VoidAmount>" + voidAmount + "</VoidAmount>");
		requestString.append("<IsDebit>" + isDebit + "</IsDebit>");
		requestString.append("<EbtType>" + ebtType + "</EbtType>");
		requestString.append("<TransactionId>" + transactionId + "</TransactionId>");
				
		if(parentModule.core.isFoodService())
			requestString.append("<IsFoodService>true</IsFoodService>");
		else
			requestString.append("<IsFoodService>false</IsFoodService>");
			
		requestString.append("</POSServerRequest>");		
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("ProcessTriPOSAuthVoid") == 0) //ProcessTriPOSAuthVoid
	{			
		
		// Same fields as the void above without EbtType; the reply stays in reply with no
		// callback.
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String referenceId= Utility.getElement("ReferenceId", commandXml);
		String transactionId= Utility.getElement("TransactionId", commandXml);
		double voidAmount= Utility.getDoubleElement("VoidAmount", commandXml);
		boolean  isDebit= Utility.getBooleanElement("IsDebit", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessTriPOSAuthVoid</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");
		requestString.append("<ReferenceId>" + referenceId + "</ReferenceId>");
		requestString.append("<VoidAmount>" + voidAmount + "</VoidAmount>");
		requestString.append("<IsDebit>" + isDebit + "</IsDebit>");
		requestString.append("<TransactionId>" + transactionId + "</TransactionId>");
				
		if(parentModule.core.isFoodService())
			requestString.append("<IsFoodService>true</IsFoodService>");
		else
			requestString.append("<IsFoodService>false</IsFoodService>");
			
		requestString.append("</POSServerRequest>");		
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("ProcessTriPOSReadCard") == 0) //ProcessTriPOSReadCard
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessTriPOSReadCard</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");		
		requestString.append("</POSServerRequest>");		
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
			String result = Utility.getElement("Result", reply);
			
			// Only a Result containing OK leads to a swipe. The track text is wrapped as ;text?
			// and its bytes, in the platform default charset, go to the core's setSwipe; for
			// example ABC becomes ;ABC?.
			if(result.contains("OK")) {
				String data = Utility.getElement("Track2Data", reply);
				
				if(data != null) {
					// Empty track data returns at once, leaving reply as the server sent it and
					// skipping the null check after the try.
					if(data.isEmpty()) {
						return;}
					data = ";" + data + "?";
					
					byte[] temp = data.getBytes();
					parentModule.core.log("TriPOS Swipe - Passing to setSwipe in core: " + data);
					parentModule.core.setSwipe(temp);
				}
			}
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("ProcessTriPOSCreateTokenFromTransaction") == 0) //ProcessTriPOSCreateTokenFromTransaction
	{			
		
		String terminalId= Utility.getElement("TerminalId", commandXml);
		String transactionId= Utility.getElement("TransactionId", commandXml);
		String customerCode= Utility.getElement("CustomerCode", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ProcessTriPOSCreateTokenFromTransaction</Action>");   		
		requestString.append("<TerminalId>" + terminalId + "</TerminalId>");	
		requestString.append("<TransactionId>" + transactionId + "</TransactionId>");
		requestString.append("<CustomerCode>" + customerCode + "</CustomerCode>");
		requestString.append("</POSServerRequest>");		
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
			// The raw reply is written both to the core's log and to the debug log before it is
			// inspected.
			parentModule.core.log("TriPOS Create Token Response: " + reply);
			Log.d("AccuPOSMobile","TriPOS Create Token Response: " + reply);
			String result = Utility.getElement("Result", reply);			
			
			// Only a Result containing Success forwards the Data element to the parent's token
			// callback; an empty Data returns early, and any other result simply leaves the reply
			// in place.
			if(result.contains("Success")) {

				String data = Utility.getElement("Data", reply);
				
				if(data != null)
				{
					if(data.isEmpty())
					{
						return;
					}
					
					parentModule.triPOSCreateTokenCompleted(data);
				}
			}
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	
	else if (command.compareToIgnoreCase("UpdateCustomerExtended") == 0) //UpdateCustomerExtended
	{			
		
		// Customer code, extended data and network id are sent as text; there is no callback, so
		// the result is read through getReply.
		String customerCode= Utility.getElement("CustomerCode", commandXml);
		String extendedData= Utility.getElement("ExtendedData", commandXml);
		String networkId = Utility.getElement("NetworkId", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>UpdateCustomerExtended</Action>");   		
		requestString.append("<CustomerCode>" + customerCode + "</CustomerCode>");
		requestString.append("<ExtendedData>" + extendedData + "</ExtendedData>");
		requestString.append("<NetworkId>" + networkId+ "</NetworkId>");
		requestString.append("</POSServerRequest>");		
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(
					parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("PrintCardSlip") == 0)
	{			
		// PrintPaymentReceipt below sends the same four fields under a different Action.
		String order = Utility.getElement("Order", commandXml);
		String orderNumber = Utility.getElement("OrderNumber", commandXml);
		String tenderRecord = Utility.getElement("TenderRecord", commandXml);
		String printer = Utility.getElement("Printer", commandXml);
		
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>PrintCardSlip</Action>");
		requestString.append("<Order>" + order + "</Order>");
		requestString.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		requestString.append("<TenderRecord>" + tenderRecord + "</TenderRecord>");
		requestString.append("<Printer>" + printer + "</Printer>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("PrintPaymentReceipt") == 0)
	{			
		String order = Utility.getElement("Order", commandXml);
		String orderNumber = Utility.getElement("OrderNumber", commandXml);
		String tenderRecord = Utility.getElement("TenderRecord", commandXml);
		String printer = Utility.getElement("Printer", commandXml);
		
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>PrintPaymentReceipt</Action>");
		requestString.append("<Order>" + order + "</Order>");
		requestString.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		requestString.append("<TenderRecord>" + tenderRecord + "</TenderRecord>");
		requestString.append("<Printer>" + printer + "</Printer>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("ChangeItemPrice") == 0)
	{			
		String itemCode = Utility.getElement("ItemCode", commandXml);
		// ItemPrice is parsed as a double and written with Java's double formatting, so 5 is sent
		// as 5.0.
		double itemPrice = Utility.getDoubleElement("ItemPrice", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>ChangeItemPrice</Action>");
		requestString.append("<ItemCode>" + itemCode + "</ItemCode>");
		requestString.append("<ItemPrice>" + itemPrice + "</ItemPrice>");
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}

	else if (command.compareToIgnoreCase("GetEMVTerminals") == 0) //GetEmvTerminals
	{			
		
		// Fixed request; GetCourseNames below follows the same pattern.
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>GetEMVTerminals</Action>");   		
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	
	else if (command.compareToIgnoreCase("GetCourseNames") == 0) //GetCourseNames
	{			
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>GetCourseNames</Action>");   		
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}if(reply == null) {
			reply = "<Status>FAILED</Status>";
		}
	}
	
	
	
	else if (command.compareToIgnoreCase("SetOrderCurrentCourse") == 0) //SetOrderCurrentCourse
	{			
		
		String orderNumber = Utility.getElement("OrderNumber", commandXml);
		String currentCourse = Utility.getElement("CurrentCourse", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>SetOrderCurrentCourse</Action>");   		
		requestString.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		requestString.append("<CurrentCourse>" + currentCourse + "</CurrentCourse>");		
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		
		// No null check follows here, so a null reply from sendRequest stays null for getReply;
		// UpdateOrderProcessStatus and the delivery address branches behave the same.
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("UpdateOrderProcessStatus") == 0) //UpdateOrderProcessStatus
	{			
		
		String orderNumber = Utility.getElement("OrderNumber", commandXml);
		String processStatus = Utility.getElement("ProcessStatus", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>UpdateOrderProcessStatus</Action>");   		
		requestString.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		requestString.append("<ProcessStatus>" + processStatus + "</ProcessStatus>");		
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}
	}
	
	else if (command.compareToIgnoreCase("SaveEODReport") == 0)
	{						
		String terminalId = Utility.getElement("TerminalId", commandXml);
		String reportDateStr =  Utility.getElement("ReportDate", commandXml);		
		String eodReportContents = Utility.getElement("EODReportContents", commandXml);
		
		// ReportDate is parsed unconditionally; an empty or malformed value makes
		// Timestamp.valueOf throw IllegalArgumentException outside the try, so run ends with reply
		// still empty and nothing is sent.
		java.sql.Timestamp reportDate =	java.sql.Timestamp.valueOf(reportDateStr);
		
		String request = "<POSServerRequest><Action>SaveEODReport</Action>" + 
			"<TerminalId>" + terminalId + "</TerminalId>";
		// The date goes out through the Timestamp's toString, so a value without fractional
		// seconds is sent with a trailing .0.
		request+= "<ReportDate>" + reportDate + "</ReportDate>";
		request+= "<EODReportContents>" + eodReportContents + "</EODReportContents>";			
		request+= "</POSServerRequest>";
		
		Utility util = new Utility();
		try
		{
			reply = (String)util.sendRequest(parentModule.getConnection(0), request);
		}
		catch (Exception ex)
		{
			parentModule.core.getMessageHandler().sendEmptyMessage(17);
			reply = "<Status>CONNECTION_FAILED</Status>";
		}		
	}	
	
	else if (command.compareToIgnoreCase("UpdateDeliveryAddress") == 0) //UpdateDeliveryAddress
	{					
		// The address text from the command is sent as is; DeleteDeliveryAddress below builds the
		// same request with a different Action.
		String deliveryAddress = Utility.getElement("DeliveryAddress", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>UpdateDeliveryAddress</Action>");   		
		requestString.append("<DeliveryAddress>" + deliveryAddress + "</DeliveryAddress>");		
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}
	}
	else if (command.compareToIgnoreCase("DeleteDeliveryAddress") == 0) //DeleteDeliveryAddress
	{					
		String deliveryAddress = Utility.getElement("DeliveryAddress", commandXml);
		
		StringBuilder requestString = new StringBuilder();
		requestString.append("<POSServerRequest>");
		requestString.append("<Action>DeleteDeliveryAddress</Action>");   		
		requestString.append("<DeliveryAddress>" + deliveryAddress + "</DeliveryAddress>");		
		requestString.append("</POSServerRequest>");
		
		Utility util = new Utility();
		
		try {
			reply = (String) util.sendRequest(parentModule.getConnection(0), requestString.toString());
		} catch (Exception ex) {
			parentModule.raiseException(ex);
			reply = "<Status>FAILED</Status>";
		}
	} 	
	
	}
	
}
