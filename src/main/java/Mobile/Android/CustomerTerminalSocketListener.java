/*
 * Serves the terminal side of the socket protocol. It accepts connections on a configured port,
 * plain or TLS with server keystores from raw resources, and gives each accepted socket to a new
 * CustomerTerminalSocketRequestHandler on its own thread. initialize must run before run or listen
 * so that the port, terminal ID and flags are set. The public cancel and listening flags are
 * shared state that handlers receive through the listener reference. Capability answers come from
 * the options for swipe and EMV, and from the program for signature, receipt options and tips.
 */
package Mobile.Android;

import Mobile.POS.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class CustomerTerminalSocketListener implements Runnable
{
    int port;
    AccuPOSCore program;
    SSLContext ssl_ctx = null;
    String terminalId = "";
    boolean swipeEnabled = false;
    boolean emvEnabled = false;
    boolean secure = true;
    /**
     * Public flags set and read through the accessors below, so separate handler threads can
     * signal cancellation and listening state to one another.
     */
    public boolean cancelRequest = false;
    public boolean cancelSwipe = false;
    public boolean isListeningForSwipe = false;
    public boolean cancelEMV = false;
    public boolean isListeningForEMV = false;
    
    public CustomerTerminalSocketListener(AccuPOSCore program)
    {
        this.program = program;
    }

    /**
     * Port is mandatory and reported through raiseException when missing or non-numeric. Secure is
     * read before TerminalSwipe, so the swipe check below sees the configured value rather than
     * the default.
     */
    public void initialize(Hashtable options)
    {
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
        
        String temp = (String)options.get("TerminalID");
        if (temp != null && temp.trim().length() > 0)
            terminalId = temp;
        
        temp = (String)options.get("Secure");
        if (temp != null && !temp.isEmpty())
            secure = Boolean.parseBoolean(temp);
        
        temp = (String)options.get("TerminalSwipe");
        if (temp != null && !temp.isEmpty())
        {
            // Swipe can be enabled only on a secure listener; when Secure is false, swipeEnabled
            // stays false whatever TerminalSwipe says.
            if (secure)
                swipeEnabled = Boolean.parseBoolean(temp);
        }
        
        temp = (String)options.get("EMVEnabled");
        if (temp != null && !temp.isEmpty())
        {
            emvEnabled = Boolean.parseBoolean(temp);
        }
        // Registers the terminal ID with the program even when no TerminalID option was given, in
        // which case the empty default is registered.
        program.registerCustomerTerminal(terminalId);
    }

    public String getTerminalID()
    {
        return terminalId;
    }
    
    /**
     * Blocks for the listener's lifetime: it builds the TLS context once, binds the port and
     * accepts connections in an endless loop.
     */
    public void listen()
    {
        ServerSocket serverSocket = null;
        try
        {
            if (secure && ssl_ctx == null)
            {
                KeyStore trustStore  = KeyStore.getInstance("BKS");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                InputStream inStream  = program.getContext().getResources().openRawResource(R.raw.servertruststore);
                trustStore.load(inStream, "KEYSTORE_PASSWORD".toCharArray());
                tmf.init(trustStore);

                KeyStore keyStore  = KeyStore.getInstance("BKS");
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                InputStream inStream2  = program.getContext().getResources().openRawResource(R.raw.server);
                keyStore.load(inStream2, "KEYSTORE_PASSWORD".toCharArray());
                kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());

                ssl_ctx = SSLContext.getInstance("TLS");
                ssl_ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            }

            if (secure)
                serverSocket = (SSLServerSocket)ssl_ctx.getServerSocketFactory().createServerSocket(port);
            else
                serverSocket = new ServerSocket(port);            

            // Each connection is handled on its own thread, so a slow request does not delay
            // accepting the next one. The loop ends only by an exception.
            while (true)
            {
                CustomerTerminalSocketRequestHandler handler = new CustomerTerminalSocketRequestHandler(program, this, serverSocket.accept());
                Thread thread = new Thread(handler);
                thread.start();
            }
        }
        catch (BindException bex)
        {
            if (serverSocket != null)
            {
                try 
                {
                    serverSocket.close();
                }
                catch (IOException ex)
                {
                     program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(17));
                }
            }
        }
        catch (Exception sex)
        {
            program.raiseException(sex);
        }
    }

    public void run()
    {
        listen();
    }
    
    public void setCancelRequest(boolean enabled)
    {
        cancelRequest = enabled;
    }
    
    public boolean cancelingRequest()
    {
        return cancelRequest;
    }
    
    public void setListeningForSwipe(boolean listening)
    {
        isListeningForSwipe = listening;
    }
    
    public boolean isListeningForSwipe()
    {
        return isListeningForSwipe;
    }
    
    /**
     * Swipe is reported only when the device has a mag card reader and the option enabled it;
     * either alone gives false.
     */
    public boolean isSwipeEnabled()
    {
        if (!program.hasMagCardReader())
            return false;
        else
            return swipeEnabled;
    }
    
    public void setCancelSwipe(boolean cancelSwipe)
    {
        this.cancelSwipe = cancelSwipe;
    }
    
    public boolean cancelingSwipe()
    {
        return cancelSwipe;
    }
    
    public void setListeningForEMV(boolean listening)
    {
        isListeningForEMV = listening;
    }
    
    public boolean isListeningForEMV()
    {
        return isListeningForEMV;
    }
    
    public boolean isEMVEnabled()
    {
        return emvEnabled;
    }
    
    public void setCancelEMV(boolean cancelEMV)
    {
        this.cancelEMV = cancelEMV;
    }
    
    public boolean cancelingEMV()
    {
        return cancelEMV;
    }
    
    public boolean isSignatureScreenEnabled()
    {
        return program.hasSignatureCaptureScreen();
    }
    
    public boolean isReceiptOptionsScreenEnabled()
    {
        return program.hasReceiptOptionsScreen();
    }
    
    public boolean isTipScreenEnabled()
    {
        return program.hasTipScreen();
    }
}
