/*
 * Contract that lets the host configure, fill, query and hide a closed-order picker.
 */
package Mobile.Android;

import java.util.Hashtable;
import java.util.Vector;

public interface ClosedOrderSelectorBase {
	boolean isShowing();

	void setOrders(Vector orders, String filter);

	void initialize(Hashtable config);

	boolean isPortrait();

	void hide();
}
