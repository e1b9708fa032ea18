// Stand-in for the wangpos SDK4 device core service (wangpos.sdk4.libbasebinder.Core): a terminal with no buzzer, no secure keypad and no keys.
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.base.ICallbackListener;

/**
 * Device core: buzzer, clock, serial number, PIN entry and DUKPT (IPEK) crypto. No device is
 * behind this stand-in: every operation answers -1 and writes no output, and the serial number is
 * empty.
 */
public class Core {
    public static final int ERR_NO_DEVICE = -1;

    public Core(Context context) {
    }

    public int buzzerEx(int mode, int frequency, int durationMs) throws RemoteException {
        return ERR_NO_DEVICE;
    }

    public String readDeviceSN() throws RemoteException {
        return "";
    }

    public int setDateTime(byte[] dateTime) throws RemoteException {
        return ERR_NO_DEVICE;
    }

    public int startPinInputForIPEK(int timeoutSeconds, String packageName, int configFlag, int minLength,
                                    int maxLength, int pinBlockFormat, byte[] pan, int panLength,
                                    byte[] pinBlock, ICallbackListener listener) throws RemoteException {
        return ERR_NO_DEVICE;
    }

    public int dataEnDecryptForIPEK(int keyType, int mode, String packageName, int algorithm, int ksnLength,
                                    byte[] ksn, int inLength, byte[] inData, int padding, byte[] outData,
                                    int[] outLength) throws RemoteException {
        outLength[0] = 0;
        return ERR_NO_DEVICE;
    }

    public int getMacForIPEK(String packageName, int algorithm, int ksnLength, byte[] ksn, int inLength,
                             byte[] inData, int macMode, byte[] outData, int[] outLength) throws RemoteException {
        outLength[0] = 0;
        return ERR_NO_DEVICE;
    }
}
