/*
 * Wraps a native report object identified by the handle in _this and exposes its queries, totals
 * and settings as Java methods. The public constructor creates the native object for a ReportType
 * and Destroy frees it; in between, each method passes _this to one native function. Setters and
 * resets return an int that SPIRet.getByCode turns into an SPIRet, while totals come back as Ret
 * subclasses built on the native side. Many methods first print a trace line to standard output.
 */
package il.co.elvevia.spi;

public class Report implements IDestroyable {

	/**
	 * Native handle shared by every call; it is 0 until Internal_Create or SetThis assigns it.
	 */
	private long _this = 0;

	/**
	 * Passes type.val to the native create, for example 5 for QUERY_REPORTS_REPORT. A null type
	 * throws NullPointerException before any native call is made.
	 */
	public Report(ReportType type) {
		System.out.println("il.co.elvevia.spi.Report.Report():");
		_this = Internal_Create(type.val);
	}
	
	/**
	 * Leaves _this at 0, so package code or a subclass can attach an existing native handle
	 * through SetThis instead of creating one.
	 */
	Report () {}

	@Override
	public void Destroy() {
		System.out.println("il.co.elvevia.spi.Report.Destroy():");
		Internal_Destroy(_this);
	}

	public String GetDate() {
		System.out.println("il.co.elvevia.spi.Report.GetDate():");
		return Internal_GetDate(_this);
	}

	public String GetACKNumber() {
		System.out.println("il.co.elvevia.spi.Report.GetACKNumber():");
		return Internal_GetACKNumber(_this);
	}

	public RetReportPrintableString GetPrintableString() {
		System.out.println("il.co.elvevia.spi.Report.GetPrintableString():");
		return Internal_GetPrintableString(_this);
	}

	public RetZReportString GetZReportString() {
		System.out.println("il.co.elvevia.spi.Report.GetZReportString():");
		return Internal_GetZReportString(_this);
	}

	/**
	 * Sends format.val to the native side and converts the int it returns into an SPIRet.
	 */
	public SPIRet SetZReportFormat(ZReportFormat format) {
		System.out.println("il.co.elvevia.spi.Report.SetZReportFormat():");
		return SPIRet.getByCode(Internal_SetZReportFormat(_this, format.val));
	}

	public RetReportTotal GetTotal() {
		System.out.println("il.co.elvevia.spi.Report.GetTotal():");
		return Internal_GetTotal(_this);
	}

	public RetReportTotalRefunds GetTotalRefunds() {
		System.out.println("il.co.elvevia.spi.Report.GetTotalRefunds():");
		return Internal_GetTotalRefunds(_this);
	}

	public RetReportTotalCancellations GetTotalCancellations() {
		System.out.println("il.co.elvevia.spi.Report.GetTotalCancellations():");
		return Internal_GetTotalCancellations(_this);
	}

	/**
	 * Selects the totals for one Solek by passing solek.val; a null argument throws
	 * NullPointerException on that field access.
	 */
	public RetReportTotalBySolek GetTotalBySolek(Solek solek) {
		System.out.println("il.co.elvevia.spi.Report.GetTotalBySolek():");
		return Internal_GetTotalBySolek(_this, solek.val);
	}

	public RetReportTotalRefundBySolek GetTotalRefundBySolek(Solek solek) {
		System.out.println("il.co.elvevia.spi.Report.GetTotalRefundBySolek():");
		return Internal_GetTotalRefundBySolek(_this, solek.val);
	}

	/**
	 * The Usd methods mirror GetTotal, GetTotalRefunds, GetTotalCancellations and the two by-Solek
	 * queries, with the same result types but through separate native functions.
	 */
	public RetReportTotal GetTotalUsd() {
		System.out.println("il.co.elvevia.spi.Report.GetTotalUsd():");
		return Internal_GetTotalUsd(_this);
	}

	public RetReportTotalRefunds GetTotalRefundsUsd() {
		System.out.println("il.co.elvevia.spi.Report.GetTotalRefundsUsd():");
		return Internal_GetTotalRefundsUsd(_this);
	}

	public RetReportTotalCancellations GetTotalCancellationsUsd() {
		System.out.println("il.co.elvevia.spi.Report.GetTotalCancellationsUsd():");
		return Internal_GetTotalCancellationsUsd(_this);
	}

	public RetReportTotalBySolek GetTotalBySolekUsd(Solek solek) {
		System.out.println("il.co.elvevia.spi.Report.GetTotalBySolekUsd():");
		return Internal_GetTotalBySolekUsd(_this, solek.val);
	}

	public RetReportTotalRefundBySolek GetTotalRefundBySolekUsd(Solek solek) {
		System.out.println("il.co.elvevia.spi.Report.GetTotalRefundBySolekUsd():");
		return Internal_GetTotalRefundBySolekUsd(_this, solek.val);
	}

