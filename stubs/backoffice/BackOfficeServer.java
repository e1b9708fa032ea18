// Stands in for the back-office server the app connects to (POSSocketConnector, WebSocketServerConnector).
package backoffice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.SSLParametersWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

/**
 * A small working back-office server for the app, on loopback only.
 *
 * <p>Requests come over TLS, one per connection: the app writes {@code <POSServerRequest>...</POSServerRequest>}
 * (two actions put some fields after the end tag), this server answers {@code <POSServerReply>...</POSServerReply>}
 * and closes. The server's key pair and the trust store for the app's client certificate are the BKS stores
 * data/keys/server and data/keys/servertruststore (copies of src/main/res/raw/server and servertruststore).
 * The app's web socket (wss, port 41000 unless told otherwise) is accepted and its frames are ignored.
 *
 * <p>Start: {@code java -cp <classes>:bcprov-jdk18on.jar:Java-WebSocket.jar:slf4j-api.jar
 * backoffice.BackOfficeServer <port> <data dir> [<web socket port>]}.
 */
public class BackOfficeServer {
    static final String PASSWORD = "KEYSTORE_PASSWORD";
    static final int DEFAULT_WEB_SOCKET_PORT = 41000;

    private final int requestedPort;
    private final int requestedWebSocketPort;
    private final Shop shop;
    private final Actions actions;
    private ExecutorService workers;
    private SSLContext ssl;
    private ServerSocket serverSocket;
    private Thread acceptor;
    private WebSocketServer webSocketServer;
    private volatile boolean running;
    private volatile boolean verbose;
    private final Map<String, String> lastRequests = new ConcurrentHashMap<>();
    private final Map<String, String> lastReplies = new ConcurrentHashMap<>();

    /** A server on that port (0 picks a free one) with a web socket listener on port 41000. */
    public BackOfficeServer(int port, File dataDir) throws IOException {
        this(port, dataDir, DEFAULT_WEB_SOCKET_PORT);
    }

