/*
 * Defines a discount-reason picker: configure it from parameters, load reasons for one line item
 * or a whole order, then show or hide it.
 */
package Mobile.Android;

import QuasaLix.LineItem;
import QuasaLix.Order;

import java.util.Hashtable;
import java.util.Vector;

public interface DiscountReasonSelectorBase {
	public void initialize(Hashtable params);
	public void setReasons(Vector list, LineItem line);
	public void setReasons(Vector list, Order order);
	public void hide();
	public void show();
}
