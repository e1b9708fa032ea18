/*
 * View contract: initialize from a Hashtable, bind one Order and LineItem with setLine, and
 * control visibility with show, hide and isShowing.
 */
package Mobile.Android;

import QuasaLix.LineItem;
import QuasaLix.Order;

import java.util.Hashtable;

public interface EditItemViewBase
{
	public abstract void initialize(Hashtable parms);
	public abstract void show();
	public abstract void hide();
	public abstract boolean isShowing();
	public abstract boolean getPriceOnZero();
	public abstract void setLine(Order ord, LineItem l);
	public abstract void updatePriceQuantity();
	public abstract void editItemDescription();
	
}
