/*
 * Declares the operations a card-payment connector offers: setup from a settings table, and
 * card-present or manual transactions for an order number and amount with tax and tip. They can be
 * cancelled or aborted, and the connector reports merchant details and connection state.
 * Implementations supply all behaviour.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface EMVConnectorBase {
    public String getType();
    public void initialize(Hashtable settings);
    public String getMerchantId();
    public void getCardSwipe(String accountNumber, double dueAmount);
    public String getMerchantName();
    public void startManualCardTransaction(String orderNumber, double amount, String orderAmount, int terminal, double taxAmount, double tipAmount, String customerID, String billAddress, String zip, String phone, boolean isMail);
    public void startTransaction(String orderNumber, double amount, String orderAmount, int terminal, double taxAmount, double tipAmount, boolean tipPrompt);
    public void cancelTransaction(String orderNumber, double orderAmount, int terminal);
    public boolean isPelecard();
    public boolean isEstablished();
    public void performEndofDay();
    public void cancelCardSwipeRequest();
    public void initializeTerminal(boolean acsEnabled);
    public void abortTransaction();
}
