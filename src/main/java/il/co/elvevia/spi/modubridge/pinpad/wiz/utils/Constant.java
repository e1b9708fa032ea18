package il.co.elvevia.spi.modubridge.pinpad.wiz.utils;

import android.os.Build;

import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;

/**
 * Constants of the wiz pin pad.
 */
public class Constant {

    /**
     * Package under which the DUKPT key (IPEK) and the PIN input are registered in the key
     * service: this application's package.
     */
    public static final String PACKAGE_NAME = "Mobile.POS";

    /**
     * Registered application provider identifiers, as the first ten hex characters of an AID.
     */
    public static class RID {
        public static final String VISA = "A000000003";
        public static final String AMEX = "A000000025";
        public static final String DISCOVER = "A000000152";
        public static final String DISCOVER_1 = "A000000324";
        public static final String JCB = "A000000065";
        public static final String MIR = "A000000658";
        public static final String PURE = "D999999999";
    }

    /**
     * Card reading errors reported through IEMVNotify.onCardError.
     */
    public static class RetCode {
        public static final int CODE_API_ERROR = -1;
        public static final int CARD_CANCELED = -2;
        public static final int CARD_READER_FAILURE = -3;
        public static final int CARD_READ_CARD_ERROR = -4;
        public static final int CARD_TIMEOUT = -5;
        public static final int CARD_MULTIPLE_DETECTED = -6;
    }

    /**
     * What getInfo reports. SERIAL_NUMBER is read when getInfo first uses this class, after
     * BaseSDK.initSDK has read it in WizPinpad.init.
     */
    public static class WizPinPadInfo {
        public static final String VENDOR = "WizarPOS";
        public static final String MODEL = Build.MODEL;
        public static final String SERIAL_NUMBER = BaseSDK.getInstance().getSn();
        public static final String VERSION = "1.2302.0";
    }
}
