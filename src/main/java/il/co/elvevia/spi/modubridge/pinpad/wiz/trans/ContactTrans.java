/*
 * Drives a contact-chip EMV transaction through the BaseTrans kernel, passing this object as the
 * kernel callback. startTrans runs initialisation, application selection, record reading and card
 * authentication, stopping at the first non-zero status. doTransaction records the terminal
 * decision and runs the non-blocking contact process. endTransaction sends the host response and
 * issuer scripts back to the kernel. getTransactionData reads tag values, and application choices
 * go to the UI by local broadcast.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseTrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.LedUtils;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import sdk4.wangpos.libemvbinder.OnlineResults;
import sdk4.wangpos.libemvbinder.utils.ByteUtil;

public class ContactTrans extends BaseTrans implements ITrans {
    private static final String TAG = "ContactTrans";

    @Override
    public int startTrans(StartTransactionData transaction) throws RemoteException {
        Logger.log("startTrans");
        LedUtils.getInstance().cardData();
        //交易初始化
        Logger.log("transInit");
        int result = transInit(transaction);
        if (result != 0) {
            Logger.log("transInit " + result);
            return result;
        }
        Logger.log("appSel");
        // A plain failure of -1 is reported as -3. Other non-zero codes are returned unchanged.
        result = emvCore().appSel(1, 1, this);
        if (result != 0) {
            Logger.log("appSel " + result);
            if (result == -1) {
                Logger.log("appSel failed change to -3");
                result = -3;
            }
            return result;
        }
        Logger.log("readAppData");
        result = emvCore().readAppData(this);
        if (result != 0) {
            Logger.log("readAppData " + result);
            return result;
        }

        Logger.log("cardAuth");
        result = emvCore().cardAuth();
        if (result != 0) {
            Logger.log("cardAuth " + result);
            return result;
        }
        Logger.log("cardAuth complete");
        return result;
    }

    /**
     * Logs the length of the card data
     *
     * @param cardData
     */
    @Override
    public void setCardData(byte[] cardData) {
        Logger.log("setCardData length " + (cardData == null ? 0 : cardData.length));
    }

    @Override
    public int doTransaction(TerminalDecision terminalDecision, Map<String, String> cardDatas) throws RemoteException {
        Logger.log("doTransaction");
        //亦可根据TC传入的值进行相应处理
        setTC(terminalDecision.name());
        int result;
        Logger.log("procContactTransNoBlock");
        result = emvCore().procContactTransNoBlock(this);
        // Kernel status 117 counts as a normal end and is reported as 0, as AmexCLTrans does. Any
        // other code, including 0, passes through.
        if (result == 117) {
            Logger.log("procContactTransNoBlock end: " + result);
            return 0;
        } else {
            Logger.log("procContactTransNoBlock end2: " + result);
            return result;
        }
    }

    /**
     * Passes the online authorization result to the kernel
     *
     * @param onlineDataMap
     */
    @Override
    public void endTransaction(Map<String, String> onlineDataMap) throws RemoteException {
        Logger.log("endTransaction");
        OnlineResults onlineResults = new OnlineResults();
        // "00" is the default, kept when the map has no 8A entry.
        onlineResults.setExecuteResult("00");
        Iterator<Map.Entry<String, String>> iterator = onlineDataMap.entrySet().iterator();
        int result = 0;
        StringBuilder script = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> m = iterator.next();
            // Entries are handled in the map's iteration order, which also sets the order in which
            // 71 and 72 scripts are joined. Null keys are skipped.
            if (m.getKey() == null) {
                continue;
            }
            Logger.log("key:" + m.getKey());
            switch (m.getKey()) {
                case "91":
                    // IAD
                    if (m.getValue().length() >= 16) {
                        onlineResults.setAuthorizationData(m.getValue());
                    }
                    break;
                case "71":
                    // Issuer Script Ⅰ
                    String scriptStr71 = "71" + String.format("%02X", (m.getValue().length() / 2)) + m.getValue();
                    Logger.log("tag 71 length: " + scriptStr71.length());
                    script.append(scriptStr71);
                    break;
                case "72":
                    // Issuer Script Ⅱ
                    String scriptStr72 = "72" + String.format("%02X", (m.getValue().length() / 2)) + m.getValue();
                    Logger.log("tag 72 length: " + scriptStr72.length());
                    script.append(scriptStr72);
                    break;
                case "8A":
                    // ARC
                    String arcStr = ByteUtil.bytes2HexString(m.getValue().getBytes(StandardCharsets.UTF_8));
                    onlineResults.setAuthorizationResponseCode(arcStr);

                    // "00" maps to execute result 00, "01" to 02, "05" and "51" to 03, and any
                    // other code to 01.
                    switch (arcStr) {
                        case "3030":
                            onlineResults.setExecuteResult("00");
                            break;
                        case "3031":
                            onlineResults.setExecuteResult("02");
                            break;
                        case "3035":
                        case "3531":
                            onlineResults.setExecuteResult("03");
                            break;
                        default:
                            onlineResults.setExecuteResult("01");
                            break;
                    }

                    break;
            }
        }

        // The script is set even when empty. The kernel's return value is only logged.
        onlineResults.setScript(script.toString());
        result = emvCore().procContactTransOnlineResults(onlineResults, this);
        Logger.log("procContactTransOnlineResults " + result);
    }

    @Override
    public void cancelTransaction() {
        cancelTrans();
    }

    @Override
    protected void onAppSelectionRequired(ArrayList<String> appLabels) {
        Logger.log("onAppSelectionRequired");
        // Receivers registered with LocalBroadcastManager for this action get the labels in the
        // appLabels extra; nothing is returned here.
        Intent intent=new Intent();
        intent.setAction("il.co.elvevia.spi.applicationSelect");
        intent.putStringArrayListExtra("appLabels", appLabels);

        LocalBroadcastManager.getInstance(BaseSDK.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void setAppSelectionResult(int results) {
        super.setAppSelectionResult(results);
    }

    @Override
    protected void onOnlineAuthorizationRequired() {

    }

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> tags) {
        // Adds one entry per requested tag, in the same order, so callers match values by
        // position. Missing tags add whatever getTLV returns.
        ArrayList<String> data=new ArrayList<>();
        for (String tag:tags
        ) {
            if("9F39".equals(tag)) {
                data.add("05");
                Logger.log(TAG,"==== "+tag+": 05");
            }else if("pan".equalsIgnoreCase(tag)) {
                data.add(getPanFromEMVCard(BaseSDK.getInstance().getEmvCore()));
            }else {
                String returnValue = getTLV(tag);
                // 5F20 and 50 come back as hex and are decoded to text with the platform default
                // charset. Empty or null values are kept as they are.
                if (!TextUtils.isEmpty(returnValue) && (tag.equals("5F20") || tag.equals("50"))) {
                    returnValue = new String(ByteUtil.hexString2Bytes(returnValue));
                }
                data.add(returnValue);
            }
        }
        return data;
    }
}
