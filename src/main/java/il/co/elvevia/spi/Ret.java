package il.co.elvevia.spi;

/**
 * Base of the Ret* results: the native result code mapped through SPIRet.getByCode, next to the
 * data each subclass adds.
 */
public class Ret {

	public final SPIRet ret;

	/**
	 * Package-private, like the subclass constructors. An unknown code leaves ret null.
	 */
	Ret(int ret) {
		this.ret = SPIRet.getByCode(ret);
	}
}
