package il.co.elvevia.spi;

/**
 * Result of AshraitEMVTransaction.GetSolekInformation, created by native code. Only the result
 * code is used on the Java side.
 */
public class RetGetSolekInformation extends Ret {

	/**
	 * Package-private, so only this package creates these.
	 */
	RetGetSolekInformation(int ret) {
		super(ret);
	}
}
