// Stand-in for the PAX DAL enum com.pax.dal.entity.EDetectMode; constants used by the project only.
package com.pax.dal.entity;

public enum EDetectMode {
    EMV_AB,
}
