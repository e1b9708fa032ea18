// Stand-in for the nymph EMV SDK (landi pin pad path): com.nymph.emv.emvparameter.EmvParameterException.
package com.nymph.emv.emvparameter;

/**
 * EMV parameters could not be built.
 */
public class EmvParameterException extends Exception {
    public EmvParameterException(String message) {
        super(message);
    }

    public EmvParameterException(Exception cause) {
        super(cause);
    }
}
