/*
 * Holds a return code with a long refunds amount and an int num.
 */
package il.co.elvevia.spi;

public class RetReportTotalRefunds extends Ret {

	public final long amount;
	public final int num;
	
	RetReportTotalRefunds(int ret, long amount, int num){
		super(ret);
		this.amount = amount;
		this.num = num;
	}
}
