// Stand-in for the wangpos SDK4 EMV kernel service (sdk4.wangpos.libemvbinder.EmvCore): no kernel and no card behind it.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.emv.adp.AmexAID;
import wangpos.sdk4.emv.adp.AmexCAPK;
import wangpos.sdk4.emv.adp.AmexDRL;
import wangpos.sdk4.emv.adp.AmexTermParam;
import wangpos.sdk4.emv.adp.DPASAID;
import wangpos.sdk4.emv.adp.DPASTermParam;

/**
 * EMV kernel. Parameter loads (AIDs, CA keys, DRLs, terminal parameters) are accepted with 0;
 * every step of a card transaction fails with -1, as no card and no kernel are there. Tag reads
 * return nothing and the card path is 0.
 */
public class EmvCore {
    public static final int ERR_NO_KERNEL = -1;

    public EmvCore(Context context) {
    }

    public int init() throws RemoteException {
        return 0;
    }

    public int setLogOnOff(boolean on) throws RemoteException {
        return 0;
    }

    public int delAllAID() throws RemoteException {
        return 0;
    }

    public int delAllCAPK() throws RemoteException {
        return 0;
    }

    public int delAllPID() throws RemoteException {
        return 0;
    }

    public int addAID_EMV(byte[] app, int length) throws RemoteException {
        return 0;
    }

    public int addAID_ContactLess(byte[] app, int length) throws RemoteException {
        return 0;
    }

    public int addAID_MC(byte[] app, int length, byte[] mcApp, int mcLength) throws RemoteException {
        return 0;
    }

    public int addAID_AMEX(AmexAID aid) throws RemoteException {
        return 0;
    }

    public int addAID_DPAS(DPASAID aid) throws RemoteException {
        return 0;
    }

    public int addCAPK(byte[] capk) throws RemoteException {
        return 0;
    }

    public int addCAPK_AMEX(AmexCAPK capk) throws RemoteException {
        return 0;
    }

    public int addCAPK_DPAS(DPASCapk capk) throws RemoteException {
        return 0;
    }

    public int addDRL(byte[] drl, int length) throws RemoteException {
        return 0;
    }

    public int addDRL_AMEX(AmexDRL drl) throws RemoteException {
        return 0;
    }

    public int setTermParam_AMEX(AmexTermParam param) throws RemoteException {
        return 0;
    }

    public int setTermParam_DPAS(DPASTermParam param) throws RemoteException {
        return 0;
    }

    public int enableVPTTRefund(boolean enable) throws RemoteException {
        return 0;
    }

    public int setParam(byte[] param) throws RemoteException {
        return 0;
    }

    /**
     * No parameters are held in a kernel here: nothing is written.
     */
    public int getParam(byte[] outData, int[] outLen) throws RemoteException {
        outLen[0] = 0;
        return ERR_NO_KERNEL;
    }

    public int transInit() throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int qPBOCPreProcess(ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int loadData_MC(byte[] data, int length) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int appSel(int slot, int mode, ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int readAppData(ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int cardAuth() throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int procContactTransNoBlock(ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int procContactTransOnlineResults(OnlineResults results, ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int procContactlessTransNoBlock(ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int procContactlessTransNoBlock_AMEX(ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int procContactlessTransNoBlock_DPAS(ICallbackListener listener) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public void setAppOnlineStatus_AMEX(boolean online) throws RemoteException {
    }

    public boolean checkMagStripeMode() throws RemoteException {
        return false;
    }

    public int getPath() throws RemoteException {
        return 0;
    }

    public int getTLV(int tag, byte[] outData, int[] outLen) throws RemoteException {
        outLen[0] = 0;
        return ERR_NO_KERNEL;
    }

    public int setTLV(int tag, byte[] value) throws RemoteException {
        return ERR_NO_KERNEL;
    }

    public int getMagTrackData_MC(int track, byte[] outData, int[] outLen) throws RemoteException {
        outLen[0] = 0;
        return ERR_NO_KERNEL;
    }

    public void getOutCome(byte[] outData, int[] outLen) throws RemoteException {
        outLen[0] = 0;
    }
}
