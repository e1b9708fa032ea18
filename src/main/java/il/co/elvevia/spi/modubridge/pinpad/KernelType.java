/*
 * Four kernel selectors: ALL, or one of three card schemes.
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum KernelType {
    ALL,
    AMEX,
    MASTERCARD,
    VISA
}
