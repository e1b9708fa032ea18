/*
 * Pairs a return code passed to Ret with a TransactionStatus.
 */
package il.co.elvevia.spi;

public class RetTransactionStatus extends Ret {

	public final TransactionStatus status;

	RetTransactionStatus(int ret, TransactionStatus status) {
		super(ret);
		this.status = status;
	}

}
