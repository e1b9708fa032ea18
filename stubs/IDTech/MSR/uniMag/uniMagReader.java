// Stand-in for the IDTech uniMag SDK (audio-jack card reader); not the vendor's code.
package IDTech.MSR.uniMag;

import android.content.Context;

/**
 * A reader that is attached but never sees a card: a swipe request waits without end and no
 * callback is made.
 */
public class uniMagReader
{
    private String configFile = null;

    public uniMagReader(uniMagReaderMsg callback, Context context)
    {
    }

    public void registerListen()
    {
    }

    public void setXMLFileNameWithPath(String path)
    {
        configFile = path;
    }

    public boolean loadingConfigurationXMLFile(boolean update)
    {
        return configFile != null;
    }

    public boolean startSwipeCard()
    {
        return true;
    }

    public void stopSwipeCard()
    {
    }

    public boolean isReaderConnected()
    {
        return true;
    }
}
