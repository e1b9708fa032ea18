/*
 * Contract for a shift-selection screen: configure from settings, supply tills, then show, query
 * or hide.
 */
package Mobile.Android;

import java.util.Hashtable;
import java.util.Vector;

public interface SelectShiftScreenBase {

    public void initialize(Hashtable settings);
    public void setTills(Vector tills);

    public void showScreen();

    public boolean isShowing();

    public void hide();

}
