/*
 * Screen contract: initialize from a Hashtable of parameters, then showScreen with an original
 * value, a starting value, a description and an item string.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface EditGuestCountScreenBase
{
	public abstract void showScreen(double originalValue, String description, double startingVal, String showItem);
	public abstract void initialize(Hashtable parms);
}
