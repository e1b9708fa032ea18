/*
 * Drives a separate customer-facing terminal over a TCP socket, optionally wrapped in TLS using a
 * client keystore and a trust store read from raw app resources. Every operation builds an
 * XML-style command string, hands it to a new CustomerTerminalSocketRequestor started on its own
 * thread, and either returns at once or polls that requestor's reply every 100 ms until a
 * non-empty reply appears. initialize reads the options, resolves the host directly or through the
 * terminal ID, then calls connectTerminal. connectTerminal pings the terminal and caches its
 * swipe, EMV, signature, receipt-options and tip capabilities in fields that the is...Enabled
 * getters later return. getConnection opens the sockets, building the TLS context once and reusing
 * it afterwards.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Order;

import android.app.Activity;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class CustomerTerminalSocketConnector implements CustomerTerminalConnectorBase
{
    Activity activity = null;
    AccuPOSCore program;
    /**
     * An empty host means the address has not been resolved yet; getConnection and initialize then
     * look it up from terminalId through the program.
     */
    String host = "";
    String terminalId = "";
    int port = 0;
    /**
     * Defaults to TLS; initialize overrides it only when the "Secure" option is present and
     * non-empty.
     */
    boolean secure = true;
    /**
     * Built lazily on the first secure getConnection call and reused by every later connection.
     */
    SSLContext ssl_ctx = null;
    String command = "";
    boolean stopThread = false;

    double change = 0;
    /**
     * Set only by checkCustomerTerminalConnection; connectTerminal and listenForTerminalSwipe rely
     * on it being current.
     */
    boolean terminalIsReady = false;
    boolean terminalSwipeEnabled = false;
    boolean terminalEMVEnabled = false;
    boolean signatureScreenEnabled = false;
    boolean receiptOptionsScreenEnabled = false;
    boolean tipScreenEnabled = false;
    /**
     * Records that a swipe listen was sent, so that stopping sends CancelTerminalSwipe only while
     * a listen is outstanding.
     */
    boolean listeningForSwipe = false;
    
    public CustomerTerminalSocketConnector(AccuPOSCore program)
    {
        this.program = program;
    }
    
    public CustomerTerminalSocketConnector(AccuPOSCore program, String host, int port)
    {
        this.program = program;
        this.host = host;
        this.port = port;
    }
    
    /**
     * Returns an open plain or TLS socket to host:port, or null when no host can be resolved or
     * the connect fails. A positive timeout becomes the socket's read timeout in milliseconds;
     * zero or less leaves the socket's default blocking reads.
     */
    public Socket getConnection(int timeout) throws Exception
    {
        Socket socket = null;
        
        int retries = 5;
        
        // With no host and no terminal ID there is nothing to connect to, so null is returned
        // before any TLS setup is done.
        if (host.isEmpty())
        {
            if (terminalId.isEmpty())
            {
                return null;
            }
            else
            {
                host = program.getCustomerTerminalIP(terminalId);
            }
        }
        // The trust store decides which terminal certificates are accepted, and the key store
        // supplies this side's own certificate, so both ends authenticate each other.
        if (secure && ssl_ctx == null)
        {
            KeyStore trustStore  = KeyStore.getInstance("BKS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            InputStream inStream  = program.getContext().getResources().openRawResource(R.raw.clienttruststore);
            trustStore.load(inStream, "KEYSTORE_PASSWORD".toCharArray());
            tmf.init(trustStore);

            KeyStore keyStore  = KeyStore.getInstance("BKS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            InputStream inStream2  = program.getContext().getResources().openRawResource(R.raw.client);
            keyStore.load(inStream2, "KEYSTORE_PASSWORD".toCharArray());
            kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());

            ssl_ctx = SSLContext.getInstance("TLS");
            ssl_ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        // The loop allows up to five attempts with a 100 ms pause between them, but only for the
        // case where socket creation returns null without throwing.
        while (socket == null && retries > 0)
        {
            try
            {
                if (secure)
                    socket = (SSLSocket) ssl_ctx.getSocketFactory().createSocket(host, port);
                else
                    socket = SocketFactory.getDefault().createSocket(host, port);
            }
            catch (IOException e)
            {
                // Every IOException path returns null, whatever its message says, so the caller
                // sees the same null for a timeout, an unreachable host or a refused connection.
                String message = e.getMessage();
                if (message.contains("The operation timed out") ||
                message.contains("Connection timed out") ||
                 message.contains("No route to host") ||
                             message.contains("Connection refused"))
                {
                    return null;
                }
                return null;
            }

            System.out.println("server " + host + "  port " + port);

            // The timeout is applied only after a socket exists and only when it is positive.
            if (socket != null && timeout > 0)
            {
                socket.setSoTimeout(timeout);
                if (socket.isInputShutdown())
                    System.out.println("down");
            }
            if (socket == null)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception es)
                {
                    program.raiseException(es);
                }
                retries--;
            }
        }
        return socket;
    }
    
    /**
     * Pings the terminal up to three times and stops at the first reply whose Status element
     * contains "OK". The result is stored in terminalIsReady as well as returned, and a failure
     * leaves a long toast on screen.
     */
    public boolean checkCustomerTerminalConnection()
    {
        int retries = 3;
        terminalIsReady = false;
        while (!terminalIsReady && retries > 0)
        {
            String xmlReply = pingTerminal();
            String status = Utility.getElement("Status", xmlReply);
            if (status.contains("OK"))
            {
                terminalIsReady = true;
            }
            if (!terminalIsReady)
            {
                // retries is still 3 only after the first failed ping, so the IP lookup runs once.
                // For example, if ping 1 fails and a new IP is found, pings 2 and 3 go to that new
                // host.
                if (retries == 3) // after 1st try, check to see if we have a new ip for the terminal
                {
                    String newHost = program.getCustomerTerminalIP(terminalId);
                    if (newHost != null && !newHost.isEmpty())
                    {
                        setTerminalIP(newHost);
                    }
                }
            }
            retries--;
        }
        if (!terminalIsReady)
            Toast.makeText(program.getContext(), program.getLiteral("Customer Terminal is not responding..."), Toast.LENGTH_LONG).show();
        return terminalIsReady;
    }
    
    @Override
    public boolean customerTerminalIsReady()
    {
        return terminalIsReady;
    }

    /**
     * Reads the Secure, Port, Host and TerminalID options, resolves the host, and then blocks
     * inside connectTerminal until the terminal has answered the ping and the capability queries.
     */
    @Override
    public void initialize(Hashtable options)
    {
        String temp = (String)options.get("Secure");
        if (temp != null && !temp.isEmpty())
            secure = Boolean.parseBoolean(temp);
        
        // Port is mandatory; a missing or non-numeric value is reported through
        // program.raiseException and leaves port unchanged.
        String portStr = ((String)options.get("Port")).trim();
        if (portStr == null || portStr.trim().length() == 0)
            program.raiseException(new RuntimeException("Missing PORT for CustomerTerminalSocketConnector"));
        else
        {
            try
            {
                port = Integer.parseInt(portStr);
            }
            catch (NumberFormatException ex)
            {
                program.raiseException(ex);
            }
        }
        String hostStr = (String)options.get("Host");
        if (hostStr != null && hostStr.trim().length() > 0)
            host = hostStr.trim();
        
        String termId = (String)options.get("TerminalID");
        if (termId != null && termId.trim().length() > 0)
            terminalId = termId.trim();
        
        // An explicit Host option takes priority; the terminal-ID lookup is used only when no host
        // was given.
        if (host.isEmpty())
            host = program.getCustomerTerminalIP(terminalId);
        
        // The error is raised only when both host and terminal ID are empty; otherwise
        // connectTerminal runs at once.
        if (host.isEmpty() && terminalId.isEmpty())
            program.raiseException(new RuntimeException("Missing Terminal ID or Host for CustomerTerminalSocketConnector"));
        else
            connectTerminal();
    }

    public void setTerminalIP(String ip)
    {
        this.host = ip;
    }
    
    public String getTerminalID()
    {
        return terminalId;
    }
    
    /**
     * Sends a Ping command and blocks, polling every 100 ms, until the requestor holds a non-empty
     * reply. The loop has no other exit, so it returns only after some reply has been stored.
     */
    public String pingTerminal()
    {
        String reply = "";
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>Ping</Command>");

        Thread thread = new Thread(requestor);
        thread.start();

        boolean done = false;
        while (!done)
        {
            reply = requestor.getReply();
            if (reply == null || reply.length() <= 0)
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex)
                {
                }
            }
            else
                done = true;
        }
        return reply;
    }

    /**
     * Ensures the terminal is reachable, sends ConnectTerminal, and after the reply arrives
     * queries the five capabilities one after another. Each query blocks in turn, so this call
     * returns only after all six replies.
     */
    @Override
    public String connectTerminal()
    {
        String reply = "";
        
        if (!terminalIsReady)
            checkCustomerTerminalConnection();
        
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>ConnectTerminal</Command>");

        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();

        boolean done = false;
        while (!done)
        {
            reply = requestor.getReply();
            if (reply == null || reply.length() <= 0)
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                // The capability checks run only after the connect reply, so the cached flags
                // describe the terminal as it stands after connecting.
                terminalSwipeEnabled = checkTerminalSwipeEnabled();
                terminalEMVEnabled = checkTerminalEMVEnabled();
                checkSignatureScreenEnabled();
                checkReceiptOptionsScreenEnabled();
                checkTipsScreenEnabled();
                done = true;
            }
        }
        return reply;
    }
    
    /**
     * Sends the order without waiting for any reply. A null order sends only the DisplayOrder
     * command element with no order XML after it.
     */
    @Override
    public void displayOrder(Order order)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<Command>DisplayOrder</Command>");
        if (order != null)
            sb.append(order.toXml());
        
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand(sb.toString());
        
        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
    }

    @Override
    public void displayChange(double change)
    {
        // Double.toString formats the amount, so a change of 2.5 is sent as
        // "<Command>DisplayChange</Command><OrderChange>2.5</OrderChange>".
        String openTag = "<OrderChange>" + Double.toString(change);
        String closeTag = "</OrderChange>";
        String xml = openTag + closeTag;
        
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>DisplayChange</Command>" + xml);
        
        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
    }
    
    @Override
    public void getCustomerSignature()
    {
        // Pings first so that terminalIsReady and a possibly changed host are current; the
        // signature itself is not returned by this method.
        checkCustomerTerminalConnection();
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>GetSignature</Command>");
        
        Thread thread = new Thread(requestor);
        thread.start();
    }

    @Override
    public boolean isTerminalSwipeEnabled()
    {
        return terminalSwipeEnabled;
    }

    /**
     * Queries the terminal and returns the SwipeEnabled value. Boolean.parseBoolean yields true
     * only for "true" in any letter case, so a missing element or any other text gives false.
     */
    public boolean checkTerminalSwipeEnabled()
    {
        boolean readerEnabled = false;
        String reply = "";
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>IsTerminalSwipeEnabled</Command>");

        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
        boolean done = false;
        while (!done)
        {
            reply = requestor.getReply();
            if (reply == null || reply.length() <= 0)
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                String enabledStr = Utility.getElement("SwipeEnabled", reply);
                try
                {
                    readerEnabled = Boolean.parseBoolean(enabledStr);
                }
                catch (Exception ex)
                {
                    readerEnabled = false;
                }
                done = true;
            }
        }
        return readerEnabled;
    }       

    @Override
    public boolean isTerminalEMVEnabled()
    {
        return terminalEMVEnabled;
    }

    /**
     * Same blocking query pattern as the swipe check, reading the EMVEnabled element from the
     * reply.
     */
    public boolean checkTerminalEMVEnabled()
    {
        boolean emvEnabled = false;
        String reply = "";
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>IsTerminalEMVEnabled</Command>");

        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
        boolean done = false;
        while (!done)
        {
            reply = requestor.getReply();
            if (reply == null || reply.length() <= 0)
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                String enabledStr = Utility.getElement("EMVEnabled", reply);
                try
                {
                    emvEnabled = Boolean.parseBoolean(enabledStr);
                }
                catch (Exception ex)
                {
                    emvEnabled = false;
                }
                done = true;
            }
        }
        return emvEnabled;
    }
    
    @Override
    public boolean isSignatureScreenEnabled()
    {
        return signatureScreenEnabled;
    }

    /**
     * Stores the SignatureEnabled element straight into signatureScreenEnabled instead of
     * returning it; connectTerminal is the only shown caller.
     */
    private void checkSignatureScreenEnabled()
    {
        String reply = "";
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>IsSignatureScreenEnabled</Command>");

        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
        boolean done = false;
        while (!done)
        {
            reply = requestor.getReply();
            if (reply == null || reply.length() <= 0)
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                String enabledStr = Utility.getElement("SignatureEnabled", reply);
                try
                {
                    signatureScreenEnabled = Boolean.parseBoolean(enabledStr);
                }
                catch (Exception ex)
                {
                    signatureScreenEnabled = false;
                }
                done = true;
            }
        }
    }
    
    @Override
    public boolean isReceiptOptionsEnabled()
    {
        return receiptOptionsScreenEnabled;
    }

    /**
     * Stores the ReceiptOptionsEnabled element into receiptOptionsScreenEnabled through the same
     * polling loop used by the other capability checks.
     */
    private void checkReceiptOptionsScreenEnabled()
    {
        String reply = "";
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>IsReceiptOptionsScreenEnabled</Command>");

        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
        boolean done = false;
        while (!done)
        {
            reply = requestor.getReply();
            if (reply == null || reply.length() <= 0)
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                String enabledStr = Utility.getElement("ReceiptOptionsEnabled", reply);
                try
                {
                    receiptOptionsScreenEnabled = Boolean.parseBoolean(enabledStr);
                }
                catch (Exception ex)
                {
                    receiptOptionsScreenEnabled = false;
                }
                done = true;
            }
        }
    }    

    /**
     * Pings first, then acts only if the cached swipe capability and readiness are both true.
     * Stopping sends a cancel only when a listen is outstanding, so repeated stop calls send at
     * most one CancelTerminalSwipe.
     */
    @Override
    public void listenForTerminalSwipe(boolean listen)
    {
        checkCustomerTerminalConnection();
        if (terminalSwipeEnabled && terminalIsReady)
        {
            if (listen)
            {
                listeningForSwipe = true;
                sendListenForTerminalSwipe();
            }
            else if (listeningForSwipe)
            {
                listeningForSwipe = false;
                cancelTerminalSwipe();
            }
        }
    }
    
    public void sendListenForTerminalSwipe()
    {
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>ListenForTerminalSwipe</Command>");

        Thread thread = new Thread(requestor);
        thread.start();
    }

    /**
     * Sends the payment details as a flat sequence of tags after the command, without waiting for
     * a reply. Values are concatenated as-is, and doubles use Java's default text, so a balance of
     * 12.5 becomes "<Amount>12.5</Amount>".
     */
    @Override
    public void sendListenForEMV(String orderRef, double balance, String uuid, int numberPayments, double paymentsAmount, 
            double payoffAmount, String cardNumber, String expDate, String cvvCode, String secondarySwipeInfo, boolean processOffLine)
    {
        String orderRefTag = "<OrderRef>" + orderRef + "</OrderRef>";
        String balanceTag = "<Amount>" + balance + "</Amount>";
        // The uuid argument is carried in the ChargeType tag.
        String uuidTag = "<ChargeType>" + uuid + "</ChargeType>";
        String numPayTag = "<NumberPayments>" + numberPayments + "</NumberPayments>";
        String payAmtTag = "<InitialPayment>" + paymentsAmount + "</InitialPayment>";
        String payoffTag = "<PaymentAmount>" + payoffAmount + "</PaymentAmount>";
        String cardTag = "<CardNumber>" + cardNumber + "</CardNumber>";
        String expTag = "<Expiry>" + expDate + "</Expiry>";
        String cvvTag = "<Cvv>" + cvvCode + "</Cvv>";
        String info2Tag = "<CardHolderId>" + secondarySwipeInfo + "</CardHolderId>";
        String offlineTag = "<ProcessOffLine>" + processOffLine + "</ProcessOffLine>";
        
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>ListenForEMV</Command>" + orderRefTag + balanceTag + uuidTag + 
                numPayTag + payAmtTag + payoffTag + cardTag + expTag + cvvTag + info2Tag + offlineTag);

        Thread thread = new Thread(requestor);
        thread.start();
    }

    /**
     * Requests a void of an earlier payment. originalTotal is sent as Amount and havPaymentType as
     * TenderId.
     */
    @Override
    public void sendListenForEMVVoid(String orderRef, double originalTotal, int havPaymentType)
    {
        String orderRefTag = "<OrderRef>" + orderRef + "</OrderRef>";
        String balanceTag = "<Amount>" + originalTotal + "</Amount>";
        String uuidTag = "<TenderId>" + havPaymentType + "</TenderId>";
        
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>ListenForEMVVoid</Command>" + orderRefTag + balanceTag + uuidTag);

        Thread thread = new Thread(requestor);
        thread.start();
    }

    @Override
    public void sendCancelTerminalEMV()
    {
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>CancelTerminalEMV</Command>");
        
        Thread thread = new Thread(requestor);
        thread.start();
    }
    
    @Override
    public void getCustomerReceiptOptions()
    {
        // Pings first for the same reason as getCustomerSignature; the chosen receipt options are
        // not returned by this call.
        checkCustomerTerminalConnection();
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>GetReceiptOptions</Command>");
        
        Thread thread = new Thread(requestor);
        thread.start();
    }
    
    @Override
    public void displayThankYouScreen()
    {
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>ShowThankYou</Command>");
        
        Thread thread = new Thread(requestor);
        thread.start();
    }    
    
    /**
     * Fire-and-forget; no reply is awaited and no local flag changes, unlike cancelTerminalSwipe,
     * whose caller clears listeningForSwipe.
     */
    @Override
    public void cancelTerminalRequest()
    {
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>CancelTerminalRequest</Command>");

        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
    }
    
    public void cancelTerminalSwipe()
    {
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>CancelTerminalSwipe</Command>");
        
        Thread thread = new Thread(requestor);
        thread.start();
    }

    @Override
    public boolean isTipsScreenEnabled()
    {
        return tipScreenEnabled;
    }
    
    /**
     * Stores the TipsScreenEnabled element into tipScreenEnabled using the same blocking poll as
     * the other capability checks.
     */
    private void checkTipsScreenEnabled()
    {
        String reply = "";
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>IsTipsScreenEnabled</Command>");

        Thread replyWaiterThread = new Thread(requestor);
        replyWaiterThread.start();
        boolean done = false;
        while (!done)
        {
            reply = requestor.getReply();
            if (reply == null || reply.length() <= 0)
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                String enabledStr = Utility.getElement("TipsScreenEnabled", reply);
                try
                {
                    tipScreenEnabled = Boolean.parseBoolean(enabledStr);
                }
                catch (Exception ex)
                {
                    tipScreenEnabled = false;
                }
                done = true;
            }
        }
    }
    
    @Override
    public void getCustomerTipAmount()
    {
        // Checks the connection before sending GetTipAmount; the tip value itself is not returned
        // here.
        checkCustomerTerminalConnection();
        CustomerTerminalSocketRequestor requestor = new CustomerTerminalSocketRequestor(this);
        requestor.setCommand("<Command>GetTipAmount</Command>");
        
        Thread thread = new Thread(requestor);
        thread.start();
    }
}
