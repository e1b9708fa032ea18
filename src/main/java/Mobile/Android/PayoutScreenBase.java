/*
 * Declares a payout screen that is set up from settings and then shown.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface PayoutScreenBase
{
    public abstract void showScreen();

    public abstract void initialize(Hashtable settings);
}
