/*
 * Contract for a view that lists outbound orders: it is initialized from a details table, shown or
 * hidden, and given orders, a driver name and a receipt image.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Order;

import android.graphics.Bitmap;

import java.util.Hashtable;
import java.util.Vector;

public interface OutboundOrdersListViewBase {
    public void show();
    public void initialize(Hashtable details);
    public void hide();
    public void setOrder(Order order);
    public void setOrders(Vector orders);
    public void setDriver(String driverName);
    public void setReceiptImage(Bitmap receiptImg);
    public boolean getIsDefaultLoadView();
    public boolean isShowing();
}
