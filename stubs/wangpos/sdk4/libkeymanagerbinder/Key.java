// Stand-in for the wangpos SDK4 key manager service (wangpos.sdk4.libkeymanagerbinder.Key): a terminal with no keys loaded.
package wangpos.sdk4.libkeymanagerbinder;

import android.content.Context;
import android.os.RemoteException;

/**
 * Key manager. No key is loaded in this stand-in: checkKeyExist, IncreaseKSN and
 * deleteKeyByPackageName answer -1 and GetKSN returns no KSN.
 */
public class Key {
    public static final int ERR_NO_KEY = -1;

    public Key(Context context) {
    }

    public int checkKeyExist(String packageName, int keyType) throws RemoteException {
        return ERR_NO_KEY;
    }

    public int GetKSN(String packageName, byte[] ksn, int[] ksnLength) throws RemoteException {
        ksnLength[0] = 0;
        return ERR_NO_KEY;
    }

    public int IncreaseKSN(String packageName) throws RemoteException {
        return ERR_NO_KEY;
    }

    public int deleteKeyByPackageName(String packageName, int keyType) throws RemoteException {
        return ERR_NO_KEY;
    }
}
