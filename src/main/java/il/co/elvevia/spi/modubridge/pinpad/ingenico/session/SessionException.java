/*
 * Checked exception carrying a SESSION_ERROR reason; Session.getSession throws it with NOT_CREATED
 * when no session exists yet.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.session;

public class SessionException extends Exception {
    private final SESSION_ERROR sessionError;

    public SessionException(SESSION_ERROR sessionError) {
        this.sessionError = sessionError;
    }

    public SESSION_ERROR getSessionError() {
        return (this.sessionError);
    }

    public enum SESSION_ERROR {
        NOT_CREATED,
        INVALID_SESSION_TYPE,
    }

}
