/*
 * Enumerates error categories, each tied to a small integer code.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.mp3;

public enum  MP3Error {
    MP3ERROR_NONE(0x00),
    MP3ERROR_GENERAL(0x01),
    MP3ERROR_CHIP(0x02),
    MP3ERROR_UNSUPPORTED_AID(0x03),
    MP3ERROR_APP_BLOCKED(0x04),
    MP3ERROR_CARD_BLOCKED(0x05),
    MP3ERROR_CARD_REMOVED_PREMATURELY(0x06),
    MP3ERROR_SECOND_TAP(0x07),
    MP3ERROR_USER_CANCEL(0x08),
    MP3ERROR_PREMATURE_TAP(0x09),
    MP3ERROR_GPO_FAILURE(0x0A),
    MP3ERROR_MULTIPLE_CARD_DETECTED(0x0B),
    MP3ERROR_SWITCH_INTERFACE(0x0C);

    /**
     * Codes run from 0x00 to 0x0C in declaration order, so for every constant getValue() equals
     * ordinal(); reordering the constants would break that match.
     */
    private final int value;
    MP3Error (int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
