/*
 * Calls the host uses to set up, show, hide and feed orders to the driver view.
 */
package Mobile.Foodservice.Modules;

import java.util.Hashtable;
import java.util.Vector;

public interface SelectDriverOrdersViewBase
{
	void hide();
	
	void initialize(Hashtable values);
	
	boolean isShowing();
	
	void show();
	
	void setOrders(Vector orders);
}
