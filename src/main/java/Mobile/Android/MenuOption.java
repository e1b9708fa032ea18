/*
 * Holds the group, id, order and title of an Android options menu entry and adds an item with
 * those values to a given Menu, returning the new MenuItem.
 */
package Mobile.Android;

import android.view.Menu;
import android.view.MenuItem;

public class MenuOption {
	public int group;
	public MenuOption(int group, int id, int order, String option)
	{
		this.group  = group;
		this.name = option;
		this.order = order;
		this.id = id;
		
	}
public MenuItem addToMenu(Menu menu) {
	return menu.add(group, id, order, name);
	
}
	public String name;
	public int order;
	public int id;

}
