/*
 * Contract for a receipt-options screen, set up from a property table, then shown with email or
 * phone details, queried and dismissed.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface ReceiptOptionsScreenBase {

	public void initialize(Hashtable properties);
	
	public boolean smsIsEnabled();
	
	public boolean isShowing();
	
	public void showScreen(String emailAddress);

	public void showScreen(String phoneNumber, boolean showPhone, boolean showEmail);

	public void dismiss();
}
