// Stand-in for the PAX DAL enum com.pax.dal.entity.EPiccType; constants used by the project only.
package com.pax.dal.entity;

public enum EPiccType {
    INTERNAL,
}
