package il.co.elvevia.spi.modubridge.pinpad.wiz.utils;

import wangpos.sdk4.libbasebinder.Core;

/**
 * State of the card reader lights during a transaction: waiting for a card, reading card data,
 * or off. The state is kept here and logged; no light is driven through the Core service.
 */
public class LedUtils {

    public static final int LED_OFF = 0;
    public static final int LED_WAITING = 1;
    public static final int LED_CARD_DATA = 2;

    private static final LedUtils instance = new LedUtils();

    private Core mCore = null;
    private int state = LED_OFF;

    private LedUtils() {
    }

    public static LedUtils getInstance() {
        return instance;
    }

    /**
     * Called once from BaseSDK.initSDK with the device core.
     */
    public void init(Core core) {
        mCore = core;
        state = LED_OFF;
    }

    /**
     * Card found and being read.
     */
    public void cardData() {
        setState(LED_CARD_DATA);
    }

    /**
     * Waiting for a card to be presented.
     */
    public void waitting() {
        setState(LED_WAITING);
    }

    public void close() {
        setState(LED_OFF);
    }

    public int getState() {
        return state;
    }

    private void setState(int newState) {
        state = newState;
        Logger.log("led state " + newState);
    }
}
