/*
 * Contract for a screen that is set up from settings and then shows a customer's history and a
 * receipt image.
 */
package Mobile.Android;

import QuasaLix.Customer;

import android.graphics.Bitmap;

import java.util.Hashtable;
import java.util.Vector;

public interface CustomerHistoryScreenBase {
	public abstract void initialize(Hashtable settings);
	public abstract void setReceiptImage(Bitmap image);
	public abstract void showScreen(Customer customer, Vector history);
}
