/*
 * Interface for a screen that is set up from properties, shown with tares and an item, and hidden.
 */
package Mobile.Android;

import QuasaLix.Item;

import java.util.Hashtable;
import java.util.Vector;

public interface TareSelectorBase {
    public void initialize(Hashtable properties);

    public void showScreen(Vector tares, Item item);

    public void hide();
}
