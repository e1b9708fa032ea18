/*
 * Interface named in GetStatusResponse.errorDevice; lowercased into the status map.
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum ErrorDevice {
    NONE,
    MSR,
    CONTACT,
    CONTACTLESS
}
