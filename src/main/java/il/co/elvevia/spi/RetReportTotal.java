/*
 * Holds a return code plus a long amount and an int num.
 */
package il.co.elvevia.spi;

public class RetReportTotal extends Ret {

	public final long amount;
	public final int num;
	
	RetReportTotal(int ret, long amount, int num){
		super(ret);
		this.amount = amount;
		this.num = num;
	}
}
