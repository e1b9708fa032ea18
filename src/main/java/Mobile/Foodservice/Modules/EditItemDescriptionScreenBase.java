/*
 * Contract for the item-description editor: configure, show, hide, query visibility.
 */
package Mobile.Foodservice.Modules;

import java.util.Hashtable;

public interface EditItemDescriptionScreenBase {
    void initialize(Hashtable table);
    void showScreen();
    void hide();
    boolean isShowing();
}
