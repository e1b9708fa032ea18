package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Utility;
import QuasaLix.Order;
import QuasaLix.User;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Vector;

/**
 * Activity that holds the terminal's session state and sends EMV payment, manual card and End of
 * Day requests to whichever connector is configured.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
	
	POSSocketConnector serverConnector = null;  // Allows us to communicate with the server
	
	CustomerTerminalConnectorBase customerTerminalConnector = null;  // Allows us to communicate with a customer terminal device
	
	User currentUser = null;  // The user who is logged on and currently using the terminal
	
	public Order currentOrder = null;  // The container to represent an order
	
	public EMVConnectorBase emvConnector = null;  // Manages a connection to an EMV payment driver (PAX, etc.)
	
	GraphicsProviderBase graphicsProvider = null;
	
	EMVTerminalConnectorBase emvTerminalConnector = null;
	
	ConfirmationDialogGP confirmationDialog = null;
	
	public boolean isEMVTerminal = false;

	ProgressDialog progress = null;  // Display a progress dialog to the user while busy
	
	Handler messageHandler = null;
	
	/**
	 * Only the emvConnector route copies this back onto the returned order. Both save paths reset
	 * it to null afterwards.
	 */
	byte[] savedSwipe = null;  // save the swipe in case we have an unsaved Order and have to save it before processing, then assign it back
	
	/**
	 * Written by setTerminalEODReportResult and read back unchanged by getTerminalEODReportResult.
	 */
	String savedTerminalEODReport = null;  // save the terminal End of Day report so it can be read back later
	
	boolean isPaxHandheld = false;
	
	boolean connectedToInternet = false;
	
	@Override
	public void performPAXEMVEndofDay() {
		// PAX and LorneLia connectors share this path; type names are matched case-insensitively.
		// Any other emvConnector type falls through to the EMV terminal connector, if present.
		if (emvConnector != null && (emvConnector.getType().compareToIgnoreCase("PAXEMVConnector") == 0 || emvConnector.getType().compareToIgnoreCase("LorneLiaEMVConnector") == 0)) {
			// Verify that we have an Internet connection
			if (!connectedToInternet()) {
				showMessageDialog(getLiteral("Internet Offline"), getLiteral("Terminal is not connected to the Internet - unable to process End of Day"), getLiteral("OK"), 18, 0);
				return;
			}
			if (!isEMVTerminal()) {  // Only show the progress message here when not running on the EMV terminal itself
				String title = getLiteral("Waiting..");
				String request = getLiteral("Waiting for Terminal End of Day Report . . .");
				Vector messages = new Vector();
				messages.add(title);
				messages.add(request);
				Message msg = messageHandler.obtainMessage(76,messages);  // show the End of Day progress message
				messageHandler.sendMessage(msg);
				
			}
			emvConnector.performEndofDay();
		}
		else if (emvTerminalConnector != null) {
			String title = getLiteral("Waiting..");
			String request = getLiteral("Waiting for Terminal End of Day Report . . .");
			Vector messages = new Vector();
			messages.add(title);
			messages.add(request);
			Message msg = messageHandler.obtainMessage(76,messages);  // show the End of Day progress message
			messageHandler.sendMessage(msg);
			emvTerminalConnector.runEndOfDayReport();
		}
	}
	
	@Override
	public void performWisePayEMVEndofDay() {
		// Only a WisePay connector is handled; for any other configuration the call does nothing.
		// No Internet check is made before the End of Day request.
		if (emvConnector != null && emvConnector.getType().compareToIgnoreCase("WisePayEMVConnector") == 0) {
			String title = getLiteral("Waiting..");
			String request = getLiteral("Waiting for Terminal End of Day Report . . .");
			Vector messages = new Vector();
			messages.add(title);
			messages.add(request);
			Message msg = messageHandler.obtainMessage(76,messages);  // show the End of Day progress message
			messageHandler.sendMessage(msg);
			emvConnector.performEndofDay();
		}
	}
	
	@Override
	public void setTerminalEODReportResult (String item) {
		savedTerminalEODReport = item;
	}
	
	@Override
	public String getTerminalEODReportResult () {
		return savedTerminalEODReport;
	}
	
	@Override
	public boolean isTerminalEODReportReady () {
		// A null or empty report both count as not ready, so clearing the report with either value
		// resets the state.
		if (savedTerminalEODReport != null) {
			if (savedTerminalEODReport.isEmpty() == false) {
				return true;
			}
			else return false;
		}
		else return false;
	}
	
	@Override
	public void processPAXEMVTransaction(double totalAmount, String description, int installments, double firstInstallmentAmount, double association) {
		// Defaults to an online request with no specific terminal ID.
		processPAXEMVTransaction(totalAmount, description, installments, firstInstallmentAmount, association, false);
	}
	
	public void processPAXEMVTransaction(double totalAmount, String description, int installments, double firstInstallmentAmount, double association, boolean isOfflineRequest) {
		processPAXEMVTransaction(totalAmount, description, installments, firstInstallmentAmount, association, isOfflineRequest, "");
	}
	
	@Override
	public void processPAXEMVTransaction(double totalAmount, String description, int installments, double firstInstallmentAmount, double association, boolean isOfflineRequest, String terminalId) {
		// Returns silently unless at least one route exists: an EMV connector, a customer terminal
		// that is ready and EMV-enabled, or an EMV terminal connector. Because of this guard, the
		// final else branch below can only be reached with emvConnector non-null.
		if (emvConnector == null && (customerTerminalConnector == null || customerTerminalConnector.customerTerminalIsReady() == false || customerTerminalConnector.isTerminalEMVEnabled() == false) && emvTerminalConnector == null) return;
		if (currentOrder == null) return;
		if (overMaxChangeEMV(totalAmount)) {
			warnOverMaxChange();
			return;
		}
		if (isOfflineRequest == false) {  // Only require an Internet connection if we're not in Offline Mode
			if (connectedToInternet() == false) {
				// Ask user if they want to continue in Offline Mode
				if (graphicsProvider != null) {
					View.OnClickListener button_one_listener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmationDialog.dismiss();
						}
					};
					
					View.OnClickListener button_two_listener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The retry goes through the six-argument overload. It always forces
							// offline mode and resets terminalId to empty, so setTerminalID is
							// skipped on the retry.
							processPAXEMVTransaction(totalAmount, description, installments, firstInstallmentAmount, association, true);
							confirmationDialog.dismiss();
						}
					};
					
					showConfirmationDialog(getLiteral("Internet Offline"), getLiteral("Terminal is not connected to the Internet. Would you like to process the transaction Offline?"), getLiteral("No"), getLiteral("Yes"), button_one_listener, button_two_listener);
				}
				// Returns whether or not the offline prompt was shown. With no graphicsProvider,
				// the request is dropped without any message.
				return;
			}
		}
		// Routes are tried in a fixed order: customer terminal first, then the EMV terminal
		// connector, then emvConnector. Reordering them changes which device takes the payment
		// when several are configured.
		if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() && customerTerminalConnector.isTerminalEMVEnabled()) {
			// The EMV transaction is handled by the connected customer terminal
			if (isPaxHandheld() == false) {
				if (progress != null && progress.isShowing() == false) {
					progress = new ProgressDialog(this);
					progress.setTitle(getLiteral("Waiting.."));
					progress.setCancelable(false);
					progress.setMessage("\r\n\r\n" + getLiteral("Waiting on Terminal Response . . ."));
					progress.setButton(getLiteral("Cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							customerTerminalConnector.sendCancelTerminalEMV();
							dialog.dismiss();
						}
					});
					progress.show();
				}
			}
			int extra = 0;
			if (currentOrder.tenderings != null) {
				if (currentOrder.tenderings.size() > 0) extra = currentOrder.tenderings.size();
			}
			// The id is built by string concatenation, not addition, because of the leading "".
			// Order 1234 with two tenderings gives "12342", and with null or empty tenderings it
			// gives "12340". Each further tender on the same order therefore gets a distinct id.
			customerTerminalConnector.sendListenForEMV("" + currentOrder.orderNumber + extra, totalAmount, description, installments, firstInstallmentAmount, association, "", "", "", "", isOfflineRequest);
		}
		else if (emvTerminalConnector != null) {
			// terminalId must be non-null. The overloads in this class pass "" when no terminal is
			// chosen, which keeps the connector's current ID.
			if (terminalId.isEmpty() == false) emvTerminalConnector.setTerminalID(terminalId);
			
			// Check the terminal's readiness a few times
			int maxTries = 3;
			while (emvTerminalConnector.emvTerminalIsReady() == false && maxTries > 0) {
				maxTries--;
			}
			
			if (emvTerminalConnector.emvTerminalIsReady() == false) {
				showMessageDialog(getLiteral("Error"), getLiteral("Error Connecting to EMV Terminal"), getLiteral("OK"), 18, 0);
				return;
			}
			// Save the order first so that it has an order number for the terminal
			if (currentOrder.orderNumber == 0) {  // Save the order
				log("AccuPOSMobile ProcessPAXEMVTransaction - saving order - current Order Number is zero (0)");
				// The swipe is held in savedSwipe while the order is saved to the server. It is
				// cleared again once the save attempt completes.
				savedSwipe = currentOrder.swipe;
				String response = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
				// A null reply or one without an <Order> element stops the transaction here.
				// currentOrder keeps orderNumber 0 and the terminal is never contacted.
				if (response == null || (response != null && response.contains("<Order>") == false  )) {  // The server didn't return an Order object
					log("AccuPOSMobile ProcessPAXEMVTransaction - error saving order - no valid order returned");
					String responseTitle = getLiteral("Credit Card Error");
					String message = getLiteral("Error Saving Order Prior to EMV Request");
					showMessageDialog(responseTitle, message, getLiteral("OK"), 18, 0);
					return;
				}
				else if (response != null && response.contains("<Order>")) {
					String orderId = "";
					orderId = Utility.getElement("OrderId", response);
					log("AccuPOSMobile ProcessPAXEMVTransaction - Order Returned after EMV Save. Order ID: " + orderId);
					try {
						// A missing or unparsable Created value is only logged and does not block
						// the transaction.
						long created = Utility.getLongElement("Created", response);
						java.sql.Timestamp timestamp = new java.sql.Timestamp(created);
						log("AccuPOSMobile ProcessPAXEMVTransaction - Created Date Returned after EMV Save: " + timestamp.toString());
					}
					catch (Exception exc) {
						log("AccuPOSMobile ProcessPAXEMVTransaction - Error Parsing Created Date");
					}
					String xml = Utility.getElement("Order", response);
					Order returnedOrder = new Order (xml, true);
					currentOrder = returnedOrder;
					viewOrder();
				}
				savedSwipe = null;
			}
			
			// The server can return an order that still has number 0. Checking again keeps a
			// zero-based id from reaching the terminal.
			if (currentOrder.orderNumber == 0) {
				log("AccuPOSMobile ProcessPAXEMVTransaction - EMV order has orderNumber equal to 0 - unable to start credit transaction");
				String errorTitle = getLiteral("Credit Card Error");
				String message = getLiteral("Order has orderNumber equal to zero Prior to EMV Request");
				showMessageDialog(errorTitle, message, getLiteral("OK"), 18, 0);
				return;
			}
			
			if (isPaxHandheld() == false) {
				if (progress != null && progress.isShowing() == false) {
					progress = new ProgressDialog(this);
					progress.setTitle(getLiteral("Waiting.."));
					progress.setCancelable(false);
					progress.setMessage("\r\n\r\n" + getLiteral("Waiting on Terminal Response . . ."));
					progress.setButton(getLiteral("Cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							emvTerminalConnector.sendCancelTerminalEMV();
							getMessageHandler().sendMessage(getMessageHandler().obtainMessage(28));
						}
					});
					progress.show();
				}
			}
			int extra = 0;
			if (currentOrder.tenderings != null) {
				if (currentOrder.tenderings.size() > 0) extra = currentOrder.tenderings.size();
			}
			emvTerminalConnector.sendListenForEMV("" + currentOrder.orderNumber + extra, totalAmount, description, installments, firstInstallmentAmount, association, "", "", "", "", isOfflineRequest);
		}
		else {
			if (isPaxHandheld() == false) {
				if (progress != null && progress.isShowing() == false) {
					// Notify the user that we are waiting for them to respond
					String endpoint = emvConnector.getMerchantName();
					// With no merchant defined, the transaction is abandoned before any dialog,
					// save or terminal call. This check only runs when a progress dialog is about
					// to be shown, so handhelds skip it.
					if (endpoint.compareToIgnoreCase("No Merchant Defined") == 0) return;
					progress = new ProgressDialog(this);
					progress.setTitle(getLiteral("Waiting.."));
					progress.setCancelable(false);
					progress.setMessage(endpoint + "\r\n\r\n" + getLiteral("Waiting on Terminal Response . . ."));
					progress.setButton(getLiteral("Cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							emvConnector.abortTransaction();
							if (hasPAXEMVConnectorIL()) {
								try {
									// This listener runs on the UI thread, so the sleep holds the
									// screen for two seconds. It applies only to the IL connector.
									Thread.sleep(2000);  // Wait another 2 seconds for terminal to respond to abort and then pull the dialog off the screen
								}
								catch (Exception exc) {
								}
							}
						}
					});
					progress.show();
				}
			}
			// Save the order first so that it has an order number for the terminal
			if (currentOrder.orderNumber == 0) {  // Save the order
				log("AccuPOSMobile ProcessPAXEMVTransaction - saving order - current Order Number is zero (0)");
				// we are going to lose our swipe unless we temporarily redefine it here
				savedSwipe = currentOrder.swipe;
				String response = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
				if (response == null || (response != null && response.contains("<Order>") == false  )) {  // The server didn't return an Order object
					log("AccuPOSMobile ProcessPAXEMVTransaction - error saving order - no valid order returned");
					String responseTitle = getLiteral("Credit Card Error");
					String message = getLiteral("Error Saving Order Prior to EMV Request");
					showMessageDialog(responseTitle, message, getLiteral("OK"), 18, 0);
					return;
				}
				else if (response != null && response.contains("<Order>")) {
					String orderId = "";
					orderId = Utility.getElement("OrderId", response);
					log("AccuPOSMobile ProcessPAXEMVTransaction - Order Returned after EMV Save. Order ID: " + orderId);
					try {
						long created = Utility.getLongElement("Created", response);
						java.sql.Timestamp timestamp = new java.sql.Timestamp(created);
						log("AccuPOSMobile ProcessPAXEMVTransaction - Created Date Returned after EMV Save: " + timestamp.toString());
					}
					catch (Exception exc) {
						log("AccuPOSMobile ProcessPAXEMVTransaction - Error Parsing Created Date");
					}
					String xml = Utility.getElement("Order", response);
					Order returnedOrder = new Order (xml, true);
					currentOrder = returnedOrder;
					// currentOrder is replaced by the server's copy. The swipe captured before the
					// save is copied back onto it so the card data is not lost.
					currentOrder.swipe = savedSwipe;
				}
				savedSwipe = null;
			}
			
			if (currentOrder.orderNumber == 0) {
				log("AccuPOSMobile ProcessPAXEMVTransaction - EMV order has orderNumber equal to 0 - unable to start credit transaction");
				String errorTitle = getLiteral("Credit Card Error");
				String message = getLiteral("Order has orderNumber equal to zero Prior to EMV Request");
				showMessageDialog(errorTitle, message, getLiteral("OK"), 18, 0);
				return;
			}
			
			int extra = 0;
			if (currentOrder.tenderings != null) {
				if (currentOrder.tenderings.size() > 0) extra = currentOrder.tenderings.size();
			}
			// The order is shown before the terminal is started so the screen reflects the saved
			// order and its number.
			viewOrder();
			emvConnector.startTransaction("" + currentOrder.orderNumber + extra, totalAmount, description, installments, firstInstallmentAmount, association, isOfflineRequest);
		}
	}
	
	@Override
	public void cancelTerminalEMVRequest () {
		if (emvConnector != null) {
			emvConnector.abortTransaction();
		}
	}
	
	@Override
	public void startEMVTerminalCardSwipe() {
		// Card swipe is started only when this device is the EMV terminal and only for Israel;
		// otherwise the call does nothing.
		if (isEMVTerminal && emvConnector != null) {
			if (isIsrael()) {
				emvConnector.getCardSwipe("", 0);
			}
		}
	}

	@Override
	public void cancelEMVCardSwipeRequest() {
		// A WisePay connector takes precedence. Otherwise only the Israel terminal listener is
		// stopped, and in every other case nothing happens.
		if (hasWisePayEMVConnector()) {
			emvConnector.cancelCardSwipeRequest();
		}
		else {
			if (isIsrael() && hasEMVTerminalConnector()) {
				emvTerminalConnector.listenForTerminalSwipe(false);
			}
		}
	}
	
	/**
	 * Passes straight through to emvConnector without checks, so callers must ensure it is set.
	 * The same holds for the next two methods.
	 */
	public void processPAXTerminalEMVTransaction(String id, double totalAmount, String description, int installments, double firstInstallmentAmount, double association, boolean isOfflineRequest) {
		 emvConnector.startTransaction(id, totalAmount, description, installments, firstInstallmentAmount, association, isOfflineRequest);
	}
	
	public void processPAXTerminalEMVManualCardTransaction(String id, double totalAmount, String description, int installments, double firstInstallmentAmount, double association, String cardNumber, String cardExpiration, String cardSecurityNumber, String cardIdNumber, boolean isOfflineRequest) {
		 emvConnector.startManualCardTransaction(id, totalAmount, description, installments, firstInstallmentAmount, association, cardNumber, cardExpiration, cardSecurityNumber, cardIdNumber, isOfflineRequest);
	}
	
	public void processPAXTerminalEMVVoid(String previousId, double totalAmount, int terminalNumber) {
		emvConnector.cancelTransaction(previousId, totalAmount, terminalNumber);
	}
	
	public void processPAXEMVManualCardTransaction(double totalAmount, String description, int installments, double firstInstallmentAmount, double association, String cardNumber, String cardExpiration, String cardSecurityNumber, String cardIdNumber) {
		processPAXEMVManualCardTransaction(totalAmount, description, installments, firstInstallmentAmount, association, cardNumber, cardExpiration, cardSecurityNumber, cardIdNumber, false);
	}
	
	public void processPAXEMVManualCardTransaction(double totalAmount, String description, int installments, double firstInstallmentAmount, double association, String cardNumber, String cardExpiration, String cardSecurityNumber, String cardIdNumber, boolean isOfflineRequest) {
		if (emvConnector != null) {
			// Manual entry through emvConnector is ignored when running on the EMV terminal
			// itself. The EMV terminal connector route is taken only when emvConnector is null.
			if (isEMVTerminal == false) {
				if (currentOrder == null) return;
				if (overMaxChangeEMV(totalAmount)) {
					warnOverMaxChange();
					return;
				}
				if (isOfflineRequest == false) {  // Only require an Internet connection if we're not in Offline Mode
					if (connectedToInternet() == false) {
						// Ask user if they want to continue in Offline Mode
						if (graphicsProvider != null) {
							View.OnClickListener button_one_listener = new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									confirmationDialog.dismiss();
								}
							};
							
							View.OnClickListener button_two_listener = new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									processPAXEMVManualCardTransaction(totalAmount, description, installments, firstInstallmentAmount, association, cardNumber, cardExpiration, cardSecurityNumber, cardIdNumber, true);
									confirmationDialog.dismiss();
								}
							};
							
							showConfirmationDialog(getLiteral("Internet Offline"), getLiteral("Terminal is not connected to the Internet. Would you like to process the transaction Offline?"), getLiteral("No"), getLiteral("Yes"), button_one_listener, button_two_listener);
						}
						return;
					}
				}
				if (progress != null && progress.isShowing() == false) {
					progress = new ProgressDialog(this);
					progress.setTitle(getLiteral("Waiting.."));
					progress.setMessage(getLiteral("Waiting on Terminal Response . . ."));
					progress.setCancelable(false);
					progress.setButton(getLiteral("Cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							emvConnector.abortTransaction();
							getMessageHandler().sendMessage(getMessageHandler().obtainMessage(6));
							if (hasPAXEMVConnectorIL()) {
								try {
									Thread.sleep(2000);  // Wait another 2 seconds for terminal to respond to abort and then pull the dialog off the screen
								}
								catch (Exception exc) {
								}
							}
						}
					});
					progress.show();
				}
				// The manual path parses the save reply directly into a new Order. The numbered
				// order then replaces the unsaved one before the id is built.
				if (currentOrder.orderNumber == 0) {
					String response = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
					String xml = Utility.getElement("Order", response);
					currentOrder = new Order(xml, true);
				}
				int extra = 0;
				if (currentOrder.tenderings != null) {
					if (currentOrder.tenderings.size() > 0) extra = currentOrder.tenderings.size();
				}
				emvConnector.startManualCardTransaction("" + currentOrder.orderNumber + extra, totalAmount, description, installments, firstInstallmentAmount, association, cardNumber, cardExpiration, cardSecurityNumber, cardIdNumber, isOfflineRequest);
			}
		}
		else if (emvTerminalConnector != null) {
			// Check the terminal's readiness a few times
			int maxTries = 3;
			while (emvTerminalConnector.emvTerminalIsReady() == false && maxTries > 0) {
				maxTries--;
			}
			
			if (emvTerminalConnector.emvTerminalIsReady() == false) {
				showMessageDialog(getLiteral("Error"), getLiteral("Error Connecting to EMV Terminal"), getLiteral("OK"), 18, 0);
				return;
			}
			// Save the order first so that it has an order number for the terminal
			if (currentOrder.orderNumber == 0) {  // Save the order
				String response = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
				String xml = Utility.getElement("Order", response);
				currentOrder = new Order(xml, true);
			}
			
			if (currentOrder.orderNumber == 0) {
				log("AccuPOSMobile ProcessPAXEMVTransaction - EMV order has orderNumber equal to 0 - unable to start credit transaction");
				String errorTitle = getLiteral("Credit Card Error");
				String message = getLiteral("Order has orderNumber equal to zero Prior to EMV Request");
				showMessageDialog(errorTitle, message, getLiteral("OK"), 18, 0);
				return;
			}
			
			if (isPaxHandheld() == false) {
				if (progress != null && progress.isShowing() == false) {
					progress = new ProgressDialog(this);
					progress.setTitle(getLiteral("Waiting.."));
					progress.setCancelable(false);
					progress.setMessage("\r\n\r\n" + getLiteral("Waiting on Terminal Response . . ."));
					progress.setButton(getLiteral("Cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							emvTerminalConnector.sendCancelTerminalEMV();
							getMessageHandler().sendMessage(getMessageHandler().obtainMessage(28));
						}
					});
					progress.show();
				}
			}
			int extra = 0;
			if (currentOrder.tenderings != null) {
				if (currentOrder.tenderings.size() > 0) extra = currentOrder.tenderings.size();
			}
			// The manually entered card fields fill the four slots that the swipe paths pass as
			// empty strings.
			emvTerminalConnector.sendListenForEMV("" + currentOrder.orderNumber + extra, totalAmount, description, installments, firstInstallmentAmount, association, cardNumber, cardExpiration, cardSecurityNumber, cardIdNumber, isOfflineRequest);
		}
	}
	
}
