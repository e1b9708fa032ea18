/*
 * Declares what a price, quantity, discount or adjustment editing screen must offer: setup from
 * parameters, each editor variant and a visibility check.
 */
package Mobile.Android;

import QuasaLix.Item;
import QuasaLix.LineItem;

import java.util.Hashtable;

public interface PriceQuantityChangeScreenBase {
	boolean isShowing();
	void initialize(Hashtable parameters);
	void showSaleDiscountScreen();
	void showSaleAdjustmentScreen();
	void showItemPriceScreen(Item item, int priceLevel);
	void showPriceScreen(LineItem lineItem2Edit);
	void showQuantityScreen(LineItem lineItem2Edit);
}
