/*
 * Contract for a connector to a customer-facing terminal: setup from a parameter table, flags for
 * enabled features and readiness, requests for a signature, receipt options and a tip, and pushing
 * an order, change or thank-you screen to the terminal. It also covers listening for card swipes
 * and EMV sale, void and cancel requests that carry amounts, a terminal number and customer
 * details.
 */
package Mobile.Android;

import QuasaLix.Order;

import java.util.Hashtable;

public interface CustomerTerminalConnectorBase {
	public abstract void initialize(Hashtable params);
	public abstract boolean isReceiptOptionsEnabled();
	public abstract boolean isSignatureScreenEnabled();
	public abstract boolean isTipsScreenEnabled();
	public abstract void getCustomerSignature();
	public abstract void getCustomerReceiptOptions();
	public abstract void getCustomerTipAmount();	
	public abstract void displayOrder(Order order);
	public abstract void displayChange(double change);
	public abstract void listenForTerminalSwipe(boolean turnOn);
	public abstract void displayThankYouScreen();
	public abstract boolean customerTerminalIsReady();
	public abstract boolean isTerminalSwipeEnabled();
	public abstract boolean isTerminalEMVEnabled();
	public abstract void sendListenForEMV(String emvMessage, double currentOrderTotal, String currentOrderID, int terminalNumber, double tipAmount,
										  double tax, String customerName, String customerPhone, String customerEmail, String customerPostalCode,
										  boolean cardOnFile);
	
	public abstract void sendCancelTerminalEMV();
	public abstract void sendListenForEMVVoid(String terminalVoidID, double voidAmount, int terminalNumber);
	public abstract String connectTerminal();
	public abstract void cancelTerminalRequest();
}
