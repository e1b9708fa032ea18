/*
 * Adapts the BasePINPad interface to a device driven by EMVWorker. A single lazily created
 * instance registers a local broadcast receiver during init and forwards almost every call to the
 * worker, mostly returning OK or FAIL. init must run first, because worker stays null until then
 * and the forwarding methods dereference it. Calls that take update or parameter lists refuse
 * empty lists, while the clear calls ignore their arguments. Broadcasts for application selection
 * and abort reach the same worker, and this class holds no transaction state of its own.
 */
package il.co.elvevia.spi.modubridge.pinpad.feitian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.elvevia.spi.UIButton;
import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.BasePINPad;
import il.co.elvevia.spi.modubridge.pinpad.GetStatusResponse;
import il.co.elvevia.spi.modubridge.pinpad.PinPadInfo;
import il.co.elvevia.spi.modubridge.pinpad.RID;
import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.util.ArrayList;
import java.util.Map;

public class FeitianPINPad extends BasePINPad {

    /**
     * Log tag used by every MP3Log call in this class.
     */
    private final String TAG = "MP3";
    /**
     * Shared instance created on first use by getInstance.
     */
    private static FeitianPINPad instance = null;

    /**
     * Assigned only in init; any method that uses it needs init to have run first.
     */
    private EMVWorker worker;

    /**
     * Private, so getInstance is the only way to obtain the pad.
     */
    private FeitianPINPad() {
        super();
    }

