/*
 * Declares a screen that asks for an order's identifier when saving, with cancel, menu actions and
 * server lists.
 */
package Mobile.Android;

import QuasaLix.Order;

import java.util.ArrayList;

public interface POSSaveScreen
{
    boolean isShowing();

    void cancel();

    void setServerOrders(ArrayList servers);

    void getOrderIdentifier(Order order,boolean ask,boolean saving);

    void getOrderIdentifier(Order order,boolean saving);

    void getOrderIdentifier(Order order);

    void menuAction(String action);
}//PosSaveScreen
