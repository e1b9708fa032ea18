/*
 * Contract for the code-entry dialog: initialize applies the screen attributes, then one show
 * method opens scan mode or one of three verification modes.
 */
package Mobile.Android;

import QuasaLix.LineItem;
import QuasaLix.Tender;
import QuasaLix.TenderCode;

import java.util.Hashtable;

public interface ComoScanScreenBase 
{
	public void showScanScreen();
	public void showVerificationScreen(TenderCode tenderCode,double tenderAmount);
	public void showVerificationScreen(Tender tender,String comoPaymentId,boolean isVoiding);	
	public void showVerificationScreen(LineItem tender,String comoPaymentId,boolean isVoiding);	
	public void initialize(Hashtable attributes);
}
