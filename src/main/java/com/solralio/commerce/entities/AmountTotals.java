package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

/**
 * Running subtotal, tax, gratuity and total amounts.
 * 
 */
public class AmountTotals implements Parcelable {
	// descriptor is used to construct Parcelable objects
	public static final Parcelable.Creator<AmountTotals> CREATOR = new Parcelable.Creator<AmountTotals>() {
		public AmountTotals createFromParcel(Parcel in) {
			return new AmountTotals(in);
		}

		public AmountTotals[] newArray(int size) {
			return new AmountTotals[size];
		}
	};

	private BigDecimal mRunningSubtotal;
	private BigDecimal mRunningTax;
	private BigDecimal mRunningGratuity;
	private BigDecimal mRunningTotal;

	public AmountTotals() {
		// All four totals start at zero so add and subtract can operate on them without null
		// checks.
		mRunningSubtotal = ConversionUtility.parseAmount("0");
		mRunningTax = ConversionUtility.parseAmount("0");
		mRunningGratuity = ConversionUtility.parseAmount("0");
		mRunningTotal = ConversionUtility.parseAmount("0");
	}

	private AmountTotals(Parcel in) {
		// Read order is subtotal, tax, gratuity, total; it must match writeToParcel.
		mRunningSubtotal = ConversionUtility.readBigDecimalFromParcel(in);
		mRunningTax = ConversionUtility.readBigDecimalFromParcel(in);
		mRunningGratuity = ConversionUtility.readBigDecimalFromParcel(in);
		mRunningTotal = ConversionUtility.readBigDecimalFromParcel(in);
	}

	/**
	 * A null argument leaves that total unchanged. For example, addAmounts(1.00, null, null, 1.00)
	 * on new totals gives subtotal 1.00, tax 0, gratuity 0 and total 1.00. The total is not
	 * derived from the other three, so the caller keeps it consistent. A field set to null through
	 * its single setter makes a later add to that field throw NullPointerException.
	 */
	public void addAmounts(BigDecimal runningSubtotal, BigDecimal runningTax, BigDecimal runningGratuity, BigDecimal runningTotal) {
		if(runningSubtotal!=null) {
			this.mRunningSubtotal = mRunningSubtotal.add(runningSubtotal);
		}

		if(runningTax!=null) {
			this.mRunningTax = mRunningTax.add(runningTax);
		}

		if(runningGratuity!=null) {
			this.mRunningGratuity = mRunningGratuity.add(runningGratuity);
		}

		if(runningTotal!=null) {
			this.mRunningTotal = mRunningTotal.add(runningTotal);
		}
	}

	public int describeContents() {
		return 0;
	}

	public BigDecimal getRunningGratuity() {
		return mRunningGratuity;
	}

	public BigDecimal getRunningSubtotal() {
		return mRunningSubtotal;
	}

	public BigDecimal getRunningTax() {
		return mRunningTax;
	}

	public BigDecimal getRunningTotal() {
		return mRunningTotal;
	}

	/**
	 * Nulls are skipped here, unlike the single setters below, which store null as given.
	 */
	public void setAmounts(BigDecimal runningSubtotal, BigDecimal runningTax, BigDecimal runningGratuity, BigDecimal runningTotal) {
		if (runningSubtotal != null) {
			this.mRunningSubtotal = runningSubtotal;
		}

		if (runningTax != null) {
			this.mRunningTax = runningTax;
		}

		if (runningGratuity != null) {
			this.mRunningGratuity = runningGratuity;
		}

		if (runningTotal != null) {
			this.mRunningTotal = runningTotal;
		}
	}
	/**
	 * Sets the running total amount for gratuity charges.
	 * 
	 * @param runningGratuity
	 *            The running total amount for gratuity charges, ex "1.10"
	 */
	public void setRunningGratuity(BigDecimal runningGratuity) {
		this.mRunningGratuity = runningGratuity;
	}
	/**
	 * Sets the running total subtotal amount in local currency, prior to any
	 * tax or gratuity.
	 * 
	 * @param runningSubtotal
	 *            The running total subtotal amount, ex "2.00"
	 */
	public void setRunningSubtotal(BigDecimal runningSubtotal) {
		this.mRunningSubtotal = runningSubtotal;
	}
	/**
	 * Sets the running total tax for taxable line items in local currency.
	 * 
	 * @param runningTax
	 *            The running total tax, ex "0.10"
	 */
	public void setRunningTax(BigDecimal runningTax) {
		this.mRunningTax = runningTax;
	}
	/**
	 * Sets the running total amount, includes subtotal, tax and gratuity.
	 * 
	 * @param runningTotal
	 *            The running total amount, ex "2.10"
	 */
	public void setRunningTotal(BigDecimal runningTotal) {
		this.mRunningTotal = runningTotal;
	}

	/**
	 * Same null rules as addAmounts. Results may go negative; nothing here clamps them.
	 */
	public void subtractAmounts(BigDecimal runningSubtotal, BigDecimal runningTax, BigDecimal runningGratuity, BigDecimal runningTotal) {
		if(runningSubtotal!=null) {
			this.mRunningSubtotal = mRunningSubtotal.subtract(runningSubtotal);
		}

		if(runningTax!=null) {
			this.mRunningTax = mRunningTax.subtract(runningTax);
		}

		if(runningGratuity!=null) {
			this.mRunningGratuity = mRunningGratuity.subtract(runningGratuity);
		}

		if(runningTotal!=null) {
			this.mRunningTotal = mRunningTotal.subtract(runningTotal);
		}
	}

	/**
	 * This method is used to serialize a AmountTotals object
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel out, int flags) {
		// Write order must match the parcel constructor.
		ConversionUtility.writeBigDecimalToParcel(mRunningSubtotal, out);
		ConversionUtility.writeBigDecimalToParcel(mRunningTax, out);
		ConversionUtility.writeBigDecimalToParcel(mRunningGratuity, out);
		ConversionUtility.writeBigDecimalToParcel(mRunningTotal, out);
	}
}
