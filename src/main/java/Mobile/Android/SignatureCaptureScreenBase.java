/*
 * Contract for a signature-capture screen: set up from a map, show or close it, check visibility,
 * and control cancelability.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface SignatureCaptureScreenBase
{
    public void initialize(Hashtable initializer);
    public void showScreen();
    public void closeScreen();
    public boolean isShowing();
    public void setCancelable(boolean cancel);

}
