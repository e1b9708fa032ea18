/*
 * Runs one TLS client connection per thread to a configured server, with native code supplying the
 * keystore location and password and the outgoing request, and receiving each incoming chunk and
 * every connect-error, error and close event. startSocket configures a new instance and starts its
 * thread; run calls Create, which loads a PKCS12 keystore from app assets, sets up
 * client-certificate authentication and a server trust policy chosen by server name, connects, and
 * completes a TLSv1.2 handshake, with up to three attempts. Connect then sends the native-built
 * request and forwards received data to native code until closeSocket clears the volatile flag,
 * after which the socket is closed and native code is notified. Every read goes through one static
 * buffer shared by all instances.
 */
package com.lornelia.absemv_comm;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Each instance is its own thread and owns one SSLSocket; the server fields must be set before
 * start(), because run reads them on the new thread.
 */
public class ABS_Socket extends Thread {

    private static final String TAG = ABS_Socket.class.getCanonicalName();

    private final boolean IS_DEBUG = true;

    private String  m_server_address;
    private int     m_server_port;

    /**
     * Passed unchanged to native_build_msg and to every native event callback, so native code
     * receives the same value for the whole connection.
     */
    private int     m_parser_type;
    /**
     * Chooses the keystore asset and password through the native getters, and whether the
     * fingerprint trust manager is used.
     */
    private String  m_server_name;

    /**
     * Create makes up to this many full attempts (context, keystore, TCP connect and handshake)
     * before giving up.
     */
    private final int NUM_CONNECT_RETRIES = 3;

    private static ABS_Socket instance;
    SSLSocket socket;

    /**
     * 1000 * 1024 = 1,024,000 bytes; reads ask for at most one byte fewer, so the zero written
     * after the data always fits.
     */
    private static final int MAX_MSG_SIZE = 1000 * 1024;

    /**
     * Volatile because closeSocket is called from another thread while the reading loop in Connect
     * runs on this one.
     */
    private volatile boolean m_is_comm_on = false;
    /**
     * Static, so every ABS_Socket instance reads into this same array.
     */
    private static final byte [] msg_buffer = new byte[MAX_MSG_SIZE];
    Context context;

    /**
     * Kept as a field because the custom key manager's getCertificateChain reads it later, during
     * the handshake.
     */
    private KeyStore m_keyStore;

    /**
     * native_on_socket_init runs before any setter, so at that point the server name, address,
     * port and parser type are still unset.
     */
    public ABS_Socket(Context context) {
        this.context = context;
        native_on_socket_init();
    }

    public void set_server_address(String server_address)   { m_server_address = server_address;    }
    public void set_server_port(int server_port)            { m_server_port = server_port;          }

    public void set_server_name(String server_name)         { m_server_name = server_name;          }
    private void set_parser_type(int parser_type)           { m_parser_type = parser_type;          }

