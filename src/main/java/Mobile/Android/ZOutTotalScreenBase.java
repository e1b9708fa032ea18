/*
 * Contract for a till cash screen that shows starting or ending cash entry, reports two settings
 * flags, and can be dismissed.
 */
package Mobile.Android;

import QuasaLix.Till;

import java.util.Hashtable;

public interface ZOutTotalScreenBase {

    public void showScreen(Till till);
    public void showScreen(String tillId, boolean xOnly);
    void initialize(Hashtable settings);
    boolean askStartingCash();
    boolean skipEndingCash();
    public void dismiss();

}
