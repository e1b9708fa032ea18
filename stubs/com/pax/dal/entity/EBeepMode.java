// Stand-in for the PAX DAL enum com.pax.dal.entity.EBeepMode; constants used by the project only.
package com.pax.dal.entity;

public enum EBeepMode {
    FREQUENCE_LEVEL_6,
}
