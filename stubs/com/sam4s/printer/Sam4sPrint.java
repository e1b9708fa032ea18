// Stand-in for the Sam4s printer SDK (printer connection); not the vendor's code.
package com.sam4s.printer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A printer that opens at any address and is then ready. Every job sent is kept, in order, in
 * {@link #sent} for the app or a test to read back.
 */
public class Sam4sPrint
{
    public static final List<Sam4sBuilder> sent = Collections.synchronizedList(new ArrayList<Sam4sBuilder>());

    private boolean open = false;

    public Sam4sPrint()
    {
    }

    public int openPrinter(int deviceType, String address, int port)
    {
        open = true;
        return 0;
    }

    public int closePrinter()
    {
        open = false;
        return 0;
    }

    public String getPrinterStatus()
    {
        return open ? "Printer Ready" : "Not Connected";
    }

    public boolean IsConnected(int deviceType)
    {
        return open;
    }

    /** 0 when sent, -1 when the printer is not open. */
    public int sendData(Sam4sBuilder builder)
    {
        if (!open)
            return -1;
        sent.add(builder);
        return 0;
    }
}
