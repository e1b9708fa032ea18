/*
 * Contract for a tab bar: set it up, register views with titles, build and show it, and activate
 * tabs by view, by type name, or as the current or primary tab.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface TabBarBase
{
    public void initialize(Hashtable initializer);
    public void addView(TabBarEnabled view, String title);
    public void showCurrentTab();
    public void showPrimaryTab();
    public void showTabBarView(String viewName);
    public void setViewActive(TabBarEnabled view);
    public void setTabActive(TabBarEnabled view);
    public void show();
    public void showTabBar();
}
