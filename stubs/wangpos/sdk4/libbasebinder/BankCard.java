// Stand-in for the wangpos SDK4 card reader service (wangpos.sdk4.libbasebinder.BankCard): a terminal whose card reader is not there.
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

/**
 * Card reader. No reader is behind this stand-in: readCard fails with -1 and leaves the output
 * empty, and no card is ever detected in the chip slot.
 */
public class BankCard {
    public static final int ERR_NO_DEVICE = -1;

    public BankCard(Context context) {
    }

    public int readCard(byte cardType, int cardMode, int timeoutSeconds, byte[] outData, int[] outDataLen,
                        String packageName) throws RemoteException {
        outDataLen[0] = 0;
        return ERR_NO_DEVICE;
    }

    public int breakOffCommand() throws RemoteException {
        return 0;
    }

    /**
     * 1 would mean a card in the chip slot; the stand-in has none.
     */
    public int iccDetect() throws RemoteException {
        return 0;
    }

    public int openCloseCardReader(int reader, int mode) throws RemoteException {
        return ERR_NO_DEVICE;
    }
}
