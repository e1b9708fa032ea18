package il.co.elvevia.spi.modubridge.pinpad;

/**
 * What the pinpad screen is currently waiting for.
 */
public enum UIStatus {
    IDLE,
    MENU,
    PIN
}
