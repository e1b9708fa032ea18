package il.co.elvevia.spi.modubridge;

import android.content.Context;

import il.co.elvevia.spi.modubridge.pinpad.Response;

import java.io.IOException;

/**
 * Interface for different bridge types
 */
public interface IBridge {

    /**
     * initialize the SDK and prepare connection according to the different interfaces
     * Parameter: Context
     * * Return: Response OK/FAIL/READY
     */
    Response init(Context context) throws IOException;

    /**
     * connect to pinpad device
     * Parameter: N/A
     * Return: Response OK/FAIL/NODATA
     */
    Response connect() throws IOException;

    /**
     * write data to pinpad device
     * Parameter: byte[]
     * Return: Response OK/FAIL
     */
    Response write(byte[] data) throws IOException;

    /**
     * read from pinpad device
     * Parameter: N/A
     * Return: Response OK/FAIL/NO_DATA
     */
    Ret read() throws IOException;

    void close() throws IOException;

    void flush();

    boolean isConnected();

}
