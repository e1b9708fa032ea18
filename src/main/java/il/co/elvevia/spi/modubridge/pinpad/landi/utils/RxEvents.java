/*
 * Holds event marker types; StopEmvEvent carries no data.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.utils;

public class RxEvents {
    public static class StopEmvEvent{}
}
