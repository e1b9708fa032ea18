package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.Arrays;

import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.utils.ByteUtil;

import wangpos.sdk4.emv.ICallbackListener;

/**
 * Visa payWave processing (card data type 1, and type 0 through CLTransProcessManager): the
 * contactless kernel call after application selection.
 */
public class PaywareCLTrans implements ICLProcessTrans {

    @Override
    public int processTrans(EmvCore emvCore, ICallbackListener callbackListener) {
        int result = -1;
        try {
            Logger.log("procContactlessTransNoBlock");
            result = emvCore.procContactlessTransNoBlock(callbackListener);
            Logger.log("procContactlessTransNoBlock result " + result);
            // 117 and 0 both count as success.
            if (result == 117) {
                result = 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * Value of an EMV tag given as hex (for example "95") from the kernel, as hex text. Empty when
     * the kernel has no value or the call fails.
     */
    public static String getTLV(String tag) {
        EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
        if (emvCore == null) {
            return "";
        }
        byte[] tagData = new byte[256];
        int[] tagLen = new int[1];
        try {
            int result = emvCore.getTLV(Integer.parseInt(tag, 16), tagData, tagLen);
            if (result == 0) {
                return ByteUtil.bytes2HexString(Arrays.copyOf(tagData, tagLen[0]));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }
}
