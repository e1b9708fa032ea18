/*
 * Holds one shared set of terminal service handles (Core, BankCard, Key, EmvCore), the app context
 * and the device serial number. Callers reach the single instance through getInstance. They must
 * call initSDK before the getters return anything but null. initSDK builds the handles in order,
 * turns the LEDs off and clears the EMV application and key tables.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.base;

import android.content.Context;
import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.LedUtils;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import sdk4.wangpos.libemvbinder.EmvCore;

import wangpos.sdk4.libbasebinder.BankCard;
import wangpos.sdk4.libbasebinder.Core;
import wangpos.sdk4.libkeymanagerbinder.Key;

public class BaseSDK
{
    private Core mCore = null;
    private EmvCore mEmvCore = null;
    private BankCard mBankCard = null;
    private Context mContext;
    private String mSn;
    private Key mKey;

    private BaseSDK()
    {
    }

    public Core getCore()
    {
        return mCore;
    }

    public BankCard getBankCard()
    {
        return mBankCard;
    }

    public EmvCore getEmvCore()
    {
        return mEmvCore;
    }

    public Context getContext()
    {
        return mContext;
    }

    public String getSn()
    {
        return mSn;
    }

    public Key getKey()
    {
        return mKey;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(final Context context)
    {
        // Runs on the calling thread, and each further call replaces every handle with a new one.
        mContext = context;

        Logger.loge("initSDK Thread name:" + Thread.currentThread().getName());

        // 初始化Core
        mCore = new Core(context.getApplicationContext());
        Logger.loge("mCore: " + mCore.toString());

        // 初始化ledutils
        LedUtils.getInstance().init(mCore);
        Logger.loge("ledUtils init: ");
        // Core is created first because LedUtils is bound to it here and the serial is later read
        // through it.
        LedUtils.getInstance().close();

        // 初始化BankCard
        mBankCard = new BankCard(context.getApplicationContext());
        Logger.loge("mBankCard: " + mBankCard.toString());

        // 初始化Key
        mKey = new Key(context.getApplicationContext());
        Logger.loge("mKey: " + mKey.toString());

        // 初始化EmvCore
        mEmvCore = new EmvCore(context.getApplicationContext());
        // A RemoteException from any call below skips the rest and is only printed, so mSn can
        // stay null and the tables may not be cleared.
        try {
            Logger.loge("EmvCore.init " + mEmvCore.init());
            mSn = mCore.readDeviceSN();
            Logger.loge("readDeviceSN " + mSn);
            // Removes every stored AID and CAPK, so they must be loaded again after each initSDK.
            Logger.loge("delAllAID " + mEmvCore.delAllAID());
            Logger.loge("allCAPK " + mEmvCore.delAllCAPK());

            mEmvCore.setLogOnOff(true);
            Logger.loge("close emv log");
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Logger.loge("end initSDK");
    }

    public static BaseSDK getInstance()
    {
        return BaseSDKHolder.sInstance;
    }

    /**
     * sInstance is created when getInstance first touches this class, and JVM class initialisation
     * makes that happen once.
     */
    public static final class BaseSDKHolder
    {
        private static final BaseSDK sInstance = new BaseSDK();
    }

}
