/*
 * Drives the kernel steps for one contactless card path: reading application data, card
 * authentication, then non-blocking contactless processing. It stops at the first nonzero step
 * unless that code or the kernel outcome is one of the mapped cases. Mapped outcomes either return
 * 12 or force success after setting tag 9F27 to 00. beer sounds the buzzer as feedback, and a
 * RemoteException from any step returns -1.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.Arrays;

import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.utils.ByteUtil;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.Core;

public class PayPassCLTrans implements ICLProcessTrans {

    @Override
    public int processTrans(EmvCore emvCore, ICallbackListener callbackListener) {
        try {
            Logger.log( "readAppData");
            int result = emvCore.readAppData(callbackListener);
            if (result != 0) {
                Logger.log( "readAppData error " + result);
                // A readAppData result of -6 is turned into success: the buzzer sounds twice and
                // 9F27 is set to 00, and cardAuth and contactless processing are skipped.
                if (result == -6) {
                    Logger.log("ERR_EMVDATA = -6 卡片数据错误 set9F27 00");
                    beer();
                    beer();
                    Logger.loge( "set 9F27 ARQC " + emvCore.setTLV(0x9f27, ByteUtil.hexString2Bytes("00")));

                    return 0;
                } else {
                    return result;
                }
            }

            Logger.log( "cardAuth");
            result = emvCore.cardAuth();
            if (result != 0) {
                Logger.log( "cardAuth error " + result);
                return result;
            }

            Logger.log( "procContactlessTrans");
            result = emvCore.procContactlessTransNoBlock(callbackListener);
            Logger.log( "procContactlessTransNoBlock result " + result);
            // Both 117 and 0 count as success, and the buzzer sounds once.
            if (result == 117 || result == 0) {
                beer();
                return 0;
            } else {
                byte[] outcome = new byte[100];
                int[] len = new int[1];
                emvCore.getOutCome(outcome, len);
                String outCome = ByteUtil.bytes2HexString(Arrays.copyOf(outcome, len[0]));
                Logger.log("outCome: "+outCome);
                // The first two outcome patterns return 12, as in ContactlessTrans. The third sets
                // 9F27 to 00 and returns 0. Any other outcome returns the failing result
                // unchanged.
                if (outCome.toUpperCase().contains("DF81161620")) {
                    Logger.log("please see phone");
                    return 12;
                }
                else if (outCome.toUpperCase().contains("DF81161621")) {
                    Logger.log("please try again");
                    return 12;
                }
                else if (outCome.toUpperCase().contains("DF81290820")) {
                    Logger.log("kernel decline");
                    Logger.log( "set 9F27 AAC " + emvCore.setTLV(0x9f27, ByteUtil.hexString2Bytes("00")));
                    result = 0;
                }
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Calls buzzerEx with 0, 0, 200 only when the SDK core is present, and otherwise does nothing.
     */
    private void beer() throws RemoteException {
        Core core = BaseSDK.getInstance().getCore();
        if (core != null) {
            Logger.log("beer");
            core.buzzerEx(0, 0, 200);
        }
    }

}
