/*
 * Contract for views that show an order and refresh it from an Order.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Order;

public interface POSOrderDisplay
{
	public abstract void showOrder();
	public abstract void updateOrder(Order ord);
}
