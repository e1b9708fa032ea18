/*
 * Declares a gift card sales screen that can be shown with or without an item, take swipes and be
 * configured.
 */
package Mobile.Android;

import QuasaLix.Item;

import java.util.Hashtable;

public interface GiftCardSalesScreenBase
{
	public void setItem(Item item);
	public void showScreen(Item item);
	public void showScreen();
	public boolean isShowing();
	public void setSwipe(String swipe);
	public void updateSwipe();
	public void initialize(Hashtable parameters);
}
