/*
 * Declares the order-selection screen: it is set up from a settings table, given orders to view,
 * print, fire or list by server, and shown or hidden, beside the load-screen methods it inherits.
 */
package Mobile.Android;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public interface POSOrderSelectorBase extends POSLoadScreen
{
    abstract boolean getPortrait();

    abstract boolean getIsDefaultLoadView();

    abstract void setOrders(Vector orders);

    abstract void setPrintOrders(Vector orders);

    abstract void show();

    abstract void hide();

    abstract void initialize(Hashtable settings);

    abstract void setServerOrders(ArrayList serverList);

    abstract void setFireOrders(Vector orders);
}//orderSelectorBase
