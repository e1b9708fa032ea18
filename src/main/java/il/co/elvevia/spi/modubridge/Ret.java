package il.co.elvevia.spi.modubridge;

import il.co.elvevia.spi.modubridge.pinpad.Response;

/**
 * Result of IBridge.read: the response code and, with OK, the bytes read.
 */
public class Ret {
    public Response res;
    public byte[] data;
}
