/*
 * Maintains a TLS WebSocket client link from the device to a host server and carries XML requests
 * and replies over it. initialize builds the base wss address and starts a background thread,
 * which takes the device's Android id as the client name and then connects. The socket callbacks
 * register the terminal when the link opens, hand every incoming message to a new
 * WebSocketHostServerHandler, and reconnect when the link closes. Request methods write XML
 * through send. Replies stored with setReply are taken by type with getReply, which getLiterals
 * polls until its answer arrives.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketServerConnector {

    /**
     * Replaced with a new client on every connect attempt; send uses whichever instance is
     * current.
     */
    HostWebSocket webSocket = null;
    AccuPOSCore program = null;
    /**
     * Self reference given to each message handler; it is assigned only after the start thread has
     * been launched in initialize.
     */
    WebSocketServerConnector connector = null;
    /**
     * Base address only; initialize appends host and port to it, so calling initialize twice would
     * append a second pair.
     */
    String webSocketUri = "wss://";
    /**
     * Set from the Android id by the start thread before the first connect, and used as the last
     * path segment of the socket address.
     */
    String clientName = null;

    /**
     * Pending replies keyed by request type, created on the first setReply; Hashtable methods are
     * synchronized.
     */
    Hashtable replies = null;

    /**
     * Becomes true in onOpen; nothing in this class sets it back to false.
     */
    boolean started = false;

    public void initialize(AccuPOSCore program, String serverName, String port) {
        this.program = program;
        webSocketUri += serverName + ":" + port;
        StartHostWebSocketClient start = new StartHostWebSocketClient(program);
        start.start();
        connector = this;
    }

    public boolean isStarted() {
        return started;
    }

    public void output(String string) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void send(String transmission) {
        // Both endpoint addresses are read before sending, so the socket must already be
        // connected; the addresses are only printed, and only the text goes over the wire.
        String from = webSocket.getLocalSocketAddress().getAddress().getHostAddress();
        String to = webSocket.getRemoteSocketAddress().getAddress().getHostAddress();
        System.out.println("Sending: " + transmission + " From " + from + " To " + to);
        webSocket.send(transmission);
    }

    /**
     * Called from onClose; it reconnects synchronously on the caller's thread with a fresh client,
     * so each close leads to a new attempt.
     */
    public void restartHostWebSocketClient() {
        String message = String.format("Restarting connection with AccuServer on %s", webSocketUri);
        Log.d("AccuPOSMobile", message);
        startHostWebSocketClient();
    }

    public void startHostWebSocketClient() {
        try {
            String webSocketHost = null;
            if (program.isEMVTerminal()) {
                webSocketHost = webSocketUri + "/PAYMENT_TERMINAL/" + clientName;
            } else {
                webSocketHost = webSocketUri + "/POS/" + clientName;
            }

            program.log("Starting WebSocketHost Client connecting to: " + webSocketHost);

            // The client is created first so that setSocket below can attach the secure socket
            // before connecting.
            webSocket = new HostWebSocket(new URI(webSocketHost));

            // Trust store and client key store for the SSL connection
            KeyStore trustKS = KeyStore.getInstance("BKS");
            TrustManagerFactory trustMgr = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Both stores are BKS files bundled as raw resources; the trust store decides which
            // server certificates are accepted, and the key store supplies the client's own
            // certificate and key.
            trustKS.load(program.getContext().getResources().openRawResource(R.raw.clienttruststore), "KEYSTORE_PASSWORD".toCharArray());
            trustMgr.init(trustKS);

            KeyStore keyKS = KeyStore.getInstance("BKS");
            KeyManagerFactory keyMgr = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyKS.load(program.getContext().getResources().openRawResource(R.raw.client), "KEYSTORE_PASSWORD".toCharArray());
            keyMgr.init(keyKS, "KEYSTORE_PASSWORD".toCharArray());

            SSLContext context = SSLContext.getInstance("TLS");
            // A null random source lets the provider use its default SecureRandom.
            context.init(keyMgr.getKeyManagers(), trustMgr.getTrustManagers(), null);

            SSLSocketFactory factory = context.getSocketFactory();
            // An unconnected TLS socket from the factory, which the client then connects through
            // instead of a plain socket.
            webSocket.setSocket(factory.createSocket());

            // Waits for the handshake to succeed or fail; a false result is only logged, and the
            // method goes on without retrying.
            Boolean connect = webSocket.connectBlocking();
            if (connect == false) {
                String message = String.format("Could not establish connection with AccuServer on %s", webSocketHost);
                program.log(message);
                Log.d("AccuPOSMobile", message);
                System.out.println(message);
            }

            // Sets the library's lost-connection check interval to 90 seconds; this line is
            // reached even when connectBlocking returned false.
            webSocket.setConnectionLostTimeout(90);

        } catch (URISyntaxException ex) {
            program.log("The given URI for the host server is invalid");
        } catch (KeyStoreException ex) {
            program.log("Could not load the key store for a secure connection with the host server");
        } catch (IOException ex) {
            program.log("Could not load the key store file for a secure connection with the host server");
        } catch (NoSuchAlgorithmException ex) {
            program.log("Invalid encryption algorithm for secure connection with the host server");
        } catch (CertificateException ex) {
            program.log("Invalid certificate for a secure connection with the host server");
        } catch (UnrecoverableKeyException ex) {
            program.log("Unrecoverable key for a secure connection with the host server");
        } catch (KeyManagementException ex) {
            program.log("Unable to load key store management for a secure connection with the host server");
        } catch (InterruptedException ex) {
            Log.d("AccuPOSMobile", "Connection with secure host server interrupted");
            program.log("Connection with secure host server interrupted");
        } catch (Exception ex) {
            program.log("Exception starting Starting WebSocketHost Client: " + ex.getMessage());
        }
    }

    /**
     * Builds a one-line XML request ending in CRLF; any send failure, including one from an
     * unconnected socket, goes to program.raiseException.
     */
    public void registerEMVTerminal(String aTerminalId) {
        Utility utility = new Utility();
        String request = "<POSServerRequest>"
                + "<Action>RegisterEMVTerminal</Action>"
                + "<TerminalId>" + aTerminalId + "</TerminalId>"
                + "</POSServerRequest>\r\n";
        try {
            program.log("Sending Request to Register EMV Terminal: " + aTerminalId);
            send(request);
        } catch (Exception ex) {
            program.raiseException(ex);
        }
    }

    public void registerPOS(String aTerminalId) {
        // Skips registration entirely when station limiting is disabled, so no RegisterPOS request
        // is sent.
        if (program.disableStationLimiting()) {
            return;
        }
        Utility utility = new Utility();
        String request = "<POSServerRequest>"
                + "<Action>RegisterPOS</Action>"
                + "<TerminalId>" + aTerminalId + "</TerminalId>"
                + "</POSServerRequest>\r\n";
        try {
            program.log("Sending Request to Register POS: " + aTerminalId);
            send(request);
        } catch (Exception ex) {
            program.raiseException(ex);
        }
    }

    /**
     * Keeps only the latest reply for a type; a second reply of the same type that arrives before
     * the first is read replaces it.
     */
    public void setReply(String type, String reply) {
        if (replies == null) {
            replies = new Hashtable();
        }
        replies.put(type, reply);
    }

    public String getReply(String type) {
        if (replies == null) {
            return null;
        }
        // Reading consumes the reply, so each stored reply is returned once, and later calls see
        // null until a new one arrives.
        String reply = (String) replies.get(type);
        replies.remove(type);
        return reply;
    }

    public String getLiterals() {
        Utility utility = new Utility();
        try {
            String request = "<POSServerRequest>"
                    + "<Action>GetLiterals</Action>"
                    + "</POSServerRequest>\r\n";

            // A send error is reported but does not skip the wait below.
            send(request);
        } catch (Exception ex) {
            program.raiseException(ex);
        }
        boolean found = false;
        String mapToXML = "";
        // Poll until the reply arrives or an error ends the wait
        while (found == false) {
            try {
                mapToXML = getReply("GetLiterals");
                // A FAILED status throws into the catch, which ends the loop and returns that
                // failed reply text; an interrupted sleep also ends it, returning null.
                if (mapToXML != null && mapToXML.length() > 0) {
                    String Status = Utility.getElement("Status", mapToXML);
                    if (Status.compareToIgnoreCase("FAILED") == 0) {
                        throw new RuntimeException("ServerConnection");
                    }
                    found = true;
                } else {
                    // Checks every 100 ms; the loop has no upper bound and ends only on a
                    // non-empty reply or an exception.
                    Thread.currentThread().sleep(100);
                }
            } catch (Exception ex) {
                break;
            }
        }
        return mapToXML;
    }

    /**
     * Runs the first connect off the caller's thread, since connectBlocking waits for the
     * handshake.
     */
    class StartHostWebSocketClient extends Thread {

        AccuPOSCore program;

        public StartHostWebSocketClient(AccuPOSCore program) {
            this.program = program;
        }

        public void run() {
            // The client name must be set first because it forms the end of the connect address.
            clientName = program.getAndroidId();
            startHostWebSocketClient();
        }
    }

    class HostWebSocket extends WebSocketClient {

        public HostWebSocket(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            started = true;
            // An EMV terminal first registers as a terminal; every device then registers as a POS.
            if (program.isEMVTerminal()) {
                program.registerEMVTerminal();
            }
            program.registerPOS();
            System.out.println("AccuServerHostIntegrations on open");
            String message = String.format("Websocket Connection established with AccuServer on %s", webSocketUri);
            program.log(message);
            Log.d("AccuPOSMobile", message);
        }

        @Override
        public void onMessage(String message) {
            System.out.println("On Message " + message);
            // Each message gets its own handler object, built with this connector and the client
            // name and started at once.
            WebSocketHostServerHandler handler = new WebSocketHostServerHandler(connector, clientName, message);
            handler.start();
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            String message = String.format("Websocket Connection closed with AccuServer on %s", webSocketUri);
            program.log(message);
            Log.d("AccuPOSMobile", message);
            Log.d("AccuPOSMobile", "On Close " + reason);
            System.out.println("On Close " + reason);
            // Reconnects from inside the close callback, with no delay between attempts.
            restartHostWebSocketClient();
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();
        }
    }

}
