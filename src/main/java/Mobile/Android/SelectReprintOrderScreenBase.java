/*
 * Declares the operations of a reprint-order screen: setup from a table, order list, receipt
 * image, visibility, and signature-slip reprint.
 */
package Mobile.Android;

import android.graphics.Bitmap;

import java.util.Hashtable;
import java.util.Vector;

public interface SelectReprintOrderScreenBase {
    void hide();

    void initialize(Hashtable hash);

    boolean isShowing();

    boolean reprintSignatureSlip();

    void setOrders(Vector custList);

    void setReceiptImage(Bitmap bitmap);

    void show();
}
