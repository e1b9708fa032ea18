package Mobile.Android;

import java.util.Hashtable;

/**
 * Cash payment screen; showScreen receives the balance still owed.
 */
public interface CashTenderingScreen
{
    void initialize(Hashtable parameters);   // initialize CashPayment layout
    void showScreen(double balanceDue);   // show CashPayment layout
    boolean isShowing();   // return true if CashPayment layout is showing, false otherwise
}
