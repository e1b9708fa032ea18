/*
 * Holds a retailer, a text and a block number, plus a status decoded from an int by
 * ExtendedPeriodicStatus.getByCode; the class does not extend Ret.
 */
package il.co.elvevia.spi;

public class RetExtendedPeriodicStatus {

	public final String retailer;
	public final String text;
	public ExtendedPeriodicStatus status;
	public final int blockNumber;

	/**
	 * The arguments come in the order text, retailer, status, block, which differs from the field
	 * order.
	 */
	RetExtendedPeriodicStatus(String text, String retailer, int status, int block) {
		this.retailer = retailer;
		this.text = text;
		this.status = ExtendedPeriodicStatus.getByCode(status);
		this.blockNumber = block;
	}

}
