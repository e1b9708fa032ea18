/*
 * Loads EMV application (AID) and terminal parameter sets into the payment core that BaseSDK
 * exposes, for both contact and contactless cards. Parameters and AIDs can arrive in either order:
 * each update method appends to a static list and registers the pending AIDs only once the
 * matching terminal parameter list is non-empty. Contact AIDs become one EmvAppList each.
 * Contactless AIDs are routed by their first ten characters to a Visa, Amex, Discover or PayPass
 * builder, each of which merges the terminal parameters with the AID's own tag map. Registered
 * AIDs are removed from the pending lists, while terminal parameters stay until a full clear.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.param;

import android.os.RemoteException;
import android.text.TextUtils;

import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseSDK;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Amount;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Constant;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sdk4.wangpos.libemvbinder.DRL;
import sdk4.wangpos.libemvbinder.EmvAppList;
import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.utils.ByteUtil;

import wangpos.sdk4.emv.adp.AmexAID;
import wangpos.sdk4.emv.adp.AmexDRL;
import wangpos.sdk4.emv.adp.AmexTermParam;
import wangpos.sdk4.emv.adp.DPASAID;
import wangpos.sdk4.emv.adp.DPASTermParam;

/**
 * Every list is static while the public methods are instance methods, so all instances read and
 * change one shared state. Calls are not synchronized, so they are expected to come from one
 * thread.
 */
public class AIDParam {
    private static final String TAG = "AIDParam";

    /**
     * Contactless terminal parameter sets. They are appended on each set call and kept until
     * clearAid(null), so each contactless builder merges every set received so far.
     */
    private static List<TerminalParams> clTerminalParams = new ArrayList();
    /**
     * Contact terminal parameter sets, merged in order by getAid; a later set overrides an earlier
     * one for the same tag.
     */
    private static List<TerminalParams> terminalParams =   new ArrayList();
    /**
     * Contact AIDs still waiting to be sent to the core; entries are removed as they are
     * registered.
     */
    private static List<AID> aids =                        new ArrayList();
    /**
     * Contactless AIDs still waiting for registration; emptied by addAidsContactLess.
     */
    private static List<AID> clAids =                      new ArrayList();
    /**
     * Copy of every contactless AID ever dispatched. Unlike clAids it is not drained, so it keeps
     * the full list for later use until clearAid(null).
     */
    private static List<AID> clTransAids =                 new ArrayList<>();


    /**
     * Returns the live static list, not a copy, so a caller that changes it changes the state the
     * register methods read.
     */
    public static List<TerminalParams> getClTerminalParams() {
        return clTerminalParams;
    }

    public static List<TerminalParams> getTerminalParams() {
        return terminalParams;
    }

    public static List<AID> getAids() {
        return aids;
    }

    public static List<AID> getClAids() {
        return clAids;
    }

    /**
     * Live list of all dispatched contactless AIDs; see the field for why it outlives clAids.
     */
    public static List<AID> getClTransAids() { return clTransAids; }


    /**
     * Uses the same clearAid as clearContactlessAID, so clearing with null wipes contact and
     * contactless state alike.
     */
    public Response clearAID(ArrayList<String> AID) {
        return clearAid(AID);
    }

    /**
     * Appends the AIDs and registers them at once if contact terminal parameters already exist;
     * otherwise they stay cached until setTerminalParameter arrives. An empty list returns FAIL
     * and changes nothing. A null list throws on size().
     */
    public Response updateAID(ArrayList<AID> tempAIDList) {
        Logger.log("更新AID " + tempAIDList.size());
        if (tempAIDList.size() > 0) {
            aids.addAll(tempAIDList);
            // The order matters: the new AIDs must be in the list before addAidsContact runs,
            // because it drains the whole list, earlier cached AIDs included.
            if (terminalParams.size() > 0) {
                Logger.log("TerminalSetting已经下载");
                addAidsContact();
            } else {
                Logger.log("将AID进行缓存");
            }
            return Response.OK;
        } else {
            Logger.log(TAG, "aidArrayList is empty");
            return Response.FAIL;
        }
    }

    /**
     * Registers every cached contact AID and removes each one after its call returns. The result
     * code of addAidContact is ignored, so an AID the core rejects is still dropped from the
     * cache.
     */
    private void addAidsContact() {
        Iterator<AID> iterator = getAids().iterator();
        while (iterator.hasNext()) {
            AID aid = (AID) iterator.next();
            addAidContact(aid);
            // Removal happens only after addAidContact returns normally. If building the app list
            // throws (for example a NumberFormatException from a malformed limit), the loop stops,
            // that AID and all later ones stay cached, and the exception reaches the caller of
            // updateAID or setTerminalParameter.
            iterator.remove();
        }
    }

    /**
     * Same behaviour as clearAID: only a null argument does anything, and it clears the contact
     * lists as well.
     */
    public Response clearContactlessAID(ArrayList<String> AID) {
        return clearAid(AID);
    }

    /**
     * Contactless counterpart of updateAID, with one difference: an empty list is accepted,
     * nothing changes, and OK is still returned.
     */
    public Response updateContactlessAID(ArrayList<AID> tempAIDList) {
        Logger.log("更新非接AID " + tempAIDList.size());
        if (tempAIDList.size() > 0) {
            clAids.addAll(tempAIDList);
            if (clTerminalParams.size() > 0) {
                Logger.log("将非接TerminalSetting已经下载");
                addAidsContactLess();
            } else {
                Logger.log("将非接AID进行缓存");
            }
        }
        return Response.OK;
    }

