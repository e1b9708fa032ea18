/*
 * Contract for the total or change display panel, covering order binding, setup from arguments,
 * visibility and redraw.
 */
package Mobile.Android;

import QuasaLix.Order;

import java.util.Hashtable;

public interface DisplayTotalViewBase {
	public void setCurrentOrder(Order currentOrder);
	public void initialize(Hashtable aArgs);
	public void bringToFront();
	public void hide();
	public int getHeight();
	public void showCurrentOrder();
	public void showChange(double change); // display change instead of order total
}
