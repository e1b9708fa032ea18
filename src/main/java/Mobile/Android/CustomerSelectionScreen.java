/*
 * Contract for a customer picker screen: it is initialized from parameters, shown and hidden, and
 * given a customer list with a filter and search text, and it can report the chosen customer or
 * switch to adding and editing one.
 */
package Mobile.Android;

import QuasaLix.Customer;

import java.util.Hashtable;
import java.util.Vector;

public interface CustomerSelectionScreen {
	public abstract void initialize(Hashtable params);
	public abstract void setShowingDeliveryAddresses(boolean showingDeliveryAddresses);
	public abstract void show();
	public abstract void hide();
	public abstract boolean isShowing();
	public abstract void setCustomers(Vector customers);
	public abstract void setFilter(int filter);
	public abstract void setSearch(String search);
	public abstract Customer getCustomer();
	public abstract boolean isAddingCustomer();
	public abstract void setEditCustomer(Customer customer);
	public abstract void showEditCustomerScreen(boolean show);
}
