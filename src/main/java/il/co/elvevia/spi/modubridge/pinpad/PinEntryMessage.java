/*
 * Enumerates PIN entry statuses: none, OK, wrong PIN, last try, PED error.
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum PinEntryMessage {
    MP3PINSTATUS_NONE,
    MP3PINSTATUS_OK,
    MP3PINSTATUS_WRONG_PIN,
    MP3PINSTATUS_LAST_TRY,
    MP3PINSTATUS_PED_ERROR
}
