/*
 * Lists the ways a card can be presented to the terminal.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.enums;

public enum CardPresentation {
    CLESS,
    CHIP,
    MAGSTRIPE,
    CLESS_MAGSTRIPE,
    KEYED;
}
