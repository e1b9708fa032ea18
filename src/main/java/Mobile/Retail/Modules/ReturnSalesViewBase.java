/*
 * Contract for return-sale screens: set up from attributes, then shown for an order.
 */
package Mobile.Retail.Modules;

import QuasaLix.Order;

import java.util.Hashtable;

public interface ReturnSalesViewBase {
	
	public void initialize(Hashtable attrs);
	public void showScreen(Order order);

}
