// Stand-in for the PAX DAL enum com.pax.dal.entity.ETermInfoKey; constants used by the project only.
package com.pax.dal.entity;

public enum ETermInfoKey {
    SN,
    AP_VER,
}
