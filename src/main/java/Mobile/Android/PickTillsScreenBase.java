/*
 * Operations a till-picking screen offers: initialize from a table, load data, set the x-only
 * mode, and show, query or hide the screen.
 */
package Mobile.Android;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public interface PickTillsScreenBase
	{
	public void initialize(Hashtable data);
	public void setXonly(boolean xOnly);
	public void showScreen();
	public void setData(ArrayList list, ArrayList servers, Vector payouts, boolean closingAll);
	public boolean isShowing();
	public void hide();
	}
