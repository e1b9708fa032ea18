/*
 * Connects the Android client to a POS server and turns each POS operation into an XML-tagged text
 * request. There are two request paths. In the direct path, getConnection opens a plain or
 * mutually authenticated TLS socket and Utility.sendRequest sends a POSServerRequest envelope and
 * returns the reply. In the other path, a Command string goes to a POSSocketRequestor started on
 * its own thread; the caller then either returns at once or polls getReply every 50 to 100 ms
 * until a non-empty reply appears. initialize must run first, because it stores the core object
 * that nearly every method uses for the current user, logging, error reporting and handler
 * messages. Several small methods only pass a result string or a vector on to core or to its
 * message handler.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Customer;
import QuasaLix.DeliveryAddress;
import QuasaLix.Item;
import QuasaLix.Order;
import QuasaLix.Till;
import QuasaLix.User;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Holds one server endpoint plus the connection settings shared by every request method. No method
 * here is synchronized, and getConnection writes the timeout and ssl_ctx fields. Requests made
 * from different threads therefore share that state, and the last writer sets its value.
 */
public class POSSocketConnector {
    /**
     * Set by initialize. Almost every method dereferences it, so calling a request method on a
     * fresh object before initialize ends in a NullPointerException at the first core access.
     */
    AccuPOSCore core = null;
    Activity activity = null;
    /**
     * Parsed from the localPort string in initialize. It is 0 when that string is null or empty,
     * and it keeps its old value when parsing throws.
     */
    int localPort = 0;
    /**
     * Destination port for every socket getConnection opens. It is set only by initialize, and a
     * string that fails to parse leaves it at its prior value, which is 0 on a fresh object.
     */
    int serverPort = 0;
    String serverHost = "";
    /**
     * Timeout in milliseconds from the most recent getConnection call. Each call overwrites it, so
     * it reflects the latest request rather than any particular one still in flight.
     */
    int timeout = 0;
    /**
     * Handle to the thread running the POSSocketListener started by listen. close uses it to
     * interrupt that thread while it is alive.
     */
    Thread listenerThread = null;
    /**
     * TLS context built lazily on the first secure getConnection call and reused for every later
     * socket, so the two keystores are read from resources only once per connector object.
     */
    SSLContext ssl_ctx = null;
    /**
     * Defaults to TLS. When false, getConnection uses the platform's plain SocketFactory and never
     * touches the keystores.
     */
    boolean secure = true;
    /**
     * Selects the retry budget and the failure reporting in getConnection. When true, it allows up
     * to 3000 attempts and sends handler notifications; when false, the first I/O failure returns
     * null.
     */
    boolean autoReconnect = false;

