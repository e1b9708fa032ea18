/*
 * Status codes that pinpad operations return, such as OK or FAIL.
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum Response {
    FAIL,
    READY,
    OK,
    NO_DATA,
    CLOSED
}
