/*
 * Runs a contactless card transaction on the EMV core. startTrans initialises, selects an
 * application, then hands the card path reported by the core to a processor built for that path by
 * CLTransProcessManager, and remaps selection failures to the codes callers expect.
 * getTransactionData then answers key lookups from kernel TLV data, with special handling for some
 * keys. setPath runs before the failure branch that reads getCardPath, so that order must be kept.
 * When several applications match, the choice goes out as a local broadcast and the answer comes
 * back through setAppSelectionResult.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseTrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.param.AIDParam;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.LedUtils;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdk4.wangpos.libemvbinder.utils.ByteUtil;

public class ContactlessTrans extends BaseTrans implements ITrans {
    private static final String TAG = "ContactlessTrans";
    /**
     * Processor for the selected card path; null until a selection succeeds, and replaced on each
     * later successful selection.
     */
    private ICLProcessTrans mProcessTrans = null;

    @Override
    public int startTrans(StartTransactionData startData) throws RemoteException {
        Logger.log("startTrans");
        Logger.log("transInit");
        int result;
        // A nonzero result from transInit is returned unchanged, so no application selection is
        // attempted.
        result = transInit(startData);
        if (result != 0) {
            return result;
        }
        LedUtils.getInstance().cardData();
        try {
            Logger.log( "appSel");
            // This object is passed as the callback listener, so selection events from the core
            // reach the overrides below.
            result = emvCore().appSel(2, 1, this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Logger.log("appSel complete");
        // The path is stored even when selection fails, because the failure branch below checks
        // it.
        setPath(emvCore().getPath());
        Logger.log( "getPath "+getCardPath());
        if (result == 0) {
            // creator can return null, for example for a path with no processor, and that case is
            // reported as -1.
            mProcessTrans = CLTransProcessManager.creator(BaseSDK.getInstance().getContext(), emvCore().getPath());
            if (mProcessTrans != null) {
                result = mProcessTrans.processTrans(emvCore(), this);
            } else {
                result = -1;
            }
        }else {
            Logger.log("appSel false "+result);
            // The remapping is ordered. -8 first becomes -3 for every path. Then on paths 6 and 5,
            // -3 (including one just remapped from -8) becomes -21 and -6 becomes -3. For example,
            // -8 on path 6 ends as -21, while -8 on path 1 ends as -3.
            if (result == -8) {
                Logger.log("PPSE failed");
                result = -3;
            }
            if (6 == getCardPath() || 5 == getCardPath()) {
                Logger.log("this is paypass");
                if (result == -3) {
                    Logger.log("ERR_ICCBLOCK");
                    result = -21;
                }
                if (result == -6) {
                    Logger.log("EMPTY-CANDIDATE-LIST");
                    result = -3;
                }
            }

            // The outcome is read into a 100-byte buffer and only the first len[0] bytes are
            // hex-encoded, so the substring checks never see unused buffer bytes.
            byte[] outcome = new byte[100];
            int[] len = new int[1];
            BaseSDK.getInstance().getEmvCore().getOutCome(outcome, len);
            String outCome = ByteUtil.bytes2HexString(Arrays.copyOf(outcome, len[0]));
            Logger.log("outCome: "+outCome);
            // Either outcome pattern returns 12 at once, which skips closing the card reader. Any
            // other outcome falls through to close it and return the remapped error.
            if (outCome.toUpperCase().contains("DF81161620")) {
                Logger.log("please see phone");
                return 12;
            }
            else if (outCome.toUpperCase().contains("DF81290870")) {
                Logger.log("try again");
                return 12;
            }
            try {
                // The close result is only logged, and a failed close does not change the returned
                // code.
                Logger.log("appSel false close card reader:"+BaseSDK.getInstance().getBankCard().openCloseCardReader(2,2));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void setCardData(byte[] cardData) {
        Logger.log("setCardData " + ByteUtil.bytes2HexString(cardData));
    }

    @Override
    public int doTransaction(TerminalDecision tc, Map<String, String> keyVal) throws RemoteException {
        // Does nothing and always reports 0.
        return 0;
    }

    @Override
    public void cancelTransaction() {
        cancelTrans();
    }

    @Override
    public void endTransaction(Map<String, String> keyVal) {

    }

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> keysToGet) {
        // The list is filled in request order so callers can match answers to keys by index. Each
        // branch adds exactly one value per key, and an empty string when the core throws
        // RemoteException.
        ArrayList<String> data = new ArrayList<>();
        for (String key :
                keysToGet) {
            if ("9F39".equals(key)) {
                try {
                    // 9F39 is not read from the kernel. It is "91" when the core reports
                    // mag-stripe mode and "07" otherwise.
                    boolean b = emvCore().checkMagStripeMode();
                    Logger.log("stripeMode:" + b);
                    if (b) {
                        data.add("91");
                        Logger.log(TAG, "==== " + key + ": 91");
                    } else {
                        data.add("07");
                        Logger.log(TAG, "==== " + key + ": 07");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    data.add("");
                }
            } else if ("contactlessTrack2".equalsIgnoreCase(key)) {
                String contactlessTrack2;
                try {
                    int path = emvCore().getPath();
                    Logger.log(TAG, "==== path: " + path);
                    // Paths 10 and 7 take track 2 from TLV tag 57, and every other path uses
                    // getMagTrackData.
                    if (path == 10 || path == 7) {
                        contactlessTrack2 = getTLV("57");
                    } else {
                        contactlessTrack2 = getMagTrackData();
                    }
                    Logger.log(TAG, "==== contactlessTrack2: " + contactlessTrack2);
                    data.add(contactlessTrack2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    data.add("");
                }
            } else if ("9F06".equalsIgnoreCase(key)) {
                String value = getTLV(key);
                Logger.log(TAG, "9F06 from kernel " + value);

                // 用缓存中匹配的非接aid替换内核读出的9F06
                if(!TextUtils.isEmpty(value) ){
                    Logger.log(TAG, "获取缓存的非接aid");
                    List<AID> clTransAids = AIDParam.getClTransAids();
                    for (AID clTransAid : clTransAids) {
                        String id = clTransAid.getId();
                        Logger.log(TAG, "获取缓存的非接aid为:"+ id);
                        // The first cached id that is a prefix of the kernel value wins, so list
                        // order decides between overlapping ids. For example, kernel value
                        // A0B1C2D3 with cached A0B1 yields A0B1. An empty kernel value skips the
                        // search and is returned as is.
                        if(value.startsWith(id)) {
                            Logger.log(TAG, "find server download rid:"+ id);
                            value=id;
                            break;
                        }
                    }
                }

                Logger.log(TAG, "==== " + key + ": " + value);
                data.add(value);
            } else if ("pan".equalsIgnoreCase(key)) {
                // The PAN is read through getPanFromEMVCard using the SDK-wide EMV core.
                String panFromEMVCard = getPanFromEMVCard(BaseSDK.getInstance().getEmvCore());
                Logger.log(TAG, "==== " + key + ": " + panFromEMVCard);
                data.add(panFromEMVCard);
            } else {
                String value = getTLV(key);
                if (!TextUtils.isEmpty(value)) {
                    // Tags 5F20 and 50 come back as hex and are turned into text with the platform
                    // default charset, so 4A4F45 becomes JOE. Empty values are added untouched.
                    if (key.equals("5F20") || key.equals("50")) {
                        value = new String(ByteUtil.hexString2Bytes(value));
                        Logger.log(TAG, "==== " + key + ": " + value);
                    }
                }
                data.add(value);
            }
        }
        return data;
    }

    @Override
    protected void onAppSelectionRequired(ArrayList<String> aidStrList) {
        Logger.log( "onAppSelectionRequired");
        Intent intent = new Intent();
        // Receivers must listen for this action, read the appLabels extra, and answer through
        // setAppSelectionResult. The broadcast stays inside this app process.
        intent.setAction("il.co.elvevia.spi.applicationSelect");
        intent.putStringArrayListExtra("appLabels", aidStrList);
        LocalBroadcastManager.getInstance(BaseSDK.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void setAppSelectionResult(int selIndex) {
        super.setAppSelectionResult(selIndex);
    }

    @Override
    protected void onOnlineAuthorizationRequired() {

    }
}
