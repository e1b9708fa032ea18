/*
 * The three decisions FeitianPINPad.doTransaction passes to the worker.
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum TerminalDecision {
    TC,
    AAC,
    ARQC
}
