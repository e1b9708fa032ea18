/*
 * Rounds cash amounts and change, down to a whole unit when RoundDown is set and to the nearest
 * tenth otherwise. getRoundedAmount rounds the magnitude and restores the sign, roundCashTenders
 * applies it in place to cash-type tenders, and isZeroBalance decides when a remaining balance
 * counts as settled.
 */
package Mobile.Android;

import QuasaLix.Tender;

import java.util.ArrayList;
import java.util.Hashtable;

public class ILChangeRounder implements ChangeRounder
{
	boolean roundDown = false;
	
	/**
	 * Only a non-empty RoundDown value changes the flag.
	 */
	public void initialize(Hashtable settings)
	{
		if(settings!=null)
		{
			String roundDownStr = (String)settings.get("RoundDown");
			if(roundDownStr!=null && roundDownStr.length()>0)
			{
				try
				{
					roundDown = Boolean.parseBoolean(roundDownStr);
				}
				catch(Exception ex)
				{
				}
			}
		}
	}
	

	public boolean isRoundDown()
	{
		return roundDown;
	}
	
	/**
	 * For 12.34, preDecimal is 12.3 and postDecimal 0.04, giving 12.3; 12.36 gives 12.4 with
	 * -0.04; with roundDown, 12.99 gives 12.
	 */
	public double roundChange(double value)
	{
		double returnVal;
		if(roundDown)
		{
			returnVal = Math.floor(value);
		}
		else
		{
			// Round to the nearest tenth, then adjust by the leftover hundredths
			double preDecimal = Math.round(value * 10.0) / 10.0;
			double postDecimal = Math.round((value - preDecimal) * 100.0) / 100.0;
			double changeMod = 0.0;
			if( postDecimal < -0.0001 )
			{
				if( postDecimal > -0.060 )
				{
					changeMod = 0.00;
				}
				else
				{
					changeMod = -0.10;
				}
			}
			else
			{
				if( postDecimal < 0.060 )
				{
					changeMod = 0.00;
				}
				else
				{
					changeMod = 0.10;
				}
			}	 
			returnVal = preDecimal + changeMod;
		}
		return returnVal;
	}

	public void roundCashTenders(ArrayList tenderList)
	{
		if(tenderList != null)
		{
			int size = tenderList.size();
			for(int i = 0; i < size; i++)
			{
				Tender t = (Tender)tenderList.get(i);
				// Only "$" or "P" tenders, in any case, whose origin lacks PreTip are rounded.
				if(!t.origin.contains("PreTip") && (t.type.equalsIgnoreCase("$") || t.type.equalsIgnoreCase("P")))
				{
					t.amount = getRoundedAmount(t.amount);
				}
			}
		}
	}

	public double getRoundedAmount(double balance)
	{
		// -12.34 is rounded as 12.34 and returned as -12.3.
		boolean isNeg = balance < -0.0001;
		if(isNeg)
		{
			balance *= -1;
		}
		balance = roundChange(balance);
		if(isNeg)
		{
			balance *= -1;
		}
    	return balance;
	}
    
    public boolean isZeroBalance(double balance)
    {
    	boolean isZeroBalance;
    	// Balances under 0.064, or under 0.999 when rounding down, count as zero, as does any
    	// negative balance.
    	double minVal = roundDown ? 0.999 : 0.064;
    	if( balance < minVal )
    		isZeroBalance = true;
    	else
    		isZeroBalance = false;
    	
    	return isZeroBalance;
    }
}
