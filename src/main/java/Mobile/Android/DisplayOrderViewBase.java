/*
 * Defines a view that shows the current order: it is set up from parameters, takes order lines,
 * and handles editing the current line's quantity, price, tax and description.
 */
package Mobile.Android;

import QuasaLix.LineItem;

import java.util.Hashtable;

public interface DisplayOrderViewBase {
	public void initialize(final Hashtable params);
	public void addLine(LineItem lineItem);
	public void clearHighlights();
	public void bringToFront();
	public void setTotalViewHeight(int height);
	public void setQuantity(double qty);
	public void setPrice(double price);
	public void changeCurrentPrice();
	public void clearTempLine();
	public void resetPreviousPrice();
	public void showCurrentOrder();
	public void editItemDescription();
	public void setTax();
	public void continueEditing();

}
