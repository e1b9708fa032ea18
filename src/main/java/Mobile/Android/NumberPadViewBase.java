/*
 * Contract for a number pad: configure from settings, then show it.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface NumberPadViewBase {
	void initialize(Hashtable values);
	void showPad();
	void bringToFront();

}
