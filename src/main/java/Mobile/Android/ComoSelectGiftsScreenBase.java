/*
 * Contract for a gift-selection screen that is configured from a table, then given a club member
 * and a benefits vector.
 */
package Mobile.Android;

import QuasaLix.ComoClubMember;

import java.util.Hashtable;
import java.util.Vector;

public interface ComoSelectGiftsScreenBase
{
    public void initialize( Hashtable table );

    public void setMember( ComoClubMember member );
    
    public void setBenefits( Vector benefits );
}
