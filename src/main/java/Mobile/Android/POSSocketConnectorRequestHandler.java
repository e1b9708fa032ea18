/*
 * Handles one accepted connection on its own thread: it reads a request tagged POSRequest, answers
 * with a fixed greeting, then closes the socket. Errors from reading, replying or closing go to
 * the parent's raiseException.
 */
package Mobile.Android;

import java.io.IOException;
import java.net.Socket;

public class POSSocketConnectorRequestHandler implements Runnable
{
    POSSocketConnector parentModule;
    Socket socket;

    public POSSocketConnectorRequestHandler(POSSocketConnector parentModule,Socket socket)
    {
        this.parentModule = parentModule;
        this.socket = socket;
    }//constructor

    public void run()
    {
        try
        {
            Utility util = new Utility();
            ByteVector requestSB = util.readSocketBytes(socket, "POSRequest");
            processRequest(requestSB.toString());
        }catch(Exception ex)
        {
            parentModule.raiseException(ex);
        }//try/catch

        // Closing runs even when reading or replying failed, so each connection is closed once its
        // handler finishes.
        try
        {
            socket.close();
        }catch(Exception ex)
        {
            parentModule.raiseException(ex);
        }//try/catch
    }//run

    public void processRequest(String request)
    {
        // The reply is the same whatever the request contains.
        String reply = "<POSReply>Hello</POSReply>";
        try
        {
            Utility.sendReply(socket,reply,"OK");
        }catch(IOException ex)
        {
            this.parentModule.raiseException(ex);
        }//try/catch
    }//processRequest

}//POSSocketConnectorRequestHandler
