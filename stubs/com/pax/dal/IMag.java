// Stand-in for the PAX DAL magnetic-stripe reader interface (com.pax.dal.IMag); members called by the project only.
package com.pax.dal;

import com.pax.dal.entity.TrackData;

public interface IMag {
    void open();

    void close();

    void reset();

    boolean isSwiped();

    TrackData read();
}
