/*
 * Contract for an SMS receipt screen, set up from properties, shown with email or phone details,
 * queried and dismissed.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface SMSReceiptScreenBase {

	public void initialize(Hashtable properties);
	
	public boolean smsIsEnabled();
	
	public boolean isShowing();
	
	public void showScreen(String emailAddress);

	public void showScreen(String phoneNumber, boolean showPhone, boolean showEmail);

	public void dismiss();

}
