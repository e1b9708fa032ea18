// Stand-in for the PAX DAL enum com.pax.dal.entity.ECheckMode; constants used by the project only.
package com.pax.dal.entity;

public enum ECheckMode {
    KCV_NONE,
}
