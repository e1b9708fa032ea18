/*
 * Adapts a terminal device service, reached through DeviceHelper, to the BasePINPad contract as a
 * single shared instance. init binds the service, resets the shared Status record to idle values,
 * and registers a local broadcast receiver that forwards application choices and stop events to
 * the EMVWorker. The worker is created only inside the service-ready listener, so every delegating
 * method depends on that listener having run. getStatus turns the strings and integer codes kept
 * in Status into the enums of GetStatusResponse and refreshes card presence from the readers on
 * each call.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import il.co.elvevia.spi.modubridge.pinpad.ingenico.device.DeviceHelper;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.mp3.Status;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.SharedPreferencesUtil;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.worker.EMVWorker;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IngenicoPinpad extends BasePINPad {
    /**
     * Log tag passed to every MP3Log call in this class.
     */
    private final String TAG = "IngenicoPinpad";
    /**
     * Null until the service-ready listener set in init fires; every call that delegates to it
     * needs that to have happened first.
     */
    private EMVWorker emvWorker;
    /**
     * Monitor shared by the timed wait in init and the notify in the service-ready listener.
     */
    private final Object lock = new Object();
    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static IngenicoPinpad instance;

    private IngenicoPinpad() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static IngenicoPinpad getInstance() {
        if (instance == null) {
            instance = new IngenicoPinpad();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // The base class stores the context here; the receiver registration below reads it through
        // this.context.
        super.init(context);
        DeviceHelper.me().init(context);
        DeviceHelper.me().bindService();
        // Blocks the calling thread for up to two seconds or until notify is called on lock, then
        // carries on either way; an interrupt is only logged.
        try {
            synchronized (lock) {
                lock.wait(2000);
            }
        } catch (InterruptedException e) {
            MP3Log.err(TAG, e.getMessage());
        }
        SharedPreferencesUtil.init(context.getApplicationContext());
        // When the service reports ready, it registers with the device, turns debug logging off,
        // builds the EMVWorker, and wakes any thread waiting on lock.
        DeviceHelper.me().setServiceListener((version) -> {
            MP3Log.info(TAG, "Service ready version:" + version);
            DeviceHelper.me().register(true);
            DeviceHelper.me().debugLog(false);
            //noinspection ConstantConditions
            emvWorker = new EMVWorker(context);
            synchronized (lock) {
                lock.notify();
            }
        });
        // Puts Status back to idle values; the strings must match the enum constant names once
        // upper-cased, because getStatus resolves them with valueOf.
        Status.status.setTransactionStatus("idle");
        Status.status.setUiStatus("idle");
        Status.status.setAppSelectionMenu(false);
        Status.status.setPinEntryCount(0);
        Status.status.setPinEntryMessage(0);
        Status.status.setErrorDevice("none");
        Status.status.setLastError(0);
        Status.status.setMsrSwiped(false);
        Status.status.setContactInserted(false);
        Status.status.setContactlessInField(false);
        Status.status.setDialogStatus("idle");
        Status.status.setTerminalStatus("idle");
        // Both actions are handled by mMessageReceiver below; registration is local to this app,
        // not system-wide.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("il.co.elvevia.spi.event");
        intentFilter.addAction("il.co.elvevia.spi.applicationSelected");
        //noinspection ConstantConditions
        LocalBroadcastManager.getInstance(this.context).registerReceiver(mMessageReceiver, intentFilter);

        // Configure the PIN entry screen: no key scrambling, back key not handled.
        Intent bi = new Intent("com.landicorp.pinpad.pinentry.server.SET_SKIN");
        bi.putExtra("disorder", false);
        bi.putExtra("handle_back_key", false);
        context.sendBroadcast(bi);
    }

    // handler for application selection and EMV stop events
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // An intent without an action is ignored, and so is any action other than these two.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "il.co.elvevia.spi.applicationSelected":
                        // If the selection extra is missing, index 0 is passed to the worker.
                        int selectedApp = intent.getIntExtra("selection", 0);
                        emvWorker.onAppSelected(selectedApp);
                        break;
                    // Stops the EMV flow and sets the terminal status to transaction, which
                    // getStatus reports as TerminalStatus.TRANSACTION.
                    case "il.co.elvevia.spi.event":
                        emvWorker.stopEmv();
                        Status.status.setTerminalStatus("transaction");
                        break;
                }
            }
        }
    };

    /**
     * Reads the kernel version from the system module map under the key EMVKernel, together with
     * manufacturer, model and serial from the device info.
     */
    @Override
    public PinPadInfo getInfo() {
        try {
            List<String> names = new ArrayList<>();
            names.add("EMVKernel");
            String kernelVersion = DeviceHelper.me().getDeviceManager().getSystemModulesVersion(names).getString("EMVKernel");
            // A missing map entry becomes an empty string, so PinPadInfo never gets a null
            // version.
            if (kernelVersion == null) {
                kernelVersion = "";
            }
            return new PinPadInfo(
                    DeviceHelper.me().getDeviceManager().getDeviceInfo().getManufacture(),
                    DeviceHelper.me().getDeviceManager().getDeviceInfo().getModel(),
                    DeviceHelper.me().getDeviceManager().getDeviceInfo().getSerialNo(),
                    kernelVersion,
                    true,
                    true,
                    true);
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
        }

        // Reached only after a RemoteException; it keeps the same three flags but leaves every
        // text field empty.
        return new PinPadInfo("", "", "", "", true, true, true);
    }

    /**
     * Returns null; here the chosen application reaches the worker through the applicationSelected
     * broadcast handled by mMessageReceiver.
     */
    @Override
    public ArrayList<String> getApplicationSelectionEntries() {
        return null;
    }

    @Override
    public Response setSelectedApp(int index) {
        return null;
    }

    /**
     * A null list means clear every contact AID in the worker; a non-null list, even an empty one,
     * is rejected with FAIL.
     */
    @Override
    public Response clearAID(ArrayList<String> names) {
        if (names == null) {
            return emvWorker.clearAID();
        }
        MP3Log.err(TAG, "clearAID not implemented for specific AID");
        return Response.FAIL;
    }

    /**
     * Null input fails before the worker is touched; any other list, including an empty one, is
     * passed through unchanged.
     */
    @Override
    public Response updateAID(ArrayList<AID> aidList) {
        if (aidList == null) {
            MP3Log.err(TAG, "null aidArrayList");
            return Response.FAIL;
        }
        return emvWorker.updateAID(aidList);
    }

    /**
     * Same rule as clearAID, applied to the contactless AID set.
     */
    @Override
    public Response clearContactlessAID(ArrayList<String> names) {
        if (names == null) {
            return emvWorker.clearContactlessAID();
        }
        MP3Log.err(TAG, "clearContactlessAID not implemented for specific AID");
        return Response.FAIL;
    }

    @Override
    public Response updateContactlessAID(ArrayList<AID> aidList) {
        if (aidList == null) {
            MP3Log.err(TAG, "null aidArrayList");
            return Response.FAIL;
        }
        return emvWorker.updateContactlessAID(aidList);
    }

    /**
     * The contact and contactless parameter setters differ only in which worker method they call;
     * both reject a null list.
     */
    @Override
    public Response setTerminalParameter(ArrayList<TerminalParams> parameterList) {
        if (parameterList == null) {
            MP3Log.err(TAG, "null terminalParams");
            return Response.FAIL;
        }
        return emvWorker.setTerminalParameter(parameterList);
    }

    @Override
    public Response setContactlessTerminalParameter(ArrayList<TerminalParams> parameterList) {
        if (parameterList == null) {
            MP3Log.err(TAG, "null terminalParams");
            return Response.FAIL;
        }
        return emvWorker.setContactlessTerminalParameter(parameterList);
    }

    /**
     * Null means remove all CA public keys; naming specific RIDs is not supported and returns
     * FAIL.
     */
    @Override
    public Response clearCAKey(ArrayList<String> ridList) {
        if (ridList == null) {
            return emvWorker.clearCAKey();
        }
        MP3Log.err(TAG, "clearAID not implemented for specific CAKey");
        return Response.FAIL;
    }

    @Override
    public Response updateCAKey(ArrayList<RID> publicKeyList) {
        if (publicKeyList == null) {
            MP3Log.err(TAG, "null ridArrayList");
            return Response.FAIL;
        }
        return emvWorker.updateCAKey(publicKeyList);
    }

    /**
     * A null key list gives an empty list rather than null, so callers can iterate the result
     * without a check.
     */
    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> keysToGet) {
        if (keysToGet == null) {
            MP3Log.err(TAG, "null keysToGet");
            return new ArrayList<>();
        }
        return emvWorker.getTransactionData(keysToGet);
    }

    /**
     * Only null input is checked here; all transaction logic and its result come from the worker.
     */
    @Override
    public Response startTransaction(StartTransactionData startTransactionData) {
        if (startTransactionData == null) {
            return Response.FAIL;
        }
        return emvWorker.startTransaction(startTransactionData);
    }

    @Override
    public Response doTransaction(TerminalDecision terminalDecision, Map<String, String> rcAndMessage) {
        return emvWorker.doTransaction(terminalDecision, rcAndMessage);
    }

    @Override
    public Response endTransaction(Map<String, String> rcAndMessage) {
        return emvWorker.endTransaction(rcAndMessage);
    }

    /**
     * Builds a snapshot from Status, except contact and contactless presence, which are read live
     * from the readers on each call.
     */
    @Override
    public GetStatusResponse getStatus() {
        // valueOf throws IllegalArgumentException if a stored string has no matching constant; for
        // example, idle becomes IDLE and prompt becomes PROMPT.
        TerminalStatus terminalStatus = TerminalStatus.valueOf(Status.status.getTerminalStatus().toUpperCase());
        TransactionStatus transactionStatus = TransactionStatus.valueOf(Status.status.getTransactionStatus().toUpperCase());
        UIStatus uiStatus = UIStatus.valueOf(Status.status.getUiStatus().toUpperCase());
        ErrorDevice errorDevice = ErrorDevice.valueOf(Status.status.getErrorDevice().toUpperCase());
        DialogStatus dialogStatus = DialogStatus.valueOf(Status.status.getDialogStatus().toUpperCase());
        PinEntryMessage pinEntryMessage;
        // Codes 1 to 4 map to the named PIN messages; 0, which init stores, and any other value
        // give MP3PINSTATUS_NONE.
        switch (Status.status.getPinEntryMessage()) {
            case 1:
                pinEntryMessage = PinEntryMessage.MP3PINSTATUS_OK;
                break;
            case 2:
                pinEntryMessage = PinEntryMessage.MP3PINSTATUS_WRONG_PIN;
                break;
            case 3:
                pinEntryMessage = PinEntryMessage.MP3PINSTATUS_LAST_TRY;
                break;
            case 4:
                pinEntryMessage = PinEntryMessage.MP3PINSTATUS_PED_ERROR;
                break;
            default:
                pinEntryMessage = PinEntryMessage.MP3PINSTATUS_NONE;
                break;
        }
        MP3Error error;
        // Codes 1 to 12 select a specific error; for example, 8 gives MP3ERRROR_USER_CANCEL, while
        // 0, set by init and cancelTransaction, gives MP3ERROR_NONE.
        switch (Status.status.getLastError()) {
            case 1:
                error = MP3Error.MP3ERROR_GENERAL;
                break;
            case 2:
                error = MP3Error.MP3ERROR_CHIP;
                break;
            case 3:
                error = MP3Error.MP3ERRROR_UNSUPPORTED_AID;
                break;
            case 4:
                error = MP3Error.MP3ERRROR_APP_BLOCKED;
                break;
            case 5:
                error = MP3Error.MP3ERRROR_CARD_BLOCKED;
                break;
            case 6:
                error = MP3Error.MP3ERRROR_CARD_REMOVED_PREMATURELY;
                break;
            case 7:
                error = MP3Error.MP3ERRROR_SECOND_TAP;
                break;
            case 8:
                error = MP3Error.MP3ERRROR_USER_CANCEL;
                break;
            case 9:
                error = MP3Error.MP3ERRROR_PREMATURE_TAP;
                break;
            case 10:
                error = MP3Error.MP3ERRROR_GPO_FAILURE;
                break;
            case 11:
                error = MP3Error.MP3ERRROR_MULTIPLE_CARD_DETECTED;
                break;
            case 12:
                error = MP3Error.MP3ERROR_SWITCH_INTERFACE;
                break;
            default:
                error = MP3Error.MP3ERROR_NONE;
                break;
        }

        // The readers are queried here so the response reflects the card present now; if the
        // service call fails, both flags are reported as false.
        try {
            Status.status.setContactInserted(DeviceHelper.me().getICCpuReader().isCardIn());
            Status.status.setContactlessInField(DeviceHelper.me().getRFReader("rfDeviceName").isExist());
        } catch (RemoteException e) {
            Status.status.setContactInserted(false);
            Status.status.setContactlessInField(false);
            MP3Log.err(TAG, e.getMessage());
        }

        return new GetStatusResponse(terminalStatus, transactionStatus, uiStatus, Status.status.isAppSelectionMenu(),
                Status.status.getPinEntryCount(), pinEntryMessage, errorDevice, error, Status.status.isMsrSwiped(),
                Status.status.isContactInserted(), Status.status.isContactlessInField(), dialogStatus);
    }

    /**
     * Marks the terminal as prompting before the base class shows the prompt, so a getStatus call
     * made meanwhile reports PROMPT.
     */
    @Override
    public Response displayPrompt(ArrayList<String> prompts, ArrayList<UIButton> buttons) {
        Status.status.setTerminalStatus("prompt");
        return super.displayPrompt(prompts, buttons);
    }

    /**
     * Always returns CANCEL without reading any input.
     */
    @Override
    public UIButton getUserInput() {
        return UIButton.CANCEL;
    }

    /**
     * Resets the swipe, contactless, transaction, terminal and last-error fields before the worker
     * cancels; contact presence is left for getStatus to refresh.
     */
    @Override
    public Response cancelTransaction() {
        Status.status.setMsrSwiped(false);
        Status.status.setContactlessInField(false);
        Status.status.setTransactionStatus("idle");
        Status.status.setTerminalStatus("idle");
        Status.status.setLastError(0);
        return emvWorker.cancelTransaction();
    }

    /**
     * Returns OK even when the beeper call throws; the failure is only logged.
     */
    @Override
    public Response beep() {
        try {
            DeviceHelper.me().getBeeper().startBeep(200);
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
        }
        return Response.OK;
    }

    /**
     * Encryption, PIN block, KSN, MAC and key operations all pass straight through to the worker
     * with no local checks.
     */
    @Override
    public String decrypt(String data) {
        return emvWorker.decrypt(data);
    }

    @Override
    public String encrypt(String data) {
        return emvWorker.encrypt(data);
    }

    @Override
    public String getPINBlock() {
        return emvWorker.getPINBlock();
    }

    @Override
    public String getKSN() {
        return emvWorker.getKSN();
    }

    @Override
    public String mac(String data) {
        return emvWorker.mac(data);
    }


    @Override
    public Response deleteEncryptionKey(ArrayList<String> arrayList) {
        return emvWorker.deleteEncryptionKey(arrayList);
    }

    @Override
    public String isKeyExist(ArrayList<String> arrayList) {
        return emvWorker.isKeyExist(arrayList);
    }
}
