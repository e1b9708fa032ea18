// Stand-in for the PAX DAL contactless-card (PICC) reader interface (com.pax.dal.IPicc); members called by the project only.
package com.pax.dal;

import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EPiccRemoveMode;
import com.pax.dal.entity.PiccCardInfo;

public interface IPicc {
    void open();

    void close();

    /** Returns null when no card is in the field. */
    PiccCardInfo detect(EDetectMode mode);

    /** Returns once no card is in the field. */
    void remove(EPiccRemoveMode mode, byte cid);
}
