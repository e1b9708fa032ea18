// Stand-in for the PAX DAL device-information interface (com.pax.dal.IDeviceInfo); members called by the project only.
package com.pax.dal;

public interface IDeviceInfo {
    ESupported getModuleSupported(int module);

    enum ESupported {
        YES,
        NO,
    }
}