    /**
     * Dispatches each pending contactless AID by the first ten characters of its ID, checked
     * against the Visa, Amex and Discover prefixes in that order. Anything that matches none of
     * them takes the PayPass path.
     */
    private void addAidsContactLess() {
        List<AID> clAids = getClAids();
        // Copied before the loop drains clAids, so clTransAids keeps every dispatched AID even
        // though clAids ends up empty.
        clTransAids.addAll(clAids);
        Iterator<AID> iterator = clAids.iterator();
        while (iterator.hasNext()) {
            AID aid = (AID) iterator.next();
            // Precondition: each contactless AID ID needs at least ten characters. A shorter ID
            // makes substring throw here, before the length checks inside the verify methods can
            // run.
            String tempAid = aid.getId().substring(0, 10);
            if (verifyValidityVisa(tempAid)) {
                addVisaCLAid(aid);
                // Runs once per Visa AID. Because addDrlPayWave first deletes all PIDs, several
                // Visa AIDs leave the same four DRL entries in place rather than duplicates.
                addDrlPayWave();
            } else if (verifyValidityAmex(tempAid)) {
                addAmexCLAid(aid);
            } else if (verifyValidityDiscover(tempAid)) {
                addDiscoverCLAid(aid);
            } else {
                // addPaypassCLAid declares RemoteException even though it catches it inside, so
                // this catch only satisfies the compiler.
                try {
                    addPaypassCLAid(aid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // As with the contact loop, an unchecked exception in a builder skips this removal and
            // leaves the rest of clAids pending.
            iterator.remove();
        }
    }

    /**
     * Appends the contact terminal parameter sets and flushes any cached contact AIDs. An empty
     * list returns FAIL. Repeated calls accumulate sets rather than replacing them.
     */
    public Response setTerminalParameter(ArrayList<TerminalParams> inTerminalParams) {
        Logger.log("更新接触TerminalSetting " + inTerminalParams.size());
        if (inTerminalParams.size() > 0) {
            for (TerminalParams keyValueTerminalParams : inTerminalParams) {
                Map<String, String> stringStringHashMap = keyValueTerminalParams.getKeyValueTerminalParamsMap();
                for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                    Logger.log("setTerminalParameter key " + entry.getKey() + " value: " + entry.getValue());
                }
            }
            // Must come before addAidsContact, because getAid reads terminalParams while building
            // each AID.
            terminalParams.addAll(inTerminalParams);
            if (getAids().size() > 0) {
                Logger.log("接触AIDs已经下载");
                addAidsContact();
            } else {
                Logger.log("缓存接触TerminalSetting");
            }
            return Response.OK;
        } else {
            Logger.log(TAG, "terminalParams is empty");
            return Response.FAIL;
        }
    }

    /**
     * Contactless counterpart of setTerminalParameter. It appends to clTerminalParams, then
     * flushes cached contactless AIDs through the brand dispatch.
     */
    public Response setContactlessTerminalParameter(ArrayList<TerminalParams> inTerminalParams) {
        Logger.log("更新非接TerminalSetting");
        if (inTerminalParams.size() > 0) {
            for (TerminalParams keyValueTerminalParams : inTerminalParams) {
                Map<String, String> stringStringHashMap = keyValueTerminalParams.getKeyValueTerminalParamsMap();
                for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                    Logger.log("setContactlessTerminalParameter key " + (String) entry.getKey() + " value: " + (String) entry.getValue());
                }
            }
            // Must precede addAidsContactLess: all four brand builders read clTerminalParams, and
            // the Amex builder registers nothing when it is empty.
            clTerminalParams.addAll(inTerminalParams);
            if (getClAids().size() > 0) {
                Logger.log("非接AIDs已经下载");
                addAidsContactLess();
            } else {
                Logger.log("缓存非接接触TerminalSetting");
            }
            return Response.OK;
        } else {
            Logger.log(TAG, "inTerminalParams is empty");
            return Response.FAIL;
        }
    }

    /**
     * A null argument wipes everything: the core's AID table (when the core is available) and all
     * five static lists. A non-null list, even an empty one, returns FAIL and leaves all state
     * unchanged.
     */
    private Response clearAid(ArrayList<String> AID) {
        if (AID == null) {
            Logger.log("清空全部 AID");
            EmvCore emvCore = BaseSDK.getInstance().getEmvCore();
            if (emvCore != null) {
                try {
                    // A RemoteException here is only printed; the static lists are still cleared
                    // and OK is returned.
                    emvCore.delAllAID();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            clTerminalParams.clear();
            terminalParams.clear();
            aids.clear();
            clAids.clear();
            clTransAids.clear();
        } else {
            Logger.log("暂未实现清空部分 AID");
            return Response.FAIL;
        }
        return Response.OK;
    }

    /**
     * Builds the contact app list and sends its serialized bytes to addAID_EMV. It returns 0 when
     * the core accepts, and -1 when the core rejects it or is unavailable. A RemoteException is
     * printed and also gives 0.
     */
    private int addAidContact(AID aid) {
        // The app list is built before the core null check, so parse errors in the tag values
        // surface even when no core exists.
        EmvAppList emvAppList = getAid(aid);
        EmvCore emv = emvCore();
        if (emv == null) {
            Logger.loge("emv == null");
            return -1;
        }
        try {
            byte[] appBytes = emvAppList.toByteArray();
            int result = emv.addAID_EMV(appBytes, appBytes.length);
            Logger.log(TAG, "addAidContact is result = " + result + " " + aid.getId());
            return result == 0 ? 0 : -1;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds a contact EmvAppList in two passes. First come the terminal-level tags (9F35, 9F40,
     * 9F33) from every terminal parameter set, then the AID's own tags. Entries for any other keys
     * are logged and ignored.
     */
    private EmvAppList getAid(AID aid) {
        EmvAppList emvAppList = new EmvAppList(BaseSDK.getInstance().getContext());
        try {
            if (terminalParams.size() > 0) {
                // Setters run in list order, so when two sets both carry a tag, the value from the
                // later set wins.
                for (TerminalParams terminalParams : terminalParams) {
                    Map<String, String> stringStringHashMap = terminalParams.getKeyValueTerminalParamsMap();
                    for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                        Logger.log("terminalParams  key " + (String) entry.getKey() + " value " + (String) entry.getValue());
                        if (((String) entry.getKey()).equals("9F35")) {
                            // 9F35 is read as a decimal integer, for example "22" gives 22, not a
                            // hex byte; the Amex and Discover builders treat the same tag
                            // differently.
                            emvAppList.setTerminalType(Integer.parseInt((String) entry.getValue()));
                        }
                        if (((String) entry.getKey()).equals("9F40")) {
                            emvAppList.setExTermCapab((String) entry.getValue());
                        }
                        if (((String) entry.getKey()).equals("9F33")) {
                            String s9f33 = (String) entry.getValue();
                            // 9F33 is hex text turned into bytes and then packed into an int
                            // through ByteUtil.
                            emvAppList.setTermCapab(ByteUtil.bytes2Int(ByteUtil.hexString2Bytes(s9f33)));
                        }
                    }
                }
            }
            // The AID ID is set after the terminal tags and before the AID map, so nothing in
            // either map can override it.
            emvAppList.setAID(aid.getId());
            Map<String, String> stringStringHashMap = aid.getKeyValueAidMap();
            for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                Logger.log("key " + (String) entry.getKey() + " value " + (String) entry.getValue());
                if (((String) entry.getKey()).equals("9F09")) {
                    emvAppList.setVersion((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("9F15")) {
                    emvAppList.setMerchCateCode((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF95")) {
                    emvAppList.setDDOL((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF94")) {
                    emvAppList.setTDOL((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF91")) {
                    emvAppList.setTACDefault((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF92")) {
                    emvAppList.setTACDenial((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF93")) {
                    emvAppList.setTACOnline((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("9F1B")) {
                    String s9f1b = entry.getValue();
                    if (!TextUtils.isEmpty(s9f1b)) {
                        // Goes through validDecimalStr first, so "100.50" becomes 100; setting a
                        // floor limit also turns on both floor-limit check flags. An empty value
                        // sets none of them.
                        emvAppList.setFloorLimit(Long.parseLong(validDecimalStr(s9f1b)));
                        emvAppList.setFloorLimitCheck(1);
                        emvAppList.setCL_bFloorLimitCheck( "1");
                    }
                }
                if (((String) entry.getKey()).equals("DF97")) {
                    // DF97 and DF98 are truncated with validDecimalStr; DF96 below is parsed raw,
                    // so a fractional DF96 throws NumberFormatException.
                    emvAppList.setMaxTargetPer(Integer.parseInt(validDecimalStr((String) entry.getValue())));
                }
                if (((String) entry.getKey()).equals("DF98")) {
                    emvAppList.setTargetPer(Integer.parseInt(validDecimalStr((String) entry.getValue())));
                }
                if (((String) entry.getKey()).equals("DF96")) {
                    emvAppList.setThreshold(Long.parseLong((String) entry.getValue()));
                }
                if (((String) entry.getKey()).equals("DF90")) {
                    // Any DF90 value other than exactly "true" (including "TRUE" or "false") sets
                    // the selection flag to "1"; "true" leaves the app list's default.
                    if (!((String) entry.getValue()).equals("true")) {
                        emvAppList.setSelFlag("1");
                    }
                }
            }
            return emvAppList;
        } catch (RemoteException e) {
            e.printStackTrace();
            return emvAppList;
        }
    }

    /**
     * Builds a contactless app list from clTerminalParams and the AID's tags, sends it with
     * addAID_ContactLess, and on acceptance turns on refund support through enableVPTTRefund. It
     * returns 0 on acceptance, -1 on rejection or a missing core, and 0 after a RemoteException.
     */
    private int addVisaCLAid(AID aid) {
        EmvAppList emvAppList = new EmvAppList(BaseSDK.getInstance().getContext());
        try {
            if (clTerminalParams.size() > 0) {
                for (TerminalParams terminalParams : clTerminalParams) {
                    Map<String, String> stringStringHashMap = terminalParams.getKeyValueTerminalParamsMap();
                    for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                        Logger.log("clTerminalParams  key " + (String) entry.getKey() + " value " + (String) entry.getValue());
                        if (((String) entry.getKey()).equals("9F35")) {
                            emvAppList.setTerminalType(Integer.parseInt((String) entry.getValue()));
                        }
                        if (((String) entry.getKey()).equals("9F40")) {
                            emvAppList.setExTermCapab((String) entry.getValue());
                        }
                        if (((String) entry.getKey()).equals("9F33")) {
                            String s9f33 = (String) entry.getValue();
                            emvAppList.setTermCapab(ByteUtil.bytes2Int(ByteUtil.hexString2Bytes(s9f33)));
                        }
                    }
                }
            }
            emvAppList.setAID(aid.getId());
            Map<String, String> stringStringHashMap = aid.getKeyValueAidMap();
            for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                Logger.log("key " + (String) entry.getKey() + " value " + (String) entry.getValue());
                if (((String) entry.getKey()).equals("9F09")) {
                    emvAppList.setVersion((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("9F15")) {
                    emvAppList.setMerchCateCode((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF95")) {
                    emvAppList.setDDOL((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF94")) {
                    emvAppList.setTDOL((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF91")) {
                    emvAppList.setTACDefault((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF92")) {
                    emvAppList.setTACDenial((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF93")) {
                    emvAppList.setTACOnline((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("9F1B")) {
                    String s9f1b = (String) entry.getValue();
                    if (!TextUtils.isEmpty(s9f1b)) {
                        // Contactless floor limit: it sets the CL-specific limit and check flag,
                        // not the contact floor limit that getAid sets.
                        emvAppList.setCL_FloorLimit(Long.parseLong(validDecimalStr(s9f1b)));
                        emvAppList.setCL_bFloorLimitCheck("1");
                    }
                }
                if (((String) entry.getKey()).equals("DF97")) {
                    // Unlike getAid, DF97 and DF98 are parsed without validDecimalStr, so a value
                    // such as "99.0" throws here.
                    emvAppList.setMaxTargetPer(Integer.parseInt((String) entry.getValue()));
                }
                if (((String) entry.getKey()).equals("DF98")) {
                    emvAppList.setTargetPer(Integer.parseInt((String) entry.getValue()));
                }
                if (((String) entry.getKey()).equals("DF96")) {
                    emvAppList.setThreshold(Long.parseLong((String) entry.getValue()));
                }
                if (((String) entry.getKey()).equals("DF90")) {
                    if (!((String) entry.getValue()).equals("true")) {
                        emvAppList.setSelFlag("1");
                    }
                }
                if (((String) entry.getKey()).equals("DF99")) {
                    // The transaction limit (DF99) and the CVM limit (DFA0) each enable their own
                    // check flag only when the tag is present.
                    emvAppList.setCL_TransLimit(Long.parseLong(validDecimalStr((String) entry.getValue())));
                    emvAppList.setCL_bTransLimitCheck("1");
                }
                if (((String) entry.getKey()).equals("DFA0")) {
                    emvAppList.setCL_CVMLimit(Long.parseLong(validDecimalStr((String) entry.getValue())));
                    emvAppList.setCL_bCVMLimitCheck("1");
                }
                // These two calls sit inside the entry loop, so they run once per entry and take
                // effect only when the AID map has at least one entry.
                emvAppList.setCL_bAmount0Check("1");
                emvAppList.setCL_bAmount0Option("1");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        EmvCore emvCore = emvCore();
        int result = -1;
        if (emvCore == null) {
            Logger.loge("emv == null");
            return result;
        } else {
            try {
                byte[] appBytes = emvAppList.toByteArray();
                result = emvCore.addAID_ContactLess(appBytes, appBytes.length);
                Logger.log(TAG, "addVisaCLAid is result = " + result + " " + aid.getId());
                if (result == 0) {
                    // Only the register call decides the return value; the refund flag's status
                    // code is just logged.
                    int refundState = emvCore.enableVPTTRefund(true);
                    Logger.log(TAG, "enableVPTTRefund is result = " + result + " " + refundState);
                }
                return result == 0 ? 0 : -1;
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        // Reached only after a RemoteException from the core, which is reported as 0.
        return 0;
    }

    /**
     * Replaces the core's whole PID/DRL table with four fixed entries. All four share the same
     * check flags and the same CVM and floor limit strings, and differ only in PID and PID length.
     * Failures are printed and do not stop the remaining entries.
     */
    private void addDrlPayWave() {
        EmvCore emv = emvCore();
        if (emv == null) {
            Logger.loge("emv == null");
            return;
        }
        try {
            // Clearing first keeps the table from growing when this runs once for each Visa AID.
            int delInit = emv.delAllPID();
            Logger.log("清空PID:" + delInit);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The amounts are passed as decimal text to Amount.drlAmount8Bytes, which produces the
        // byte form DRL expects; the PID length is the number of bytes in the hex PID, for example
        // ten hex characters give "05".
        DRL drlAE = new DRL();
        drlAE.setmPID("3102682620");
        drlAE.setmPIDLen("05");
        drlAE.setmEnableFlag("01");
        drlAE.setmAmtZeroCheckFlag("01");
        drlAE.setmRCTLCheckFlag("00");
        drlAE.setmPaywaveCVMLimit(Amount.drlAmount8Bytes("5001"));
        drlAE.setmCVMlimitCheckFlag("01");
        drlAE.setmPaywaveFloorLimit(Amount.drlAmount8Bytes("5000"));
        drlAE.setmFloorLimitCheckFlag("01");
        byte[] drlAEBytes = drlAE.toByteArray();
        try {
            int addDRLResult = emv.addDRL(drlAEBytes, drlAEBytes.length);
            Logger.log("addDRL is result = " + addDRLResult);
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
        DRL drlUnionPay = new DRL();
        drlUnionPay.setmPID("3102682612000003");
        drlUnionPay.setmPIDLen("08");
        drlUnionPay.setmEnableFlag("01");
        drlUnionPay.setmAmtZeroCheckFlag("01");
        drlUnionPay.setmRCTLCheckFlag("00");
        drlUnionPay.setmPaywaveCVMLimit(Amount.drlAmount8Bytes("5001"));
        drlUnionPay.setmCVMlimitCheckFlag("01");
        drlUnionPay.setmPaywaveFloorLimit(Amount.drlAmount8Bytes("5000"));
        drlUnionPay.setmFloorLimitCheckFlag("01");
        byte[] drlUnionPayBytes = drlUnionPay.toByteArray();
        try {
            int addDRLResult2 = emv.addDRL(drlUnionPayBytes, drlUnionPayBytes.length);
            Logger.log("addDRL is result = " + addDRLResult2);
        } catch (RemoteException e3) {
            e3.printStackTrace();
        }
        DRL drlVisa = new DRL();
        drlVisa.setmPID("3102682612");
        drlVisa.setmPIDLen("05");
        drlVisa.setmEnableFlag("01");
        drlVisa.setmAmtZeroCheckFlag("01");
        drlVisa.setmRCTLCheckFlag("00");
        drlVisa.setmPaywaveCVMLimit(Amount.drlAmount8Bytes("5001"));
        drlVisa.setmCVMlimitCheckFlag("01");
        drlVisa.setmPaywaveFloorLimit(Amount.drlAmount8Bytes("5000"));
        drlVisa.setmFloorLimitCheckFlag("01");
        byte[] drlVisaBytes = drlVisa.toByteArray();
        try {
            int addDRLResult3 = emv.addDRL(drlVisaBytes, drlVisaBytes.length);
            Logger.log("addDRL is result = " + addDRLResult3);
        } catch (RemoteException e4) {
            e4.printStackTrace();
        }
        DRL drlmasterCard = new DRL();
        drlmasterCard.setmPID("3102682600");
        drlmasterCard.setmPIDLen("05");
        drlmasterCard.setmEnableFlag("01");
        drlmasterCard.setmAmtZeroCheckFlag("01");
        drlmasterCard.setmRCTLCheckFlag("00");
        drlmasterCard.setmPaywaveCVMLimit(Amount.drlAmount8Bytes("5001"));
        drlmasterCard.setmCVMlimitCheckFlag("01");
        drlmasterCard.setmPaywaveFloorLimit(Amount.drlAmount8Bytes("5000"));
        drlmasterCard.setmFloorLimitCheckFlag("01");
        byte[] drlmasterCardBytes = drlmasterCard.toByteArray();
        try {
            int addDRLResult4 = emv.addDRL(drlmasterCardBytes, drlmasterCardBytes.length);
            Logger.log("addDRL is result = " + addDRLResult4);
        } catch (RemoteException e5) {
            e5.printStackTrace();
        }
    }

    /**
     * PayPass path for contactless AIDs that match no other prefix. It fills an app list, builds
     * both the generic and MC byte forms with toByteArray and toMCByteArray, and registers it
     * twice through addAID_MC. The return reflects only the second registration.
     */
    private int addPaypassCLAid(AID aid) throws RemoteException {
        EmvAppList emvAppList = new EmvAppList(BaseSDK.getInstance().getContext());
        try {
            if (clTerminalParams.size() > 0) {
                for (TerminalParams terminalParams : clTerminalParams) {
                    Map<String, String> stringStringHashMap = terminalParams.getKeyValueTerminalParamsMap();
                    for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                        Logger.log("TerminalParams key " + (String) entry.getKey() + " value " + (String) entry.getValue());
                        if (((String) entry.getKey()).equals("9F35")) {
                            emvAppList.setTerminalType(Integer.parseInt((String) entry.getValue()));
                        }
                        if (((String) entry.getKey()).equals("9F40")) {
                            emvAppList.setExTermCapab((String) entry.getValue());
                        }
                        if (((String) entry.getKey()).equals("9F33")) {
                            String s9f33 = (String) entry.getValue();
                            emvAppList.setTermCapab(ByteUtil.bytes2Int(ByteUtil.hexString2Bytes(s9f33)));
                        }
                    }
                }
            }
            emvAppList.setAID(aid.getId());
            Map<String, String> stringStringHashMap = aid.getKeyValueAidMap();
            for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                Logger.log("key " + (String) entry.getKey() + " value " + (String) entry.getValue());
                if (((String) entry.getKey()).equals("9F09")) {
                    // In this builder 9F09 goes to the app name, whereas getAid and addVisaCLAid
                    // pass it to setVersion.
                    emvAppList.setAppName((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("9F15")) {
                    emvAppList.setMerchCateCode((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF95")) {
                    emvAppList.setDDOL((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF94")) {
                    emvAppList.setTDOL((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF91")) {
                    emvAppList.setPPassTACDefault((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF92")) {
                    emvAppList.setPPassTACDenial((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("DF93")) {
                    emvAppList.setPPassTACOnline((String) entry.getValue());
                }
                if (((String) entry.getKey()).equals("9F1B")) {
                    // Unlike the Visa builder, this does not check for an empty value, so an empty
                    // 9F1B makes Long.parseLong throw.
                    emvAppList.setCL_FloorLimit(Long.parseLong(validDecimalStr((String) entry.getValue())));
                    emvAppList.setPPassRdClssFLmtFlg( "1");
                }
                if (((String) entry.getKey()).equals("DF99")) {
                    emvAppList.setCL_TransLimit(Long.parseLong(validDecimalStr((String) entry.getValue())));
                    emvAppList.setPPassRdClssTxnLmtFlg( "1");
                }
                if (((String) entry.getKey()).equals("DFA0")) {
                    emvAppList.setCL_CVMLimit(Long.parseLong(validDecimalStr((String) entry.getValue())));
                    emvAppList.setPPassRdCVMLmtFlg( "1");
                }
                if (((String) entry.getKey()).equals("DF97")) {
                    emvAppList.setMaxTargetPer(Integer.parseInt((String) entry.getValue()));
                }
                if (((String) entry.getKey()).equals("DF98")) {
                    emvAppList.setTargetPer(Integer.parseInt((String) entry.getValue()));
                }
                if (((String) entry.getKey()).equals("DF96")) {
                    emvAppList.setThreshold(Long.parseLong((String) entry.getValue()));
                }
                if (((String) entry.getKey()).equals("DF90")) {
                    if (!((String) entry.getValue()).equals("true")) {
                        emvAppList.setSelFlag("1");
                    }
                }
                // These four CVM capability bytes are set inside the entry loop, so they are
                // written once per entry and apply only when the AID map is non-empty.
                emvAppList.setUcCVMCap( ByteUtil.hexString2Bytes("28"));
                emvAppList.setUcCVMCapNoCVM( ByteUtil.hexString2Bytes("08"));
                emvAppList.setUcMagStrCVMCapNoCVM( ByteUtil.hexString2Bytes("08"));
                emvAppList.setUcMagStrCVMCapWithCVM( ByteUtil.hexString2Bytes("01"));
            }
            // These two AID IDs get fixed risk-management data and a kernel configuration byte.
            // All other IDs keep the app list's defaults.
            if ("A0000000043060".equalsIgnoreCase(aid.getId())) {
                emvAppList.setRiskManData("0C3A800000000000");
                emvAppList.setUcKernelConfig( ByteUtil.hexString2Bytes("B0"));
            } else if ("A0000000041010".equalsIgnoreCase(aid.getId())) {
                emvAppList.setRiskManData("0C3A800000000000");
                emvAppList.setUcKernelConfig(ByteUtil.hexString2Bytes("B0"));
            }
            byte[] appByte = emvAppList.toByteArray();
            byte[] mcAppByte = emvAppList.toMCByteArray();
            EmvCore con = emvCore();
            if (con == null) {
                Logger.loge("emv == null");
                return -1;
            }
            // The first registration's result is only logged; a rejection here does not stop the
            // second one.
            int result = con.addAID_MC(appByte, appByte.length, mcAppByte, mcAppByte.length);
            Logger.log(TAG, "addPaypassCLAid is result = " + result + " " + aid.getId());
            Logger.log("set refund");
            // The same app list is changed and registered again with a transaction type and fixed
            // TAC values, so the core holds a second entry for this AID; the order matters because
            // these overrides must not leak into the first registration.
            emvAppList.setTransType("09");
            emvAppList.setPPassTACDefault("0000000000");//MC
            emvAppList.setPPassTACOnline("0000000000");//MC
            emvAppList.setPPassTACDenial("FFFFFFFFFF");//MC

            byte[] appByte1 = emvAppList.toByteArray();
            byte[] mcAppByte1 = emvAppList.toMCByteArray();
            int appResult = con.addAID_MC(appByte1, appByte1.length, mcAppByte1, mcAppByte1.length);
            Logger.log(TAG, "addPaypassCLAid is result = " + appResult + " " + aid.getId());
            return appResult == 0 ? 0 : -1;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Amex path using kernel ID 4. It fills an Amex terminal parameter object and AID from
     * clTerminalParams and the AID's tags, then sets the terminal parameters, adds the AID and
     * adds two fixed Amex DRL entries. When clTerminalParams is empty nothing is sent and 0 is
     * returned.
     */
    private int addAmexCLAid(AID aid) {
        AmexAID amexAID = new AmexAID();
        AmexTermParam amexTermParam = new AmexTermParam();
        amexTermParam.setKernelId((byte) 4);
        if (clTerminalParams.size() > 0) {
            for (TerminalParams terminalParams : clTerminalParams) {
                Map<String, String> stringStringHashMap = terminalParams.getKeyValueTerminalParamsMap();
                Logger.log("kernelType:" + stringStringHashMap.get("type"));
                for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                    Logger.log("key " + (String) entry.getKey() + " value " + (String) entry.getValue());
                    if (((String) entry.getKey()).equals("9F35")) {
                        // Here 9F35 is hex and only its first byte is kept, for example "22" gives
                        // the byte 0x22, unlike the decimal parse in getAid.
                        amexTermParam.setTerminalType(ByteUtil.hexString2Bytes((String) entry.getValue())[0]);
                    }
                    if (((String) entry.getKey()).equals("9F40")) {
                        amexTermParam.setExTermCapab((String) entry.getValue());
                    }
                    if (((String) entry.getKey()).equals("9F1A")) {
                        amexTermParam.setCountryCode((String) entry.getValue());
                    }
                    if (((String) entry.getKey()).equals("9F33")) {
                        String s9f33 = (String) entry.getValue();
                        amexTermParam.setTermCapab(ByteUtil.bytes2Int(ByteUtil.hexString2Bytes(s9f33)));
                    }
                }
            }
            amexAID.setAid(aid.getId());
            Map<String, String> stringStringHashMap2 = aid.getKeyValueAidMap();
            // These fixed capability and configuration bytes are set before the AID tags are read,
            // and no tag in the map overrides them.
            amexTermParam.setEnhCLCapa(ByteUtil.hexString2Bytes("D8900000"));
            amexTermParam.setKernel4ReaderCapa(ByteUtil.hexString2Bytes("C0")[0]);
            amexTermParam.setPropKernelConfig(ByteUtil.hexString2Bytes("093C3500"));
            for (Map.Entry<String, String> entry2 : stringStringHashMap2.entrySet()) {
                Logger.log("key " + entry2.getKey() + " value " + entry2.getValue());
                if (entry2.getKey().equals("9F09")) {
                    amexAID.setAppVersionNum(entry2.getValue());
                }
                if (entry2.getKey().equals("9F15")) {
                    // The merchant category code is padded with "000" before it is stored, so
                    // "5411" is stored as "0005411".
                    amexAID.setMerCateCode("000" + entry2.getValue());
                }
                if (entry2.getKey().equals("DF91")) {
                    amexAID.setTACDefault(entry2.getValue());
                }
                if (entry2.getKey().equals("DF92")) {
                    amexAID.setTACDenial(entry2.getValue());
                }
                if (entry2.getKey().equals("DF93")) {
                    amexAID.setTACOnline(entry2.getValue());
                }
                if (entry2.getKey().equals("9F1B")) {
                    // The same truncated value feeds both the AID and the terminal default; for
                    // example "250.75" gives 250 for each.
                    long floorLimit = Long.parseLong(validDecimalStr(entry2.getValue()));
                    amexAID.setFloorLimit(floorLimit);
                    amexTermParam.setFloorLimitDefault(floorLimit);
                }
                if (entry2.getKey().equals("DF99")) {
                    long parseLong = Long.parseLong(validDecimalStr(entry2.getValue()));
                    amexAID.setTransLimit(parseLong);
                    amexTermParam.setTransLimitDefault(parseLong);
                }
                if (entry2.getKey().equals("DFA2")) {
                    // DFA2 is not applied to the Amex parameters
                }
                if (entry2.getKey().equals("DFA0")) {
                    long parseLong3 = Long.parseLong(validDecimalStr(entry2.getValue()));
                    amexAID.setCvmReqLimit(parseLong3);
                    amexTermParam.setCvmReqLimitDefault(parseLong3);
                }
            }
            EmvCore emv = emvCore();
            // A missing core returns -1 with nothing logged, unlike the other builders.
            if (emv == null) {
                return -1;
            }
            try {
                // The status codes from the core are only logged; this block returns 0 whatever
                // they are.
                int termParamResult = emv.setTermParam_AMEX(amexTermParam);
                Logger.log("termParam_amex result " + termParamResult);
                int result = emv.addAID_AMEX(amexAID);
                Logger.log("addAmexCLAid result " + result + " " + aid.getId());
                Logger.log("添加案例要求的DRL值");
                AmexDRL amexDRL_VisaviaFormer = new AmexDRL();
                amexDRL_VisaviaFormer.setId(ByteUtil.ascii2Bcd("0B")[0]);
                // The leading zeros disappear when parsed, so these limits are 300, 200 and 100
                // for the first DRL entry and 700, 200 and 400 for the second.
                amexDRL_VisaviaFormer.setTransLimitDRL(Long.parseLong("000000000300"));
                amexDRL_VisaviaFormer.setCvmReqLimiDRL(Long.parseLong("000000000200"));
                amexDRL_VisaviaFormer.setFloorLimitDRL(Long.parseLong("000000000100"));
                int amexDRLResult = emv.addDRL_AMEX(amexDRL_VisaviaFormer);
                Logger.log("addDRL_AMEX 0B result " + amexDRLResult);

                AmexDRL amexDRL_currentAmex = new AmexDRL();
                amexDRL_currentAmex.setId(ByteUtil.ascii2Bcd("06")[0]);
                amexDRL_currentAmex.setTransLimitDRL(Long.parseLong("000000000700"));
                amexDRL_currentAmex.setCvmReqLimiDRL(Long.parseLong("000000000200"));
                amexDRL_currentAmex.setFloorLimitDRL(Long.parseLong("000000000400"));
                int amexDRLResult2 = emv.addDRL_AMEX(amexDRL_currentAmex);
                Logger.log("addDRL_AMEX 06 result " + amexDRLResult2);

                return 0;
            } catch (RemoteException e) {
                e.printStackTrace();
                // A RemoteException at any step also returns 0, so the steps after the failing
                // call are skipped without the caller knowing.
                return 0;
            }
        }
        Logger.log("未下载非接参数");
        return 0;
    }

    /**
     * Discover/DPAS path using kernel ID 6. It fills a DPAS terminal parameter object from the
     * contactless parameter sets, except those whose "type" is "visa", then fills a DPAS AID and
     * registers both. It always returns 0 when a core exists and -1 when it does not.
     */
    private int addDiscoverCLAid(AID aid) {
        DPASAID dpasaid = new DPASAID();
        DPASTermParam dpasTermParam = new DPASTermParam();
        dpasTermParam.setKernelId((byte)6);

        if (clTerminalParams.size() > 0){
            for (TerminalParams terminalParams : clTerminalParams) {
                Map<String, String> tempMaps = terminalParams.getKeyValueTerminalParamsMap();
                String type = tempMaps.get("type");
                // A set whose "type" key is missing is still used; only an exact "visa" value is
                // skipped.
                if(type != null && type.equals("visa")){
                    continue;
                }
                for (Map.Entry<String, String> mapVal : tempMaps.entrySet()) {
                    if (mapVal.getKey().equals("9F35")) {
                        dpasTermParam.setTerminalType( ByteUtil.hexString2Bytes(mapVal.getValue())[0]);
                    }
                    if (mapVal.getKey().equals("9F1A")) {
                        dpasTermParam.setCountryCode(mapVal.getValue());
                        // The one 9F1A value is stored as both country and currency code.
                        dpasTermParam.setCurrencyCode(mapVal.getValue());
                    }
                    if (mapVal.getKey().equals("9F33")) {
                        dpasTermParam.setTerminalCapa(mapVal.getValue());
                    }
                }
            }
        }
        // Set after the parameter loop, so no tag can override this timeout byte.
        dpasTermParam.setTimeOutValue( ByteUtil.hexString2Bytes("30")[0]);

        dpasaid.setAid(aid.getId());
        for (Map.Entry<String, String> mapVal : aid.getKeyValueAidMap().entrySet()) {
            if (mapVal.getKey().equals("9C"))
                dpasaid.setTransType(mapVal.getValue());
            if (mapVal.getKey().equals("DF91"))
                dpasaid.setTACDefault(mapVal.getValue());
            if (mapVal.getKey().equals("DF92"))
                dpasaid.setTACDenial(mapVal.getValue());
            if (mapVal.getKey().equals("DF93"))
                dpasaid.setTACOnline(mapVal.getValue());
            // These limits are parsed without validDecimalStr, so a decimal value such as "100.50"
            // throws NumberFormatException out of the dispatch loop.
            if (mapVal.getKey().equals("9F1B"))
                dpasTermParam.setFloorLimit(Long.parseLong(mapVal.getValue()));
            if (mapVal.getKey().equals("DF99"))
                dpasTermParam.setTransLimit(Long.parseLong(mapVal.getValue()));
            if (mapVal.getKey().equals("DFA0"))
                dpasTermParam.setCvmReqLimit(Long.parseLong(mapVal.getValue()));
        }
        EmvCore emvCore = emvCore();
        if (emvCore == null) {
            return -1;
        } else {
            try {
                int ret;
                // Terminal parameters are sent only when parameter sets exist. The AID is added
                // either way, and the first status code is overwritten without being checked.
                if (clTerminalParams.size() > 0) {
                    ret = emvCore.setTermParam_DPAS(dpasTermParam);
                }
                ret = emvCore.addAID_DPAS(dpasaid);
                Logger.log("addDiscoverCLAid result " + ret);
                return 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * True only when the first ten characters, uppercased, equal the Amex prefix constant; null or
     * shorter input gives false.
     */
    public static boolean verifyValidityAmex(String tempAid) {
        return tempAid != null && tempAid.length() >= 10 && tempAid.substring(0, 10).toUpperCase().equals(Constant.RID.AMEX);
    }

    /**
     * Accepts either of two Discover prefix constants, compared on the first ten characters in
     * upper case; null or shorter input gives false.
     */
    public static boolean verifyValidityDiscover(String tempAid) {
        if (tempAid == null || tempAid.length() < 10) {
            return false;
        }
        String tempAid2 = tempAid.substring(0, 10).toUpperCase();
        if (tempAid2.equals(Constant.RID.DISCOVER)) {
            return true;
        }
        return tempAid2.equals(Constant.RID.DISCOVER_1);
    }

    /**
     * The first ten characters are uppercased before the comparison, so lowercase hex IDs still
     * match the Visa prefix constant.
     */
    public static boolean verifyValidityVisa(String tempAid) {
        return tempAid != null && tempAid.length() >= 10 && tempAid.substring(0, 10).toUpperCase().equals(Constant.RID.VISA);
    }

    /**
     * Looks the core up again on every call instead of caching it, so each use sees whatever
     * BaseSDK holds at that moment, null included.
     */
    private EmvCore emvCore() {
        return BaseSDK.getInstance().getEmvCore();
    }

    // Turns a decimal amount such as "100.50" into its whole part ("100"); unparseable text is returned unchanged.
    private String validDecimalStr(String input) {
        try {
            Long.parseLong(input);
            return input;
        } catch (NumberFormatException e) {
            try {
                // The cast truncates toward zero, so "-1.9" gives "-1" and "1e3" gives "1000";
                // "NaN" gives "0", and values beyond the long range saturate to Long.MAX_VALUE or
                // Long.MIN_VALUE.
                input = Long.toString((long) Double.parseDouble(input));
            } catch (NumberFormatException e1) {
                // keep the original text
            }
            return input;
        }
    }
}
