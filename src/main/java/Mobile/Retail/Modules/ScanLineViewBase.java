/*
 * Contract for the scan line module: text control (clear, focus, set and process), entry modes for
 * price, quantity, discount, lookup and invoice, buffered input read-out, and the view lifecycle
 * from initialize through show, hide and bringToFront.
 */
package Mobile.Retail.Modules;

import java.util.Hashtable;

public interface ScanLineViewBase {

	public abstract void clearText();

	public abstract void takeFocus();

	public abstract void getPrice();

	public abstract void getQuantity();

	public abstract void getSaleDiscount();

	public abstract String getBufferedInput();

	public abstract void getLookupItem();

	public abstract void getInvoiceNumber();

    public abstract void  processText();
	public abstract void setScanText(String scanText);
	public abstract void showView();
	public void hide();
	public void bringToFront();
	public void initialize(Hashtable attributes);
}
