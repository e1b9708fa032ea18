/*
 * Contract for a customer-terminal tips screen: configure from settings, show, raise, dismiss, set
 * cancelability.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface CustomerTerminalTipsScreenBase {
    
    void initialize(Hashtable settings);
    
    boolean isShowing();
    
    void bringToFront();
    
    void dismiss();
    
    void setCancelable(boolean bool);
    
    void showScreen();    
}
