/*
 * Declares the cash-rounding operations a strategy such as CanadianChangeRounder must supply.
 */
package Mobile.Android;

import java.util.ArrayList;

public interface ChangeRounder
{
    double roundChange(double value);
    double getRoundedAmount(double amount);
    void roundCashTenders(ArrayList cashTenders);
    boolean isZeroBalance(double amount);

}
