/*
 * Declares what a tip tendering screen must offer: it is set up from a hashtable of settings, then
 * shown with a balance.
 */
package Mobile.Android;

import java.util.Hashtable;

/****************************************************************************************************************************************************************
* name:         TipTenderScreenBase
* DESCRIPTION:  Interface for tip tendering screens
****************************************************************************************************************************************************************/

public interface TipTenderScreenBase
{
    public void initialize(Hashtable localHash);
    public void showScreen(double balance);
    /**
     * Takes a balance apart from showScreen, which also receives one.
     */
    public void setBalance(double balance);
}
