/*
 * Adapts a card-terminal SDK to the BasePINPad contract through one shared instance. init must run
 * first: it builds the EMV worker, the AID and CA-key parameter stores, the device helper and the
 * status record, and registers the local broadcast receiver. EMV configuration calls go straight
 * to AIDParam and CAPKParam. Transaction calls go to WizEMVWorker, which reports progress back
 * through the IEMVNotify callbacks below. Those callbacks, the broadcast receiver and the
 * transaction methods all write the one GetStatusResponse that getStatus hands out. Encryption,
 * decryption, MAC and PIN-block requests run through the SDK core, and each first checks that a
 * DUKPT key exists.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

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
import il.co.elvevia.spi.modubridge.pinpad.config.PINSetting;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.emv.KeyPadDialog;
import il.co.elvevia.spi.modubridge.pinpad.wiz.emv.OnPinPadListener;
import il.co.elvevia.spi.modubridge.pinpad.wiz.param.AIDParam;
import il.co.elvevia.spi.modubridge.pinpad.wiz.param.CAPKParam;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Base64Utils;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Constant;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.SystemActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import sdk4.wangpos.libemvbinder.utils.ByteUtil;

import wangpos.sdk4.base.ICallbackListener;

//----------------------------------------------------------------------------------------------------------------
public class WizPinpad extends BasePINPad implements IEMVNotify {

  //------------------------------------------------------------------------------------------------------------
  private static WizPinpad instance = null;
  /**
   * Private so that the only way to get an object is getInstance, which keeps callers such as
   * startTransaction working on the same status and worker.
   */
  private WizPinpad() {}
  /**
   * Lazy creation with a double check: the outer test skips the lock once the instance exists, and
   * the inner test stops two threads that both saw null from each building their own object.
   */
  public static WizPinpad getInstance(){
    if(instance==null){
      synchronized (WizPinpad.class){
        if(instance==null){
          instance = new WizPinpad();
        }
      }
    }
    return instance;
  }
  //------------------------------------------------------------------------------------------------------------
  private WizEMVWorker emvWorker = null;
  /**
   * These collaborators stay null until init runs, so any delegating method called before init
   * throws a NullPointerException.
   */
  private AIDParam aidParam = null;
  private CAPKParam capkParam = null;
  private DeviceImplWiz deviceImpl = null;
  /**
   * The single mutable status record written by every callback and transaction method; getStatus
   * returns this same object, so a caller holding it sees later changes.
   */
  private GetStatusResponse status;
  /**
   * Last button reported by the "il.co.elvevia.spi.event" broadcast; displayPrompt resets it to
   * NONE so getUserInput never reports a press from an earlier prompt.
   */
  private UIButton uiButton = UIButton.NONE;
  /**
   * While true, the next startTransaction returns OK without starting the worker, and clears the
   * flag so that only that one call is skipped.
   */
  private boolean amexSeePhoneFlag = false;
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void init(Context context){
    super.init(context);
    Logger.log("==== enter init ====");
    // The SDK must be initialised before the worker, the param stores and setPedConfig are used,
    // because they reach the terminal through BaseSDK.
    BaseSDK.getInstance().initSDK(context);
    Logger.log("PACKAGE_NAME " + Constant.PACKAGE_NAME);
    emvWorker = new WizEMVWorker(this);
    aidParam = new AIDParam();
    capkParam = new CAPKParam();
    deviceImpl = new DeviceImplWiz();
    // Starts fully idle: no card present, no error, no device fault and the dialog idle.
    status = new GetStatusResponse(
      TerminalStatus.IDLE,
      TransactionStatus.IDLE,
      UIStatus.IDLE,
      false,
      0,
      PinEntryMessage.MP3PINSTATUS_NONE,
      ErrorDevice.NONE,
      MP3Error.MP3ERROR_NONE,
      false,
      false,
      false,
      DialogStatus.IDLE);

    // set default pin setting
    PINSetting pinSetting = new PINSetting();
    // Default PIN entry: no bypass, 4 to 12 digits, a 120 timeout, block format 0, buzzer on,
    // clear does not cancel, fixed layout, no auto-confirm. Through setPedConfig these give
    // configFlag 0x20|0x40|0x80|4 = 0xE4.
    pinSetting.setBypass(false);
    pinSetting.setMinPINLength(4);
    pinSetting.setMaxPINLength(12);
    pinSetting.setTimeOut(120);
    pinSetting.setPinBlockFormat(0);
    pinSetting.setBuzzer(true);
    pinSetting.setClearButtonNotCannel(true);
    pinSetting.setFixLayout(true);
    pinSetting.setAutoComfirm(false);
    setPedConfig(pinSetting);
    // register local broadcast
    IntentFilter filter = new IntentFilter();
    // Button presses and application choices both arrive on these two actions and are dispatched
    // by mMessageReceiver.
    filter.addAction("il.co.elvevia.spi.event");
    filter.addAction("il.co.elvevia.spi.applicationSelected");
    // Uses the in-process LocalBroadcastManager, so only broadcasts sent from inside this app
    // reach the receiver.
    LocalBroadcastManager.getInstance(this.context).registerReceiver(mMessageReceiver, filter);
    Logger.log("==== end init ====");
  }
  //------------------------------------------------------------------------------------------------------------
  private void setPedConfig(PINSetting param){
    Logger.loge(" SetPinInput");
    Logger.log(param.toString());
    // Builds a bit mask from the settings: bypass sets 0x01 (the literal 01 is octal, which is
    // still 1), auto-confirm sets 0x10, fixed layout 0x20, buzzer 0x40 and clear-not-cancel 0x80.
    int configFlag = 0;
    if(param.isBypass())
      configFlag = configFlag | 01;
    if(param.isAutoComfirm())
      configFlag = configFlag | 0x10;
    if(param.isFixLayout())
      configFlag = configFlag | 0x20;
    if(param.isBuzzer())
      configFlag = configFlag | 0x40;
    if(param.isClearButtonNotCannel())
      configFlag = configFlag | 0x80;
    // Bit 4 is added whatever the settings are.
    configFlag = configFlag | 4;
    try {
      // Passes the timeout, package name, mask, length limits and block format, plus zero-filled
      // 8- and 16-byte buffers and a 0. The callback answers 0 to every event, and the SDK's
      // return value is only logged, not checked.
      Logger.log("startPinInputForIPEK not invoke:" + BaseSDK.getInstance().getCore().startPinInputForIPEK(param.getTimeOut(),
        Constant.PACKAGE_NAME, configFlag, param.getMinPINLength(),
        param.getMaxPINLength(),
        param.getPinBlockFormat(),
        new byte[8], 0, new byte[16],
        new ICallbackListener.Stub() {
          @Override
          public int emvCoreCallback(int i, byte[] bytes, byte[] bytes1, int[] ints) throws RemoteException {
            return 0;
          }
        }));
    } catch (RemoteException e) {
      // A RemoteException is only printed, so init still goes on to register the receiver.
      e.printStackTrace();
    }
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public PinPadInfo getInfo() {
    // All fields come from static constants, and the three capability flags are always true.
    return new PinPadInfo(
      Constant.WizPinPadInfo.VENDOR,
      Constant.WizPinPadInfo.MODEL,
      Constant.WizPinPadInfo.SERIAL_NUMBER,
      Constant.WizPinPadInfo.VERSION,
      true,
      true,
      true);
  }
  //------------------------------------------------------------------------------------------------------------
  // EMV config
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response clearAID(ArrayList<String> clearAIDData) {return aidParam.clearAID(clearAIDData);}
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response updateAID(ArrayList<AID> updateAIDData) {return aidParam.updateAID(updateAIDData);}
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response clearContactlessAID(ArrayList<String> clearAIDData) {
    // Contactless AIDs are kept apart from contact AIDs; both are handled by the same AIDParam
    // store.
    return aidParam.clearContactlessAID(clearAIDData);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response updateContactlessAID(ArrayList<AID> updateAIDData) {
    return aidParam.updateContactlessAID(updateAIDData);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response setTerminalParameter(ArrayList<TerminalParams> parameters) {
    // Terminal parameters also go to AIDParam, not CAPKParam.
    return aidParam.setTerminalParameter(parameters);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response setContactlessTerminalParameter(ArrayList<TerminalParams> parameters) {
    return aidParam.setContactlessTerminalParameter(parameters);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  // EMV Security
  public Response clearCAKey(ArrayList<String> clearCAKeyData) {
    // CA public keys are handled by CAPKParam, separately from the AID store.
    return capkParam.clearCAKey(clearCAKeyData);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response updateCAKey(ArrayList<RID> updateCAKeyData) {
    return capkParam.updateCAKey(updateCAKeyData);
  }
  //------------------------------------------------------------------------------------------------------------
  // EMV Transaction
  //------------------------------------------------------------------------------------------------------------
  @Override
  public ArrayList<String> getTransactionData(ArrayList<String> dataList) {
    // The worker holds the current card data; getPINBlock uses this same path to fetch the "pan"
    // entry.
    return emvWorker.getTransactionData(dataList);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response displayPrompt(ArrayList<String> display,
                                ArrayList<UIButton> enableButtons) {
    // Cleared before the new prompt so that a button from the previous prompt is not read as the
    // answer.
    uiButton = UIButton.NONE;
    // A button broadcast later moves the terminal status back to TRANSACTION.
    status.setTerminalStatus(TerminalStatus.PROMPT);
    return super.displayPrompt(display, enableButtons);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public UIButton getUserInput() {
    // Reading does not consume the value: repeated calls return the same button until
    // displayPrompt resets it.
    return uiButton;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response startTransaction(final StartTransactionData startData) {
    // Status is reset before the workaround check, so even the skipped call leaves the status at
    // WAIT/TRANSACTION with no error and no card flags.
    status.setTransactionStatus(TransactionStatus.WAIT);
    status.setTerminalStatus(TerminalStatus.TRANSACTION);
    status.setLastError(MP3Error.MP3ERROR_NONE);
    status.setMsrSwiped(false);
    status.setContactlessInField(false);
    // getInstance returns this same singleton, so this reads this object's own flag.
    if(WizPinpad.getInstance().isAmexSeePhoneFlag()){
      // WORKAROUND for amex see phone tap second return
      Logger.log("amex see phone tap second return");
      setAmexSeePhoneFlag(false);  // only work first
      return Response.OK;
    }
    // The worker reports progress through onCardDetected, onStartTransCompleted and the error
    // callbacks, which move the status along.
    return emvWorker.startTransaction(startData);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response doTransaction(TerminalDecision decision, Map<String, String> data) {
    // On completion the worker calls onDoTransCompleted, which sets the status to DO.
    return emvWorker.doTransaction(decision, data);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response endTransaction(Map<String, String> data) {
    // On completion the worker calls onEndTransCompleted, which sets the status to END.
    return emvWorker.endTransaction(data);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public GetStatusResponse getStatus() {
    // The chip slot is polled only while idle; during a transaction contactInserted keeps whatever
    // onCardDetected set.
    if(status.getTransactionStatus() == TransactionStatus.IDLE){
      if(deviceImpl.iccDetect()){
        status.setContactInserted(true);
      }else{
        status.setContactInserted(false);
      }
    }
    return status;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response cancelTransaction() {
    Logger.loge("cancelTransaction");
    // The worker is stopped before the status is reset, so a late status write from the worker can
    // only come before the reset. uiButton and the amexSeePhoneFlag are left unchanged.
    emvWorker.cancelTransaction();
    status.setMsrSwiped(false);
    status.setContactlessInField(false);
    status.setTransactionStatus(TransactionStatus.IDLE);
    status.setTerminalStatus(TerminalStatus.IDLE);
    status.setLastError(MP3Error.MP3ERROR_NONE);
    Logger.loge("cancelTransaction complete");
    return Response.OK;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response beep() {
    deviceImpl.beep();
    return Response.OK;
  }
  //------------------------------------------------------------------------------------------------------------
  // IEMVNotify
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void onCardDetected(int type) {
    // Type 3 (swipe) also moves the transaction to READ, while contact (1) and contactless (2)
    // only set presence flags. Any other type is ignored.
    if(3 == type){ // magnetic stripe
      status.setTransactionStatus(TransactionStatus.READ);
      status.setMsrSwiped(true);
    }else if(1 == type){ // contact
      status.setContactInserted(true);
    }else if(2 == type){ // contactless
      status.setContactlessInField(true);
    }
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void onStartTransCompleted(int type) {
    Logger.log("onStartTransCompleted " + type);
    // The type is only logged; every completion moves the status to READ.
    status.setTransactionStatus(TransactionStatus.READ);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void onDoTransCompleted() {
    status.setTransactionStatus(TransactionStatus.DO);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void onEndTransCompleted() {
    status.setTransactionStatus(TransactionStatus.END);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void onCardError(int retCode) {
    Logger.log("onCardError " + retCode);
    // The device is chosen from the contactless flag set by onCardDetected. Contactless failures
    // beep twice, contact failures do not beep.
    if(status.isContactlessInField()) {
      beep();
      beep();
      status.setErrorDevice(ErrorDevice.CONTACTLESS);
    }else {
      status.setErrorDevice(ErrorDevice.CONTACT);
    }
    // Cancelled and reader-failure both map to user cancel. Codes not listed here leave lastError
    // unchanged, which after startTransaction is MP3ERROR_NONE.
    if(retCode == Constant.RetCode.CARD_CANCELED ||
      retCode == Constant.RetCode.CARD_READER_FAILURE
      ){
      status.setLastError(MP3Error.MP3ERRROR_USER_CANCEL);
    } else if(retCode ==
      Constant.RetCode.CARD_READ_CARD_ERROR
      ) {
      status.setLastError(MP3Error.MP3ERROR_GENERAL);
    } else if(retCode == Constant.RetCode.CARD_MULTIPLE_DETECTED){
      // A multiple-card error is always reported as contactless, overriding the device chosen
      // above.
      status.setErrorDevice(ErrorDevice.CONTACTLESS);
      status.setLastError(MP3Error.MP3ERRROR_MULTIPLE_CARD_DETECTED);
    }
    // Every card error ends the transaction, so the next getStatus polls the chip slot again.
    status.setTransactionStatus(TransactionStatus.IDLE);
    status.setTerminalStatus(TerminalStatus.IDLE);
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void onTransError(int errCode) {
    Logger.log("==== enter onTransError ret: " + errCode);
    // Each branch beeps once and sets one error. For example, errCode -20 with a contactless card
    // gives MP3ERRROR_GPO_FAILURE, a second beep at the device check, device CONTACTLESS, and both
    // statuses IDLE.
    if(errCode == -3){ // TRANS RET EMPTY-CANDIDATE-LIST
      beep();
      Logger.log(" EMPTY-CANDIDATE-LIST " + MP3Error.MP3ERRROR_UNSUPPORTED_AID);
      status.setLastError(MP3Error.MP3ERRROR_UNSUPPORTED_AID);
    }
    else if(errCode == 12 ){  // second tap
      beep();
      status.setLastError(MP3Error.MP3ERRROR_SECOND_TAP);
    }
    else if(errCode == -2
      || errCode == -6
      || errCode == -20
      || errCode == -21
      ){
      beep();
      status.setLastError(MP3Error.MP3ERRROR_GPO_FAILURE);
    }else if(errCode == -24){ // switch interface
      beep();
      status.setLastError(MP3Error.MP3ERROR_SWITCH_INTERFACE);
    }else if(errCode == -8){
      beep();
      status.setLastError(MP3Error.MP3ERROR_GENERAL);
    }
    else{ // other error
      beep();
      status.setLastError(MP3Error.MP3ERROR_CHIP);
    }
    // The device is decided after the error code, so contactless errors beep twice in total and
    // contact errors once.
    if(status.isContactlessInField()) {
      beep();
      status.setErrorDevice(ErrorDevice.CONTACTLESS);
    }else {
      status.setErrorDevice(ErrorDevice.CONTACT);
    }
    status.setTransactionStatus(TransactionStatus.IDLE);
    status.setTerminalStatus(TerminalStatus.IDLE);
    Logger.log("==== enter onTransError complete ");
  }
  //------------------------------------------------------------------------------------------------------------
  // local notification
  //------------------------------------------------------------------------------------------------------------
  private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // requireNonNull throws a NullPointerException for an intent with no action instead of
      // reaching the default branch.
      switch (Objects.requireNonNull(intent.getAction())) {
        case "il.co.elvevia.spi.event":
          // Any button, CANCEL included, puts the terminal status back to TRANSACTION. CANCEL also
          // stops the worker, but unlike cancelTransaction it does not reset the transaction
          // status.
          uiButton = (UIButton) intent.getParcelableExtra("button");
          Logger.log("receive broadcast button " + uiButton);
          if(uiButton == UIButton.CANCEL)
            emvWorker.cancelTransaction();
          status.setTerminalStatus(TerminalStatus.TRANSACTION);
          break;
        case "il.co.elvevia.spi.applicationSelected":
          // A missing "selection" extra becomes 0 and is still passed to the worker.
          int app = intent.getIntExtra("selection", 0);
          emvWorker.setAppSelectionResult(app);
          break;
        default:
          // Only reached for actions outside the registered filter.
          Logger.loge("Unexpected value: "+ Objects.requireNonNull(intent.getAction()));
      }
    }
  };
  //------------------------------------------------------------------------------------------------------------
  public boolean isAmexSeePhoneFlag() {
    // Read by startTransaction to decide whether to skip a start.
    return amexSeePhoneFlag;
  }
  //------------------------------------------------------------------------------------------------------------
  public void setAmexSeePhoneFlag(boolean amexSeePhoneFlag) {
    // Set from outside this class; startTransaction clears it after one skipped start.
    this.amexSeePhoneFlag = amexSeePhoneFlag;
  }
  //------------------------------------------------------------------------------------------------------------
  // security
  //------------------------------------------------------------------------------------------------------------
  @Override
  public String encrypt(String data) {
    // Returns a hex string of the encrypted bytes, or null when no DUKPT key exists, when the SDK
    // returns non-zero, or on a RemoteException.
    Logger.log("enter encrypt ");
    ArrayList<String> keyNames = new ArrayList<>();
    keyNames.add("DUKPT");
    if(!isKeyExist(keyNames).equalsIgnoreCase("true")){
      Logger.log("encrypt no inject ipek return null");
      return null;
    }

    // getKSN makes its own remote call here, used only for logging.
    Logger.log("current ksn " + getKSN());
    Logger.log("encrypt input data base64 encode length " + (data == null ? 0 : data.length()));
    // Input is Base64, while decrypt takes hex; both return hex.
    byte[] inBytes = Base64Utils.decode(data);
    Logger.log("encrypt input data base64 decode length " + inBytes.length);
    byte[] ksn = new byte[8];
    // The SDK writes into a 1024-byte buffer and reports the real length in outLen[0]. Only that
    // prefix is copied, so an outLen of 16 gives 16 bytes and a 32-character hex string.
    byte[] outBytes = new byte[1024];
    int[] outLen = new int[1];
    try {
      // The second argument 0x00 selects this direction; decrypt passes 0x01 and is otherwise
      // identical. The zeroed ksn buffer is passed in with its length 8.
      int ret = BaseSDK.getInstance().getCore().dataEnDecryptForIPEK(
        0x02,
        0x00,
        Constant.PACKAGE_NAME,
        2,
        8,
        ksn,
        inBytes.length,
        inBytes,
        0,
        outBytes,
        outLen);
      Logger.log("encrypt invoke result" + ret);
      if(ret == 0){
        byte[] enData = new byte[outLen[0]];
        System.arraycopy(outBytes, 0, enData, 0, outLen[0]);
        Logger.log("encrypt length:" + enData.length);
        return ByteUtil.bytes2HexString(enData);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public String decrypt(String data) {
    Logger.log("enter decrypt ");
    ArrayList<String> keyNames = new ArrayList<>();
    keyNames.add("DUKPT");
    if(!isKeyExist(keyNames).equalsIgnoreCase("true")){
      Logger.log("decrypt no inject ipek return null");
      return null;
    }

    Logger.log("current ksn " + getKSN());
    Logger.log("decrypt input data length " + (data == null ? 0 : data.length()));
    // Input is hex, unlike encrypt and mac, which decode Base64.
    byte[] inBytes = ByteUtil.hexString2Bytes(data);
    byte[] ksn = new byte[8];
    byte[] outBytes = new byte[1024];
    int[] outLen = new int[1];
    try {
      // Same call as encrypt except the second argument is 0x01.
      int ret = BaseSDK.getInstance().getCore().dataEnDecryptForIPEK(
        0x02,
        0x01,
        Constant.PACKAGE_NAME,
        2,
        8,
        ksn,
        inBytes.length,
        inBytes,
        0,
        outBytes,
        outLen);
      Logger.log("decrypt invoke result" + ret);
      if(ret == 0){
        byte[] deData = new byte[outLen[0]];
        System.arraycopy(outBytes, 0, deData, 0, outLen[0]);
        Logger.log("decrypt length:" + deData.length);
        return ByteUtil.bytes2HexString(deData);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public String getPINBlock() {
    // Shows the PIN keypad for the card's PAN on the UI thread and blocks the calling thread until
    // the dialog finishes. Calling this from the UI thread would block the thread that runs the
    // dialog.
    Logger.log("enter getPINBlock");
    ArrayList<String> keyNames = new ArrayList<>();
    keyNames.add("DUKPT");
    if(!isKeyExist(keyNames).equalsIgnoreCase("true")){
      Logger.log("getPINBlock no inject ipek return null");
      return null;
    }

    ArrayList<String> pans = new ArrayList<>();
    pans.add("pan");
    // The worker answers one entry per requested name, so index 0 holds the PAN, or an empty value
    // when no card has been read.
    String pan = getTransactionData(pans).get(0);
    if(!TextUtils.isEmpty(pan)) {
      // A one-element array lets the listener, which can only capture effectively final locals,
      // hand the result back.
      final String[] pinBlock = new String[1];
      pinBlock[0] = null;
      // Count 1: each finishing callback (cancel, bypass, success, error) counts down once, and
      // start, clear and update do not.
      final CountDownLatch countDownLatch = new CountDownLatch(1);
      final Activity currentActivity = SystemActivity.getCurrentActivity();
      currentActivity.runOnUiThread(() -> {
        KeyPadDialog.getInstance(BaseSDK.getInstance().getCore()).showDialog(
          currentActivity,
          pan,
          new OnPinPadListener() {
            @Override
            public void onStart(int tryCount, int remain) {
              Logger.log("getPINBlock onStart");
            }

            @Override
            public void onClear() {
              Logger.log("getPINBlock onClear");
            }

            @Override
            public void onUpDate(int count) {
              Logger.log("getPINBlock onUpDate");
            }

            @Override
            public void onCancel() {
              Logger.log("getPINBlock onCancel");
              countDownLatch.countDown();
            }

            @Override
            public void onByPass() {
              Logger.log("getPINBlock onByPass");
              countDownLatch.countDown();

            }

            @Override
            public void onSuccess(String pin) {
              Logger.log("getBlock onSuccess");
              // drop the two-character prefix
              pinBlock[0] = pin.substring(2);
              countDownLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
              Logger.log("getPINBlock onError " + errorCode + " " + errorMsg);
              countDownLatch.countDown();
            }
          }
        );
      });
      try {
        Logger.log(Logger.TAG, "getPINBlock wait kernel processing");
        // Waits with no timeout, so it returns only once a finishing callback fires. An interrupt
        // returns whatever pinBlock holds at that moment.
        countDownLatch.await();
        Logger.log("getPINBlock pinBlock " + (pinBlock[0] == null ? "null" : "received"));
        Logger.log(Logger.TAG, "==== getPINBlock end");
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // Non-null only after onSuccess; cancel, bypass and error all give null.
      return pinBlock[0];
    }
    Logger.log("can not find pan return");
    return null;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public String mac(String data) {
    Logger.log("enter mac");
    // The KSN is read and logged before the key check, so it runs even when no key exists.
    Logger.log("current ksn " + getKSN());
    Logger.log("input mac data base64 encode length " + (data == null ? 0 : data.length()));
    ArrayList<String> keyNames = new ArrayList<>();
    keyNames.add("DUKPT");
    if(!isKeyExist(keyNames).equalsIgnoreCase("true")){
      Logger.log("mac no inject ipek return null");
      return null;
    }
    // Input is Base64, decoded to raw bytes before the MAC call.
    byte[] inBytes = Base64Utils.decode(data);
    Logger.log("input mac data base64 decode length " + inBytes.length);
    byte[] ksn = new byte[8];
    byte[] outBytes = new byte[1024];
    int[] outLen = new int[1];
    try {
      // The zeroed 8-byte ksn buffer and the input length are passed; outLen[0] reports how many
      // bytes of outBytes hold the result.
      int ret = BaseSDK.getInstance().getCore().getMacForIPEK(Constant.PACKAGE_NAME,
        2,
        8,
        ksn,
        inBytes.length,
        inBytes,
        2,
        outBytes,
        outLen);
      Logger.log("mac invoke result " + ret);
      if(ret == 0){
        byte[] macData = new byte[outLen[0]];
        System.arraycopy(outBytes, 0, macData, 0, outLen[0]);
        // The first four hex characters (two bytes) are dropped. For example, a 10-byte result
        // gives 20 hex characters, of which the last 16 are returned.
        Logger.log("mac result:" + ByteUtil.bytes2HexString(macData).substring(4));
        return ByteUtil.bytes2HexString(macData).substring(4);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response deleteEncryptionKey(ArrayList<String> keyNames) {
    // Only names equal to "DUKPT" in any letter case are acted on, and the first such name decides
    // the result. A RemoteException moves on to the next name, and a list with no DUKPT entry
    // gives null.
    Logger.log("enter deleteEncryptionKey ");
    for(String keyName : keyNames){
      if("DUKPT".equalsIgnoreCase(keyName)){
        try {
          Logger.log("enter deleteEncryptionKey find DUKPT");
          // Uses the same key type 4 as checkKeyExist in isKeyExist.
          int ret = BaseSDK.getInstance().getKey().deleteKeyByPackageName(Constant.PACKAGE_NAME, 4);
          Logger.log("deleteEncryptionKey result" + ret);
          if(ret == 0){
            return Response.OK;
          }
          return Response.FAIL;
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public String getKSN() {
    // Returns null when the SDK call throws.
    String ksn = null;
    try {
      Logger.log("enter getKSN ");
      // A 32-byte buffer becomes 64 hex characters. substring(4, 24) keeps characters 4 to 23,
      // that is 20 hex characters from bytes 2 to 11, whatever length ksnLen reports.
      byte[] ksnBytes = new byte[32];
      int[] ksnLen = new int[1];
      BaseSDK.getInstance().getKey().GetKSN(Constant.PACKAGE_NAME, ksnBytes, ksnLen);
      Logger.log("GetKSN result:" + ByteUtil.bytes2HexString(ksnBytes));
      Logger.log("GetKSN len result:" + ksnLen[0]);
      ksn = ByteUtil.bytes2HexString(ksnBytes).substring(4, 24);
      Logger.log("response result:" + ksn);
      return ksn;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ksn;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public String isKeyExist(ArrayList<String> keyNames) {
    // Answers with the strings "true" or "false" rather than a boolean; the callers in this class
    // compare with equalsIgnoreCase. The first DUKPT name decides, and any other name is skipped.
    Logger.log("enter checkKeyExist ");
    for(String keyName : keyNames){
      if("DUKPT".equalsIgnoreCase(keyName)){
        try {
          Logger.log("enter checkKeyExist find DUKPT");
          int ret = BaseSDK.getInstance().getKey().checkKeyExist(Constant.PACKAGE_NAME, 4);
          Logger.log("checkKeyExist result" + ret);
          if(ret == 0) {
            Logger.log("IPEK exit");
            // Only a return code of 0 counts as present; any other code gives "false".
            return "true";
          }
          return "false";
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
    // Reached when no name is DUKPT or every check threw.
    return "false";
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public ArrayList<String> getApplicationSelectionEntries() {
    // Returns null; application choices reach the worker through the applicationSelected broadcast
    // instead.
    return null;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public Response setSelectedApp(int app) {
    // Returns null without touching the worker; the broadcast receiver passes selections on.
    return null;
  }
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void setAACFlag(boolean val) {}
  //------------------------------------------------------------------------------------------------------------
  @Override
  public void setTerminalBehaviour(long timeoutMs, boolean cancelOnTimeout) {}
  //------------------------------------------------------------------------------------------------------------
}
//----------------------------------------------------------------------------------------------------------------
