// Stand-in for the selderix i9000s EMV SDK listener interface (com.selderix.i9000s.api.emv.EmvListener).
package com.selderix.i9000s.api.emv;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Events of the contact kernel (EmvApi) and, for the onNFC and onReturnNfcCardData methods, of
 * the contactless kernel (PayPassApi).
 */
public interface EmvListener {
    void onRequestSetAmount();

    void onReturnCheckCardResult(ContantPara.CheckCardResult result, Hashtable<String, String> decodeData);

    void onRequestSelectApplication(ArrayList<String> appList);

    void onRequestPinEntry(ContantPara.PinEntrySource source);

    void onRequestOfflinePinEntry(ContantPara.PinEntrySource source, int pinTryCount);

    void onRequestConfirmCardno();

    void onRequestFinalConfirm();

    void onRequestOnlineProcess(String cardTlvData, String dataKsn);

    void onReturnBatchData(String cardTlvData);

    void onReturnTransactionResult(ContantPara.TransactionResult result);

    void onRequestDisplayText(ContantPara.DisplayText text);

    void onRequestOfflinePINVerify(ContantPara.PinEntrySource source, int pinEntryType, Bundle bundle);

    void onReturnIssuerScriptResult(ContantPara.IssuerScriptResult result, String data);

    void onNFCrequestTipsConfirm(ContantPara.NfcTipMessageID messageID, String tipMessage);

    void onReturnNfcCardData(Hashtable<String, String> cardData);

    void onNFCrequestOnline();

    void onNFCrequestImportPin(int pinType, int reserved, String pinInfo);

    void onNFCTransResult(ContantPara.NfcTransResult result);

    void onNFCErrorInfor(ContantPara.NfcErrMessageID messageID, String info);
}
