/*
 * Declares an item search screen the app can show, hide, query, fill, search and configure.
 */
package Mobile.Android;

import java.util.Hashtable;
import java.util.Vector;

public interface ItemSearchScreenBase
{
	public void show();
	public void hide();
	public boolean isShowing();
	public void executeSearch();
	
	public void setItems(Vector items);
	
	public void initialize(Hashtable parameters);
}
