// Stand-in for the PAX DAL class com.pax.dal.entity.PiccCardInfo (a detected contactless card); the project reads no member.
package com.pax.dal.entity;

public class PiccCardInfo {
}
