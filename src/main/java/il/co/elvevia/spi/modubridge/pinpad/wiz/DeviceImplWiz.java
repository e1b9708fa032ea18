/*
 * Sounds the buzzer and checks for a contact chip card through the shared BaseSDK singleton. Both
 * methods catch RemoteException and then return their default result.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz;

import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import wangpos.sdk4.libbasebinder.BankCard;
import wangpos.sdk4.libbasebinder.Core;

public class DeviceImplWiz {
    public DeviceImplWiz() {
    }

    /**
     * Returns 0 without touching the device when Core is unavailable, and also when the remote
     * call throws; otherwise it returns the buzzer call's own code.
     */
    public int beep() {
        Core core = BaseSDK.getInstance().getCore();
        int ret = 0;

        if (core == null) {
            return ret;
        }
        try {
            Logger.log("beer");
            ret = core.buzzerEx(0, 0, 200);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Gives true only when the remote detect call returns exactly 1; any other code, or a
     * RemoteException, gives false.
     */
    public boolean iccDetect() {
        BankCard bankCard = BaseSDK.getInstance().getBankCard();
        boolean status = false;

        try {
            int result = bankCard.iccDetect();
            if (result == 1) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return status;
    }
}
