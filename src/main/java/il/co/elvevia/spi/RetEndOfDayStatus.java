/*
 * Pairs a return code passed to Ret with an EndOfDayStatus value.
 */
package il.co.elvevia.spi;

public class RetEndOfDayStatus extends Ret {

	public final EndOfDayStatus status;

	RetEndOfDayStatus(int ret, EndOfDayStatus status) {
		super(ret);
		this.status = status;
	}
}
