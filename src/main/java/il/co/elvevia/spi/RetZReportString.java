/*
 * Carries a return code plus the string that Report.GetZReportString yields.
 */
package il.co.elvevia.spi;

public class RetZReportString extends Ret {
	
	public final String string;
	
	RetZReportString(int ret, String string){
		super(ret);
		this.string = string;
	}

}
