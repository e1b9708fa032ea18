/*
 * Header kinds passed to IPinpad.startDialog to choose what a dialog collects.
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum DialogHeaderID {
    PANID,
    EXPIRATION_DATE,
    CVV
}
