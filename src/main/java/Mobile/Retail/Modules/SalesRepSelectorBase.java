/*
 * Contract for sales-rep pickers: configure them from string parameters, show them for an order,
 * and hide them.
 */
package Mobile.Retail.Modules;

import java.util.ArrayList;
import java.util.Hashtable;

public interface SalesRepSelectorBase {
    public void initialize(Hashtable parms);

    public void hide();

    public void showScreen(ArrayList salesReps, boolean orderBeingPlaced, boolean ordersBeingClosed);
}