    public static FeitianPINPad getInstance() {
        if (instance == null) {
            instance = new FeitianPINPad();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        MP3Log.debug(TAG, "init");
        super.init(context);

        // The worker is created and initialised before the receiver is registered, so a broadcast
        // arriving straight away finds worker already set.
        worker = EMVWorker.getInstance(context);
        worker.init(context);

        // These two actions match the cases handled in mMessageReceiver's switch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("il.co.elvevia.spi.event");
        filter.addAction("il.co.elvevia.spi.applicationSelected");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public void reset() {
        MP3Log.debug(TAG, "reset");
        worker.reset();
    }

    @Override
    public void setTerminalBehaviour(long promptPinpadTimeoutMs, boolean canceledByPinpadLeave) {
        MP3Log.debug(TAG, "setTerminalBehaviour");
        // canceledByPinpadLeave is not passed on; only the timeout reaches the worker.
        worker.setTerminalBehaviour(promptPinpadTimeoutMs);
    }

    @Override
    public PinPadInfo getInfo() {
        MP3Log.debug(TAG, "getInfo");
        // The vendor name is fixed, while model, serial and EMV version are read from the worker
        // on each call.
        return new PinPadInfo("Feitian", worker.getDeviceModel(), worker.getSerialNo(), worker.getEmvVersion(),
                true, true, true);
    }

    @Override
    public Response clearAID(ArrayList<String> aidList) {
        MP3Log.debug(TAG, "clearAID");
        // aidList is not used; the worker's clearAID takes no list, and the result is OK
        // regardless.
        worker.clearAID();
        return Response.OK;
    }

    @Override
    public Response updateAID(ArrayList<AID> aidList) {

        MP3Log.debug(TAG, "updateAID");

        // An empty list returns FAIL without touching the worker; a null list throws
        // NullPointerException at size().
        if (aidList.size() > 0) {
            worker.updateAID(aidList);
            return Response.OK;
        }
        MP3Log.err(TAG, "updateAID failed size == 0");
        return Response.FAIL;
    }

    @Override
    public Response clearContactlessAID(ArrayList<String> aidList) {
        MP3Log.debug(TAG, "clearContactlessAID");
        // As with clearAID, the list argument is ignored.
        worker.clearContactlessAID();
        return Response.OK;
    }

    @Override
    public Response updateContactlessAID(ArrayList<AID> contactlessAidList) {

        MP3Log.debug(TAG, "updateContactlessAID");

        // The same empty-list rule as updateAID applies.
        if (contactlessAidList.size() > 0) {
            worker.updateContactlessAID(contactlessAidList);
            return Response.OK;
        }

        MP3Log.err(TAG, "updateContactlessAID failed size == 0");
        return Response.FAIL;
    }

    @Override
    public Response setTerminalParameter(ArrayList<TerminalParams> terminalParamsList) {
        MP3Log.debug(TAG, "setTerminalParameter");

        if (terminalParamsList.size() > 0) {
            worker.setTerminalParameters(terminalParamsList);
            return Response.OK;
        }
        MP3Log.err(TAG, "setTerminalParameter failed size == 0");
        return Response.FAIL;
    }

    @Override
    public Response setContactlessTerminalParameter(ArrayList<TerminalParams> contactlessTerminalParams) {

        MP3Log.debug(TAG, "setContactlessTerminalParameter");

        if (contactlessTerminalParams.size() > 0) {
            worker.setContactlessTerminalParameters(contactlessTerminalParams);
            return Response.OK;
        }
        MP3Log.err(TAG, "setTerminalParameter failed size == 0");
        return Response.FAIL;
    }

    @Override
    public Response clearCAKey(ArrayList<String> caKeyList) {
        MP3Log.debug(TAG, "clearCAKey");
        // The key list is ignored, as in the other clear calls.
        worker.clearCAKeys();
        return Response.OK;
    }

    @Override
    public Response updateCAKey(ArrayList<RID> caKeyList) {

        MP3Log.debug(TAG, "updateCAKey");

        if (caKeyList.size() > 0) {
            worker.updateCAKeys(caKeyList);
            return Response.OK;
        }
        MP3Log.err(TAG, "updateCAKey failed size == 0");
        return Response.FAIL;
    }

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> keysToGet) {
        MP3Log.debug(TAG, "getTransactionData");

        // The result holds one value per requested key, in request order, so index i answers
        // keysToGet[i]; a repeated key is fetched again.
        ArrayList<String> keys = new ArrayList<>();

        for (String key : keysToGet) {
            String transactionData = worker.getTransactionData(key);
            keys.add(transactionData);

            MP3Log.debug(TAG, "keys = " + key);

            // This is a substring test, so "9F57" is masked as well as "57" and "5A". Only the log
            // is masked; the returned list keeps the real values.
            if ((key.contains("57") || key.contains("5A"))) {
                MP3Log.debug(TAG, "return keys = " + "***********");
            } else {

                MP3Log.debug(TAG, "return keys = " + transactionData);
            }
        }

        return keys;
    }

    @Override
    public Response startTransaction(StartTransactionData transactionData) {
        MP3Log.debug(TAG, "startTransaction");

        Map<String, String> transactionDataList = transactionData.getKeyValueDataMap();

        // Only the presence of all five keys is checked, not their values. Amount and currency are
        // looked up as 9F02 and 5F2A because StartTransactionData renamed them, and the use flags
        // keep their own names.
        if (transactionDataList.containsKey("9F02") && transactionDataList.containsKey("5F2A")
                && transactionDataList.containsKey("useMSR") && transactionDataList.containsKey("useContact")
                && transactionDataList.containsKey("useContactless")) {
            // The refund flag travels separately because setCTLSRefund sets a field rather than a
            // map entry.
            worker.startTransaction(transactionDataList, transactionData.getCTLSRefund());
            return Response.OK;
        } else {
            MP3Log.err(TAG, "startTransaction failed missing parameter");
            return Response.FAIL;
        }
    }

    @Override
    public Response doTransaction(TerminalDecision terminalDecision, Map<String, String> approvalKeys) {
        // OK is returned whatever the worker does, so the result says nothing about the outcome;
        // endTransaction behaves the same way.
        worker.doTransaction(terminalDecision, approvalKeys);
        return Response.OK;
    }

    @Override
    public Response endTransaction(Map<String, String> results) {
        worker.endTransaction(results);
        return Response.OK;
    }

    @Override
    public GetStatusResponse getStatus() {
        return worker.getStatus();
    }

    @Override
    public Response displayPrompt(ArrayList<String> promptMessages, ArrayList<UIButton> inputOptions) {
        MP3Log.debug(TAG, "displayPrompt");
        // The worker is told first, then BasePINPad handles the messages and buttons, and its
        // result is returned.
        worker.displayPrompt();
        return super.displayPrompt(promptMessages, inputOptions);
    }

    @Override
    public Response cancelTransaction() {
        MP3Log.debug(TAG, "cancelTransaction");
        // This calls cancelTransaction, unlike the event broadcast, which calls abortTransaction.
        worker.cancelTransaction();
        return Response.OK;
    }

    @Override
    public UIButton getUserInput() {
        // TODO NOT implemented

        return UIButton.CANCEL;
    }

    @Override
    public Response beep() {
        MP3Log.debug(TAG, "beep");
        worker.beep();
        return Response.OK;
    }

    @Override
    public String getPINBlock() {
        MP3Log.debug(TAG, "getPINBlock");
        return worker.getPINBlock();
    }

    @Override
    public String decrypt(String data) {
        MP3Log.debug(TAG, "decrypt");

        // With no key reported, an empty string is returned instead of calling the worker, so
        // callers cannot tell a missing key from an empty result; encrypt follows the same rule.
        if (!worker.isKeyExistIPEK()) {
            return "";
        }

        // Input is Base64, and flag 2 is Base64.NO_WRAP. Malformed input makes Base64.decode throw
        // IllegalArgumentException, which propagates to the caller.
        byte[] inData = Base64.decode(data, 2);
        return worker.decryptByIPEK(inData, inData.length);
    }

    @Override
    public String encrypt(String clearData) {
        MP3Log.debug(TAG, "encrypt");

        if (!worker.isKeyExistIPEK()) {
            return "";
        }

        byte[] inData = Base64.decode(clearData, 2);
        return worker.encryptByIPEK(inData, inData.length);
    }

    @Override
    public String mac(String clearData) {
        MP3Log.debug(TAG, "mac");

        // Unlike encrypt and decrypt, there is no key check first, so the worker is called
        // whatever the key state.
        byte[] inData = Base64.decode(clearData, 2);
        return worker.getMacByIPEK(inData, inData.length);
    }

    @Override
    public String getKSN() {
        MP3Log.debug(TAG, "getKSN");
        return worker.getKSN();
    }

    @Override
    public Response deleteEncryptionKey(ArrayList<String> keyNames) {
        MP3Log.debug(TAG, "deleteEncryptionKey");

        // Only the name "DUKPT" is acted on. ["DUKPT","X"] deletes the key and maps a worker
        // result of 0 to OK and anything else to FAIL, while ["X"] returns OK with nothing
        // deleted.
        if (keyNames.contains("DUKPT")) {
            if (worker.deleteKeyIPEK() == 0) {
                return Response.OK;
            }
            return Response.FAIL;
        } else {
            return Response.OK;
        }
    }

    @Override
    public String isKeyExist(ArrayList<String> keyNames) {
        MP3Log.debug(TAG, "isKeyExist");

        // The answer is the string "true" only when "DUKPT" is listed and the worker reports the
        // key; other names are ignored.
        if (keyNames.contains("DUKPT")) {
            if (worker.isKeyExistIPEK()) {
                return "true";
            }
        }
        return "false";
    }

    @Override
    public Response setLCRParameters(String amount, ArrayList<String> listofCustomDebitBINs, ArrayList<String> listofEftposAIDs, boolean isLCRAllowedbyService) {
        // All four arguments go straight through, and the result is OK whatever the worker does.
        worker.setLCRParameters(amount, listofCustomDebitBINs, listofEftposAIDs, isLCRAllowedbyService);
        return Response.OK;
    }

    @Override
    public ArrayList<String> getApplicationSelectionEntries() {
        // TODO NOT implemented
        return null;
    }

    /**
     * Handles the two actions registered in init, and both act on the shared worker.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Null intents or actions are ignored.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "il.co.elvevia.spi.applicationSelected":
                        // A missing "selection" extra defaults to 0.
                        int selectedAid = intent.getIntExtra("selection", 0);
                        worker.setSelectedApp(selectedAid);
                        break;
                    case "il.co.elvevia.spi.event":
                        // Any event broadcast aborts the transaction, and its extras are not read.
                        worker.abortTransaction();
                }
            }
        }
    };
}
