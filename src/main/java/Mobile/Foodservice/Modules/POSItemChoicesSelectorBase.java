/*
 * Contract for a choice selector: set group and item, initialize from settings, build with
 * selectChoices, then show, hide and query visibility.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.ChoiceGroup;
import QuasaLix.Item;

import java.util.Hashtable;

public interface POSItemChoicesSelectorBase
{
	public void setChoiceGroup(ChoiceGroup group);
	public void setItem(Item item);
	
	public void doneClicked();
	
	
	public void show();
	public void hide();
	public boolean isShowing();
	
	public void initialize(Hashtable xmlTable);

	public void selectChoices();
}
