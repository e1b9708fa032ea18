/*
 * Declares the two calls a return-sales screen offers: configure from parameters, then show one
 * order.
 */
package Mobile.Android;

import QuasaLix.Order;

import java.util.Hashtable;

public interface ReturnSalesViewBase {

	public void showScreen(Order thisOrder);
	
	public void initialize(Hashtable parms);

}
