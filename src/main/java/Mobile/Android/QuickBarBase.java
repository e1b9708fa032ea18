/*
 * Contract for a quick-action button bar: configure, add buttons, show, hide, report height and
 * relabel the customer button.
 */
package Mobile.Android;

import android.widget.Button;

import java.util.Hashtable;

public interface QuickBarBase
{
    public void addView(Button taskbarButton);
    public void showBar();
    public void hide();
    public int  getHeight();
    public void initialize(Hashtable properties);
    public void setCustomerButtonText(String customerName);
}
