package il.co.elvevia.spi.modubridge.pinpad.pax;

import il.co.elvevia.spi.modubridge.pinpad.BasePINPad;

/**
 * Built-in pin pad of the PAX a920 family, picked by IntegratedBridge for the PAX type. Only the
 * instance is asked for; every pin pad operation is BasePINPad's.
 */
public class PAXPINPad extends BasePINPad {

    private static PAXPINPad instance = null;

    private PAXPINPad() {
        super();
    }

    /**
     * Lazy singleton, like the other integrated pin pads.
     */
    public static PAXPINPad getInstance() {
        if (instance == null) {
            instance = new PAXPINPad();
        }
        return instance;
    }
}
