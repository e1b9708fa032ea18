/*
 * Drives a card payment through three asynchronous phases (start, do and end), each queued on one
 * shared single-thread executor so they run one at a time in submission order. The phase methods
 * always return Response.OK at once, and their outcomes arrive later through the IEMVNotify
 * callbacks given to the constructor. The start phase stops any pending card command and, for chip
 * modes, first starts a transaction made from code 4. It then advances the KSN when a key is
 * present, reads a card and builds the transaction object for the slot found. Later phases, data
 * queries and app selection all act on that stored transaction, while cancelTransaction breaks off
 * the reader straight from the caller's thread.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz;

import android.content.Context;
import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.trans.ITrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.trans.TransManager;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Constant;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.LedUtils;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import wangpos.sdk4.libbasebinder.BankCard;

public class WizEMVWorker {

    private static final String TAG = "WizEMVWorker";


    /**
     * Static, so every instance shares this one worker thread; a phase submitted after another
     * waits until the earlier run returns, including a blocking card read.
     */
    public static final Executor FIXED_EXECUTOR = Executors
            .newSingleThreadExecutor();


    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "CustomAsyncTask #"
                    + mCount.getAndIncrement());
        }
    };

    /**
     * Receives each outcome of the queued phases, called from the executor thread rather than the
     * thread that invoked the phase.
     */
    private IEMVNotify emvNotify = null;

    /**
     * Transaction built by the last successful readCard; while it is null, doTransaction and
     * endTransaction report error -1, getTransactionData returns null and setAppSelectionResult
     * does nothing.
     */
    private ITrans trans = null;
    /**
     * Slot code of the last read, 1 to 3 on success; readCard resets it to 0 first, so
     * onStartTransCompleted is only reached with a nonzero value.
     */
    private int cardSlotType = 0;


    public WizEMVWorker(IEMVNotify emvNotify) {
        Logger.log(TAG, "Enter WizEMVWorker");
        this.emvNotify = emvNotify;

    }

    public Response startTransaction(final StartTransactionData startTransactionData) {
        Logger.log(TAG, "==== enter startTransaction ====");

        FIXED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String useMSR= startTransactionData.getUseMSR();
                String useContact= startTransactionData.getUseContact();
                String useContactless= startTransactionData.getUseContactless();

                BankCard bankCard = BaseSDK.getInstance().getBankCard();
                try {
                    // Stops any card command still in progress before this phase starts its own
                    // read; a failure here is only logged and the phase carries on.
                    bankCard.breakOffCommand();
                    Logger.loge("breakOffCommand");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                int err = 0;
                // Only the exact text "true" enables a mode; the code-4 transaction created here
                // is local, so only its start result is used and the object is dropped afterwards.
                if (useContact.equals("true") || useContactless.equals("true")) {
                    Logger.loge("emv 交易初始化");
                    ITrans trans_ = TransManager.creatorTrans(4);
                    if (null == trans_) {
                        Logger.log(TAG, "==== create trans object error ====");
                        emvNotify.onTransError(-1);
                        return;
                    }

                    try {
                        err = trans_.startTrans(startTransactionData);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.log(TAG, "==== EmvInit startTrans error ====");
                        emvNotify.onTransError(-1);
                        return;
                    }

                    if (err != 0) {
                        Logger.log(TAG, "==== startTrans error ====");
                        emvNotify.onTransError(err);
                        return;
                    }
                }

                try {
                    // When the key check for the package returns 0, the KSN is incremented and the
                    // new value logged; any other result skips this, and card reading goes ahead
                    // either way.
                    int result = BaseSDK.getInstance().getKey().checkKeyExist(Constant.PACKAGE_NAME,4);
                    Logger.log("checkKeyExist " + result);
                    if (0 == result) {
                        Logger.log("IPEK exit");
                        Logger.log("IncreaseKSN " + BaseSDK.getInstance().getKey().IncreaseKSN(Constant.PACKAGE_NAME));

                        Logger.log("GetKSN 结果:" + (WizPinpad.getInstance().getKSN()));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // A null result means no transaction object was set up; readCard has already sent
                // any card error callback, and a user cancel sends none, so nothing more is
                // reported here.
                byte[] readCardRet = readCard(useMSR,useContact,useContactless);
                if (null == readCardRet) {
                    Logger.log(TAG, "==== read card error ====");
                    return;
                }

                try {
                    // Starts the transaction that readCard created for the detected slot, using
                    // the same request data as the earlier start call.
                    err = trans.startTrans(startTransactionData);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (err != 0) {
                    Logger.log(TAG, "==== startTrans error ====");
                    emvNotify.onTransError(err);
                    return;
                }

                // Reports the slot code found by readCard, which tells the caller what kind of
                // card the next doTransaction will process.
                emvNotify.onStartTransCompleted(cardSlotType);
            }
        });
        return Response.OK;
    }

    public Response doTransaction(final TerminalDecision tc,final Map<String, String> keyVal){
        Logger.log(TAG, "==== enter doTransaction ====");
        FIXED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                if (null == trans) {
                    Logger.log(TAG, "==== doTransaction Transaction have not init ====");
                    emvNotify.onTransError(-1);
                    return;
                }

                int err = 0;
                try {
                    // Hands the terminal decision and key values to the stored transaction; a
                    // nonzero return is forwarded unchanged through onTransError.
                    err =trans.doTransaction(tc,keyVal);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (err != 0) {
                    Logger.log(TAG, "==== doTransaction doTransaction error ====");
                    emvNotify.onTransError(err);
                    return;
                }

                emvNotify.onDoTransCompleted();
            }
        });
        return Response.OK;
    }


    public Response endTransaction(final Map<String, String> keyVal){
        Logger.log(TAG, "==== enter endTransaction ====");

        FIXED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (null == trans) {
                    Logger.log(TAG, "==== endTransaction Transaction have not init ====");
                    emvNotify.onTransError(-1);
                    return;
                }

                try {
                    // Nothing from this call is checked: whether it returns or throws,
                    // onEndTransCompleted is still sent.
                    trans.endTransaction(keyVal);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                emvNotify.onEndTransCompleted();
            }
        });

        return Response.OK;
    }

    /**
     * Runs on the caller's thread rather than the executor, so it is not queued behind a task
     * still blocked in readCard; if breakOffCommand throws, the LED close is skipped because both
     * share the try.
     */
    public Response cancelTransaction() {
        Logger.log(TAG, "==== enter cancelTransaction ====");
        BankCard bankCard = BaseSDK.getInstance().getBankCard();
        try {
            bankCard.breakOffCommand();
            LedUtils.getInstance().close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return Response.OK;
    }

    /**
     * Runs on the caller's thread and reads trans directly, so it sees whatever transaction the
     * executor has set by then, or null before any card has been read.
     */
    public ArrayList<String> getTransactionData(ArrayList<String> keysToGet) {
        Logger.log(TAG, "==== enter getTransactionData ====");
        if (null == trans) {
            return null;
        }

        return trans.getTransactionData(keysToGet);
    }

    public void setAppSelectionResult(int appIndex) {
        if (null == trans) {
            return;
        }
        trans.setAppSelectionResult(appIndex);
    }

    /**
     * Reads one card from the enabled modes, maps the reader's status byte to a slot code, and on
     * success copies the returned bytes and creates the matching transaction. It returns those
     * bytes, or null after a read failure, timeout, cancel, conflict or unknown status.
     */
    private byte[] readCard(String useMSR,String useContact,String useContactless) {
        Logger.log(TAG, "==== enter readCard ====");
        byte[] cardData = null;
        int inCardMode = 0;
        byte[] outData = new byte[512];
        int[] outDataLen = new int[1];

        // The MSR flag assigns and the others OR in, making the mode a bit set: all three enabled
        // gives 0x400 | 0x100 | 0x200 = 0x700, and none gives 0.
        if (useMSR.equals("true")) {
            inCardMode = 0x400;
            Logger.log("CARD_MODE_MAG");
        }
        if (useContact.equals("true")) {
            inCardMode |= 0x100;
            Logger.log("CARD_MODE_ICC");
        }
        if (useContactless.equals("true")) {
            inCardMode |= 0x200;
            Logger.log("CARD_MODE_PICC");
        }

        int err = Constant.RetCode.CODE_API_ERROR;
        // Cleared before the read so that any failed or unrecognised status leaves 0, which the
        // check after the switch treats as no card.
        cardSlotType = 0;
        try {
            BankCard bankCard = BaseSDK.getInstance().getBankCard();
            Context context = BaseSDK.getInstance().getContext();
            // The LED is closed and then set to the waiting pattern before the blocking read
            // begins.
            LedUtils.getInstance().close();
            // 程控LED为 待机
            LedUtils.getInstance().waitting();
            // Blocks the executor thread until the reader returns; outData[0] is then read as a
            // status code and outDataLen[0] as the number of bytes to keep.
            err = bankCard.readCard((byte) 0, inCardMode, 60,
                    outData, outDataLen, context.getPackageName());
            Logger.loge("readCard result " + err +" outData[0] " + outData[0] +" outDataLen[0] " + outDataLen[0]);
            if (err != 0) {
                Logger.log("readCard error " + err);
                emvNotify.onCardError(Constant.RetCode.CARD_READER_FAILURE);
                return null;
            }

            // Only statuses 0, 7 and 5 set a slot code (3, 2 and 1). Every other status leaves the
            // slot at 0 and reports a card error, except cancel, which only logs.
            switch (outData[0]) {
                case 0:
                    cardSlotType = 3;
                    break;
                case 1:
                    emvNotify.onCardError(Constant.RetCode.CARD_READ_CARD_ERROR);
                    break;
                case 3://TIMEOUT
                    emvNotify.onCardError(Constant.RetCode.CARD_TIMEOUT);
                    break;
                case 4://CANCEL
                    Logger.log("user cancel read card");
                    break;
                case 7:
                    cardSlotType = 2;
                    break;
                case 5:
                    cardSlotType = 1;
                    break;
                case 39:
                    Logger.log("Multi-card conflict read card");
                    emvNotify.onCardError(Constant.RetCode.CARD_MULTIPLE_DETECTED);
                    break;
                default:
                    emvNotify.onCardError(Constant.RetCode.CARD_READER_FAILURE);
                    break;
            }

            if (cardSlotType == 0) {
                Logger.log("can not read valid card");
                return null;
            } else {
                // For example, an outDataLen[0] of 20 copies the first 20 of the 512 buffer bytes,
                // the status byte included, into an array of exactly that size.
                cardData = new byte[outDataLen[0]];
                System.arraycopy(outData, 0, cardData, 0, cardData.length);
                Logger.log("readCard success");
                // The slot code selects the transaction kind; the new object replaces any earlier
                // one before it gets the card bytes and the caller is told a card was found.
                trans = TransManager.creatorTrans(cardSlotType);
                if (null == trans) {
                    Logger.log(TAG, "==== create trans object error ====");
                    emvNotify.onTransError(-1);
                    return null;
                }

                trans.setCardData(cardData);
                emvNotify.onCardDetected(cardSlotType);
            }
            return cardData;
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException raised anywhere in the try is reported as an API-error card
            // failure, and the method returns null.
            emvNotify.onCardError(Constant.RetCode.CODE_API_ERROR);
        }
        return null;
    }

}
