// Stand-in for the PAX DAL exception com.pax.dal.exceptions.PiccDevException (contactless reader error with a code).
package com.pax.dal.exceptions;

public class PiccDevException extends RuntimeException {
    private final int errCode;

    public PiccDevException(int errCode) {
        super("PICC error " + errCode);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
