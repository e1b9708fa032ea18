/*
 * Drives card transactions on a payment terminal's EMV kernel and PIN pad, and keeps the contact
 * and contactless AID tables, CA keys and terminal tags that the kernel is loaded with. A caller
 * starts with startTransaction, which fills a Session from the request and starts card search.
 * Kernel callbacks in emnEventHandler and the search listener then move the shared Status.status
 * transaction string through wait, read, do, end and idle. The caller steps the kernel on with
 * doTransaction and endTransaction, reads tags with getTransactionData, and may stop at any time
 * with cancelTransaction. PIN, KSN, DES and MAC helpers all use pinpad key slot 11, and UI
 * progress goes out as local broadcasts.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.base.Strings;
import com.brirara.apiservice.aidl.beeper.UBeeper;
import com.brirara.apiservice.aidl.emv.CAPublicKey;
import com.brirara.apiservice.aidl.emv.CVMMethod;
import com.brirara.apiservice.aidl.emv.CandidateAID;
import com.brirara.apiservice.aidl.emv.CardRecord;
import com.brirara.apiservice.aidl.emv.EMVEventHandler;
import com.brirara.apiservice.aidl.emv.FinalData;
import com.brirara.apiservice.aidl.emv.OfflinePinVerifyResult;
import com.brirara.apiservice.aidl.emv.SearchCardListener;
import com.brirara.apiservice.aidl.emv.TransData;
import com.brirara.apiservice.aidl.emv.UEMV;
import com.brirara.apiservice.aidl.led.ULed;
import com.brirara.apiservice.aidl.pinpad.DESMode;
import com.brirara.apiservice.aidl.pinpad.KAPId;
import com.brirara.apiservice.aidl.pinpad.OfflinePinVerify;
import com.brirara.apiservice.aidl.pinpad.OnPinEntryListener;
import com.brirara.apiservice.aidl.pinpad.PinPublicKey;
import com.brirara.apiservice.aidl.pinpad.PinVerifyResult;
import com.brirara.apiservice.aidl.pinpad.UPinpad;

import il.co.elvevia.spi.PINEvent;
import il.co.elvevia.spi.TransactionData;
import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.RID;
import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.config.EmvDataConfig;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.db.Setting;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.db.Settings;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.device.DeviceHelper;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.emv.EmvParameterException;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.emv.EmvParameterInitializer;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.emv.EmvParameters;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.emv.TLV;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.emv.TLVList;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.enums.CardPresentation;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.mp3.MP3Error;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.mp3.Status;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.session.Session;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.session.SessionException;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.BytesUtil;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.DecimalUtils;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance owns the device handles and the current Session. Kernel callbacks arrive through
 * AIDL stubs and change the same session and flags as the public methods; this class takes no
 * locks.
 */
public class EMVWorker {

    private final String TAG = "EMVWorker";

    /**
     * Key-access-pair number and region passed to KAPId when the pinpad is acquired. KAP_NUM is
     * also the key index that startPinEntry gets for online PIN.
     */
    private static final int KAP_NUM = 0;
    private static final int REGION_ID = 0;
    /**
     * Algorithm and padding selectors that mac() passes to calcMAC; both are 0.
     */
    public static final int MAC_ALG_ISO9797 = 0;
    public static final int MAC_PADDING_MODE_1 = 0;

    /**
     * Key codes reported by onInput. Only these two produce progressPIN broadcasts: 42 sends DIGIT
     * and 101 sends CLEAR. Any other key only beeps.
     */
    private static final int PIN_KEY_INPUT = 42;
    private static final int PIN_KEY_CLEAR = 101;

    /**
     * Device names used to open the pinpad and the contactless LED. RF_DEVICE_NAME has the same
     * text as the rfDeviceName literal in searchCard.
     */
    private static final String PINPAD_DEVICE_NAME = "IPP";
    private static final String RF_DEVICE_NAME = "USERCARD";

    private final UEMV emv;
    private final UPinpad pinpad;
    /**
     * Current transaction state. startTransaction replaces it except during a second tap, and
     * every kernel callback reads it, so those callbacks need a transaction to have been started
     * first.
     */
    private Session session;
    private final UBeeper beeper;
    private final ULed led;
    private final Context context;
    /**
     * Set by onEndProcess when a contact transaction ends while the status is read. The next
     * endTransaction consumes it, marks the status end and sends nothing to the kernel.
     */
    private boolean endProcessCalled = false;
    /**
     * Candidates from the last onAppSelect that offered more than one application; onAppSelected
     * indexes into this list with the user's choice.
     */
    private List<CandidateAID> lastCandidateList;
    /**
     * Record saved by onReadRecord. Its PAN becomes the panBlock for online PIN in
     * onCardHolderVerify, so a record must be read before online PIN entry starts.
     */
    private CardRecord lastCardRecord;

    /**
     * Acquires every device handle once from DeviceHelper. If setting the debug level fails, the
     * error is only logged and construction continues.
     */
    public EMVWorker(Context ctx) {
        context = ctx;
        // Broadcast to the pin-entry server carrying handle_back_key false, sent before any device
        // handle is acquired.
        Intent intent = new Intent("com.landicorp.pinpad.pinentry.server.SET_SKIN");
        intent.putExtra("handle_back_key", false);
        ctx.sendBroadcast(intent);

        emv = DeviceHelper.me().getEMV();
        try {
            emv.switchDebug(3);
        } catch (RemoteException ex) {
            MP3Log.err(TAG, ex.getMessage());
        }
        beeper = DeviceHelper.me().getBeeper();
        led = DeviceHelper.me().getLed(RF_DEVICE_NAME);
        pinpad = DeviceHelper.me().getPinpad(new KAPId(KAP_NUM, REGION_ID), 0, PINPAD_DEVICE_NAME);
    }

    /**
     * Replaces the enabled-AID set with a new empty map and empties the contact parameter map in
     * place; the contactless parameter map is not touched. onInitEMV registers AIDs from that
     * shared set, so contactless AIDs stop being registered as well. Returns OK even when the
     * parameter map was never set.
     */
    public Response clearAID() {
        EmvDataConfig.aids.set(new HashMap<>());
        Map<String, EmvParameters> p = EmvDataConfig.icEmvParameters.get();
        if (p != null) {
            p.clear();
            EmvDataConfig.icEmvParameters.set(p);
        }
        return Response.OK;
    }

    /**
     * Builds one EmvParameters per AID from its tag/value map, stores it under the AID id in place
     * of any earlier entry, and marks the AID enabled. Returns FAIL for an empty list, or when
     * either shared map was never set.
     */
    public Response updateAID(ArrayList<AID> aidArrayList) {
        Map<String, EmvParameters> p = EmvDataConfig.icEmvParameters.get();

        if (aidArrayList.size() > 0) {
            for (AID aid : aidArrayList) {
                EmvParameters entry = new EmvParameters();
                for (Map.Entry<String, String> item : aid.getKeyValueAidMap().entrySet()) {
                    // 9F1B, DF96, DF97 and DF98 are parsed as decimal and the rest as hex. A
                    // non-numeric decimal throws NumberFormatException out of the method. DF97 and
                    // DF98 must also fit a signed byte, so "50" works and "200" throws. Keys not
                    // listed here are ignored.
                    if (item.getKey().equals("9F1B")) entry.setFloorLimit(Integer.valueOf(item.getValue()));
                    if (item.getKey().equals("9F09")) entry.setApplicationVersion(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("DF91")) entry.setDefaultTac(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("DF92")) entry.setDenialTac(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("DF93")) entry.setOnlineTac(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("DF94")) entry.setTdol(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("DF95")) entry.setDdol(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("DF96")) entry.setRandomSelectionThreshold(Long.valueOf(item.getValue()));
                    if (item.getKey().equals("DF97")) entry.setMaxRandomSelectionPercentage(Byte.valueOf(item.getValue()));
                    if (item.getKey().equals("DF98")) entry.setRandomSelectionPercentage(Byte.valueOf(item.getValue()));
                }
                MP3Log.info(TAG, "Adding application " + aid.getId());
                if (p != null) {
                    p.remove(aid.getId());
                    p.put(aid.getId(), entry);
                } else {
                    MP3Log.err(TAG, "updateAID failed");
                    return Response.FAIL;
                }
                // The flag stored is always true. onInitEMV registers every key of this map
                // without reading the flag.
                Map<String, Boolean> p1 = EmvDataConfig.aids.get();
                if (p1 != null) {
                    p1.put(aid.getId(), true);
                    EmvDataConfig.aids.set(p1);
                    // Both maps are written back after each AID, so a FAIL on a later AID leaves
                    // the earlier AIDs saved.
                    EmvDataConfig.icEmvParameters.set(p);
                } else {
                    MP3Log.err(TAG, "updateAID failed");
                    return Response.FAIL;
                }
            }
        } else {
            MP3Log.err(TAG, "aidArrayList is empty");
            return Response.FAIL;
        }
        return Response.OK;
    }

