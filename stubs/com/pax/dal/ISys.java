// Stand-in for the PAX DAL system interface (com.pax.dal.ISys); members called by the project only.
package com.pax.dal;

import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ETermInfoKey;

import java.util.Map;

public interface ISys {
    void beep();

    void beep(EBeepMode mode, int durationMs);

    /** yyMMddHHmmss */
    void setDate(String yymmddhhmmss);

    Map<ETermInfoKey, String> getTermInfo();
}
