/*
 * Carries a return code, handed to Ret, plus a display output string.
 */
package il.co.elvevia.spi;

public class RetDisplayActivity extends Ret {
	public final String dataOutput;

	RetDisplayActivity(int ret, String dataOutput) {
		super(ret);
		this.dataOutput = dataOutput;
	}
}
