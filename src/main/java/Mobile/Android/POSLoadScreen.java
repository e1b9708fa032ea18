/*
 * Contract for a screen that loads and prints orders, cancels, handles named menu actions and
 * keeps a set of counts.
 */
package Mobile.Android;

import java.util.Vector;

public interface POSLoadScreen {
	public void loadOrder();
	public void printOrders();
	public void cancel();
	public void menuAction(String action);
	public void setSelectedAction(String action);
	public void updateCounts();
	public void setCounts(Vector newCounts);
	
}
