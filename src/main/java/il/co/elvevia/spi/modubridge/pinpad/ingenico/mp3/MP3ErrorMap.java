/*
 * Reduces a raw error code to one MP3Error category with a single switch expression. Any code not
 * listed, including 0, falls to MP3ERROR_GENERAL, so this method never returns MP3ERROR_NONE.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.mp3;

public class MP3ErrorMap {
    public static MP3Error mapError(int emvError) {
        // Java rejects duplicate case labels, so each code matches at most one branch and the
        // order of branches does not matter; for example, 164 gives MULTIPLE_CARD_DETECTED and 0
        // gives GENERAL.
        return switch (emvError) {
            case -218979834,
                    -218975758,
                    -207552510,
                    -190727692,
                    12,
                    60940,
                    50331651 ->
                    MP3Error.MP3ERROR_SWITCH_INTERFACE;
            case 2,
                    162,
                    163,
                    179,
                    231,
                    40961,
                    40962,
                    60936,
                    60941,
                    60942,
                    60945 ->
                    MP3Error.MP3ERROR_CHIP;
            case 164 -> MP3Error.MP3ERROR_MULTIPLE_CARD_DETECTED;
            case 40966, 60930, 60931 -> MP3Error.MP3ERROR_UNSUPPORTED_AID;
            case 60932, 60939 -> MP3Error.MP3ERROR_APP_BLOCKED;
            case 60935 -> MP3Error.MP3ERROR_USER_CANCEL;
            case 60938 -> MP3Error.MP3ERROR_CARD_BLOCKED;
            default -> MP3Error.MP3ERROR_GENERAL;
        };
    }
}
