/*
 * Keeps one static status response shared by all callers, starting with every state idle and no
 * error device. setError maps a numeric error code to the reported last error, records which card
 * reader the session used, and puts the terminal and transaction states back to idle.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.transaction;

import il.co.elvevia.spi.modubridge.pinpad.landi.enums.CardPresentation;
import il.co.elvevia.spi.modubridge.pinpad.landi.mp3.GetStatusResponse;
import il.co.elvevia.spi.modubridge.pinpad.landi.mp3.MP3Error;
import il.co.elvevia.spi.modubridge.pinpad.landi.mp3.MP3ErrorMap;
import il.co.elvevia.spi.modubridge.pinpad.landi.session.Session;

public class Status {

    public static GetStatusResponse status = new GetStatusResponse();
    public static boolean readyForDo = false;
    public static String previousTerminalStatus = "";

    static {
        status.setTerminalStatus("idle");
        status.setTransactionStatus("idle");
        status.setUiStatus("idle");
        status.setErrorDevice("none");
        status.setDialogStatus("idle");
    }

    public static void setError(int errorCode, Session session) {
        MP3Error error = MP3ErrorMap.mapError(errorCode);
        Status.status.setLastError(error.getValue());

        String errorDevice = "none";
        // A null presentation method, and any method other than the three listed, such as
        // contactless magstripe, leaves the error device as "none".
        if (session.getPresentationMethod() != null) {
            switch (session.getPresentationMethod()) {
                case MAGSTRIPE:
                    errorDevice = "msr";
                    break;
                case CHIP:
                    errorDevice = "contact";
                    break;
                case CLESS:
                    errorDevice = "contactless";
                    break;
            }
        }
        Status.status.setErrorDevice(errorDevice);
        Status.status.setTransactionStatus("idle");
        Status.status.setTerminalStatus("idle");
    }
}
