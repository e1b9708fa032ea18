// Stand-in for the Star Micronics StarIO SDK (device printer port); not the vendor's code.
package com.starmicronics.stario;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A printer port that is always there and ready. Every block written to any port is kept, in
 * order, in {@link #written}, so the app or a test can read back what was printed. The only
 * request that gets an answer is the two-byte ESC v status request (one status byte, all clear);
 * otherwise a read finds nothing, so the printer's card reader reports no card.
 */
public class StarIOPort
{
    /** Everything written to a port, oldest first. */
    public static final List<Written> written = Collections.synchronizedList(new ArrayList<Written>());

    /** One block written to a port. */
    public static class Written
    {
        public final String portName;
        public final byte[] data;

        Written(String portName, byte[] data)
        {
            this.portName = portName;
            this.data = data;
        }
    }

    private final String portName;
    private int pendingReplies = 0;

    private StarIOPort(String portName)
    {
        this.portName = portName;
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis) throws StarIOPortException
    {
        if (portName == null)
            throw new StarIOPortException("no port name");
        return new StarIOPort(portName);
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context) throws StarIOPortException
    {
        return getPort(portName, portSettings, timeoutMillis);
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException
    {
    }

    public synchronized void writePort(byte[] data, int offset, int size) throws StarIOPortException
    {
        byte[] block = Arrays.copyOfRange(data, offset, offset + size);
        written.add(new Written(portName, block));
        if (size == 2 && block[0] == 0x1b && block[1] == 0x76)
            pendingReplies++;
    }

    /** Returns the number of bytes read: one status byte (0, all clear) after ESC v, else 0. */
    public synchronized int readPort(byte[] data, int offset, int size) throws StarIOPortException
    {
        if (pendingReplies > 0 && size > 0)
        {
            pendingReplies--;
            data[offset] = 0;
            return 1;
        }
        try
        {
            // a read with nothing to read waits a little, as a port read with a timeout does
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
        }
        return 0;
    }

    public StarPrinterStatus retreiveStatus() throws StarIOPortException
    {
        return new StarPrinterStatus();
    }
}
