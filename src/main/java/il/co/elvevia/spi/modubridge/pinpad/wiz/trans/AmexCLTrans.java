/*
 * Runs the contactless kernel flow for a card and turns its outcome into a status code. The kernel
 * is told whether the app can go online, based on the device's active network.
 * procContactlessTransNoBlock_AMEX then drives the card through the listener. The outcome is then
 * read as a string from BaseTrans and, for logging only, as raw bytes. Status 0 or 117 becomes 0;
 * otherwise some outcome codes are mapped to 12 or -24.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.content.Context;
import android.net.ConnectivityManager;

import il.co.elvevia.spi.modubridge.pinpad.wiz.WizPinpad;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseTrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.utils.ByteUtil;

import wangpos.sdk4.emv.ICallbackListener;

/**
 * AMEX processing
 */

public class AmexCLTrans implements ICLProcessTrans {

    /**
     * Held weakly. If the context has been collected, get() returns null and the resulting
     * exception makes the transaction return -1.
     */
    private WeakReference<Context> mContext;

    public AmexCLTrans(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    @Override
    public int processTrans(EmvCore mEmvCore, ICallbackListener listener) {
        return processContactLessTrans(mEmvCore, listener);
    }

    /**
     * amex contactless process
     */
    private int processContactLessTrans(EmvCore mEmvCore, ICallbackListener listener) {
        int result = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Online capability is granted whenever any active network is reported; its connection
            // state is not checked.
            if (cm != null && cm.getActiveNetworkInfo() != null) {
                mEmvCore.setAppOnlineStatus_AMEX(true);
            } else {
                mEmvCore.setAppOnlineStatus_AMEX(false);
            }
            Logger.log("procContactlessTransNoBlock_AMEX");
            result = mEmvCore.procContactlessTransNoBlock_AMEX(listener);
            Logger.log("procContactlessTransNoBlock_AMEX " + result);
            WizPinpad.getInstance().setAmexSeePhoneFlag(false);
            String getAmexOutCome = BaseTrans.getAmexOutCome();
            Logger.loge("outCome: " + getAmexOutCome);
            // The buffer is fixed at 100 bytes, and only the first pOutLen[0] bytes are logged.
            byte[] outComeAmex = new byte[100];
            int[] pOutLen = new int[1];
            BaseSDK.getInstance().getEmvCore().getOutCome(outComeAmex, pOutLen);
            Logger.log("outCome 2: " + ByteUtil.bytes2HexString(Arrays.copyOf(outComeAmex, pOutLen[0])));
            if (result == 0 || result == 117) {
                result = 0;
            } else {
                // *****************************************************
                //              AMEX
                // *****************************************************
                Logger.log("tag 95:" + PaywareCLTrans.getTLV("95"));
                // The first two codes return 12 at once. The third sets -24 and falls through to
                // the final return. Any other outcome keeps the kernel's non-zero status.
                if (getAmexOutCome.toUpperCase().contains("DF81161621")) {
                    Logger.loge("PLEASE TRY AGAIN");
                    return 12;
                } else if (getAmexOutCome.toUpperCase().contains("DF81290870")) {
                    Logger.loge("PLEASE TRY AGAIN");
                    return 12;
                } else if (getAmexOutCome.toUpperCase().contains("DF81290860")) {
                    Logger.log("TRY ANOTHER INTERFACE");
                    result = -24;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }
}
