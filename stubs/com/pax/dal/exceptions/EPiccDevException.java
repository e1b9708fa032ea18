// Stand-in for the PAX DAL enum com.pax.dal.exceptions.EPiccDevException (contactless reader error codes); constants used by the project only.
package com.pax.dal.exceptions;

public enum EPiccDevException {
    /** More than one card in the field; the code a PiccDevException carries for it (value chosen for this stand-in). */
    PICC_ERR_CARD_TOO_MANY(1);

    private final int errCode;

    EPiccDevException(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCodeFromBasement() {
        return errCode;
    }
}
