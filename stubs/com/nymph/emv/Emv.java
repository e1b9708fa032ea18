// Stand-in for the nymph EMV SDK (landi pin pad path): com.nymph.emv.Emv, an EMV kernel with no card.
package com.nymph.emv;

import com.nymph.DeviceException;

/**
 * EMV kernel. No card has been read by this stand-in, so tag reads fail with DeviceException.
 */
public class Emv {
    private static final Emv instance = new Emv();

    public static Emv getInstance() {
        return instance;
    }

    public String getTLV(String tag) throws DeviceException {
        throw new DeviceException("no card data");
    }
}
