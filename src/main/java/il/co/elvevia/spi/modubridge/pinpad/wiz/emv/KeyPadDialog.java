package il.co.elvevia.spi.modubridge.pinpad.wiz.emv;

import android.app.Activity;
import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Constant;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.Arrays;

import sdk4.wangpos.libemvbinder.utils.ByteUtil;

import wangpos.sdk4.base.ICallbackListener;
import wangpos.sdk4.libbasebinder.Core;

/**
 * PIN entry on the device's secure keypad (Core PIN input with the DUKPT key of PACKAGE_NAME).
 * The entry runs on its own thread, since callers show the dialog from the UI thread and wait for
 * the listener; the outcome is reported once, through onSuccess or onError.
 */
public class KeyPadDialog {

    private static final int PIN_TIMEOUT_SECONDS = 120;
    private static final int MIN_PIN_LENGTH = 4;
    private static final int MAX_PIN_LENGTH = 12;
    private static final int PIN_BLOCK_FORMAT = 0;
    /**
     * Same flags as WizPinpad's default setting: fixed layout, buzzer, clear is not cancel.
     */
    private static final int CONFIG_FLAG = 0x20 | 0x40 | 0x80 | 4;

    private static KeyPadDialog instance = null;

    private Core mCore;

    private KeyPadDialog(Core core) {
        mCore = core;
    }

    /**
     * One dialog for the process; the core passed last is the one used.
     */
    public static synchronized KeyPadDialog getInstance(Core core) {
        if (instance == null) {
            instance = new KeyPadDialog(core);
        }
        instance.mCore = core;
        return instance;
    }

    /**
     * PIN asked for by the kernel (callback method, its request data in inData). The PIN block is
     * written to retData with its length in retLen[0] before the listener is told.
     */
    public void showDialog(final Activity activity, final int method, final byte[] inData, final byte[] retData,
                           final int[] retLen, final OnPinPadListener listener) {
        Logger.log("showDialog kernel request " + method);
        new Thread(() -> {
            byte[] pinBlock = new byte[16];
            int ret = startPinInput(new byte[8], pinBlock);
            if (ret == 0) {
                int len = Math.min(pinBlock.length, retData.length);
                System.arraycopy(pinBlock, 0, retData, 0, len);
                retLen[0] = len;
                listener.onSuccess(ByteUtil.bytes2HexString(pinBlock));
            } else {
                retLen[0] = 0;
                listener.onError(ret, "PIN entry failed");
            }
        }).start();
    }

    /**
     * Online PIN for the card number pan; onSuccess gets the PIN block as hex text.
     */
    public void showDialog(final Activity activity, final String pan, final OnPinPadListener listener) {
        Logger.log("showDialog online PIN");
        new Thread(() -> {
            byte[] pinBlock = new byte[16];
            int ret = startPinInput(panBlock(pan), pinBlock);
            if (ret == 0) {
                listener.onSuccess(ByteUtil.bytes2HexString(pinBlock));
            } else {
                listener.onError(ret, "PIN entry failed");
            }
        }).start();
    }

    /**
     * Returns the Core's result code, or -1 without a core or when the service call fails.
     */
    private int startPinInput(byte[] pan, byte[] pinBlock) {
        if (mCore == null) {
            return -1;
        }
        try {
            return mCore.startPinInputForIPEK(PIN_TIMEOUT_SECONDS, Constant.PACKAGE_NAME, CONFIG_FLAG,
                    MIN_PIN_LENGTH, MAX_PIN_LENGTH, PIN_BLOCK_FORMAT, pan, pan.length, pinBlock,
                    new ICallbackListener.Stub() {
                        @Override
                        public int emvCoreCallback(int i, byte[] bytes, byte[] bytes1, int[] ints) throws RemoteException {
                            return 0;
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The twelve digits of the PAN left of the check digit, as BCD in 8 bytes with leading zeros
     * (the PAN block of ISO 9564 format 0). A PAN shorter than 13 digits is padded with zeros.
     */
    private static byte[] panBlock(String pan) {
        String digits = pan == null ? "" : pan.replaceAll("[^0-9]", "");
        String twelve = digits.length() > 12 ? digits.substring(digits.length() - 13, digits.length() - 1) : digits;
        StringBuilder sb = new StringBuilder(twelve);
        while (sb.length() < 16) {
            sb.insert(0, '0');
        }
        return Arrays.copyOf(ByteUtil.hexString2Bytes(sb.toString()), 8);
    }
}
