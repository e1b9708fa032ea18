/*
 * Declares what a login screen offers the app: showing, dismissing, status, swipe input, login
 * result and setup.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface LoginScreenBase
{
	public void setSwipe(String swipe);
	public void setUserLogin(boolean successful);
	public void showLogin();
	public void dismissLogin();
	public boolean isShowing();
	
	public void initialize(Hashtable parameters);
}
