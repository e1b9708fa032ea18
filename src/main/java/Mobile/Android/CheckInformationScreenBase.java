/*
 * Contract for the check dialog: configure through initialize, then open with showScreen.
 */
package Mobile.Android;

import QuasaLix.TenderCode;

import java.util.Hashtable;

public interface CheckInformationScreenBase
{
   public void showScreen( double chargeTotal, TenderCode tenderCode );
   public abstract void initialize( Hashtable defs );
}
