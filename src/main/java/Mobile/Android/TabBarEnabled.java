/*
 * Contract for tab-hosted views: report a type name, and receive tab clicks and changes in active
 * state.
 */
package Mobile.Android;

public interface TabBarEnabled
{
    public String getType();
    public void tabClicked();
    public void tabActivated(boolean active);
}
