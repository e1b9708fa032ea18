/*
 * Drives an external EMV payment terminal by sending XML-style command strings over a plain or TLS
 * socket. Each command is wrapped in an EMVTerminalSocketRequestor that is constructed with this
 * connector and run on its own thread. Query methods then poll getReply every 100 ms until a
 * non-empty reply arrives, while the other commands return as soon as the thread starts.
 * initialize reads the socket settings and calls connectTerminal, which pings through
 * checkCustomerTerminalConnection and then caches the swipe, signature and receipt-option flags.
 * host, terminalId and terminalIsReady are shared across these calls, and setTerminalID restores
 * the old host and id when a new one does not respond.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.widget.Toast;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class EMVTerminalSocketConnector implements EMVTerminalConnectorBase {
    /**
     * Empty until set by attributes, a lookup or setTerminalIP; initialize appends
     * "_PAYMENT_TERMINAL" when it is missing.
     */
    String host = "";
    String terminalId = "";
    int port = 0;
    /**
     * Defaults to TLS; only a Secure attribute parsed as false switches to plain sockets.
     */
    boolean secure = true;
    /**
     * Built on the first secure getConnection call and reused for every later socket.
     */
    SSLContext ssl_ctx = null;
    /**
     * Written only by checkCustomerTerminalConnection, which resets it to false before pinging.
     */
    boolean terminalIsReady = false;
    boolean terminalSwipeEnabled = false;
    boolean signatureScreenEnabled = false;
    boolean receiptOptionsScreenEnabled = false;
    /**
     * Tracks whether a swipe listen was sent, so stopping sends a cancel only when one is pending.
     */
    boolean listeningForSwipe = false;
    AccuPOSCore program;

    public EMVTerminalSocketConnector(AccuPOSCore program) {
        super();
        this.program = program;
    }


    public EMVTerminalSocketConnector(AccuPOSCore program, String host, int port) {
        super();
        this.program = program;
        this.host = host;
        this.port = port;
    }


    /**
     * Any IOException from creating the socket ends the method with null, whatever its message.
     * The retry loop runs again, up to five times with 100 ms pauses, only when creation returns
     * null without throwing. Keystore and TLS setup errors propagate to the caller.
     */
    public Socket getConnection(int timeout) throws Exception {
	    
        if (secure && (ssl_ctx == null)) {
            // BKS is the Bouncy Castle keystore format available on Android.
            KeyStore trustStore  = KeyStore.getInstance("BKS");
            TrustManagerFactory trustMgr = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            // The trust store from the raw resource decides which server certificates the TLS
            // handshake accepts.
            trustStore.load(program.getContext().getResources().openRawResource(R.raw.clienttruststore),
                        "<KEYSTORE_PASSWORD>".toCharArray());

            trustMgr.init(trustStore);

            // The client key store supplies this device's certificate and key, so the terminal can
            // authenticate the client; the same password opens both the store and the key.
            KeyStore keyStore  = KeyStore.getInstance("BKS");
            KeyManagerFactory keyMgr     = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());

            keyStore.load(program.getContext().getResources().openRawResource(R.raw.client),
                "<KEYSTORE_PASSWORD>".toCharArray());

            keyMgr.init(keyStore, "<KEYSTORE_PASSWORD>".toCharArray());

            // Passing null as the random source makes the context use its default.
            ssl_ctx = SSLContext.getInstance("TLS");
            ssl_ctx.init(keyMgr.getKeyManagers(),
                        trustMgr.getTrustManagers(),
                        null); 
        }

        /*
         * Retry the connection up to five times.
         */
        int retry = 5;
        Socket socket = null;
        
        while (socket == null && retry > 0) {
            try {
                if (secure) {
                    socket = (SSLSocket) ssl_ctx.getSocketFactory().createSocket(host, port);
                }
                else {
                     SocketFactory sf;
                     sf = SocketFactory.getDefault();
                     socket = sf.createSocket(host, port);
                }
            }
            catch (IOException ex) {
                String message = ex.getMessage();

                if ((message.contains("The operation timed out")) || 
                   (message.contains("Connection timed out")) ||
                    (message.contains("No route to host"))) {
                    return null;
                }
                else if (message.contains("Connection refused")) {
                    return null;
                }
                return null;
            }
            
            System.out.println("server " + host + "  port " + port);
            // The read timeout is applied only when timeout is positive; 0 or less leaves the
            // socket default.
            if ((socket != null) && (timeout > 0)) {
                socket.setSoTimeout(timeout);
                
                if (socket.isInputShutdown()) {
                    System.out.println("down");
                }
            }
            
            
            if (socket == null) {
                try {
                   Thread.sleep(100);
                }
                catch (Exception ex) {
                    program.raiseException(ex);
                }
                retry--;
            }
        }
                
        return socket;
    }
    
    
    /**
     * Pings up to three times and stops at the first "OK". Trace: retry 3 refreshes the host from
     * the program and pings; a failure makes it 2, then 1, and at 0 the loop ends. The host lookup
     * happens only on the first pass. On failure a long toast is shown.
     */
    public boolean checkCustomerTerminalConnection() {
        boolean done = false;
        terminalIsReady = false;
        int retry = 3;

        while (done == false)  {
            if (terminalIsReady || (retry == 0)) {
                done = true;
                break;
            }

            if (!terminalIsReady && (retry == 3)) {
                String host = program.getCustomerTerminalIP(this.terminalId + "_PAYMENT_TERMINAL");
                if (host != null) {
                    if (!host.isEmpty()) {
                        setTerminalIP(host);
                    }
                }
            }
            
            String response = pingTerminal();
            // Success is a substring test, so any Status value containing "OK" counts.
            String status = Utility.getElement("Status", response);
            
            if (status.contains("OK")) {
                terminalIsReady = true;
            }
            
            retry--;
        }

        if (!terminalIsReady) {
            Toast.makeText(program.getContext(), program.getLiteral("EMV Terminal is not responding..."), Toast.LENGTH_LONG).show();
        }
       
        return terminalIsReady;
    }
    
    
    public boolean emvTerminalIsReady() {
        return terminalIsReady;
    }
    
    
    /**
     * attributes must not be null, since get is called on it directly. The port is required; a
     * missing or bad port is passed to program.raiseException, and if that call returns, port
     * keeps its previous value.
     */
    public void initialize(Hashtable attributes) {
        /*
         * The socket is used as a port for communication without using HTTP.
         */
        String value = (String) attributes.get("Secure");
        
        if (value != null) {
            if (!value.isEmpty()) {
                // Boolean.parseBoolean returns true only for "true" in any case, so any other
                // non-empty text turns TLS off.
                secure = Boolean.parseBoolean(value);
            }
        }
        
        value = (String) attributes.get("Port");
        if ((value == null) || (value.trim().length() == 0)) {
            program.raiseException(new RuntimeException("Missing PORT for CustomerTerminalSocketConnector"));
        }
        else {
            try {
                port = Integer.parseInt(value.trim());
            }
            catch (java.lang.NumberFormatException ex) {
                program.raiseException(ex);
            }
        }

        value = (String) attributes.get("Host");
        if ((value != null) && (value.trim().length() > 0)) {
            host = value.trim();
        }
        
        value = (String) attributes.get("TerminalID");
        if ((value != null) && (value.trim().length() > 0)) {
            terminalId = value.trim();
        }
        
        // With no Host attribute, the address comes from the program's lookup keyed by terminalId
        // plus "_PAYMENT_TERMINAL".
        if (host.isEmpty()) {
            
            value = program.getCustomerTerminalIP(this.terminalId + "_PAYMENT_TERMINAL");
            host = value;
        }
        
        // Example: host "pos1" becomes "pos1_PAYMENT_TERMINAL"; a host that already contains the
        // suffix is left as is.
        if (!host.isEmpty() && !host.contains("_PAYMENT_TERMINAL")) {
            host += "_PAYMENT_TERMINAL";
        }
        
        // The exception is raised only when both host and terminal id are empty; otherwise
        // connectTerminal runs, which blocks until the terminal replies.
        if (host.isEmpty() && terminalId.isEmpty()) {
            program.raiseException(new RuntimeException("Missing Host for EMVTerminalSocketConnector"));
        }
        else {
            connectTerminal();
        }
        
    }
    
    
    public void setTerminalIP(String IPAddress) {
        String host = IPAddress;
        this.host = host;
    }
    
    
    /**
     * Snapshots the id and host so they can be restored when the new terminal fails its connection
     * check.
     */
    public void setTerminalID(String id) {
        String oldId = this.terminalId;
        String host = this.host;
        
        // The same id (ignoring case) re-checks only when the terminal is not ready; it never
        // looks up a new host.
        if (oldId.compareToIgnoreCase(id) == 0) {
            if (!this.terminalIsReady) {
                boolean ready = checkCustomerTerminalConnection();
                if (!ready) {
                    this.terminalId = oldId;
                    this.host = host;
                }
            }
            return;
        }
        
        this.terminalId = id;
        // A null or empty lookup keeps the current host, so the check then pings the old address
        // under the new id.
        String host2 = program.getCustomerTerminalIP(this.terminalId + "_PAYMENT_TERMINAL");
        if (host2 != null) {
            if (!host2.isEmpty()) {
                setTerminalIP(host2);
            }
        }
       
        boolean ready = checkCustomerTerminalConnection();
        if (!ready) {
            this.terminalId = oldId;
            this.host = host;
        }
    }
    
    
    public String getTerminalID() {
        return this.terminalId;
    }
    
    
    /**
     * Blocks the calling thread, checking every 100 ms. The loop has no limit of its own and ends
     * only when the requestor supplies a non-empty reply.
     */
    public String pingTerminal() {
        boolean ready = false;
        String s = "";
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        s = "<Command>Ping</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
        /*
        * Await response ...
        */
        ready = false;
        String response = "";
        
        while (!ready) {
            response = requestor.getReply();
            if ((response != null) && (response.length() > 0)) {
                ready = true;
            }
            else {
                try {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex) {
                    
                }
            }
        }
        
        return response;
    }
    
    
    /**
     * The readiness check runs only when the terminal is not already marked ready, and its result
     * is discarded because ready is reset before waiting. After the connect reply, three more
     * blocking queries run in turn, so this returns only after all four replies.
     */
    public String connectTerminal() {
        boolean ready = false;
        String s = "";
        
        if (!terminalIsReady) {
            ready = checkCustomerTerminalConnection();
        }
        
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        s = "<Command>ConnectEMVTerminal</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
        /*
        * Await response ...
        */
        ready = false;
        String response = "";
        
        while (!ready) {
            response = requestor.getReply();
            if ((response != null) && (response.length() > 0)) {
                ready = true;
                terminalSwipeEnabled = checkTerminalSwipeEnabled();
                checkSignatureScreenEnabled();
                checkReceiptOptionsScreenEnabled();
            }
            else {
                try {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex) {
                    
                }
            }
        }
        
        return response;
    }
    
    
    /**
     * Sends the command whether or not the connection check succeeds; the check's only visible
     * effect is updating terminalIsReady and possibly showing the toast.
     */
    public void showLogo() {
        boolean ready = checkCustomerTerminalConnection();
        
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>ShowLogo</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Sends the signature command after the connection check and returns at once; the result is
     * not gathered here.
     */
    public void getCustomerSignature() {
        boolean ready = checkCustomerTerminalConnection();
        
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>GetSignature</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }

    
    public boolean isTerminalSwipeEnabled() {
         return terminalSwipeEnabled;
    }
    
    
    /**
     * Returns the flag rather than storing it, and connectTerminal assigns it to
     * terminalSwipeEnabled. Boolean.parseBoolean does not throw and yields false for a missing or
     * non-"true" element, so the catch is never reached in practice.
     */
    public boolean checkTerminalSwipeEnabled() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>IsTerminalSwipeEnabled</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
        /*
        * Await response ...
        */
        boolean ready = false;
        String response = "";
        boolean enabled = false;
        
        while (!ready) {
            response = requestor.getReply();
            if ((response != null) && (response.length() > 0)) {
                ready = true;
                s = Utility.getElement("SwipeEnabled", response);
                try {
                    enabled = Boolean.parseBoolean(s);
                }
                catch (Exception ex) {
                    enabled = false;
                }
            }
            else {
                try {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex) {
                    
                }
            }
        }
        
        return enabled;
    }
    
    
    public boolean isSignatureScreenEnabled() {
         return signatureScreenEnabled;
    }
    
    
    /**
     * Same blocking query as the swipe check, but it stores the result in signatureScreenEnabled
     * directly.
     */
    private void checkSignatureScreenEnabled() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>IsSignatureScreenEnabled</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
        /*
        * Await response ...
        */
        boolean ready = false;
        String response = "";
        
        while (!ready) {
            response = requestor.getReply();
            if ((response != null) && (response.length() > 0)) {
                ready = true;
                s = Utility.getElement("SignatureEnabled", response);
                try {
                     signatureScreenEnabled = Boolean.parseBoolean(s);
                }
                catch (Exception ex) {
                    signatureScreenEnabled = false;
                }
            }
            else {
                try {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex) {
                    
                }
            }
        }
    }
    
    
    public boolean isReceiptOptionsEnabled() {
        return receiptOptionsScreenEnabled;
    }
    
    
    /**
     * Stores the receipt-options flag directly; anything other than "true" counts as disabled.
     */
    private void checkReceiptOptionsScreenEnabled() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>IsReceiptOptionsScreenEnabled</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
        /*
        * Await response ...
        */
        boolean ready = false;
        String response = "";
        
        while (!ready) {
            response = requestor.getReply();
            if ((response != null) && (response.length() > 0)) {
                ready = true;
                s = Utility.getElement("ReceiptOptionsEnabled", response);
                try {
                     receiptOptionsScreenEnabled = Boolean.parseBoolean(s);
                }
                catch (Exception ex) {
                    receiptOptionsScreenEnabled = false;
                }
            }
            else {
                try {
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex) {
                    
                }
            }
        }
    }
    
    
    /**
     * Refreshes readiness first, then acts only when swipe is enabled and the terminal answered.
     * Stopping sends a cancel only if a listen was recorded as pending.
     */
    public void listenForTerminalSwipe(boolean listen) {
        boolean ready = checkCustomerTerminalConnection();
        
        if (terminalSwipeEnabled && terminalIsReady) {
            if (listen) {
                listeningForSwipe = true;
                sendListenForTerminalSwipe();
            }
            else if (listeningForSwipe) {
                listeningForSwipe = false;
                cancelTerminalSwipe();
            }
        }
    }
    
    
    public void sendListenForTerminalSwipe() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>ListenForTerminalSwipe</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
       /**
        * Values are inserted into the command as-is, with no escaping, so text containing markup
        * characters changes the command's structure. Doubles use Java's default formatting: 12.5
        * becomes "12.5", but 10000000.0 becomes "1.0E7". The request is sent without a connection
        * check, and the method returns once the thread starts.
        */
       public void sendListenForEMV(String orderRef, double amount, String chargeType, int numberPayments, 
           double initialPayment, double paymentAmount, String cardNumber, String exp, String CVV, 
           String cardHolderId, boolean offLine) {
        /*
         * Assemble command with its arguments as XML elements.
         */
        String s1 = "<OrderRef>" + orderRef + "</OrderRef>";
        String s2 = "<Amount>" + amount + "</Amount>";
        String s3 = "<ChargeType>" + chargeType + "</ChargeType>";
        String s4 = "<NumberPayments>" + numberPayments + "</NumberPayments>";
        String s5 = "<InitialPayment>" + initialPayment + "</InitialPayment>";
        String s6 = "<PaymentAmount>" + paymentAmount + "</PaymentAmount>";
        String s7 = "<CardNumber>" + cardNumber + "</CardNumber>";
        String s8 = "<Expiry>" + exp + "</Expiry>";
        String s9 = "<Cvv>" + CVV + "</Cvv>";
        String s10 = "<CardHolderId>" + cardHolderId + "</CardHolderId>";
        String s11 = "<ProcessOffLine>" + offLine + "</ProcessOffLine>";
        
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>ListenForEMV</Command>" + s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 +  s9 + s10 + s11;
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * The sequence number is sent in the TenderId element and identifies the tender to void.
     */
    public void sendListenForEMVVoid(String orderRef, double amount, int seqNbr) {
        /*
         * Assemble command with its arguments as XML elements.
         */
        String s1 = "<OrderRef>" + orderRef + "</OrderRef>";
        String s2 = "<Amount>" + amount + "</Amount>";
        String s3 = "<TenderId>" + seqNbr + "</TenderId>";
        
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>ListenForEMVVoid</Command>" + s1 + s2 + s3;
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Sends without a connection check and returns at once; the reply is not read.
     */
    public void sendCancelTerminalEMV() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>CancelTerminalEMV</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Sends without a connection check and returns at once; the reply is not read.
     */
    public void sendInitializeTerminal() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>InitializeTerminal</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Sends without a connection check and returns at once; the reply is not read.
     */
    public void runEndOfDayReport() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>RunEndOfDayReport</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Runs the connection check first, then sends the request whatever the check's result.
     */
    public void getCustomerReceiptOptions() {
        boolean ready = checkCustomerTerminalConnection();
        
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>GetReceiptOptions</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Sends without a connection check and returns at once; the reply is not read.
     */
    public void displayThankYouScreen() {
        
         EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>ShowThankYou</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Sends without a connection check and returns at once; the reply is not read.
     */
    public void cancelTerminalRequest() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>CancelTerminalRequest</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
    
    
    /**
     * Called by listenForTerminalSwipe when stopping; it does not reset listeningForSwipe itself.
     */
    public void cancelTerminalSwipe() {
        EMVTerminalSocketRequestor requestor = new EMVTerminalSocketRequestor(this);
        String s = "<Command>CancelTerminalSwipe</Command>";
        requestor.setCommand(s);
        Thread myRequestor = new Thread(requestor);
        
        myRequestor.start();
    }
}
