/*
 * Holds a return code with the cancellations amount as a long and num as an int.
 */
package il.co.elvevia.spi;

public class RetReportTotalCancellations extends Ret {

	public final long amount;
	public final int num;
	
	RetReportTotalCancellations(int ret, long amount, int num){
		super(ret);
		this.amount = amount;
		this.num = num;
	}
}
