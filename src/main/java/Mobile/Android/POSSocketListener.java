/*
 * Opens a server socket on the given port and, when run, accepts connections without end, starting
 * a new thread with a POSSocketConnectorRequestHandler for each client.
 */
package Mobile.Android;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

public class POSSocketListener implements Runnable
{
    POSSocketConnector parentModule;
    int port;

    public POSSocketListener(POSSocketConnector parentModule,int port)
    {
        this.parentModule = parentModule;
        this.port = port;
    }

    public void listen()
    {
        ServerSocket socket = null;
        Socket client = null;
        POSSocketConnectorRequestHandler requestHandler;
        Thread runnable = null;

        try
        {
            socket = new ServerSocket(port);

            // The loop only ends through an exception, and that also ends listen.
            while(true)
            {
                client = socket.accept();
                requestHandler = new POSSocketConnectorRequestHandler(parentModule,client);
                runnable = new Thread(requestHandler);
                runnable.start();
            }//while true
        }
        catch(BindException ex)
        {
            //Port is in use
            if(socket != null)
            {
                try
                {
                    // A bind failure ends listen without calling raiseException, and an error
                    // while closing is ignored.
                    socket.close();
                }catch(IOException subEx)
                {
                    //do nothing;
                }//other try/catch
            }//if not null
        }
        catch(Exception ex)
        {
            // Any other failure, such as one from accept, is reported to the parent and stops
            // listening for good.
            parentModule.raiseException(ex);
        }
    }//listen

    public void run()
    {
        listen();
    }//run

}//socketListener
