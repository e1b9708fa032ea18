/*
 * Contract for the comp reason overlay: configure it once with initialize, then each setReasons
 * targets either one line item or a whole order and shows the overlay.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.LineItem;
import QuasaLix.Order;

import java.util.Hashtable;
import java.util.Vector;

public interface CompReasonSelectorBase
{

    public void initialize(Hashtable param);

    public void hide();

    public void show();

    public void setReasons(Vector _reasons, LineItem li);

    public void setReasons(Vector _reasons, Order o);

}
