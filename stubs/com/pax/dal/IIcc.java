// Stand-in for the PAX DAL contact-card (ICC) reader interface (com.pax.dal.IIcc); members called by the project only.
package com.pax.dal;

public interface IIcc {
    void light(boolean on);

    boolean detect(byte slot);

    /** Powers the card up and returns its ATR. */
    byte[] init(byte slot);

    void close(byte slot);
}