    /**
     * Writes msg to fileName in the app's internal files directory, replacing any existing file;
     * failures are printed, not thrown.
     */
    private void save_to_file(String fileName, byte[] msg) {

        FileOutputStream outputStream = null;

        try {
            File internalDir = context.getFilesDir();
            File file = new File(internalDir, fileName);
            outputStream = new FileOutputStream(file);
            outputStream.write(msg);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (IS_DEBUG && outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new instance on each call, using the context from Comm_Service.getContext(), and
     * starts its thread; the connection work happens in run, not on the caller's thread.
     */
    public static void startSocket(String serverName,String server_address,int server_port,int parsertype) {
        Log.i(TAG,"Starting socket...");
        Log.i(TAG,"Comm Version: " + BuildConfig.VERSION_NAME);
        ABS_Socket absSocket = new ABS_Socket(Comm_Service.getContext());
        absSocket.set_server_name(serverName);
        absSocket.set_server_address(server_address);
        absSocket.set_server_port(server_port);
        absSocket.set_parser_type(parsertype);
        absSocket.start();
    }

    /**
     * Create handles its own exceptions and reports failure by returning false, which leads to
     * native_on_socket_connect_error. An IOException thrown by Connect leads instead to
     * native_on_socket_error.
     */
    @Override
    public void run() {
        try {
            if (Create())   { Connect(); }
            else            { native_on_socket_connect_error(m_parser_type); }
        } catch (IOException e) {
            Log.e(TAG, "run(): ParseError, IOException: " + e.getLocalizedMessage());
            native_on_socket_error(m_parser_type);
        }
    }

    /**
     * Returns a single trust manager whose checkServerTrusted looks only at the leaf certificate:
     * it must be within its validity dates and have a SHA-256 fingerprint equal to the fixed value
     * below.
     */
    private TrustManager[] buildCreditGuardTrustManager() {
        // Accept server certificate via fingerprint check only (no chain validation)
        return new TrustManager[]{ new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            // Throwing any CertificateException here makes the TLS handshake in Create fail, which
            // triggers the next retry.
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain == null || chain.length == 0) {
                    throw new CertificateException("Empty chain");
                }

                try {
                    X509Certificate serverCert = chain[0];

                    // Verify date validity
                    serverCert.checkValidity();

                    // Calculate SHA-256 fingerprint of the certificate
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] encoded = serverCert.getEncoded();
                    byte[] fingerprint = digest.digest(encoded);

                    // Convert to hex string
                    StringBuilder hex = new StringBuilder();
                    // Produces uppercase colon-separated hex pairs; Formatter treats a negative
                    // byte as unsigned, so -16 becomes "F0", and the 32 digest bytes give 32 pairs
                    // and 31 colons.
                    for (int i = 0; i < fingerprint.length; i++) {
                        if (i > 0) hex.append(":");
                        hex.append(String.format("%02X", fingerprint[i]));
                    }
                    String serverFingerprint = hex.toString();

                    Log.i(TAG, "Server cert fingerprint: " + serverFingerprint);

                    // The comparison ignores case, so a lowercase form of the same fingerprint
                    // would also match.
                    if (!serverFingerprint.equalsIgnoreCase("30:DC:0F:E3:20:63:9B:66:59:10:AC:0D:60:F2:88:71:D1:BF:0B:C3:56:2A:1A:15:3D:60:86:6A:F9:2C:64:37")) {
                        throw new CertificateException("Certificate fingerprint mismatch!");
                    }

                    Log.i(TAG, "CreditGuard certificate verified OK");
                } catch (CertificateException e) {
                    throw e;
                } catch (Exception e) {
                    throw new CertificateException("Fingerprint check error: " + e.getMessage());
                }
            }
        }};
    }

    /**
     * Returns true only after a completed handshake and after draining any early server data. Any
     * exception ends the current attempt and starts the next; after three failures it returns
     * false.
     */
    public boolean Create() {
        for(int i = 0; i < NUM_CONNECT_RETRIES; i++) {
            try {
                SSLContext jSSL = SSLContext.getInstance("TLS");
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("PKIX");

                // The value from native_get_certs_path is the asset path opened below, and the
                // value from native_get_passphrase is the password used for both the keystore and
                // its keys.
                String passphrase  = native_get_certs_path(m_server_name);
                String certs_file = native_get_passphrase(m_server_name);
                char [] pass_arr = certs_file.toCharArray();

                Log.i(TAG,"certs file " + passphrase);
                // The path is resolved against the APK assets, not the file system.
                InputStream is = context.getAssets().open(passphrase);
                if(is == null) {
                    Log.e(TAG,"Cannot open file " + passphrase + " from assets");
                    return false;
                }

                m_keyStore = KeyStore.getInstance("PKCS12");
                m_keyStore.load(is, pass_arr);
                keyManagerFactory.init(m_keyStore, pass_arr);
                // The first key manager from the PKIX factory serves as the delegate for
                // everything the custom key manager does not override.
                X509KeyManager defaultKM = (X509KeyManager) keyManagerFactory.getKeyManagers()[0];

                // Find the client certificate alias
                String tempAlias = null;
                try {
                    Enumeration<String> aliases = m_keyStore.aliases();
                    while (aliases.hasMoreElements()) {
                        String alias = aliases.nextElement();
                        if (m_keyStore.isKeyEntry(alias)) {
                            tempAlias = alias;
                            Log.i(TAG, "Found client cert alias: " + alias);
                            X509Certificate cert = (X509Certificate) m_keyStore.getCertificate(alias);
                            Log.i(TAG, "Client cert subject: " + cert.getSubjectDN());
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error finding alias: " + e.getMessage());
                }
                // A final copy is needed so the anonymous key manager below can capture the alias.
                final String clientAlias = tempAlias;

                // Always offers the alias found above, whatever key types or issuers the server
                // asks for; returning null means no client certificate is sent.
                X509KeyManager customKM = new X509KeyManager() {
                    @Override
                    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
                        Log.i(TAG, "chooseClientAlias called, returning: " + clientAlias);
                        if (issuers != null) {
                            for (Principal p : issuers) {
                                Log.i(TAG, "Server requested issuer: " + p.getName());
                            }
                        }
                        return clientAlias;
                    }

                    @Override
                    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
                        return defaultKM.chooseServerAlias(keyType, issuers, socket);
                    }

                    @Override
                    public X509Certificate[] getCertificateChain(String alias) {
                        X509Certificate[] chain = defaultKM.getCertificateChain(alias);

                        if (chain == null) {
                            Log.e(TAG, "getCertificateChain returned NULL!");
                        }

                        // A chain of one certificate (leaf only) or none counts as incomplete and
                        // triggers the manual build.
                        if (chain == null || chain.length < 2) {
                            Log.w(TAG, "Chain incomplete! Building manually from KeyStore...");
                            try {
                                // Get ALL entries including CA certificates
                                java.util.List<X509Certificate> fullChain = new java.util.ArrayList<>();

                                // First add the end certificate (from private key entry)
                                Enumeration<String> aliases = m_keyStore.aliases();
                                while (aliases.hasMoreElements()) {
                                    String a = aliases.nextElement();
                                    if (m_keyStore.isKeyEntry(a)) {
                                        fullChain.add((X509Certificate) m_keyStore.getCertificate(a));
                                        Log.i(TAG, "Added end cert: " + ((X509Certificate)m_keyStore.getCertificate(a)).getSubjectDN());
                                    }
                                }

                                // Then add intermediate and root certificates (from trusted certificate entries)
                                aliases = m_keyStore.aliases();
                                while (aliases.hasMoreElements()) {
                                    String a = aliases.nextElement();
                                    if (m_keyStore.isCertificateEntry(a)) {
                                        X509Certificate caCert = (X509Certificate) m_keyStore.getCertificate(a);
                                        fullChain.add(caCert);
                                        Log.i(TAG, "Added CA cert: " + caCert.getSubjectDN());
                                    }
                                }

                                chain = fullChain.toArray(new X509Certificate[0]);

                            } catch (Exception e) {
                                Log.e(TAG, "Failed to build chain manually: " + e.getMessage());
                            }
                        }

                        return chain;
                    }

                    @Override
                    public PrivateKey getPrivateKey(String alias) {
                        return defaultKM.getPrivateKey(alias);
                    }

                    @Override
                    public String[] getClientAliases(String keyType, Principal[] issuers) {
                        return defaultKM.getClientAliases(keyType, issuers);
                    }

                    @Override
                    public String[] getServerAliases(String keyType, Principal[] issuers) {
                        return defaultKM.getServerAliases(keyType, issuers);
                    }
                };

                // CreditGuard servers are checked by fingerprint; others use the default trust managers
                if (m_server_name.contains("CREDITGUARD")) {
                    TrustManager[] cgTrustManagers = buildCreditGuardTrustManager();
                    jSSL.init(new KeyManager[]{customKM}, cgTrustManagers, null);
                } else {
                    jSSL.init(new KeyManager[]{customKM}, null, null);
                }

                SSLSocketFactory sslSocketFactory = jSSL.getSocketFactory();

                Log.e("AbsEmv_Comm","Connecting to server " + m_server_address + ":" + m_server_port);
                // The TCP connection is made first with a 10,000 ms timeout, then TLS is layered
                // on top; autoClose=true means closing the SSL socket also closes this plain
                // socket.
                Socket plainSocket = new Socket();
                plainSocket.connect(new InetSocketAddress(m_server_address, m_server_port), 10000);
                this.socket = (SSLSocket) sslSocketFactory.createSocket(plainSocket, m_server_address, m_server_port, true);
                this.socket.setUseClientMode(true);
                // Only TLSv1.2 is enabled, so a server offering only other versions fails the
                // handshake.
                this.socket.setEnabledProtocols(new String[]{"TLSv1.2"});

                // Keeps supported suites that mention RSA or ECDHE and none of anon, EXPORT, NULL
                // or FALLBACK. For example, TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is kept, and
                // TLS_EMPTY_RENEGOTIATION_INFO_SCSV is dropped because it mentions neither.
                List<String> cgCiphers = new ArrayList<String>();
                for (String cipher : this.socket.getSupportedCipherSuites()) {
                    if ((cipher.contains("RSA") || cipher.contains("ECDHE")) &&
                        !cipher.contains("anon") &&
                        !cipher.contains("EXPORT") &&
                        !cipher.contains("NULL") &&
                        !cipher.contains("FALLBACK")) {
                        cgCiphers.add(cipher);
                    }
                }
                this.socket.setEnabledCipherSuites(cgCiphers.toArray(new String[0]));
                // Client certificate selection and server certificate checks both run inside this
                // call.
                this.socket.startHandshake();

                String protocol = this.socket.getSession().getProtocol();
                System.out.println("Connected with protocol: " + protocol);

                // Discard anything the server sent before our first request
                InputStream dataInputStream = socket.getInputStream();
                while (dataInputStream.available() > 0) {
                    int len = dataInputStream.read(msg_buffer, 0, msg_buffer.length - 1);
                    if (len > 0) {
                        msg_buffer[len] = 0;
                        Log.e(TAG, "Msg received, will be ignored!!!");
                        Log.e(TAG, new String(msg_buffer, 0, len));
                    }
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG,"Create(): Exception: "+ e.toString());
            }

        }
        return false;
    }

    /**
     * Tries to flush, renegotiate and invalidate the session, then closes the output stream, waits
     * 150 ms, closes the input stream and waits 100 ms. Each failure is logged and the next step
     * still runs.
     */
    private void closeSocketGracefullySslFirst(SSLSocket sslSocket) {
        Log.d(TAG, "=== Starting SSL-first graceful close ===");

        try {
            if (!sslSocket.isClosed()) {
                // Flush pending data and invalidate the SSL session
                try {
                    sslSocket.getOutputStream().flush();
                    sslSocket.startHandshake();
                    // Invalidating the session prevents it from being resumed on a later
                    // connection.
                    sslSocket.getSession().invalidate();
                    Log.d(TAG, "SSL session invalidated");
                } catch (Exception e) {
                    Log.w(TAG, "SSL session termination failed: " + e.getMessage());
                }

                // Close streams in specific order
                try {
                    sslSocket.getOutputStream().close();
                    Log.d(TAG, "Output stream closed");
                    Thread.sleep(150);

                    sslSocket.getInputStream().close();
                    Log.d(TAG, "Input stream closed");
                } catch (Exception e) {
                    Log.w(TAG, "Stream close failed: " + e.getMessage());
                }

                Thread.sleep(100);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in SSL-first close: " + e.getMessage());
        }

        // Final socket close
        try {
            sslSocket.close();
            Log.d(TAG, "Socket closed");
        } catch (IOException e) {
            Log.e(TAG, "Final socket close error: " + e.getMessage());
        } finally {
            native_on_socket_close(m_parser_type);
        }
    }

    /**
     * Closes in stages with sleeps of 1000, 500 and 500 ms, so a close where every step succeeds
     * takes at least two seconds. If an earlier step throws, the remaining steps are skipped, but
     * the socket is still closed and native code still notified.
     */
    private void closeSocketGracefully(SSLSocket socket) {
        Log.d(TAG, "=== Starting graceful socket close ===");

        try {
            if (!socket.isClosed()) {
                // Set SO_LINGER to ensure data transmission before close
                try {
                    // With linger on, close() can block for up to 10 seconds while unsent data is
                    // transmitted.
                    socket.setSoLinger(true, 10); // 10 seconds
                    Log.d(TAG, "SO_LINGER set to 10 seconds");
                } catch (Exception e) {
                    Log.w(TAG, "Could not set SO_LINGER: " + e.getMessage());
                }

                // 1. Log SSL session and socket state
                SSLSession session = socket.getSession();
                Log.d(TAG, "SSL Session - Valid: " + session.isValid() + ", Protocol: " + session.getProtocol() +
                        ", Cipher: " + session.getCipherSuite());
                Log.d(TAG, "Socket info - Local: " + socket.getLocalSocketAddress() +
                        ", Remote: " + socket.getRemoteSocketAddress());

                socket.startHandshake();
                Log.d(TAG, "SSL handshake ensured");

                // 2. Flush output stream
                OutputStream out = socket.getOutputStream();
                out.flush();
                Log.d(TAG, "Stream flushed");

                // 3. Shutdown output (send FIN)
                long shutdownStart = System.currentTimeMillis();
                // Half-closes the connection so the peer sees end of stream while input can still
                // be read.
                socket.shutdownOutput();
                Log.d(TAG, "shutdownOutput completed in " + (System.currentTimeMillis() - shutdownStart) + "ms");

                // Wait briefly for data to be sent
                Thread.sleep(1000);

                // 4. Close output stream
                long outCloseStart = System.currentTimeMillis();
                out.close();
                Log.d(TAG, "Output stream closed in " + (System.currentTimeMillis() - outCloseStart) + "ms");

                // Wait briefly before input operations
                Thread.sleep(500);

                // 5. Shut down and close the input stream
                try {
                    socket.shutdownInput();
                    Log.d(TAG, "Input shutdown completed");

                    // Then close the input stream explicitly
                    InputStream in = socket.getInputStream();
                    in.close();
                    Log.d(TAG, "Input stream closed");
                } catch (Exception e) {
                    Log.w(TAG, "Input handling failed: " + e.getMessage());
                }

                // Additional small delay for data transmission
                Thread.sleep(500);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error during graceful close: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 6. Close the socket
            try {
                long socketCloseStart = System.currentTimeMillis();
                socket.close();
                Log.d(TAG, "Final socket close completed in " + (System.currentTimeMillis() - socketCloseStart) + "ms");
            } catch (IOException e) {
                Log.e(TAG, "Socket close error: " + e.getMessage());
            } finally {
                // Call native cleanup
                native_on_socket_close(m_parser_type);
                Log.d(TAG, "=== Socket close complete ===");
            }
        }
    }

    /**
     * Must run after a successful Create, because it uses this.socket. Blocks on this thread until
     * closeSocket is called and a read returns, then closes the socket and notifies native code.
     */
    public void Connect() throws IOException {
        m_is_comm_on = true;
        // SendData reports its own IOException to native code and does not rethrow it, so the read
        // loop starts even if this send failed.
        SendData(native_build_msg(m_parser_type));

        InputStream dataInputStream = socket.getInputStream();

        // The flag is tested only between reads, so after closeSocket the loop ends only once the
        // blocking read returns or throws. A thrown IOException leaves Connect and reaches run.
        while(m_is_comm_on) {
            int len = dataInputStream.read(msg_buffer, 0, msg_buffer.length - 1);
            if(len > 0) {
                msg_buffer[len] = 0;
                Log.i(TAG,"Msg received");
                Log.i(TAG, new String(msg_buffer, 0, len));
                // Only reads that return data are forwarded, trimmed to their exact length: a
                // 37-byte read produces a 37-byte array, not the whole shared buffer.
                native_receive_data(Arrays.copyOfRange(msg_buffer, 0, len), m_parser_type);
            }
        }

        try {
            sleep(100);
        } catch (InterruptedException e) {
            Log.e(TAG,"sleep(): " + e.toString());
        }
        Log.i(TAG, "Closing socket...");
        // Runs after the loop ends normally; native_on_socket_close is called from finally even
        // when close throws.
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG,"Connect(): CloseSocketError, IOException: " + e.getLocalizedMessage());

        } finally {
            Log.e(TAG, "Socket closed");
            native_on_socket_close(m_parser_type);
        }

    }

    /**
     * Writes the whole message to the socket and flushes it, then writes the same bytes to ack.dat
     * in the app's files directory, replacing the previous copy.
     */
    public void SendData(byte [] msg)
    {
        FileOutputStream outputStream = null;
        File internalDir = context.getFilesDir();
        File file = new File(internalDir, "ack.dat");

        Log.i(TAG,"Sending msg");

        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.write(msg); out.flush();
            // Reached only after the socket write succeeded, so a failed send leaves ack.dat
            // holding the previous message.
            outputStream = new FileOutputStream(file);
            outputStream.write(msg);
            outputStream.flush();
            Log.d(TAG, new String(msg));
        } catch (IOException e) {
            Log.e(TAG,"SendData(): IOException: " + e.getLocalizedMessage());
            native_on_socket_error(m_parser_type);
        }
    }

    /**
     * Only clears the flag; the socket is closed later by Connect on the reading thread.
     */
    public void closeSocket(){ m_is_comm_on = false; }

    private native void native_on_socket_init();
    private native void native_on_socket_connect_error(int parser_type);
    private native void native_on_socket_error(int parser_type);
    private native void native_on_socket_close(int parser_type);

    /**
     * Returns the request bytes that Connect sends first; the parser type chosen in startSocket
     * selects what native code builds.
     */
    private native byte [] native_build_msg(int parser_type);
    private native void    native_receive_data(byte[] msg,int parser_type);

    private native String  native_get_passphrase(String server_name);
    private native String  native_get_certs_path(String server_name);
}
