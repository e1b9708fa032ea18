/*
 * Holds a report split between a native report object, reached through a handle, and plain Java
 * fields and per-currency maps. The constructor creates the native object and Destroy releases it.
 * Between those two calls, every total getter, acquirer total, Z report string and summary-item
 * setter forwards the handle to a native method. The session number, transmitted count, debit and
 * credit totals, date and currency maps are only written by their setters and are not passed to
 * any native method.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AbsEmv_Report
{
	/**
	 * The fields from here through the two currency maps are plain Java state that only their own
	 * setters change.
	 */
	private int num_transmitted_trans;
	private String report_str;
	private String session_num;
	private long total_debit_amount;
	private long total_credit_amount;
	/**
	 * Kept in seconds; get_report_date_time scales it to milliseconds when building a Date.
	 */
	private long report_date_time;
	/**
	 * Keyed by int currency code. A second set call for the same code replaces the earlier summary
	 * rather than adding to it.
	 */
	private Map<Integer, Payments_Summary> totalDebitPerCurrency = new HashMap<>();
	private Map<Integer, Payments_Summary> totalCreditPerCurrency = new HashMap<>();
	/**
	 * Handle to the native report, assigned once by the constructor and passed as the first
	 * argument to every native call.
	 */
	private long report_ptr;
	
	/**
	 * Passes the report type's int code to native_create and keeps the returned handle, the only
	 * value this class takes from native code at construction.
	 */
	public AbsEmv_Report(Report_Type type)
	{
		report_ptr = native_create(type.code);
	}
	
	// Destroy the native report object. Should be called by the user just before releasing the
	// class. It destroy the native object created for it.
	public void Destroy()
	{
		native_destroy(report_ptr);
	}
	
	// Getters and setters
	public String get_report_str() {return report_str;}
	public void set_report_str(String report_str) {this.report_str = report_str;}
	
	public int get_num_transmitted_trans() {return num_transmitted_trans;}
	public void set_num_transmitted_trans(int num_transmitted_trans) {this.num_transmitted_trans = num_transmitted_trans;}
	
	public void set_session_num(String session_num) {this.session_num = session_num;}
	public String get_session_num() {return session_num;}
	
	public void set_total_debit_amount(long total_debit_amount) {this.total_debit_amount = total_debit_amount;}
	public long get_total_debit_amount() {return total_debit_amount;}
	
	public void set_total_credit_amount(long total_credit_amount) {this.total_credit_amount = total_credit_amount;}
	public void set_report_date_time(long report_date_time) {this.report_date_time = report_date_time;}
	
	/**
	 * Writes straight to the native report, and no Java field changes. The amount and count are
	 * wrapped in a Payments_Summary, and its amount and count fields are what get passed on. The
	 * debit variant below works the same way through its own native method.
	 */
	public void set_credit_payment_summary_item(int category, int item_index, long amount, int count)
	{
		Payments_Summary der = new Payments_Summary(amount, count);
		native_set_credit_payment_summary_item(report_ptr, category, item_index, der.amount, der.count);
	}
	
	public void set_debit_payment_summary_item(int category, int item_index, long amount, int count)
	{
		Payments_Summary der = new Payments_Summary(amount, count);
		native_set_debit_payment_summary_item(report_ptr, category, item_index, der.amount, der.count);
	}
	
	public long get_total_credit_amount() {return total_credit_amount;}
	
	/**
	 * A later call with the same currency_code overwrites the earlier summary. Calls for two
	 * different codes leave two separate entries.
	 */
	public void set_total_debit_per_currency(int currency_code, long amount, int count)
	{this.totalDebitPerCurrency.put(currency_code, new Payments_Summary(amount, count));}
	
	public void set_total_credit_per_currency(int currency_code, long amount, int count)
	{this.totalCreditPerCurrency.put(currency_code, new Payments_Summary(amount, count));}
	
	/**
	 * Returns the live map, not a copy, so any change the caller makes shows up in later reads
	 * from this report.
	 */
	public Map<Integer, Payments_Summary> get_total_debit_per_currency()
	{return totalDebitPerCurrency;}
	
	public Map<Integer, Payments_Summary> get_total_credit_per_currency()
	{return totalCreditPerCurrency;}
	
	/**
	 * A missing currency yields a new zero-amount, zero-count summary that is not stored. For
	 * example, with only code 376 set, asking for 840 returns amount 0 and count 0, and the map
	 * still holds one entry.
	 */
	public Payments_Summary get_total_debit_for_currency(int currency_code)
	{return totalDebitPerCurrency.getOrDefault(currency_code, new Payments_Summary(0L, 0));}
	
	public Payments_Summary get_total_credit_for_currency(int currency_code)
	{return totalCreditPerCurrency.getOrDefault(currency_code, new Payments_Summary(0L, 0));}
	
	/**
	 * The string is built entirely on the native side from the handle. None of the Java-side
	 * fields are passed in.
	 */
	public String get_Z_report_string()
	{
		return native_get_Z_report_string(report_ptr);
	}
	
	/**
	 * Each total getter from here down returns the Payments_Summary built by the native call it
	 * delegates to. The acquirer variants also pass the acquirer's int code, for example 6 for
	 * ACQUIRER_LEUMICARD.
	 */
	public Payments_Summary get_total_nis()
	{
		return native_get_total_nis(report_ptr);
	}
	public Payments_Summary get_total_refunds_nis()
	{
		return native_get_total_refunds_nis(report_ptr);
	}
	public Payments_Summary get_total_cancellations()
	{
		return native_get_total_cancellations_usd(report_ptr);
	}
	public Payments_Summary get_acquirer_total_nis(Acquirer_Type acq_typ)
	{
		return native_get_acquirer_total_nis(report_ptr, acq_typ.code);
	}
	public Payments_Summary get_acquirer_total_refund_nis(Acquirer_Type acq_typ)
	{
		return native_get_acquirer_total_refund_nis(report_ptr, acq_typ.code);
	}
	
	public Payments_Summary get_total_usd()
	{
		return native_get_total_usd(report_ptr);
	}
	public Payments_Summary get_total_refunds_usd()
	{
		return native_get_total_refunds_usd(report_ptr);
	}
	public Payments_Summary get_total_cancellations_usd()
	{
		return native_get_total_cancellations_usd(report_ptr);
	}
	public Payments_Summary get_acquirer_total_usd(Acquirer_Type acq_typ)
	{
		return native_get_acquirer_total_usd(report_ptr, acq_typ.code);
	}
	public Payments_Summary get_acquirer_total_refund_usd(Acquirer_Type acq_typ)
	{
		return native_get_acquirer_total_refund_usd(report_ptr, acq_typ.code);
	}
	
	/**
	 * A stored value of 90 seconds becomes new Date(90000), that is 90000 ms after the epoch.
	 */
	public Date get_report_date_time()
	{
		return new Date(report_date_time * 1000);//casting the seconds to milliseconds
	}
	
	/**
	 * Package-private: hands classes in this package the raw native handle.
	 */
	long GetThis()
	{
		return report_ptr;
	}
	
	// Natives
	private native long native_create(int report_type);
	/**
	 * Each native method receives the handle produced by native_create as report_ptr.
	 */
	private native void native_destroy(long report_ptr);
	private native int native_set_Z_report_format(long report_ptr, int z_format);
	private native String native_get_Z_report_string(long report_ptr);
	private native Payments_Summary native_get_total_nis(long report_ptr);
	private native Payments_Summary native_get_total_refunds_nis(long report_ptr);
	private native Payments_Summary native_get_total_cancellations_nis(long report_ptr);
	private native Payments_Summary native_get_acquirer_total_nis(long report_ptr, int acquirer_code);
	private native Payments_Summary native_get_acquirer_total_refund_nis(long report_ptr, int acquirer_code);
	private native Payments_Summary native_get_total_usd(long report_ptr);
	private native Payments_Summary native_get_total_refunds_usd(long report_ptr);
	private native Payments_Summary native_get_total_cancellations_usd(long report_ptr);
	private native Payments_Summary native_get_acquirer_total_usd(long report_ptr, int acquirer_code);
	private native Payments_Summary native_get_acquirer_total_refund_usd(long report_ptr, int acquirer_code);
	private native long native_get_report_date_time(long report_ptr);
	private native void native_set_credit_payment_summary_item(long report_ptr, int category, int item_index, long amount, int count);
	private native void native_set_debit_payment_summary_item(long report_ptr, int category, int item_index, long amount, int count);
}
