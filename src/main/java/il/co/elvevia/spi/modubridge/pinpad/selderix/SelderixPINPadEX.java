/*
 * Connects the host's BasePINPad commands to two card kernels: emvApi for contact and swiped
 * cards, nfcApi for tapped cards. Configuration calls load AIDs, CA keys and terminal parameters
 * into both kernels. A transaction starts with startTransaction, which fills mTransData and calls
 * detectCard to run checkCard on a worker thread. The host then polls getStatus, reads tags
 * through getTransactionData, and answers with doTransaction and endTransaction. Kernel callbacks
 * arrive on kernel threads and never reply to the host directly. They only update selderixStatus,
 * PosEntryMode and the decision flags, which later host calls read.
 */
package il.co.elvevia.spi.modubridge.pinpad.selderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.SEManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IInputActionListener;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selderix.i9000s.api.emv.AmexDRL;
import com.selderix.i9000s.api.emv.CAPK;
import com.selderix.i9000s.api.emv.ContantPara;
import com.selderix.i9000s.api.emv.EmvApi;
import com.selderix.i9000s.api.emv.EmvListener;
import com.selderix.i9000s.api.emv.Funs;
import com.selderix.i9000s.api.emv.PayPassApi;
import com.selderix.i9000s.api.emv.PayPassTransData;
import com.selderix.i9000s.api.emv.TermParaData;

import il.co.elvevia.spi.UIButton;
import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.BasePINPad;
import il.co.elvevia.spi.modubridge.pinpad.DialogStatus;
import il.co.elvevia.spi.modubridge.pinpad.ErrorDevice;
import il.co.elvevia.spi.modubridge.pinpad.GetStatusResponse;
import il.co.elvevia.spi.modubridge.pinpad.MP3Error;
import il.co.elvevia.spi.modubridge.pinpad.PinEntryMessage;
import il.co.elvevia.spi.modubridge.pinpad.PinPadInfo;
import il.co.elvevia.spi.modubridge.pinpad.RID;
import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;
import il.co.elvevia.spi.modubridge.pinpad.TerminalStatus;
import il.co.elvevia.spi.modubridge.pinpad.TransactionStatus;
import il.co.elvevia.spi.modubridge.pinpad.UIStatus;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.BytesUtil;
import il.co.elvevia.spi.modubridge.pinpad.selderix.utils.TLVTools;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

/**
 * Drives a Selderix terminal through the contact EmvApi and the contactless PayPassApi. It is also
 * their listener, so kernel progress is mirrored into selderixStatus, which the host polls through
 * getStatus.
 */
public class SelderixPINPadEX extends BasePINPad implements EmvListener {

    /**
     * Lazily created shared adapter. Kernel callbacks, worker threads and the broadcast receiver
     * all reach this one object through getInstance, so the per-transaction fields below are
     * shared across those threads.
     */
    private static SelderixPINPadEX instance;

    private final String TAG = "applog";
    /**
     * Per-transaction input table. startTransaction stores amount and cashbackAmount as Doubles
     * (9F02 "1500" becomes 15.0), plus transactionType, currencyCode and isRefund. The contact
     * path adds kernel options and passes the whole table to emvApi.startEmv. The tap path reads
     * amount and currency from it. doTransaction later replaces amount with a String. The table is
     * null until init runs.
     */
    public Hashtable<String, Object> mTransData = null;
    /**
     * Both kernel handles are static and first assigned in init. detectCard fetches emvApi again
     * from EmvApi.getInstance with the singleton as listener before every card check.
     */
    public static EmvApi emvApi;
    public static PayPassApi nfcApi;
    /**
     * Entry mode reported for tag 9F39. detectCard and cancel reset it to 00. It becomes 02 for a
     * swipe and 05 for an inserted card, and every contactless callback sets 07.
     * getTransactionData may rewrite 07 to 91. It is volatile because kernel threads write it
     * while host calls read it.
     */
    public static volatile String PosEntryMode = "00";
    public static SEManager seManager;

    /**
     * Live status object that getStatus hands out directly, so every setter call here is visible
     * to the host at once. It is created in init, so any status update before init throws
     * NullPointerException.
     */
    public GetStatusResponse selderixStatus;

    /**
     * ASCII track data of the last swipe, written only by the MSR branch of
     * onReturnCheckCardResult. Neither startTransaction nor cancel clears these, so getTrack keeps
     * returning the previous swipe until a new swipe replaces them.
     */
    private String track1 = "";
    private String track2 = "";
    private String track3 = "";

    /**
     * firstGenACApprove is set by an OFFLINE_APPROVAL result, and doTransactionApprove by a TC
     * decision in doTransaction. endTransaction skips sendOnlineProcessResult only when both are
     * true. startTransaction clears both.
     */
    private Boolean firstGenACApprove = false;
    private Boolean doTransactionApprove = false;
    /**
     * isSecondTapFlag is set by cardError on a contactless RETRY or CARD_REMOVED, and the next
     * detectCard consumes it by adding a SleepActivate delay. isSeePhoneFlag is set by the
     * second-tap tip, and the next detectCard returns early instead of starting another checkCard.
     */
    private Boolean isSecondTapFlag = false;
    private Boolean isSeePhoneFlag = false;
    /**
     * offlineDeclined and isTerminalRequestOnline override the 9F27 value in getTransactionData.
     * The first is set by a contactless DECLINE, the second by onNFCrequestOnline.
     * startTransaction clears both.
     */
    private Boolean offlineDeclined = false;
    private Boolean isTerminalRequestOnline = false;
    /**
     * Last 9F40 values sent to the contactless kernel (addTermParams) and the contact kernel
     * (termParams). getTransactionData returns one of them when the kernel has no 9F40, choosing
     * by entry mode.
     */
    private String addTermParams = "";
    private String termParams = "";

    /**
     * The constructor is private, so this is the only way to get the adapter. init must still be
     * called on the returned object before any other method, since the kernels and status are
     * created there.
     */
    public static SelderixPINPadEX getInstance() {
        if (instance == null) {
            instance = new SelderixPINPadEX();
        }

        return instance;
    }

    private SelderixPINPadEX() { }

