/*
 * Interface: accepts counts, reports main-screen status and exposes the AccuPOSCore.
 */
package Mobile.Android;

import java.util.Vector;

public interface TablesBase {
    public void setCounts(Vector payload);

    public boolean getIsMainScreen();

    public AccuPOSCore getCore();
}
