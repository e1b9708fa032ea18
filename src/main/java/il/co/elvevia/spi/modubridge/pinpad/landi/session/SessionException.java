/*
 * Checked exception whose only content is a SESSION_ERROR reason; no message or cause is passed to
 * Exception, so getMessage() returns null.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.session;

public class SessionException extends Exception {

    public enum SESSION_ERROR {
        NOT_CREATED,
        INVALID_SESSION_TYPE
    }

    private final SESSION_ERROR sessionError;

    public SessionException(SESSION_ERROR sessionError) {
        this.sessionError = sessionError;
    }

    public SESSION_ERROR getSessionError() {
        return sessionError;
    }
}
