package il.co.elvevia.spi.modubridge.pinpad.feitian;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;

import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.DialogStatus;
import il.co.elvevia.spi.modubridge.pinpad.ErrorDevice;
import il.co.elvevia.spi.modubridge.pinpad.GetStatusResponse;
import il.co.elvevia.spi.modubridge.pinpad.MP3Error;
import il.co.elvevia.spi.modubridge.pinpad.PinEntryMessage;
import il.co.elvevia.spi.modubridge.pinpad.RID;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;
import il.co.elvevia.spi.modubridge.pinpad.TerminalStatus;
import il.co.elvevia.spi.modubridge.pinpad.TransactionStatus;
import il.co.elvevia.spi.modubridge.pinpad.UIStatus;
import il.co.elvevia.spi.modubridge.pinpad.lcr.LCR;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Card, PIN and key work behind FeitianPINPad. It keeps the EMV parameters, terminal behaviour
 * and least cost routing setup it is given, and reports the transaction state through getStatus.
 * No Feitian reader or key service is part of this project, so no card is ever read: a started
 * transaction ends at once with a contact reader error, there is no PIN block, no DUKPT key
 * (IPEK), and the key operations give empty results.
 */
class EMVWorker {

    private static final String TAG = "MP3";

    private static EMVWorker instance = null;

    private Context context;
    private long promptPinpadTimeoutMs;
    private int selectedApp = 0;

    private final ArrayList<AID> contactAIDs = new ArrayList<>();
    private final ArrayList<AID> contactlessAIDs = new ArrayList<>();
    private final ArrayList<RID> caKeys = new ArrayList<>();
    private final ArrayList<TerminalParams> terminalParameters = new ArrayList<>();
    private final ArrayList<TerminalParams> contactlessTerminalParameters = new ArrayList<>();
    private final LCR lcr = new LCR();
    private final Map<String, String> transactionData = new HashMap<>();

    private final GetStatusResponse status = new GetStatusResponse(TerminalStatus.IDLE, TransactionStatus.IDLE,
            UIStatus.IDLE, false, 0, PinEntryMessage.MP3PINSTATUS_NONE, ErrorDevice.NONE, MP3Error.MP3ERROR_NONE,
            false, false, false, DialogStatus.IDLE);

