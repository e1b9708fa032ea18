// Stand-in for the PAX DAL exception com.pax.dal.exceptions.IccDevException (contact-card reader error with a code).
package com.pax.dal.exceptions;

public class IccDevException extends RuntimeException {
    private final int errCode;

    public IccDevException(int errCode) {
        super("ICC error " + errCode);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
