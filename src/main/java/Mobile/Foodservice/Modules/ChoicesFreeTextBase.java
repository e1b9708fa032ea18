/*
 * Declares a module that takes an Item and can be shown.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;

import QuasaLix.Item;

public interface ChoicesFreeTextBase extends AccuPOSModule{

	void setItem(Item i);
	void show();
	
}
