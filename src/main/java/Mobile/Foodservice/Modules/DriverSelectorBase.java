/*
 * Contract for driver pickers: configure from panel properties, show the drivers, hide.
 */
package Mobile.Foodservice.Modules;

import java.util.ArrayList;
import java.util.Hashtable;

public interface DriverSelectorBase {
	abstract void initialize(Hashtable panelProperties);
	abstract void showScreen(ArrayList drivers);
	abstract void hide();
}
