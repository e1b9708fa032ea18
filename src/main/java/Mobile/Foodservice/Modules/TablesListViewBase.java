/*
 * Declares a view contract. An implementation is configured from a settings Hashtable, can be
 * shown and hidden, and takes a selected-action string, a Vector of orders and a receipt Bitmap.
 * It also reports whether it is the default load view.
 */
package Mobile.Foodservice.Modules;

import android.graphics.Bitmap;

import java.util.Hashtable;
import java.util.Vector;

public interface TablesListViewBase {
	public abstract void initialize(Hashtable settings);
	public abstract void show();
	public abstract void setSelectedAction(String selectedAction);
	public abstract void setOrders(Vector orders);
	public abstract void setReceiptImage(Bitmap image);
	public abstract boolean getIsDefaultLoadView();
	public abstract void hide();	
}
