/*
 * Enumerates five card presentation methods; Session stores one as presentationMethod.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.enums;

public enum CardPresentation {
    CLESS,
    CHIP,
    MAGSTRIPE,
    CLESS_MAGSTRIPE,
    KEYED
}
