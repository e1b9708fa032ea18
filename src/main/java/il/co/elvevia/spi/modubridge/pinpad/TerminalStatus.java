package il.co.elvevia.spi.modubridge.pinpad;

/**
 * Overall pinpad state.
 */
public enum TerminalStatus {
    IDLE,
    TRANSACTION,
    PROMPT,
    ERROR
}
