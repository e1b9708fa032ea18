/*
 * Contract for a balance screen: initialize, show for a tenant, check visibility.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface MoneyCardBalanceScreenBase
{
	public void initialize(Hashtable initializationData);
	
	public void showScreen(String tennant);
	
	public boolean isShowing();
}
