/*
 * Rounds cash amounts to the nearest five cents. It first rounds to the nearest tenth, then adds
 * back 0, 0.05 or 0.1 based on the leftover cents. Negative amounts are handled by mirroring them,
 * and cash tenders are rounded in place.
 */
package Mobile.Android;

import QuasaLix.Tender;

import java.util.ArrayList;

public class CanadianChangeRounder implements ChangeRounder
{
    public double roundChange(double value)
    {
        double result = 0;
        double remainder = 0;
        // For example, 1.23 rounds to 1.2 with numCents 0.03, giving 1.25; 1.27 rounds to 1.3 with
        // -0.03, giving 1.25; 1.22 keeps 1.2.
        double roundedAmount = Math.round(value * 10.0) / 10.0;
        double numCents = value - roundedAmount;
        numCents = Math.round(numCents * 100.0) / 100.0;
        if (numCents < -0.0001) // take out any precision errors
        {
            if(numCents > -0.03)    // if the remainder is below 3c, round change down to 0
                remainder = 0;
            else
            if((numCents < -0.02) && (numCents > -0.08))
                remainder = -0.05;
            else
            if(numCents < -0.07)
                remainder = -0.1;
        }
        else
        {
            if(numCents < 0.03)    // if the remainder is below 3c, round change to 0
                remainder = 0;
            else
            if((numCents > 0.02) && (numCents < 0.08))
                remainder = 0.05;
            else
            if(numCents > 0.07)
                remainder = 0.1;
        }
        result = roundedAmount + remainder;
        return(result);
    }

    public void roundCashTenders(ArrayList cashTenders)
    {
        // round each of the passed in cash tenders
        if (cashTenders != null)
        {
            int count = cashTenders.size();
            for (int i = 0; i < count; i++)
            {
                Tender tender = (Tender) cashTenders.get(i);
                // don't round pretip calculations
                if(!tender.origin.contains("PreTip"))
                    if((tender.type.equalsIgnoreCase("$")) || (tender.type.equalsIgnoreCase("P")))
                        tender.amount = getRoundedAmount(tender.amount);
            }
        }
    }

    public double getRoundedAmount(double amount)
    {
        double result = amount;
        boolean isNegative = false;
        // Rounds the absolute value and restores the sign, so -1.23 becomes -1.25, the mirror of
        // 1.23.
        if (result < -0.0001)
            isNegative = true;
        if (isNegative)
            result = result * -1;
        result = roundChange(result);
        if (isNegative)
            result = result * -1;
        return ((double) result);
    }

    public boolean isZeroBalance(double amount)
    {
        // anything below 3c is considered zero balance
        boolean result = false;
        // Every negative amount also counts as zero balance.
        if(amount < 0.034)
            result = true;
        return(result);
    }
}
