/*
 * Contract for a screen that is given settings first and then shows one line item.
 */
package Mobile.Retail.Modules;

import QuasaLix.LineItem;

import java.util.Hashtable;

public interface EditSerialNumberScreenBase {
    public void initialize(Hashtable settings);
    public void showScreen(LineItem lineItem);
}
