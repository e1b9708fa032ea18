// Stand-in for the PAX NeptuneLite DAL entry interface (com.pax.dal.IDAL); members called by the project only.
package com.pax.dal;

import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EScannerType;

public interface IDAL {
    IPrinter getPrinter();

    IMag getMag();

    IIcc getIcc();

    IPicc getPicc(EPiccType type);

    IPed getPed(EPedType type);

    ISys getSys();

    IDeviceInfo getDeviceInfo();

    ICommManager getCommManager();

    IScanner getScanner(EScannerType type);

    ICashDrawer getCashDrawer();
}
