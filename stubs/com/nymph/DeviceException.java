// Stand-in for the nymph EMV SDK (landi pin pad path): com.nymph.DeviceException.
package com.nymph;

/**
 * A device call failed.
 */
public class DeviceException extends Exception {
    public DeviceException(String message) {
        super(message);
    }
}
