// Stand-in for the PAX DAL enum com.pax.dal.entity.EFuncKeyMode; constants used by the project only.
package com.pax.dal.entity;

public enum EFuncKeyMode {
    CLEAR_ALL,
}
