package il.co.elvevia.spi;

/**
 * Result of AshraitEMVTransaction.GetBalanceInformation, created by native code. Only the result
 * code is used on the Java side.
 */
public class RetBalanceInformation extends Ret {

	/**
	 * Package-private, so only this package creates these.
	 */
	RetBalanceInformation(int ret) {
		super(ret);
	}
}
