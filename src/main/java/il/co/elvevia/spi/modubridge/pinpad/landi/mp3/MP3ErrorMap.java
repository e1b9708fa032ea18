/*
 * Folds raw device error codes into MP3Error categories with a single switch; any code not listed,
 * 0 included, yields MP3ERROR_GENERAL.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.mp3;

public class MP3ErrorMap {

    /**
     * Example: 0x00A4 gives MULTIPLE_CARD_DETECTED and 0xEE07 gives USER_CANCEL, while 0x00A5
     * gives GENERAL; NONE, CARD_REMOVED_PREMATURELY, SECOND_TAP, PREMATURE_TAP and GPO_FAILURE are
     * never returned.
     */
    public static MP3Error mapError(int mp3Error) {
        switch (mp3Error) {
            // Cases match the exact int value, and Java rejects a duplicate case label, so each
            // code can map to one category only.
            case -218979834:
            case -218975758:
            case -207552510:
            case -190727692:
            case 0xEE0C: //60940
                return MP3Error.MP3ERROR_SWITCH_INTERFACE;

            case 0x0002:
            case 0x00A2:
            case 0x00A3:
            case 0x00B3:
            case 0x00E7:
            case 0xA001:
            case 0xA002:
            case 0xEE08: //60936
            case 0xEE0D: //60941
            case 0xEE0E: //60942
                return MP3Error.MP3ERROR_CHIP;

            case 0x00A4:
                return MP3Error.MP3ERROR_MULTIPLE_CARD_DETECTED;

            case 0xA006:
            case 0xEE02:
            case 0xEE03:
                return MP3Error.MP3ERROR_UNSUPPORTED_AID;

            case 0xEE04: //60932
            case 0xEE0B: //60939
                return MP3Error.MP3ERROR_APP_BLOCKED;

            case 0xEE07: //60935
                return MP3Error.MP3ERROR_USER_CANCEL;

            case 0xEE0A: //60938
                return MP3Error.MP3ERROR_CARD_BLOCKED;

            default:
                return MP3Error.MP3ERROR_GENERAL;
        }

    }


}
