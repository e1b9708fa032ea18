/*
 * Loads certificate-authority public keys into the EMV kernel held by BaseSDK. updateCAKey reads
 * the key index, modulus, exponent, checksum and expiry for each RID from its tag map and passes
 * them to addCAPK. For RIDs matched by verifyValidityAmex or verifyValidityDiscover, addCAPK first
 * registers a scheme-specific copy, then adds a generic CAPK record. clearCAKey deletes all stored
 * keys. The kernel is looked up on each call, so the instance keeps no state.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.param;

import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.RID;
import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Constant;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

import sdk4.wangpos.libemvbinder.CAPK;
import sdk4.wangpos.libemvbinder.DPASCapk;
import sdk4.wangpos.libemvbinder.EmvCore;

import wangpos.sdk4.emv.adp.AmexCAPK;

public class CAPKParam {

    private static final String TAG = "CAPKParam";

    /**
     * update CA public keys
     *
     * @param rids
     * @return
     */
    public Response updateCAKey(ArrayList<RID> rids) {
        // An empty list does no work. Each addCAPK result is ignored, so Response.OK is returned
        // even when the kernel rejects a key or is absent.
        if (rids.size() > 0) {
            for (RID rid : rids
            ) {
                // RID
                String ridHex = rid.getRid();
                // Any field whose tag is missing from the RID's map stays null and is passed to
                // addCAPK as null.
                String keyID = null;
                String modul = null;
                String exponent = null;
                String checkSum = null;
                String expDate = null;
                for (Map.Entry<String, String> info : rid.getKeyValueRidMap().entrySet()
                ) {
                    // 公钥索引
                    if (info.getKey().equals("9F22")) {
                        keyID = info.getValue();
                    }
                    // 公开密钥
                    if (info.getKey().equals("92")) {
                        modul = info.getValue();
                    }
                    // 公钥指数
                    if (info.getKey().equals("9F32")) {
                        exponent = info.getValue();
                    }
                    // 校验和
                    if (info.getKey().equals("DFB1")) {
                        checkSum = info.getValue();
                    }
                    // 到期时间, drops the first two characters
                    if (info.getKey().equals("DFB2")) {
                        expDate = info.getValue().substring(2);
                    }
                }
                addCAPK(ridHex, keyID, modul, exponent, checkSum, expDate);
            }
        }
        return Response.OK;
    }

    /**
     * clear all CAPK
     *
     * @param rids
     * @return
     */
    public Response clearCAKey(ArrayList<String> rids) {
        // The argument is never read: every stored key is deleted, whatever RIDs are passed. A
        // missing kernel or a RemoteException is swallowed and OK is still returned.
        EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
        if (emvCore != null) {
            try {
                Logger.log("清空全部 CAPK");
                emvCore.delAllCAPK();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return Response.OK;
    }

    /**
     * Returns -1 only when no kernel is available. Otherwise the result comes from the last kernel
     * call that completed. A generic add overwrites the scheme-specific status. If the generic add
     * throws, the scheme-specific status (or 0) is returned.
     */
    private int addCAPK(String rid, String pkIndex, String modulus, String exponent, String checkSum, String expDate) {
        if (emvCore() == null) {
            return -1;
        }
        int result = 0;
        if (CAPKParam.verifyValidityAmex(rid)) {
            AmexCAPK amexCAPK = new AmexCAPK();
            amexCAPK.setCheckSum(checkSum);
            amexCAPK.setExponent(exponent);
            amexCAPK.setKeyID(pkIndex);
            amexCAPK.setModul(modulus);
            amexCAPK.setModulusLen(modulus.length());
            amexCAPK.setRid(rid);
            result = addCAPKAmex(amexCAPK);
            Logger.log(TAG, "addCAPK_AMEX is result = " + result + " index " + amexCAPK.getKeyID() + " " + amexCAPK.getModul());
        } else if (CAPKParam.verifyValidityDiscover(rid)) {
            DPASCapk discoverCAPK = new DPASCapk();
            discoverCAPK.setCheckSum(checkSum);
            discoverCAPK.setExponent(exponent);
            discoverCAPK.setKeyID(pkIndex);
            discoverCAPK.setModul(modulus);
            discoverCAPK.setModulusLen(modulus.length());
            discoverCAPK.setRid(rid);
            result = addCAPKDiscover(discoverCAPK);
            Logger.log(TAG, "addCAPKDiscover is result = " + result);
        }
        // This generic record is added whenever a kernel is present, including for RIDs that
        // already got a scheme-specific copy above.
        CAPK capk = new CAPK(BaseSDK.getInstance().getContext());
        try {
            capk.setRID(rid);
            capk.setKeyID(pkIndex);
            // The hash and algorithm indicators are fixed at "1" for every key and are not read
            // from the RID map.
            capk.setHashInd("1");
            capk.setArithInd("1");
            capk.setModul(modulus);
            capk.setExponent(exponent);
            capk.setExpDate(expDate);
            capk.setCheckSum(checkSum);
            byte[] dat = capk.toByteArray();
            result = emvCore().addCAPK(dat);
            Logger.log(TAG, "addCAPK is result = " + result + " index " + capk.getKeyID());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares the first ten characters, upper-cased, with the stored constant, so a longer
     * lower-case identifier with the same prefix still matches. Null or fewer than ten characters
     * gives false.
     */
    public static boolean verifyValidityAmex(String aid) {
        if (aid != null && aid.length() >= 10) {
            String cDataRid = aid.substring(0, 10).toUpperCase();
            if (cDataRid.equals(Constant.RID.AMEX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same prefix test as verifyValidityAmex, but either of two constants is accepted.
     */
    public static boolean verifyValidityDiscover(String aid) {
        if (aid != null && aid.length() >= 10) {
            String cDataRid = aid.substring(0, 10).toUpperCase();
            if (cDataRid.equals(Constant.RID.DISCOVER)) {
                return true;
            } else if (cDataRid.equals(Constant.RID.DISCOVER_1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This check and the next two have no null or length guard. A null argument, or one shorter
     * than ten characters, throws instead of returning false.
     */
    public static boolean verifyValidityPure(String aid) {
        String cDataRid = aid.substring(0, 10).toUpperCase();
        if (cDataRid.equals(Constant.RID.PURE)) {
            return true;
        }
        return false;
    }

    public static boolean verifyValidityMir(String aid) {
        String cDataRid = aid.substring(0, 10).toUpperCase();
        if (cDataRid.equals(Constant.RID.MIR)) {
            return true;
        }
        return false;
    }

    public static boolean verifyValidityJCB(String aid) {
        String cDataRid = aid.substring(0, 10).toUpperCase();
        if (cDataRid.equals(Constant.RID.JCB)) {
            return true;
        }
        return false;
    }

    /**
     * Any non-zero kernel status becomes -1. A RemoteException is only printed, and 0 is returned
     * as for success.
     */
    public int addCAPKAmex(AmexCAPK capk) {
        try {
            int result = emvCore().addCAPK_AMEX(capk);
            Logger.log(TAG, "addCAPK_AMEX| result:" + result);
            if (result != 0) {
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same status mapping as addCAPKAmex: non-zero becomes -1, and a RemoteException yields 0.
     */
    public int addCAPKDiscover(DPASCapk capk) {
        try {
            int result = emvCore().addCAPK_DPAS(capk);
            Logger.log(TAG, "addCAPKDiscover| result:" + result);
            if (result != 0) {
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private EmvCore emvCore() {
        return BaseSDK.getInstance().getEmvCore();
    }
}