	/**
	 * Calls the native reset and maps its int result to an SPIRet.
	 */
	public SPIRet ResetAccumlateReport() {
		System.out.println("il.co.elvevia.spi.Report.ResetAccumlateReport():");
		return SPIRet.getByCode(Internal_ResetAccumlateReport(_this));
	}

	public String GetAccumlateStartDate() {
		System.out.println("il.co.elvevia.spi.Report.GetAccumlateStartDate():");
		return Internal_GetAccumlateStartDate(_this);
	}
	
	/**
	 * Unlike the methods above, these array getters and the setters below print no trace line;
	 * each returns whatever array the native side builds.
	 */
	public AcquiredBrandInfo[] GetAcquiredBrandsInformation() {
		return Internal_GetAcquiredBrandsInformation(_this);
	}
	
	public EndOfDayReportInfo[] GetQueriedReports() {
		return Internal_GetQueriedReports(_this);
	}
	
	public String[] GetQueriedTransactions() {
		return Internal_GetQueriedTransactions(_this);
	}

	public String[] GetQueriedSubRetailers() {
		return Internal_GetQueriedSubRetailers(_this);
	}

	public SPIRet SetUIDSuffix(String uidSuffix) {
		return SPIRet.getByCode(Internal_SetUIDSuffix(_this, uidSuffix));
	}

	public SPIRet SetACKNumber(String ackNumber) {
		return SPIRet.getByCode(Internal_SetACKNumber(_this, ackNumber));
	}

	/**
	 * Discards the long that the native call returns and returns this, so calls can chain, as in
	 * report.SetSubRetailerFor(id).GetTotal().
	 */
	public Report SetSubRetailerFor(String subRetailer) {
		Internal_SetSubRetailerFor(_this, subRetailer);
		return this;
	}

	public SPIRet ResetEntityVersion() {
		return SPIRet.getByCode(Internal_ResetEntityVersion(_this));
	}
	
	/**
	 * Unlike SetSubRetailerFor, this returns nothing and calls a different native function.
	 */
	public void SetSubRetailer(String subRetailer) {
		Internal_SetSubRetailer(_this, subRetailer);
	}
	
	public void SetSilent() {
		Internal_SetSilent(_this);
	}
	
	/**
	 * Package-private access to the handle, so that other classes in the package can pass it to
	 * their own native calls.
	 */
	long GetThis() {
		System.out.println("il.co.elvevia.spi.Report.GetPtr():");
		return _this;
	}
	
	/**
	 * Replaces the handle without destroying any native object already held in _this.
	 */
	protected void SetThis(long ptr) {
		_this = ptr;
	}

	/**
	 * Native entry points. Each takes the handle as its first argument, and every int these
	 * functions return is mapped by its caller through SPIRet.getByCode.
	 */
	private native long Internal_Create(int type);

	private native void Internal_Destroy(long _this);

	private native String Internal_GetDate(long _this);

	private native String Internal_GetACKNumber(long _this);

	private native RetReportPrintableString Internal_GetPrintableString(long _this);

	private native RetZReportString Internal_GetZReportString(long _this);

	private native int Internal_SetZReportFormat(long _this, int format);

	private native RetReportTotal Internal_GetTotal(long _this);

	private native RetReportTotalRefunds Internal_GetTotalRefunds(long _this);

	private native RetReportTotalCancellations Internal_GetTotalCancellations(long _this);

	private native RetReportTotalBySolek Internal_GetTotalBySolek(long _this, int solek);

	private native RetReportTotalRefundBySolek Internal_GetTotalRefundBySolek(long _this, int solek);

	private native RetReportTotal Internal_GetTotalUsd(long _this);

	private native RetReportTotalRefunds Internal_GetTotalRefundsUsd(long _this);

	private native RetReportTotalCancellations Internal_GetTotalCancellationsUsd(long _this);

	private native RetReportTotalBySolek Internal_GetTotalBySolekUsd(long _this, int solek);

	private native RetReportTotalRefundBySolek Internal_GetTotalRefundBySolekUsd(long _this, int solek);

	private native int Internal_ResetAccumlateReport(long _this);

	private native String Internal_GetAccumlateStartDate(long _this);
	
	private native AcquiredBrandInfo[] Internal_GetAcquiredBrandsInformation(long _this);

	private native EndOfDayReportInfo[] Internal_GetQueriedReports(long _this);
	
	private native String[] Internal_GetQueriedTransactions(long _this);
	
	private native String[] Internal_GetQueriedSubRetailers(long _this);
	
	private native int Internal_SetUIDSuffix(long _this, String uidSuffix);

	private native int Internal_SetACKNumber(long _this, String ackNumber);
	
	private native long Internal_SetSubRetailerFor(long _this, String subRetailer);
	
	private native int Internal_ResetEntityVersion(long _this);
	
	private native void Internal_SetSubRetailer(long _this, String subRetailer);
	
	private native void Internal_SetSilent(long _this);
}
