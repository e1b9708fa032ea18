/*
 * Runs the EMV core's procContactlessTransNoBlock_DPAS step as the processor for one card path. A
 * result of 117 is turned into 0, and every other code is passed through unchanged.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import sdk4.wangpos.libemvbinder.EmvCore;

import wangpos.sdk4.emv.ICallbackListener;

public class DpasCLTrans implements ICLProcessTrans {

    @Override
    public int processTrans(EmvCore emvCore, ICallbackListener callbackListener) {
       return processContactLessTrans(emvCore,callbackListener);
    }

    private int processContactLessTrans(EmvCore emvCore, ICallbackListener callbackListener){
        int result = 0;
        try{
            Logger.log("procContactlessTransNoBlock_DPAS");
            result = emvCore.procContactlessTransNoBlock_DPAS(callbackListener);
            Logger.log("procContactlessTransNoBlock_DPAS " + result);
            if (result == 117) {
                return 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }
}
