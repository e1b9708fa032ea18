package il.co.elvevia.spi.modubridge.pinpad;

/**
 * Phase of the current transaction, from idle to end.
 */
public enum TransactionStatus {
    IDLE,
    WAIT,
    READ,
    DO,
    END
}
