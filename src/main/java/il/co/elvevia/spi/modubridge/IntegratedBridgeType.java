/*
 * Chooses which pinpad singleton IntegratedBridge.init installs for its SDK calls.
 */
package il.co.elvevia.spi.modubridge;

public enum IntegratedBridgeType {
    PAX,
    INGENICO,
    WIZ,
    SELDERIX,
    FEITIAN,
    VPOSM
}
