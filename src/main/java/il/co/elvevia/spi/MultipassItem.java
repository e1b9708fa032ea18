package il.co.elvevia.spi;

/**
 * An item passed to MultipassTransaction.AddItem, read by native code. No member of it is used on the Java side.
 */
public class MultipassItem {
}
