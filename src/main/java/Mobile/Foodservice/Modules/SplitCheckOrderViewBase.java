/*
 * Declares a single-method contract through which a view is handed an Order.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Order;

public interface SplitCheckOrderViewBase {
	public abstract void setOrder(Order order);
}