    /**
     * Opens a new socket on every call; no socket is cached or closed here. Keystore or TLS setup
     * errors and other non-IOException failures propagate to the caller, while I/O failures are
     * handled according to autoReconnect. Example: with autoReconnect on and the server down, 3000
     * attempts, each followed by a 100 ms sleep, give at least 300 seconds of waiting before null
     * is returned.
     */
    public java.net.Socket getConnection(int timeout) throws Exception {
        // Stored before connecting so that the field matches the value applied to this socket
        // below.
        this.timeout = timeout;
        int retries;

        // Runs once per object. The trust store decides which server certificates are accepted,
        // and the key store supplies the client certificate the server can require, giving a
        // mutually authenticated TLS session.
        if (secure && ssl_ctx == null) {
            // Both stores are BKS keystores opened from raw app resources through core's context,
            // so core must already be set by initialize before the first secure call.
            KeyStore trustStore = KeyStore.getInstance("BKS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustStore.load(core.getContext().getResources().openRawResource(R.raw.clienttruststore), "KEYSTORE_PASSWORD".toCharArray());
            trustManagerFactory.init(trustStore);

            KeyStore keyStore = KeyStore.getInstance("BKS");
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyStore.load(core.getContext().getResources().openRawResource(R.raw.client), "KEYSTORE_PASSWORD".toCharArray());
            // KeyManagerFactory.init needs the key entry password in addition to the store
            // password used to load the file; a mismatch throws here and leaves getConnection with
            // no context built.
            keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
            ssl_ctx = SSLContext.getInstance("TLS");
            // Passing null for the SecureRandom lets the JSSE provider use its default randomness
            // source. After this line ssl_ctx is non-null, so the block above is skipped on later
            // calls.
            ssl_ctx.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        }
        // The count bounds attempts, not time. In non-reconnect mode the first IOException returns
        // null, so a second attempt does not happen after an I/O failure.
        if (autoReconnect)
            retries = 3000;
        else
            retries = 3;
        java.net.Socket cnx = null;
        // Each pass makes one connection attempt. The loop ends on success, on an early return
        // after an abort or a non-reconnect failure, or when retries reaches zero.
        while (cnx == null && retries > 0) {
            try {
                if (!secure)
                    cnx = SocketFactory.getDefault().createSocket(serverHost, serverPort);
                else {
                    SSLSocketFactory sf = ssl_ctx.getSocketFactory();
                    // Devices whose manufacturer and device strings match these checks take a
                    // separate path. There, createSocket(host, port) connects at once with no
                    // connect timeout, and the enabled cipher suites are narrowed to the four
                    // listed before any data is exchanged.
                    if (Build.MANUFACTURER.contains("LANDI") && Build.DEVICE.contains("A8")) {
                        SSLSocket sslSocket = (SSLSocket) sf.createSocket(serverHost, serverPort);
                        cnx = sslSocket;
                        String[] secureSuites = {"TLS_DHE_RSA_WITH_AES_128_CBC_SHA", "TLS_DHE_DSS_WITH_AES_128_CBC_SHA", "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA", "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA"};
                        // Restricting suites after the socket is connected still governs the
                        // session, because JSSE starts the TLS handshake on first read or write or
                        // on an explicit startHandshake call, not inside createSocket.
                        sslSocket.setEnabledCipherSuites(secureSuites);
                    }
                    else {
                        // The usual path creates an unconnected socket so that the connect step
                        // itself can be bounded. Under java.net.Socket rules, a timeout of 0,
                        // which many callers here pass, means no limit for both the connect and
                        // later reads.
                        cnx = (SSLSocket) sf.createSocket();
                        cnx.setSoTimeout(timeout);
                        ((SSLSocket)cnx).connect(new InetSocketAddress(serverHost, serverPort), timeout);
                    }
                }
            }
            catch (IOException e) {
                // The exception text is written to core's log. For some IOExceptions getMessage
                // returns null, and string concatenation then logs the word null.
                String msg = e.getMessage();
                core.log("AccuPOSMobile Connection Exception. Exception Message: " + msg);
                // In reconnect mode a failure ends the method only when core is waiting for a
                // connection and abortConnection returns true; in that case message 28 is posted,
                // the waiting flag is cleared and null is returned. Otherwise message 84 is posted
                // for this failed attempt and the loop continues.
                if (autoReconnect) {
                    if (core.isWaitingForConnection()) {
                        boolean abort = core.abortConnection();
                        if (abort) {
                            core.getMessageHandler().sendMessage(core.getMessageHandler().obtainMessage(28));
                            core.resetWaitingForConnection();
                            return null;
                        }
                    }
                    else
                        core.getMessageHandler().sendMessage(core.getMessageHandler().obtainMessage(84));
                }
                else {
                    if (!msg.contains("The operation timed out") && !msg.contains("Connection timed out") && !msg.contains("No route to host"))
                        msg.contains("Connection refused");
                    // Without auto-reconnect the first I/O failure ends the method with a null
                    // socket, and the failure is visible only in core's log.
                    return null;
                }
            }
            // Applies the read timeout after a successful connect. This is the only place the
            // device-specific TLS path gets a read timeout, because that branch never sets one
            // itself.
            if (cnx != null) {
                if (timeout > 0) {
                    cnx.setSoTimeout(timeout);
                    if (cnx.isInputShutdown())
                        System.out.println("down");
                }
            }
            // Sleeps 100 ms only after a failed attempt, which paces reconnect retries. An
            // interrupt during the sleep is reported to core, and the loop carries on.
            if (cnx == null)
                try {
                    Thread.sleep(100l);
                } catch (Exception e) {
                    raiseException(e);
                }

            // A successful attempt also decrements the count, but the loop exits anyway because
            // cnx is now set.
            retries--;
        }
        // Message 28 is posted at the end of every reconnect-mode call that leaves the loop,
        // whether or not a socket was obtained.
        if (autoReconnect)
            core.getMessageHandler().sendMessage(core.getMessageHandler().obtainMessage(28));
        // Can be null when reconnect mode has used all 3000 attempts without connecting.
        return cnx;
    }

    /**
     * Sends one log line under the Log action with a 5 second timeout. Any exception, including a
     * failed connection, is passed to core, and the method then returns an empty string.
     */
    public String logToServer(String message) {
        String response;
        String request = "<POSServerRequest><Action>Log</Action>" +
                "<Message>" + message + "</Message></POSServerRequest>\r\n";
        Utility u = new Utility();
        try {
            java.net.Socket sock = getConnection(5000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        return response;
    }

    /**
     * Unlike most direct requests, this one lets every exception reach the caller, including
     * keystore and send failures. phoneNumber is sent as the TerminalID element, with a 5 second
     * timeout.
     */
    public String registerCustomerTerminal(String phoneNumber) throws Exception {
        String response;
        String request = "<POSServerRequest><Action>RegisterTerminal</Action><TerminalID>" + phoneNumber +"</TerminalID></POSServerRequest>\r\n";

        Utility u = new Utility();
        java.net.Socket sock = getConnection(5000);
        response = u.sendRequest(sock, request);
        return response;
    }

    /**
     * Same request shape as registerCustomerTerminal but with a different action. Failures are
     * reported to core and become an empty string, so an empty result can mean the request never
     * completed.
     */
    public String getTerminalIP(String phoneNumber) {
        String response;
        String request = "<POSServerRequest><Action>GetTerminalIP</Action><TerminalID>" + phoneNumber +"</TerminalID></POSServerRequest>\r\n";

        Utility u = new Utility();
        try {
            java.net.Socket sock = getConnection(5000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        return response;
    }

    /**
     * Downloads an image as a list of decimal byte values, using a 120 second timeout that is
     * longer than the other direct requests. It returns null when the request fails before the
     * byte array is allocated.
     */
    public byte[] getImage(String imageFile) {
        byte[] bytes = null;
        final String CMDGETIMAGE = "GetImage";
        String response;

        StringBuilder s = new StringBuilder();
        s.append("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDGETIMAGE);
        s.append("</Action>");
        s.append("<Filename>");
        s.append(imageFile);
        s.append("</Filename>");
        s.append("</POSServerRequest>\r\n");
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(120000);
            response = u.sendRequest(sock, s.toString());
            String stat = Utility.getElement("Status", response);
            String data = Utility.getElement("Data", response);
            // The Data element is split into its b child elements. The raw Vector holds Objects,
            // so each entry is cast to String before it is parsed.
            Vector v = Utility.getElementList("b", data);

            // Example: if the list holds "-1" and "10", the result is the two-byte array {-1, 10}.
            // A value outside -128..127 makes Byte.parseByte throw; the catch passes that to core,
            // and the array is returned with every slot after the bad value left at zero.
            int len = v.size();
            bytes = new byte[len];
            for (int i=0; i<len; i++) {
                String s1 = (String)v.get(i);
                byte b = Byte.parseByte(s1);
                bytes[i] = b;
            }
        }
        catch (Exception e) {
            core.raiseException(e);
        }

        return bytes;
    }

    /**
     * Uses the requestor pattern: the command runs on a new thread while this thread polls
     * getReply every 100 ms until it yields non-empty text. There is no upper bound on the wait.
     * An interrupt during the sleep is reported to core without ending the loop.
     */
    public String getImageFileNames() {
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String request = "<Command>GetImageFileNames</Command>";

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Uses a 50 second timeout. On any exception it returns the exact marker NO_CONNECTION and
     * does not notify core, so callers can compare against that text to detect an unreachable
     * server.
     */
    public String getClientConfig(String deviceId) {
        String response;
        String request =  "<POSServerRequest><Action>GetClientConfig</Action><DeviceId>" + deviceId + "</DeviceId></POSServerRequest>\r\n";
        Utility u = new Utility();
        try {
            java.net.Socket sock = getConnection(50000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            response = "NO_CONNECTION";

        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Wraps deviceId and fileContent in their own elements and appends both after the Command
     * element. It then waits with the same unbounded 100 ms polling as getImageFileNames.
     */
    public String updateConfigFile(String deviceId, String fileContent) {
        String response;
        StringBuilder command = new StringBuilder();
        command.append("<DeviceId>");
        command.append(deviceId);
        command.append("</DeviceId>");
        String deviceIdParam = command.toString();
        command = new StringBuilder();
        command.append("<FileContent>");
        command.append(fileContent);
        command.append("</FileContent>");
        String fileContentParam = command.toString();
        POSSocketRequestor r = new POSSocketRequestor(this);
        command = new StringBuilder();
        command.append("<Command>UpdateClientConfigFile</Command>");
        command.append(deviceIdParam);
        command.append(fileContentParam);
        String request = command.toString();
        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Identifies the caller by the current user's id in Who, or sends an empty Who when there is
     * no user or the id is null. Timeout 0 means the connect and reads can wait without limit. On
     * failure the exception text, wrapped in Error tags, is returned and the exception also goes
     * to core.
     */
    public String getCompanyInfo() {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>GetCompanyInfo</Action><Who>" + who + "</Who></POSServerRequest>").toString();
        Utility ut = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }

        return response;
    }

    /**
     * Uses a 50 second timeout. Failures are reported to core and yield an empty string rather
     * than Error-wrapped text.
     */
    public String getMenuKeys() {
        String response;
        String request = "<POSServerRequest><Action>GetMenuKeys</Action></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(50000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Follows the same Who rule, no-timeout connection and Error-wrapped failure text as
     * getCompanyInfo.
     */
    public String getKeySetNames() {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>GetKeySetNames</Action><Who>" + who + "</Who></POSServerRequest>").toString();
        Utility ut = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }

        return response;
    }

    /**
     * Synchronous customer search with a 50 second timeout and an empty string on failure.
     * loadFilteredCustomersIndirect sends a related command through the requestor instead and does
     * not wait.
     */
    public String loadFilteredCustomers(String filter) {
        String response;
        String request = "<POSServerRequest><Action>GetFilteredCustomers</Action><Filter>" + filter + "</Filter></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(50000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Returns as soon as the requestor thread starts; no reply is read here. A result reaches core
     * only through a call to filteredCustomersLoaded.
     */
    public void loadFilteredCustomersIndirect(String filter) {
        String request = "<Command>GetFilteredCustomersIndirect</Command><Filter>" + filter + "</Filter>";
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand(request);
        new Thread(r).start();
    }

    /**
     * Receiving end for the indirect customer search: it hands the raw response text to core
     * unchanged.
     */
    public void filteredCustomersLoaded(String response) {
        core.setFilteredCustomersLoaded(response);
    }

    /**
     * Looks up one customer by code with a 50 second timeout. A failure is reported to core and
     * becomes an empty string.
     */
    public String getCustomerByCode(String code) {
        String response;
        String request = "<POSServerRequest>" +
                "<Action>GetCustomerByCode</Action>" +
                "<CustomerCode>" + code +"</CustomerCode>" +
                "</POSServerRequest>\r\n";
        Utility u = new Utility();
        try {
            java.net.Socket sock = getConnection(50000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Sends the customer code together with the current user's id in Who. It connects with no
     * timeout and returns Error-wrapped text on failure.
     */
    public String getCustomerTransactions(String code) {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        StringBuffer s = new StringBuffer();
        s.append("<POSServerRequest>");
        s.append("<Action>GetCustomerTransactions</Action>");
        s.append("<CustomerCode>" + code + "</CustomerCode>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Fetches tables with a 50 second timeout; a failure is reported to core and returns an empty
     * string.
     */
    public String getTables() {
        String response;
        String request = "<POSServerRequest><Action>GetTables</Action></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(50000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Uses a 15 second timeout, shorter than the 50 seconds given to customer and table lookups. A
     * failure gives an empty string after core is told.
     */
    public String getTenderCodesList() {
        String response;
        String request = "<POSServerRequest><Action>GetTenderCodes</Action></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(15000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Same request shape, 15 second timeout and empty-string failure result as getTenderCodesList.
     */
    public String getPayoutItems() {
        String response;
        String request = "<POSServerRequest><Action>GetPayoutItems</Action></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(15000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Same request shape, 15 second timeout and empty-string failure result as getTenderCodesList.
     */
    public String getCompReasons() {
        String response;
        String request = "<POSServerRequest><Action>GetCompReasons</Action></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(15000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Same request shape, 15 second timeout and empty-string failure result as getTenderCodesList.
     */
    public String getDiscountReasons() {
        String response;
        String request = "<POSServerRequest><Action>GetDiscountReasons</Action></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(15000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Same request shape, 15 second timeout and empty-string failure result as getTenderCodesList.
     */
    public String getLiterals() {
        String response;
        String request = "<POSServerRequest><Action>GetLiterals</Action></POSServerRequest>\r\n";
        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(15000);
            response = u.sendRequest(sock, request);
        }
        catch (Exception e) {
            core.raiseException(e);
            response = "";
        }
        String stat = Utility.getElement("Status", response);
        return response;
    }

    /**
     * Unlike the list lookups above, this request carries the current user's id in Who, uses no
     * timeout and reports failure as Error-wrapped text.
     */
    public String getVatRecords() {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String request = "<POSServerRequest><Action>GetVatRecords</Action><Who>" + who + "</Who></POSServerRequest>";
        Utility ut = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, request);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }

        return response;
    }

    /**
     * Carries core's machine id and device name. It waits at most 2.5 seconds for the connect and
     * for each read, and every exception is left for the caller to handle.
     */
    public String pingServer() throws Exception {
        String request = "<POSServerRequest><Action>Ping</Action><Client>MobilePOS</Client><MachineId>" + core.getMachineId() +
                "</MachineId><DeviceName>" + core.getDeviceName() + "</DeviceName></POSServerRequest>";
        Utility u = new Utility();
        java.net.Socket sock = getConnection(2500);
        String response = u.sendRequest(sock, request);
        return response;
    }

    /**
     * Forwards to core so that code holding only this connector can still report exceptions
     * through the same channel.
     */
    public void raiseException(Exception e) {
        core.raiseException(e);
    }

    /**
     * Stops only the listener thread started by listen. Sockets opened by getConnection are not
     * tracked here and are unaffected.
     */
    public void close() {
        if (listenerThread != null && listenerThread.isAlive())
            listenerThread.interrupt();
    }

    /**
     * Must run before any request: it stores core, parses both ports, sets the host and registers
     * this object with core. Example: (core, host, "8443", "") gives serverPort 8443 and localPort
     * 0. A serverPort of "abc" is reported to core and leaves serverPort unchanged.
     */
    public void initialize(AccuPOSCore core, String serverHost, String serverPort, String localPort) {
        this.core = core;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a null serverPort is reported the same way.
            this.serverPort = Integer.parseInt(serverPort);
        }
        catch (Exception e) {
            raiseException(e);
        }
        try {
            if (localPort != null && localPort.length() > 0)
                this.localPort = Integer.parseInt(localPort);
            else
                this.localPort = 0;
        }
        catch (NumberFormatException e) {
            this.raiseException(e);
        }
        this.serverHost = serverHost;
        // Registration happens even when one of the ports failed to parse, so core can hold a
        // connector with a zero port.
        core.setServerConnector(this);
    }

    /**
     * Starts a POSSocketListener on the given port in a new thread and keeps the handle for close.
     * A failure while building or starting the listener goes to core.
     */
    public void listen(int port) {
        try {
            Runnable listener = new POSSocketListener(this, port);
            listenerThread = new Thread(listener);
            listenerThread.start();
        }
        catch (Exception e) {
            raiseException(e);
        }
    }

    /**
     * Read by getConnection on its next call when it chooses the retry budget; sockets already
     * open are unaffected.
     */
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

	/**
	 * Polls like getImageFileNames, except that an interrupt during the 100 ms sleep propagates as
	 * InterruptedException and ends the wait.
	 */
	public String getChoiceGroups() throws InterruptedException {
		String response = "";
		
		POSSocketRequestor r = new POSSocketRequestor(this);
		String request = "<Command>GetChoiceGroups</Command>";

		r.setCommand(request);

		new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                Thread.currentThread().sleep(100l);                
        }
        return response;
	}

    /**
     * Returns true for any non-empty reply whose Status is not FAILED, compared ignoring case.
     * Example: Status failed gives false, while Status FAILED_X or OK gives true. Interrupts
     * during polling go to core, and the wait continues.
     */
    public boolean helloLocal() {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String request = "<Command>Hello</Command>";
        boolean gotIt = false;
        boolean helloOK = false;

        r.setCommand(request);

        new Thread(r).start();
        while (!gotIt) {
            String response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") != 0) {
                    helloOK = true;
                }
            }
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (Exception e) {
                    raiseException(e);
                }
        }
        return helloOK;
    }

    /**
     * Same flow as getChoiceGroups: unbounded 100 ms polling, with InterruptedException
     * propagating to the caller.
     */
    public String getItems() throws InterruptedException {
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String request = "<Command>GetItems</Command>";

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Direct request that carries the filter, the caller's time and the order price level. Who is
     * sent only together with a customer, so a null customer leaves out both elements. The
     * customer is embedded through its own toXml output, and the connection has no timeout.
     */
    public String getFilteredItems(String filter, String who, long currentTime, Customer customer, int orderPriceLevel) throws InterruptedException {
        String response;
        StringBuilder command = new StringBuilder("<POSServerRequest>");
        command.append("<Action>GetFilteredItems</Action>");
        command.append("<Filter>" + filter + "</Filter>");
        command.append("<LocalTime>" + currentTime + "</LocalTime>");
        if (customer != null)
            command.append("<Customer>" + customer.toXml() + "</Customer>" +
                "<Who>" + who + "</Who>");
        command.append("<OrderPriceLevel>" + orderPriceLevel + "</OrderPriceLevel>");
        command.append("</POSServerRequest>");
        String socketMessage = command.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }

        return response;
    }

    /**
     * Sends the item under the SaveAllItems action with UpdateItems set to true and a 50 second
     * timeout. The reply is discarded and every exception is ignored, so the caller gets no sign
     * of success or failure.
     */
    public void saveNewItem(Item item) {
        final String CMDSAVEALLITEMS = "SaveAllItems";

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDSAVEALLITEMS);
        s.append("</Action>");
        s.append("<UpdateItems>true</UpdateItems>");
        s.append(item.toXml());
        s.append("</POSServerRequest>\r\n");

        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(50000);
            u.sendRequest(sock, s.toString());
        }
        catch (Exception e) {
        }
    }

    /**
     * Shorthand for the four-argument form with returnOrderNumber set to false.
     */
    public String updateOrder(String orderString, String user, String userTill) throws InterruptedException, RuntimeException {
        return updateOrder(orderString, user, userTill, false);
    }

    /**
     * Sends the already serialized order bare, followed by user, till and the ReturnOrderNumber
     * flag, then waits without limit for the reply. A Status that contains FAILED as a
     * case-sensitive substring raises RuntimeException with message ServerConnection. Any other
     * reply is returned whole for the caller to parse.
     */
    public String updateOrder(String orderString, String user, String userTill, boolean returnOrderNumber)
        throws InterruptedException, RuntimeException {
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer c = new StringBuffer();
        c.append("<Command>UpdateOrder</Command>");
        c.append(orderString);
        c.append("<User>" + user + "</User>");
        c.append("<UserTill>" + userTill + "</UserTill>");
        c.append("<ReturnOrderNumber>" + returnOrderNumber + "</ReturnOrderNumber>");
        String request = c.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                // This substring test differs from the equality tests used by the print methods.
                // Example: FAILED_SAVE throws here but not in printOrder, while failed throws in
                // printOrder but not here.
                if (stat.contains("FAILED"))
                    throw new RuntimeException("ServerConnection");
            }
			else
				Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Uses the same request flow and FAILED substring rule as updateOrder. The reply is dropped
     * after the check, so callers learn of success only because no exception was thrown.
     */
    public void updateOrderOpenBy(int orderNumber, String user) throws InterruptedException, RuntimeException {

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer c = new StringBuffer();
        c.append("<Command>UpdateOrderOpenBy</Command>");
        c.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
        c.append("<User>" + user + "</User>");
        String request = c.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            String response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.contains("FAILED"))
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
    }

    /**
     * Wraps the order text in an Order element, whereas updateOrder appends it bare. Failure
     * detection matches updateOrder.
     */
    public String reopenOrder(String orderString, String user, String userTill) throws InterruptedException, RuntimeException {
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer c = new StringBuffer();
        c.append("<Command>ReopenOrder</Command>");
        c.append("<Order>" + orderString + "</Order>");
        c.append("<User>" + user + "</User>");
        c.append("<UserTill>" + userTill + "</UserTill>");
        String request = c.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.contains("FAILED"))
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Shorthand that requests no signature slips and passes an empty email address to the full
     * form.
     */
    public String printOrder(String order, String user, String userTill, String printerName, boolean isOpenPrint)
        throws InterruptedException, RuntimeException {
        return printOrder(order, user, userTill, printerName, isOpenPrint, false, "");
    }

    /* Variant of printOrder() with two more parameters: whether signature slips should be printed,
     * and an email address (if any) to email this receipt to. */
    public String printOrder(String order, String user, String userTill, String printerName, boolean isOpenPrint, boolean printSignatureSlips, String emailPrintTo)
        throws InterruptedException, RuntimeException {
        // Open prints use PrintFormatOrder and carry the IncludeSignatureSlips flag; other prints
        // use PrintOrder and leave that flag out, so printSignatureSlips matters only when
        // isOpenPrint is true. In both cases the order text is appended last.
        String response = "";
        POSSocketRequestor r = new POSSocketRequestor(this);
        if (isOpenPrint == true) {
            r.setCommand("<Command>PrintFormatOrder</Command>" + 
                    "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>" + 
                    "<Printer>" + printerName + "</Printer>" + 
                    "<IncludeSignatureSlips>" + printSignatureSlips + "</IncludeSignatureSlips>" + 
                    "<EmailAddress>" + emailPrintTo + "</EmailAddress>" + 
                    order);
        }
        else {
            r.setCommand("<Command>PrintOrder</Command>" + 
                    "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>" + 
                    "<Printer>" + printerName + "</Printer>" + 
                    "<EmailAddress>" + emailPrintTo + "</EmailAddress>" +
                    order);
        }
        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                // Only a Status exactly equal to FAILED, ignoring case, throws. Any other status,
                // including an empty one, is returned to the caller.
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Same print flow as printOrder, but the order text comes right after the Command element and
     * no email or signature flag is sent. isOpenPrint selects PrintClosedOrder; otherwise
     * PrintOrder is used.
     */
    public String printClosedOrder(String order, String user, String userTill, String printerName, boolean isOpenPrint)
        throws InterruptedException, RuntimeException {
        String response = "";
        POSSocketRequestor r = new POSSocketRequestor(this);
        if (isOpenPrint == true) {
            r.setCommand("<Command>PrintClosedOrder</Command>" + order + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>" +
                        "<Printer>" + printerName + "</Printer>");
        }
        else {
            r.setCommand("<Command>PrintOrder</Command>" + order + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>" +
                        "<Printer>" + printerName + "</Printer>");
        }
        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Invoice counterpart of printOrder. isOpenPrint selects InvoiceFormatOrder over InvoiceOrder,
     * the email address is sent in both cases, and the order text is appended last.
     */
    public String invoiceOrder(String order, String user, String userTill, String printerName, boolean isOpenPrint, String emailAddress)
    throws InterruptedException, RuntimeException {

        String response = "";
        POSSocketRequestor r = new POSSocketRequestor(this);
        if (isOpenPrint == true) {
            r.setCommand("<Command>InvoiceFormatOrder</Command>" +
                "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>" +
                "<Printer>" + printerName + "</Printer>" +
                "<EmailAddress>" + emailAddress + "</EmailAddress>" +
                order);
        }
        else {
            r.setCommand("<Command>InvoiceOrder</Command>" +
                "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>" +
                "<Printer>" + printerName + "</Printer>" +
                "<EmailAddress>" + emailAddress + "</EmailAddress>" +
                order);
        }
        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                String msg = Utility.getElement("Message", response);
                // A FAILED status throws only when the Message contains none of NOT_INVOICEABLE,
                // INVOICE_APPROVAL_ERROR or INVALID_DATE; those refusals come back as an ordinary
                // reply. Example: Status FAILED with Message INVALID_DATE is returned, while
                // Status FAILED with Message TIMEOUT throws ServerConnection.
                if (stat.compareToIgnoreCase("FAILED") == 0 &&
                    !msg.contains("NOT_INVOICEABLE") && !msg.contains("INVOICE_APPROVAL_ERROR") && !msg.contains("INVALID_DATE"))
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Sends the order number, the printer and whether that printer is local. A FAILED status still
     * throws even though no exceptions are declared, because RuntimeException is unchecked.
     * Interrupts during polling are reported to core, and polling continues.
     */
    public String printGiftReceipt(String orderNumber, String printer, boolean printerLocal) {
        String response;
        StringBuffer s = new StringBuffer();
        s.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
        s.append("<Printer>" + printer + "</Printer>");
        s.append("<PrinterLocal>" + printerLocal + "</PrinterLocal>");
        String order = s.toString();

        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>PrintGiftReceipt</Command>" + order);

        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Sends the full order serialized by toXml instead of an order number; otherwise it behaves
     * like printGiftReceipt, including the FAILED check and interrupt handling.
     */
    public String printGiftOrderReceipt(Order oOrder, String printer) {
        String response;
        String sOrder = "<Order>" + oOrder.toXml() + "</Order>";
        String sPrinter = "<Printer>" + printer + "</Printer>";

        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>PrintGiftOrderReceipt</Command>" + sOrder + sPrinter);

        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Fire-and-forget: the method returns once the requestor thread has started. The Timestamp is
     * written in its toString JDBC escape form, and historyMode is sent as the Detail element.
     */
    public void getFilteredOrders(String userId, String orderTill, Timestamp orderDate, boolean historyMode) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>GetFilteredOrders</Command>" +
            "<UserId>" + userId + "</UserId>" +
            "<OrderTill>" + orderTill + "</OrderTill>" +
            "<OrderDate>" + orderDate + "</OrderDate>" +
            "<Detail>" + historyMode + "</Detail>");
        new Thread(r).start();
    }

    /**
     * userId is written into the OrderTill element. As with getFilteredOrders, no reply is read
     * here.
     */
    public void getCardLast4Orders(String userId, Timestamp orderDate, boolean detail, String cardLast4) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>GetCardLast4Orders</Command>" +
            "<OrderTill>" + userId + "</OrderTill>" +
            "<OrderDate>" + orderDate + "</OrderDate>" +
            "<Detail>" + detail + "</Detail>" +
            "<CardLast4>" + cardLast4 + "</CardLast4>");
        new Thread(r).start();
    }

    /**
     * Returns true for any reply whose Status lacks the substring FAILED, and throws
     * ServerConnection otherwise. The loop can end only in one of those two ways or by an
     * interrupt, so false is never returned.
     */
    public boolean updateCustomer(String customerString, String user) throws InterruptedException, RuntimeException {
        boolean success = false;
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>UpdateCustomer</Command><Customer>" + customerString +
            "</Customer><User>" + user + "</User>";
        r.setCommand(command);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            String response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (!stat.contains("FAILED"))
                    success = true;
                else
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return success;
    }

    /**
     * LocalTime carries the device clock in milliseconds since the epoch. Polling starts after 50
     * ms and repeats every 50 ms. On a FAILED substring, empty messages 17 and 85 go to core's
     * handler, but the reply is still returned, so callers must check the status themselves.
     */
    public String getItem(String itemCode) throws InterruptedException, RuntimeException {
        String response = "";
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetItem</Command><Code>" + itemCode +
            "</Code><LocalTime>" + (new Date()).getTime() + "</LocalTime>";

        r.setCommand(command);

        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.contains("FAILED")) {
                    core.getMessageHandler().sendEmptyMessage(17);
                    core.getMessageHandler().sendEmptyMessage(85);
                }
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    /**
     * Name-based twin of getItem with the same LocalTime stamp, 50 ms timing and handler messages
     * on failure.
     */
    public String getItemByName(String itemName) throws InterruptedException, RuntimeException {
        String response = "";
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetItemByName</Command><ItemName>" + itemName +
            "</ItemName><LocalTime>" + (new Date()).getTime() + "</LocalTime>";

        r.setCommand(command);

        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.contains("FAILED")) {
                    core.getMessageHandler().sendEmptyMessage(17);
                    core.getMessageHandler().sendEmptyMessage(85);
                }
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    /**
     * Reads the app's versionName for ClientVersion and falls back to 0 when the package lookup
     * fails. remarks is sent in Shift, adminMode in Securecode and forceClockout in SessionToken.
     * The first non-empty reply is returned without any status check.
     */
    public String login(String enteredPasscode, String remarks, String adminMode, String forceClockout) throws InterruptedException {
        String response = "";
        boolean gotIt = false;
        String versionName = "0";

        try {
            versionName = core.getActivity().getPackageManager().getPackageInfo(core.getActivity().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {}
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer("<Command>Login</Command><Passcode>");
        command.append(enteredPasscode);
        command.append("</Passcode><Shift>");
        command.append(remarks);
        command.append("</Shift><ClientVersion>");
        command.append(versionName);
        command.append("</ClientVersion><Securecode>");
        command.append(adminMode);
        command.append("</Securecode><SessionToken>");
        command.append(forceClockout);
        command.append("</SessionToken>");
        String sout = command.toString();
        r.setCommand(sout);

        new Thread(r).start();
        while (!gotIt) {
            String message = r.getReply();
            if (message != null && message.length() > 0) {
                gotIt = true;
                response = message;
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Fire-and-forget request. allServersLoaded is the method that passes a server list string to
     * core.
     */
    public void getAllServers() throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetAllServers</Command>";
        r.setCommand(command);
        new Thread(r).start();
    }

    /**
     * Sends who in the By element and waits without limit. The reply is returned as received; the
     * status comparison result is not used.
     */
    public String getOpenOrderCounts(String who) throws InterruptedException {
        String response = "";
        StringBuffer command = new StringBuffer();
        POSSocketRequestor r = new POSSocketRequestor(this);
        command.append("<Command>GetOpenOrderCounts</Command>");
        command.append("<By>" + who + "</By>");
        r.setCommand(command.toString());
        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                stat.compareToIgnoreCase("FAILED");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Receiving end that passes an order list string to core.
     */
    public void ordersLoaded(String orders) {
        core.setOrdersLoaded(orders);
    }

    /**
     * Receiving end that passes a print order list string to core.
     */
    public void printOrdersLoaded(String orders) {
        core.setPrintOrdersLoaded(orders);
    }

    /**
     * Receiving end that passes the gratuity order list string to core.
     */
    public void gratuityOrdersLoaded(String orders) {
        core.setGratuityOrdersLoaded(orders);
    }

    /**
     * Sends waitstaffNumber in OrderId and orderId in UserId, together with tableId and the detail
     * flag as true or false text. Returns before any reply.
     */
    public void getOpenOrdersIndirect(String waitstaffNumber, String tableId, String orderId, boolean detail) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>GetOpenOrdersIndirect</Command>");
        command.append("<OrderId>" + waitstaffNumber + "</OrderId>");
        command.append("<TableId>" + tableId + "</TableId>");
        command.append("<UserId>" + orderId + "</UserId>");
        command.append("<Detail>" + Boolean.toString(detail) + "</Detail>");
        r.setCommand(command.toString());
        new Thread(r).start();
    }

    /**
     * adjustGratuityMode is sent in the TenderFilter element; the method returns without a reply.
     */
    public void getOpenGratuityOrders(String userId, String adjustGratuityMode) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>GetOpenGratuityOrders</Command>");
        command.append("<UserId>" + userId + "</UserId>");
        command.append("<TenderFilter>" + adjustGratuityMode + "</TenderFilter>");
        r.setCommand(command.toString());
        new Thread(r).start();
    }

    /**
     * Fire-and-forget request keyed only by user id; closedOrdersLoaded is the matching method
     * that passes results to core.
     */
    public void getClosedOrders(String userId) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>GetClosedOrders</Command>");
        command.append("<UserId>" + userId + "</UserId>");
        r.setCommand(command.toString());
        new Thread(r).start();
    }

    public void closedOrdersLoaded(String orders) {
        core.setClosedOrdersLoaded(orders);
    }

    /**
     * Receiving end for reprint listings; it feeds core's filtered-orders setter rather than a
     * separate reprint setter.
     */
    public void reprintOrdersLoaded(String orders) {
        core.setFilteredOrdersLoaded(orders);
    }

    /**
     * Fetches one order by number, with detail choosing the full content. It waits without limit
     * and returns the reply with no status check.
     */
    public String getOrder(int orderNumber, boolean detail) throws InterruptedException {
        String response;
        StringBuffer command = new StringBuffer();
        POSSocketRequestor r = new POSSocketRequestor(this);
        command.append("<Command>GetOrderByNumber</Command>");
        command.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
        command.append("<Detail>" + detail + "</Detail>");
        String request = command.toString();
        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * orderNumber is sent as the InvoiceNumber element. The reply is awaited and returned
     * unchecked.
     */
    public String getOrderByInvNum(int orderNumber) throws InterruptedException {
        String response;
        StringBuilder command = new StringBuilder();
        POSSocketRequestor r = new POSSocketRequestor(this);
        command.append("<Command>GetOrderByInvNum</Command>");
        command.append("<InvoiceNumber>" + orderNumber + "</InvoiceNumber>");
        String request = command.toString();
        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Blocking version of getOpenOrdersIndirect with the same element mapping: waitstaffNumber in
     * OrderId and orderId in UserId.
     */
    public String getOpenOrders(String waitstaffNumber, String tableId, String orderId, boolean detail) throws InterruptedException {
        String response;
        StringBuilder command = new StringBuilder();
        POSSocketRequestor r = new POSSocketRequestor(this);
        command.append("<Command>GetOpenOrders</Command>");
        command.append("<OrderId>" + waitstaffNumber + "</OrderId>");
        command.append("<TableId>" + tableId + "</TableId>");
        command.append("<UserId>" + orderId + "</UserId>");
        command.append("<Detail>" + detail + "</Detail>");
        String request = command.toString();
        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * userId goes in OrderId, orderId in TableId and tillStatus in UserId. The method returns
     * before any reply.
     */
    public void getPrintOpenOrdersIndirect(String userId, String orderId, String tillStatus, boolean isOpen) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuilder command = new StringBuilder();
        command.append("<Command>GetPrintOpenOrdersIndirect</Command>");
        command.append("<OrderId>" + userId + "</OrderId>");
        command.append("<TableId>" + orderId + "</TableId>");
        command.append("<UserId>" + tillStatus + "</UserId>");
        r.setCommand(command.toString());
        new Thread(r).start();
    }

    /**
     * Fire-and-forget; purchaserId is sent as UserId beside the order number.
     */
    public void reprintRemoteTicket(int orderNumber, String purchaserId) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuilder command = new StringBuilder();
        command.append("<Command>ReprintRemoteTicket</Command>");
        command.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
        command.append("<UserId>" + purchaserId + "</UserId>");
        r.setCommand(command.toString());
        new Thread(r).start();
    }

    /**
     * Fire-and-forget; the table number is sent as TableId and purchaserId as UserId.
     */
    public void reprintTableTickets(String tableNumber, String purchaserId) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuilder command = new StringBuilder();
        command.append("<Command>ReprintTableTickets</Command>");
        command.append("<TableId>" + tableNumber + "</TableId>");
        command.append("<UserId>" + purchaserId + "</UserId>");
        r.setCommand(command.toString());
        new Thread(r).start();
    }

    /**
     * The caller supplies the payload already formatted. Polling runs every 10 ms, ten times as
     * often as most waits here, and a debug line is logged once the result arrives.
     */
    public String calculateTaxes(String data) throws InterruptedException {
        String response = "";
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>CalculateTaxes</Command>" + data;
        r.setCommand(command);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                Thread.currentThread().sleep(10l);
        }
        Log.d("AccuPOSMobile", "Have TaxCalc Result");
        return response;
    }

    /**
     * Registers this connector with core again; initialize already performs the same call once.
     */
    public void setServerConnector() {
        core.setServerConnector(this);
    }

    /**
     * response starts as UNKNOWN, but the loop replaces it and runs until the reply is non-empty,
     * so only reply text is ever returned. Interrupts go to core.
     */
    public String getCardType(String cardData) {
        String response = "UNKNOWN";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String request = "<Command>GetCardType</Command><Data>" + cardData + "</Data>";

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Same flow as getCardType under a different command; the UNKNOWN starting value is likewise
     * always replaced.
     */
    public String parseGiftCardNumber(String cardData) {
        String response = "UNKNOWN";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String request = "<Command>ParseGiftCardNumber</Command><Data>" + cardData + "</Data>";

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * The Amount pattern has a separate negative form and no grouping. Example: 12.5 becomes 12.50
     * and -3 becomes -3.00. cardNotPresent is sent as AuthOnly and cardLabel as PrinterName. The
     * DECLINED starting value is always overwritten, because the loop exits only on a non-empty
     * reply.
     */
    public String processCard(String cardData, double amount, String order, String tenderCode, String who, String purchaserRegister, boolean cardNotPresent, String cardLabel) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessCreditCard</Command>");
        command.append("<Data>" + cardData + "</Data>");
        command.append("<Amount>" + df.format(amount) + "</Amount>");
        command.append("<Order>" + order + "</Order>");
        command.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
        command.append("<User>" + who + "</User>");
        command.append("<UserTill>" + purchaserRegister + "</UserTill>");
        command.append("<AuthOnly>" + cardNotPresent + "</AuthOnly>");
        command.append("<PrinterName>" + cardLabel + "</PrinterName>");
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    //voids a card transaction
    public String processCardVoid(String authCode, String cardNumber, double amount, String order, String tenderCode, String who, String purchaserRegister) {
        // cardNumber is sent as Reference alongside the auth code. Amount formatting and unbounded
        // waiting match processCard.
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessCreditCardVoid</Command>");
        command.append("<AuthCode>" + authCode + "</AuthCode>");
        command.append("<Reference>" + cardNumber + "</Reference>");
        command.append("<Amount>" + df.format(amount) + "</Amount>");
        command.append("<Order>" + order + "</Order>");
        command.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
        command.append("<User>" + who + "</User>");
        command.append("<UserTill>" + purchaserRegister + "</UserTill>");
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Installment variant. ilInitial and ilAmount are written with Double.toString, so 10 becomes
     * 10.0, while Amount is formatted to 10.00. ilScheme is appended as-is and must already be
     * markup. ilBillingType fills CardTenderCode and tenderCode fills ChargeType.
     */
    public String processCardIL(String cardData,double amount, String tenderCode, String cc_cavv,
        String cc_xid, int ilInstallments, double ilInitial, double ilAmount, String ilScheme, String ilBillingType,
                                String who, String purchaserRegister, String cardLabel, long transDate) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        String sdata = "<Data>" + cardData + "</Data>";
        String amountXml = "<Amount>" + df.format(amount) + "</Amount>";
        String tenderCodeXml = "<ChargeType>" + tenderCode + "</ChargeType>";
        String cc_cavvXml = "<CardCvv>" + cc_cavv + "</CardCvv>";
        String cc_xidXml = "<CardId>" + cc_xid + "</CardId>";
        String ilInstallmentsXml = "<NumberPayments>" + ilInstallments + "</NumberPayments>";
        String ilInitialXml = "<InitialPayment>" + ilInitial + "</InitialPayment>";
        String ilAmountXml = "<PaymentAmount>" + ilAmount + "</PaymentAmount>";
        String ilTenderCodeXml = "<CardTenderCode>" + ilBillingType + "</CardTenderCode>";
        String whoXml = "<User>" +who + "</User>";
        String purchaserRegisterXml = "<UserTill>" + purchaserRegister + "</UserTill>";
        String cardLabelXml = "<PrinterName>" + cardLabel + "</PrinterName>";
        String transDateXml = "<LocalTime>" + transDate + "</LocalTime>";

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessCreditCardIL</Command>");
        command.append(sdata);
        command.append(amountXml);
        command.append(tenderCodeXml);
        command.append(cc_cavvXml);
        command.append(cc_xidXml);
        command.append(ilInstallmentsXml);
        command.append(ilInitialXml);
        command.append(ilAmountXml);
        command.append(ilScheme);
        command.append(ilTenderCodeXml);
        command.append(whoXml);
        command.append(purchaserRegisterXml);
        command.append(cardLabelXml);
        command.append(transDateXml);
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }

        return response;
    }

    /**
     * Same element layout as processCard but without AuthOnly or PrinterName; the order is wrapped
     * in an Order element.
     */
    public String processGiftCard(String cardData, double amount, String order, String tenderCode, String who, String purchaserRegister) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessGiftCard</Command>");
        command.append("<Data>" + cardData + "</Data>");
        command.append("<Amount>" + df.format(amount) + "</Amount>");
        command.append("<Order>" + order + "</Order>");
        command.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
        command.append("<User>" + who + "</User>");
        command.append("<UserTill>" + purchaserRegister + "</UserTill>");
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * order is appended bare, unlike processGiftCard, which wraps it in Order. The gift item is
     * serialized by its toXml inside GiftItem, and transDate is sent as LocalTime. A null giftItem
     * throws before the requestor starts.
     */
    public String processGiftCardActivate(String cardData, double amount, String order, String who, String purchaserRegister, Item giftItem, long transDate) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        POSSocketRequestor r = new POSSocketRequestor(this);

        String dataXml = "<Data>" + cardData + "</Data>";
        String amountXml = "<Amount>" + df.format(amount) + "</Amount>";
        String whoXml = "<User>" + who + "</User>";
        String purchaserRegisterXml = "<UserTill>" + purchaserRegister + "</UserTill>";
        String giftItemXml = "<GiftItem>" + giftItem.toXml() + "</GiftItem>";
        String transDateXml = "<LocalTime>" + transDate + "</LocalTime>";

        StringBuilder command = new StringBuilder();
        command.append("<Command>ProcessGiftCardActivate</Command>");
        command.append(dataXml);
        command.append(amountXml);
        command.append(order);
        command.append(whoXml);
        command.append(purchaserRegisterXml);
        command.append(giftItemXml);
        command.append(transDateXml);
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Same payload, element order and waiting as processGiftCardActivate, sent under the increment
     * command.
     */
    public String processGiftCardIncrement(String cardData, double amount, String order, String who, String purchaserRegister, Item giftItem, long transDate) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        POSSocketRequestor r = new POSSocketRequestor(this);

        String dataXml = "<Data>" + cardData + "</Data>";
        String amountXml = "<Amount>" + df.format(amount) + "</Amount>";
        String whoXml = "<User>" + who + "</User>";
        String purchaserRegisterXml = "<UserTill>" + purchaserRegister + "</UserTill>";
        String giftItemXml = "<GiftItem>" + giftItem.toXml() + "</GiftItem>";
        String transDateXml = "<LocalTime>" + transDate + "</LocalTime>";

        StringBuilder command = new StringBuilder();
        command.append("<Command>ProcessGiftCardIncrement</Command>");
        command.append(dataXml);
        command.append(amountXml);
        command.append(order);
        command.append(whoXml);
        command.append(purchaserRegisterXml);
        command.append(giftItemXml);
        command.append(transDateXml);
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Only the card data is sent. The first non-empty reply replaces the DECLINED starting value
     * and is returned.
     */
    public String processGiftCardBalance(String cardData) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessGiftCardBalance</Command>");
        command.append("<Data>" + cardData + "</Data>");
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * authCode is sent as CardNumber and cardNumber as Reference. The amount is formatted to two
     * decimals as in processCard.
     */
    public String processGiftCardVoid(String authCode, String cardNumber, double amount, String order, String tenderCode, String who, String purchaserRegister) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessGiftCardVoid</Command>");
        command.append("<CardNumber>" + authCode + "</CardNumber>");
        command.append("<Reference>" + cardNumber + "</Reference>");
        command.append("<Amount>" + df.format(amount) + "</Amount>");
        command.append("<Order>" + order + "</Order>");
        command.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
        command.append("<User>" + who + "</User>");
        command.append("<UserTill>" + purchaserRegister + "</UserTill>");
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * tipTenderCode goes in MasterTenderId and giftCardTenderCode in CardTenderCode. tipAmount
     * uses the two-decimal format, so 2 becomes 2.00.
     */
    public String processGiftCardTip(String cardData, double tipAmount, String order, int tipTenderCode, String giftCardTenderCode, String who, String purchaserRegister) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessGiftCardTip</Command>");
        command.append("<Data>" + cardData + "</Data>");
        command.append("<Amount>" + df.format(tipAmount) + "</Amount>");
        command.append("<Order>" + order + "</Order>");
        command.append("<MasterTenderId>" + tipTenderCode + "</MasterTenderId>");
        command.append("<CardTenderCode>" + giftCardTenderCode + "</CardTenderCode>");
        command.append("<User>" + who + "</User>");
        command.append("<UserTill>" + purchaserRegister + "</UserTill>");
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * Direct request with no timeout. The amount pattern keeps two to four decimals: 12.5 gives
     * 12.50 and 1.23456 gives 1.2346. user fills both User and Who, who fills UserTill,
     * ticketNumber fills ManagerId and other fills TenderData. order is appended bare.
     */
    public String processOtherTender(String user, String who, String order, String tenderCode, double totalTender, String ticketNumber, long time, String other) {
        final String CMDPROCESSOTHERTENDER = "ProcessOtherTender";
        Log.d("AccuPOSMobile", "Starting Process Other Tender from Connector");
        String response;

        DecimalFormat df = new DecimalFormat("#######0.00##;-#######0.00##");

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDPROCESSOTHERTENDER);
        s.append("</Action>");
        s.append("<User>" + user + "</User>");
        s.append("<UserTill>" + who + "</UserTill>");
        s.append(order);
        s.append("<TenderCode>" + tenderCode + "</TenderCode>");
        s.append("<TenderAmount>" + df.format(totalTender) + "</TenderAmount>");
        s.append("<ManagerId>" + ticketNumber + "</ManagerId>");
        s.append("<LocalTime>" + time + "</LocalTime>");
        s.append("<Who>" + user + "</Who>");
        s.append("<TenderData>" + other + "</TenderData>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = u.sendRequest(sock, s.toString());
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * terminalNumber is nested in Till and orderInfoXML in Total. Failures return Error-wrapped
     * text after core is told.
     */
    public String updateZOutData(String terminalNumber, String orderInfoXML) {
        final String CMDUPDATEZOUTDATA = "UpdateZOutData";
        String response;

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDUPDATEZOUTDATA);
        s.append("</Action>");
        s.append("<Till>" + terminalNumber + "</Till>");
        s.append("<Total>" + orderInfoXML + "</Total>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = u.sendRequest(sock, s.toString());
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }

        return response;
    }

    /**
     * Returns true only when the raw reply contains the text OK anywhere. Connection or send
     * errors go to core and give false.
     */
    public boolean existingApRequest() {
        boolean success = false;

        final String CMDEXISTINGAPREQUEST = "ExistingApRequest";
        String response;

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDEXISTINGAPREQUEST);
        s.append("</Action>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = u.sendRequest(sock, s.toString());
            if (response.contains("OK"))
                success = true;
        }
        catch (Exception e) {
            String msg = Utility.getExceptionText(e);
            core.raiseException(e);
        }
        return success;
    }

    /**
     * Uses the same OK-substring test as existingApRequest; znumber is sent as Sequence and till
     * as Till.
     */
    public boolean exportSales(int znumber, String till) {
        boolean success = false;
        final String CMDEXPORTSALES = "ExportSales";

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDEXPORTSALES);
        s.append("</Action>");
        s.append("<Sequence>" + znumber + "</Sequence>");
        s.append("<Till>" + till + "</Till>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();
        String response;

        try {
            java.net.Socket sock = getConnection(0);
            response = u.sendRequest(sock, s.toString());
            if (response.contains("OK"))
                success = true;
        }
        catch (Exception e) {
            String msg = Utility.getExceptionText(e);
            core.raiseException(e);
        }
        return success;
    }

    /**
     * userName goes in Printer, purchaserRegister in Till, shiftNumber in Znum, doorRegister in
     * ServerId and reportNumber in ReportType. A Status equal to FAILED, ignoring case, throws
     * ServerConnection.
     */
    public String printShiftReport(String userName, String purchaserRegister, int shiftNumber, String doorRegister, String reportNumber)
        throws InterruptedException, RuntimeException {
        String response = "";
        String printer = "<Printer>" + userName + "</Printer>";
        String till = "<Till>" + purchaserRegister + "</Till>";
        String znum = "<Znum>" + shiftNumber + "</Znum>";
        String printernum = "<ServerId>" + doorRegister + "</ServerId>";
        String reportType = "<ReportType>" + reportNumber + "</ReportType>";
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>PrintShiftReport</Command>" + printer + till + znum + printernum + reportType);
        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Action-only direct request with no timeout; a failure returns Error-wrapped text.
     */
    public String getTillsWithOpenOrders() {
        String response;
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>GetTillsWithOpenOrders</Action>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Action-only direct request with no timeout; a failure returns Error-wrapped text.
     */
    public String getTillsData() {
        String response;
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>GetTillsData</Action>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Builds a Till from the Till element of the reply and returns null when that lookup yields
     * null. On a failed connection the lookup runs against the Error-wrapped text instead.
     */
    public Till getTillByName(String tillName) {
        String response;

        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>GetTillByName</Action>");
        s.append("<TillName>" + tillName + "</TillName>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }

        String tXml = Utility.getElement("Till", response);
        Till retVal = null;
        if (tXml != null)
            retVal = new Till(tXml);

        return retVal;
    }

    /**
     * Action-only direct request with no timeout; a failure returns Error-wrapped text.
     */
    public String getAllUsers() {
        String response;
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>GetAllUsers</Action>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Receiving end that passes the server list string from getAllServers on to core.
     */
    public void allServersLoaded(String servers) {
        core.setServersLoaded(servers);
    }

    /**
     * Logs the table id, then sends the table name, the order number and userID as Who, with no
     * connection timeout.
     */
    public String fireTableOrders(String tableID, int orderNumber, String userID) {
        String response;
        Log.d("AccuPOSMobile FIRE", "Firing Table for " + tableID);
        StringBuilder s = new StringBuilder("<POSServerRequest><Action>FireTableOrders</Action>");
        s.append("<TableName>" + tableID + "</TableName>");
        s.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
        s.append("<Who>" + userID + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Sends only the current user's id in Who; a failure returns Error-wrapped text.
     */
    public String getPricingSetup() {
        String response;

        User user = core.getCurrentUser();
        String who = "";
        if (user != null && user.id != null)
            who = user.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>GetPricingSetup</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>").toString();
        Utility ut = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * licenseType is sent in LicenseFor, with the current user's id in Who.
     */
    public String getLicenseFor(String licenseType) {
        String response;
        User oUser = core.getCurrentUser();
        String who = "";
        if (oUser != null && oUser.id != null)
            who = oUser.id;

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>GetLicenseFor</Action>");
        s.append("<LicenseFor>" + licenseType + "</LicenseFor>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * The card number goes in CardNumber, ilInstallments in CompanyCode and who in UserTill. order
     * is appended bare and must already be markup. The amount uses two decimals.
     */
    public String processMoneyCard(String cardData,double amount, String order, String tenderCode,
        String who, int ilInstallments) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        String sdata = "<CardNumber>" + cardData + "</CardNumber>";
        String amountXml = "<Amount>" + df.format(amount) + "</Amount>";
        String approvalXml = "<CardTenderCode>" + tenderCode + "</CardTenderCode>";
        String cc_cavvXml = "<CompanyCode>" + ilInstallments + "</CompanyCode>";
        String referenceXml = "<UserTill>" + who + "</UserTill>";

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessMoneyCard</Command>");
        command.append(sdata);
        command.append(amountXml);
        command.append(order);
        command.append(approvalXml);
        command.append(cc_cavvXml);
        command.append(referenceXml);
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }

        return response;
    }

    /**
     * reference is sent as Reference, and the order is appended bare between Amount and
     * CardTenderCode.
     */
    public String processMoneyCardVoid(String cardData, String reference, double amount, String order, String tenderCode,
         String userTill) {
        String response = "DECLINED";
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        String sdata = "<CardNumber>" + cardData + "</CardNumber>";
        String referenceXml = "<Reference>" + reference + "</Reference>";
        String amountXml = "<Amount>" + df.format(amount) + "</Amount>";
        String tenderCodeXml = "<CardTenderCode>" + tenderCode + "</CardTenderCode>";
        String userTillXml = "<UserTill>" + userTill + "</UserTill>";

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>ProcessMoneyCardVoid</Command>");
        command.append(sdata);
        command.append(referenceXml);
        command.append(amountXml);
        command.append(order);
        command.append(tenderCodeXml);
        command.append(userTillXml);
        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }

        return response;
    }

    /**
     * Direct balance request carrying the card number, tender code and current user's id, with no
     * timeout.
     */
    public String processMoneyCardBalance(String cardData, String tenderCode) {
        String response;

        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>ProcessMoneyCardBalance</Action>");
        s.append("<CardNumber>" + cardData + "</CardNumber>");
        s.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * orderXML is sent inside User, waitstaffNumber inside UserTill, tableId appended bare,
     * orderId as ManagerId and orderMode as PrinterName. The current user's id still goes in Who,
     * and orderTotal uses two decimals.
     */
    public String processPreAuthCardTender(String orderXML, String waitstaffNumber, String tableId,
        double orderTotal, String orderId, String orderMode, long currentDate) {
        String response;

        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>ProcessPreAuthCardTender</Action>");
        s.append("<User>" + orderXML + "</User>");
        s.append("<UserTill>" + waitstaffNumber + "</UserTill>");
        s.append(tableId);
        s.append("<TenderAmount>" + df.format(orderTotal) + "</TenderAmount>");
        s.append("<ManagerId>" + orderId + "</ManagerId>");
        s.append("<PrinterName>" + orderMode + "</PrinterName>");
        s.append("<LocalTime>" + currentDate + "</LocalTime>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Builds the request with chained appends and ends it with CRLF, as several other direct
     * requests here do.
     */
    public String getCardsSetup() {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>GetCardsSetup</Action>").
                append("<Who>").
                append(who).
                append("</Who>").
                append("</POSServerRequest>\r\n").toString();
        Utility ut = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Adds a fixed POSType of Mobile next to the numeric printer type and the current user's id.
     */
    public String getPrinterTypeNames(int printerType) {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>GetPrinterTypeNames</Action>");
        s.append("<PrinterType>" + printerType + "</PrinterType>");
        s.append("<POSType>Mobile</POSType>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Prefers the phone number. The email is sent only when the phone is null or empty, and with
     * neither the command carries no customer element.
     */
    public String getComoCustomer(String phoneNumber, String email) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String response = "";
        StringBuilder command = new StringBuilder("<Command>GetComoCustomer</Command>");
        if (phoneNumber != null && !phoneNumber.isEmpty())
            command.append("<CustomerPhone>" + phoneNumber + "</CustomerPhone>");
        else if (email != null && !email.isEmpty())
            command.append("<CustomerEmail>" + email + "</CustomerEmail>");

        String request = command.toString();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    //check if the Como customer has receipt item benefits
    public String getComoCustomerBenefits(Order openOrder) throws InterruptedException {
        // The whole open order is serialized with toXml directly after the command. The method
        // waits without limit and returns the reply unchecked.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String response = "";
        String request = "<Command>GetComoCustomerBenefits</Command>" + openOrder.toXml();

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    //redeems a Como gift by its asset key, or by its redeem code when no asset key is given
    public String redeemComoGift(Order openOrder, String giftAssetKey, String giftRedeemCode) throws InterruptedException {

        // When the asset key is null or empty, the redeem code is used even if it is also empty; a
        // null code is written as the text null by string concatenation.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String response = "";
        String giftAsset = "";
        if (giftAssetKey != null && !giftAssetKey.isEmpty())
            giftAsset = "<GiftAssetKey>" + giftAssetKey + "</GiftAssetKey>";
        else
            giftAsset = "<GiftRedeemCode>" + giftRedeemCode + "</GiftRedeemCode>";
        String request = "<Command>RedeemComoGift</Command>" + openOrder.toXml() + giftAsset;

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    public String processPayWithComoBudget(Order openOrder, String verificationCode, double paymentAmount) throws InterruptedException {
        // VerificationCode is left out when it is null or empty. The payment amount uses two
        // decimals, so 7.5 becomes 7.50.
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        POSSocketRequestor r = new POSSocketRequestor(this);
        String response = "";
        String verifyCode = "";
        if (verificationCode != null && !verificationCode.isEmpty())
            verifyCode = "<VerificationCode>" + verificationCode + "</VerificationCode>";
        String request = "<Command>ProcessPayWithComoBudget</Command>" + openOrder.toXml() + verifyCode +
                "<TenderAmount>" + df.format(paymentAmount) + "</TenderAmount>";

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    public String processPayWithComoBudgetVoid(String paymentId, String verificationCode, double voidAmount, String who, String purchaserRegister,
                                               String orderXML, String tenderCode)
    throws InterruptedException {
        // Unlike the payment call, the verification code is always sent, as the text null when
        // null is passed. The order XML is wrapped in Order and the amount uses two decimals.
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuilder command = new StringBuilder("<Command>ProcessComoBudgetPaymentVoid</Command>");
        command.append("<PaymentId>" + paymentId + "</PaymentId>");
        command.append("<VerificationCode>" + verificationCode + "</VerificationCode>");
        command.append("<Amount>" + df.format(voidAmount) + "</Amount>");
        command.append("<Order>" + orderXML + "</Order>");
        command.append("<TenderCode>" + tenderCode + "</TenderCode>");
        command.append("<User>" + who + "</User>");
        command.append("<UserTill>" + purchaserRegister + "</UserTill>");

        String request = command.toString();
        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        String response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Sends only the phone number and returns the first non-empty reply without a status check.
     */
    public String autoRegisterComoMember(String customerPhone) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String response = "";
        String request = "<Command>AutoRegisterComoMember</Command><CustomerPhone>" + customerPhone + "</CustomerPhone>";

        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0)
                gotIt = true;
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Requests every group's detail with the current user's id and a trailing CRLF.
     */
    public String getFlexGroupDetails() {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>GetAllFlexGroupDetail</Action>").append("<Who>").append(who).append("</Who>").append("</POSServerRequest>\r\n").toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * groupCode is sent in the ItemCode element next to the current user's id.
     */
    public String getFlexGroupDetail(String groupCode) {
        String response;

        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>GetFlexGroupDetail</Action>").append("<Who>").append(who).append("</Who>").
                append("<ItemCode>").append(groupCode).append("</ItemCode></POSServerRequest>\r\n").toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Sends only the current user's id in Who; a failure returns Error-wrapped text.
     */
    public String getCompanySetup() {
        String response;
        User user = core.getCurrentUser();
        String who = "";
        if (user != null && user.id != null)
            who = user.id;
        String socketMessage = new StringBuilder("<POSServerRequest>" + "<Action>GetCompanySetup</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>").toString();
        Utility ut = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * inUse is appended as the text true or false after the till name.
     */
    public String setTillInUse(String till, boolean inUse) {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>SetTillInUse</Action><Till>").
                append(till).
                append("</Till><InUse>").
                append(inUse).
                append("</InUse>").
                append("<Who>").
                append(who).
                append("</Who></POSServerRequest>").
                toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * The till's own toXml output is placed directly in the request, so a null till throws before
     * any connection is tried.
     */
    public String setTillStartingCash(Till purchaserRegister) {
        String response;

        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest><Action>SetTillStartingCash</Action>" +
                purchaserRegister.toXml() +
                "<Who>" + who + "</Who></POSServerRequest>").toString();
        Utility ut = new Utility();

        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Sends only the current user's id in Who; a failure returns Error-wrapped text.
     */
    public String getTaxCodes() {
        String response;

        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        String socketMessage = new StringBuilder("<POSServerRequest>" + "<Action>GetTaxCodes</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>").toString();

        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Sends order number, printer, the summarize flag and the local-printer flag. A Status equal
     * to FAILED throws, and interrupts are reported to core.
     */
    public String printSummarizeReceipt(String orderNumber, String printer, boolean summarizeDescription, boolean printerLocal) {
        String response;
        String oNum = "<OrderNumber>" + orderNumber + "</OrderNumber>";
        String prt = "<Printer>" + printer + "</Printer>";
        String sumDesc = "<SummarizeDescription>" + summarizeDescription + "</SummarizeDescription>";
        String prtLocal = "<PrinterLocal>" + printerLocal + "</PrinterLocal>";

        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>PrintSummarizeReceipt</Command>" + oNum + prt + sumDesc + prtLocal);

        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                try {
                    Thread.currentThread().sleep(100l);
                }
                catch (InterruptedException e) {
                    core.raiseException(e);
                }
        }
        return response;
    }

    /**
     * cardType is sent as EMVCardType; the request connects with no timeout.
     */
    public String getEMVCardTypeInfo(String cardType) {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null) {
            who = u.id;
        }
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>GetEMVCardTypeInfo</Action>");
        s.append("<EMVCardType>").append(cardType).append("</EMVCardType>");
        s.append("<Who>").append(who).append("</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Saves with a 30 second timeout. purchaserRegister goes in User and doorRegister in UserTill,
     * and the order XML is appended bare.
     */
    public String saveEMVOrder(String openOrderXml, String purchaserRegister, String doorRegister) {

        final String CMDSAVEEMVORDER = "SaveEMVOrder";
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDSAVEEMVORDER);
        s.append("</Action>");
        s.append(openOrderXml);
        s.append("<User>" + purchaserRegister + "</User>");
        s.append("<UserTill>" + doorRegister + "</UserTill>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();
        String response;

        try {
            java.net.Socket sock = getConnection(30000);    //30 seconds
            response = u.sendRequest(sock, s.toString());

        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Every field except order is wrapped in its own element; order is appended bare after
     * PrinterName, and user is repeated as Who. The amount uses two decimals, and the connection
     * has no timeout.
     */
    public String processEMVTender(String user, String userTill, String order, String tenderCode, double totalTender, String cardNumber,
        String approval, String reference, String responseData, String managerId,
        long time, String origin, String printerName) {
        final String CMDPROCESSEMVTENDER = "ProcessEMVTender";
        String response;
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>").append(CMDPROCESSEMVTENDER).append("</Action>");
        s.append("<User>").append(user).append("</User>");
        s.append("<UserTill>").append(userTill).append("</UserTill>");
        s.append("<TenderCode>").append(tenderCode).append("</TenderCode>");
        s.append("<TenderAmount>").append(df.format(totalTender)).append("</TenderAmount>");
        s.append("<CardNumber>").append(cardNumber).append("</CardNumber>");
        s.append("<Approval>").append(approval).append("</Approval>");
        s.append("<Reference>").append(reference).append("</Reference>");
        s.append("<ResponseData>").append(responseData).append("</ResponseData>");
        s.append("<ManagerId>").append(managerId).append("</ManagerId>");
        s.append("<LocalTime>").append(time).append("</LocalTime>");
        s.append("<Origin>").append(origin).append("</Origin>");
        s.append("<PrinterName>").append(printerName).append("</PrinterName>");
        s.append(order);
        s.append("<Who>").append(user).append("</Who>");
        s.append("</POSServerRequest>");

        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * Waits 50 ms before the first poll and between polls; a Status equal to FAILED throws
     * ServerConnection.
     */
    public String getEConduitTerminal(String terminalName) throws InterruptedException, RuntimeException {
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetEConduitTerminal</Command><TerminalName>" + terminalName + "</TerminalName>";

        r.setCommand(command);

        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    /**
     * Same timing and FAILED handling as getEConduitTerminal, with no parameters.
     */
    public String getEConduitTerminals() throws InterruptedException, RuntimeException {
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetEConduitTerminals</Command>";

        r.setCommand(command);

        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    /**
     * Fire-and-forget sale request. Amount and gratuity are written with Double.toString, so 20
     * becomes 20.0.
     */
    public void processEConduitSale(double amount, double gratuityAmount, String referenceId, String terminalId, String eConduitApiKey, String eConduitApiPswd) {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>ProcessEConduitSale</Command><TerminalId>" + terminalId + "</TerminalId>" +
                "<ApiKey>" + eConduitApiKey + "</ApiKey><ApiPswd>" + eConduitApiPswd + "</ApiPswd>" +
                "<Amount>" + amount + "</Amount><GratuityAmount>" + gratuityAmount + "</GratuityAmount>" +
                "<ReferenceId>" + referenceId + "</ReferenceId>";
        r.setCommand(command);
        new Thread(r).start();
    }

    /**
     * Blocking void request. invoiceId is sent as ReferenceId and tenderResponseData passes
     * through unchanged. A FAILED status throws, and the amount is written raw.
     */
    public String processEConduitVoid(double amount, String invoiceId, String terminalId, String eConduitApiKey, String eConduitApiPswd, String tenderResponseData)
    throws InterruptedException, RuntimeException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>ProcessEConduitVoid</Command><TerminalId>" + terminalId + "</TerminalId>" +
                "<ApiKey>" + eConduitApiKey + "</ApiKey><ApiPswd>" + eConduitApiPswd + "</ApiPswd>" +
                "<Amount>" + amount + "</Amount><ReferenceId>" + invoiceId + "</ReferenceId>" +
                "<TenderResponseData>" + tenderResponseData + "</TenderResponseData>";

        r.setCommand(command);
        new Thread(r).start();

        String response = "";
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    /**
     * Fire-and-forget refund with raw double amounts, in the same element order as the sale
     * request.
     */
    public void processEConduitRefund(double amount, double gratuityAmount, String referenceId, String terminalId, String eConduitApiKey, String eConduitApiPswd) {
        String command =
        "<Command>ProcessEConduitRefund</Command>" +
            "<TerminalId>" + terminalId + "</TerminalId>" +
            "<ApiKey>" + eConduitApiKey + "</ApiKey>" +
            "<ApiPswd>" + eConduitApiPswd + "</ApiPswd>" +
            "<Amount>" + amount + "</Amount>" +
            "<GratuityAmount>" + gratuityAmount + "</GratuityAmount>" +
            "<ReferenceId>" + referenceId + "</ReferenceId>";

        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand(command);
        new Thread(r).start();
    }

    /**
     * Each suggested percentage must be a String, because it is cast before use. The wrapper
     * element is added only when at least one percentage was given.
     */
    public void getEConduitTip(double amount, String terminalId, String eConduitApiKey, String eConduitApiPswd, Vector suggestedTipPercentages) {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String tips = "";
        if (suggestedTipPercentages != null && suggestedTipPercentages.size() > 0) {
            int vs = suggestedTipPercentages.size();
            for (int i=0; i<vs; i++)
                tips += "<TipPercent>" + (String) suggestedTipPercentages.get(i) + "</TipPercent>";
        }
        String command =
                "<Command>GetEConduitTip</Command>"
                        + "<TerminalId>" + terminalId + "</TerminalId>"
                        + "<ApiKey>" + eConduitApiKey + "</ApiKey>"
                        + "<ApiPswd>" + eConduitApiPswd + "</ApiPswd>"
                        + "<Amount>" + amount + "</Amount>"
                        + (!tips.isEmpty() ? "<SuggestedTipPercentages>" + tips + "</SuggestedTipPercentages>" : tips)
                ;

        r.setCommand(command);
        new Thread(r).start();
    }

    public void setEConduitTipAmount(String data) {
        // Posts message 64 with a vector holding the Amount value at index 0 and the
        // GratuityAmount value at index 1, both as parsed by Utility.getDoubleElement.
        Vector v = new Vector();
        Double am = Utility.getDoubleElement("Amount", data);
        Double gt = Utility.getDoubleElement("GratuityAmount", data);
        v.add(am);
        v.add(gt);
        Message msg = core.getMessageHandler().obtainMessage(64, v);
        core.getMessageHandler().sendMessage(msg);
    }

    public void eConduitEMVTransactionCompleted(String transactionId, boolean success) {
        // Posts message 65 with transactionId at index 0 and success, boxed as a Boolean, at index
        // 1.
        Vector v = new Vector();
        v.add(transactionId);
        v.add(success);
        Message msg = core.getMessageHandler().obtainMessage(65, v);
        core.getMessageHandler().sendMessage(msg);
    }

    /**
     * Sends the customer code with the current user's id and returns the reply or Error-wrapped
     * text.
     */
    public String getLoyaltyPlanBalance(String customerCode) {
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        StringBuffer s = new StringBuffer();
        s.append("<POSServerRequest>");
        s.append("<Action>GetLoyaltyPlanBalance</Action>");
        s.append("<CustomerCode>" + customerCode + "</CustomerCode>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * purchaserRegister is sent as Driver; the method returns without reading a reply.
     */
    public void getDeliveryOrders(String purchaserRegister) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String driver = "<Driver>" + purchaserRegister + "</Driver>";
        r.setCommand("<Command>GetDeliveryOrders</Command>" + driver);
        new Thread(r).start();
    }

    /**
     * purchaserRegister is sent as Driver; the method returns without reading a reply.
     */
    public void getOutboundOrders(String purchaserRegister) throws InterruptedException {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String driver = "<Driver>" + purchaserRegister + "</Driver>";
        r.setCommand("<Command>GetOutboundOrders</Command>" + driver);
        new Thread(r).start();
    }

    public void sendISRACardCheckRequest(String accountNumber, String s0, String s1, double iraTotal,
        double iraCheckfee, Timestamp s2, Timestamp s3,
        String purchaserId, String purchaserPhone) {

        // Sends the account, s0 as BankCode and s1 as BranchNumber. The two sums are raw doubles
        // and the two timestamps use their toString form. No reply is awaited.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String accountXml = "<AccountNumber>" + accountNumber + "</AccountNumber>";
        String s0Xml = "<BankCode>" + s0 + "</BankCode>";
        String s1Xml = "<BranchNumber>" + s1 + "</BranchNumber>";
        String iraTotalXml = "<TransactionSum>" + iraTotal + "</TransactionSum>";
        String checkFeeXml = "<CheckAmount>" + iraCheckfee + "</CheckAmount>";
        String s2Xml = "<PaymentDate>" + s2 + "</PaymentDate>";
        String s3Xml = "<BusinessTransactionDate>" + s3 + "</BusinessTransactionDate>";
        String purchaserIdXml = "<PurchaserId>" + purchaserId + "</PurchaserId>";
        String purchaserPhoneXml = "<PurchaserPhone>" + purchaserPhone + "</PurchaserPhone>";

        r.setCommand("<Command>ISRACardCheckRequest</Command>" +
                accountXml + s0Xml + s1Xml + iraTotalXml + checkFeeXml + s2Xml + s3Xml + purchaserIdXml + purchaserPhoneXml);
        new Thread(r).start();
    }

    /**
     * Reuses the SaveEMVOrder action but allows 120 seconds instead of the 30 used by
     * saveEMVOrder.
     */
    public String savePreTipTenderOrder(String openOrderMobile, String msg2, String msg3) {
        final String CMDSAVEEMVORDER = "SaveEMVOrder";
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDSAVEEMVORDER);
        s.append("</Action>");
        s.append(openOrderMobile);
        s.append("<User>" + msg2 + "</User>");
        s.append("<UserTill>" + msg3 + "</UserTill>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();
        String response;

        try {
            java.net.Socket sock = getConnection(120000);    //120 seconds
            response = u.sendRequest(sock, s.toString());

        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    /**
     * The only wait here with a limit: 200 polls of 50 ms, about 10 seconds plus the first 50 ms,
     * after which false is returned. Success needs a Status equal to OK, ignoring case. action is
     * sent as OrderUser. Interrupts are ignored.
     */
    public boolean setOnlineOrderStatus(int orderNumber, String orderId, String action, String status) {
        POSSocketRequestor r = new POSSocketRequestor(this);
        String num = "<OrderNumber>" + orderNumber + "</OrderNumber>";
        String id = "<OrderId>" + orderId + "</OrderId>";
        String actionXml = "<OrderUser>" + action + "</OrderUser>";
        String statusXml = "<OrderStatus>" + status + "</OrderStatus>";

        r.setCommand("<Command>SetOnlineOrderStatus</Command>" + num + id + actionXml + statusXml);
        new Thread(r).start();
        try {
            Thread.sleep(50);
        }
        catch (Exception e) {}
        boolean done = false;
        boolean success = false;
        int loopCnt = 200;
        while (!done && loopCnt > 0) {
            String message = r.getReply();
            if (message != null && message.length() > 0) {
                done = true;
                String stat = Utility.getElement("Status", message);
                if (stat.compareToIgnoreCase("OK") == 0)
                    success = true;
            }
            else
                try {
                    Thread.sleep(50);
                }
                catch (Exception e) {}
            loopCnt--;
        }
        return success;
    }

    /**
     * Fetches and prints one order, waiting without limit, and returns the reply with no status
     * check.
     */
    public String getOrderAndPrint(int orderNumber, String printer) throws InterruptedException {
        String response = "";
        POSSocketRequestor r = new POSSocketRequestor(this);
        StringBuffer command = new StringBuffer();
        command.append("<Command>GetOrderAndPrint</Command>");
        command.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
        command.append("<Printer>" + printer + "</Printer>");
        String request = command.toString();
        r.setCommand(request);

        new Thread(r).start();
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    /**
     * Same timing and FAILED handling as getEConduitTerminals under a different command.
     */
    public String getTriPOSEMVTerminals() throws InterruptedException, RuntimeException {
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetTriPOSTerminals</Command>";

        r.setCommand(command);

        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    public void processTriPOSSale(double totalAmount, double serviceFeeAmount, boolean suggestTip, boolean bConfirm, String tenderCode, String invoiceId,
                                  String deviceId, Vector suggestedTipPercentages, String cardToken, String cardLogo, String expiryDay, String expiryYear,
                                  String emvFlagData) {
        // Tip percentages are sent only when suggestTip is true and the list is non-empty. Amount
        // keeps two to four decimals while ServiceFee is written raw. cardToken, cardLogo,
        // expiryDay, expiryYear and emvFlagData must be non-null because isEmpty is called on
        // each; empty ones are left out. expiryDay is sent as ExpiryMonth and emvFlagData as
        // NetworkId.
        POSSocketRequestor r = new POSSocketRequestor(this);

        String tips = "";
        if (suggestTip) {
            if (suggestedTipPercentages != null && suggestedTipPercentages.size() > 0) {
                int vs = suggestedTipPercentages.size();
                for (int i=0; i<vs; i++)
                    tips += "<TipPercent>" + (String)suggestedTipPercentages.get(i) + "</TipPercent>";
            }
            if (!tips.isEmpty()) // wrap all the percentages in another tag
                tips = "<SuggestedTipPercentages>" +  tips + "</SuggestedTipPercentages>";
        }

        String amount = new DecimalFormat("#######0.00##;-#######0.00##").format(totalAmount);
        String command = "<Command>ProcessTriPOSSale</Command>"
                + "<TerminalId>" + deviceId + "</TerminalId>"
                + "<Amount>" + amount + "</Amount>"
                + "<ServiceFee>" + serviceFeeAmount + "</ServiceFee>"
                + "<AskGratuity>" + suggestTip + "</AskGratuity>"
                + "<ConfirmAmount>" + bConfirm + "</ConfirmAmount>"
                + "<ChargeType>" + tenderCode + "</ChargeType>"
                + "<ReferenceId>" + invoiceId + "</ReferenceId>"
                + tips
        ;

        if (!cardToken.isEmpty())
            command += "<CredentialsToken>" + cardToken + "</CredentialsToken>";
        if (!cardLogo.isEmpty())
            command += "<CardLogo>" + cardLogo + "</CardLogo>";
        if (!expiryDay.isEmpty())
            command += "<ExpiryMonth>" + expiryDay + "</ExpiryMonth>";
        if (!expiryYear.isEmpty())
            command += "<ExpiryYear>" + expiryYear + "</ExpiryYear>";
        if (!emvFlagData.isEmpty())
            command += "<NetworkId>" + emvFlagData + "</NetworkId>";

        r.setCommand(command);
        new Thread(r).start();
    }

    public void processTriPOSAuthorization(double totalAmount, double serviceFeeAmount,
                                          String invoiceId, String authType, String user, String userTill, String other, String deviceId) {
        // other is inserted bare between AuthType and User, so it must already be markup. The
        // amount keeps two to four decimals.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String amount =  new DecimalFormat("#######0.00##;-#######0.00##").format(totalAmount);
        String command = "<Command>ProcessTriPOSAuthorization</Command>"
                + "<TerminalId>" + deviceId + "</TerminalId>"
                + "<Amount>" + amount + "</Amount>"
                + "<ServiceFee>" + serviceFeeAmount + "</ServiceFee>"
                + "<ReferenceId>" + invoiceId + "</ReferenceId>"
                + "<AuthType>" + authType + "</AuthType>"
                + other
                + "<User>" + user + "</User>"
                + "<UserTill>" + userTill + "</UserTill>";

        r.setCommand(command);
        new Thread(r).start();
    }

    public void processTriPOSAuthCompletion(int ticketNumber, double approvedAmount, double tipAmount, double serviceFeeAmount,
                                            String transId, String deviceId, String invoiceId) {
        // ticketNumber is sent as OrderNumber. Only the approved amount is formatted; tip and fee
        // are raw doubles.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String amount =  new DecimalFormat("#######0.00##;-#######0.00##").format(approvedAmount);
        String command = "<Command>ProcessTriPOSAuthCompletion</Command>"
                + "<TerminalId>" + deviceId + "</TerminalId>"
                + "<OrderNumber>" + ticketNumber + "</OrderNumber>"
                + "<ReferenceId>" + invoiceId + "</ReferenceId>"
                + "<Amount>" + amount + "</Amount>"
                + "<TipAmount>" + tipAmount + "</TipAmount>"
                + "<ServiceFeeAmount>" + serviceFeeAmount + "</ServiceFeeAmount>"
                + "<TransactionId>" + transId + "</TransactionId>";

        r.setCommand(command);
        new Thread(r).start();
    }

    public String processTriPOSVoid(String reference, String transactionId, double amount, boolean isDebit, String deviceId)
    throws InterruptedException, RuntimeException {
        // Overload that sends an empty EbtType element.
        return processTriPOSVoid(reference, transactionId,  amount, isDebit, "", deviceId);
    }

    public String processTriPOSVoid(String reference, String transactionId, double amount, boolean isDebit, String ebtType, String deviceId)
    throws InterruptedException, RuntimeException {
        // Blocking void. The amount keeps two to four decimals, and a Status equal to FAILED
        // throws after the 50 ms polling loop.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String amt = new DecimalFormat("#######0.00##;-#######0.00##").format(amount);
        String command = "<Command>ProcessTriPOSVoid</Command>" +
                "<TerminalId>" + deviceId + "</TerminalId>" +
                "<ReferenceId>" + reference + "</ReferenceId>" +
                "<VoidAmount>" + amt + "</VoidAmount>" +
                "<IsDebit>" + isDebit + "</IsDebit>" +
                "<EbtType>" + ebtType + "</EbtType>" +
                "<TransactionId>" + transactionId + "</TransactionId>"
        ;

        r.setCommand(command);
        new Thread(r).start();

        String response = "";
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    public String processTriPOSAuthVoid(String reference, String transactionId, double amount, boolean isDebit, String deviceId)
    throws InterruptedException, RuntimeException {
        // Same as processTriPOSVoid except that no EbtType element is sent.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String amt = new DecimalFormat("#######0.00##;-#######0.00##").format(amount);
        String command = "<Command>ProcessTriPOSAuthVoid</Command>"
                + "<TerminalId>" + deviceId + "</TerminalId>"
                + "<ReferenceId>" + reference + "</ReferenceId>"
                + "<VoidAmount>" + amt + "</VoidAmount>"
                + "<IsDebit>" + isDebit + "</IsDebit>"
                + "<TransactionId>" + transactionId + "</TransactionId>"
        ;

        r.setCommand(command);
        new Thread(r).start();

        String response = "";
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    public String printCardSlip(String openOrder, int orderNum, int recordNum, String printName) throws InterruptedException, RuntimeException {
        String response;
        // openOrder is appended bare before OrderNumber, and recordNum selects the TenderRecord. A
        // FAILED status throws.
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>PrintCardSlip</Command>" + openOrder + "<OrderNumber>" + orderNum + "</OrderNumber>" +
            "<TenderRecord>" + recordNum + "</TenderRecord><Printer>" + printName + "</Printer>");
        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }

    public String printPaymentReceipt(String order, int ticketNumber, int tenderRecord, String printer) throws InterruptedException, RuntimeException {
        String response;
        // Same layout as printCardSlip under a different command, with the same FAILED check.
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>PrintPaymentReceipt</Command>" + order + "<OrderNumber>" + ticketNumber + "</OrderNumber>" +
            "<TenderRecord>" + tenderRecord + "</TenderRecord><Printer>" + printer + "</Printer>");
        new Thread(r).start();
        boolean gotIt = false;
        response = "";
        while (!gotIt) {
            response= r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.currentThread().sleep(100l);
        }
        return response;
    }


    //amount - The total amount to credit.
    //reference - The reference id of the transaction.
    //deviceId - The id of the terminal for this transaction.
    public void processTriPOSRefund(double amount, String reference, String deviceId) {
        POSSocketRequestor r = new POSSocketRequestor(this);
        // Fire-and-forget; the amount uses the two-to-four-decimal pattern.
        String amt = new DecimalFormat("#######0.00##;-#######0.00##").format(amount);
        String command = "<Command>ProcessTriPOSRefund</Command>" +
                "<TerminalId>" + deviceId + "</TerminalId>" +
                "<Amount>" + amt + "</Amount>" +
                "<ReferenceId>" + reference + "</ReferenceId>"
        ;
        r.setCommand(command);
        new Thread(r).start();
    }

    public void processTriPOSReadCard(String deviceId) {
        // Sends only the terminal id and returns without reading a reply.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>ProcessTriPOSReadCard</Command>" +
                "<TerminalId>" + deviceId + "</TerminalId>";
        r.setCommand(command);
        new Thread(r).start();
    }

    public void processTriPOSCreateTokenFromTransaction(String deviceId, String transactionId, String customerCode) {
        // Sends terminal, transaction and customer code and returns at once.
        // triPOSCreateTokenCompleted is the method that posts a result string to the handler.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>ProcessTriPOSCreateTokenFromTransaction</Command>" +
                "<TerminalId>" + deviceId + "</TerminalId>" +
                "<TransactionId>" + transactionId + "</TransactionId>" +
                "<CustomerCode>" + customerCode + "</CustomerCode>"
        ;
        r.setCommand(command);
        new Thread(r).start();
    }

    // pass the success or failure result back to the handler to be processed
    public void triPOSEMVTransactionCompleted(String transactionId, boolean success) {
        // Message 93 carries transactionId at index 0 and the boxed success flag at index 1.
        Vector v = new Vector();
        v.add(transactionId);
        v.add(success);
        Message msg = core.getMessageHandler().obtainMessage(93, v);
        core.getMessageHandler().sendMessage(msg);
    }

    public void triPOSEMVAuthCompleted(String order, String signatureData) {
        // Message 94 carries the order at index 0 and the signature data at index 1.
        Vector v = new Vector();
        v.add(order);
        v.add(signatureData);
        Message msg = core.getMessageHandler().obtainMessage(94, v);
        core.getMessageHandler().sendMessage(msg);
    }

    public void triPOSEMVAuthCompletionCompleted(String result) {
        // Message 95 carries the result string, which is also written to core's log after posting.
        Vector v = new Vector();
        v.add(result);
        Message msg = core.getMessageHandler().obtainMessage(95, v);
        core.getMessageHandler().sendMessage(msg);
        core.log(result);
    }

    public void triPOSCreateTokenCompleted(String result) {
        // Message 110 carries the single result string in a one-element vector.
        Vector v = new Vector();
        v.add(result);
        Message msg = core.getMessageHandler().obtainMessage(110, v);
        core.getMessageHandler().sendMessage(msg);
    }

    public boolean updateCustomerExtended(String customerCode, String customerData, String config) throws InterruptedException {
        // customerData goes in ExtendedData and config in NetworkId. Returns true unless the
        // Status equals FAILED, ignoring case.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command =
            "<Command>UpdateCustomerExtended</Command>" +
                "<CustomerCode>" + customerCode + "</CustomerCode>" +
                "<ExtendedData>" + customerData + "</ExtendedData>" +
                "<NetworkId>" + config + "</NetworkId>";

        r.setCommand(command);
        new Thread(r).start();
        Thread.sleep(50);

        boolean gotIt = false;
        boolean saveOk = false;
        while (!gotIt) {
            String response = r.getReply();
            if (response != null && response.length() > 0) {
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") != 0) {
                    saveOk = true;
                }
                gotIt = true;
            }
            else
                Thread.sleep(50);
        }
        return saveOk;
    }

    public void changeItemPrice(String itemCode, double value) {
        // Fire-and-forget; the price is written with Double.toString, so 4.5 is sent as 4.5.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>ChangeItemPrice</Command>"
                + "<ItemCode>" + itemCode + "</ItemCode>"
                + "<ItemPrice>" + value + "</ItemPrice>"
        ;

        r.setCommand(command);
        new Thread(r).start();
    }

    public String getEMVTerminals() throws InterruptedException, RuntimeException {
        // Same 50 ms timing and FAILED handling as the other terminal list requests.
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetEMVTerminals</Command>";

        r.setCommand(command);

        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    public String repeatLineItem(Order order, int lineNum) {
        // lineNum is sent as RepeatLineId beside the full order XML and the current user's id.
        String response;
        User u = core.getCurrentUser();
        String who = "";
        if (u != null && u.id != null)
            who = u.id;
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>RepeatLineItem</Action>");
        s.append(order.toXml());
        s.append("<RepeatLineId>" + lineNum + "</RepeatLineId>");
        s.append("<Who>" + who + "</Who>");
        s.append("</POSServerRequest>");
        String socketMessage = s.toString();
        Utility ut = new Utility();
        try {
            java.net.Socket sock = getConnection(0);
            response = ut.sendRequest(sock, socketMessage);
        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    public String getCourseNames() throws InterruptedException, RuntimeException {
        // Same 50 ms timing and FAILED handling as the terminal list requests.
        String response = "";

        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>GetCourseNames</Command>";

        r.setCommand(command);

        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        while (!gotIt) {
            response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") == 0)
                    throw new RuntimeException("ServerConnection");
            }
            else
                Thread.sleep(50);
        }
        return response;
    }

    public boolean setOrderCurrentCourse(int orderNumber, String courseNumber) throws Exception {
        // Returns true unless the Status equals FAILED, ignoring case; courseNumber is sent as
        // CurrentCourse.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>SetOrderCurrentCourse</Command>"
                + "<OrderNumber>" + orderNumber + "</OrderNumber>"
                + "<CurrentCourse>" + courseNumber + "</CurrentCourse>"
        ;
        r.setCommand(command);
        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        boolean result = false;
        while (!gotIt) {
            String response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") != 0) {
                    result = true;
                }
            }
            else
                Thread.sleep(50);
        }
        return result;
    }

    public String saveTableOrder(String openOrderXml, String purchaserRegister, String doorRegister) {

        final String CMDSAVETABLEORDER = "SaveTableOrder";
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDSAVETABLEORDER);
        s.append("</Action>");
        s.append(openOrderXml);
        s.append("<User>" + purchaserRegister + "</User>");
        s.append("<UserTill>" + doorRegister + "</UserTill>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();
        String response;

        try {
            java.net.Socket sock = getConnection(30000);    //30 seconds
            response = u.sendRequest(sock, s.toString());

        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    public String getPOSStationName(String mac) {
        // mac is sent as MachineId, with a 30 second timeout.
        final String CMDGETPOSSTATIONNAME = "GetPOSStationName";
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDGETPOSSTATIONNAME);
        s.append("</Action>");
        s.append("<MachineId>" + mac + "</MachineId>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();
        String response;

        try {
            java.net.Socket sock = getConnection(30000);    //30 seconds
            response = u.sendRequest(sock, s.toString());

        }
        catch (Exception e) {
            response = "<Error>" + Utility.getExceptionText(e) + "<Error>";
            core.raiseException(e);
        }
        return response;
    }

    public void sendSMSMessage(String message, String sendTo) {
        // Uses a 30 second timeout. The reply is not read back to the caller, and errors go to
        // core.
        final String CMDSENDSMSMESSAGE = "SendSMSMessage";
        StringBuilder s = new StringBuilder("<POSServerRequest>");
        s.append("<Action>");
        s.append(CMDSENDSMSMESSAGE);
        s.append("</Action>");
        s.append("<SendToNumber>" + sendTo + "</SendToNumber>");
        s.append("<MessageText>" + message + "</MessageText>");
        s.append("</POSServerRequest>");

        Utility u = new Utility();

        try {
            java.net.Socket sock = getConnection(30000);    //30 seconds
            u.sendRequest(sock, s.toString());

        }
        catch (Exception e) {
            core.raiseException(e);
        }
    }

    public boolean updateOrderProcessStatus(int orderNum, String newStatus) throws Exception {
        // Returns true unless the Status equals FAILED, ignoring case; newStatus is sent as
        // ProcessStatus.
        POSSocketRequestor r = new POSSocketRequestor(this);
        String command = "<Command>UpdateOrderProcessStatus</Command>" + "<OrderNumber>" + orderNum + "</OrderNumber>" +
                "<ProcessStatus>" + newStatus + "</ProcessStatus>";
        r.setCommand(command);
        new Thread(r).start();
        Thread.sleep(50);
        boolean gotIt = false;
        boolean result = false;
        while (!gotIt) {
            String response = r.getReply();
            if (response != null && response.length() > 0) {
                gotIt = true;
                String stat = Utility.getElement("Status", response);
                if (stat.compareToIgnoreCase("FAILED") != 0) {
                    result = true;
                }
            }
            else
                Thread.sleep(50);
        }
        return result;
    }

    public void saveEODReport(String machineId, Timestamp reportDate, String reportText) {
        // Fire-and-forget; the report date is written in Timestamp toString form.
        String id = "<TerminalId>" + machineId + "</TerminalId>";
        String date = "<ReportDate>" + reportDate + "</ReportDate>";
        String text = "<EODReportContents>" + reportText + "</EODReportContents>";

        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>SaveEODReport</Command>" + id + date + text);
        new Thread(r).start();
    }

    public boolean updateDeliveryAddress(DeliveryAddress da) {
        // Returns true unless the Status equals FAILED, ignoring case. Unlike
        // setOnlineOrderStatus, the wait has no limit, and interrupts are ignored.
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>UpdateDeliveryAddress</Command>" + da.toXml());
        new Thread(r).start();
        try {
            Thread.sleep(50);
        }
        catch (Exception e) {}
        boolean done = false;
        boolean success = false;
        while (!done) {
            String message = r.getReply();
            if (message != null && message.length() > 0) {
                done = true;
                String stat = Utility.getElement("Status", message);
                if (stat.compareToIgnoreCase("FAILED") != 0)
                    success = true;
            }
            else
                try {
                    Thread.sleep(50);
                }
                catch (Exception e) {}
        }
        return success;
    }

    public boolean deleteDeliveryAddress(DeliveryAddress da) {
        // Same flow and success rule as updateDeliveryAddress under the delete command.
        POSSocketRequestor r = new POSSocketRequestor(this);
        r.setCommand("<Command>DeleteDeliveryAddress</Command>" + da.toXml());
        new Thread(r).start();
        try {
            Thread.sleep(50);
        }
        catch (Exception e) {}
        boolean done = false;
        boolean success = false;
        while (!done) {
            String message = r.getReply();
            if (message != null && message.length() > 0) {
                done = true;
                String stat = Utility.getElement("Status", message);
                if (stat.compareToIgnoreCase("FAILED") != 0)
                    success = true;
            }
            else
                try {
                    Thread.sleep(50);
                }
                catch (Exception e) {}
        }
        return success;
    }
}
