/*
 * Declares the show, hide, setup and server-list calls shared by server selectors.
 */
package Mobile.Foodservice.Modules;

import java.util.ArrayList;
import java.util.Hashtable;

public interface ChangeServerSelectorBase {
	
	public void hide();
	public void showScreen();
	public void initialize(Hashtable initData);
	public void setServers(ArrayList servers);
	
}
