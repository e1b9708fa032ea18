/*
 * Declares a view contract. An implementation is configured from a settings Hashtable and can be
 * shown and hidden. It receives an order id string and a Table, and takes Orders through both
 * setOrder and loadSelectedOrder.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Order;
import QuasaLix.Table;

import java.util.Hashtable;

public interface SplitCheckViewBase {
	public abstract void initialize(Hashtable settings);
	public abstract void show();
	public abstract void setOrderId(String order);
	public abstract void setTable(Table table);
	public abstract void setOrder(Order order);
	public abstract void loadSelectedOrder(Order order);
	public abstract void hide();
}
