/*
 * Contract for a view set up from a property table and then shown for a given order.
 */
package Mobile.Android;

import QuasaLix.Order;

import java.util.Hashtable;

public interface SelectGiftItemsViewBase {
	
	public void showScreen(Order order);
	  
	public void initialize(Hashtable table);
	
}
