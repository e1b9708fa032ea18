package il.co.elvevia.spi.modubridge.pinpad.ingenico.emv;

/**
 * The EMV parameters for a transaction could not be built, for example no stored defaults for the
 * AID or an unreadable transaction date.
 */
public class EmvParameterException extends Exception {

    public EmvParameterException(String message) {
        super(message);
    }

    public EmvParameterException(Exception cause) {
        super(cause);
    }
}
