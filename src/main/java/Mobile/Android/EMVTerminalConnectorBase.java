/*
 * Declares the link to a payment terminal: an identifier, connecting, and sending sale, void,
 * initialization and cancel requests. It also prompts the customer for a receipt choice or
 * signature and reports readiness and enabled screens. Logo display and an end-of-day report
 * complete it; implementations supply the behaviour.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface EMVTerminalConnectorBase {
    public String getTerminalID();
    public void setTerminalID(String newId);
    public String connectTerminal();
    public void cancelTerminalRequest();
    public void listenForTerminalSwipe(boolean enableDiagnosticLog);
    public void sendListenForEMV(String orderNumber, double amount, String tag, int logicalNumber, double taxTotal, double tipTotal, String workingKeyId, String clientNumber, String terminalNumber, String terminalPassword, boolean paymentOnly);
    public void sendListenForEMVVoid(String orderNumber, double amount, int sequenceNumber);
    public void sendInitializeTerminal();
    public void sendCancelTerminalEMV();
    public void getCustomerReceiptOptions();
    public void getCustomerSignature();
    public boolean emvTerminalIsReady();
    public boolean isSignatureScreenEnabled();
    public boolean isReceiptOptionsEnabled();
    public void showLogo();
    public void initialize(Hashtable settings);
    public void runEndOfDayReport();
}
