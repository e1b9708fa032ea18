// Stand-in for the StarBitmap helper of the Star Micronics SDK samples (bitmap to printer data); not the vendor's code.
package Mobile.Android;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into one-bit printer image data, one byte for 8 dots, most significant bit
 * leftmost. A bitmap wider than the maximum width is scaled down with its aspect ratio kept. A
 * dot prints when it is mostly opaque and dark; transparent dots stay white.
 */
public class StarBitmap
{
    private final int width;
    private final int height;
    private final int bytesPerRow;
    private final byte[] dots;

    /** The flag is taken as the callers give it; this stand-in converts the same way either way. */
    public StarBitmap(Bitmap picture, boolean flag, int maxWidth)
    {
        Bitmap source = picture;
        if (maxWidth > 0 && picture.getWidth() > maxWidth)
        {
            int scaledHeight = Math.max(1, picture.getHeight() * maxWidth / picture.getWidth());
            source = Bitmap.createScaledBitmap(picture, maxWidth, scaledHeight, false);
        }
        width = source.getWidth();
        height = source.getHeight();
        bytesPerRow = (width + 7) / 8;
        dots = new byte[bytesPerRow * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++)
        {
            source.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++)
            {
                int c = row[x];
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && luminance < 128)
                    dots[y * bytesPerRow + x / 8] |= (byte)(0x80 >> (x % 8));
            }
        }
    }

    /** Raster lines for a document begun with RasterDocument: per line 'b', count (low, high), dots. */
    public byte[] getImageRasterDataForPrinting()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++)
        {
            out.write('b');
            out.write(bytesPerRow & 0xff);
            out.write((bytesPerRow >> 8) & 0xff);
            out.write(dots, y * bytesPerRow, bytesPerRow);
        }
        return out.toByteArray();
    }

    /**
     * The image as one ESC/POS raster bit image (GS v 0). The flags are taken as the callers give
     * them; this stand-in sends the same data either way.
     */
    public byte[] getImageEscPosDataForPrinting(boolean flag1, boolean flag2)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1d);
        out.write('v');
        out.write('0');
        out.write(0);
        out.write(bytesPerRow & 0xff);
        out.write((bytesPerRow >> 8) & 0xff);
        out.write(height & 0xff);
        out.write((height >> 8) & 0xff);
        out.write(dots, 0, dots.length);
        return out.toByteArray();
    }
}
