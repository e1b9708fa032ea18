/*
 * Keeps one process-wide GetStatusResponse in static fields and updates it when an error occurs.
 * setError maps the raw code through MP3ErrorMap and takes the failing reader from the session's
 * presentation method. It then sets the transaction and terminal statuses back to idle.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.mp3;

import il.co.elvevia.spi.modubridge.pinpad.ingenico.enums.CardPresentation;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.session.Session;

public class Status {
    public static GetStatusResponse status;
    public static boolean readyForDo = false;
    public static String previousTerminalStatus = "";

    static {
        status = new GetStatusResponse();
        status.setTerminalStatus("idle");
        status.setTransactionStatus("idle");
        status.setUiStatus("idle");
        status.setErrorDevice("none");
        status.setDialogStatus("idle");
    }

    public static void setError(int error, Session session) {
        MP3Error error4mp3 = MP3ErrorMap.mapError(error);

        status.setLastError(error4mp3.getValue());

        // CLESS_MAGSTRIPE, KEYED or a null presentation method leave the device as "none".
        String errorDevice = "none";
        CardPresentation card = session.getPresentationMethod();
        if (card != null) {
            switch (session.getPresentationMethod()) {
                case MAGSTRIPE: {
                    errorDevice = "msr";
                    break;
                }
                case CHIP: {
                    errorDevice = "contact";
                    break;
                }
                case CLESS: {
                    errorDevice = "contactless";
                    break;
                }
                default:
                    break;
            }
        }
        // 0xA4 is 164, the code MP3ErrorMap maps to multiple cards detected; it forces
        // "contactless" whatever the presentation method.
        if (error == 0xA4) {
            errorDevice = "contactless";
        }
        status.setErrorDevice(errorDevice);


        status.setTransactionStatus("idle");
        status.setTerminalStatus("idle");
    }
}
