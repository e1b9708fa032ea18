// Stand-in for the HPRT printer SDK (print.Print, static printer port); not the vendor's code.
package print;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One printer port that opens at any address and is then ready. What is printed is kept, in
 * order, in {@link #printed}: images as Bitmap, feeds, cuts and drawer pulses as ESC/POS bytes.
 */
public class Print
{
    public static final List<Object> printed = Collections.synchronizedList(new ArrayList<Object>());

    private static boolean opened = false;

    /** The address is "WiFi,host,port"; returns 0 when open. */
    public static int PortOpen(Context context, String address)
    {
        opened = true;
        return 0;
    }

    public static boolean PortClose()
    {
        opened = false;
        return true;
    }

    public static boolean IsOpened()
    {
        return opened;
    }

    /** Returns 0 when printed, -1 when the port is not open. */
    public static int PrintBitmap(Bitmap bitmap, int light, int size)
    {
        if (!opened)
            return -1;
        printed.add(bitmap);
        return 0;
    }

    public static int PrintAndLineFeed()
    {
        return send(new byte[] { 0x0a });
    }

    /** GS V m. */
    public static int CutPaper(int mode)
    {
        return send(new byte[] { 0x1d, 0x56, (byte)mode });
    }

    /** ESC p m t1 t2. */
    public static int OpenCashdrawer(int drawer)
    {
        return send(new byte[] { 0x1b, 0x70, (byte)drawer, 0x32, 0x32 });
    }

    /** The answer to DLE EOT n of a ready printer: only the fixed bits set. */
    public static byte[] GetRealTimeStatus(byte n)
    {
        return new byte[] { 0x12 };
    }

    private static int send(byte[] command)
    {
        if (!opened)
            return -1;
        printed.add(command);
        return 0;
    }
}