    /**
     * Listens for two local broadcasts registered in init. The generic event runs cancel. The
     * applicationSelected event answers the list sent by onRequestSelectApplication.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // requireNonNull makes an intent without an action throw NullPointerException instead
            // of reaching the default branch.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "il.co.elvevia.spi.event":
                    MP3Log.debug("applog", "onReceive il.co.elvevia.spi.event");
                    cancel();
                    break;
                case "il.co.elvevia.spi.applicationSelected":
                    MP3Log.debug("applog", "onReceive il.co.elvevia.spi.applicationSelected");
                    // The host's chosen index is passed straight to the kernel. A broadcast
                    // without a "selection" extra sends 0.
                    int selectedApp = intent.getIntExtra("selection", 0);
                    emvApi.selectApplication(selectedApp);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Collects an offline PIN through SEManager.getPinBlockEx and reports the outcome to the
     * contact kernel with emvApi.sendOfflinePINVerifyResult. It is called from
     * onRequestOfflinePINVerify and, for re-entry, from its own listener. The returned int is the
     * getPinBlockEx result, or 0 when the encrypted-PIN key data has a zero length. The kernel
     * learns the actual outcome only through the sendOfflinePINVerifyResult calls.
     */
    public int proc_offlinePin(final int pinEntryType, final boolean isLastPinTry, Bundle emvBundle) {
        MP3Log.debug(TAG, "proc_offlinePin pinEntryType = " + pinEntryType);

        // Defaults are for plaintext offline entry (inputType 3): 60 second timeout and 4 to 12
        // digit PINs. Only the message differs on the last try, so the keypad shows the warning
        // when the listener re-enters with 7102.
        Bundle PinPadPara = new Bundle();
        PinPadPara.putInt("inputType", 3);// Enter password type
        PinPadPara.putInt("CardSlot", 0);
        PinPadPara.putBoolean("sound", true);
        PinPadPara.putBoolean("onlinePin", false);//true：Online PIN、false：Offline PIN
        PinPadPara.putBoolean("FullScreen", false);
        PinPadPara.putLong("timeOutMS", 60000);
        PinPadPara.putString("supportPinLen", "4,5,6,7,8,9,10,11,12");
        PinPadPara.putString("title", "Security Keyboard");
        if (isLastPinTry) {
            PinPadPara.putString("message", "Please input password ,Last Pin Try\n");
        } else {
            PinPadPara.putString("message", "Please input password \n");
        }

        // Encrypted offline PIN switches inputType to 4 and needs the card's public key from the
        // kernel bundle. Key bytes come from "pub" and "exp", and their lengths from the first
        // element of "publen" and "explen". If any of the four is missing, the request still goes
        // out as type 4 but without key fields.
        if (pinEntryType == 1) {// Encrypted offline PIN
            PinPadPara.putInt("inputType", 4);

            byte[] pub = emvBundle.getByteArray("pub");
            int[] publen = emvBundle.getIntArray("publen");
            byte[] exp = emvBundle.getByteArray("exp");
            int[] explen = emvBundle.getIntArray("explen");
            if (publen != null && explen != null && pub != null && exp != null) {
                MP3Log.debug(TAG, "ModuleLen = " + publen[0] + ": " + Funs.bytesToHexString(pub));
                MP3Log.debug(TAG, "ExponentLen = " + explen[0] + ": " + Funs.bytesToHexString(exp));
                int ExponentLen = explen[0];
                // A zero exponent or modulus length reports failure (-198) to the kernel and
                // returns before any keypad is opened.
                if (ExponentLen == 0) {
                    emvApi.sendOfflinePINVerifyResult(-198);
                    return 0;
                }
                int ModuleLen = publen[0];
                if (ModuleLen == 0) {
                    emvApi.sendOfflinePINVerifyResult(-198);
                    return 0;
                }
                // Only the first ModuleLen and ExponentLen bytes are copied, then hex-encoded.
                // With publen[0] = 128, for example, 256 hex characters go into "Module". A length
                // larger than the array makes System.arraycopy throw, and nothing catches it here.
                byte[] Module = new byte[ModuleLen];
                byte[] Exponent = new byte[ExponentLen];
                System.arraycopy(pub, 0, Module, 0, ModuleLen);
                System.arraycopy(exp, 0, Exponent, 0, ExponentLen);

                PinPadPara.putInt("ModuleLen", ModuleLen);/* Module Length */
                PinPadPara.putString("Module", Funs.bytesToHexString(Module));/* Module Data */
                PinPadPara.putInt("ExponentLen", ExponentLen);/* Exponent Length */
                PinPadPara.putString("Exponent", Funs.bytesToHexString(Exponent));/* Exponent Data */
            }
        }

        int getPinBlockEx_ret;
        MP3Log.debug(TAG, "proc_offlinePin getPinBlockEx start");

        // A fresh SEManager is used per request, not the shared seManager field. getPinBlockEx
        // returns at once with a status code, while the keypad outcome arrives later in
        // onInputChanged.
        SEManager manager = new SEManager();
        getPinBlockEx_ret = manager.getPinBlockEx(PinPadPara, new IInputActionListener.Stub() {
            @Override
            public void onInputChanged(int INPUTTYPE, int responseCode, Bundle mAppPara) {
                try {
                    MP3Log.info(TAG, "proc_offlinePin：getPinBlockEx===onInputChanged：type=" + INPUTTYPE + "，result=" + responseCode);
                    // Type 2 is only logged; no result is sent to the kernel for it.
                    if (INPUTTYPE == 2) {
                        MP3Log.debug(TAG, "type == 2");
                    } else if (INPUTTYPE == 0) {// bypass
                        // A bypass with code 0 reports 1 to the kernel. Any other bypass code
                        // reports the general failure value -198.
                        if (responseCode == 0) {
                            MP3Log.debug(TAG, "proc_offlinePin bypass");
                            emvApi.sendOfflinePINVerifyResult(1);
                        } else {
                            emvApi.sendOfflinePINVerifyResult(-198);
                        }
                    } else if (INPUTTYPE == 3) {// Plaintext offline password
                        MP3Log.debug(TAG, "proc_offlinePin Plaintext offline");
                        if (responseCode == 0) {
                            emvApi.sendOfflinePINVerifyResult(0);// success
                        } else {
                            // Codes are compared as decimal text. Four or more digits starting
                            // with "71" mean a card verification answer: 7101 reports -192, and
                            // any other, such as 7102 or 7103, re-opens the keypad. Only 7102
                            // passes isLastPinTry = true. For example, 7102 gives "7102", which
                            // has prefix "71", is not 7101, and so re-prompts with the last-try
                            // message.
                            String Codes = responseCode + "";
                            if (Codes.length() >= 4 && "71".equals(Codes.subSequence(0, 2))) {
                                if ("7101".equals(Codes)) {
                                    emvApi.sendOfflinePINVerifyResult(-192);
                                } else {// re-entry
                                    proc_offlinePin(pinEntryType, "7102".equals(Codes), emvBundle);
                                }
                            } else if ("7074".equals(Codes)) {
                                emvApi.sendOfflinePINVerifyResult(-192);
                            } else if ("7072".equals(Codes)) {
                                emvApi.sendOfflinePINVerifyResult(-202);
                            } else {
                                emvApi.sendOfflinePINVerifyResult(-198);
                            }
                        }
                    } else if (INPUTTYPE == 4) {// Offline encryption
                        MP3Log.debug(TAG, "proc_offlinePin Offline encryption");
                        if (responseCode == 0) {
                            emvApi.sendOfflinePINVerifyResult(0);// Success 0
                        } else {
                            // Same mapping as the plaintext branch. 7075 is listed explicitly but
                            // sends the same -198 as the fallback.
                            String Codes = responseCode + "";
                            if (Codes.length() >= 4 && "71".equals(Codes.subSequence(0, 2))) {
                                if ("7101".equals(Codes)) {
                                    emvApi.sendOfflinePINVerifyResult(-192);
                                } else {// Prompt for re-entry
                                    MP3Log.debug(TAG, "proc_offlinePin Offline encryption entry pin again");
                                    proc_offlinePin(pinEntryType, "7102".equals(Codes), emvBundle);
                                }
                            } else if ("7074".equals(Codes)) {
                                emvApi.sendOfflinePINVerifyResult(-192);
                            } else if ("7072".equals(Codes)) {
                                emvApi.sendOfflinePINVerifyResult(-202);
                            } else if ("7075".equals(Codes)) {
                                emvApi.sendOfflinePINVerifyResult(-198);
                            } else {
                                emvApi.sendOfflinePINVerifyResult(-198);
                            }
                        }
                    } else if (INPUTTYPE == 16) {
                        emvApi.sendOfflinePINVerifyResult(-199);
                    } else if (INPUTTYPE == 17) {
                        emvApi.sendOfflinePINVerifyResult(-199);
                    } else {
                        emvApi.sendOfflinePINVerifyResult(-198);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MP3Log.debug(TAG, "proc_offlinePin exception");
                }

            }
        });
        // Return values -3 and -4 mean the keypad never opened, so a failure result is sent at
        // once; the listener will not report one. Other non-zero returns go back to the caller
        // without a kernel report.
        if (getPinBlockEx_ret == -3 || getPinBlockEx_ret == -4) {
            emvApi.sendOfflinePINVerifyResult(-198);
        }

        return getPinBlockEx_ret;
    }

    /**
     * Returns the cached ASCII track from the last swipe for track numbers 1 to 3. Any other
     * number gives an empty string.
     */
    public  String getTrack(int track) {
        if (track == 1) {
            MP3Log.debug(TAG, "Track1:" + track1);
            return track1;
        } else if (track == 2) {
            MP3Log.debug(TAG, "Track2:" + track2);
            return track2;
        } else if (track == 3) {
            MP3Log.debug(TAG, "Track3:" + track3);
            return track3;
        } else
            return "";
    }

    /**
     * Chooses which readers checkCard watches and starts it on a worker thread, or skips it when a
     * second tap is pending. It always resets PosEntryMode to 00 first, so a stale entry mode from
     * a previous card never leaks into the new attempt.
     */
    public void detectCard(boolean useMSR, boolean useContact, boolean useContactless) {

        MP3Log.debug(TAG, "detectCard--- useMsr:" + useMSR + " useContact:" + useContact + " useCtls=" + useContactless + " isSeePhoneFlag:" + isSeePhoneFlag);
        PosEntryMode = "00";
        final Hashtable<String, Object> data = new Hashtable<>();
        // Exactly one reader flag maps to that reader's mode, and two flags map to the matching
        // pair. All three false and all three true both fall into the final branch and enable
        // every reader.
        if (!useMSR && !useContactless && useContact)
            data.put("checkCardMode", ContantPara.CheckCardMode.INSERT);
        else if (!useMSR && !useContact && useContactless)
            data.put("checkCardMode", ContantPara.CheckCardMode.TAP);
        else if (useMSR && !useContact && !useContactless)
            data.put("checkCardMode", ContantPara.CheckCardMode.SWIPE);
        else if (useMSR && useContact && !useContactless)
            data.put("checkCardMode", ContantPara.CheckCardMode.SWIPE_OR_INSERT);
        else if (useMSR && !useContact && useContactless)
            data.put("checkCardMode", ContantPara.CheckCardMode.SWIPE_OR_TAP);
        else if (!useMSR && useContact && useContactless)
            data.put("checkCardMode", ContantPara.CheckCardMode.INSERT_OR_TAP);
        else
            data.put("checkCardMode", ContantPara.CheckCardMode.SWIPE_OR_INSERT_OR_TAP);

        data.put("isCheckTime", true);
        data.put("FallbackSwitch","1");
        data.put("supportYSL", true);
        // After a contactless RETRY or CARD_REMOVED, this one check gets a "SleepActivate" of
        // "2000". The flag is cleared here, so only the next detection carries it.
        if (isSecondTapFlag) {
            data.put("SleepActivate", "2000");
            isSecondTapFlag = false;
        }

        // When the card asked for a second tap, the contactless transaction is still running in
        // the kernel. The method only marks the status WAIT with entry mode 07 and returns without
        // starting checkCard. The flag is consumed, so the following detectCard starts a normal
        // check.
        if (isSeePhoneFlag) {
            PosEntryMode = "07";
            selderixStatus.setTransactionStatus(TransactionStatus.WAIT);
            isSeePhoneFlag = false;
            MP3Log.debug(TAG, "isSeePhoneFlag:" + isSeePhoneFlag);
            return;
        }

        // checkCard runs off the caller's thread so startTransaction can return OK at once.
        // Results come back through onReturnCheckCardResult. An exception is only printed, which
        // leaves the status at WAIT.
        Thread checkcard_thread = new Thread(() -> {
            try {
                MP3Log.debug(TAG, "---------------emvApi.checkCard(data) start----------");
                selderixStatus.setTransactionStatus(TransactionStatus.WAIT);
                emvApi = EmvApi.getInstance(SelderixPINPadEX.getInstance());
                emvApi.checkCard(data);
                MP3Log.debug(TAG, "---------------emvApi.checkCard(data) end----------");

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        checkcard_thread.start();
        MP3Log.debug(TAG, "--------detectCard end-----------");
    }

    /**
     * Builds one hex TLV item as tag + one length byte + value. For example, value "0376" with tag
     * "9F1A" gives length 2, "02", and so "9F1A020376". An empty value yields the tag followed by
     * "00".
     */
    private String formTLVFormat(String strInput, String strTag) {

        String strLen;
        String strOutput;

        if (strInput.isEmpty())
            strOutput = strTag + "00";
        else {
            // The length counts bytes, so it is half the number of hex characters. Six characters
            // give "3", which is padded to "03".
            strLen = Integer.toHexString(strInput.length() / 2);//Calculate how many full bytes are there
            if (strLen.length() < 2)
                strLen = "0" + strLen;
            strOutput = strTag + strLen + strInput;
        }
        return strOutput;
    }

    /**
     * Stops card detection in the contact kernel and aborts the contactless kernel. It is reached
     * from the broadcast receiver, cancelTransaction and reset. The terminal status is set to
     * TRANSACTION, not IDLE.
     */
    public void cancel() {
        MP3Log.debug(TAG, "cancel: cancel transaction");
        PosEntryMode = "00";
        selderixStatus.setTerminalStatus(TerminalStatus.TRANSACTION);
        try {
            // A fixed 100 ms pause comes before both kernel cancels. If the thread is interrupted,
            // the stack trace is printed and the cancels still run.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        emvApi.cancelCheckCard();
        nfcApi.abortPayPass();
    }

    /**
     * Maps a failed kernel result onto selderixStatus. result carries a contact outcome and
     * nfcResult a contactless one. Callers pass one and null for the other. If both were given,
     * the contactless branch runs second and its error device and last error win.
     */
    private void cardError(ContantPara.TransactionResult result, ContantPara.NfcTransResult nfcResult) {

        // Every contact failure returns the terminal and transaction to IDLE with the error
        // charged to the contact reader. Only the last error code depends on the result.
        if (result != null) {
            selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
            selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
            selderixStatus.setErrorDevice(ErrorDevice.CONTACT);
            switch (result) {
                case APPLICATION_BLOCKED_APP_FAIL:
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_APP_BLOCKED);
                    break;
                case NO_EMV_APPS:
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_UNSUPPORTED_AID);
                    break;
                case SELECT_APP_FAIL:
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_GPO_FAILURE);
                    break;
                case CARD_BLOCKED_APP_FAIL:
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_CARD_BLOCKED);
                    break;
                case ICC_CARD_REMOVED:
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_CARD_REMOVED_PREMATURELY);
                    break;
                case INVALID_ICC_DATA:
                    selderixStatus.setLastError(MP3Error.MP3ERROR_CHIP);
                    break;
                // A timeout and an explicit cancel are both reported to the host as a user cancel.
                case CANCELED_OR_TIMEOUT:
                case CANCELED:
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_USER_CANCEL);
                    break;
                default:
                    selderixStatus.setLastError(MP3Error.MP3ERROR_GENERAL);
                    break;
            }
        }
        if (nfcResult != null) {

            // Every contactless failure beeps through seManager. The branches differ in the error
            // code and in whether the status returns to IDLE.
            selderixStatus.setErrorDevice(ErrorDevice.CONTACTLESS);

            seManager.setBeeper(2,1,200);

            switch (nfcResult) {
                // RETRY and CARD_REMOVED do not reset the statuses, so they keep what the caller
                // set (END from onNFCTransResult). They set isSecondTapFlag, so the next
                // detectCard adds the activation delay.
                case RETRY:
                case CARD_REMOVED:
                    isSecondTapFlag = true;
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_CARD_REMOVED_PREMATURELY);
                    break;
                case TERMINATE:
                    // For a TERMINATE where kernel identifier 9F2A reads "02", the amount is
                    // compared with the kernel's DF20 limit. The stored amount (for example "15.0"
                    // from startTransaction) goes through Funs.StrAmtToLong, and DF20 is parsed as
                    // a decimal long. Above the limit, the host is told to switch interface. An
                    // empty DF20, another kernel, or an amount within the limit all end as a GPO
                    // failure.
                    if (nfcApi.GetEmvCLTagValue(0x9F2A).equals("02")) {
                        String transLimit = nfcApi.GetEmvCLTagValue(0xDF20);
                        long amount = Funs.StrAmtToLong(mTransData.get("amount").toString());
                        Log.d("emvlog", "TransLimit:" + transLimit);
                        Log.d("emvlog", "Amt:" + amount);
                        if (!TextUtils.isEmpty(transLimit)) {
                            if (amount > Long.parseLong(transLimit)) {
                                selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
                                selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
                                selderixStatus.setLastError(MP3Error.MP3ERROR_SWITCH_INTERFACE);
                                break;
                            }
                        }

                    }
                    selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
                    selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
                    selderixStatus.setLastError(MP3Error.MP3ERRROR_GPO_FAILURE);
                    break;
                // The kernel asked for another interface, so the status goes idle with the
                // switch-interface error and no retry flag.
                case OTHER_INTERFACES:
                    selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
                    selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
                    selderixStatus.setLastError(MP3Error.MP3ERROR_SWITCH_INTERFACE);
                    break;
                default:
                    selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
                    selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
                    selderixStatus.setLastError(MP3Error.MP3ERROR_GENERAL);
                    break;
            }
        }
    }

    /**
     * Must run before any other method. It sets up the transaction table, binds emvApi with this
     * object as its listener, creates the contactless kernel and SEManager, and starts the status
     * at all-idle with no error. Calling it again replaces every handle and registers the receiver
     * once more.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        MP3Log.info(TAG, "init");
        mTransData = new Hashtable<>();
        emvApi = EmvApi.getInstance(this);
        nfcApi = new PayPassApi(1);
        emvApi.LogOutEnable(1);
        nfcApi.LogOutEnable(1);
        seManager = new SEManager();

        selderixStatus = new GetStatusResponse(TerminalStatus.IDLE, TransactionStatus.IDLE, UIStatus.IDLE, false, 0, PinEntryMessage.MP3PINSTATUS_NONE, ErrorDevice.NONE, MP3Error.MP3ERROR_NONE, false, false, false, DialogStatus.IDLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("il.co.elvevia.spi.event");
        filter.addAction("il.co.elvevia.spi.applicationSelected");
        // Registration uses the inherited context field, read only after super.init(context).
        LocalBroadcastManager.getInstance(this.context).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Empties the transaction table, then runs the same cancel path as cancelTransaction. Status
     * fields other than the terminal status are left unchanged.
     */
    @Override
    public void reset() {
        MP3Log.debug(TAG, "reset---");
        mTransData.clear();
        cancelTransaction();
    }

    /**
     * Returns the shared status object itself, not a snapshot, so later callbacks change what the
     * caller already holds.
     */
    @Override
    public GetStatusResponse getStatus() {
        return selderixStatus;
    }

    /**
     * Reports the device model, serial and the kernel library version from emvApi, with three
     * capability flags always set to true.
     */
    @Override
    public PinPadInfo getInfo() {
        MP3Log.err(TAG, "getInfo start  ");
        MP3Log.debug(TAG, "getInfo" + Build.MODEL);
        return new PinPadInfo("SELDERIX", Build.MODEL, Build.SERIAL, emvApi.getEMVjarVers(), true, true, true);
    }

    /**
     * Only a null list is supported, and it removes every contact AID. Any non-null list, even an
     * empty one, returns FAIL without changing the kernel.
     */
    @Override
    public Response clearAID(ArrayList<String> aidList) {
        MP3Log.debug(TAG, "clearAID start aidList= ");

        if (aidList == null) {
            emvApi.clearAID();
            return Response.OK;
        } else {
            MP3Log.err(TAG, "clearAID not implemented for specific AID");
            return Response.FAIL;
        }
    }

    /**
     * Loads each AID into the contact kernel as a Hashtable built from fixed defaults and then
     * overridden by the AID's tag map. It returns FAIL on an empty list, on the first value too
     * long for its field, and on the first rejected AID. AIDs already loaded earlier in the same
     * call stay loaded, since nothing here removes them.
     */
    @Override
    public Response updateAID(ArrayList<AID> aidArrayList) {
        boolean retval;

        MP3Log.debug(TAG, "updateAID start aidArrayList= " + aidArrayList.toString());
        if (aidArrayList.size() > 0) {
            for (AID aid : aidArrayList) {
                Map<String, String> keyValueMap = aid.getKeyValueAidMap();
                Hashtable aids = new Hashtable();
                aids.put("aid", aid.getId());
                aids.put("appVersion", "0096");
                aids.put("terminalFloorLimit", "00100000");
                aids.put("contactTACDefault", "DC4000A800");
                aids.put("contactTACDenial", "0010000000");
                aids.put("contactTACOnline", "DC4004F800");
                MP3Log.err(TAG, " = " + aid.getId());
                // Partial selection: DF90 "true" maps to indicator "00" and any other value to
                // "01". An absent DF90 also gives "00".
                if (keyValueMap.containsKey("DF90")) {// Partial selection indication
                    if (keyValueMap.get("DF90").equals("true")) {
                        aids.put("AppSelIndicator", "00");
                    } else {
                        aids.put("AppSelIndicator", "01");
                    }
                } else {
                    aids.put("AppSelIndicator", "00");
                }
                // 9F1B arrives as decimal text and is converted to hex before storing. For
                // example, "10000" becomes hex "2710", which is fitted to the eight-character
                // template by FormatvalueByLeft. The length check applies to the decimal input,
                // after parsing. A non-numeric value, or one beyond int range, throws
                // NumberFormatException before any check, and nothing here catches it.
                if (keyValueMap.containsKey("9F1B")) {// Terminal floor limit
                    String TerminalFloorLimit = keyValueMap.get("9F1B");
                    String TerminalFloorLimittemp = Integer.toHexString(Integer.parseInt(TerminalFloorLimit));
                    if (TerminalFloorLimit.length() > 8) {
                        MP3Log.err(TAG, "TAG_PARTIALSELECTION too long" + keyValueMap.get("DF90"));
                        return Response.FAIL;
                    } else if (TerminalFloorLimit.length() == 8) {
                        aids.put("terminalFloorLimit", TerminalFloorLimittemp);
                    } else {
                        TerminalFloorLimit = Funs.FormatvalueByLeft(TerminalFloorLimittemp, "00000000");
                        aids.put("terminalFloorLimit", TerminalFloorLimit);
                    }
                } else {
                    aids.put("terminalFloorLimit", "00000000");
                }
                // DF96, DF97 and DF98 are stored as given, without base conversion. Values shorter
                // than their field (8, 2 and 2 characters) are fitted with FormatvalueByLeft, and
                // longer ones fail the whole call. Without DF97 or DF98, both percentages default
                // to "99".
                if (keyValueMap.containsKey("DF96")) {// Threshold_Value
                    String Threshold_Value = keyValueMap.get("DF96");
                    if (Threshold_Value.length() > 8) {
                        MP3Log.err(TAG, "ThresholdValue too long" + Threshold_Value);
                        return Response.FAIL;
                    } else if (Threshold_Value.length() == 8) {
                        aids.put("ThresholdValue", Threshold_Value);
                    } else {
                        Threshold_Value = Funs.FormatvalueByLeft(Threshold_Value, "00000000");
                        aids.put("ThresholdValue", Threshold_Value);
                    }
                } else {
                    aids.put("ThresholdValue", "00000000");
                }
                if (keyValueMap.containsKey("DF97")) {// Maximum Target Percentage
                    String MAXTARGETPERC = keyValueMap.get("DF97");
                    if (MAXTARGETPERC.length() > 2) {
                        MP3Log.err(TAG, "MaximumTargetPercentage too long" + MAXTARGETPERC);
                        return Response.FAIL;
                    } else if (MAXTARGETPERC.length() == 2) {
                        aids.put("MaxTargetPercentage", MAXTARGETPERC);
                    } else {
                        MAXTARGETPERC = Funs.FormatvalueByLeft(MAXTARGETPERC, "00");
                        aids.put("MaxTargetPercentage", MAXTARGETPERC);
                    }
                } else {
                    aids.put("MaxTargetPercentage", "99");
                }
                if (keyValueMap.containsKey("DF98")) {// Target Percentage
                    String TARGETPERC = keyValueMap.get("DF98");
                    if (TARGETPERC.length() > 2) {
                        MP3Log.err(TAG, "TargetpPercentage too long" + TARGETPERC);
                        return Response.FAIL;
                    } else if (TARGETPERC.length() == 2) {
                        aids.put("TargetPercentage", TARGETPERC);
                    } else {
                        TARGETPERC = Funs.FormatvalueByLeft(TARGETPERC, "00");
                        aids.put("TargetPercentage", TARGETPERC);
                    }
                } else {
                    aids.put("TargetPercentage", "99");
                }

                // DF91, DF92 and DF93 replace the default, denial and online terminal action codes
                // exactly as given, with no length check.
                if (keyValueMap.containsKey("DF91")) {
                    aids.put("contactTACDefault", keyValueMap.get("DF91"));
                    MP3Log.debug(TAG, " = " + keyValueMap.get("DF91"));
                }

                if (keyValueMap.containsKey("DF92")) {
                    aids.put("contactTACDenial", keyValueMap.get("DF92"));
                    MP3Log.debug(TAG, " = " + keyValueMap.get("DF92"));
                }
                if (keyValueMap.containsKey("DF93")) {
                    aids.put("contactTACOnline", keyValueMap.get("DF93"));
                    MP3Log.debug(TAG, " = " + keyValueMap.get("DF93"));
                }
                if (keyValueMap.containsKey("DF95")) {
                    aids.put("defaultDDOL", keyValueMap.get("DF95"));
                    MP3Log.debug(TAG, " = " + keyValueMap.get("DF95"));
                }
                if (keyValueMap.containsKey("9F09")) {
                    aids.put("appVersion", keyValueMap.get("9F09"));
                    MP3Log.debug(TAG, " = " + keyValueMap.get("9F09"));
                }
                // An empty DF94 is ignored, so no default TDOL is sent for it.
                if (keyValueMap.containsKey("DF94")) {
                    if (!keyValueMap.get("DF94").equals("")) {
                        aids.put("defaultTDOL", keyValueMap.get("DF94"));
                    }
                    MP3Log.debug(TAG, " = " + keyValueMap.get("DF94"));
                }

                // Each AID goes to the kernel as soon as it is built, so a failure here leaves the
                // earlier AIDs of this call in place.
                retval = emvApi.updateAID(aids);
                if (!retval) {
                    MP3Log.err(TAG, "emvApi.updateAID, retval = " + retval);
                    return Response.FAIL;
                }
            }
            return Response.OK;
        } else {
            MP3Log.err(TAG, "aidArrayList is empty");
            return Response.FAIL;
        }
    }

    @Override
    public Response clearContactlessAID(ArrayList<String> aidList) {
        MP3Log.debug(TAG, "clearContactlessAID");

        // A null list clears every contactless AID with updateAID mode 3, and its result is not
        // checked.
        if (aidList == null) {
            nfcApi.updateAID(3, null);
            return Response.OK;
        }
        return Response.OK;
    }

    /**
     * Loads contactless AIDs into nfcApi, choosing a parameter set by the application name in
     * 9F12. Each AID starts from fixed defaults for its scheme and is then overridden from its tag
     * map. Limits longer than their field fail the call, and shorter ones are fitted with
     * FormatvalueByLeft. The first failure returns FAIL, and AIDs loaded before it stay in the
     * kernel.
     */
    @Override
    public Response updateContactlessAID(ArrayList<AID> aidArrayList) {
        MP3Log.debug(TAG, "updateContactlessAID start aidArrayList= " + aidArrayList.toString());
        if (aidArrayList.size() > 0) {
            for (AID aid : aidArrayList) {
                Map<String, String> keyValueMap = aid.getKeyValueAidMap();

                String aidNo = aid.getId();
                boolean retval;

                // The scheme is found by case-insensitive substring of 9F12, tested in order:
                // "visa", then "mastercard" or "maestro", then "amex". A name matching none of
                // them, or an AID without 9F12, fails the whole call.
                if (keyValueMap.containsKey("9F12")) {//AP_NAME
                    String ApName = keyValueMap.get("9F12");
                    if (ApName.toLowerCase().contains("visa")) {
                        MP3Log.debug(TAG, "updateContactlessAID.updateAID Visa ");
                        MP3Log.debug(TAG, "Visa-9F06:" + aidNo);
                        for (Map.Entry<String, String> d : keyValueMap.entrySet()) {
                            MP3Log.debug(TAG, "Visa-" + d.getKey() + ":" + d.getValue());
                        }
                        // Visa defaults are a fixed TTQ, limit switch and floor limit.
                        // Transaction, floor and CVM limits are 12-digit fields. Without DF99 the
                        // transaction limit is "000099999999", and without 9F1B or DFA0 the floor
                        // and CVM limits are all zeros.
                        Hashtable<String, Object> para = new Hashtable<>();
                        para.clear();
                        para.put("nfcCardType", "VisaCard");
                        para.put("ApplicationIdentifier", aidNo);
                        para.put("TerminalTransactionQualifiers", "32004000");
                        para.put("LimitSwitch", "6800");
                        para.put("EmvTerminalFloorLimit", "00002710");
                        if (keyValueMap.containsKey("9C")) {
                            MP3Log.debug(TAG, "TAG_TRANSACTION_TYPE=" + keyValueMap.get("9C"));
                            para.put("TransactionType", keyValueMap.get("9C"));
                        }

                        if (keyValueMap.containsKey("DF99")) {//Transactional restrictions
                            String TransactionLimit = keyValueMap.get("DF99");
                            if (TransactionLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (TransactionLimit.length() == 12) {
                                para.put("TransactionLimit", TransactionLimit);
                            } else {
                                TransactionLimit = Funs.FormatvalueByLeft(TransactionLimit, "000000000000");
                                para.put("TransactionLimit", TransactionLimit);
                            }
                        } else {
                            para.put("TransactionLimit", "000099999999");
                        }
                        if (keyValueMap.containsKey("9F1B")) {//Offline limit
                            String FloorLimit = keyValueMap.get("9F1B");
                            if (FloorLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (FloorLimit.length() == 12) {
                                para.put("FloorLimit", FloorLimit);
                            } else {
                                FloorLimit = Funs.FormatvalueByLeft(FloorLimit, "000000000000");
                                para.put("FloorLimit", FloorLimit);
                            }
                        } else {
                            para.put("FloorLimit", "000000000000");
                        }
                        if (keyValueMap.containsKey("DFA0")) {//CVM Restrictions
                            String CvmRequiredLimit = keyValueMap.get("DFA0");
                            if (CvmRequiredLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (CvmRequiredLimit.length() == 12) {
                                para.put("CvmRequiredLimit", CvmRequiredLimit);
                            } else {
                                CvmRequiredLimit = Funs.FormatvalueByLeft(CvmRequiredLimit, "000000000000");
                                para.put("CvmRequiredLimit", CvmRequiredLimit);
                            }
                        } else {
                            para.put("CvmRequiredLimit", "000000000000");
                        }
                        retval = nfcApi.updateAID(para);
                        if (!retval) {
                            MP3Log.err(TAG, "mSelderixEmv.updateContactlessAID visa, retval = " + retval);
                            return Response.FAIL;
                        }
                    } else if (ApName.toLowerCase().contains("mastercard") || ApName.toLowerCase().contains("maestro")) {
                        MP3Log.debug(TAG, "updateContactlessAID.updateAID MasterCard ");
                        MP3Log.debug(TAG, "Master-9F06:" + aidNo);
                        Hashtable<String, Object> aids = new Hashtable<>();

                        for (Map.Entry<String, String> d : keyValueMap.entrySet()) {
                            MP3Log.debug(TAG, "Master-" + d.getKey() + ":" + d.getValue());
                        }
                        aids.put("ApplicationIdentifier", aidNo);
                        aids.put("nfcCardType", "MasterCard");
                        aids.put("ApplicationVersionNumber", "0002");
                        aids.put("DefaultUDOL", "9F6A04");
                        aids.put("FloorLimit", "000000000000");
                        aids.put("NoOnDeviceCVM", "000000200000");
                        aids.put("OnDeviceCVM", "000000200000");
                        aids.put("ReaderCVMRequiredLimit", "000000030000");
                        aids.put("TerminalActionCodesOnLine", "FFFFFFFFFF");
                        aids.put("TerminalActionCodesDenial", "0000000000");
                        aids.put("TerminalActionCodesDefault", "F45084800C");
                        aids.put("TerminalRiskManagement", "0C3A800000000000");
                        // Maestro gets kernel configuration "B0" and everything else "30". A
                        // DF811B value later overrides either.
                        if (ApName.toLowerCase().contains("maestro"))
                            aids.put("KernelConfiguration", "B0");
                        else
                            aids.put("KernelConfiguration", "30");
                        aids.put("CardDataInputCapability", "20");
                        aids.put("CVMCapabilityPerCVMRequired", "20");
                        aids.put("CVMCapabilityNoCVMRequired", "08");
                        aids.put("MagStripeCVMCapabilityCVMRequired", "10");
                        aids.put("SecurityCapability", "08");
                        aids.put("MagStripeCVMCapabilityPerNoCVMRequired", "00");
                        if (keyValueMap.containsKey("9C")) {
                            MP3Log.debug(TAG, "TAG_TRANSACTION_TYPE=" + keyValueMap.get("9C"));
                            aids.put("TransactionType", keyValueMap.get("9C"));
                        }

                        if (keyValueMap.containsKey("9F1D")) {
                            aids.put("TerminalRiskManagement", keyValueMap.get("9F1D"));
                        }
                        if (keyValueMap.containsKey("DF811F")) {
                            aids.put("SecurityCapability", keyValueMap.get("DF811F"));
                        }
                        if (keyValueMap.containsKey("DF811B")) {
                            aids.put("KernelConfiguration", keyValueMap.get("DF811B"));
                        }
                        if (keyValueMap.containsKey("DF8118")) {
                            aids.put("CVMCapabilityPerCVMRequired", keyValueMap.get("DF8118"));
                        }
                        if (keyValueMap.containsKey("DF8119")) {
                            aids.put("CVMCapabilityNoCVMRequired", keyValueMap.get("DF8119"));
                        }

                        // 9F1B allows at most 8 characters. It sets only the EMV terminal floor
                        // limit here; it is used again for FloorLimit below only when DF8123 is
                        // absent.
                        if (keyValueMap.containsKey("9F1B")) {//Terminal Floor Limit
                            String FloorLimit = keyValueMap.get("9F1B");
                            if (FloorLimit.length() > 8) {
                                return Response.FAIL;
                            } else if (FloorLimit.length() == 8) {
                                aids.put("EmvTerminalFloorLimit", FloorLimit);
                            } else {
                                FloorLimit = Funs.FormatvalueByLeft(FloorLimit, "00000000");
                                aids.put("EmvTerminalFloorLimit", FloorLimit);
                            }
                        } else {
                            aids.put("EmvTerminalFloorLimit", "00000000");
                        }

                        // The no-on-device-CVM limit comes from DF8124, then DF99, and otherwise
                        // "000099999999". For example, DF99 "50000" is fitted to the 12-character
                        // template.
                        if (keyValueMap.containsKey("DF8124")) {
                            String TransactionLimit = keyValueMap.get("DF8124");
                            if (TransactionLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (TransactionLimit.length() == 12) {
                                aids.put("NoOnDeviceCVM", TransactionLimit);
                            } else {
                                TransactionLimit = Funs.FormatvalueByLeft(TransactionLimit, "000000000000");
                                aids.put("NoOnDeviceCVM", TransactionLimit);
                            }
                        } else if (keyValueMap.containsKey("DF99")) {//Transactional restrictions
                            String TransactionLimit = keyValueMap.get("DF99");
                            if (TransactionLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (TransactionLimit.length() == 12) {
                                aids.put("NoOnDeviceCVM", TransactionLimit);
                            } else {
                                TransactionLimit = Funs.FormatvalueByLeft(TransactionLimit, "000000000000");
                                aids.put("NoOnDeviceCVM", TransactionLimit);
                            }
                        } else {
                            aids.put("NoOnDeviceCVM", "000099999999");
                        }

                        // The on-device-CVM limit comes from DF8125, then DFA2, then DF99, and
                        // otherwise "000099999999". When only DF99 is given, both CVM transaction
                        // limits end up with the same value.
                        if (keyValueMap.containsKey("DF8125")) {
                            String TransactionLimit = keyValueMap.get("DF8125");
                            if (TransactionLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (TransactionLimit.length() == 12) {
                                aids.put("OnDeviceCVM", TransactionLimit);
                            } else {
                                TransactionLimit = Funs.FormatvalueByLeft(TransactionLimit, "000000000000");
                                aids.put("OnDeviceCVM", TransactionLimit);
                            }
                        } else if (keyValueMap.containsKey("DFA2")) {
                            String TransactionLimit = keyValueMap.get("DFA2");
                            if (TransactionLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (TransactionLimit.length() == 12) {
                                aids.put("OnDeviceCVM", TransactionLimit);
                            } else {
                                TransactionLimit = Funs.FormatvalueByLeft(TransactionLimit, "000000000000");
                                aids.put("OnDeviceCVM", TransactionLimit);
                            }
                        } else if (keyValueMap.containsKey("DF99")) {//Transactional restrictions
                            String TransactionLimit = keyValueMap.get("DF99");
                            if (TransactionLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (TransactionLimit.length() == 12) {
                                aids.put("OnDeviceCVM", TransactionLimit);
                            } else {
                                TransactionLimit = Funs.FormatvalueByLeft(TransactionLimit, "000000000000");
                                aids.put("OnDeviceCVM", TransactionLimit);
                            }
                        } else {
                            aids.put("OnDeviceCVM", "000099999999");
                        }

                        // DF8123 sets the contactless floor limit with a 12-character maximum. If
                        // it is absent, 9F1B is used, but with the 8-character maximum of the EMV
                        // floor limit and fitted to the 12-character template. Without either, the
                        // limit is all zeros.
                        if (keyValueMap.containsKey("DF8123")) {//Offline limit
                            String FloorLimit = keyValueMap.get("DF8123");
                            if (FloorLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (FloorLimit.length() == 12) {
                                aids.put("FloorLimit", FloorLimit);
                            } else {
                                FloorLimit = Funs.FormatvalueByLeft(FloorLimit, "000000000000");
                                aids.put("FloorLimit", FloorLimit);
                            }
                        } else if (keyValueMap.containsKey("9F1B")) {//Terminal Floor Limit
                            String FloorLimit = keyValueMap.get("9F1B");
                            if (FloorLimit.length() > 8) {
                                return Response.FAIL;
                            } else if (FloorLimit.length() == 8) {
                                aids.put("FloorLimit", FloorLimit);
                            } else {
                                FloorLimit = Funs.FormatvalueByLeft(FloorLimit, "000000000000");
                                aids.put("FloorLimit", FloorLimit);
                            }
                        } else {
                            aids.put("FloorLimit", "000000000000");
                        }

                        // The reader CVM required limit comes from DF8126, then DFA0, and
                        // otherwise all zeros. This replaces the "000000030000" default set above
                        // whenever the branch is reached.
                        if (keyValueMap.containsKey("DF8126")) {//RequiredLimit
                            String CvmRequiredLimit = keyValueMap.get("DF8126");
                            MP3Log.debug(TAG, "DF8126=" + CvmRequiredLimit);
                            if (CvmRequiredLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (CvmRequiredLimit.length() == 12) {
                                aids.put("ReaderCVMRequiredLimit", CvmRequiredLimit);
                            } else {
                                CvmRequiredLimit = Funs.FormatvalueByLeft(CvmRequiredLimit, "000000000000");
                                aids.put("ReaderCVMRequiredLimit", CvmRequiredLimit);
                            }
                        } else if (keyValueMap.containsKey("DFA0")) {//CVM Restrictions
                            String CvmRequiredLimit = keyValueMap.get("DFA0");
                            if (CvmRequiredLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (CvmRequiredLimit.length() == 12) {
                                aids.put("ReaderCVMRequiredLimit", CvmRequiredLimit);
                            } else {
                                CvmRequiredLimit = Funs.FormatvalueByLeft(CvmRequiredLimit, "000000000000");
                                aids.put("ReaderCVMRequiredLimit", CvmRequiredLimit);
                            }
                        } else {
                            MP3Log.debug(TAG, "DF8126default=000000000000");
                            aids.put("ReaderCVMRequiredLimit", "000000000000");
                        }
                        // Each terminal action code prefers its DF812x tag, then the contact DF9x
                        // tag, and keeps the fixed default when both are absent.
                        if (keyValueMap.containsKey("DF8120")) {// Default Condition Code
                            aids.put("TerminalActionCodesDefault", keyValueMap.get("DF8120"));
                        } else if (keyValueMap.containsKey("DF91")) {
                            aids.put("TerminalActionCodesDefault", keyValueMap.get("DF91"));
                        }

                        if (keyValueMap.containsKey("DF8121")) {// Denial Condition Code
                            aids.put("TerminalActionCodesDenial", keyValueMap.get("DF8121"));
                        } else if (keyValueMap.containsKey("DF92")) {
                            aids.put("TerminalActionCodesDenial", keyValueMap.get("DF92"));
                        }

                        if (keyValueMap.containsKey("DF8122")) {// Online Condition Code
                            aids.put("TerminalActionCodesOnLine", keyValueMap.get("DF8122"));
                        } else if (keyValueMap.containsKey("DF93")) {
                            aids.put("TerminalActionCodesOnLine", keyValueMap.get("DF93"));
                        }


                        if (keyValueMap.containsKey("9F09")) {//Application Version Number
                            aids.put("ApplicationVersionNumber", keyValueMap.get("9F09"));
                        }

                        retval = nfcApi.updateAID(aids);
                        if (!retval) {
                            MP3Log.err(TAG, "nfcApi.updateContactlessAID master, retval = " + retval);
                            return Response.FAIL;
                        }
                    } else if (ApName.toLowerCase().contains("amex")) {
                        MP3Log.debug(TAG, "updateContactlessAID.updateAID Amex ");
                        MP3Log.debug(TAG, "Amex-9F06:" + aidNo);
                        Hashtable<String, Object> aids = new Hashtable<>();

                        for (Map.Entry<String, String> d : keyValueMap.entrySet()) {
                            MP3Log.debug(TAG, "Amex-" + d.getKey() + ":" + d.getValue());
                        }
                        aids.put("ApplicationIdentifier", aidNo);
                        aids.put("nfcCardType", "AmexCard");
                        aids.put("TerminalTransactionQualifiers", "DCA00000");
                        aids.put("Transactionlimit", "000090000000");
                        aids.put("FloorLimit", "000000000000");
                        aids.put("CvmRequiredLimit", "000000100000");
                        aids.put("LimitSwitch", "7800");
                        aids.put("EmvTerminalFloorLimit", "00004E20");
                        aids.put("ApplicationVersion", "0001");
                        aids.put("TerminalActionCodesOnLine", "DE00FC9800");
                        aids.put("TerminalActionCodesDenial", "0010000000");
                        aids.put("TerminalActionCodesDefault", "DC50FC9800");
                        // One AmexDRL object is reused for three entries. Its formTLVFormat output
                        // is captured after each setup, so the order of the setter calls below
                        // decides each entry's content.
                        AmexDRL AmexDRL = new AmexDRL();
                        if (keyValueMap.containsKey("9C")) {
                            MP3Log.debug(TAG, "TAG_TRANSACTION_TYPE=" + keyValueMap.get("9C"));
                            aids.put("TransactionType", keyValueMap.get("9C"));
                        }
                        if (keyValueMap.containsKey("9F6E")) {
                            aids.put("TerminalTransactionQualifiers", keyValueMap.get("9F6E"));
                        }
                        // 9F1B is read twice. First it must fit the 8-character EMV floor limit,
                        // then the 12-character contactless floor limit. A value of 9 to 12
                        // characters therefore fails at this first check.
                        if (keyValueMap.containsKey("9F1B")) {//Terminal Floor Limit
                            String FloorLimit = keyValueMap.get("9F1B");
                            if (FloorLimit.length() > 8) {
                                return Response.FAIL;
                            } else if (FloorLimit.length() == 8) {
                                aids.put("EmvTerminalFloorLimit", FloorLimit);
                            } else {
                                FloorLimit = Funs.FormatvalueByLeft(FloorLimit, "00000000");
                                aids.put("EmvTerminalFloorLimit", FloorLimit);
                            }
                        } else {
                            aids.put("EmvTerminalFloorLimit", "00000000");
                        }
                        // When DF99 is absent, the transaction limit becomes all zeros for both
                        // the AID and the default DRL. This also replaces the "000090000000" set
                        // above.
                        if (keyValueMap.containsKey("DF99")) {//Transactional restrictions
                            String Transactionlimit = keyValueMap.get("DF99");
                            if (Transactionlimit.length() > 12) {
                                return Response.FAIL;
                            } else if (Transactionlimit.length() == 12) {
                                aids.put("Transactionlimit", Transactionlimit);
                                AmexDRL.setTransLimit(Transactionlimit);
                            } else {
                                Transactionlimit = Funs.FormatvalueByLeft(Transactionlimit, "000000000000");
                                aids.put("Transactionlimit", Transactionlimit);
                                AmexDRL.setTransLimit(Transactionlimit);
                            }
                        } else {
                            aids.put("Transactionlimit", "000000000000");
                            AmexDRL.setTransLimit("000000000000");
                        }
                        if (keyValueMap.containsKey("9F1B")) {//Offline limit
                            String FloorLimit = keyValueMap.get("9F1B");
                            if (FloorLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (FloorLimit.length() == 12) {
                                aids.put("FloorLimit", FloorLimit);
                                AmexDRL.setFloorLimit(FloorLimit);
                            } else {
                                FloorLimit = Funs.FormatvalueByLeft(FloorLimit, "000000000000");
                                aids.put("FloorLimit", FloorLimit);
                                AmexDRL.setFloorLimit(FloorLimit);
                            }
                        } else {
                            aids.put("FloorLimit", "000000000000");
                            AmexDRL.setFloorLimit("000000000000");
                        }
                        if (keyValueMap.containsKey("DFA0")) {//CVM Restrictions
                            String CvmRequiredLimit = keyValueMap.get("DFA0");
                            if (CvmRequiredLimit.length() > 12) {
                                return Response.FAIL;
                            } else if (CvmRequiredLimit.length() == 12) {
                                aids.put("CvmRequiredLimit", CvmRequiredLimit);
                                AmexDRL.setCVMLimit(CvmRequiredLimit);
                            } else {
                                CvmRequiredLimit = Funs.FormatvalueByLeft(CvmRequiredLimit, "000000000000");
                                aids.put("CvmRequiredLimit", CvmRequiredLimit);
                                AmexDRL.setCVMLimit(CvmRequiredLimit);
                            }
                        } else {
                            aids.put("CvmRequiredLimit", "000000000000");
                            AmexDRL.setCVMLimit("000000000000");
                        }

                        if (keyValueMap.containsKey("9F09")) {//Application Version Number
                            aids.put("ApplicationVersion", keyValueMap.get("9F09"));
                        }

                        if (keyValueMap.containsKey("DF91")) {//Default Condition Code
                            aids.put("TerminalActionCodesDefault", keyValueMap.get("DF91"));
                        }

                        if (keyValueMap.containsKey("DF92")) {//Denial Condition Code
                            aids.put("TerminalActionCodesDenial", keyValueMap.get("DF92"));
                        }

                        if (keyValueMap.containsKey("DF93")) {//Online Condition Code
                            aids.put("TerminalActionCodesOnLine", keyValueMap.get("DF93"));
                        }

                        // The default DRL is built from the limits configured above and serialized
                        // before the object is overwritten.
                        AmexDRL.setIndex("00");
                        AmexDRL.setDefault(true);
                        aids.put("DefaultDRL", "" + AmexDRL.formTLVFormat());

                        // Two more DRL entries, index "0B" and "06", use fixed limits and are
                        // concatenated in that order into "DRLSet", whatever the AID's tags say.
                        AmexDRL.setCVMLimit("000000000200");
                        AmexDRL.setFloorLimit("000000000100");
                        AmexDRL.setTransLimit("000000000300");
                        AmexDRL.setIndex("0B");
                        AmexDRL.setDefault(false);

                        String DRLSet = "" + AmexDRL.formTLVFormat();

                        AmexDRL.setCVMLimit("000000000200");
                        AmexDRL.setFloorLimit("000000000400");
                        AmexDRL.setTransLimit("000000000700");
                        AmexDRL.setIndex("06");
                        AmexDRL.setDefault(false);

                        DRLSet = DRLSet + AmexDRL.formTLVFormat();
                        aids.put("DRLSet", DRLSet);

                        // Add AID
                        retval = nfcApi.updateAID(aids);
                        if (!retval) {
                            MP3Log.err(TAG, "mSelderixEmv.updateContactlessAID Amex, retval = " + retval);
                            return Response.FAIL;
                        }
                    } else {
                        // A 9F12 name without any known scheme word stops the whole update with
                        // FAIL.
                        MP3Log.debug(TAG, "updateContactlessAID.updateAID nfc donot know the aid for which card ");
                        return Response.FAIL;
                    }
                } else {
                    MP3Log.debug(TAG, "mSelderixEmv.updateContactlessAID have no updateContactlessAID ");
                    return Response.FAIL;
                }
            }
            return Response.OK;
        } else {
            MP3Log.debug(TAG, "aidArrayList is empty");
            return Response.FAIL;
        }
    }

    @Override
    public Response setTerminalParameter(ArrayList<TerminalParams> terminalParams) {
        MP3Log.debug(TAG, "setTerminalParameter");
        boolean result;

        StringBuilder terminalTLV = new StringBuilder();

        if (terminalParams.size() > 0) {
            for (TerminalParams terminalParam : terminalParams) {
                Map<String, String> keyValueMap = terminalParam.getKeyValueTerminalParamsMap();
                for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
                    if (entry.getKey().equals("9F1A")) {
                        // The country code is fitted to four digits before encoding. A two-byte
                        // value such as "0376" gives "9F1A020376".
                        terminalTLV.append(formTLVFormat(Funs.FormatvalueByLeft(entry.getValue(), "0000"), "9F1A"));
                        MP3Log.debug(TAG, "mStrTermCountrycode=" + entry.getValue());
                    } else {
                        terminalTLV.append(formTLVFormat("0376", "9F1A"));
                    }

                    if (entry.getKey().equals("9F33")) {
                        terminalTLV.append(formTLVFormat(entry.getValue(), "9F33"));
                        MP3Log.debug(TAG, "mStrTerminalCapabilities=" + entry.getValue());
                    }

                    if (entry.getKey().equals("9F40")) {
                        terminalTLV.append(formTLVFormat(entry.getValue(), "9F40"));
                        this.termParams = entry.getValue();
                        MP3Log.debug(TAG, "mStrTerminalCapabilities=" + entry.getValue());
                    }

                    if (entry.getKey().equals("9F35")) {
                        terminalTLV.append(formTLVFormat(entry.getValue(), "9F35"));
                        MP3Log.debug(TAG, "mStrTerminalType=" + entry.getValue());
                    }
                }
            }

            // When every map was empty and nothing was appended, a fixed built-in setting string
            // is sent instead.
            if (!terminalTLV.toString().equals(""))
                result = emvApi.updateTerminalSetting(terminalTLV.toString());
            else
                result = emvApi.updateTerminalSetting("9F1A0203769f3303E0B8C89F350122");

            if (result)
                return Response.OK;
            else
                return Response.FAIL;

        } else {
            MP3Log.debug(TAG, "terminalParams is empty");
            return Response.FAIL;

        }
    }

    @Override
    public Response setContactlessTerminalParameter(ArrayList<TerminalParams> terminalParams) {
        MP3Log.debug(TAG, "setContactlessTerminalParameter");
        TermParaData termParaData = new TermParaData();

        if (terminalParams.size() > 0) {
            for (TerminalParams terminalParam : terminalParams) {
                Map<String, String> keyValueMap = terminalParam.getKeyValueTerminalParamsMap();
                for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
                    if (entry.getKey().equals("9F1A"))
                        termParaData.setTermCode_9F1A(Funs.FormatvalueByLeft(entry.getValue(), "0000"));

                    if (entry.getKey().equals("9F33"))
                        termParaData.setTermCap_9F33(entry.getValue());

                    if (entry.getKey().equals("9F40")) {
                        termParaData.setTermAddCap_9F40(entry.getValue());
                        this.addTermParams = entry.getValue();
                    }

                    if (entry.getKey().equals("9F35"))
                        termParaData.setTermTpye_9F35(entry.getValue());
                }
            }

            nfcApi.setTermPara(termParaData);
            return Response.OK;
        } else {
            MP3Log.debug(TAG, "terminalParams is empty");
            return Response.FAIL;
        }
    }

    @Override
    public Response clearCAKey(ArrayList<String> aidList) {

        MP3Log.debug(TAG, "clearCAKey start aidList= ");

        if (aidList == null) {
            emvApi.clearCAPK();
            nfcApi.updateCAPK(0x03, null);
            return Response.OK;
        } else {
            MP3Log.err(TAG, "clearCAKey not implemented for specific AID");
            return Response.FAIL;
        }
    }

    @Override
    public Response updateCAKey(ArrayList<RID> ridArrayList) {
        if (ridArrayList.size() > 0) {
            for (RID rid : ridArrayList) {
                CAPK capk = new CAPK();
                Hashtable capkdata = new Hashtable();
                capk.rid = rid.getRid();
                capkdata.put("CardType", "NfcCard");
                capkdata.put("Rid", rid.getRid());
                // 9F22 gives the key index, 92 the modulus and 9F32 the exponent, for both
                // kernels. DFB2 reaches only the contactless table as its expiration date.
                for (Map.Entry<String, String> entry : rid.getKeyValueRidMap().entrySet()) {
                    if (entry.getKey().equals("9F22")) {
                        capk.index = entry.getValue();
                        capkdata.put("Index", entry.getValue());
                    }
                    if (entry.getKey().equals("92")) {
                        capk.modulus = entry.getValue();
                        capkdata.put("Modulus", entry.getValue());
                    }
                    if (entry.getKey().equals("9F32")) {
                        capk.exponent = entry.getValue();
                        capkdata.put("Exponent", entry.getValue());
                    }
                    if (entry.getKey().equals("DFB1")) {
                        capk.checksum = entry.getValue();
                    }
                    if (entry.getKey().equals("DFB2")) {
                        capkdata.put("ExpirationDate", entry.getValue());
                    }
                }
                capk.checksum = "00000000000000000000000000000000000000";
                emvApi.updateCAPK(capk);

                nfcApi.updateCAPK(capkdata);
            }
            return Response.OK;
        } else {
            MP3Log.debug(TAG, "ridArrayList is empty");
            return Response.FAIL;
        }
    }

    @Override
    public Response displayPrompt(ArrayList<String> prompt, ArrayList<UIButton> buttons) {
        MP3Log.debug(TAG, "displayPrompt---" + prompt.get(0));

        selderixStatus.setTerminalStatus(TerminalStatus.PROMPT);

        return super.displayPrompt(prompt, buttons);
    }

    @Override
    public Response startTransaction(StartTransactionData commandData) {
        MP3Log.debug(TAG, "--------------startTransaction start------------");

        selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
        selderixStatus.setTerminalStatus(TerminalStatus.TRANSACTION);
        selderixStatus.setLastError(MP3Error.MP3ERROR_NONE); //Initialize error at new run
        selderixStatus.setErrorDevice(ErrorDevice.NONE); //Initialize error device at new run
        selderixStatus.setMsrSwiped(false);
        selderixStatus.setContactlessInField(false);
        mTransData.clear();
        offlineDeclined = false;
        isTerminalRequestOnline = false;
        firstGenACApprove = false;
        doTransactionApprove = false;

        // Default cashback, overridden when 9F03 is present
        mTransData.put("cashbackAmount", "0");

        for (Map.Entry<String, String> m : commandData.getKeyValueDataMap().entrySet()) {
            // Amounts arrive in minor units and are stored as Doubles in major units. For example,
            // "1500" becomes 15.0. The cashback default of "0" stays a String unless 9F03 is
            // present.
            if (m.getKey().equals("9F02"))
                mTransData.put("amount", Double.parseDouble(m.getValue())/100);

            if (m.getKey().equals("9F03"))
                mTransData.put("cashbackAmount", Double.parseDouble(m.getValue())/100);

            // The refund flag is checked inside the loop, so it is recorded only when the data map
            // has at least one entry.
            if (commandData.getCTLSRefund()) {
                MP3Log.debug(TAG, "isRefund:" + commandData.getCTLSRefund());
                mTransData.put("isRefund", true);
            }

            if (m.getKey().equals("9C")) {
                // The transaction type is fitted to two characters and the currency code to three.
                // The contactless path later prefixes a "0" to the currency code.
                String strTxnType = Funs.FormatvalueByLeft(m.getValue(), "00");
                mTransData.put("transactionType", strTxnType);
            }

            if (m.getKey().equals("5F2A")) {
                String currencyCode = Funs.FormatvalueByLeft(m.getValue(), "000");
                mTransData.put("currencyCode", currencyCode);
            }
        }

        // Each reader flag is enabled only by the exact string "true"; any other value disables
        // that reader.
        detectCard(commandData.getUseMSR().equals("true"), commandData.getUseContact().equals("true"), commandData.getUseContactless().equals("true"));
        MP3Log.err(TAG, "--------------startTransaction end------------");
        return Response.OK;
    }

    @Override
    public UIButton getUserInput() {
        MP3Log.err(TAG, "getUserInput start = ");
        return UIButton.CANCEL;
    }

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> keysToGet) {
        MP3Log.err(TAG, "getTransactionData: keysToGet=" + keysToGet.toString());

        ArrayList<String> values = new ArrayList<>();
        for (String key : keysToGet) {
            switch (key) {
                // The cryptogram information is forced to "00" after a contactless offline
                // decline, and to "80" when the contactless kernel asked to go online. These are
                // the EMV values for AAC and ARQC. Otherwise the kernel's own 9F27 is returned.
                case "9F27":
                    if (offlineDeclined)
                        values.add("00");
                    else if (isTerminalRequestOnline) {
                        values.add("80");
                    } else {
                        String strValue = emvApi.getValByTag(Integer.parseInt(key, 16)).toUpperCase();
                        if (strValue.equals(""))
                            MP3Log.err(TAG, "getTransactionData=" + key + "null");
                        MP3Log.debug(TAG, "TAG:" + key + "   Val:" + strValue);
                        values.add(strValue);
                    }
                    break;

                // Cardholder name and application label are hex in the kernel. Their bytes are
                // decoded as strict UTF-8, and a malformed sequence gives an empty string rather
                // than replacement characters.
                case "5F20":
                case "50":
                    /* CardHolder Name fix encoding */
                    String strValue = emvApi.getValByTag(Integer.parseInt(key, 16)).toUpperCase();
                    CharsetDecoder decoder;
                    decoder = StandardCharsets.UTF_8.newDecoder();
                    decoder.onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
                    String value;
                    try {
                        value = decoder.decode(ByteBuffer.wrap(BytesUtil.hexString2ByteArray(strValue))).toString();
                        // Any label containing "AMERICAN EX" is cut to its first 11 characters.
                        // For example, "AMERICAN EXPRESS" becomes "AMERICAN EX".
                        if (value.contains("AMERICAN EX"))
                            value = value.substring(0, 11);
                        values.add(value);
                    } catch (CharacterCodingException e) {
                        values.add("");
                    }
                    break;

                case "9F39":
                    MP3Log.debug(TAG, "PosEntryMode before:" + PosEntryMode);
                    // A contactless read (07) becomes 91 when the contactless kernel reports
                    // mag-stripe mode (GetMstripFlag 1). The shared field itself is rewritten, so
                    // the value stays 91 for later calls.
                    if (PosEntryMode.equals("07")) {
                        MP3Log.debug(TAG, "MstripFlag:" + nfcApi.GetMstripFlag());
                        if (nfcApi.GetMstripFlag() == 1)
                            PosEntryMode = "91";
                    }

                    MP3Log.debug(TAG, "PosEntryMode after:" + PosEntryMode);
                    values.add(PosEntryMode);

                    break;

                case "9F12":
                case "9F1E":
                    if (key.equals("9F12")) {
                        // 9F12 goes through a hex-to-bytes-to-hex round trip. 9F1E is decoded to
                        // text with the platform default charset.
                        strValue = emvApi.getValByTag(Integer.parseInt(key, 16)).toUpperCase();
                        value = BytesUtil.bytes2HexString(BytesUtil.hexString2ByteArray(strValue));
                    } else {
                        strValue = emvApi.getValByTag(Integer.parseInt(key, 16)).toUpperCase();
                        value = new String(BytesUtil.hexString2Bytes(strValue));
                    }

                    if (strValue.equals(""))
                        MP3Log.err(TAG, "getTransactionData=" + key + "null");
                    MP3Log.debug(TAG, "TAG:" + key + "   Val:" + value);
                    values.add(value);
                    break;

                case "contactlessTrack2":

                    // For a tapped card in mag-stripe mode, track 2 comes from 9F6B when kernel
                    // identifier 9F2A is "02". When 9F2A is "04", it comes from DF52, reformatted
                    // by Funs.formatTrack2StripeMode. Every other case, including contact reads,
                    // returns tag 57.
                    if (selderixStatus.isContactlessInField()) {
                        if (nfcApi.GetMstripFlag() == 1 && emvApi.getValByTag(0x9F2A).equals("02")) {
                            values.add(emvApi.getValByTag(0x9F6B));
                        } else if (nfcApi.GetMstripFlag() == 1 && emvApi.getValByTag(0x9F2A).equals("04")) {
                            String strTrack2 = emvApi.getValByTag(0xDF52);
                            values.add(Funs.formatTrack2StripeMode(strTrack2));
                        } else {
                            values.add(emvApi.getValByTag(0x57));
                        }
                    } else {
                        values.add(emvApi.getValByTag(0x57));
                    }
                    break;

                case "4F":
                case "9F06":
                    byte[] bytesValue = BytesUtil.hexString2ByteArray(emvApi.getValByTag(Integer.parseInt(key, 16)).toUpperCase());
                    strValue = BytesUtil.bytes2HexString(bytesValue);
                    // For contactless chip reads (07 only, not 91), AIDs longer than 14 hex
                    // characters are cut to their first 14, which is 7 bytes. A 16-character AID
                    // thus loses its last byte.
                    if (PosEntryMode.equals("07")) {
                        if (strValue.length() > 14)
                            values.add(strValue.substring(0, 14));
                        else
                            values.add(strValue);
                    } else
                        values.add(strValue);
                    break;

                case "9F40":
                    strValue = emvApi.getValByTag(Integer.parseInt(key, 16)).toUpperCase();

                    // When the kernel has no 9F40, the value last configured for the active
                    // interface is returned: addTermParams for 07 or 91, termParams otherwise.
                    if (strValue.equals(""))
                        if (PosEntryMode.equals("07") || PosEntryMode.equals("91"))
                            strValue = addTermParams;
                        else
                            strValue = termParams;

                    MP3Log.debug(TAG, "TAG:" + key + "   Val:" + strValue);
                    values.add(strValue);

                    break;

                case "msrTrack1":
                    values.add(getTrack(1));
                    break;

                case "msrTrack2":
                    values.add(getTrack(2));
                    break;

                case "msrTrack3":
                    values.add(getTrack(3));
                    break;

                default:
                    strValue = emvApi.getValByTag(Integer.parseInt(key, 16)).toUpperCase();

                    if (strValue.equals(""))
                        MP3Log.err(TAG, "getTransactionData=" + key + "null");
                    MP3Log.debug(TAG, "TAG:" + key + "   Val:" + strValue);
                    values.add(strValue);

                    break;

            }
        }

        return values;
    }

    @Override
    public Response doTransaction(TerminalDecision tcResult, Map<String, String> tlvData) {
        String strValue;
        boolean statusCode = true;
        MP3Log.debug(TAG, "---------------doTransaction start-----------------");
        MP3Log.debug(TAG, "tc=+" + tcResult.name());
        // TC approves and records doTransactionApprove. AAC declines. Any other decision leaves
        // statusCode true.
        if (tcResult.name().equals("TC")) {// Transaction Acceptance
            doTransactionApprove = true;
            statusCode = true;
        } else if (tcResult.name().equals("AAC")) {
            statusCode = false;
        }
        if (null != tlvData) {
            for (Map.Entry<String, String> d : tlvData.entrySet()) {
                strValue = d.getValue();
                // 9F02 and 9F03 are parsed before the try block, so a non-numeric value here
                // throws out of the method. The amount is stored as a String in major units, for
                // example "1500" becomes "15.0".
                if (d.getKey().equals("9F02"))
                    mTransData.put("amount", ("" + Double.parseDouble(strValue) / 100));
                // A zero cashback skips the whole entry, including its SetTLV call, so the kernel
                // keeps its earlier 9F03.
                if (d.getKey().equals("9F03"))
                    if (Integer.parseInt(strValue) == 0)
                        continue;
                    else
                        mTransData.put("cashbackAmount", ("" + Double.parseDouble(strValue) / 100));
                try {
                    MP3Log.err(TAG, "EMVSetTLVData settlv  tag=" + d.getKey() + "val=" + strValue);
                    // Amounts are fitted to 12 digits and the currency code to 4 before hex
                    // conversion, matching the fixed-length numeric tags.
                    if (d.getKey().equals("9F02") || d.getKey().equals("9F03"))
                        strValue = Funs.FormatvalueByLeft(strValue, "000000000000");
                    else if (d.getKey().equals("5F2A"))
                        strValue = Funs.FormatvalueByLeft(strValue, "0000");

                    // The tag is cast to short, keeping its bit pattern. For example, "9F02"
                    // parses to 0x9F02 (40706), which becomes the short -24830. Values that
                    // convert to zero bytes are not sent.
                    short tag = (short) Integer.parseInt(d.getKey(), 16);
                    byte[] tlv = Funs.StrToHexByte(strValue);
                    if (tlv.length > 0) {
                        int retval = emvApi.SetTLV(tag, tlv, tlv.length);
                        if (retval != 0) {
                            MP3Log.err(TAG, "EMVSetTLVData failed, retval = " + retval);
                        }
                    }
                } catch (NumberFormatException e) {
                    MP3Log.warning(TAG, e.getMessage());
                }
            }
        }

        // The contact kernel blocks after onRequestConfirmCardno until this answer; false stops
        // the transaction.
        if (selderixStatus.isContactInserted())
            emvApi.sendConfirmCardnoResult(statusCode);

        if (selderixStatus.isContactlessInField())// contactless
            selderixStatus.setTransactionStatus(TransactionStatus.DO);

        return Response.OK;
    }

    @Override
    public Response endTransaction(Map<String, String> arpcData) {
        MP3Log.err(TAG, "-------------endTransaction start----------------");
        String strValue;
        StringBuilder arq_strBuf = new StringBuilder();
        String strHostCode = "00";
        boolean statusCode = false;
        for (Map.Entry<String, String> d : arpcData.entrySet()) {
            strValue = d.getValue();

            if (d.getKey().equals("DFB0"))
                statusCode = strValue.equals("true");

            try {
                MP3Log.debug(TAG, "TAG= " + d.getKey() + " value=" + d.getValue());
                switch (d.getKey()) {
                    // Issuer scripts (71, 72) and the authorisation code (89) are appended as TLV
                    // items in the order the map iterates them.
                    case "71":
                    case "72":
                    case "89":
                        arq_strBuf.append(formTLVFormat(d.getValue(), d.getKey()));
                        break;
                    // 8A arrives as text and is packed as its ASCII bytes. For example, "00"
                    // becomes "3030", giving "8A023030". The raw text is also kept for the
                    // contactless kernel.
                    case "8A":
                        arq_strBuf.append(formTLVFormat(Funs.bytesToHexString(d.getValue().getBytes()), d.getKey()));
                        strHostCode = d.getValue();
                        break;
                    // Issuer authentication data of exactly "00" is left out of the response.
                    case "91":
                        if (!d.getValue().equals("00"))
                            arq_strBuf.append(formTLVFormat(d.getValue(), d.getKey()));
                        break;
                    default:
                        // Every other tag, DFB0 included, is converted to bytes and set in the
                        // contact kernel. A non-hex key or value is logged and skipped.
                        short tag = (short) Integer.parseInt(d.getKey(), 16);
                        byte[] tlv = Funs.StrToHexByte(strValue);
                        MP3Log.debug(TAG, "endTransaction: setting TAG:  " + d.getKey() + " value: " + d.getValue());
                        if (tlv.length > 0) {
                            int retval = emvApi.SetTLV(tag, tlv, tlv.length);
                            if (retval != 0) {
                                MP3Log.err(TAG, "EMVSetTLVData failed, retval = " + retval);
                            }
                        }
                }
            } catch (NumberFormatException e) {
                MP3Log.warning(TAG, e.getMessage());
            }
        }

        if (statusCode) {
            MP3Log.debug(TAG, "go online failed!");
        } else {
            // 8A must be present when DFB0 is not "true". A missing 8A makes the switch throw
            // NullPointerException. Y3 and Z3 count as the online step failing, and any other code
            // as a host reply. For example, "00" leaves statusCode false, so true is passed to the
            // kernel below.
            switch (arpcData.get("8A")) {
                case "Y3":
                case "Z3":
                    statusCode = true;
                    break;
                case "00":
                default:
                    statusCode = false;
                    break;
            }
        }
        MP3Log.debug(TAG, "onlineresponse:" + arq_strBuf);
        // A tapped card gets the response through importOnlineResp. For an inserted card, the
        // response is sent only when the card and the host did not both approve offline
        // (firstGenACApprove and doTransactionApprove).
        if (selderixStatus.isContactlessInField()) {
            nfcApi.importOnlineResp(!statusCode, strHostCode, arq_strBuf.toString());
        } else if (selderixStatus.isContactInserted()) {//contact
            if (!firstGenACApprove || !doTransactionApprove)
                emvApi.sendOnlineProcessResult(!statusCode, arq_strBuf.toString());
        }
        return Response.OK;
    }

    @Override
    public Response cancelTransaction() {
        MP3Log.err(TAG, "cancelTransaction start");
        cancel();
        return Response.OK;
    }

    @Override
    public void onRequestSetAmount() {
        MP3Log.debug(TAG, "onRequestSetAmount ");

    }

    @Override
    public void onReturnCheckCardResult(ContantPara.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
        MP3Log.debug(TAG, "onReturnCheckCardResult checkCardResult =" + checkCardResult);
        MP3Log.debug(TAG, decodeData.toString());
        if (checkCardResult == ContantPara.CheckCardResult.MSR) {
            PosEntryMode = "02"; //MagStripe
            // StripInfo is TLV text. A value starting "01" uses tags 01, 02 and 03 for the three
            // tracks, and any other prefix uses D1, D2 and D3. A missing StripInfo throws
            // NullPointerException at startsWith.
            String strTrack = decodeData.get("StripInfo");

            selderixStatus.setMsrSwiped(true);

            TLVTools tlv = new TLVTools();
            if (strTrack.startsWith("01"))
                track1 = tlv.TLV_Find("01", strTrack);
            else
                track1 = tlv.TLV_Find("D1", strTrack);

            if (strTrack.startsWith("01"))
                track2 = tlv.TLV_Find("02", strTrack);
            else
                track2 = tlv.TLV_Find("D2", strTrack);

            if (strTrack.startsWith("01"))
                track3 = tlv.TLV_Find("03", strTrack);
            else
                track3 = tlv.TLV_Find("D3", strTrack);

            // Found tracks are hex and are turned into text from their bytes. A missing track
            // stays an empty string.
            if (track1.equals(""))
                track1 = "";
            else
                track1 = new String(Funs.StrToHexByte(track1));

            if (track2.equals(""))
                track2 = "";
            else
                track2 = new String(Funs.StrToHexByte(track2));

            if (track3.equals(""))
                track3 = "";
            else
                track3 = new String(Funs.StrToHexByte(track3));

            selderixStatus.setTransactionStatus(TransactionStatus.READ);

        } else if (checkCardResult == ContantPara.CheckCardResult.INSERTED_CARD) {
            PosEntryMode = "05"; //ICC contact
            selderixStatus.setContactInserted(true);
        } else if (checkCardResult == ContantPara.CheckCardResult.TAP_CARD_DETECTED) {
            PayPassTransData payPassTransData = new PayPassTransData();
            MP3Log.debug(TAG, "amount:" + mTransData.get("amount"));
            MP3Log.debug(TAG, "cashbackAmount:" + mTransData.get("cashbackAmount"));
            MP3Log.debug(TAG, "currencyCode:" + mTransData.get("currencyCode"));
            MP3Log.debug(TAG, "transactionType:" + mTransData.get("transactionType"));
            // amount and cashbackAmount must be in mTransData (startTransaction puts them there).
            // Their text form, for example "15.0", is what the kernel receives. A missing amount
            // throws NullPointerException.
            payPassTransData.setlAmount(mTransData.get("amount").toString());
            payPassTransData.setlAountBack(mTransData.get("cashbackAmount").toString());
            payPassTransData.setAccountType(0x00);
            // A refund switches the contactless transaction type to 0x20. Otherwise the
            // PayPassTransData default is kept.
            if (mTransData.containsKey("isRefund") && (boolean) mTransData.get("isRefund"))
                payPassTransData.setbTranstype(0x20);

            // The three-digit currency code is prefixed with "0" to make two bytes. For example,
            // "376" becomes "0376", the bytes 0x03 and 0x76, and (3 << 8) + 0x76 = 886, which is
            // 0x0376.
            byte[] currencyBytes = Funs.StrToHexByte("0" + mTransData.get("currencyCode"));
            payPassTransData.setTransCurrCode((currencyBytes[0] << 8) + currencyBytes[1]);

            // processPayPassKernel runs on its own thread, and its progress returns through the
            // onNFC callbacks on this same singleton.
            Thread thread = new Thread(() -> {
                nfcApi.processPayPassKernel(payPassTransData, SelderixPINPadEX.getInstance());
                MP3Log.debug(TAG, "------------- nfcApi.processPayPassKernel end---------------");
            });
            thread.start();

        } else if (checkCardResult == ContantPara.CheckCardResult.NEED_FALLBACK) {
            // Fallback stops card detection and reports a chip error with the status idle. The
            // host decides what to try next.
            emvApi.cancelCheckCard();
            selderixStatus.setErrorDevice(ErrorDevice.CONTACT);
            selderixStatus.setLastError(MP3Error.MP3ERROR_CHIP);
            selderixStatus.setTransactionStatus(TransactionStatus.IDLE);


        } else if (checkCardResult == ContantPara.CheckCardResult.BAD_SWIPE) {
            // A bad swipe sets only the error device and idle transaction status. lastError keeps
            // whatever value it had.
            selderixStatus.setErrorDevice(ErrorDevice.MSR);
            selderixStatus.setTransactionStatus(TransactionStatus.IDLE);

        } else if (checkCardResult == ContantPara.CheckCardResult.NOT_ICC) {
            selderixStatus.setErrorDevice(ErrorDevice.CONTACT);
            selderixStatus.setLastError(MP3Error.MP3ERROR_CHIP);
            selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
        } else {
            // Any other result, such as a timeout or a cancel, clears every reader flag and error
            // and returns both statuses to IDLE.
            selderixStatus.setErrorDevice(ErrorDevice.NONE);
            selderixStatus.setMsrSwiped(false);
            selderixStatus.setContactInserted(false);
            selderixStatus.setContactlessInField(false);
            selderixStatus.setLastError(MP3Error.MP3ERROR_NONE); //Initialize error at new run
            selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
            selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
        }

        // This block runs whenever the status says a contact card is inserted. Only the
        // INSERTED_CARD branch sets that, and only the final reset branch clears it. Kernel
        // options are added to mTransData, a refund forces transaction type "20", and startEmv
        // runs on a new thread. Its callbacks follow.
        if (selderixStatus.isContactInserted()) {
            MP3Log.debug(TAG, "amount:" + mTransData.get("amount"));
            MP3Log.debug(TAG, "cashbackAmount:" + mTransData.get("cashbackAmount"));
            MP3Log.debug(TAG, "currencyCode:" + mTransData.get("currencyCode"));
            mTransData.put("checkCardMode", ContantPara.CheckCardMode.SWIPE_OR_INSERT);
            mTransData.put("emvOption", ContantPara.EmvOption.START);
            mTransData.put("checkCardTimeout", "30");
            if (mTransData.containsKey("isRefund") && (boolean) mTransData.get("isRefund"))
                mTransData.put("transactionType", "20");
            MP3Log.debug(TAG, "transactionType:" + mTransData.get("transactionType"));

            Thread thread = new Thread(() -> {
                emvApi.startEmv(mTransData);// start emv
                MP3Log.debug(TAG, "-------------emvApi.startEmv(mTransData) end---------------");
            });
            thread.start();
        }
    }


    @Override
    public void onRequestSelectApplication(ArrayList<String> arrayList) {
        MP3Log.debug(TAG, "onRequestSelectApplication: ");
        for(int i = 0; i < arrayList.size(); i++) {
            MP3Log.debug(TAG, "app name " + i + " : " + arrayList.get(i));
        }
        Intent intent = new Intent();
        intent.setAction("il.co.elvevia.spi.applicationSelect");
        intent.putStringArrayListExtra("appLabels", arrayList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onRequestPinEntry(ContantPara.PinEntrySource pinEntrySource) {
        MP3Log.debug(TAG, "onRequestPinEntry ");

    }

    @Override
    public void onRequestOfflinePinEntry(ContantPara.PinEntrySource pinEntrySource, int i) {

    }

    @Override
    public void onRequestConfirmCardno() {
        MP3Log.debug(TAG, "onRequestConfirmCardno");
        selderixStatus.setTransactionStatus(TransactionStatus.READ);

    }

    @Override
    public void onRequestFinalConfirm() {
        MP3Log.debug(TAG, "onRequestFinalConfirm");
        //confirm
        emvApi.sendFinalConfirmResult(true);
    }

    @Override
    public void onRequestOnlineProcess(String data, String ksn) {
        MP3Log.debug(TAG, "onRequestOnlineProcess cardTlvData:" + data + "\n" + "dataKsn:" + ksn);

        selderixStatus.setTransactionStatus(TransactionStatus.DO);

    }

    @Override
    public void onReturnBatchData(String s) {
        MP3Log.debug(TAG, "onReturnBatchData cardTlvData:" + s);

    }

    @Override
    public void onReturnTransactionResult(ContantPara.TransactionResult result) {
        MP3Log.debug(TAG, "onReturnTransactionResult transactionResult:" + result);
        switch (result) {
            case ONLINE_APPROVAL:
            case ONLINE_DECLINED:
                selderixStatus.setTransactionStatus(TransactionStatus.END);
                break;

            case OFFLINE_APPROVAL:
                firstGenACApprove = true;
                selderixStatus.setTransactionStatus(TransactionStatus.DO);
                break;

            case OFFLINE_DECLINED:
                selderixStatus.setTransactionStatus(TransactionStatus.DO);

                break;

            default:
                cardError(result, null);
                break;
        }
    }

    @Override
    public void onRequestDisplayText(ContantPara.DisplayText text) {
        MP3Log.debug(TAG, "onRequestDisplayText displayText:" + text);
    }

    @Override
    public void onRequestOfflinePINVerify(ContantPara.PinEntrySource pinEntrySource, int pinRequest, Bundle bundle) {
        MP3Log.debug(TAG, "onRequestOfflinePINVerify");
        proc_offlinePin(pinRequest, false, bundle);
    }

    @Override
    public void onReturnIssuerScriptResult(ContantPara.IssuerScriptResult scriptResult, String s1) {
        MP3Log.debug(TAG, "onReturnIssuerScriptResult issuerScriptResult:" + scriptResult + "s:" + s1);
    }

    @Override
    public void onNFCrequestTipsConfirm(ContantPara.NfcTipMessageID messageID, String tipmsg) {
        MP3Log.debug(TAG, "onNFCrequestTipsConfirm nfcTipMessageID:" + tipmsg);

        PosEntryMode = "07";
        selderixStatus.setContactlessInField(true);

        if (messageID == ContantPara.NfcTipMessageID.PLS_SECOND_TAP_CARD) {
            isSeePhoneFlag = true;

            seManager.setBeeper(2,1,200);

            selderixStatus.setErrorDevice(ErrorDevice.CONTACTLESS);
            selderixStatus.setLastError(MP3Error.MP3ERRROR_SECOND_TAP);
        }


    }

    @Override
    public void onReturnNfcCardData(Hashtable<String, String> hashtable) {
        MP3Log.debug(TAG, "onReturnNfcCardData--------");

        PosEntryMode = "07";
        selderixStatus.setContactlessInField(true);
        selderixStatus.setTransactionStatus(TransactionStatus.READ);
        selderixStatus.setContactlessInField(true);
    }

    @Override
    public void onNFCrequestOnline() {
        MP3Log.debug(TAG, "onNFCrequestOnline ");
        isTerminalRequestOnline = true;
        selderixStatus.setTransactionStatus(TransactionStatus.READ);
    }

    @Override
    public void onNFCrequestImportPin(int i, int i1, String s) {
        MP3Log.debug(TAG, "onNFCrequestImportPin ");

    }

    @Override
    public void onNFCTransResult(ContantPara.NfcTransResult result) {
        MP3Log.debug(TAG, "onNFCTransResult nfcTransResult:" + result);

        PosEntryMode = "07";
        selderixStatus.setContactlessInField(true);
        if (result == ContantPara.NfcTransResult.OFFLINE_APPROVAL) {//Indicates that the transaction is offline
            selderixStatus.setTransactionStatus(TransactionStatus.READ);
        } else if (result == ContantPara.NfcTransResult.DECLINE) {//offline deny
            offlineDeclined = true;
            selderixStatus.setTransactionStatus(TransactionStatus.READ);
        } else {
            selderixStatus.setTransactionStatus(TransactionStatus.END);
            cardError(null, result);
        }
    }

    @Override
    public void onNFCErrorInfor(ContantPara.NfcErrMessageID nfcErrMessageID, String s) {
        MP3Log.debug(TAG, "onNFCErrorInfor nfcErrMessageID:" + s);

        if (nfcErrMessageID == ContantPara.NfcErrMessageID.QPBOC_APPLICATION) {

            seManager.setBeeper(2,1,200);

            selderixStatus.setLastError(MP3Error.MP3ERRROR_GPO_FAILURE);
            selderixStatus.setErrorDevice(ErrorDevice.CONTACTLESS);
            selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
            selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
        }
        if (nfcErrMessageID == ContantPara.NfcErrMessageID.ERR_MULT_CARD) {

            seManager.setBeeper(2,1,200);

            selderixStatus.setLastError(MP3Error.MP3ERRROR_MULTIPLE_CARD_DETECTED);
            selderixStatus.setErrorDevice(ErrorDevice.CONTACTLESS);
            selderixStatus.setTransactionStatus(TransactionStatus.IDLE);
            selderixStatus.setTerminalStatus(TerminalStatus.IDLE);
        }
    }

    @Override
    public Response beep() {
        seManager.setBeeper(1,1,500);
        return Response.OK;
    }
}
