/*
 * Carries a return code for Ret plus the printable report text that Report.GetPrintableString
 * returns.
 */
package il.co.elvevia.spi;

public class RetReportPrintableString extends Ret {

	public final String printableString;
	
	RetReportPrintableString (int ret, String printableString){
		super(ret);
		this.printableString = printableString;
	}
}
