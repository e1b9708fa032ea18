/*
 * Runs a server socket, plain TCP or TLS, on a configured port and hands each accepted connection
 * to a new EMVTerminalSocketRequestHandler running on its own thread. initialize must run before
 * run or listen, because listen reads the port and the secure setting that initialize fills in.
 * The public flag fields are shared state: handler threads set them and poll them to coordinate
 * swipe, EMV and cancel waits across separate connections. While an EMV wait is active, a
 * connection from any address other than the last accepted client is closed at once.
 */
package Mobile.Android;

import Mobile.POS.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class EMVTerminalSocketListener implements Runnable {

  AccuPOSCore program;
  /**
   * Built on the first secure listen call and reused by every later call, so the keystores are
   * loaded only once.
   */
  SSLContext ssl_ctx = null;
  String terminalId  = "";
  int port;
  /**
   * Defaults to TLS. Boolean.parseBoolean returns true only for "true" in any case, so any other
   * non-empty "Secure" value turns TLS off.
   */
  boolean secure = true;
  /**
   * Can only become true while secure is true; see initialize.
   */
  boolean swipeEnabled = false;
  public boolean cancelSwipe = false;
  public boolean isListeningForSwipe = false;
  public boolean cancelRequest = false;
  public boolean cancelEMV = false;
  public boolean isListeningForEMV = false;
  /**
   * Address of the most recently accepted client. An empty value means no client is locked in yet.
   */
  String currentClientIP = "";

  public EMVTerminalSocketListener(AccuPOSCore prog)
  {
    program = prog;
  }

  /**
   * A missing, blank or non-numeric Port is reported through raiseException, but initialization
   * still continues and port keeps its previous value, which is 0 on a new object.
   */
  public void initialize(Hashtable parameters)
  {
    String value = (String) parameters.get("Port");
    if (value != null) {
      value = value.trim();
    }
    if ((value != null) && (value.trim().length() != 0)) {
      try {
        this.port = Integer.parseInt(value);
      }
      catch (NumberFormatException e) {
        this.program.raiseException(e);
      }
    } else {
      // Only reports the problem; the remaining settings are still read and the terminal is still
      // registered.
      this.program.raiseException(new RuntimeException("Missing PORT for CustomerTerminalSocketConnector"));
    }
    value = (String)parameters.get("TerminalID");
    if ((value != null) && (value.trim().length() > 0))
    {
      terminalId = value;
    }
    value = (String)parameters.get("Secure");
    // The empty branch leaves secure at its default of true.
    if ((value == null) || (value.isEmpty())) {
    }
    else
    {
      secure = Boolean.parseBoolean(value);
    }
    value = (String)parameters.get("TerminalSwipe");
    // Secure is parsed first so that a non-TLS setup keeps swipe disabled even when TerminalSwipe
    // is "true".
    if ((value == null) || (value.isEmpty()) || (!secure)) {
    }
    else
    {
      swipeEnabled = Boolean.parseBoolean(value);
    }
    // Registration happens even with no TerminalID, in which case the name is just
    // "_PAYMENT_TERMINAL".
    program.registerCustomerTerminal(terminalId + "_PAYMENT_TERMINAL");
  }

  public String getTerminalID()
  {
    return terminalId;
  }

  /**
   * Blocks on the accept loop for as long as the socket works and returns only after an exception
   * ends the loop.
   */
  public void listen()
  {
    ServerSocket s = null;
    Socket client; 
    
    try {

      // The trust store supplies the trust managers and the second keystore supplies this server's
      // key managers. Both come from raw app resources and are combined into one TLS context.
      if ((secure) && (ssl_ctx == null))
      {
        KeyStore keyStore = KeyStore.getInstance("BKS");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        SSLContext ctx = null;
        InputStream keyin = this.program.getContext().getResources().openRawResource(R.raw.servertruststore);
        keyStore.load(keyin, "KEYSTORE_PASSWORD".toCharArray());
        tmf.init(keyStore);

        KeyStore keyStore2 = KeyStore.getInstance("BKS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        InputStream keyin2 = this.program.getContext().getResources().openRawResource(R.raw.server);
        keyStore2.load(keyin2, "KEYSTORE_PASSWORD".toCharArray());
        kmf.init(keyStore2, "KEYSTORE_PASSWORD".toCharArray());

        ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        this.ssl_ctx = ctx;
      }

      if (secure)
        s = (SSLServerSocket)ssl_ctx.getServerSocketFactory().createServerSocket(port);
      else {
        s = new ServerSocket(port);
      }
      while (true) {
        client = s.accept();

        String clientIP = client.getInetAddress().getHostAddress();
        // While an EMV transaction is running, only the client that started it is served
        if ((this.isListeningForEMV) && (!currentClientIP.isEmpty()) && (currentClientIP.compareToIgnoreCase(clientIP) != 0)) {
          client.close();
          continue;
        }
        currentClientIP = clientIP;
        // Each connection gets its own thread, so a handler that is waiting for a swipe or an EMV
        // response does not block accept. That lets a cancel request arrive on a new connection
        // while the wait is still running.
        EMVTerminalSocketRequestHandler handler = new EMVTerminalSocketRequestHandler(program, this, client);
        new Thread(handler).start();
      }
    } catch (BindException e) {
      if (s != null)
        try {
          s.close();
        }
        catch (IOException e1) {
          this.program.getMessageHandler().sendMessage(this.program.getMessageHandler().obtainMessage(17));
        }
    }
    catch (Exception e) {
      // Any other failure ends listening. It is reported unless its message mentions "Connection
      // closed by peer".
      if (e.getMessage() == null || !e.getMessage().contains("Connection closed by peer"))
        this.program.raiseException(e);
    }
  }

  public void run() {
    listen();
  }

  public void setCancelRequest(boolean value) {
    this.cancelRequest = value;
  }

  public boolean cancelingRequest() {
    return this.cancelRequest;
  }

  public void setListeningForSwipe(boolean value) {
    this.isListeningForSwipe = value;
  }

  public boolean isListeningForSwipe() {
    return this.isListeningForSwipe;
  }

  public boolean isSwipeEnabled() {
    return swipeEnabled;
  }

  public void setCancelSwipe(boolean value) {
    this.cancelSwipe = value;
  }

  public boolean cancelingSwipe() {
    return this.cancelSwipe;
  }

  public void setListeningForEMV(boolean value) {
    this.isListeningForEMV = value;
  }

  public boolean isListeningForEMV() {
    return this.isListeningForEMV;
  }

  public void setCancelEMV(boolean value) {
    this.cancelEMV = value;
  }

  public boolean cancelingEMV() {
    return this.cancelEMV;
  }

  public boolean isSignatureScreenEnabled()
  {
	return program.hasSignatureCaptureScreen();
  } 
  
  public boolean isReceiptOptionsScreenEnabled()
  {
	return program.hasReceiptOptionsScreen();
  } 
  
}
