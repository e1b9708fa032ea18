/*
 * Runs one EMV card transaction against the wangpos kernel: it loads the transaction tags into
 * kernel parameters, answers the kernel's callbacks, and reads card data back as TLV tags.
 * transInit (contact) or transInitBeforeSearchCard (contactless) copies amount, cashback,
 * currency, date and terminal tags from StartTransactionData into EmvParam and stores amount and
 * currency in fields. The kernel then calls emvCoreCallback, which supplies the amount, asks the
 * subclass for an application choice, or opens a PIN dialog on the top Activity. For those
 * interactive requests it blocks on a one-count latch until setAppSelectionResult or a pinpad
 * listener callback releases it. PIN progress goes out as local broadcasts carrying a
 * TransactionData built from the stored amount and currency fields.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.elvevia.spi.PINEvent;
import il.co.elvevia.spi.TransactionData;
import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.BytesUtil;
import il.co.elvevia.spi.modubridge.pinpad.wiz.WizPinpad;
import il.co.elvevia.spi.modubridge.pinpad.wiz.bean.TrackData;
import il.co.elvevia.spi.modubridge.pinpad.wiz.emv.KeyPadDialog;
import il.co.elvevia.spi.modubridge.pinpad.wiz.emv.OnPinPadListener;
import il.co.elvevia.spi.modubridge.pinpad.wiz.param.AIDParam;
import il.co.elvevia.spi.modubridge.pinpad.wiz.trans.ContactTrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.trans.ContactlessTrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.SystemActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.EmvParam;
import sdk4.wangpos.libemvbinder.utils.ByteUtil;
import sdk4.wangpos.libemvbinder.utils.HEX;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.Core;

/**
 * Implements the kernel's callback binder interface, so emvCoreCallback runs on the calling binder
 * thread, not the UI thread; subclasses supply the app-selection hook and choose contact or
 * contactless setup.
 */
public abstract  class BaseTrans extends ICallbackListener.Stub {
    /**
     * Replaced with a fresh one-count latch at the start of every emvCoreCallback call;
     * setAppSelectionResult and every pinpad listener callback count it down to release the thread
     * waiting inside that call.
     */
    private CountDownLatch countDownLatch = null;
    private int cardPath;
    private int amount = 0; //amount 用于传pinpad
    private int trnCurrCode = 0;
    private int trnCurrExp = 0;
    private int cashback = 0;
    private  int appSelection = 0;
    /**
     * Remaining PIN attempts as last reported by onStart; sent as the "count" extra and, when it
     * equals 1, makes onSuccess arm the delayed failure broadcast.
     */
    private int remainCnt = 0;
    /**
     * Digit count from the last onUpDate; -1 means no update since onStart or transInit, so the
     * first update with count 0 or more is reported as a digit.
     */
    private int pinCnt = -1;
    /**
     * Called from the kernel thread with the decoded candidate names, which may be null when
     * getAidCandidateList rejects the data; the implementation must answer through
     * setAppSelectionResult or the kernel thread stays blocked.
     */
    protected abstract void onAppSelectionRequired(ArrayList<String> aidStrArray);
    protected abstract void onOnlineAuthorizationRequired();

