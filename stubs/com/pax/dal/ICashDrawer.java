// Stand-in for the PAX DAL cash drawer interface (com.pax.dal.ICashDrawer); members called by the project only.
package com.pax.dal;

public interface ICashDrawer {
    void open();
}
