// Stand-in for the PAX DAL communication manager (what IDAL.getCommManager returns); members called by the project only.
package com.pax.dal;

import com.pax.dal.entity.UartParam;

public interface ICommManager {
    IComm getUartComm(UartParam param);
}
