/*
 * Checked exception that carries only a message string.
 */
package il.co.elvevia.spi;

@SuppressWarnings("serial")
public class SPIdroidException extends Exception {

	public SPIdroidException(String msg) {
		super(msg);
	}

}
