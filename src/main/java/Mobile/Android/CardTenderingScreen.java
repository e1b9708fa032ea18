package Mobile.Android;

import java.util.Hashtable;

/**
 * Card payment screen; showScreen gets the balance due and the tip literal.
 */
public interface CardTenderingScreen
{
    void initialize(Hashtable parameters);   // initialize CardPayment layout
    void showScreen(double balanceDue, String tipLiteral);  // show CardPayment layout
    boolean isShowing();   // return true if CardPayment layout is showing, false otherwise
    boolean isPreAuthorizeOrders();  // return true if pre-auth order processing
    void setPreAuth();
}
