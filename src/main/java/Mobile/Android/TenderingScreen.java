/*
 * Declares what a tendering screen must offer: it is configured once from a hashtable of settings,
 * then shown with the balance to tender and the customer's remaining credit.
 */
package Mobile.Android;

import java.util.Hashtable;

/****************************************************************************************************************************************************************
* NAME:         TenderingScreen
* DESCRIPTION:  Interface for tendering screens that are not defaults
*****************************************************************************************************************************************************************/

public interface TenderingScreen 
{
    /**
     * In TenderScreenGP this sizes the screen from these settings, so it runs before showScreen.
     */
    public void initialize(Hashtable local);
    public void showScreen(double balance, double remainingCustomerCredit);
}