    /**
     * Big-endian: i = 0 takes bits 56 to 63, so 0x0102 gives b[6] = 0x01, b[7] = 0x02 and zeros
     * before them.
     */
    private static byte [] long2Bytes(long number)
    {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            int offset = 64 - (i + 1) * 8;
            b[i] = (byte) ((number >> offset) & 0xff);
        }
        return b;
    }

    /**
     * Input is three header bytes followed by UTF-8 names separated by bytes 00 0A. Trace: bytes
     * 00 00 02 41 31 00 0A 42 32 give hex "0000024131000A4232"; the count "02" is 2, the data
     * "4131000A4232" splits into "4131" and "4232", and the result is ["A1", "B2"]. Null is
     * returned for empty input, input under six bytes, or a count that differs from the number of
     * pieces.
     */
    public static ArrayList<String> getAidCandidateList(final byte [] callbackData)
    {
        ArrayList<String> aidList;
        /** 检查 callbackData 的有效性 */
        if (callbackData == null || callbackData.length == 0) {
            Logger.loge(Logger.TAG, "callbackData not valid");
            return null;
        }

        int offset = 2; /** 已保存的指针偏移量 */

        if (callbackData.length < (offset + 4)) {
            Logger.loge(Logger.TAG, "callbackData.length < offset");
            return null;
        }

        String hexKey = ByteUtil.bytes2HexString(callbackData);
        // The third byte's hex digits are parsed in base 10, so 0x02 reads as 2 and 0x12 as 12; a
        // byte whose hex text holds A to F makes parseInt throw NumberFormatException.
        int aidCandidateNum = Integer.parseInt(hexKey.substring(4, 6));
        Logger.log(Logger.TAG, "getAidCandidateList|aidCandidateNum= " + aidCandidateNum);

        String appData = hexKey.substring(offset + 4);
        // The search runs on the hex text, and String.split drops trailing empty pieces, so a
        // separator at the very end does not add an empty name.
        String[] app = appData.split("000A"); // callbackData 作为 String 对象 -> 搜索分隔符

        /** 将AID候选列表的ASCII转换到String */
        if (app.length != aidCandidateNum) {
            Logger.loge(Logger.TAG, "appData.length != aidCandidateNum");
            return null;
        }

        aidList = new ArrayList<>(app.length);

        for (int j = 0; j < app.length; j++) {
            byte[] aidBytes = ByteUtil.hexString2Bytes(app[j]);
            String aidStr = ByteUtil.fromUtf8(aidBytes);
            aidList.add(aidStr);
            Logger.log(Logger.TAG, "aidStrArray[" + j + "]:" + aidStr);
        }

        return aidList;
    }

    /**
     * long2BytesForTotal5Bytes
     * Compared to long2Bytes, the size of returned byte array is only 5 bytes.
     *
     * @param number The long number.
     */
    public static byte[] long2BytesForTotal5Bytes(final long number) {
        // Little-endian, lowest byte first, keeping only the low 40 bits: 0x0102 gives {0x02,
        // 0x01, 0x00, 0x00, 0x00}, the reverse of long2Bytes' order.
        return new byte[]{
                (byte) (number    ),
                (byte) (number >> 8),
                (byte) (number >> 16),
                (byte) (number >> 24),
                (byte) (number >> 32)
        };
    }

    protected void setPath(int path){
        cardPath=path;
    }
    protected int getCardPath(){
        return cardPath;
    }
    /**
     * Static, so one value is shared by every instance; emvCoreCallback sets it from the outcome
     * callback and transInit resets it to "" at the start of each contact setup.
     */
    private static String amexOutCome="";

    public static String getAmexOutCome() {
        return amexOutCome;
    }

    /**
     * Activity used to host the PIN dialog; cleared by both init methods and fetched again
     * whenever it is null, finishing or destroyed.
     */
    private Activity topActivity=null;
    /**
     * One-second timer started by onSuccess on the last attempt; the 2823 callback disposes it so
     * a verified PIN cuts off the pending failure broadcast.
     */
    private Disposable mSubscribe = null;
    /**
     * Every callback ends with countDown on the current latch, which lets the kernel thread
     * waiting in emvCoreCallback return. The listener runs on the UI thread and reads amount,
     * currency and counters set by the init methods and by its own earlier calls.
     */
    private final OnPinPadListener mOnPinPadListener = new OnPinPadListener() {
        @Override
        public void onStart(int item,int count) {
            Logger.log(Logger.TAG, "==== request start pinpad onStart:当前是第几次尝试:" + item+ " 剩余次数:" + count);
            TransactionData mTransactionData = new TransactionData(amount, trnCurrCode, trnCurrExp);

            // Starting a new attempt records the remaining count and resets the digit count so the
            // next onUpDate compares against -1.
            remainCnt = count;
            pinCnt = -1;

            Intent intent = new Intent();

            // Item 0 is the first attempt and is announced as a PIN start; any later attempt is
            // reported as a failure of the one before.
            if (item==0){
                intent.setAction("il.co.elvevia.spi.startPIN");
            }else {
                intent.setAction("il.co.elvevia.spi.progressPIN");
                intent.putExtra("event",(Parcelable) PINEvent.FAIL);
            }
            intent.putExtra("count",remainCnt);
            intent.putExtra("transactionData",mTransactionData);
            Context context= BaseSDK.getInstance().getContext();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            countDownLatch.countDown();
        }

        @Override
        public void onClear() {
            Logger.log(Logger.TAG, "==== request start pinpad onClear");
            TransactionData mTransactionData = new TransactionData(amount, trnCurrCode, trnCurrExp);
            Intent intent = new Intent();

            intent.setAction("il.co.elvevia.spi.progressPIN");
            intent.putExtra("count",remainCnt);
            intent.putExtra("event",(Parcelable) PINEvent.CLEAR);
            intent.putExtra("transactionData",mTransactionData);
            Context context= BaseSDK.getInstance().getContext();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            countDownLatch.countDown();
        }

        @Override
        public void onUpDate(int count) {
            Logger.log(Logger.TAG, "==== request start pinpad onUpDate");
            Logger.log(Logger.TAG, "==== request start pinpad onUpDate pinCnt"+pinCnt+" count"+count);
            TransactionData mTransactionData = new TransactionData(amount, trnCurrCode, trnCurrExp);
            Intent intent = new Intent();
            intent.setAction("il.co.elvevia.spi.progressPIN");
            intent.putExtra("count",remainCnt);
            // Growth in the digit count is a key press and anything else a deletion: with pinCnt
            // -1, counts 0, 1, 2 send DIGIT three times, then 1 sends CLEAR.
            if (count>=0&& count>pinCnt){
                intent.putExtra("event",(Parcelable) PINEvent.DIGIT);
            }else {
                intent.putExtra("event",(Parcelable) PINEvent.CLEAR);
            }
            pinCnt=count;
            intent.putExtra("transactionData",mTransactionData);
            Context context= BaseSDK.getInstance().getContext();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            countDownLatch.countDown();
        }

        @Override
        public void onCancel() {
            Logger.log(Logger.TAG, "==== request start pinpad onCancel");
            TransactionData mTransactionData = new TransactionData(amount, trnCurrCode, trnCurrExp);
            Intent intent = new Intent();
            intent.setAction("il.co.elvevia.spi.progressPIN");
            intent.putExtra("count",remainCnt);
            intent.putExtra("event",(Parcelable) PINEvent.CANCEL);
            intent.putExtra("transactionData",mTransactionData);
            Context context= BaseSDK.getInstance().getContext();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            countDownLatch.countDown();
        }

        @Override
        public void onByPass() {
            Logger.log(Logger.TAG, "==== request start pinpad onByPass");
            // Only releases the kernel thread; no broadcast is sent.
            countDownLatch.countDown();
        }

        @Override
        public void onSuccess(String pin) {
            Logger.log(Logger.TAG, "==== request start pinpad onSuccess");

            TransactionData mTransactionData = new TransactionData(amount, trnCurrCode, trnCurrExp);
            // On the last remaining attempt a FAIL broadcast is scheduled one second later on a
            // new thread; if the 2823 callback arrives first it disposes the timer and only OK is
            // sent.
            if (remainCnt==1){
                Logger.log("当前是最后一次 启动一个定时器");
                mSubscribe = Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.newThread())//线程间调度
                        .subscribe(ub -> {}, er -> {}, () ->
                        {
                            Intent intent = new Intent();
                            Logger.log("计时已到 发送密码键盘错误 消息");
                            intent.setAction("il.co.elvevia.spi.progressPIN");
                            intent.putExtra("event",(Parcelable) PINEvent.FAIL);
                            intent.putExtra("transactionData",mTransactionData);
                            Context context= BaseSDK.getInstance().getContext();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        });


            }
            countDownLatch.countDown();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger.log(Logger.TAG, "==== request start pinpad onError errorCode==" + errorCode + "\nerrorMsg==" + errorMsg);
            TransactionData mTransactionData = new TransactionData(amount, trnCurrCode, trnCurrExp);
            Intent intent = new Intent();
            intent.setAction("il.co.elvevia.spi.progressPIN");
            // Unlike the other progress broadcasts this one carries no "count" extra.
            intent.putExtra("event",(Parcelable) PINEvent.FAIL);
            intent.putExtra("transactionData",mTransactionData);
            Context context= BaseSDK.getInstance().getContext();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            countDownLatch.countDown();
        }
    };

    @Override
    public int emvCoreCallback(final int method, final byte[] inData, final byte[] retData, final int[] retLen) throws RemoteException {
        // A new latch per call means a countDown left over from an earlier request cannot release
        // this one.
        countDownLatch = new CountDownLatch(1);
        Logger.log("emv command :" + Integer.toHexString(method));

        switch (method) {
            case 2821://联机
                Logger.log(Logger.TAG, "==== request start online");
                // This fixed hex response is copied verbatim into retData and retLen is set to its
                // byte length; retData must be at least that long.
                String arpcInfo = "003030063131313131310BF7B7151094A92F1800122111710F860D842400000834D0EF01638732DE";

                byte[] arpc = ByteUtil.hexString2Bytes(arpcInfo);
                System.arraycopy(arpc, 0, retData, 0, arpc.length);
                retLen[0] = arpc.length;
                break;
            case 2823:
                //停止计数 pinpad 密码验证完成
                Logger.log(Logger.TAG, Integer.toHexString(method)+" "+method);
                // Sent when PIN verification finishes; the context comes from topActivity, which
                // is set by the 2818 or 2830 branch of an earlier callback.
                TransactionData mTransactionData = new TransactionData(amount, trnCurrCode, trnCurrExp);
                Intent intent = new Intent();
                intent.setAction("il.co.elvevia.spi.progressPIN");
                intent.putExtra("count",remainCnt);
                intent.putExtra("event",(Parcelable) PINEvent.OK);
                intent.putExtra("transactionData",mTransactionData);
                Context context=  topActivity.getApplicationContext();
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // Disposing here stops the last-attempt failure broadcast armed in onSuccess from
                // following this OK.
                if (mSubscribe!=null&&!mSubscribe.isDisposed()){
                    mSubscribe.dispose();
                    mSubscribe = null;
                }
                break;
            case 2840:
                String callbackData = ByteUtil.bytes2HexString(inData);
                Logger.log(Logger.TAG, "CALLBACK_AMEX_OUTCOME "+ callbackData);
                // The inData hex is checked against four markers in this order and only the first
                // match is stored; input matching none leaves amexOutCome unchanged.
                if (callbackData.toUpperCase().contains("DF81161620")) {
                    /** see phone */
                    Logger.loge("CALLBACK_AMEX_OUTCOME SEE PHONE");
                    amexOutCome = callbackData;
                    // Only this marker sets the flag and reports error 12 to WizPinpad; the other
                    // three just store the outcome.
                    WizPinpad.getInstance().setAmexSeePhoneFlag(true);
                    WizPinpad.getInstance().onTransError(12);
                } else if (callbackData.toUpperCase().contains("DF81161621")) {
                    /** please try again */
                    Logger.loge("CALLBACK_AMEX_OUTCOME PLEASE TRY AGAIN");
                    amexOutCome = callbackData;
                } else if (callbackData.toUpperCase().contains("DF81290870")) {
                    /** please try again */
                    Logger.loge("CALLBACK_AMEX_OUTCOME PLEASE TRY AGAIN");
                    amexOutCome = callbackData;
                }else if (callbackData.toUpperCase().contains("DF81290860")) {
                    /** try another interface */
                    Logger.log("CALLBACK_AMEX_OUTCOME TRY ANOTHER INTERFACE");
                    amexOutCome = callbackData;
                }
                Logger.log(Logger.TAG, "CALLBACK_AMEX_OUTCOME outCome" + amexOutCome);
                break;
            case 2817://选择应用
                Logger.log(Logger.TAG, "invoke " + "onAppSelectionRequired");
                // The subclass is notified first, then this thread waits until
                // setAppSelectionResult stores the index and releases the latch.
                onAppSelectionRequired(getAidCandidateList(inData));
                Logger.log(Logger.TAG, "invoke " + "onAppSelectionRequired" + " await()");
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.log(Logger.TAG, "invoke " + "onAppSelectionRequired" + " countDown()");
                Logger.log(Logger.TAG, "import appSelection " + appSelection);
                // The chosen index is returned as one byte, so values above 255 wrap.
                retData[0] = (byte)appSelection;
                retLen[0] = 1;
                break;
            case 2819://获取金额
                Logger.log(Logger.TAG, "==== request start amount");
                retData[0] = 0x00;
                // amount and cashback are int fields, so neither exceeds Integer.MAX_VALUE here
                // and the kernel always gets the 9-byte form of getAmount.
                byte[] tmp = getAmount(amount, cashback);
                Logger.log(Logger.TAG, "emvCoreCallback: tmp:" + ByteUtil.bytes2HexString(tmp));
                System.arraycopy(tmp, 0, retData, 0, tmp.length);
                retLen[0] = tmp.length;
                break;
            case 2818://内核请求密码键盘
                Logger.log(Logger.TAG, "==== request start pinpad from emv");

                // The cached Activity is reused unless it is gone; otherwise the current one is
                // looked up.
                if (topActivity==null||topActivity.isFinishing()||topActivity.isDestroyed()){
                    Logger.log("get top activity");
                    topActivity= SystemActivity.getCurrentActivity();
                }
                // Without an Activity no dialog opens and the method returns 0 without waiting.
                if (topActivity == null) {
                    Logger.log(Logger.TAG, "==== request start pinpad from emv topActivity null");
                } else {
                    Logger.log("get "+topActivity.getLocalClassName());
                    // The dialog must be built on the UI thread, while this binder thread waits on
                    // the latch until the listener reports start, key, cancel, bypass, success or
                    // error.
                    topActivity.runOnUiThread(() -> KeyPadDialog.getInstance(BaseSDK.getInstance().getCore()).showDialog(topActivity, method, inData, retData, retLen,mOnPinPadListener));

                    try {
                        Logger.log(Logger.TAG, "request start pinpad from emv wait");
                        countDownLatch.await();
                        Logger.log(Logger.TAG, "==== end start pinpad");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2830:
                Logger.log(Logger.TAG, "==== request start pinpad");
                if (topActivity==null||topActivity.isFinishing()||topActivity.isDestroyed()){
                    Logger.log("get top activity");
                    topActivity= SystemActivity.getCurrentActivity();
                }
                if (topActivity == null) {
                    Logger.log(Logger.TAG, "==== request start pinpad from emv topActivity null");
                } else {
                    Logger.log("get "+topActivity.getLocalClassName());
                    topActivity.runOnUiThread(() -> {
                        // The PAN is read inside the UI-thread task, just before the dialog is
                        // shown with it.
                        String pan = getPanFromEMVCard(BaseSDK.getInstance().getEmvCore());
                        KeyPadDialog.getInstance(BaseSDK.getInstance().getCore()).showDialog(topActivity, pan,mOnPinPadListener);
                    });

                    try {
                        countDownLatch.await();
                        Logger.log(Logger.TAG, "==== end start pinpad");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                break;

        }

        // Returns 0 for every method code, including codes with no case.
        return 0;
    }
    //根据交易类型初始化emv内核
    protected int transInit(StartTransactionData startTransactionData) throws RemoteException {

        // Contact setup: resets per-transaction state, reads tags from the input map, merges
        // terminal tags from AIDParam, and writes the result into the kernel's existing
        // parameters.
        EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
        byte[] outData = new byte[1024];
        int[] outLen = new int[1];
        outLen[0] = 1024;
        // Clears what the previous transaction left: the shared Amex outcome, cached Activity,
        // pending timer, amounts and PIN counters.
        amexOutCome="";
        topActivity=null;
        mSubscribe = null;
        amount = 0;
        cashback = 0;
        remainCnt = 0;
        pinCnt = -1;
        //交易类型
        int transType = 2;
        //终端类型
        String ksnTerminalType = null;
        //附加的终端属性
        String ksnAdditionTerminalCapabilities = null;
        //终端属性
        String ksnTerminalCapabilities = null;
        //交易日期
        String transData = null;
        //交易时间
        String transTime = null;
        //交易货币代码
        String transCurrCode = null;
        //交易货币指数
        String transCurrExp = null;
        //交易类型
        String trans9C = null;


        //根据后台参数修改
        Map<String, String> map = startTransactionData.getKeyValueDataMap();//后台传过来的参数
        // Entries are handled in the map's iteration order; when both 9F03 and a
        // contactless-refund 9C are present, whichever comes last decides transType.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Logger.log("mTransInput tag " + entry.getKey() + " value " + entry.getValue());
            switch (entry.getKey()) {
                case "9F21":
                    transTime = entry.getValue();
                    break;
                case "9A":
                    transData = entry.getValue();
                    break;
                case "9C":
                    //非接，退货
                    if (startTransactionData.getCTLSRefund()) {
                        transType = 9;
                        trans9C = "20";
                    } else {
                        trans9C = entry.getValue();
                    }
                    break;
                case "9F02"://交易金额（不包括小费和返现）
                    // Amounts are parsed as decimal text, for example "000000001000" becomes 1000;
                    // text beyond the int range throws NumberFormatException.
                    amount = Integer.parseInt(entry.getValue());
                    break;
                case "5F2A"://交易货币代码
                    trnCurrCode = Integer.parseInt(entry.getValue());
                    transCurrCode = entry.getValue();
                    break;
                case "9F03"://其他金额，返现金额
                    cashback = Integer.parseInt(entry.getValue());
                    // Any cashback tag switches transType to 4, whatever its value, including
                    // zero.
                    transType = 4;
                    break;
                case "5F36"://交易货币指数
                    trnCurrExp = Integer.parseInt(entry.getValue());
                    transCurrExp = entry.getValue();
                    break;
                default:
                    break;
            }
        }


        Logger.log("baseTrans instance " + this.getClass().getSimpleName());//接触或者非接，判断
        // Only a contact transaction reads the contact terminal tags; when several TerminalParams
        // hold the same tag, the last one in the list wins.
        if (this instanceof ContactTrans) {
            Logger.log("接触方式");
            List<TerminalParams> list = AIDParam.getTerminalParams();

            for (TerminalParams mTerminalParams : list) {
                Map<String, String> mmap = mTerminalParams.getKeyValueTerminalParamsMap();
                for (Map.Entry<String, String> entry : mmap.entrySet()) {
                    Logger.log("TerminalParams key " + entry.getKey() + " value " + entry.getValue());
                    switch (entry.getKey()) {
                        case "9F35":
                            ksnTerminalType = entry.getValue();
                            break;
                        case "9F40":
                            ksnAdditionTerminalCapabilities = entry.getValue();
                            break;
                        case "9F33":
                            ksnTerminalCapabilities = entry.getValue();
                            break;
                    }
                }
            }

        } else if (this instanceof ContactlessTrans) {
            Logger.log("非接的参数在寻卡之前已经设置过了");
            // Contactless instances stop here after the fields have been filled, so later
            // callbacks still see amount, cashback and currency, but the kernel parameters are
            // left alone.
            return 0;
        }
        setDateTime(transData, transTime);//设置交易时间
        // Read-modify-write: the current kernel parameters are parsed, the fields below
        // overwritten, and the whole block written back, so settings not touched here keep their
        // values.
        emvCore.getParam(outData, outLen);//获取以前的参数
        EmvParam emvParam = new EmvParam(BaseSDK.getInstance().getContext());//创建emv的实例
        emvParam.parseByteArray(outData);

        emvParam.setTransType9C(trans9C);
        emvParam.setTransCurrCode(transCurrCode);
        // The transaction currency code is also written as the country code.
        emvParam.setCountryCode(transCurrCode);
        emvParam.setTransCurrExp(transCurrExp);
        if (!TextUtils.isEmpty(ksnTerminalType)) {
            // Terminal type and capabilities arrive as hex text, for example "22" becomes 34;
            // empty or null values keep the kernel's current setting.
            emvParam.setTerminalType(Integer.parseInt(ksnTerminalType, 16));//设置终端类型
        }
        if (!TextUtils.isEmpty(ksnTerminalCapabilities)) {
            emvParam.setTermCapab(Integer.parseInt(ksnTerminalCapabilities, 16));//设置终端属性
        }
        if (!TextUtils.isEmpty(ksnAdditionTerminalCapabilities)) {
            emvParam.setExTermCapab(ksnAdditionTerminalCapabilities);//设置终端额外属性
        }
        emvParam.setTransType(transType);//设置交易类型
        emvParam.setForceOnline(0);//是否需要强制联机
        emvParam.setDRLSupportFlag("1");//内核支持标记（0：不支持，1：支持）
        emvCore.setParam(emvParam.toByteArray());
        return 0;
    }
    /**
     * Contactless setup, run before card search: starts a kernel transaction, then applies the
     * same tag mapping as transInit plus terminal transaction qualifiers from the contactless
     * terminal tags.
     */
    protected int transInitBeforeSearchCard(StartTransactionData startTransactionData) throws RemoteException {
        //emvCore发起交易请求
        EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
        byte[] outData = new byte[1024];
        int[] outLen = new int[1];
        outLen[0] = 1024;

        //交易类型
        int transType = 2;
        int transCurr = 0;
        //终端类型
        String ksnTerminalType = null;
        //交易日期
        String transData = null;
        //交易时间
        String transTime = null;
        //交易货币代码
        String transCurrCode = null;
        //交易货币指数
        String transCurrExp = null;
        //终端属性
        String ksnTerminalCapabilities = null;
        //附加的终端属性
        String ksnAdditionTerminalCapabilities = null;
        //终端交易属性
        String termTransQuali = null;
        //交易类型
        String trans9C = null;


        // Only topActivity, amount and cashback are reset; the currency fields, PIN counters and
        // Amex outcome keep their earlier values.
        topActivity=null;
        amount = 0;
        cashback = 0;
        Logger.log("emv trans init");
        // transInit runs before the parameter read below, so the values written here are the ones
        // in effect for the new transaction.
        emvCore.transInit();

        Map<String, String> map = startTransactionData.getKeyValueDataMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Logger.log("mTransInput tag " + entry.getKey() + " value " + entry.getValue());
            if (entry.getKey().equals("9F02")) {
                // The currency code and exponent are passed to the kernel but not stored in
                // trnCurrCode or trnCurrExp, so PIN broadcasts use whatever values those fields
                // last held.
                transCurr = Integer.parseInt(entry.getValue());
                amount = transCurr;
            } else if (entry.getKey().equals("9F03")) {
                cashback = Integer.parseInt(entry.getValue());
                transType = 4;
            } else if (entry.getKey().equals("9C")) {
                if (startTransactionData.getCTLSRefund()) {
                    transType = 9;//退货
                    trans9C = "20";
                } else {
                    trans9C = entry.getValue();
                }
            } else if (entry.getKey().equals("9F21")) {
                transTime = entry.getValue();

            } else if (entry.getKey().equals("9A")) {
                transData = entry.getValue();
            } else if (entry.getKey().equals("5F2A")) {
                transCurrCode = entry.getValue();
            } else if (entry.getKey().equals("5F36")) {
                transCurrExp = entry.getValue();
            }
        }


        // Later TerminalParams entries override earlier ones for the same tag.
        List<TerminalParams> list = AIDParam.getClTerminalParams();
        for (TerminalParams mTerminalParams : list) {
            Map<String, String> mmap = mTerminalParams.getKeyValueTerminalParamsMap();
            for (Map.Entry<String, String> entry : mmap.entrySet()) {
                Logger.log("clTerminalParams key " + entry.getKey() + " value " + entry.getValue());
                if (entry.getKey().equals("9F33")) {
                    ksnTerminalCapabilities = entry.getValue();
                }
                if (entry.getKey().equals("9F40")) {
                    ksnAdditionTerminalCapabilities = entry.getValue();
                }
                if (entry.getKey().equals("9F35")) {
                    ksnTerminalType = entry.getValue();
                }
                if (entry.getKey().equals("9F66")) {
                    termTransQuali = entry.getValue();
                }
            }
        }

        // Same parameter merge as transInit, plus 9F66 when present.
        setDateTime(transData, transTime);
        emvCore.getParam(outData, outLen);
        EmvParam emvParam = new EmvParam(BaseSDK.getInstance().getContext());//创建emv的实例
        emvParam.parseByteArray(outData);
        emvParam.setTransType9C(trans9C);
        emvParam.setTransCurrCode(transCurrCode);
        emvParam.setCountryCode(transCurrCode);
        emvParam.setTransCurrExp(transCurrExp);
        if (!TextUtils.isEmpty(ksnTerminalType)) {
            emvParam.setTerminalType(Integer.parseInt(ksnTerminalType, 16));
        }
        if (!TextUtils.isEmpty(ksnTerminalCapabilities)) {
            emvParam.setTermCapab(Integer.parseInt(ksnTerminalCapabilities, 16));
        }
        if (!TextUtils.isEmpty(ksnAdditionTerminalCapabilities)) {
            emvParam.setExTermCapab(ksnAdditionTerminalCapabilities);
        }
        if (!TextUtils.isEmpty(termTransQuali)) {
            emvParam.setTermTransQuali(termTransQuali);
        }
        emvParam.setTransType(transType);
        emvParam.setForceOnline(0);
        emvParam.setDRLSupportFlag("1");
        emvCore.setParam(emvParam.toByteArray());
        return 0;
    }

    /**
     * Takes the PAN from tag 5A; if that is empty it rebuilds the PAN from track 2 and writes it
     * back as 5A so later reads find it. Returns "" when nothing can be read or a RemoteException
     * occurs.
     */
    protected String getPanFromEMVCard(EmvCore emvCore) {
        String pan = "";
        try {

            byte[] tagData = new byte[100];
            int[] tagLen = new int[1];

            //读取卡号
            emvCore.getTLV(0x5A, tagData, tagLen);

            // tagLen[0] is set by the kernel; copying that many bytes keeps only the tag value.
            byte[] res = Arrays.copyOf(tagData, tagLen[0]);
            pan = ByteUtil.bytes2HexString(res);
            if (TextUtils.isEmpty(pan)) {
                int path = emvCore.getPath();
                Logger.log(Logger.TAG, "kernalPath is getPan " + path);
                Logger.log(Logger.TAG, "getPanFromEMVCard kernalPath:" + path);
                // For kernel path 6, track 2 is read as text and the PAN is everything before the
                // first 'D'.
                if (path == 6) {//磁条卡模式
                    int result = emvCore.getMagTrackData_MC(2, tagData, tagLen);
                    Logger.log(Logger.TAG, "getMagTrackData_MC|result:" + result);
                    if (result == 0) {
                        Logger.log(Logger.TAG, "GetDataRecord:\u00a0track\u00a02\u00a0:" + tagLen[0]);
                        Logger.log(Logger.TAG, "GetDataRecord:\u00a0track\u00a02\u00a0:" + ByteUtil.bytes2HexString(tagData));
                        String tagTLV57 = ByteUtil.fromBytes(Arrays.copyOf(tagData, tagLen[0]));
                        Logger.log(Logger.TAG, "getPanFromEMVCard track info: tagTLV57==" + tagTLV57 + "\n" + ByteUtil.bytes2HexString(Arrays.copyOf(tagData, tagLen[0])));

                        // Example: "1234567890123456D..." gives "1234567890123456"; text without a
                        // 'D' is kept whole.
                        pan = tagTLV57.split("D")[0];
                        Logger.log(Logger.TAG, "getPanFromEMVCard pan:" + pan);
                    }
                } else {
                    try {
                        int result = emvCore.getTLV(0x57, tagData, tagLen);
                        Logger.log(Logger.TAG, "getTLV(57)|result:" + result);
                        if (result == 0) {
                            String tagTLV57 = HEX.bytesToHex(Arrays.copyOf(tagData, tagLen[0]));
                            Logger.log(Logger.TAG, "getEMVTransInfo tagTLV57==" + tagTLV57 + "\n");

                            // Tag 57 is turned into hex text, where the field separator shows as
                            // the digit 'D', so the same split applies.
                            pan = tagTLV57.split("D")[0];
                            Logger.log(Logger.TAG, "getEMVTransInfo pan:" + pan);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(pan)) {
                    // Tag 5A needs whole bytes, so an odd digit count gets an 'F' pad: 15 digits
                    // become 16 characters before conversion.
                    if (pan.length() % 2 != 0) {
                        pan += "F";
                    }
                    Logger.log(Logger.TAG, "pan: " + pan);
                    int result = emvCore.setTLV(0x5A,HEX.hexToBytes(pan));
                    Logger.log(Logger.TAG, "setTLV result: " + result);
                }
            }
            // String.replace removes every 'F' in the PAN, not only the last one.
            if (pan.endsWith("F")) {
                pan = pan.replace("F", "");
            }

            Logger.log("getPanFromEMVCard", "pan:" + pan);


        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return pan;
    }
    /**
     * Tracks 1 and 2 come from tags 56 and 57 as hex; a failed read leaves that track's setter
     * uncalled, and the shared buffer is reused for both reads.
     */
    protected TrackData getTrackData()throws RemoteException{
        TrackData trackData=new TrackData();
        EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
        byte[] tagData = new byte[200];

        int [] tagLen = new int[1];
        int result=emvCore.getTLV(0x56,tagData,tagLen); //get track1

        if(result==0){
            byte[] res=Arrays.copyOfRange(tagData,0,tagLen[0]);
            trackData.setTrack1(ByteUtil.bytes2HexString(res));
            Logger.log(Logger.TAG,"processMSC|track1="+ByteUtil.fromBytes(res));
        }
        result =emvCore.getTLV(0x57,tagData,tagLen); //get track2
        if(result==0){
            byte[] res=Arrays.copyOfRange(tagData,0,tagLen[0]);
            trackData.setTrack2(ByteUtil.bytes2HexString(res));
            Logger.log(Logger.TAG,"processMSC|track2="+ByteUtil.fromBytes(res));
        }
        return trackData;
    }
    /**
     * Reads tag 84 into a 20-byte buffer and returns it as hex, or null when the read fails.
     */
    protected String getAID()throws RemoteException{
        String aid=null;
        EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
        byte[] tagData = new byte[20];
        int [] tagLen = new int[1];
        int result=emvCore.getTLV(0x84,tagData,tagLen);
        if(result==0){
            aid=ByteUtil.bytes2HexString(Arrays.copyOfRange(tagData,0,tagLen[0]));
        }
        return  aid;
    }
    /**
     * Tag 50 is returned as hex text, not decoded characters; null on a failed read.
     */
    protected String getAppLabel()throws  RemoteException{
        EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
        String label=null;
        byte[] tagData = new byte[20];
        int [] tagLen = new int[1];
        int result=emvCore.getTLV(0x50,tagData,tagLen);
        if(result==0){
            label=ByteUtil.bytes2HexString(Arrays.copyOfRange(tagData,0,tagLen[0]));
        }
        return  label;
    }

    /**
     * Reads tag 5F34 and returns it as hex, or null on a failed read.
     */
    protected String getPanSeqNumber()throws  RemoteException{

        EmvCore   emvCore=BaseSDK.getInstance().getEmvCore();
        String label=null;
        byte[] tagData = new byte[20];
        int [] tagLen = new int[1];
        int result=emvCore.getTLV(0x5F34,tagData,tagLen);
        if(result==0){
            label=ByteUtil.bytes2HexString(Arrays.copyOfRange(tagData,0,tagLen[0]));
        }
        return  label;
    }
    /**
     * Reads tag 9F11 into a local buffer; the method returns 0 whatever the read produces.
     */
    protected int getIssuerCodeTableIndex()throws RemoteException{
        EmvCore   emvCore=BaseSDK.getInstance().getEmvCore();
        byte[] tagData = new byte[20];
        int [] tagLen = new int[1];
        emvCore.getTLV(0x9F11,tagData,tagLen);
        return 0;
    }
    /**
     * Reads tag 5A and returns its bytes as hex, or null on a failed read.
     */
    protected String getIssuerCountryCode()throws  RemoteException{
        EmvCore   emvCore=BaseSDK.getInstance().getEmvCore();
        String label=null;
        byte[] tagData = new byte[20];
        int [] tagLen = new int[1];
        int result=emvCore.getTLV(0x5A,tagData,tagLen);
        if(result==0){
            label= ByteUtil.bytes2HexString(Arrays.copyOfRange(tagData,0,tagLen[0]));
        }
        return  label;
    }
    /**
     * Reads tag 9F42 and returns it as hex, or null on a failed read.
     */
    protected String getAppCurrencyCode()throws  RemoteException{
        EmvCore   emvCore=BaseSDK.getInstance().getEmvCore();
        String label=null;
        byte[] tagData = new byte[20];
        int [] tagLen = new int[1];
        int result=emvCore.getTLV(0x9F42,tagData,tagLen);
        if(result==0){
            label= ByteUtil.bytes2HexString(Arrays.copyOfRange(tagData,0,tagLen[0]));
        }
        return  label;
    }
    /**
     * Builds the amount block sent to the kernel: a 0x00 byte, then the amount, then the other
     * amount. Example: 1000 and 0 fit in an int, so the result has 9 bytes, with each value in 4
     * bytes from ByteUtil.int2Bytes.
     */
    public byte[] getAmount(long amount, long otherAmount) {
        int addLen = 0;
        byte[] bytes;
        // If either value exceeds Integer.MAX_VALUE, both use 5 bytes and the block grows to 11;
        // negative values are not checked.
        if ((amount > Integer.MAX_VALUE) || (otherAmount > Integer.MAX_VALUE)) {
            addLen = 5;
            bytes = new byte[11];
        } else {
            addLen = 4;
            bytes = new byte[9];
        }
        if (addLen == 4) {

            bytes[0] = 0x00;
            System.arraycopy(ByteUtil.int2Bytes((int) amount), 0, bytes, 1, 4);
            System.arraycopy(ByteUtil.int2Bytes((int) otherAmount), 0, bytes, 5, 4);
        } else {

            bytes[0] = 0x00;
            // In the wide form each value is written lowest byte first by
            // long2BytesForTotal5Bytes.
            System.arraycopy(BaseTrans.long2BytesForTotal5Bytes(amount), 0, bytes, 1, 5);
            System.arraycopy(BaseTrans.long2BytesForTotal5Bytes(otherAmount), 0, bytes, 6, 5);
        }


        Logger.log("TransProcess", "TransAmount|getBytes amount = " + amount + "\n" + "otherAmount = " + otherAmount);
        return bytes;
    }
    /**
     * Asks the bank-card service to break off its current command; a RemoteException is only
     * printed.
     */
    protected void cancelTrans() {
        try {
            BaseSDK.getInstance().getBankCard().breakOffCommand();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the subclass once the user has chosen. The index must be stored before countDown,
     * because the latch is what makes the new value visible to the waiting kernel thread.
     */
    protected void setAppSelectionResult(int index){
        Logger.log("user selection:"+index);
        appSelection=index;
        // Before any kernel callback the latch is null, so a selection then is stored but releases
        // nothing.
        if (countDownLatch!=null)
        countDownLatch.countDown();
    }
    /**
     * Only "ARQC" changes anything: the kernel parameters are reread, force-online set to 1, and
     * written back. "AAC" and any other value, including null, leave them as they are.
     */
    protected void setTC(String outCome)throws RemoteException{
        if ("AAC".equals(outCome)){//失败
        }else if ("ARQC".equals(outCome)){//联机
            byte[] outData = new byte[1024];
            int[] outLen = new int[1];
            outLen[0] = 1024;
            EmvParam param = new EmvParam(BaseSDK.getInstance().getContext());
            emvCore().getParam(outData, outLen);
            param.parseByteArray(outData);
            param.setForceOnline(1);
            emvCore().setParam(param.toByteArray());

        }
    }
    protected EmvCore emvCore(){
        return    BaseSDK.getInstance().getEmvCore();
    }
    /**
     * Converts the hex tag text to an int through ByteUtil and returns the tag value as hex, or ""
     * when the read fails or throws RemoteException; values longer than 100 bytes do not fit the
     * buffer.
     */
    public String getTLV(String tagStr) {
        String result = "";
        byte[] tagData = new byte[100];

        int[] tagLen = new int[1];
        try {
            int tag = ByteUtil.bytes2Int(ByteUtil.hexString2Bytes(tagStr));
            int r = BaseSDK.getInstance().getEmvCore().getTLV(tag, tagData, tagLen);
            if (r == 0) {
                byte[] res = Arrays.copyOfRange(tagData, 0, tagLen[0]);
                result = ByteUtil.bytes2HexString(res);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getMagTrackData(){//磁条卡模式获取2磁道信息

          byte[] tagData = new byte[100];
          int[] tagLen = new int[1];
            String result = "";
            try {
                // Track 2 is read directly from the magnetic-stripe data, without TLV lookup.
                int r = BaseSDK.getInstance().getEmvCore().getMagTrackData_MC(2, tagData, tagLen);
                if (r == 0x00){
                    byte[] tmpData = Arrays.copyOf(tagData, tagLen[0]);
                    Logger.log("磁条卡模式获取2磁道信息:" + new String(tmpData));
                    // Bytes become a String in the platform default charset; "" on failure.
                    result = new String(tmpData);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
    }
    /**
     * Reads tag DF8157 as hex, decodes it as strict UTF-8, and strips characters that are not
     * printable ASCII; malformed UTF-8 makes the decoder throw and "" is returned.
     */
    public String getMagTrackDataAmex(){
        String tlv = getTLV("DF8157");//Amex 磁道数据
        Logger.log("DF8157:" + tlv);
        String track2 = "";

        try {
            CharsetDecoder utf8Decoder = StandardCharsets.UTF_8.newDecoder();
            utf8Decoder
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT);

            // The third pass, \p{C}, also matches control characters, so CR, LF and tab kept by
            // the second pass are removed too; trim then drops outer spaces.
            track2 = utf8Decoder.decode(ByteBuffer.wrap(BytesUtil.hexString2ByteArray(tlv)))
                    .toString()
                    .replaceAll("[^\\x00-\\x7F]", "")   // non-ASCII characters
                    .replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "")  // non-printable; excluding CR/LF
                    .replaceAll("\\p{C}", "")       // general Unicode category fallback for anything else
                    .trim();
        } catch (CharacterCodingException ignored) {}
        return track2;
    }
    /**
     * Needs both the 9A and 9F21 values, otherwise nothing is set; prefixing "20" turns the
     * two-digit year into a four-digit one before the text goes to the device clock. Failures are
     * printed and ignored.
     */
    private void setDateTime(String date, String time) {
        // "20" + 年月日 + 时间
        if (date != null && time != null) {
            Core mCore = BaseSDK.getInstance().getCore();
            if (mCore != null) {
                StringBuilder buffer2 = new StringBuilder();
                buffer2.append("20").append(date).append(time);
                try {
                    mCore.setDateTime(buffer2.toString().getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
