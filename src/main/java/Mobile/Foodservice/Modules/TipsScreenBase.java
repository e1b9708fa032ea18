/*
 * Declares a screen contract: configure from a Hashtable, show for an Order and tender record,
 * report visibility, hide, and return a terminal name string.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Order;

import java.util.Hashtable;

public interface TipsScreenBase {
	public abstract void initialize(Hashtable settings);
	public abstract void showScreen(Order order, int tenderRecord);
	public abstract boolean isShowing();
	public abstract void hide();
	public abstract String getTriPOSTerminal();
}