    /** webSocketPort 0 picks a free port; a negative one starts no web socket listener. */
    public BackOfficeServer(int port, File dataDir, int webSocketPort) throws IOException {
        this.requestedPort = port;
        this.requestedWebSocketPort = webSocketPort;
        this.shop = new Shop(dataDir);
        this.actions = new Actions(shop);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public synchronized void start() throws Exception {
        if (running)
            return;
        ssl = sslContext(new File(shop.dir, "keys"));
        SSLServerSocket socket = (SSLServerSocket) ssl.getServerSocketFactory()
                .createServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        socket.setNeedClientAuth(true);
        serverSocket = socket;
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backoffice-request");
            t.setDaemon(true);
            return t;
        });
        running = true;
        acceptor = new Thread(this::acceptLoop, "backoffice-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        if (requestedWebSocketPort >= 0) {
            try {
                startWebSocket();
            } catch (Exception e) {
                stop();
                throw e;
            }
        }
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException ignored) {
        }
        if (webSocketServer != null) {
            try {
                webSocketServer.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (java.nio.channels.ClosedSelectorException e) {
                // its selector thread had already closed while stop wrote the closing frames
            }
            webSocketServer = null;
        }
        if (workers != null)
            workers.shutdownNow();
    }

    /** The last request of that action the app sent, or null: for tests to read back what the app asked. */
    public String lastRequest(String action) {
        return lastRequests.get(action);
    }

    /** The inner XML of the last reply to that action, or null: for tests to read back what the app was told. */
    public String lastReply(String action) {
        return lastReplies.get(action);
    }

    /** The port the request listener is bound to. */
    public int getPort() {
        return serverSocket == null ? requestedPort : serverSocket.getLocalPort();
    }

    /** The order kept under that number, open or closed, as the XML this server answers with; or null. */
    public String order(int number) {
        synchronized (shop) {
            Rec o = shop.order(number);
            return o == null ? null : o.toXml();
        }
    }

    /** A customer as this server holds it, as its XML; null when there is none with that code. */
    public String customer(String code) {
        synchronized (shop) {
            Rec c = shop.customer(code);
            return c == null ? null : c.toXml();
        }
    }

    /** What the app asked this server to log, send or print elsewhere (logs, SMS, kitchen tickets), oldest first. */
    public List<String> messages() {
        synchronized (shop) {
            return new ArrayList<>(shop.messages);
        }
    }

    /** The port the web socket listener is bound to, or -1 without one. */
    public int getWebSocketPort() {
        return webSocketServer == null ? -1 : webSocketServer.getPort();
    }

    static SSLContext sslContext(File keys) throws Exception {
        BouncyCastleProvider bc = new BouncyCastleProvider();
        KeyStore keyStore = KeyStore.getInstance("BKS", bc);
        try (InputStream in = new FileInputStream(new File(keys, "server"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        KeyStore trustStore = KeyStore.getInstance("BKS", bc);
        try (InputStream in = new FileInputStream(new File(keys, "servertruststore"))) {
            trustStore.load(in, PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                workers.execute(() -> serve(s));
            } catch (IOException e) {
                if (running)
                    System.err.println("[backoffice] accept: " + e.getMessage());
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            String request = readRequest(s.getInputStream(), s);
            if (request == null)
                return;
            String action = Xml.get("Action", request).trim();
            String reply;
            try {
                synchronized (shop) {
                    reply = actions.handle(action, new Actions.Req(request, s.getInetAddress().getHostAddress()));
                }
            } catch (Exception e) {
                reply = Actions.failed(action + ": " + e);
            }
            lastRequests.put(action, request);
            lastReplies.put(action, reply);
            if (verbose)
                System.out.println("[backoffice] " + action + " -> " + Xml.get("Status", reply));
            OutputStream out = s.getOutputStream();
            out.write(("<POSServerReply>" + reply + "</POSServerReply>").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // a plain TCP probe (the app's address scan) or a client that went away
        }
    }

    /**
     * Reads up to the request's end tag. GetFilteredOrders and GetCardLast4Orders write some fields after
     * it; for those the reading goes on until the last of them has come.
     */
    static String readRequest(InputStream in, Socket s) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        String text = "";
        while (!text.contains("</POSServerRequest>")) {
            int n = in.read(chunk);
            if (n < 0)
                return null;
            buf.write(chunk, 0, n);
            text = buf.toString(StandardCharsets.UTF_8);
        }
        String action = Xml.get("Action", text).trim();
        String last = action.equals("GetFilteredOrders") ? "</Detail>" : action.equals("GetCardLast4Orders") ? "</CardLast4>" : null;
        int end = text.indexOf("</POSServerRequest>");
        if (last != null) {
            s.setSoTimeout(2000);
            try {
                while (text.indexOf(last, end) < 0) {
                    int n = in.read(chunk);
                    if (n < 0)
                        break;
                    buf.write(chunk, 0, n);
                    text = buf.toString(StandardCharsets.UTF_8);
                }
            } catch (SocketTimeoutException ignored) {
            }
        }
        while (in.available() > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, in.available()));
            if (n < 0)
                break;
            buf.write(chunk, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private void startWebSocket() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        Exception[] failure = new Exception[1];
        WebSocketServer ws = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedWebSocketPort)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                if (verbose)
                    System.out.println("[backoffice] web socket open " + handshake.getResourceDescriptor());
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // RegisterPOS / RegisterEMVTerminal: this server limits no stations, so nothing to do
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    failure[0] = ex;
                    started.countDown();
                }
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        SSLParameters params = ssl.getDefaultSSLParameters();
        params.setNeedClientAuth(true);
        ws.setWebSocketFactory(new SSLParametersWebSocketServerFactory(ssl, params));
        ws.setReuseAddr(true);
        ws.setDaemon(true);
        ws.start();
        if (!started.await(10, TimeUnit.SECONDS) || failure[0] != null) {
            ws.stop(0);
            throw new IOException("web socket listener did not start on port " + requestedWebSocketPort, failure[0]);
        }
        webSocketServer = ws;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: backoffice.BackOfficeServer <port> <data dir> [<web socket port>]");
            System.exit(2);
        }
        int wsPort = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_WEB_SOCKET_PORT;
        BackOfficeServer server = new BackOfficeServer(Integer.parseInt(args[0]), new File(args[1]), wsPort);
        server.setVerbose(true);
        server.start();
        System.out.println("[backoffice] listening on 127.0.0.1:" + server.getPort()
                + (server.getWebSocketPort() > 0 ? ", web socket on 127.0.0.1:" + server.getWebSocketPort() : ""));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
