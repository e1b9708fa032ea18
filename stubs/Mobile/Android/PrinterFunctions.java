// Stand-in for the PrinterFunctions helper of the Star Micronics SDK samples (bitmap print on a Star printer); not the vendor's code.
package Mobile.Android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

/**
 * Prints one bitmap as a raster document ending with a feed and partial cut.
 */
public class PrinterFunctions
{
    public static void PrintBitmap(Context context, String portName, String portSettings, Bitmap source, int maxWidth)
    {
        StarIOPort port = null;
        try
        {
            port = StarIOPort.getPort(portName, portSettings, 10000, context);
            RasterDocument rasterDoc = new RasterDocument(RasterDocument.RasSpeed.Medium, RasterDocument.RasPageEndMode.None,
                    RasterDocument.RasPageEndMode.FeedAndPartialCut, RasterDocument.RasTopMargin.Standard, 0, 0, 0);
            StarBitmap starbitmap = new StarBitmap(source, false, maxWidth);
            byte[] command = rasterDoc.BeginDocumentCommandData();
            port.writePort(command, 0, command.length);
            command = starbitmap.getImageRasterDataForPrinting();
            port.writePort(command, 0, command.length);
            command = rasterDoc.EndDocumentCommandData();
            port.writePort(command, 0, command.length);
        }
        catch (StarIOPortException e)
        {
            Log.d("AccuPOSMobile", "Star print failed: " + e.getMessage());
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
