/*
 * Enumerates three possible outcomes of a user input step.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.enums;

public enum UserInputStatus {
    NONE,
    CANCEL,
    ENTER
}
