package Mobile.Android;

/**
 * Description: This interface defines the contract for communicating
 *              with a mobile card reader.
 */
public interface MagCardReader
{
    /**
     * Opens and closes the reader connection. isReaderConnected reports its current state.
     */
    public void startReader();
    public void stopReader();
    public boolean isReaderConnected();

}
