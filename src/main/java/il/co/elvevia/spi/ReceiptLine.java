package il.co.elvevia.spi;

/**
 * One key and value pair of a receipt, as returned in the native receipt arrays.
 */
public class ReceiptLine {
	public String key;
	public String value;

	public ReceiptLine(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
