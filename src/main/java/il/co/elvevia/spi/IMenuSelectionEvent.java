package il.co.elvevia.spi;

/**
 * Callback for displayApplicationSelectMenu; number refers to an entry of items.
 */
public interface IMenuSelectionEvent  {
    /**
     * Handles an event when the selection was made
     * @param number Index of selection
     */
    public void onSelection(final int number);
}
