/*
 * Same shape as RetReportTotalBySolek; Report returns it from the refund by-Solek queries,
 * including the Usd one.
 */
package il.co.elvevia.spi;

public class RetReportTotalRefundBySolek extends Ret {

	public final String name;
	public final long amount;
	public final int num;
	
	RetReportTotalRefundBySolek(int ret, String name, long amount, int num){
		super(ret);
		this.name = name;
		this.amount = amount;
		this.num = num;
	}
}
