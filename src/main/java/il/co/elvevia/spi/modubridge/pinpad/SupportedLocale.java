/*
 * Lists the two supported locales, Hebrew and US English.
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum SupportedLocale {
    HE_IL, // Hebrew
    EN_US  // English
}