    /**
     * Same reset as clearAID, but it empties the contactless parameter map. It also replaces the
     * shared enabled-AID set, so contact AIDs drop out of onInitEMV registration too.
     */
    public Response clearContactlessAID() {
        EmvDataConfig.aids.set(new HashMap<>());
        Map<String, EmvParameters> p = EmvDataConfig.rfEmvParameters.get();
        if (p != null) {
            p.clear();
            EmvDataConfig.rfEmvParameters.set(p);
        }
        return Response.OK;
    }

    /**
     * Contactless counterpart of updateAID. Common fields are filled for every AID. Scheme limits
     * are routed by checking whether the AID id contains one of four RID prefixes. Failure returns
     * follow the same rules as updateAID.
     */
    public Response updateContactlessAID(ArrayList<AID> aidArrayList) {
        Map<String, EmvParameters> p = EmvDataConfig.rfEmvParameters.get();

        if (aidArrayList.size() > 0) {
            for (AID aid : aidArrayList) {
                EmvParameters entry = new EmvParameters();
                for (Map.Entry<String, String> item : aid.getKeyValueAidMap().entrySet()) {
                    // A 9F1B value is read as an int general floor limit here. If the AID matches
                    // a scheme prefix it is read again below as a long scheme floor limit. All
                    // limits are decimal strings, so "5000" becomes 5000.
                    if (item.getKey().equals("9F1B")) entry.setFloorLimit(Integer.valueOf(item.getValue()));

                    if (item.getKey().equals("9F09")) entry.setApplicationVersion(BytesUtil.hexString2ByteArray(item.getValue()));

                    if (item.getKey().equals("DF91") && !Strings.isNullOrEmpty(item.getValue()))
                        entry.setDefaultTac(BytesUtil.hexString2ByteArray(item.getValue()));

                    if (item.getKey().equals("DF92") && !Strings.isNullOrEmpty(item.getValue()))
                        entry.setDenialTac(BytesUtil.hexString2ByteArray(item.getValue()));

                    if (item.getKey().equals("DF93") && !Strings.isNullOrEmpty(item.getValue()))
                        entry.setOnlineTac(BytesUtil.hexString2ByteArray(item.getValue()));

                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text, "1" for example, gives false.
                    if (item.getKey().equals("DFA1") && !Strings.isNullOrEmpty(item.getValue()))
                        entry.setSupportCdv(Boolean.valueOf(item.getValue()));

                    // The check uses contains, so the prefix may sit anywhere in the id. An id
                    // that matches none of the four prefixes gets no scheme limits.
                    if (aid.getId().contains("A000000025")) {
                        if (item.getKey().equals("9F1B")) entry.setAmexContactlessFloorLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DF99")) entry.setAmexContactlessTransactionLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DFA0")) entry.setAmexContactlessCvmLimit(Long.valueOf(item.getValue()));
                    }

                    if (aid.getId().contains("A000000004")) {
                        if (item.getKey().equals("9F1B")) entry.setMasterContactlessFloorLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DF99")) entry.setMasterContactlessTransactionLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DFA0")) entry.setMasterContactlessCvmLimit(Long.valueOf(item.getValue()));
                        // DFA2 is read only for this prefix, into a separate CDV transaction
                        // limit.
                        if (item.getKey().equals("DFA2")) entry.setMasterContactlessTransactionLimitCdv(Long.valueOf(item.getValue()));
                    }

