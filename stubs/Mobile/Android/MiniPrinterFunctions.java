// Stand-in for the MiniPrinterFunctions helper of the Star Micronics SDK samples (bitmap print on a Star portable printer); not the vendor's code.
package Mobile.Android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

/**
 * Prints one bitmap on a portable printer as ESC/POS image data followed by a few line feeds.
 */
public class MiniPrinterFunctions
{
    public static void PrintBitmap(Context context, String portName, String portSettings, Bitmap source, int maxWidth)
    {
        StarIOPort port = null;
        try
        {
            port = StarIOPort.getPort(portName, portSettings, 10000, context);
            StarBitmap starbitmap = new StarBitmap(source, false, maxWidth);
            byte[] command = starbitmap.getImageEscPosDataForPrinting(true, true);
            port.writePort(command, 0, command.length);
            byte[] feed = { 0x0a, 0x0a, 0x0a };
            port.writePort(feed, 0, feed.length);
        }
        catch (StarIOPortException e)
        {
            Log.d("AccuPOSMobile", "Star portable print failed: " + e.getMessage());
        }
        finally
        {
            if (port != null)
            {
                try
                {
                    StarIOPort.releasePort(port);
                }
                catch (StarIOPortException e)
                {
                }
            }
        }
    }
}
