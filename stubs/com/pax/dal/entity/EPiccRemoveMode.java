// Stand-in for the PAX DAL enum com.pax.dal.entity.EPiccRemoveMode; constants used by the project only.
package com.pax.dal.entity;

public enum EPiccRemoveMode {
    EMV,
}
