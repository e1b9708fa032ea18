/*
 * Contract the host uses to configure, populate and show an optional-items selection screen.
 */
package Mobile.Android;

import QuasaLix.Item;

import java.util.ArrayList;
import java.util.Hashtable;

public interface OptionalItemsScreenBase 
{
	public void initialize(Hashtable settings);
	public void setCurrentItem(Item stock);
	public void setItems(ArrayList items);
	public void showScreen();
}