                    if (aid.getId().contains("A000000003")) {
                        if (item.getKey().equals("9F1B")) entry.setVisaContactlessFloorLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DF99")) entry.setVisaContactlessTransactionLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DFA0")) entry.setVisaContactlessCvmLimit(Long.valueOf(item.getValue()));
                    }

                    if (aid.getId().contains("A000000152")) {
                        if (item.getKey().equals("9F1B")) entry.setDiscoverContactlessFloorLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DF99")) entry.setDiscoverContactlessTransactionLimit(Long.valueOf(item.getValue()));
                        if (item.getKey().equals("DFA0")) entry.setDiscoverContactlessCvmLimit(Long.valueOf(item.getValue()));
                    }
                }
                MP3Log.info(TAG, "Adding application " + aid.getId());
                if (p != null) {
                    p.remove(aid.getId());
                    p.put(aid.getId(), entry);
                } else {
                    MP3Log.err(TAG, "updateCtlsAID failed");
                    return Response.FAIL;
                }
                Map<String, Boolean> p1 = EmvDataConfig.aids.get();
                if (p1 != null) {
                    p1.remove(aid.getId());
                    p1.put(aid.getId(), true);
                    EmvDataConfig.aids.set(p1);
                    EmvDataConfig.rfEmvParameters.set(p);
                } else {
                    MP3Log.err(TAG, "updateCtlsAID failed");
                    return Response.FAIL;
                }
            }
        } else {
            MP3Log.err(TAG, "aidArrayList is empty");
            return Response.FAIL;
        }
        return Response.OK;
    }

    /**
     * Copies chosen contact terminal tags into persistent Settings. 9F1A goes through
     * BytesUtil.padLeft with width 4 before it is stored; 9F33, 9F40 and 9F35 are stored as given.
     * Entries with a null or empty value are skipped, other keys are only logged, and the method
     * always returns OK.
     */
    public Response setTerminalParameter(ArrayList<TerminalParams> terminalParamsArrayList) {
        for (TerminalParams terminalParams : terminalParamsArrayList) {
            for (Map.Entry item : terminalParams.getKeyValueTerminalParamsMap().entrySet()) {
                if (!Strings.isNullOrEmpty((String) item.getValue())) {
                    if (item.getKey().equals("9F1A")) {
                        String s = BytesUtil.padLeft((String) item.getValue(), 4);
                        Settings.tag9F1A.set(s);
                    }
                    if (item.getKey().equals("9F33")) {
                        ((Setting) Settings.tag9F33).set(item.getValue());
                    }
                    if (item.getKey().equals("9F40")) {
                        ((Setting) Settings.tag9F40).set(item.getValue());
                    }
                    if (item.getKey().equals("9F35")) {
                        ((Setting) Settings.tag9F35).set(item.getValue());
                    }
                    MP3Log.info(TAG, "Adding parameter " + item.getKey() +" " + item.getValue());
                }
            }
        }
        return Response.OK;
    }

    /**
     * Contactless twin of setTerminalParameter. It writes to the Ctls settings and also accepts
     * 9F66 and 9F6E, which the contact version ignores.
     */
    public Response setContactlessTerminalParameter(ArrayList<TerminalParams> terminalParamsArrayList) {
        for (TerminalParams terminalParams : terminalParamsArrayList) {
            for (Map.Entry item : terminalParams.getKeyValueTerminalParamsMap().entrySet()) {
                if (!Strings.isNullOrEmpty((String) item.getValue())) {
                    if (item.getKey().equals("9F1A")) {
                        String s = BytesUtil.padLeft((String) item.getValue(), 4);
                        Settings.tag9F1ACtls.set(s);
                    }
                    if (item.getKey().equals("9F33")) {
                        ((Setting) Settings.tag9F33Ctls).set(item.getValue());
                    }
                    if (item.getKey().equals("9F40")) {
                        ((Setting) Settings.tag9F40Ctls).set(item.getValue());
                    }
                    if (item.getKey().equals("9F35")) {
                        ((Setting) Settings.tag9F35Ctls).set(item.getValue());
                    }
                    if (item.getKey().equals("9F35")) {
                        ((Setting) Settings.tag9F35Ctls).set(item.getValue());
                    }
                    if (item.getKey().equals("9F66")) {
                        ((Setting) Settings.tag9F66Ctls).set(item.getValue());
                    }
                    if (item.getKey().equals("9F6E")) {
                        ((Setting) Settings.tag9F6ECtls).set(item.getValue());
                    }
                    MP3Log.info(TAG, "Adding parameter " + item.getKey() + " " + item.getValue());
                }
            }
        }
        return Response.OK;
    }

    /**
     * Empties the stored CA key list in place and writes it back. Nothing happens when the list
     * was never set, and OK is returned either way.
     */
    public Response clearCAKey() {
        List<CAPublicKey> ca = EmvDataConfig.publicKeys.get();
        if (ca != null) {
            ca.clear();
            EmvDataConfig.publicKeys.set(ca);
        }
        return Response.OK;
    }

    /**
     * Builds a CAPublicKey for each RID from its tag map, drops any stored key with the same RID
     * and index, then appends the new key, so sending a key again replaces it. The list is written
     * back once after all RIDs. An empty request or a list that was never set returns FAIL.
     */
    public Response updateCAKey(ArrayList<RID> ridArrayList) {
        List<CAPublicKey> ca = EmvDataConfig.publicKeys.get();

        if (ridArrayList.size() > 0) {
            for (RID rid : ridArrayList) {
                CAPublicKey key = new CAPublicKey();
                key.setRid(BytesUtil.hexString2ByteArray(rid.getRid()));

                Map<String, String> map = rid.getKeyValueRidMap();
                MP3Log.info(TAG, "Adding key " + rid.getRid());
                for (Map.Entry<String, String> item : map.entrySet()) {
                    // Only the first byte of the hex index is kept, so "09" gives index 9. Without
                    // a 9F22 entry, this loop leaves the index unset.
                    if (item.getKey().equals("9F22")) key.setIndex(Objects.requireNonNull(BytesUtil.hexString2ByteArray(item.getValue()))[0]);
                    if (item.getKey().equals("92")) key.setMod(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("9F32")) key.setExp(BytesUtil.hexString2ByteArray(item.getValue()));
                    if (item.getKey().equals("DFB1")) {
                        // A DFB1 hash also sets the hash flag to 1; onVerifyOfflinePin later
                        // copies that flag into the pinpad key.
                        key.setHash(BytesUtil.hexString2ByteArray(item.getValue()));
                        key.setHashFlag((byte) 1);
                    }
                    if (item.getKey().equals("DFB2")) key.setExpDate(BytesUtil.hexString2ByteArray(item.getValue()));
                }
                if (ca != null) {
                    // Removal goes through the iterator so the list can be changed during the
                    // scan.
                    for (Iterator<CAPublicKey> iterator = ca.iterator(); iterator.hasNext();) {
                        CAPublicKey caPublicKey = iterator.next();

                        // Keys match when both the RID bytes (compared with Arrays.equals) and the
                        // index are equal. A key with the same RID but a different index is kept.
                        if (Arrays.equals(caPublicKey.getRid(), key.getRid()) && caPublicKey.getIndex() == key.getIndex()) {
                            iterator.remove();
                        }
                    }
                    ca.add(key);
                } else {
                    MP3Log.err(TAG, "updateCAKey failed");
                    return Response.FAIL;
                }
            }
            EmvDataConfig.publicKeys.set(ca);
        } else {
            MP3Log.err(TAG, "ridArrayList is empty");
            return Response.FAIL;
        }
        return Response.OK;
    }

    /**
     * Returns one string per requested item, in request order. Track names come from the session;
     * any other item is read from the kernel as an EMV tag and formatted by tag. A RemoteException
     * while reading a tag adds an empty string and the loop goes on. One thrown by the DF46 read
     * in the track 2 branch ends the loop, and only the values gathered so far are returned.
     */
    public ArrayList<String> getTransactionData(ArrayList<String> itemList) {
        ArrayList<String> result = new ArrayList<>();
        try {
            for (String item : itemList) {
                // -1 means the item is not a track name, which sends it to the default branch as a
                // tag. msrTrack3 maps to 0; the other track names use 1 to 4.
                int source = -1;
                switch (item) {
                    case "msrTrack2":
                        source = 1;
                        break;
                    case "msrTrack1":
                        source = 2;
                        break;
                    case "msrTrack3":
                        source = 0;
                        break;
                    case "contactlessTrack2":
                        source = 3;
                        break;
                    case "contactlessTrack1":
                        source = 4;
                        break;
                }
                switch (source) {
                    case 0:
                        result.add(session.getTrack3());
                        break;
                    case 1:
                        result.add(session.getTrack2());
                        break;
                    case 2:
                        result.add(session.getTrack1());
                        break;
                    case 3:
                        // When the kernel id is 4, contactless track 2 comes from tag DF46 rather
                        // than the session. Its hex is decoded as strict UTF-8. Non-ASCII, control
                        // and other invisible characters are then stripped and the result is
                        // trimmed. Invalid UTF-8 gives an empty string.
                        if (session.getKernelId() == 4) {
                            String t1 = emv.getTLV("DF46");
                            try {
                                CharsetDecoder dec = StandardCharsets.UTF_8.newDecoder();
                                dec.onMalformedInput(CodingErrorAction.REPORT)
                                        .onUnmappableCharacter(CodingErrorAction.REPORT);
                                result.add(dec.decode(ByteBuffer.wrap(BytesUtil.hexString2ByteArray(t1))).toString()
                                        .replaceAll("[^\\x00-\\x7F]", "")
                                        .replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "")
                                        .replaceAll("\\p{C}", "")
                                        .trim());
                            } catch (CharacterCodingException e) {
                                result.add("");
                            }
                        } else
                            result.add(session.getContactlessTrack2());
                        break;
                    case 4:
                        result.add(session.getContactlessTrack1());
                        break;
                    default:
                        // a failed tag read yields an empty value and the loop goes on
                        try {
                            String t = emv.getTLV(item);
                            // If the kernel returns an empty 9F39, a code is chosen from how the
                            // card was presented; a chip card, for example, gives "05". A
                            // presentation method not listed gives an empty string.
                            if (item.equals("9F39") && Strings.isNullOrEmpty(t)) {
                                String s = "";
                                switch (session.getPresentationMethod()) {
                                    case MAGSTRIPE:
                                        s = "02";
                                        break;
                                    case CHIP:
                                        s = "05";
                                        break;
                                    case CLESS:
                                        s = "07";
                                        break;
                                    case CLESS_MAGSTRIPE:
                                        s = "91";
                                        break;

                                }
                                result.add(s);
                            } else {
                                if (item.equals("9F02")) {
                                    // The amount is widened to width 12 with
                                    // DecimalUtils.padLeadingZeros.
                                    result.add(DecimalUtils.padLeadingZeros(t, 12));
                                } else {
                                    // 9F27 is rewritten from the session's AC type. When the card
                                    // reports 40, type 0 gives 00, type 2 gives 80, and any other
                                    // type keeps 40. For any other card value, type 0 forces 00;
                                    // otherwise the card value is kept. Example: card value 40
                                    // with AC type 2 returns "80".
                                    if (item.equals("9F27")) {
                                        if (t.equals("40")) {
                                            switch (session.getAcType()) {
                                                case 0:
                                                    result.add("00");
                                                    break;
                                                case 2:
                                                    result.add("80");
                                                    break;
                                                default:
                                                    result.add(t);
                                            }
                                        } else {
                                            if (session.getAcType() == 0) {
                                                result.add("00");
                                            } else {
                                                result.add(t);
                                            }
                                        }
                                    } else {
                                        // Cardholder name and application label arrive as hex text
                                        // and are decoded as strict UTF-8. Invalid bytes give an
                                        // empty string instead of replacement characters.
                                        if (item.equals("5F20") || item.equals("50")) {
                                            try {
                                                CharsetDecoder dec = StandardCharsets.UTF_8.newDecoder();
                                                dec.onMalformedInput(CodingErrorAction.REPORT)
                                                        .onUnmappableCharacter(CodingErrorAction.REPORT);
                                                result.add(dec.decode(ByteBuffer.wrap(BytesUtil.hexString2ByteArray(t))).toString());
                                            } catch (CharacterCodingException e) {
                                                result.add("");
                                            }
                                        } else {
                                            // For contactless reads, the AID is cut to its first
                                            // 14 hex characters (7 bytes), so "A000000003101001"
                                            // becomes "A0000000031010". Contact AIDs are returned
                                            // whole.
                                            if (item.equals("4F") || item.equals("9F06")) {
                                                if (session.getPresentationMethod() == CardPresentation.CLESS) {
                                                    if (t.length() > 14) {
                                                        result.add(t.substring(0, 14));
                                                    } else {
                                                        result.add(t);
                                                    }
                                                } else {
                                                    result.add(t);
                                                }
                                            } else {
                                                result.add(t);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (RemoteException ex) {
                            MP3Log.err(TAG, ex.getMessage());
                            result.add("");
                        }
                }
            }
        } catch (RemoteException ex) {
            MP3Log.err(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Resets Status for a new transaction and fills the session from the request map. Unless a
     * second tap is pending, it also starts the kernel and card search. During a second tap the
     * session is kept and only refreshed, because the second-tap path has already scheduled its
     * own restart. A bad amount returns FAIL, with fields read before it already set. Kernel start
     * failures are recorded by handleException and OK is still returned.
     */
    public Response startTransaction(StartTransactionData data) {
        MP3Log.info(TAG, "startTransaction");
        Status.status.setTransactionStatus("wait");
        Status.status.setTerminalStatus("transaction");
        Status.status.setLastError(0);
        Status.status.setMsrSwiped(false);
        Status.status.setContactlessInField(false);
        if (session == null || !session.getSecondTap()) {
            session = Session.createSession();
        }
        Map<String, String> m = data.getKeyValueDataMap();
        try {
            for (Map.Entry<String, String> entry : m.entrySet()) {
                if (entry.getKey().equals("9F02")) {
                    session.setTag_9F02(entry.getValue());
                    // The amount is parsed as a double and truncated to long, so "1500" gives 1500
                    // and "12.99" gives 12. The string itself is kept unchanged as 9F02.
                    session.setAmount((long) Double.parseDouble(entry.getValue()));
                }
                if (entry.getKey().equals("9F03")) {
                    session.setTag_9F03(entry.getValue());
                }
                if (entry.getKey().equals("9C")) {
                    // For a contactless refund, the contactless transaction type becomes 20 and
                    // the contact type 00, whatever the request carried. onEndProcess checks for
                    // this 20 to accept code 61166 as a read. This happens only when the map holds
                    // a 9C key.
                    if (data.getCTLSRefund()) {
                        session.setCtls_tag_9C("20");
                        session.setTag_9C("00");
                    } else {
                        session.setTag_9C(entry.getValue());
                        session.setCtls_tag_9C(entry.getValue());
                    }
                }
                if (entry.getKey().equals("9F21")) {
                    session.setTag_9F21(entry.getValue());
                }
                if (entry.getKey().equals("9A")) {
                    session.setTag_9A(entry.getValue());
                }
                if (entry.getKey().equals("5F2A")) {
                    session.setTag_5F2A(entry.getValue());
                }
                if (entry.getKey().equals("5F36")) {
                    session.setTag_5F36(entry.getValue());
                }
                if (entry.getKey().equals("useMSR")) {
                    // Each flag is true only for the exact text "true"; these flags decide which
                    // readers searchCard enables.
                    session.setUseMSR(entry.getValue().equals("true"));
                }
                if (entry.getKey().equals("useContact")) {
                    session.setUseContact(entry.getValue().equals("true"));
                }
                if (entry.getKey().equals("useContactless")) {
                    session.setUseContactless(entry.getValue().equals("true"));
                }
            }
        } catch (NumberFormatException ex) {
            MP3Log.err(TAG, ex.getMessage());
            return Response.FAIL;
        }
        if (!session.getSecondTap()) {
            MP3Log.info(TAG, "Start EMV process");
            try {
                startEmvProcess();
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return Response.OK;
    }

    /**
     * Applies the caller's terminal decision and tag updates to the waiting kernel, then resumes
     * it with respondEvent(null). For an AAC decision it writes DF918102 = 03, records AC type 0
     * and calls stopProcess; the tags are still applied and the respond is still sent afterwards.
     * Failures go to handleException, and OK is returned regardless.
     */
    public Response doTransaction(TerminalDecision action, Map<String, String> dataMap) {
        MP3Log.info(TAG, "doTransaction");
        try {
            if (action.name().equals("AAC")) {
                emv.setTLV(0,"DF918102", "03");
                session.setAcType(0);
                emv.stopProcess();
            }
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                if (entry.getKey().equals("9F02")) {
                    emv.setTLV(0,"9F02", BytesUtil.padLeft(entry.getValue(), 12));
                }
                if (entry.getKey().equals("9F03")) {
                    emv.setTLV(0,"9F03", BytesUtil.padLeft(entry.getValue(), 12));
                }
                if (entry.getKey().equals("95")) {
                    byte[] tvr = BytesUtil.hexString2ByteArray(entry.getValue());
                    // The caller's TVR is acted on only when it differs from the TVR captured in
                    // onReadRecord. Chosen bits of bytes 1 and 4 are then pushed into kernel tags,
                    // so both TVR values need at least 4 bytes for the indexing below.
                    if (!Arrays.equals(BytesUtil.hexString2ByteArray(session.getTag_95()), tvr)) {
                        if ((tvr[0] & (0x10)) == 16) {
                            emv.setTLV(0,"DF918106", "01");
                        }
                        if ((tvr[3] & (0x08)) == 8) {
                            emv.setTLV(0,"DF91815C", "01");
                        }
                        // Either of these byte-4 bits sets the floor limit 9F1B to zero. Example:
                        // a changed TVR of 0000008000 has 0x80 in byte 4, so 9F1B becomes
                        // 00000000.
                        if ((tvr[3] & 0x10) == 16) {
                            emv.setTLV(0,"9F1B", "00000000");
                        }
                        if ((tvr[3] & 0x80) == 128) {
                            emv.setTLV(0,"9F1B", "00000000");
                        }
                    }
                }
            }
        } catch (RemoteException ex) {
            handleException(ex);
        }
        try {
            emv.respondEvent(null);
        } catch (RemoteException ex) {
            handleException(ex);
        }
        return Response.OK;
    }

    /**
     * Passes the caller's online response to the kernel. 8A and two flags derived from it go into
     * the outer list. Issuer tags 71, 72 and 91 are collected in an inner list that is wrapped as
     * DF91810B. The response is sent only when onOnlineProcess has marked the session online;
     * otherwise the status is simply set to end. A RemoteException returns FAIL.
     */
    public Response endTransaction(Map<String, String> data) {
        MP3Log.info(TAG, "endTransaction");
        if (endProcessCalled) {
            endProcessCalled = false;
            Status.status.setTransactionStatus("end");
            return Response.OK;
        }
        try {
            TLVList tlvList = new TLVList();
            TLVList tlvList71 = new TLVList();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getKey().equals("71")) {
                    tlvList71.addTLV(TLV.fromData("71", BytesUtil.hexString2ByteArray(entry.getValue())));
                }
                if (entry.getKey().equals("72")) {
                    tlvList71.addTLV(TLV.fromData("72", BytesUtil.hexString2ByteArray(entry.getValue())));
                }
                if (entry.getKey().equals("8A")) {
                    tlvList.addTLV(TLV.fromData("8A", entry.getValue().getBytes(StandardCharsets.UTF_8)));

                    // DF91810A is 1 when 8A is Y1, Y3 or 00. DF918109 is 1 when 8A is Y1, Y3, Z1
                    // or Z3. For example, Z3 gives DF91810A = 0 and DF918109 = 1, and 05 gives 0
                    // for both. 8A itself is sent as the UTF-8 bytes of its text, so "00" becomes
                    // 3030.
                    TLV t1 = TLV.fromData("DF91810A", (entry.getValue().equals("Y1") || entry.getValue().equals("Y3") || entry.getValue().equals("00")) ? new byte[] { 1 } : new byte[] { 0 });
                    TLV t2 = TLV.fromData("DF918109", (entry.getValue().equals("Y1") || entry.getValue().equals("Y3") || entry.getValue().equals("Z1") || entry.getValue().equals("Z3")) ? new byte[] { 1 } : new byte[] { 0 });

                    tlvList.addTLV(t1);
                    tlvList.addTLV(t2);
                }
                if (entry.getKey().equals("91")) {
                    tlvList71.addTLV(TLV.fromData("91", BytesUtil.hexString2ByteArray(entry.getValue())));
                }
            }
            if (tlvList71.size() > 0) {
                // The inner list's string form is turned back into bytes with hexString2Bytes, so
                // the whole list becomes the value of DF91810B.
                tlvList.addTLV(TLV.fromData("DF91810B", BytesUtil.hexString2Bytes(tlvList71.toString())));
            }
            if (session.getOnline()) {
                emv.respondEvent(tlvList.toString());
            } else {
                Status.status.setTransactionStatus("end");
            }
        } catch (RemoteException ex) {
            MP3Log.err(TAG, ex.getMessage());
            return Response.FAIL;
        }
        return Response.OK;
    }

    /**
     * Every remote failure, from any reader, is recorded as the same chip error code against the
     * current session.
     */
    private void handleException(RemoteException ex) {
        MP3Log.err(TAG, ex.getMessage());
        Status.setError(MP3Error.MP3ERROR_CHIP.getValue(), session);
    }

    /**
     * Starts the kernel with emnEventHandler and then opens card search. onEndProcess reruns this
     * pair on its device-model path when a card must be shown again.
     */
    private void startEmvProcess() throws RemoteException {
        emv.setEMVProcessOptimization(true);

        startEmv();

        searchCard();
    }

    /**
     * Enables only the readers the session allows, with a search timeout argument of 120, and
     * lights LED 1 while searching. Insert and tap let the kernel continue through respondCard. A
     * swipe ends the kernel with stopEMV, because the tracks are taken directly. Timeout and
     * errors go to handleError.
     */
    private void searchCard() throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportMagCard", session.getUseMSR());
        bundle.putBoolean("supportICCard", session.getUseContact());
        bundle.putBoolean("supportRFCard", session.getUseContactless());
        if (session.getUseContactless()) {
            bundle.putString("rfDeviceName", "USERCARD");
        }
        led.turnOn(1);

        emv.searchCard(bundle, 120, new SearchCardListener.Stub() {
            @Override
            public void onCardSwiped(Bundle track) {
                MP3Log.info(TAG,"card swiped");
                // Swiped tracks are stored as given, and the status becomes read with msrSwiped
                // set, so the tracks can be fetched through getTransactionData.
                session.setPresentationMethod(CardPresentation.MAGSTRIPE);
                session.setTrack1(track.getString("TRACK1"));
                session.setTrack2(track.getString("TRACK2"));
                session.setTrack3(track.getString("TRACK3"));
                Status.status.setTransactionStatus("read");
                Status.status.setMsrSwiped(true);
                try {
                    emv.stopEMV();
                } catch (RemoteException e) {
                    handleException(e);
                }
            }

            @Override
            public void onCardInsert() {
                MP3Log.info(TAG, "card inserted");
                // The card type set here, 1 for contact and 2 for contactless, is what
                // onFinalSelect passes to the parameter initializer.
                session.setCardType(1);
                session.setPresentationMethod(CardPresentation.CHIP);
                try {
                    emv.respondCard();
                } catch (RemoteException e) {
                    handleException(e);
                }
            }

            @Override
            public void onCardPass(int cardType) {
                MP3Log.info(TAG, "card tapped");
                session.setCardType(2);
                session.setPresentationMethod(CardPresentation.CLESS);
                try {
                    emv.respondCard();
                } catch (RemoteException re) {
                    handleException(re);
                }
            }

            @Override
            public void onTimeout() {
                MP3Log.info(TAG, "search card timeout");
                handleError(-1, "timeout");
            }

            @Override
            public void onError(int code, String message) {
                // A swipe whose magnetic data cannot be parsed, matched on the error message text,
                // is still reported as a swipe with empty tracks. The status therefore becomes
                // read rather than an error.
                if (message.contains("Magentic data invalid")) {
                    MP3Log.info(TAG, "card swiped");
                    session.setPresentationMethod(CardPresentation.MAGSTRIPE);
                    session.setTrack1("");
                    session.setTrack2("");
                    session.setTrack3("");
                    Status.status.setTransactionStatus("read");
                    Status.status.setMsrSwiped(true);
                } else {
                    MP3Log.err(TAG, "search card error");
                    handleError(code, message);
                }
            }
        });
    }

    /**
     * Starts the kernel with flagPSE set to 1, then opens the pinpad for later PIN callbacks. If
     * startEMV fails, pinpad.open is skipped.
     */
    private void startEmv() {
        Bundle param = new Bundle();
        param.putByte("flagPSE", (byte) 1);
        try {
            emv.startEMV(param, emnEventHandler);
            pinpad.open();
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    /**
     * Kernel callbacks for one EMV run. They share state only through session, Status.status,
     * lastCandidateList and lastCardRecord. Most steps answer the kernel with respondEvent.
     * Contact record reading, selection among several applications and chip online processing
     * leave the kernel waiting for doTransaction, onAppSelected or endTransaction.
     */
    private final EMVEventHandler emnEventHandler = new EMVEventHandler.Stub() {
        @Override
        public void onInitEMV() {
            MP3Log.info(TAG, "onInitEMV");
            try {
                // Writes DF918101 = 03 with first argument 3 and then registers each enabled AID.
                // Next it calls manageCAPubKey with 3 and null, and then adds each stored CA key
                // with 1. A table that was never set loads nothing.
                emv.setTLV(3, "DF918101", "03");
                Map<String, Boolean> a = EmvDataConfig.aids.get();
                if (a != null) {
                    Set<String> set = a.keySet();
                    for (String aid : set) {
                        emv.manageAID(1, aid, true);
                    }
                }
                emv.manageCAPubKey(3, null);
                List<CAPublicKey> p = EmvDataConfig.publicKeys.get();
                if (p != null) {
                    for (CAPublicKey key : p) {
                        emv.manageCAPubKey(1, key);
                    }
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }

        @Override
        public void onWaitCard(int flag) throws RemoteException {
            MP3Log.info(TAG, "onWaitCard " + flag);
            // Flags 1 and 2 only restart card search. Flag 3 starts the second-tap sequence: two
            // beeps 500 ms apart, a SECOND_TAP error on the contactless device, idle status, a
            // kernel halt, and a new search after 1200 ms on a new Timer thread. Any other flag is
            // only logged.
            if (flag == 1 || flag == 2) {
                MP3Log.info(TAG, "show card again");
                searchCard();
            }

            if (flag == 3) {
                MP3Log.info(TAG, "cdcvm");
                // secondTap keeps this session through the next startTransaction, which then skips
                // startEmvProcess.
                session.setSecondTap(true);
                beeper.startBeep(250);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    MP3Log.err(TAG, ex.getMessage());
                }
                beeper.startBeep(250);
                Status.status.setLastError(MP3Error.MP3ERROR_SECOND_TAP.getValue());
                Status.status.setErrorDevice("contactless");
                Status.status.setTerminalStatus("idle");
                Status.status.setTransactionStatus("idle");
                emv.halt();
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            searchCard();
                        } catch (RemoteException e) {
                            handleException(e);
                        }
                    }
                };
                timer.schedule(task, 1200);
            }
        }

        @Override
        public void onCardChecked(int result) {
            MP3Log.info(TAG, "onCardChecked");
        }

        @Override
        public void onAppSelect(boolean reSelect, List<CandidateAID> aidList) throws RemoteException {
            MP3Log.info(TAG, "onAppSelect");
            // With several candidates, the labels are decoded with the platform default charset
            // and broadcast for the user to choose; the kernel waits until onAppSelected answers.
            // A single candidate is answered at once with its AID in 9F06.
            if (aidList.size() > 1) {
                lastCandidateList = aidList;
                ArrayList<String> appLabels = new ArrayList<>();
                for (CandidateAID app : aidList) {
                    appLabels.add(new String(app.getAppLabel()));
                }
                Intent intent = new Intent();
                intent.setAction("il.co.elvevia.spi.applicationSelect");
                intent.putStringArrayListExtra("appLabels", appLabels);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                TLV t = TLV.fromData("9F06", aidList.get(0).getAID());
                emv.respondEvent(t.toString());
            }
        }

        @Override
        public void onFinalSelect(FinalData finalData) throws RemoteException {
            MP3Log.info(TAG, "onFinalSelect");
            // On one device model, kernel id 3 also gets DF91816B = 01 before the parameters are
            // applied.
            if (android.os.Build.MODEL.contains("A8OVS")) {
                if (finalData.getKernelID() == 3) {
                    emv.setTLV(3, "DF91816B", "01");
                }
            }

            // Builds the TLV list for this AID and kernel from the stored parameters. If the
            // initializer throws, a chip error is recorded, but the empty list is still set and
            // the kernel is still resumed.
            EmvParameterInitializer initializer = new EmvParameterInitializer(finalData.getPID());
            TLVList emvParameters = new TLVList();
            try {
                String aid = BytesUtil.bytes2HexString(finalData.getAID());
                int kernelId = finalData.getKernelID();
                emvParameters = initializer.initEmvParameters(aid, (byte) kernelId, session.getCardType());
            } catch (EmvParameterException | SessionException ex) {
                handleException(new RemoteException(ex.getMessage()));
            }
            emv.setTLVList(finalData.getKernelID(), emvParameters.toString());
            // Contactless taps light LEDs 2 to 4 on top of LED 1 from searchCard. onEndProcess and
            // handleError turn all four off.
            if (session.getPresentationMethod() == CardPresentation.CLESS) {
                led.turnOn(2);
                led.turnOn(3);
                led.turnOn(4);
            }
            emv.respondEvent(null);
        }

        @Override
        public void onReadRecord(CardRecord cardRecord) throws RemoteException {
            MP3Log.info(TAG, "onReadRecord");

            lastCardRecord = cardRecord;

            // The TVR read here is the baseline that doTransaction compares the caller's TVR
            // against. Contact cards stop here with status read until doTransaction resumes the
            // kernel; contactless cards continue at once.
            String t95 = emv.getTLV("95");
            session.setTag_95(t95);
            if (session.getPresentationMethod().equals(CardPresentation.CHIP)) {
                //for contact card there's no need to respond
                Status.status.setTransactionStatus("read");
            } else {
                emv.respondEvent(null);
            }
        }

        @Override
        public void onCardHolderVerify(final CVMMethod cvmMethod) throws RemoteException {
            MP3Log.info(TAG, "onCardHolderVerify");
            // Currency code and exponent are parsed as decimal ints, such as "376" and "2". A null
            // or non-numeric session value throws NumberFormatException out of this callback.
            int currencyCode = Integer.parseInt(session.getTag_5F2A());
            int decimalExponent = Integer.parseInt(session.getTag_5F36());
            TransactionData transactionData = new TransactionData(session.getAmount(), currencyCode, decimalExponent);
            Bundle param = new Bundle();
            // The same pinLimit array is passed unchanged to both PIN entry calls.
            param.putByteArray("pinLimit", new byte[] {0x00, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C });
            OnPinEntryListener.Stub pinListener = new OnPinEntryListener.Stub() {
                @Override
                public void onInput(int pinLen, int key) {
                    try {
                        beeper.startBeep(100);
                    } catch (RemoteException e) {
                        MP3Log.err(TAG, e.getMessage());
                    }
                    // Every key press beeps for 100. Only input and clear keys are forwarded,
                    // together with the PIN try count from the CVM and the amount data.
                    if (key == PIN_KEY_INPUT || key == PIN_KEY_CLEAR) {
                        Intent intent = new Intent();
                        intent.setAction("il.co.elvevia.spi.progressPIN");
                        if (key == PIN_KEY_INPUT) {
                            intent.putExtra("event", (Parcelable) PINEvent.DIGIT);
                        }
                        if (key == PIN_KEY_CLEAR) {
                            intent.putExtra("event", (Parcelable) PINEvent.CLEAR);
                        }
                        intent.putExtra("count", (int) cvmMethod.getPINTimes());
                        intent.putExtra("transactionData", transactionData);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                @Override
                public void onConfirm(byte[] encryptedData, boolean isNonePin) {
                    MP3Log.info(TAG, "onConfirm " + isNonePin);
                    // Both PIN flags are set on every confirm, offline entry included.
                    // onlinePinEntered makes encrypt reuse the current KSN instead of advancing
                    // it. The slot 11 KSN is captured now, so getKSN returns the KSN that matches
                    // this PIN block.
                    session.setPinEntered(true);
                    session.setOnlinePinEntered(true);
                    session.setPinBlock(encryptedData);
                    try {
                        session.setKsn(pinpad.getDukptCurKsn(11));
                    } catch (RemoteException ex) {
                        handleException(ex);
                    }
                    respondCVMResult((byte) 1);
                }

                @Override
                public void onCancel() {
                    MP3Log.info(TAG, "onCancel");
                    Intent intent = new Intent();
                    intent.setAction("il.co.elvevia.spi.progressPIN");
                    intent.putExtra("event", (Parcelable) PINEvent.CANCEL);
                    intent.putExtra("transactionData", transactionData);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Cancel records error 8 on the contact device, sets both statuses to idle,
                    // cancels entry and stops the pinpad and kernel through stopEmv. The kernel
                    // receives no CVM answer.
                    Status.status.setTransactionStatus("idle");
                    Status.status.setTerminalStatus("idle");
                    Status.status.setLastError(8);
                    Status.status.setErrorDevice("contact");
                    try {
                        pinpad.cancelPinEntry(1);
                    } catch (RemoteException e) {
                        handleException(e);
                    }
                    stopEmv();
                }

                @Override
                public void onError(int error) {
                    // An entry error is recorded first, then answered to the kernel as result 2 so
                    // the kernel moves on instead of waiting.
                    MP3Log.info(TAG, "onError");
                    handleError(error, "");
                    respondCVMResult((byte) 2);
                }
            };

            Intent intent = new Intent();
            intent.setAction("il.co.elvevia.spi.startPIN");
            intent.putExtra("count", (int) cvmMethod.getPINTimes());
            intent.putExtra("transactionData", transactionData);

            // CVM 2 starts online PIN, with the PAN from lastCardRecord as panBlock and KAP_NUM as
            // key index. CVM 1 starts offline PIN entry. Any other CVM is answered at once with
            // result 1. Both PIN paths broadcast startPIN first.
            switch (cvmMethod.getCVM()) {
                default:
                    MP3Log.info(TAG, "no pin");
                    respondCVMResult((byte) 1);
                    break;
                case 2:
                    MP3Log.info(TAG, "online pin");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    param.putByteArray("panBlock", lastCardRecord.getPan());
                    pinpad.startPinEntry(KAP_NUM, param, pinListener);
                    break;
                case 1:
                    MP3Log.info(TAG, "offline pin");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    pinpad.startOfflinePinEntry(param, pinListener);
                    break;
            }
        }

        @Override
        public void onOnlineProcess(TransData transData) throws RemoteException {
            MP3Log.info(TAG,"onOnlineProcess");

            // For non-contactless cards, status read moves to do, and endTransaction later answers
            // the kernel. A contactless card whose status is still wait is answered at once with a
            // fixed TLV string. In every case the session is marked online, which is what lets
            // endTransaction send its response.
            if (Status.status.getTransactionStatus().equals("read") && session.getPresentationMethod() != CardPresentation.CLESS) {
                Status.status.setTransactionStatus("do");
            }
            if (session.getPresentationMethod() == CardPresentation.CLESS && Status.status.getTransactionStatus().equals("wait")) {
                emv.respondEvent("DF9181090100DF91810A01018A023030");
            }
            session.setOnline(true);
        }

        @Override
        public void onEndProcess(int retCode, TransData transData) throws RemoteException {
            MP3Log.info(TAG, "onEndProcess: " + retCode);

            // All four LEDs go off first, whatever the outcome.
            led.turnOff(1);
            led.turnOff(3);
            led.turnOff(2);
            led.turnOff(4);
            // Handling for one device model. Two codes are remapped to 12 and 61166 so the switch
            // below treats them the same way. 60941 reruns the full kernel start and search. 60936
            // runs the onWaitCard flag 3 second-tap sequence, but its delayed task calls
            // startEmvProcess instead of only searchCard.
            if (android.os.Build.MODEL.contains("A8OVS")) {
                if (retCode == -207509517) retCode=12;
                if (retCode == -218975758) retCode=61166;
                if (retCode == 60941) {
                    MP3Log.info(TAG,"show card again");
                    // Returns before the second-tap flag and AC type are touched, so the rerun
                    // keeps the same session.
                    startEmvProcess();
                    return;
                }
                if (retCode == 60936) {
                    MP3Log.info(TAG,"cdcvm");
                    session.setSecondTap(true);
                    beeper.startBeep(250);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        MP3Log.err(TAG, ex.getMessage());
                    }
                    beeper.startBeep(250);
                    Status.status.setLastError(MP3Error.MP3ERROR_SECOND_TAP.getValue());
                    Status.status.setErrorDevice("contactless");
                    Status.status.setTerminalStatus("idle");
                    Status.status.setTransactionStatus("idle");
                    emv.halt();
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            try {
                                startEmvProcess();
                            } catch (RemoteException ex) {
                                handleException(ex);
                            }
                        }
                    };
                    timer.schedule(task, 1200);
                    return;
                }
            }

            // Every ending that gets this far clears the second-tap flag, so the next
            // startTransaction creates a new session.
            if (session.getSecondTap()) {
                session.setSecondTap(false);
            }
            // The AC type recorded here drives the 9F27 rewrite in getTransactionData.
            session.setAcType(transData.getACType());
            switch (retCode) {
                case 0:
                    // On success, contactless gets a long beep and status read. Chip with status
                    // read moves to do and sets endProcessCalled, so the following endTransaction
                    // returns at once. Any other chip status becomes end.
                    if (session.getPresentationMethod() == CardPresentation.CLESS) {
                        beeper.startBeep(500);
                        Status.status.setTransactionStatus("read");
                    } else {
                        if (Status.status.getTransactionStatus().equals("read")) {
                            Status.status.setTransactionStatus("do");
                            endProcessCalled = true;
                        } else {
                            Status.status.setTransactionStatus("end");
                        }
                    }
                    break;
                default:
                    // On failure, contactless sessions halt first. 60935 then returns with no beep
                    // and no error. Every code except 61166 gets a double beep, and the branches
                    // below pick the error code that handleError records.
                    if (session.getUseContactless()) {
                        emv.halt();
                    }
                    if (retCode == 60935) {
                        return;
                    }
                    if (retCode != 61166) {
                        beeper.startBeep(250);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            MP3Log.err(TAG, ex.getMessage());
                        }
                        beeper.startBeep(250);
                    }
                    if (retCode == 60942) {
                        // When DF918156 starts with the bytes 3, 105, -124, code 60942 is reported
                        // as error 12. Otherwise it falls through to the generic report.
                        byte[] t156 = BytesUtil.hexString2ByteArray(emv.getTLV("DF918156"));
                        if (t156[0] == 3 && t156[1] == 105 && t156[2] == -124) {
                            handleError(0xc, "EndProcess");
                            break;
                        }
                    }
                    // For these two codes a chip card keeps its own code. Any other presentation,
                    // including none recorded, is reported as 60930.
                    if (retCode == 60930 || retCode == 60945) {
                        if (session.getPresentationMethod() != null && session.getPresentationMethod() == CardPresentation.CHIP) {
                            handleError(retCode, "EndProcess");
                        } else {
                            handleError(60930, "EndProcess");
                        }
                        break;
                    }
                    if (retCode == 61166) {
                        // 61166 on a contactless refund (9C set to 20 in startTransaction) counts
                        // as a successful read with a long beep; otherwise it becomes error 12.
                        // The code remapped to 61166 on the device-model path ends up here too.
                        if (session.getCtls_tag_9C().equals("20")) {
                            beeper.startBeep(500);
                            Status.status.setTransactionStatus("read");
                        } else {
                            handleError(0xc, "EndProcess");
                        }
                        break;
                    }
                    handleError(retCode, "EndProcess");
            }
        }

        @Override
        public void onVerifyOfflinePin(int flag, byte[] random, CAPublicKey caPublicKey, OfflinePinVerifyResult offlinePinVerifyResult) {
            try {
                MP3Log.info(TAG, "onVerifyOfflinePin");
                OfflinePinVerify offlinePinVerify = new OfflinePinVerify((byte) flag, 0, (byte) 0, random);
                PinVerifyResult pinRet = new PinVerifyResult();
                PinPublicKey publicKey = new PinPublicKey();
                publicKey.setRid(caPublicKey.getRid());
                publicKey.setExp(caPublicKey.getExp());
                publicKey.setExpiredDate(caPublicKey.getExpDate());
                publicKey.setHash(caPublicKey.getHash());
                publicKey.setHasHash(caPublicKey.getHashFlag());
                publicKey.setIndex(caPublicKey.getIndex());
                publicKey.setMod(caPublicKey.getMod());
                if (!pinpad.verifyOfflinePin(offlinePinVerify, publicKey, pinRet)) {
                    stopEmv();
                } else {
                    int currencyCode = Integer.parseInt(session.getTag_5F2A());
                    int decimalExponent = Integer.parseInt(session.getTag_5F36());
                    TransactionData transactionData = new TransactionData(session.getAmount(), currencyCode, decimalExponent);
                    Intent intent = new Intent();
                    intent.setAction("il.co.elvevia.spi.progressPIN");
                    intent.putExtra("transactionData", transactionData);
                    byte result = pinRet.getAPDURet();
                    if (result == 0) {
                        intent.putExtra("event", (Parcelable) PINEvent.OK);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        intent.putExtra("event", (Parcelable) PINEvent.FAIL);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    byte apduRet = pinRet.getAPDURet();
                    offlinePinVerifyResult.setSW(pinRet.getSW1(), pinRet.getSW2());
                    offlinePinVerifyResult.setResult(apduRet);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }

        @Override
        public void onObtainData(final int i, final byte[] bytes) {

        }

        @Override
        public void onSendOut(final int i, final byte[] bytes) {

        }
    };

    /**
     * Wraps one result byte in DF918108 and answers the pending CVM event. Callers pass 1 after a
     * confirmed PIN or when no PIN is needed, and 2 after a PIN entry error.
     */
    protected void respondCVMResult(final byte result) {
        try {
            TLV t = TLV.fromData("DF918108", new byte[] { result });
            emv.respondEvent(t.toString());
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    /**
     * Turns off all LEDs, then records the error against the session. If the LED calls fail, that
     * failure is recorded as a chip error first, so the given error is the one set last.
     */
    private void handleError(int errorNum, String errorMsg) {
        MP3Log.err(TAG, "error #: " + errorNum + " error msg: " + errorMsg);
        try {
            led.turnOff(1);
            led.turnOff(3);
            led.turnOff(2);
            led.turnOff(4);
        } catch (RemoteException e) {
            handleException(e);
        }
        Status.setError(errorNum, session);
    }

    /**
     * Turns the LEDs off, resets every Status field to idle with no error, and stops the kernel.
     * Always returns OK, even when nothing was running.
     */
    public Response cancelTransaction() {
        MP3Log.info(TAG, "cancelTransaction");
        try {
            led.turnOff(1);
            led.turnOff(3);
            led.turnOff(2);
            led.turnOff(4);
        } catch (RemoteException e) {
            handleException(e);
        }
        Status.status.setMsrSwiped(false);
        Status.status.setContactlessInField(false);
        Status.status.setTransactionStatus("idle");
        Status.status.setTerminalStatus("idle");
        Status.status.setLastError(0);
        stopEmv();
        return Response.OK;
    }

    /**
     * Decodes Base64 input and returns the DES output of key slot 11 as hex, or an empty string on
     * a remote failure. The KSN is advanced first unless the current session has entered an online
     * PIN, so data encrypted after a PIN shares that PIN block's KSN. With no session the KSN is
     * not advanced.
     */
    public String encrypt(String encrypted) {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        try {
            pinpad.open();
            if (session != null && !session.getOnlinePinEntered()) {
                pinpad.increaseDukptKsn(11);
            }
            // encOrDec 0 here and 1 in decrypt choose the two directions; both use operate mode 1.
            DESMode desMode = new DESMode();
            desMode.setEncOrDec((byte) 0);
            desMode.setOperateMode((byte) 1);
            byte[] encryptedOutput = pinpad.calculateDes(11, desMode, null, data);
            return BytesUtil.bytes2HexString(encryptedOutput);
        } catch (RemoteException ex) {
            MP3Log.err(TAG, ex.getMessage());
        }
        return "";
    }

    /**
     *
     * @return decrypted data
     */
    public String decrypt(String encrypted) {
        // Reverses encrypt's encodings: hex in, Base64 out, with the same key slot. The KSN is
        // never changed.
        try {
            pinpad.open();
            DESMode desMode = new DESMode();
            desMode.setEncOrDec((byte) 1);
            desMode.setOperateMode((byte) 1);
            byte[] plainText = pinpad.calculateDes(11, desMode, null, BytesUtil.hexString2ByteArray(encrypted));
            return Base64.encodeToString(plainText, Base64.NO_WRAP);
        } catch (RemoteException ex) {
            MP3Log.err(TAG, ex.getMessage());
        }
        return "";
    }

    /**
     * Returns the stored PIN block bytes decoded as a String with the platform default charset,
     * not hex-encoded. Returns an empty string when there is no session or no captured block.
     */
    public String getPINBlock() {
        if (session != null && session.getPinBlock() != null)
            return new String(session.getPinBlock());
        else {
            MP3Log.err(TAG, "null session/PIN block");
            return "";
        }
    }

    /**
     * Prefers the KSN captured at PIN confirm, so it matches getPINBlock. Otherwise it asks the
     * pinpad for the current KSN of slot 11, and returns an empty string if that call fails.
     */
    public String getKSN() {
        if (session != null && session.getKsn() != null) {
            return BytesUtil.bytes2HexString(session.getKsn());
        } else {
            try {
                pinpad.open();
                return BytesUtil.bytes2HexString(pinpad.getDukptCurKsn(11));
            } catch (RemoteException ex) {
                MP3Log.err(TAG, ex.getMessage());
            }
        }
        return "";
    }

    /**
     * Decodes Base64 input and returns a hex MAC from key slot 11, using the class's algorithm and
     * padding constants. Invalid Base64 throws IllegalArgumentException from Base64.decode before
     * any pinpad call; a remote failure returns an empty string.
     */
    public String mac(String plainText) {
        byte[] mac;
        byte[] data = Base64.decode(plainText, Base64.NO_WRAP);
        try {
            pinpad.open();
            mac = pinpad.calcMAC(11, MAC_ALG_ISO9797, MAC_PADDING_MODE_1, null, data);
            return BytesUtil.bytes2HexString(mac);
        } catch (RemoteException ex) {
            MP3Log.err(TAG, ex.getMessage());
        }
        return "";
    }

    public Response deleteEncryptionKey(ArrayList<String> slotNoArrayList) {
        return Response.OK;
    }

    /**
     * Checks slot 11 only when the list holds the literal DUKPT. Any other list, or a remote
     * failure, gives "false".
     */
    public String isKeyExist(ArrayList<String> slotNoArrayList) {
        if (slotNoArrayList.contains("DUKPT")) {
            try {
                pinpad.open();
                return pinpad.isKeyExist(11) ? "true" : "false";
            } catch (RemoteException ex) {
                MP3Log.err(TAG, ex.getMessage());
            }
        }
        return "false";
    }

    /**
     * Closes the pinpad, then stops search and process, halts the field only if the session used
     * contactless, and stops the kernel. The first RemoteException skips the remaining steps and
     * is recorded as a chip error.
     */
    public void stopEmv() {
        MP3Log.info(TAG,"stopEmv");
        try {
            pinpad.close();
            emv.stopSearch();
            emv.stopProcess();
            if (session != null && session.getUseContactless()) {
                emv.halt();
            }
            emv.stopEMV();
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    /**
     * Answers the pending multi-application selection with the chosen candidate's AID in 9F06.
     * result is an index into the list that onAppSelect broadcast, so it must be in range and must
     * follow such a broadcast.
     */
    public void onAppSelected(int result) {
        MP3Log.info(TAG, "onAppSelected");
        TLV t = TLV.fromData("9F06", lastCandidateList.get(result).getAID());
        try {
            emv.respondEvent(t.toString());
        } catch (RemoteException e) {
            handleException(e);
        }
    }
}