    private EMVWorker(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton; the context of the first call is kept until init.
     */
    static EMVWorker getInstance(Context context) {
        if (instance == null) {
            instance = new EMVWorker(context);
        }
        return instance;
    }

    void init(Context context) {
        this.context = context;
        reset();
    }

    /**
     * Back to idle, with the transaction data dropped; loaded parameters stay.
     */
    void reset() {
        transactionData.clear();
        selectedApp = 0;
        setIdle();
        status.setLastError(MP3Error.MP3ERROR_NONE);
        status.setErrorDevice(ErrorDevice.NONE);
    }

    void setTerminalBehaviour(long promptPinpadTimeoutMs) {
        this.promptPinpadTimeoutMs = promptPinpadTimeoutMs;
    }

    String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Empty: no device service reports a serial number here.
     */
    String getSerialNo() {
        return "";
    }

    /**
     * Empty: there is no EMV kernel to report a version.
     */
    String getEmvVersion() {
        return "";
    }

    void clearAID() {
        contactAIDs.clear();
    }

    void updateAID(ArrayList<AID> aidList) {
        replaceAll(contactAIDs, aidList);
    }

    void clearContactlessAID() {
        contactlessAIDs.clear();
    }

    void updateContactlessAID(ArrayList<AID> aidList) {
        replaceAll(contactlessAIDs, aidList);
    }

    void setTerminalParameters(ArrayList<TerminalParams> params) {
        terminalParameters.clear();
        terminalParameters.addAll(params);
    }

    void setContactlessTerminalParameters(ArrayList<TerminalParams> params) {
        contactlessTerminalParameters.clear();
        contactlessTerminalParameters.addAll(params);
    }

    void clearCAKeys() {
        caKeys.clear();
    }

    /**
     * A key with the same RID and index (9F22) replaces the one held.
     */
    void updateCAKeys(ArrayList<RID> keys) {
        for (RID key : keys) {
            caKeys.removeIf(held -> held.getRid().equalsIgnoreCase(key.getRid())
                    && String.valueOf(held.getKeyValueRidMap().get("9F22"))
                    .equalsIgnoreCase(String.valueOf(key.getKeyValueRidMap().get("9F22"))));
            caKeys.add(key);
        }
    }

    /**
     * An AID with the same id replaces the one held.
     */
    private static void replaceAll(ArrayList<AID> held, ArrayList<AID> aidList) {
        for (AID aid : aidList) {
            held.removeIf(old -> old.getId().equalsIgnoreCase(aid.getId()));
            held.add(aid);
        }
    }

    /**
     * The value read for key in the last transaction, or "" when none was read.
     */
    String getTransactionData(String key) {
        String value = transactionData.get(key);
        return value != null ? value : "";
    }

    /**
     * The amount (9F02), currency (5F2A) and the three use flags are kept. No reader answers, so
     * the transaction ends at once with a general error on the contact reader.
     */
    void startTransaction(Map<String, String> data, boolean ctlsRefund) {
        transactionData.clear();
        transactionData.putAll(data);
        status.setTerminalStatus(TerminalStatus.TRANSACTION);
        status.setTransactionStatus(TransactionStatus.WAIT);
        status.setLastError(MP3Error.MP3ERROR_NONE);
        status.setErrorDevice(ErrorDevice.NONE);
        MP3Log.err(TAG, "startTransaction: no card reader");
        status.setErrorDevice(ErrorDevice.CONTACT);
        status.setLastError(MP3Error.MP3ERROR_GENERAL);
        setIdle();
    }

    /**
     * Without a card read there is nothing to complete; the decision is logged.
     */
    void doTransaction(TerminalDecision decision, Map<String, String> approvalKeys) {
        MP3Log.err(TAG, "doTransaction " + decision + ": no card transaction");
    }

    void endTransaction(Map<String, String> results) {
        setIdle();
    }

    GetStatusResponse getStatus() {
        return status;
    }

    void displayPrompt() {
        status.setTerminalStatus(TerminalStatus.PROMPT);
    }

    void cancelTransaction() {
        setIdle();
        status.setLastError(MP3Error.MP3ERRROR_USER_CANCEL);
    }

    void abortTransaction() {
        cancelTransaction();
    }

    void setSelectedApp(int index) {
        selectedApp = index;
    }

    /**
     * Sounds on the device speaker, as BasePINPad does.
     */
    void beep() {
        ToneGenerator gen = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        gen.startTone(93, 200);
    }

    /**
     * Null: no PIN has been entered.
     */
    String getPINBlock() {
        return null;
    }

    boolean isKeyExistIPEK() {
        return false;
    }

    /**
     * -1: there is no key to delete.
     */
    int deleteKeyIPEK() {
        return -1;
    }

    String getKSN() {
        return "";
    }

    String encryptByIPEK(byte[] data, int length) {
        return "";
    }

    String decryptByIPEK(byte[] data, int length) {
        return "";
    }

    String getMacByIPEK(byte[] data, int length) {
        return "";
    }

    /**
     * The counter limit is the amount threshold; a value that is not a number leaves the
     * threshold unset (-1).
     */
    void setLCRParameters(String counterLimit, ArrayList<String> debitBins, ArrayList<String> eftposAids,
                          boolean lcrAllowed) {
        lcr.lcrEnabled = lcrAllowed;
        try {
            lcr.thresholdAmount = Integer.parseInt(counterLimit);
        } catch (NumberFormatException e) {
            lcr.thresholdAmount = -1;
        }
        lcr.debitBinDatabase = debitBins != null ? new ArrayList<>(debitBins) : new ArrayList<>();
        lcr.eftposAidList = eftposAids != null ? new ArrayList<>(eftposAids) : new ArrayList<>();
    }

    private void setIdle() {
        status.setTerminalStatus(TerminalStatus.IDLE);
        status.setTransactionStatus(TransactionStatus.IDLE);
        status.setUiStatus(UIStatus.IDLE);
    }
}
