/*
 * Selects which IBridge ModuBridge builds and, for integrated kinds, which pinpad.
 */
package il.co.elvevia.spi.modubridge;

public enum BridgeType {
    USB,
    BT,
    PAX,
    INTEGRATED_PAX,
    INTEGRATED_WIZ,
    INTEGRATED_SELDERIX,
    INTEGRATED_INGENICO,
    INTEGRATED_FEITIAN,
    INTEGRATED_VPOSM

}
