/*
 * Declares a contract for a component that is configured from a Hashtable and takes a Vector of
 * orders with a scope string. It can refresh one Order or everything, report its current tip
 * filter as a string, and hide.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Order;

import java.util.Hashtable;
import java.util.Vector;

public interface TipOrderSelectorBase {
	public abstract void initialize(Hashtable settings);
	public abstract void hide();
	public abstract void setOrders(Vector orders, String scope);
	public abstract void refreshOrder(Order order);

	public abstract String getCurrentTipFilter();
	
	public abstract void refresh();
}
