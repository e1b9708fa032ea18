package il.co.elvevia.spi.modubridge.pinpad;

/**
 * all log will be issued with the the log level.
 * log will be at from the setted level of py lower to it.
 */
public enum PinpadLogLevel {
    /**
     * Keep this order: each trailing number is the constant's ordinal, so reordering shifts the
     * numbers.
     */
    OFF,   //0 no log at all.
    ERROR,  //1 only error.
    WARM,   //2 error and warm.
    INFO,   //3 error warm and info.
    DEBUG,  //4 all information include debug log.
    TRACE   //5 all information include trace log.
}
