/*
 * Declares the calls a delivery-order assignment view must offer: setup from settings, showing,
 * hiding, and receiving orders.
 */
package Mobile.Foodservice.Modules;

import java.util.Hashtable;
import java.util.Vector;

public interface AssignDeliveryOrdersViewBase {

	void initialize(Hashtable initData);
    void show();
    void hide();
    boolean isShowing();

    void setOrders(Vector readytoDeliver);

}
