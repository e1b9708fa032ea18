// Stand-in for the selderix Mir contactless kernel bridge (com.selderix.mirApi.MirApiJni): no Mir kernel library behind it.
package com.selderix.mirApi;

import com.selderix.paypassApi.PayPassApiJni;

/**
 * Static calls into the Mir contactless kernel. No kernel is behind this stand-in: the kernel
 * calls answer -1 and read nothing, and the listener is kept but never called.
 */
public class MirApiJni {
    public static final int ERR_NO_KERNEL = -1;

    static PayPassApiJni.JniPayPassListener listener;

    public static void setPayPassListener(PayPassApiJni.JniPayPassListener en) {
        listener = en;
    }

    public static void NativeSetConfigInfor(int langId, byte[] path, int length) {
    }

    public static void NativeLogOutEnable(int enable) {
    }

    public static int NativeInitialKernel() {
        return ERR_NO_KERNEL;
    }

    public static void NativeSetMirPPSE(byte[] ppse, int length) {
    }

    public static void NativeProcessMirKernel(int transType, int currencyCode, long amount, long otherAmount,
                                              int forceInputPin, int balanceBeforeGac, int balanceAfterGac,
                                              int transCategoryCode, int currencyExponent) {
    }

    public static void NativeAbortMir() {
    }

    public static int NativeGetTagValue(int tag, byte[] value) {
        return ERR_NO_KERNEL;
    }

    public static int NativeImportPin(byte[] pin, int length) {
        return ERR_NO_KERNEL;
    }

    public static void NativeImportOnlineResp(int result, byte[] authCode, int arpcLength, byte[] arpc, int scriptLength) {
    }

    public static int NativeAIDClear() {
        return ERR_NO_KERNEL;
    }

    public static int NativeUpdateAID(byte[] aid, int length) {
        return ERR_NO_KERNEL;
    }

    public static int NativeCAPKClear() {
        return ERR_NO_KERNEL;
    }

    public static int NativeUpdateCAPK(byte[] capk, int length) {
        return ERR_NO_KERNEL;
    }

    public static int NativeSetTermPara(byte[] param, int length) {
        return ERR_NO_KERNEL;
    }
}
