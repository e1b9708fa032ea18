/*
 * Contract for a screen set up from a property table, then shown per station and seats.
 */
package Mobile.Foodservice.Modules;

import java.util.Hashtable;
import java.util.Vector;

public interface RecreateOrderViewBase
{	
	public abstract void showScreen(String stationName, Vector seats);
	public abstract void initialize(Hashtable h);
}
