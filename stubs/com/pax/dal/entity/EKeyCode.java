// Stand-in for the PAX DAL enum com.pax.dal.entity.EKeyCode; constants used by the project only.
package com.pax.dal.entity;

public enum EKeyCode {
    KEY_STAR,
    KEY_CLEAR,
    KEY_CANCEL,
    KEY_ENTER,
}
