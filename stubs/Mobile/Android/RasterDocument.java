// Stand-in for the RasterDocument helper of the Star Micronics SDK samples (raster page commands); not the vendor's code.
package Mobile.Android;

import java.io.ByteArrayOutputStream;

/**
 * The commands that open and close one raster document: enter raster mode (ESC * r A) before the
 * image lines; at the end leave raster mode (ESC * r B), then feed and cut part way (ESC d 3)
 * when the document end mode asks for it.
 */
public class RasterDocument
{
    public enum RasSpeed { Medium }

    public enum RasPageEndMode { None, FeedAndPartialCut }

    public enum RasTopMargin { Standard }

    private final RasPageEndMode documentEnd;

    /** Speed, page end, top margin and the three numbers are kept by the printer's defaults here. */
    public RasterDocument(RasSpeed speed, RasPageEndMode pageEnd, RasPageEndMode documentEnd, RasTopMargin topMargin,
                          int pageLength, int leftMargin, int rightMargin)
    {
        this.documentEnd = documentEnd;
    }

    public byte[] BeginDocumentCommandData()
    {
        return new byte[] { 0x1b, '*', 'r', 'A' };
    }

    public byte[] EndDocumentCommandData()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1b);
        out.write('*');
        out.write('r');
        out.write('B');
        if (documentEnd == RasPageEndMode.FeedAndPartialCut)
        {
            // feed to the cutter and cut part way
            out.write(0x1b);
            out.write('d');
            out.write(3);
        }
        return out.toByteArray();
    }
}
