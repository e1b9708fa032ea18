/*
 * Contract for a tender screen showing an amount and message, plus visibility.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface MoneyCardTenderScreenBase
{
	public void initialize(Hashtable initializationData);
	
	public void showScreen(double amountText, String msg);
	
	public boolean isShowing();
}
