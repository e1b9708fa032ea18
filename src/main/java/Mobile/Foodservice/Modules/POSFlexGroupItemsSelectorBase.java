/*
 * Contract for a screen that selects a flex group's items for one line item, with initialize,
 * show, hide and a done action.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.LineItem;

import java.util.Hashtable;
import java.util.Vector;

public interface POSFlexGroupItemsSelectorBase {
    void initialize(Hashtable details);
    void hide();
    void showScreen();
    boolean isShowing();
    void setFlexGroupDetailItems(Vector items, LineItem lineItem);
    void doneClicked();
}
