/*
 * Drives contactless card transactions through two native kernels, PayPassApiJni and MirApiJni,
 * and relays their callbacks to one EmvListener as ContantPara enums. processPayPassKernel
 * registers this object as the callback target, stores the listener and transaction data, then
 * starts the PayPassApiJni kernel; an error callback with code 10 restarts the same transaction on
 * MirApiJni in a new thread. The static EmvApi.g_CardInterfaceType and EmvApi.isQpboc are shared
 * state that decide which kernel or library later reads, PIN imports, aborts and online replies
 * use. updateAID, updateCAPK and setTermPara turn hex-string parameters into TLV bytes and load
 * them into the kernels.
 */
package com.selderix.i9000s.api.emv;

import android.text.TextUtils;
import android.util.Log;

import com.garsatix.UROPElibJni;
import com.selderix.mirApi.MirApiJni;
import com.selderix.paypassApi.PayPassApiJni;

import java.util.Hashtable;

/**
 * Implements both JNI listener interfaces, so one instance can be the callback target of either
 * kernel; each processPayPassKernel call overwrites the listener and stored transaction data, so
 * an instance carries the state of one transaction at a time.
 */
public class PayPassApi implements PayPassApiJni.JniCheckCardListener, PayPassApiJni.JniPayPassListener{
    /**
     * Destination for the callbacks forwarded by this class; it is set only by
     * processPayPassKernel, and most forwarding methods skip the call while it is still null.
     */
    private EmvListener mPayPassListener;
    /**
     * Transaction parameters kept after a successful kernel initialization, so the code-10 handoff
     * in onErrorInfor can replay the same amounts and codes on the MirApiJni kernel.
     */
    private PayPassTransData mTransParam;
    /**
     * Last kernel initialization result; written by processPayPassKernel on the caller's thread
     * and by the handoff thread started in onErrorInfor.
     */
    private int iRet = -1;


    /**
     * Points both kernels at a fixed configuration directory with the given language id; the path
     * goes in as a byte array from the platform default charset plus that array's length.
     */
    public PayPassApi(int langId){
                String path = "/sdcard/UROPE/";
                Log.d("emvlog", "path="+path);
                PayPassApiJni.NativeSetConfigInfor(langId, path.getBytes(), path.getBytes().length);
                // Both kernels get identical settings here, so a later MirApiJni handoff runs with
                // the same language and configuration location as the PayPassApiJni kernel.
                MirApiJni.NativeSetConfigInfor(langId, path.getBytes(), path.getBytes().length);
                Log.d("emvlog", "VerStr:" + getEMVjarVers());
    }

    /**
     * Same as the other constructor but with a caller-chosen configuration path, passed unchanged
     * to both kernels.
     */
    public PayPassApi(int langId,String strConfigFilePath){
        Log.d("emvlog", "path="+strConfigFilePath);
        String path = strConfigFilePath;
        PayPassApiJni.NativeSetConfigInfor(langId, path.getBytes(), path.getBytes().length);

        MirApiJni.NativeSetConfigInfor(langId, path.getBytes(), path.getBytes().length);
        Log.d("emvlog", "VerStr:" + getEMVjarVers());
    }

    /**
     * Starts a contactless transaction on the PayPassApiJni kernel; its outcome arrives later
     * through the listener callbacks, not a return value. With a null argument it logs and returns
     * without touching any state.
     */
    public void processPayPassKernel(PayPassTransData payPassTransData, EmvListener payPassListener) {
        if (payPassListener == null || payPassTransData ==null){
            Log.e("emvlog", "payPassListener == null || payPassTransData==null");
            return;
        }
        // The listener and the JNI callback registration are set before kernel initialization, so
        // even a failed init leaves this instance and listener in place for later callbacks.
        mPayPassListener = payPassListener;
        PayPassApiJni.setPayPassListener(this);
        // Clearing the flag makes onRequestOnline, onTransResult and GetEmvCLTagValue use the
        // kernel paths instead of the UROPElibJni ones.
        EmvApi.isQpboc = false;

        iRet = PayPassApiJni.NativeInitialKernel();
        // A negative init result ends the call silently: no callback tells the listener, and
        // mTransParam and the interface type keep their previous values.
        if (iRet < 0)
            return;

        // Saved only once init has succeeded; onErrorInfor reuses it if the kernel later hands off
        // with code 10.
        mTransParam = payPassTransData;
        // Type 1 routes importPin and importOnlineResp to PayPassApiJni and keeps abortPayPass,
        // readKernelData and GetEmvCLTagValue off their MirApiJni branch.
        EmvApi.g_CardInterfaceType = 1;
        // The argument order here is repeated in the MirApiJni call inside onErrorInfor; a change
        // to one call has to be made in the other too.
        PayPassApiJni.NativeProcessPayPassKernel(payPassTransData.getbTranstype(),
                payPassTransData.getTransCurrCode(),
                payPassTransData.getlAmount(),
                payPassTransData.getlAountBack(),
                payPassTransData.getbForceInputPin(),
                payPassTransData.getBalanceBeforeGac(),
                payPassTransData.getBalanceAferGac(),
                payPassTransData.getTransCategoryCode(),
                payPassTransData.getTransCurrExp());
    }

    /**
     * Aborts whichever kernel the interface type names: 2 goes to MirApiJni, and any other value,
     * including one never set, goes to PayPassApiJni.
     */
    public void abortPayPass(){
        if (EmvApi.g_CardInterfaceType == 2) {
            MirApiJni.NativeAbortMir();
        }
        else {
            PayPassApiJni.NativeAbortPayPass();
        }
    }

    /**
     * Hex-decodes the log text and asks the PayPassApiJni kernel to clear its transaction log of
     * the given type. Null or empty text returns false with no native call; otherwise it returns
     * true whenever the call is made, as the native result is not read.
     */
    public boolean clearKernelTransLog(int logType, String log){
        if (TextUtils.isEmpty(log))
            return false;
        byte[] bLog = Funs.StrToHexByte(log);
        PayPassApiJni.NativeClearKernelTransLog(logType, bLog, bLog.length);
        return true;
    }

    // Splits a packed list of BER tags into one int per tag; returns the tag count or -1
    private static int byteToInt(byte[] bInPut, int[] iOutPut){
        // j counts tags written; iOutPut needs one slot per tag, which an array as long as the
        // input always provides, since every tag takes at least one byte.
        int j = 0;
        for (int i = 0; i < bInPut.length;) {
            int tag = 0;
            // A first byte whose low five bits are all set starts a multi-byte tag under BER
            // rules, and each byte up to the first one without the high bit is ORed into bits 8 to
            // 15. Example: 9F 02 82 gives 0x9F00, stops because 02 lacks the high bit, ORs in 02
            // for 0x9F02, then reads 82 as the one-byte tag 0x82, returning 2.
            if((bInPut[i] & 0x1F) == 0x1F){
                int nTagLen = 0;
                do {
                    tag |= (bInPut[i++]& 0xFF)<<8;
                    nTagLen++;
                    // Four bytes in the leading part mark the input as malformed and the whole
                    // call returns -1, which the callers' loops treat as zero tags.
                    if(nTagLen == 4)
                        return -1;
                } while ((bInPut[i] & 0x80) == 0x80);
            }
            // The final byte of a multi-byte tag, or the only byte of a short tag, fills bits 0 to
            // 7 and ends that tag.
            tag |= (bInPut[i++]& 0xFF);
            iOutPut[j++] = tag;
        }
        return j;
    }

    /**
     * Reads each requested tag from the active kernel and packs the hits into outTlvs as binary
     * TLV, returning the number of bytes written; tags the kernel lacks are skipped, and a -1 from
     * byteToInt yields 0. The caller sizes outTlvs, up to 2 tag bytes, 1 length byte and 255 value
     * bytes per tag.
     */
    public int readKernelData(byte[] wTags, byte[] outTlvs) {

        int i, nLenTmp, tagInt;
        byte[] value = new byte[256];

        // One slot per input byte is enough, as each tag uses at least one byte.
        int[] iTag = new int[wTags.length];
        int len = byteToInt(wTags, iTag);

        int nOutLen = 0;
        for (i = 0; i < len; i++) {
            value = new byte[256];
            // Interface type 2 reads from MirApiJni; every other value reads from PayPassApiJni.
            if (EmvApi.g_CardInterfaceType == 2) {
                nLenTmp = MirApiJni.NativeGetTagValue(iTag[i], value);
            }
            else {
                nLenTmp = PayPassApiJni.NativeGetTagValue(iTag[i], value);
            }

            // Only lengths 1 to 255 are kept, because the length is written below as a single
            // byte; zero, negative and larger results drop the tag.
            if (nLenTmp <= 0 || nLenTmp >= 256)
                continue;

            tagInt = iTag[i];
            // Tags above 0xFF are written as two bytes, high byte first, so 0x9F26 becomes 9F 26,
            // while 0x82 stays the single byte 82.
            if (tagInt > 0xFF) {
                outTlvs[nOutLen++] = (byte) ((tagInt >> 8) & 0xFF);
                outTlvs[nOutLen++] = (byte) (tagInt & 0xFF);
            } else {
                outTlvs[nOutLen++] = (byte) (tagInt & 0xFF);
            }

            // Single length byte: a 32-byte value is written as 0x20 followed by its 32 value
            // bytes.
            outTlvs[nOutLen++] = (byte) (nLenTmp & 0xFF);
            System.arraycopy(value, 0, outTlvs, nOutLen, nLenTmp);
            nOutLen += nLenTmp;
        }

        return nOutLen;
    }

    /**
     * Produces a text listing, "TTTT=VALUE, " per tag found, followed by "00C0=" with the KSN and
     * ", 00C2=" with the encrypted track, and also pushes the KSN and track to the listener
     * through onReturnNfcCardData. Returns null when none of the requested tags had a value, in
     * which case the listener gets nothing.
     */
    public String readKernelDataFormat1(byte[] wTags) {
        // Fixed 1 KB output buffer for all found tags; each entry takes 7 characters plus two per
        // value byte, or one per byte for tag 0x50.
        byte[] outData = new byte[1024];
        byte[] cTag = new byte[10];
        byte[] strCLen = new byte[10];
        byte[] ACBTag = new byte[256];
        byte[] outACBTag = new byte[512];

        int i, nLenTmp, tagInt;
        byte[] value = new byte[256];

        int[] iTag = new int[wTags.length];
        int len = byteToInt(wTags, iTag);

        int nOutLen = 0;
        for (i = 0; i < len; i++) {
            value = new byte[256];
            if (EmvApi.g_CardInterfaceType == 2) {
                nLenTmp = MirApiJni.NativeGetTagValue(iTag[i], value);
            }
            else {
                nLenTmp = PayPassApiJni.NativeGetTagValue(iTag[i], value);
            }

            if (nLenTmp <= 0 || nLenTmp >= 256)
                continue;

            tagInt = iTag[i];
            // Every tag is printed as four hex characters: a one-byte tag gets a zero high byte,
            // so 0x82 prints as 0082 and 0x9F26 as 9F26.
            if (tagInt > 0xFF) {
                cTag[0] = (byte) ((tagInt >> 8) & 0xFF);
                cTag[1] = (byte) (tagInt & 0xFF);
            } else {
                cTag[0] = (byte) (0);
                cTag[1] = (byte) (tagInt & 0xFF);
            }
            // BcdToAsc writes one ASCII hex character per nibble, so the count 4 covers both tag
            // bytes, as the copy of 4 characters that follows shows.
            Funs.BcdToAsc(strCLen, cTag, 4);

            System.arraycopy(strCLen, 0, outData, nOutLen, 4);
            nOutLen += 4;
            outData[nOutLen++] = '=';

            // The earlier check already limits the length to 1..255, so the mask leaves it
            // unchanged.
            nLenTmp &= 0xFF;
            System.arraycopy(value, 0, ACBTag, 0, nLenTmp);
            // Tag 0x50 is copied as raw bytes, treated as text, while every other tag is expanded
            // to two hex characters per byte; a 2-byte value 12 34 becomes "1234".
            if (iTag[i] == 0x50) {
                System.arraycopy(ACBTag, 0, outData, nOutLen, nLenTmp);
            } else {
                Funs.BcdToAsc(outACBTag, ACBTag, nLenTmp * 2);
                System.arraycopy(outACBTag, 0, outData, nOutLen, nLenTmp * 2);
                nLenTmp = nLenTmp * 2;
            }
            // nLenTmp now holds the characters written for the value: the raw length for tag 0x50
            // and double the byte length otherwise.
            nOutLen += nLenTmp;
            outData[nOutLen++] = ',';
            outData[nOutLen++] = ' ';
        }

        // With no tags found, no KSN or track is fetched and the listener is not called.
        if (nOutLen == 0) {
            return null;
        }

        byte[] emvTrack = new byte[200];
        int[] emvTrackLen = new int[2];
        byte[] strKsn = new byte[20];

        // Fills the track buffer, its length in emvTrackLen[0], and the KSN buffer; only the first
        // 10 KSN bytes are encoded below.
        PayPassApiJni.NativeGetEncryptEmvTrack( emvTrack, emvTrackLen,strKsn);

        // The substring keeps only the first nOutLen characters, the part of the buffer actually
        // written.
        String strPayData = new String(outData).substring(0, nOutLen);

        strPayData += "00C0=";
        strPayData += Funs.bytes2HexString(strKsn, 10);
        strPayData += ", 00C2=";
        strPayData += Funs.bytes2HexString(emvTrack, emvTrackLen[0]);

        // The same KSN and track hex go to the listener under the keys KSN and TRACKDATA before
        // the string is returned.
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("KSN", Funs.bytes2HexString(strKsn, 10));
        data.put("TRACKDATA", Funs.bytes2HexString(emvTrack, emvTrackLen[0]));
        onReturnNfcCardData(data);
        return strPayData;
    }

    /**
     * Passes a PIN string to the kernel of the current transaction and returns true only on a
     * native 0; null or empty input returns false without a native call.
     */
    public boolean importPin(String strImportPin){

        if (TextUtils.isEmpty(strImportPin))
            return false;

        Log.d("emvlog", "g_CardInterfaceType="+ EmvApi.g_CardInterfaceType);
        int ret;
        // Here only type 1 selects PayPassApiJni; any other value goes to MirApiJni. The length
        // passed is the character count, which matches the byte array only while each character
        // encodes to one byte.
        if (EmvApi.g_CardInterfaceType == 1) {
            ret = PayPassApiJni.NativeImportPin(strImportPin.getBytes(), strImportPin.length());
        }
        else {
            ret = MirApiJni.NativeImportPin(strImportPin.getBytes(), strImportPin.length());
        }
        if (ret == 0){
            return true;
        }
        return false;
    }


    /**
     * Returns the PayPassApiJni kernel's Mstrip flag; on the MirApiJni path, type 2, it returns 0
     * without a native call.
     */
    public int GetMstripFlag(){

        if (EmvApi.g_CardInterfaceType == 2)
            return  0;
        else
            return PayPassApiJni.NativeGetMstripFlag();


    }

    /**
     * Only triggers returnNfcCardData, which hands an empty card-data table to the listener.
     */
    public void sendPinEntryResult(String pin) {
        returnNfcCardData();
    }

    /**
     * Reports the cancel as if the kernel had returned result code 3, which onTransResult maps to
     * TERMINATE and forwards to the listener.
     */
    public void cancelPinEntry() {
        Log.i("emvlog","paypass cancelPinEntry");
        onTransResult((byte) 3);
    }
    
    /**
     * Handles a bypassed PIN by running the online-request path, so the listener gets empty card
     * data and then onNFCrequestOnline.
     */
    public void bypassPinEntry() {
        Log.i("emvlog","paypass bypassPinEntry");
        onRequestOnline();
    }

    /**
     * Re-issues a PIN request to the listener with type 0, last-time flag 0 and remaining count
     * "0".
     */
    public void ProcOnlinePinAgain(){
        Log.i("emvlog","paypass ProcOnlinePinAgain");
        requestImportPin(0,0,"0");

    }

    /**
     * Hands the host's online reply to the kernel in use: result becomes 1 or 0, the response code
     * goes as its bytes, icc55 as hex-decoded bytes, and a null or empty string becomes a null
     * array with length 0. result is unboxed, so it must not be null.
     */
    public void importOnlineResp(Boolean result, String respCode, String icc55){
        int nCmdLen = 0;
        byte[] authCode = null;
        byte[] bArpc = null;
        if (!TextUtils.isEmpty(respCode)) {
            authCode = respCode.getBytes();
            nCmdLen = authCode.length;
        }
        int nArpcLen = 0;
        if (!TextUtils.isEmpty(icc55)){
            bArpc = Funs.StrToHexByte(icc55);
            nArpcLen = bArpc.length;
        }

        int nResult = 0;
        if (result)
            nResult = 1;
        // Only type 1 goes to PayPassApiJni here; every other value goes to MirApiJni.
        if (EmvApi.g_CardInterfaceType == 1) {
            PayPassApiJni.NativeImportOnlineResp(nResult, authCode, nCmdLen, bArpc, nArpcLen);
        }
        else {
            MirApiJni.NativeImportOnlineResp(nResult, authCode, nCmdLen, bArpc, nArpcLen);
        }
    }


    /**
     * Card families accepted by updateAID; the nfcCardType entry must equal a constant's name
     * exactly, and ErrorType covers any other value.
     */
    public enum NfcCardType{
        MasterCard,
        VisaCard,
        AmexCard,
        JcbCard,
        DiscoverCard,
        PureCard,
        RupayCard,
        MirCard,
        ErrorType,
    }


    /**
     * Builds the per-application parameter TLV for one card family from a table of hex-string
     * values and loads it into a kernel, returning true only when the kernel accepts it. The
     * nfcCardType key must be present, since its value is dereferenced. An unknown family returns
     * false without a native call; MirCard goes straight to MirApiJni, other families through
     * updateAID(1, ...).
     */
    public boolean updateAID(Hashtable<String, Object> aidParaValue) {
        NfcCardType nfcCardType = NfcCardType.ErrorType;

        String valueOfKey = (String)aidParaValue.get("nfcCardType");

        // == only matches the same String instance; equals then compares content, so a value built
        // at run time still matches.
        if (valueOfKey == "MasterCard" || valueOfKey.equals("MasterCard")){
            nfcCardType = NfcCardType.MasterCard;
        }
        else if (valueOfKey == "VisaCard" || valueOfKey.equals("VisaCard")){
            nfcCardType = NfcCardType.VisaCard;
        }
        else if (valueOfKey == "AmexCard" || valueOfKey.equals("AmexCard")){
            nfcCardType = NfcCardType.AmexCard;
        }
        else if (valueOfKey == "JcbCard" || valueOfKey.equals("JcbCard")){
            nfcCardType = NfcCardType.JcbCard;
        }
        else if (valueOfKey == "DiscoverCard" || valueOfKey.equals("DiscoverCard")){
            nfcCardType = NfcCardType.DiscoverCard;
        }
        else if (valueOfKey == "PureCard" || valueOfKey.equals("PureCard")){
            nfcCardType = NfcCardType.PureCard;
        }
        else if (valueOfKey == "RupayCard" || valueOfKey.equals("RupayCard")){
            nfcCardType = NfcCardType.RupayCard;
        }
        else if (valueOfKey == "MirCard" || valueOfKey.equals("MirCard")){
            nfcCardType = NfcCardType.MirCard;
        }
        else {
            nfcCardType = NfcCardType.ErrorType;
        }

        // Stays false for ErrorType, as no branch below handles it.
        boolean retval = false;
        if(nfcCardType == NfcCardType.MasterCard){


            // Keys guarded by containsKey are optional and leave the builder's default when
            // absent; unguarded keys are always read, and since Hashtable.get returns null for a
            // missing key, null then reaches the setter.
            MAidData maidData = new MAidData();


            if (aidParaValue.containsKey("TransactionType")) {
                String strTransType_DF36 = (String) aidParaValue.get("TransactionType");
                maidData.setStrTransType_DF36(strTransType_DF36);
            }


            // No presence check precedes this read, so the builder receives null when the key is
            // missing.
            String strApplicationIdentifier_9F06 = (String) aidParaValue.get("ApplicationIdentifier");  //not null
            maidData.setStrApplicationIdentifier_9F06(strApplicationIdentifier_9F06);


            if (aidParaValue.containsKey("AcquirerIdentifier")) {
                String strAcquirerIdentifier_9F01 = (String) aidParaValue.get("AcquirerIdentifier");
                maidData.setStrAcquirerIdentifier_9F01(strAcquirerIdentifier_9F01);
            }


            if (aidParaValue.containsKey("AdditionalTerminalCapabilities")) {
                String strAdditionalTerminalCapabilities_9F40 = (String) aidParaValue.get("AdditionalTerminalCapabilities");
                maidData.setStrAdditionalTerminalCapabilities_9F40(strAdditionalTerminalCapabilities_9F40);
            }


            String strApplicationVersionNumber_9F09 = (String) aidParaValue.get("ApplicationVersionNumber");    // not null
            maidData.setStrApplicationVersionNumber_9F09(strApplicationVersionNumber_9F09);


            if (aidParaValue.containsKey("CardDataInputCapability")) {
                String strCardDataInputCapability_DF8117 = (String) aidParaValue.get("CardDataInputCapability");
                maidData.setStrCardDataInputCapability_DF8117(strCardDataInputCapability_DF8117);
            }


            if (aidParaValue.containsKey("KernelConfiguration")) {
                String strKernelConfiguration_DF811B = (String) aidParaValue.get("KernelConfiguration");
                maidData.setStrKernelConfiguration_DF811B(strKernelConfiguration_DF811B);
            }


            if (aidParaValue.containsKey("CVMCapabilityPerCVMRequired")) {
                String strCVMCapabilityPerCVMRequired_DF8118 = (String) aidParaValue.get("CVMCapabilityPerCVMRequired");
                maidData.setStrCVMCapabilityPerCVMRequired_DF8118(strCVMCapabilityPerCVMRequired_DF8118);
            }


            if (aidParaValue.containsKey("MagStripeCVMCapabilityCVMRequired")) {
                String strMagStripeCVMCapabilityPerCVMRequired_DF811E = (String) aidParaValue.get("MagStripeCVMCapabilityCVMRequired");
                maidData.setStrMagStripeCVMCapabilityPerCVMRequired_DF811E(strMagStripeCVMCapabilityPerCVMRequired_DF811E);
            }


            if (aidParaValue.containsKey("SecurityCapability")) {
                String strSecurityCapability_DF811F = (String) aidParaValue.get("SecurityCapability");
                maidData.setStrSecurityCapability_DF811F(strSecurityCapability_DF811F);
            }


            if (aidParaValue.containsKey("MagStripeCVMCapabilityPerNoCVMRequired")) {
                String strMagStripeCVMCapabilityPerNoCVMRequired_DF812C = (String) aidParaValue.get("MagStripeCVMCapabilityPerNoCVMRequired");
                maidData.setStrMagStripeCVMCapabilityPerNoCVMRequired_DF812C(strMagStripeCVMCapabilityPerNoCVMRequired_DF812C);
            }


            if (aidParaValue.containsKey("CVMCapabilityNoCVMRequired")){
                String strCVMCapabilityPerNoCVMRequired_DF8119 = (String) aidParaValue.get("CVMCapabilityNoCVMRequired");
                maidData.setStrCVMCapabilityPerNoCVMRequired_DF8119(strCVMCapabilityPerNoCVMRequired_DF8119);
            }

            if (aidParaValue.containsKey("IFDsn")){
                String strInterfaceDeviceSerialNumber_9F1E = (String) aidParaValue.get("IFDsn");
                maidData.setStrInterfaceDeviceSerialNumber_9F1E(strInterfaceDeviceSerialNumber_9F1E);
            }

            if (aidParaValue.containsKey("DefaultUDOL")){
                String strDefaultUDOL_DF811A = (String) aidParaValue.get("DefaultUDOL");
                maidData.setStrDefaultUDOL_DF811A(strDefaultUDOL_DF811A);
            }

            // FloorLimit wins when both names are present, ReaderContactlessFloorLimit being only
            // a fallback; CvmRequiredLimit takes precedence over ReaderCVMRequiredLimit the same
            // way below.
            if (aidParaValue.containsKey("FloorLimit")) {
                String strReaderContactlessFloorLimit_DF8123 = (String) aidParaValue.get("FloorLimit");
                maidData.setStrReaderContactlessFloorLimit_DF8123(strReaderContactlessFloorLimit_DF8123);
            }else if (aidParaValue.containsKey("ReaderContactlessFloorLimit")) {
                String strReaderContactlessFloorLimit_DF8123 = (String) aidParaValue.get("ReaderContactlessFloorLimit");
                maidData.setStrReaderContactlessFloorLimit_DF8123(strReaderContactlessFloorLimit_DF8123);
            }

            if (aidParaValue.containsKey("NoOnDeviceCVM")) {
                String strNoOnDeviceCVM_DF8124 = (String) aidParaValue.get("NoOnDeviceCVM");
                maidData.setStrNoOnDeviceCVM_DF8124(strNoOnDeviceCVM_DF8124);
            }

            // Without an OnDeviceCVM key, DF8125 copies whatever DF8124 holds at this point,
            // either the NoOnDeviceCVM value set just above or the builder's default, so
            // NoOnDeviceCVM has to be applied first.
            if (aidParaValue.containsKey("OnDeviceCVM")){
                String strOnDeviceCVM_DF8125 = (String) aidParaValue.get("OnDeviceCVM");
                maidData.setStrOnDeviceCVM_DF8125(strOnDeviceCVM_DF8125);
            }else {
                maidData.setStrOnDeviceCVM_DF8125(maidData.getStrNoOnDeviceCVM_DF8124());
            }

            if (aidParaValue.containsKey("CvmRequiredLimit")) {
                String strReaderCVMRequiredLimit_DF8126;
                strReaderCVMRequiredLimit_DF8126 = (String) aidParaValue.get("CvmRequiredLimit");
                maidData.setStrReaderCVMRequiredLimit_DF8126(strReaderCVMRequiredLimit_DF8126);
            }else if (aidParaValue.containsKey("ReaderCVMRequiredLimit")) {
                String strReaderCVMRequiredLimit_DF8126;
                strReaderCVMRequiredLimit_DF8126 = (String) aidParaValue.get("ReaderCVMRequiredLimit");
                maidData.setStrReaderCVMRequiredLimit_DF8126(strReaderCVMRequiredLimit_DF8126);
            }


            // The three action-code keys are read unconditionally; a missing one passes null.
            String strTerminalActionCodesOnLine_DF8122 = (String) aidParaValue.get("TerminalActionCodesOnLine");
            maidData.setStrTerminalActionCodesOnLine_DF8122(strTerminalActionCodesOnLine_DF8122);


            String strTerminalActionCodesDenial_DF8121 = (String) aidParaValue.get("TerminalActionCodesDenial");
            maidData.setStrTerminalActionCodesDenial_DF8121(strTerminalActionCodesDenial_DF8121);


            String strTerminalActionCodesDefault_DF8120 = (String) aidParaValue.get("TerminalActionCodesDefault");
            maidData.setStrTerminalActionCodesDefault_DF8120(strTerminalActionCodesDefault_DF8120);


            if (aidParaValue.containsKey("TerminalRiskManagement")){
                String strTerminalRiskManagement_9F1D = (String) aidParaValue.get("TerminalRiskManagement");
                maidData.setStrTerminalRiskManagement_9F1D(strTerminalRiskManagement_9F1D);
            }


            if (aidParaValue.containsKey("TerminalCountryCode")){
                String strTerminalCountryCode_9F1A = (String) aidParaValue.get("TerminalCountryCode");
                maidData.setStrTerminalCountryCode_9F1A(strTerminalCountryCode_9F1A);
            }


            if (aidParaValue.containsKey("TerminalType")){
                String strTerminalType_9F35 = (String) aidParaValue.get("TerminalType");
                maidData.setStrTerminalType_9F35(strTerminalType_9F35);
            }


            if (aidParaValue.containsKey("DSVNTerm")){
                String strDSVNTerm_DF810D = (String) aidParaValue.get("DSVNTerm");
                maidData.setStrDSVNTerm_DF810D(strDSVNTerm_DF810D);
            }


            if (aidParaValue.containsKey("AppSelIndicator")){
                String strAppSelIndicator_DF01 = (String) aidParaValue.get("AppSelIndicator");
                maidData.setStrAppSelIndicator_DF01(strAppSelIndicator_DF01);
            }


            if (aidParaValue.containsKey("DefaultTDOL")){
                String strDefaultTDOL_DF8502 = (String) aidParaValue.get("DefaultTDOL");
                maidData.setStrDefaultTDOL_DF8502(strDefaultTDOL_DF8502);
            }


            if(aidParaValue.containsKey("DefaultDDOL")){
                String strDefaultDDOL_DF8501 = (String) aidParaValue.get("DefaultDDOL");
                maidData.setStrDefaultDDOL_DF8501(strDefaultDDOL_DF8501);
            }


            // Option 1 is the add operation: the builder's hex text is converted to bytes and
            // handed to PayPassApiJni.NativeUpdateAID.
            retval = updateAID(1,maidData.formTLVFormat());
        }else if(nfcCardType == NfcCardType.VisaCard) {
            VAidData vAidData = new VAidData();


            if (aidParaValue.containsKey("TransactionType")) {
                String strTransType_DF36  = (String) aidParaValue.get("TransactionType");
                vAidData.setStrTransType_DF36(strTransType_DF36);
            }


            String strApplicationIdentifier_9F06 = (String) aidParaValue.get("ApplicationIdentifier"); // not null
            vAidData.setStrApplicationIdentifier_9F06(strApplicationIdentifier_9F06);


            String strTerminalTransactionQualifiers_9F66 = (String) aidParaValue.get("TerminalTransactionQualifiers");
            vAidData.setStrTerminalTransactionQualifiers_9F66(strTerminalTransactionQualifiers_9F66);


            // This branch prefers the TransactionLimit spelling and falls back to
            // Transactionlimit; the AmexAidData, JcbAidData, DiscoverAidData and PureAidData
            // branches check the two spellings in the opposite order, and RupayAidData reads only
            // Transactionlimit.
            if (aidParaValue.containsKey("TransactionLimit")){
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("TransactionLimit");
                vAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }else if (aidParaValue.containsKey("Transactionlimit")){
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("Transactionlimit");
                vAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }


            // FloorLimit has no fallback key in this branch, unlike the MAidData branch, and a
            // missing value passes null.
            String strFloorLimit_9F92810F = (String) aidParaValue.get("FloorLimit");
            vAidData.setStrFloorLimit_9F92810F(strFloorLimit_9F92810F);


            String strCvmRequiredLimit_9F92810E = (String) aidParaValue.get("CvmRequiredLimit");
            vAidData.setStrCvmRequiredLimit_9F92810E(strCvmRequiredLimit_9F92810E);


            if (aidParaValue.containsKey("ProRestrictionDisable")){
                String strProRestrictionDisable_9F928102 = (String) aidParaValue.get("ProRestrictionDisable");
                vAidData.setStrProRestrictionDisable_9F928102(strProRestrictionDisable_9F928102);
            }


            if (aidParaValue.containsKey("LimitSwitch")){
                String strLimitSwitch_9F92810A = (String) aidParaValue.get("LimitSwitch");
                vAidData.setStrLimitSwitch_9F92810A(strLimitSwitch_9F92810A);
            }


            String strEmvTerminalFloorLimit_9F1B = (String) aidParaValue.get("EmvTerminalFloorLimit");
            vAidData.setStrEmvTerminalFloorLimit_9F1B(strEmvTerminalFloorLimit_9F1B);


            if (aidParaValue.containsKey("AppSelIndicator")){
                String strAppSelIndicator_DF01 = (String) aidParaValue.get("AppSelIndicator");
                vAidData.setStrAppSelIndicator_DF01(strAppSelIndicator_DF01);
            }


            if (aidParaValue.containsKey("TerminalType")){
                String strTerminalType_9F35;
                strTerminalType_9F35 = (String) aidParaValue.get("TerminalType");
                vAidData.setStrTerminalType_9F35(strTerminalType_9F35);
            }


            if (aidParaValue.containsKey("DefaultTDOL")){
                String strDefaultTDOL_DF8502;
                strDefaultTDOL_DF8502 = (String) aidParaValue.get("DefaultTDOL");
                vAidData.setStrDefaultTDOL_DF8502(strDefaultTDOL_DF8502);
            }


            if (aidParaValue.containsKey("DefaultDDOL")){
                String strDefaultDDOL_DF8501;
                strDefaultDDOL_DF8501 = (String) aidParaValue.get("DefaultDDOL");
                vAidData.setStrDefaultDDOL_DF8501(strDefaultDDOL_DF8501);
            }


            if (aidParaValue.containsKey("ProgramID")){
                String strProgramID_DF5A;
                strProgramID_DF5A = (String) aidParaValue.get("ProgramID");
                vAidData.setStrProgramID_DF5A(strProgramID_DF5A);
            }


            retval = updateAID(1,vAidData.formTLVFormat());
        }else if(nfcCardType == NfcCardType.AmexCard) {
            AmexAidData amexAidData = new AmexAidData();


            if (aidParaValue.containsKey("TransactionType")) {
                String strTransType_DF36 = (String) aidParaValue.get("TransactionType");
                amexAidData.setStrTransType_DF36(strTransType_DF36);
            }


            String strApplicationIdentifier_9F06 = (String) aidParaValue.get("ApplicationIdentifier"); // not null
            amexAidData.setStrApplicationIdentifier_9F06(strApplicationIdentifier_9F06);


            // The TerminalTransactionQualifiers value feeds a 9F6E setter in this branch rather
            // than the 9F66 setter used by VAidData.
            String terminalTransactionQualifiers_9F6E = (String) aidParaValue.get("TerminalTransactionQualifiers");
            amexAidData.setTerminalTransactionQualifiers_9F6E(terminalTransactionQualifiers_9F6E);

            // Only the spelling Terminallimit is checked for this value.
            if (aidParaValue.containsKey("Terminallimit")) {
                String strTerminalLimit_9F6D = (String) aidParaValue.get("Terminallimit");
                amexAidData.SetTerminallimit_9F6D(strTerminalLimit_9F6D);
            }


            if (aidParaValue.containsKey("Transactionlimit")){
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("Transactionlimit");
                amexAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }else if (aidParaValue.containsKey("TransactionLimit")){
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("TransactionLimit");
                amexAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }


            String strFloorLimit_9F92810F = (String) aidParaValue.get("FloorLimit");
            amexAidData.setStrFloorLimit_9F92810F(strFloorLimit_9F92810F);


            String strCvmRequiredLimit_9F92810E = (String) aidParaValue.get("CvmRequiredLimit");
            amexAidData.setStrCvmRequiredLimit_9F92810E(strCvmRequiredLimit_9F92810E);


            if (aidParaValue.containsKey("LimitSwitch")) {
                String strLimitSwitch_9F92810A = (String) aidParaValue.get("LimitSwitch");
                amexAidData.setStrLimitSwitch_9F92810A(strLimitSwitch_9F92810A);
            }


            String strEmvTerminalFloorLimit_9F1B = (String) aidParaValue.get("EmvTerminalFloorLimit");
            amexAidData.setStrEmvTerminalFloorLimit_9F1B(strEmvTerminalFloorLimit_9F1B);


            String strApplicationVersion_9F09 = (String) aidParaValue.get("ApplicationVersion");
            amexAidData.setStrApplicationVersion_9F09(strApplicationVersion_9F09);


            String strTerminalActionCodesOnLine_DF8122 = (String) aidParaValue.get("TerminalActionCodesOnLine");
            amexAidData.setStrTerminalActionCodesOnLine_DF8122(strTerminalActionCodesOnLine_DF8122);


            String strTerminalActionCodesDenial_DF8121 = (String) aidParaValue.get("TerminalActionCodesDenial");
            amexAidData.setStrTerminalActionCodesDenial_DF8121(strTerminalActionCodesDenial_DF8121);


            String strTerminalActionCodesDefault_DF8120 = (String) aidParaValue.get("TerminalActionCodesDefault");
            amexAidData.setStrTerminalActionCodesDefault_DF8120(strTerminalActionCodesDefault_DF8120);


            if (aidParaValue.containsKey("AmexRandom")) {
                String strAmexRandom_9F928102 = (String) aidParaValue.get("AmexRandom");
                amexAidData.SetStrAmexRandom_9F928102(strAmexRandom_9F928102);
            }


            if (aidParaValue.containsKey("AdditionalTerminalCapabilities")) {
                String strAdditionalTerminalCapabilities_9F40 = (String) aidParaValue.get("AdditionalTerminalCapabilities");
                amexAidData.setStrAdditionalTerminalCapabilities_9F40(strAdditionalTerminalCapabilities_9F40);
            }


            if (aidParaValue.containsKey("TerminalCapabilities")) {
                String strTerminalCapabilities_9F33 = (String) aidParaValue.get("TerminalCapabilities");
                amexAidData.setStrTerminalCapabilities_9F33(strTerminalCapabilities_9F33);
            }


            if (aidParaValue.containsKey("AppSelIndicator")) {
                String strAppSelIndicator_DF01 = (String) aidParaValue.get("AppSelIndicator");
                amexAidData.setStrAppSelIndicator_DF01(strAppSelIndicator_DF01);
            }


            if (aidParaValue.containsKey("TerminalType")) {
                String strTerminalType_9F35 = (String) aidParaValue.get("TerminalType");
                amexAidData.setStrTerminalType_9F35(strTerminalType_9F35);
            }


            if (aidParaValue.containsKey("DefaultTDOL")) {
                String strDefaultTDOL_DF8502 = (String) aidParaValue.get("DefaultTDOL");
                amexAidData.setStrDefaultTDOL_DF8502(strDefaultTDOL_DF8502);
            }


            if (aidParaValue.containsKey("DefaultDDOL")) {
                String strDefaultDDOL_DF8501 = (String) aidParaValue.get("DefaultDDOL");
                amexAidData.setStrDefaultDDOL_DF8501(strDefaultDDOL_DF8501);
            }



            // DefaultDRL and DRLSet are optional and are read in no other branch.
            if (aidParaValue.containsKey("DefaultDRL")) {
                String strDRLDefault_3F01 = (String) aidParaValue.get("DefaultDRL");
                amexAidData.setStrDRLDefault_3F01(strDRLDefault_3F01);
            }



            if (aidParaValue.containsKey("DRLSet")) {
                String strDRLNormal_3F02 = (String) aidParaValue.get("DRLSet");
                amexAidData.setStrDRLNormal_3F02(strDRLNormal_3F02);
            }

            retval = updateAID(1,amexAidData.formTLVFormat());
        }else if(nfcCardType == NfcCardType.JcbCard) {
            JcbAidData jcbAidData = new JcbAidData();


            if (aidParaValue.containsKey("TransactionType")) {
                String strTransType_DF36 = (String) aidParaValue.get("TransactionType");
                jcbAidData.setStrTransType_DF36(strTransType_DF36);
            }


            String strApplicationIdentifier_9F06 = (String) aidParaValue.get("ApplicationIdentifier");     //not null
            jcbAidData.setStrApplicationIdentifier_9F06(strApplicationIdentifier_9F06);


            // ConfigurationCombinationOptions and StaticTerminalInterchangeProfile are optional
            // here but read unconditionally in the DiscoverAidData branch.
            if (aidParaValue.containsKey("ConfigurationCombinationOptions")) {
                String strConfigurationCombinationOptions_9F92810B = (String) aidParaValue.get("ConfigurationCombinationOptions");
                jcbAidData.setStrConfigurationCombinationOptions_9F92810B(strConfigurationCombinationOptions_9F92810B);
            }


            if (aidParaValue.containsKey("StaticTerminalInterchangeProfile")) {
                String strStaticTerminalInterchangeProfile_9F92810C = (String) aidParaValue.get("StaticTerminalInterchangeProfile");
                jcbAidData.SetStaticTerminalInterchangeProfile_9F92810C(strStaticTerminalInterchangeProfile_9F92810C);
            }


            if (aidParaValue.containsKey("Transactionlimit")){
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("Transactionlimit");
                jcbAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }else if (aidParaValue.containsKey("TransactionLimit")){
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("TransactionLimit");
                jcbAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }


            String strFloorLimit_9F92810F = (String) aidParaValue.get("FloorLimit");
            jcbAidData.setStrFloorLimit_9F92810F(strFloorLimit_9F92810F);


            String strCvmRequiredLimit_9F92810E = (String) aidParaValue.get("CvmRequiredLimit");
            jcbAidData.setStrCvmRequiredLimit_9F92810E(strCvmRequiredLimit_9F92810E);


            String strEmvTerminalFloorLimit_9F1B = (String) aidParaValue.get("EmvTerminalFloorLimit");
            jcbAidData.setStrEmvTerminalFloorLimit_9F1B(strEmvTerminalFloorLimit_9F1B);


            String strApplicationVersion_9F09 = (String) aidParaValue.get("ApplicationVersion");
            jcbAidData.setStrApplicationVersion_9F09(strApplicationVersion_9F09);


            String strTerminalActionCodesOnLine_DF8122 = (String) aidParaValue.get("TerminalActionCodesOnLine");
            jcbAidData.setStrTerminalActionCodesOnLine_DF8122(strTerminalActionCodesOnLine_DF8122);


            String strTerminalActionCodesDenial_DF8121 = (String) aidParaValue.get("TerminalActionCodesDenial");
            jcbAidData.setStrTerminalActionCodesDenial_DF8121(strTerminalActionCodesDenial_DF8121);


            String strTerminalActionCodesDefault_DF8120 = (String) aidParaValue.get("TerminalActionCodesDefault");
            jcbAidData.setStrTerminalActionCodesDefault_DF8120(strTerminalActionCodesDefault_DF8120);



            // ThresholdValue, TargetPercentage and MaxTargetPercentage are read without checks
            // here, as in the DiscoverAidData and RupayAidData branches; PureAidData treats them
            // as optional.
            String strThresholdValue_DF810A = (String) aidParaValue.get("ThresholdValue");
            jcbAidData.SetStrThresholdValue_DF810A(strThresholdValue_DF810A);


            String strTargetPercentage_DF810B = (String) aidParaValue.get("TargetPercentage");
            jcbAidData.SetStrTargetPercentage_DF810B(strTargetPercentage_DF810B);


            String strMaxTargetPercentage_DF810C = (String) aidParaValue.get("MaxTargetPercentage");
            jcbAidData.SetStrMaxTargetPercentage_DF810C(strMaxTargetPercentage_DF810C);



            // AcquirerIdentifier and both merchant keys are required reads here; DiscoverAidData
            // guards the merchant keys and does not read AcquirerIdentifier.
            String strAcquirerIdentifier_9F01 = (String) aidParaValue.get("AcquirerIdentifier");
            jcbAidData.SetStrAcquirerIdentifier_9F01(strAcquirerIdentifier_9F01);


            String strMerchantCategoryCode9F15 = (String) aidParaValue.get("MerchantCategoryCode");
            jcbAidData.SetStrMerchantCategoryCode9F15(strMerchantCategoryCode9F15);


            String strMerchantNameAndLocation9F4E = (String) aidParaValue.get("MerchantNameAndLocation");
            jcbAidData.SetStrMerchantNameAndLocation9F4E(strMerchantNameAndLocation9F4E);


            if (aidParaValue.containsKey("RemovalTimeout")) {
                String strRemovalTimeout_9F928121 = (String) aidParaValue.get("RemovalTimeout");
                jcbAidData.SetStrRemovalTimeout_9F928121(strRemovalTimeout_9F928121);
            }


            if (aidParaValue.containsKey("AppSelIndicator")) {
                String strAppSelIndicator_DF01 = (String) aidParaValue.get("AppSelIndicator");
                jcbAidData.setStrAppSelIndicator_DF01(strAppSelIndicator_DF01);
            }


            if (aidParaValue.containsKey("TerminalType")) {
                String strTerminalType_9F35 = (String) aidParaValue.get("TerminalType");
                jcbAidData.setStrTerminalType_9F35(strTerminalType_9F35);
            }


            if (aidParaValue.containsKey("DefaultTDOL")) {
                String strDefaultTDOL_DF8502 = (String) aidParaValue.get("DefaultTDOL");
                jcbAidData.setStrDefaultTDOL_DF8502(strDefaultTDOL_DF8502);
            }


            if (aidParaValue.containsKey("DefaultDDOL")) {
                String strDefaultDDOL_DF8501 = (String) aidParaValue.get("DefaultDDOL");
                jcbAidData.setStrDefaultDDOL_DF8501(strDefaultDDOL_DF8501);
            }

            retval = updateAID(1,jcbAidData.formTLVFormat());
        }else if(nfcCardType == NfcCardType.DiscoverCard) {

            // Each value is passed straight to its setter in this branch; an absent unguarded key
            // passes null.
            DiscoverAidData discoverAidData = new DiscoverAidData();

            if (aidParaValue.containsKey("TransactionType")) {
                discoverAidData.setStrTransType_DF36((String) aidParaValue.get("TransactionType"));
            }

            discoverAidData.setStrApplicationIdentifier_9F06((String) aidParaValue.get("ApplicationIdentifier"));    // not null

            discoverAidData.setTerminalTransactionQualifiers_9F66((String) aidParaValue.get("TerminalTransactionQualifiers"));

            discoverAidData.setStrConfigurationCombinationOptions_9F92810B((String) aidParaValue.get("ConfigurationCombinationOptions"));

            discoverAidData.SetStaticTerminalInterchangeProfile_9F92810C((String) aidParaValue.get("StaticTerminalInterchangeProfile"));

            if (aidParaValue.containsKey("Transactionlimit")){
                discoverAidData.setStrTransactionLimit_9F92810D((String) aidParaValue.get("Transactionlimit"));
            }else if (aidParaValue.containsKey("TransactionLimit")){
                discoverAidData.setStrTransactionLimit_9F92810D((String) aidParaValue.get("TransactionLimit"));
            }

            discoverAidData.setStrFloorLimit_9F92810F((String) aidParaValue.get("FloorLimit"));

            discoverAidData.setStrCvmRequiredLimit_9F92810E((String) aidParaValue.get("CvmRequiredLimit"));

            discoverAidData.setStrEmvTerminalFloorLimit_9F1B((String) aidParaValue.get("EmvTerminalFloorLimit"));

            discoverAidData.setStrApplicationVersion_9F09((String) aidParaValue.get("ApplicationVersion"));

            discoverAidData.setStrTerminalActionCodesOnLine_DF8122((String) aidParaValue.get("TerminalActionCodesOnLine"));

            discoverAidData.setStrTerminalActionCodesDenial_DF8121((String) aidParaValue.get("TerminalActionCodesDenial"));

            discoverAidData.setStrTerminalActionCodesDefault_DF8120((String) aidParaValue.get("TerminalActionCodesDefault"));


            discoverAidData.SetStrThresholdValue_DF810A((String) aidParaValue.get("ThresholdValue"));

            discoverAidData.SetStrTargetPercentage_DF810B((String) aidParaValue.get("TargetPercentage"));

            discoverAidData.SetStrMaxTargetPercentage_DF810C((String) aidParaValue.get("MaxTargetPercentage"));


            if(aidParaValue.containsKey("MerchantCategoryCode")) {
                discoverAidData.SetStrMerchantCategoryCode9F15((String) aidParaValue.get("MerchantCategoryCode"));
            }

            if(aidParaValue.containsKey("MerchantNameAndLocation")) {
                discoverAidData.SetStrMerchantNameAndLocation9F4E((String) aidParaValue.get("MerchantNameAndLocation"));
            }

            if (aidParaValue.containsKey("RemovalTimeout")){
                String strRemovalTimeout_9F928121;
                strRemovalTimeout_9F928121 = (String) aidParaValue.get("RemovalTimeout");
                discoverAidData.SetStrRemovalTimeout_9F928121(strRemovalTimeout_9F928121);
            }


            if (aidParaValue.containsKey("AppSelIndicator")){
                String strAppSelIndicator_DF01;
                strAppSelIndicator_DF01 = (String) aidParaValue.get("AppSelIndicator");
                discoverAidData.setStrAppSelIndicator_DF01(strAppSelIndicator_DF01);
            }


            if (aidParaValue.containsKey("TerminalType")){
                String strTerminalType_9F35;
                strTerminalType_9F35 = (String) aidParaValue.get("TerminalType");
                discoverAidData.setStrTerminalType_9F35(strTerminalType_9F35);
            }


            if (aidParaValue.containsKey("DefaultTDOL")){
                String strDefaultTDOL_DF8502;
                strDefaultTDOL_DF8502 = (String) aidParaValue.get("DefaultTDOL");
                discoverAidData.setStrDefaultTDOL_DF8502(strDefaultTDOL_DF8502);
            }


            if (aidParaValue.containsKey("DefaultDDOL")){
                String strDefaultDDOL_DF8501;
                strDefaultDDOL_DF8501 = (String) aidParaValue.get("DefaultDDOL");
                discoverAidData.setStrDefaultDDOL_DF8501(strDefaultDDOL_DF8501);
            }

            retval = updateAID(1,discoverAidData.formTLVFormat());
        }else  if(nfcCardType == NfcCardType.PureCard){
            PureAidData pureAidData = new PureAidData();


            if (aidParaValue.containsKey("TransactionType")) {
                String strTransType_DF36 = (String) aidParaValue.get("TransactionType");
                pureAidData.setStrTransType_DF36(strTransType_DF36);
            }


            String strApplicationIdentifier_9F06 = (String) aidParaValue.get("ApplicationIdentifier");      //not null
            pureAidData.setStrApplicationIdentifier_9F06(strApplicationIdentifier_9F06);


            if (aidParaValue.containsKey("Transactionlimit")){
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("Transactionlimit");
                pureAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }else if (aidParaValue.containsKey("TransactionLimit")) {
                String strTransactionLimit_9F92810D = (String) aidParaValue.get("TransactionLimit");
                pureAidData.setStrTransactionLimit_9F92810D(strTransactionLimit_9F92810D);
            }


            String strFloorLimit_9F92810F = (String) aidParaValue.get("FloorLimit");
            pureAidData.setStrFloorLimit_9F92810F(strFloorLimit_9F92810F);


            String strCvmRequiredLimit_9F92810E = (String) aidParaValue.get("CvmRequiredLimit");
            pureAidData.setStrCvmRequiredLimit_9F92810E(strCvmRequiredLimit_9F92810E);


            String strEmvTerminalFloorLimit_9F1B = (String) aidParaValue.get("EmvTerminalFloorLimit");
            pureAidData.setStrEmvTerminalFloorLimit_9F1B(strEmvTerminalFloorLimit_9F1B);


            String strStrApplicationVersion_9F09 = (String) aidParaValue.get("ApplicationVersion");
            pureAidData.setStrStrApplicationVersion_9F09(strStrApplicationVersion_9F09);


            String strTerminalActionCodesOnLine_DF8122 = (String) aidParaValue.get("TerminalActionCodesOnLine");
            pureAidData.setStrTerminalActionCodesOnLine_DF8122(strTerminalActionCodesOnLine_DF8122);


            String strTerminalActionCodesDenial_DF8121 = (String) aidParaValue.get("TerminalActionCodesDenial");
            pureAidData.setStrTerminalActionCodesDenial_DF8121(strTerminalActionCodesDenial_DF8121);


            String strTerminalActionCodesDefault_DF8120 = (String) aidParaValue.get("TerminalActionCodesDefault");
            pureAidData.setStrTerminalActionCodesDefault_DF8120(strTerminalActionCodesDefault_DF8120);


            if (aidParaValue.containsKey("ThresholdValue")){
                String strThresholdValue_DF810A = (String) aidParaValue.get("ThresholdValue");
                pureAidData.setStrThresholdValue_DF810A(strThresholdValue_DF810A);
            }


            if (aidParaValue.containsKey("TargetPercentage")){
                String strTargetPercentage_DF810B;
                strTargetPercentage_DF810B = (String) aidParaValue.get("TargetPercentage");
                pureAidData.setStrTargetPercentage_DF810B(strTargetPercentage_DF810B);
            }


            if (aidParaValue.containsKey("MaxTargetPercentage")){
                String strMaxTargetPercentage_DF810C;
                strMaxTargetPercentage_DF810C = (String) aidParaValue.get("MaxTargetPercentage");
                pureAidData.setStrMaxTargetPercentage_DF810C(strMaxTargetPercentage_DF810C);
            }


            // The capability, implementation-option, DDOL and LimitSwitch values are read without
            // checks in this branch.
            String strContactlessApplicationCapabilities = (String) aidParaValue.get("ContactlessApplicationCapabilities");
            pureAidData.setStrContactlessApplicationCapabilities(strContactlessApplicationCapabilities);


            String strDefaultDDOL_DF8501 = (String) aidParaValue.get("DefaultDDOL");
            pureAidData.setStrDefaultDDOL_DF8501(strDefaultDDOL_DF8501);


            String strContactlessImplementationOptions = (String) aidParaValue.get("ContactlessImplementationOptions");
            pureAidData.setStrContactlessImplementationOptions(strContactlessImplementationOptions);


            String strLimitSwitch_9F92810A = (String) aidParaValue.get("LimitSwitch");
            pureAidData.setStrLimitSwitch_9F92810A(strLimitSwitch_9F92810A);


            // Each tag list accepts a long key name or its short alias, the long name winning when
            // both exist.
            if (aidParaValue.containsKey("AdditionalTagObjectList")){
                String strAdditionalTagObjectList = (String) aidParaValue.get("AdditionalTagObjectList");
                pureAidData.setStrAdditionalTagObjectList(strAdditionalTagObjectList);
            }
            else if(aidParaValue.containsKey("ATOL")) {
                String strAdditionalTagObjectList = (String) aidParaValue.get("ATOL");
                pureAidData.setStrAdditionalTagObjectList(strAdditionalTagObjectList);
            }


            if (aidParaValue.containsKey("AuthenticationTransactionDataTagObjectList")){
                String strAuthenticationTransactionDataTagObjectList = (String) aidParaValue.get("AuthenticationTransactionDataTagObjectList");
                pureAidData.setStrAuthenticationTransactionDataTagObjectList(strAuthenticationTransactionDataTagObjectList);
            }
            else if(aidParaValue.containsKey("ATDTOL")) {
                String strAuthenticationTransactionDataTagObjectList = (String) aidParaValue.get("ATDTOL");
                pureAidData.setStrAuthenticationTransactionDataTagObjectList(strAuthenticationTransactionDataTagObjectList);
            }


            if (aidParaValue.containsKey("MandatoryTagObjectList")){
                String strMandatoryTagObjectList = (String) aidParaValue.get("MandatoryTagObjectList");
                pureAidData.setStrMandatoryTagObjectList(strMandatoryTagObjectList);
            }
            else if(aidParaValue.containsKey("MTOL")) {
                String strMandatoryTagObjectList = (String) aidParaValue.get("MTOL");
                pureAidData.setStrMandatoryTagObjectList(strMandatoryTagObjectList);
            }


            if (aidParaValue.containsKey("TransactionTypeValueforAAT")){
                String strTransactionTypeValueforAAT = (String) aidParaValue.get("TransactionTypeValueforAAT");
                pureAidData.setStrTransactionTypeValueforAAT(strTransactionTypeValueforAAT);
            }

            retval = updateAID(1,pureAidData.formTLVFormat());
        }else if(nfcCardType == NfcCardType.RupayCard){
            RupayAidData rupayAidData = new RupayAidData();


            // This branch reads most keys unconditionally, including currency, country and
            // terminal identification values no other branch takes; only the six keys after
            // TerminalIdentification are optional.
            String strApplicationIdentifier_9F06 = (String) aidParaValue.get("ApplicationIdentifier");     //not null
            rupayAidData.setStrApplicationIdentifier_9F06(strApplicationIdentifier_9F06);


            // Only the Transactionlimit spelling is read; TransactionLimit is ignored in this
            // branch.
            String strContactlessTransactionLimit_9F92810D = (String) aidParaValue.get("Transactionlimit");
            rupayAidData.setStrContactlessTransactionLimit_9F92810D(strContactlessTransactionLimit_9F92810D);


            String strCvmRequiredLimit_9F92810E = (String) aidParaValue.get("CvmRequiredLimit");
            rupayAidData.setStrCvmRequiredLimit_9F92810E(strCvmRequiredLimit_9F92810E);


            String strEmvTerminalFloorLimit_9F1B = (String) aidParaValue.get("EmvTerminalFloorLimit");
            rupayAidData.setStrEmvTerminalFloorLimit_9F1B(strEmvTerminalFloorLimit_9F1B);


            String strContactlessFloorLimit_9F92810F = (String) aidParaValue.get("FloorLimit");
            rupayAidData.setStrContactlessFloorLimit_9F92810F(strContactlessFloorLimit_9F92810F);


            String strTerminalTransactionQualifiers_9F66 = (String) aidParaValue.get("TerminalTransactionQualifiers");
            rupayAidData.setStrTerminalTransactionQualifiers_9F66(strTerminalTransactionQualifiers_9F66);


            String strStrApplicationVersion_9F09 = (String) aidParaValue.get("ApplicationVersion");
            rupayAidData.setStrStrApplicationVersion_9F09(strStrApplicationVersion_9F09);


            String strTerminalActionCodesOnLine_DF8122 = (String) aidParaValue.get("TerminalActionCodesOnLine");
            rupayAidData.setStrTerminalActionCodesOnLine_DF8122(strTerminalActionCodesOnLine_DF8122);


            String strTerminalActionCodesDenial_DF8121 = (String) aidParaValue.get("TerminalActionCodesDenial");
            rupayAidData.setStrTerminalActionCodesDenial_DF8121(strTerminalActionCodesDenial_DF8121);


            String strTerminalActionCodesDefault_DF8120 = (String) aidParaValue.get("TerminalActionCodesDefault");
            rupayAidData.setStrTerminalActionCodesDefault_DF8120(strTerminalActionCodesDefault_DF8120);


            String strThresholdValue_DF8144 = (String) aidParaValue.get("ThresholdValue");
            rupayAidData.setStrThresholdValue_DF8144(strThresholdValue_DF8144);


            String strTargetPercentage_DF8145 = (String) aidParaValue.get("TargetPercentage");
            rupayAidData.setStrTargetPercentage_DF8145(strTargetPercentage_DF8145);


            String strMaxTargetPercentage_DF8146 = (String) aidParaValue.get("MaxTargetPercentage");
            rupayAidData.setStrMaxTargetPercentage_DF8146(strMaxTargetPercentage_DF8146);


            String strMerchantCategoryCode_9F15 = (String) aidParaValue.get("MerchantCategoryCode");
            rupayAidData.setStrMerchantCategoryCode_9F15(strMerchantCategoryCode_9F15);


            String strTerminalCountryCode_9F1A = (String) aidParaValue.get("TerminalCountryCode");
            rupayAidData.setStrTerminalCountryCode_9F1A(strTerminalCountryCode_9F1A);


            String strTransactionCurrencyCode_5F2A = (String) aidParaValue.get("TransactionCurrencyCode");
            rupayAidData.setStrTransactionCurrencyCode_5F2A(strTransactionCurrencyCode_5F2A);


            String strTransactionCurrencyExponent_5F36 = (String) aidParaValue.get("TransactionCurrencyExponent");
            rupayAidData.setStrTransactionCurrencyExponent_5F36(strTransactionCurrencyExponent_5F36);


            String strTerminalIdentification_9F1C = (String) aidParaValue.get("TerminalIdentification");
            rupayAidData.setStrTerminalIdentification_9F1C(strTerminalIdentification_9F1C);


            if (aidParaValue.containsKey("AdditionalTerminalCapabilities")) {
                String strAdditionalTerminalCapabilities_9F40 = (String) aidParaValue.get("AdditionalTerminalCapabilities");
                rupayAidData.setStrAdditionalTerminalCapabilities_9F40(strAdditionalTerminalCapabilities_9F40);
            }


            if (aidParaValue.containsKey("TerminalCapabilities")) {
                String strTerminalCapabilities_9F33 = (String) aidParaValue.get("TerminalCapabilities");
                rupayAidData.setStrTerminalCapabilities_9F33(strTerminalCapabilities_9F33);
            }


            if (aidParaValue.containsKey("PosEntryMode")) {
                String strPosEntryMode_9F39 = (String) aidParaValue.get("PosEntryMode");
                rupayAidData.setStrPosEntryMode_9F39(strPosEntryMode_9F39);
            }


            if (aidParaValue.containsKey("AdditionalTerminalCapabilitiesExtension")) {
                String strAdditionalTerminalCapabilitiesExtension_DF3A = (String) aidParaValue.get("AdditionalTerminalCapabilitiesExtension");
                rupayAidData.setStrAdditionalTerminalCapabilitiesExtension_DF3A(strAdditionalTerminalCapabilitiesExtension_DF3A);
            }


            if (aidParaValue.containsKey("ServiceFormatData")) {
                String strServiceFormatData_DF44 = (String) aidParaValue.get("ServiceFormatData");
                rupayAidData.setStrServiceFormatData_DF44(strServiceFormatData_DF44);
            }


            if (aidParaValue.containsKey("CardtekCapabilities")) {
                String strCardtekCapabilities_DF8140 = (String) aidParaValue.get("CardtekCapabilities");
                rupayAidData.setStrCardtekCapabilities_DF8140(strCardtekCapabilities_DF8140);
            }

            retval = updateAID(1,rupayAidData.formTLVFormat());
        }else if(nfcCardType == NfcCardType.MirCard) {

            // The setters in this branch use short DF tags for the action codes, thresholds and
            // percentages that other branches put under DF81xx tags.
            MirAidData mirAidData = new MirAidData();


            if (aidParaValue.containsKey("TransactionType")) {
                String strTransType_DF36 = (String) aidParaValue.get("TransactionType");
                mirAidData.setStrTransType_DF36(strTransType_DF36);
            }


            String strApplicationIdentifier_9F06 = (String) aidParaValue.get("ApplicationIdentifier");      //not null
            mirAidData.setStrApplicationIdentifier_9F06(strApplicationIdentifier_9F06);


            if (aidParaValue.containsKey("TerminalTransactionQualifiers")) {
                String strTerminalTransactionQualifiers_9F66 = (String) aidParaValue.get("TerminalTransactionQualifiers");
                mirAidData.setStrTerminalTransactionQualifiers_9F66(strTerminalTransactionQualifiers_9F66);
            }


            String strEmvTerminalFloorLimit_9F1B;
            strEmvTerminalFloorLimit_9F1B = (String) aidParaValue.get("EmvTerminalFloorLimit");
            mirAidData.setStrEmvTerminalFloorLimit_9F1B(strEmvTerminalFloorLimit_9F1B);


            String strApplicationVersionNumber_9F09 = (String) aidParaValue.get("ApplicationVersion");          //not null
            mirAidData.setStrApplicationVersionNumber_9F09(strApplicationVersionNumber_9F09);


            String strTerminalActionCodesOnLine_DF12  = (String) aidParaValue.get("TerminalActionCodesOnLine");
            mirAidData.setStrTerminalActionCodesOnLine_DF12(strTerminalActionCodesOnLine_DF12);


            String strTerminalActionCodesDenial_DF13 = (String) aidParaValue.get("TerminalActionCodesDenial");
            mirAidData.setStrTerminalActionCodesDenial_DF13(strTerminalActionCodesDenial_DF13);


            String strTerminalActionCodesDefault_DF11 = (String) aidParaValue.get("TerminalActionCodesDefault");
            mirAidData.setStrTerminalActionCodesDefault_DF11(strTerminalActionCodesDefault_DF11);


            String strThresholdValue_DF15 = (String) aidParaValue.get("ThresholdValue");
            mirAidData.setStrThresholdValue_DF15(strThresholdValue_DF15);


            String strTargetPercentage_DF17 = (String)aidParaValue.get("TargetPercentage");
            mirAidData.setStrTargetPercentage_DF17(strTargetPercentage_DF17);


            String strMaxTargetPercentage_DF16 = (String)aidParaValue.get("MaxTargetPercentage");
            mirAidData.setStrMaxTargetPercentage_DF16(strMaxTargetPercentage_DF16);


            if(aidParaValue.containsKey("FloorLimit")) {
                String strReaderContactlessFloorLimit_DF51 = (String) aidParaValue.get("FloorLimit");
                mirAidData.setStrReaderContactlessFloorLimit_DF51(strReaderContactlessFloorLimit_DF51);
            }else if(aidParaValue.containsKey("ReaderContactlessFloorLimit")) {
                String strReaderContactlessFloorLimit_DF51 = (String) aidParaValue.get("ReaderContactlessFloorLimit");
                mirAidData.setStrReaderContactlessFloorLimit_DF51(strReaderContactlessFloorLimit_DF51);
            }


            if(aidParaValue.containsKey("NoOnDeviceCVM")) {
                String strNoOnDeviceCVM_DF53 = (String) aidParaValue.get("NoOnDeviceCVM");
                mirAidData.setStrNoOnDeviceCVM_DF53(strNoOnDeviceCVM_DF53);

            }


            // As in the MAidData branch, a missing OnDeviceCVM copies the current DF53 value, so
            // NoOnDeviceCVM has to be applied first.
            if(aidParaValue.containsKey("OnDeviceCVM")) {
                String strOnDeviceCVM_DF54 = (String) aidParaValue.get("OnDeviceCVM");
                mirAidData.setStrOnDeviceCVM_DF54(strOnDeviceCVM_DF54);
            }else{
                mirAidData.setStrOnDeviceCVM_DF54(mirAidData.getStrNoOnDeviceCVM_DF53());
            }


            if(aidParaValue.containsKey("TerminalCountryCode")) {
                String strTerminalCountryCode_9F1A = (String) aidParaValue.get("TerminalCountryCode");
                mirAidData.setStrTerminalCountryCode_9F1A(strTerminalCountryCode_9F1A);
            }


            if(aidParaValue.containsKey("TerminalType")) {
                String strTerminalType_9F35 = (String) aidParaValue.get("TerminalType");
                mirAidData.setStrTerminalType_9F35(strTerminalType_9F35);
            }

            if(aidParaValue.containsKey("DefaultTDOL")) {
                String strDefaultTDOL_DF19 = (String) aidParaValue.get("DefaultTDOL");
                mirAidData.setStrDefaultTDOL_DF19(strDefaultTDOL_DF19);
            }

            if(aidParaValue.containsKey("DefaultDDOL")) {
                String strDefaultDDOL_DF14 = (String) aidParaValue.get("DefaultDDOL");
                mirAidData.setStrDefaultDDOL_DF14(strDefaultDDOL_DF14);
            }

            if(aidParaValue.containsKey("TPMCapabilities")) {
                String strTermTPMCapabilities_DF55 = (String) aidParaValue.get("TPMCapabilities");
                mirAidData.setStrTermTPMCapabilities_DF55(strTermTPMCapabilities_DF55);
            }


            if(aidParaValue.containsKey("TransactionRecoveryLimit")) {
                String strTransactionRecoveryLimit_DF56 = (String) aidParaValue.get("TransactionRecoveryLimit");
                mirAidData.setStrTransactionRecoveryLimit_DF56(strTransactionRecoveryLimit_DF56);
            }


            if(aidParaValue.containsKey("DataExchangeTagList")) {
                String strDataExchangeTagList_DF04 = (String) aidParaValue.get("DataExchangeTagList");
                mirAidData.setStrDataExchangeTagList_DF04(strDataExchangeTagList_DF04);
            }


            if(aidParaValue.containsKey("AcquirerIdentifier")) {
                String strAcquirerIdentifier_9F01 = (String) aidParaValue.get("AcquirerIdentifier");
                mirAidData.setStrAcquirerIdentifier_9F01(strAcquirerIdentifier_9F01);
            }

            // This data skips updateAID(int, String): it is hex-decoded with Funs.StrToHexByte and
            // sent to MirApiJni.NativeUpdateAID, success being a 0 return.
            byte[] aidInfo = Funs.StrToHexByte(mirAidData.formTLVFormat());
            if (MirApiJni.NativeUpdateAID(aidInfo, aidInfo.length) == 0) {
                retval = true;
            }
        }
        return retval;
    }

   
    /**
     * Applies one AID operation by code: 1 adds and 2 updates the list, both from ASCII hex TLV
     * text; 3 clears both kernels; 4 clears the PayPassApiJni list. Any other code returns false;
     * the rest return true only when the native result is 0.
     */
    public boolean updateAID(int iAIDOpt, String strAidTLVData) {

        int iRet = -1;
        if (iAIDOpt ==1) { // add
            // Each pair of hex characters becomes one byte, so 20 characters give a 10-byte
            // buffer.
            byte[] bCAPK = strAidTLVData.getBytes();
            byte[] bTemp = new byte[bCAPK.length / 2];
            Funs.AscToBcd(bTemp, bCAPK, bCAPK.length);
            iRet = PayPassApiJni.NativeUpdateAID(bTemp, bTemp.length);
        }
        else if (iAIDOpt ==2) { // update aid list
            byte[] bCAPK = strAidTLVData.getBytes();
            byte[] bTemp = new byte[bCAPK.length / 2];
            Funs.AscToBcd(bTemp, bCAPK, bCAPK.length);
            iRet = PayPassApiJni.NativeUpdateAIDList(bTemp, bTemp.length);
        } else if (iAIDOpt ==3) { // clear
            // Both kernels are cleared, but only the MirApiJni result decides the return value.
            PayPassApiJni.NativeAIDClear();
            iRet = MirApiJni.NativeAIDClear();
        } else if (iAIDOpt ==4) { // clear aid list
            iRet = PayPassApiJni.NativeAIDListClear();
        }
        else
            return false;

        if ( iRet != 0) {
            return false;
        }
        return true;
    }

    /**
     * Loads one CA public key built from the Rid, Index, Modulus and Exponent entries. The Rid
     * value is read and compared first, so it must be present. One RID value goes to MirApiJni
     * with a TLV assembled here; any other RID goes to PayPassApiJni through updateCAPK(1, ...). A
     * missing Index, Modulus or Exponent returns false before any native call.
     */
    public boolean updateCAPK(Hashtable<String, Object> capkInfo){
        String strTpm = (String)capkInfo.get("Rid");
        // 300 bytes must hold all four TLVs; tag_str_toTLV returns the new write offset, which
        // ends up as the length handed to the kernel.
        byte[] bMirCAPK = new byte[300];
        int bLen = 0;
        int iRet = -1;
        boolean retcode = false;

        if (strTpm.equals("A000000658")) {
            if(true != capkInfo.containsKey("Rid"))
                return false;
            // Tags here are 9F06, 9F22, DF02 and DF04, whereas the CapkData path below uses
            // setters named for 9F06, DF33, DF34 and DF35.
            bLen = EmvApi.tag_str_toTLV(bMirCAPK, bLen, 0x9F06, (String)capkInfo.get("Rid"));
            if(true != capkInfo.containsKey("Index"))
                return false;
            bLen = EmvApi.tag_str_toTLV(bMirCAPK, bLen, 0x9F22, (String)capkInfo.get("Index"));
            if(true != capkInfo.containsKey("Modulus"))
                return false;
            bLen = EmvApi.tag_str_toTLV(bMirCAPK, bLen, 0xDF02, (String)capkInfo.get("Modulus"));
            if(true != capkInfo.containsKey("Exponent"))
                return false;
            bLen = EmvApi.tag_str_toTLV(bMirCAPK, bLen, 0xDF04, (String)capkInfo.get("Exponent"));

            iRet = MirApiJni.NativeUpdateCAPK(bMirCAPK, bLen);
            if( iRet!=0)
                retcode = false;
            else
                retcode = true;

        }else{

            CapkData mirCapkData = new CapkData();

            if(true != capkInfo.containsKey("Rid"))
                return false;
            String strRid_9F06 = (String)capkInfo.get("Rid");
            mirCapkData.setStrRid_9F06(strRid_9F06);


            if(true != capkInfo.containsKey("Index"))
                return false;

            String strIndex_DF33 = (String)capkInfo.get("Index");
            mirCapkData.setStrIndex_DF33(strIndex_DF33);


            if(true != capkInfo.containsKey("Modulus"))
                return false;
            String strMode_DF34 = (String)capkInfo.get("Modulus");
            mirCapkData.setStrMode_DF34(strMode_DF34);


            if(true != capkInfo.containsKey("Exponent"))
                return false;
            String strExp_DF35 = (String)capkInfo.get("Exponent");
            mirCapkData.setStrExp_DF35(strExp_DF35);
            // Option 1 is the add operation of updateCAPK(int, String).
            retcode = updateCAPK(1,mirCapkData.formTLVFormat());
        }
        Log.d("emvlog", "NFC updateCAPK: "+ retcode);
        return retcode;
    }

    /**
     * Code 1 adds and 2 deletes a key described by ASCII hex TLV text, each pair of characters
     * becoming one byte; 3 clears keys in both kernels. Any other code leaves iRet at -1 and
     * returns false.
     */
    public boolean updateCAPK(int iCAPKOpt, String strCapkTLVData) {
        int iRet = -1;

        if (iCAPKOpt ==1) {
            byte[] bCAPK = strCapkTLVData.getBytes();
            byte[] bTemp = new byte[bCAPK.length /2];
            Funs.AscToBcd(bTemp, bCAPK, bCAPK.length);
            iRet = PayPassApiJni.NativeUpdateCAPK(bTemp, bTemp.length);
        }else if (iCAPKOpt ==2) {
            byte[] bCAPK = strCapkTLVData.getBytes();
            byte[] bTemp = new byte[bCAPK.length /2];
            Funs.AscToBcd(bTemp, bCAPK, bCAPK.length);
            iRet = PayPassApiJni.NativeDeleteCAPK(bTemp, bTemp.length);
        }else if (iCAPKOpt ==3) {
            // Only the MirApiJni clear result decides success, as with AID clearing.
            PayPassApiJni.NativeCAPKClear();
            iRet = MirApiJni.NativeCAPKClear();
        }

        if( iRet!=0) {
            Log.e("emvlog", "iRet =%d" + iRet);
            return false;
        }
        return true;

    }


    /**
     * Turns native log output on or off in both kernels with the same flag.
     */
    public void LogOutEnable(int nEnable){
        PayPassApiJni.NativeLogOutEnable(nEnable);
        MirApiJni.NativeLogOutEnable(nEnable);

    }

    // Builds the terminal parameter TLV list, wraps it in tag 7F00 and hands it to both kernels
    public int setTermPara(TermParaData termParaData){
        // Every field is a hex string whose byte length is half its character count; "1234" is 2
        // bytes.
        String termCode_9F1A = termParaData.getTermCode_9F1A();
        String strTermCode = "";

        // Lengths under 16 bytes become a zero plus one hex digit, so 2 bytes give "02" and 11
        // give "0b"; longer values take two digits from the quotient and remainder by 16.
        if((termCode_9F1A.length()/2) < 16) {
            strTermCode = "9F1A0" + Integer.toHexString(termCode_9F1A.length() / 2);
        } else {
            // For a 20-byte value these give "1" and "4", written as the length 14.
            String length_0 = "" + (termCode_9F1A.length()/2)/16;
            String length_1 = "" + (termCode_9F1A.length()/2)%16;

            strTermCode = "9F1A" + length_0;
            strTermCode += length_1;
        }

        // Tag, length and value are appended in that order for each field, and 9F1A always starts
        // the list.
        strTermCode += termCode_9F1A;
        String termType_9F35 = termParaData.getTermTpye_9F35();
        strTermCode += "9F35";
        if((termType_9F35.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((termType_9F35.length()/2));
        }
        else {
            String length_0 = "" + (termType_9F35.length()/2)/16;
            String length_1 = "" + (termType_9F35.length()/2)%16;

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += termType_9F35;

        String termCap_9F33 = termParaData.getTermCap_9F33();
        strTermCode += "9F33";
        if((termCap_9F33.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((termCap_9F33.length()/2));
        }
        else {
            String length_0 = "" + (termCap_9F33.length()/2)/16;
            String length_1 = "" + (termCap_9F33.length()/2)%16;

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += termCap_9F33;

        String termAddCap_9F40 = termParaData.getTermAddCap_9F40();
        strTermCode += "9F40";
        if((termAddCap_9F40.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((termAddCap_9F40.length()/2));
        }
        else {
            String length_0 = "" + (termAddCap_9F40.length()/2)/16;
            String length_1 = "" + (termAddCap_9F40.length()/2)%16;

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += termAddCap_9F40;

        String posEntryMode_9F39 = termParaData.getPosEntryMode_9F39();
        strTermCode += "9F39";
        if((posEntryMode_9F39.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((posEntryMode_9F39.length()/2));
        }
        else {
            String length_0 = "" + (posEntryMode_9F39.length()/2)/16;
            String length_1 = "" + (posEntryMode_9F39.length()/2)%16;

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += posEntryMode_9F39;

        String acquirerIdentifier_9F01 = termParaData.getAcquirerIdentifier_9F01();
        strTermCode += "9F01";
        if((acquirerIdentifier_9F01.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((acquirerIdentifier_9F01.length()/2));
        }
        else {
            String length_0 = "" + (acquirerIdentifier_9F01.length()/2)/16;
            String length_1 = "" + (acquirerIdentifier_9F01.length()/2)%16;

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += acquirerIdentifier_9F01;

        String ifDsn = termParaData.getIFDsn_9F1E();
        strTermCode += "9F1E";
        if((ifDsn.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((ifDsn.length() / 2));
        }
        else {
            String length_0 = "" + (ifDsn.length()/2)/16;
            String length_1 = "" + (ifDsn.length()/2)%16;

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += ifDsn;
        // The IFD serial bytes are also stored through UROPElibJni.CCsetIFD, from where
        // GetEmvCLTagValue and returnOnlineCardData read them back with CCgetIFD.
        UROPElibJni.CCsetIFD(Funs.StrToHexByte(ifDsn),ifDsn.length()/2);

        String merchantCategoryCode_9F15 = termParaData.getMerchantCategoryCode_9F15();
        strTermCode += "9F15";
        if((merchantCategoryCode_9F15.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((merchantCategoryCode_9F15.length()/2));
        }
        else {
            // From here on the two length digits come from Integer.toHexString, so a 26-byte value
            // gets "1" and "a".
            String length_0 = Integer.toHexString((merchantCategoryCode_9F15.length()/2)/16);
            String length_1 = Integer.toHexString((merchantCategoryCode_9F15.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += merchantCategoryCode_9F15;

        String merchantIdentifier_9F16 = termParaData.getMerchantIdentifier_9F16();
        strTermCode += "9F16";
        if((merchantIdentifier_9F16.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((merchantIdentifier_9F16.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((merchantIdentifier_9F16.length()/2)/16);
            String length_1 = Integer.toHexString((merchantIdentifier_9F16.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += merchantIdentifier_9F16;

        String merchantName_9F4E = termParaData.getMerchantName_9F4E();
        strTermCode += "9F4E";
        if((merchantName_9F4E.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((merchantName_9F4E.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((merchantName_9F4E.length()/2)/16);
            String length_1 = Integer.toHexString((merchantName_9F4E.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += merchantName_9F4E;

        String terminalId_9F1C = termParaData.getTerminalId_9F1C();
        strTermCode += "9F1C";
        if((terminalId_9F1C.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((terminalId_9F1C.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((terminalId_9F1C.length()/2)/16);
            String length_1 = Integer.toHexString((terminalId_9F1C.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += terminalId_9F1C;

        // Four-byte tag names such as 9F918401 take the same length encoding as the two-byte ones.
        String tag_9F918401 = termParaData.getTag_9F918401();
        strTermCode += "9F918401";
        if((tag_9F918401.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((tag_9F918401.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((tag_9F918401.length()/2)/16);
            String length_1 = Integer.toHexString((tag_9F918401.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += tag_9F918401;

        String tag_9F918404 = termParaData.getTag_9F918404();
        strTermCode += "9F918404";
        if((tag_9F918404.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((tag_9F918404.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((tag_9F918404.length()/2)/16);
            String length_1 = Integer.toHexString((tag_9F918404.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += tag_9F918404;

        String tag_9F928143 = termParaData.getTag_9F928143();
        strTermCode += "9F928143";
        if((tag_9F928143.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((tag_9F928143.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((tag_9F928143.length()/2)/16);
            String length_1 = Integer.toHexString((tag_9F928143.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += tag_9F928143;

        // Fields compared with "" are optional and an empty value drops the tag entirely, whereas
        // the unconditional fields are written even when empty, with length 00.
        if(!termParaData.getTag_9F928144().equals("")) {
            String tag_9F928144 = termParaData.getTag_9F928144();
            strTermCode += "9F928144";
            if ((tag_9F928144.length() / 2) < 16) {
                strTermCode += "0" + Integer.toHexString((tag_9F928144.length() / 2));
            } else {
                String length_0 = Integer.toHexString((tag_9F928144.length() / 2) / 16);
                String length_1 = Integer.toHexString((tag_9F928144.length() / 2) % 16);

                strTermCode += length_0;
                strTermCode += length_1;
            }
            strTermCode += tag_9F928144;
        }

        if(!termParaData.getTag_9F928145().equals("")) {
            String tag_9F928145 = termParaData.getTag_9F928145();
            strTermCode += "9F928145";
            if ((tag_9F928145.length() / 2) < 16) {
                strTermCode += "0" + Integer.toHexString((tag_9F928145.length() / 2));
            } else {
                String length_0 = Integer.toHexString((tag_9F928145.length() / 2) / 16);
                String length_1 = Integer.toHexString((tag_9F928145.length() / 2) % 16);

                strTermCode += length_0;
                strTermCode += length_1;
            }
            strTermCode += tag_9F928145;
        }

        if(!termParaData.getTag_9F928146().equals("")) {
            String tag_9F928146 = termParaData.getTag_9F928146();
            strTermCode += "9F928146";
            if ((tag_9F928146.length() / 2) < 16) {
                strTermCode += "0" + Integer.toHexString((tag_9F928146.length() / 2));
            } else {
                String length_0 = Integer.toHexString((tag_9F928146.length() / 2) / 16);
                String length_1 = Integer.toHexString((tag_9F928146.length() / 2) % 16);

                strTermCode += length_0;
                strTermCode += length_1;
            }
            strTermCode += tag_9F928146;
        }

        // 9F928127 is written unconditionally, unlike the optional fields around it.
        String tag_LongTapTimeout_9F928127 = termParaData.getTag_LongTapTimeout_9F928127();
        strTermCode += "9F928127";
        if((tag_LongTapTimeout_9F928127.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((tag_LongTapTimeout_9F928127.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((tag_LongTapTimeout_9F928127.length()/2)/16);
            String length_1 = Integer.toHexString((tag_LongTapTimeout_9F928127.length()/2)%16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += tag_LongTapTimeout_9F928127;

        if(!termParaData.getTag_9F928401().equals("")) {
            String tag_9F928401 = termParaData.getTag_9F928401();
            strTermCode += "9F928401";
            if ((tag_9F928401.length() / 2) < 16) {
                strTermCode += "0" + Integer.toHexString((tag_9F928401.length() / 2));
            } else {
                String length_0 = Integer.toHexString((tag_9F928401.length() / 2) / 16);
                String length_1 = Integer.toHexString((tag_9F928401.length() / 2) % 16);

                strTermCode += length_0;
                strTermCode += length_1;
            }
            strTermCode += tag_9F928401;
        }


        if(!termParaData.getTag_9F928402().equals("")) {
            String tag_9F928402 = termParaData.getTag_9F928402();
            strTermCode += "9F928402";
            if ((tag_9F928402.length() / 2) < 16) {
                strTermCode += "0" + Integer.toHexString((tag_9F928402.length() / 2));
            } else {
                String length_0 = Integer.toHexString((tag_9F928402.length() / 2) / 16);
                String length_1 = Integer.toHexString((tag_9F928402.length() / 2) % 16);

                strTermCode += length_0;
                strTermCode += length_1;
            }
            strTermCode += tag_9F928402;
        }


        if(!termParaData.getTag_9F928403().equals("")) {
            String tag_9F928403 = termParaData.getTag_9F928403();
            strTermCode += "9F928403";
            if ((tag_9F928403.length() / 2) < 16) {
                strTermCode += "0" + Integer.toHexString((tag_9F928403.length() / 2));
            } else {
                String length_0 = Integer.toHexString((tag_9F928403.length() / 2) / 16);
                String length_1 = Integer.toHexString((tag_9F928403.length() / 2) % 16);

                strTermCode += length_0;
                strTermCode += length_1;
            }
            strTermCode += tag_9F928403;
        }


        if(!termParaData.getTag_9F928408().equals("")) {
            String tag_9F928408 = termParaData.getTag_9F928408();
            strTermCode += "9F928408";
            if ((tag_9F928408.length() / 2) < 16) {
                strTermCode += "0" + Integer.toHexString((tag_9F928408.length() / 2));
            } else {
                String length_0 = Integer.toHexString((tag_9F928408.length() / 2) / 16);
                String length_1 = Integer.toHexString((tag_9F928408.length() / 2) % 16);

                strTermCode += length_0;
                strTermCode += length_1;
            }
            strTermCode += tag_9F928408;
        }

        // DF69 always closes the inner list.
        String tag_DF69 = termParaData.getTag_DF69();
        strTermCode += "DF69";
        if((tag_DF69.length()/2) < 16) {
            strTermCode += "0" + Integer.toHexString((tag_DF69.length()/2));
        }
        else {
            String length_0 = Integer.toHexString((tag_DF69.length() / 2) / 16);
            String length_1 = Integer.toHexString((tag_DF69.length() / 2) % 16);

            strTermCode += length_0;
            strTermCode += length_1;
        }
        strTermCode += tag_DF69;

        // The whole list is wrapped in tag 7F00. Up to 128 bytes the length is two hex digits
        // right after the tag, so 100 bytes give 7F0064; above that an 81 prefix precedes them, so
        // 200 bytes give 7F0081c8.
        if((strTermCode.length()/2) <= 128){
            String length_0 = Integer.toHexString((strTermCode.length()/2)/16);
            String length_1 = Integer.toHexString((strTermCode.length()/2)%16);
            strTermCode =  "7F00" + length_0 + length_1 + strTermCode;
        }else {
            String length_0 = Integer.toHexString((strTermCode.length()/2)/16);
            String length_1 = Integer.toHexString((strTermCode.length()/2)%16);
            strTermCode =  "7F0081" + length_0 + length_1 + strTermCode;
        }
        Log.d("emvlog", "strTermPara="+strTermCode);

        // The finished hex text is decoded once and the same byte array goes to both kernels.
        byte []bTermCode = Funs.StrToHexByte(strTermCode);
        // MirApiJni is loaded first and PayPassApiJni only if that succeeds; the first nonzero
        // result is returned, so 0 means both kernels accepted the data.
        int iRet = MirApiJni.NativeSetTermPara(bTermCode, bTermCode.length);
        if (iRet == 0) {
            iRet = PayPassApiJni.NativeSetTermPara(bTermCode, bTermCode.length);
        }

        return iRet;

    }


    /**
     * Forwards card data to the listener and does nothing while none is set;
     * readKernelDataFormat1, returnNfcCardData and returnUPINfcCardData all report through here.
     */
    public void onReturnNfcCardData(Hashtable<String,String> cardInfoData){
        if(mPayPassListener != null){
            mPayPassListener.onReturnNfcCardData(cardInfoData);
        }
    }

    /**
     * Translates the kernel's numeric prompt code into a ContantPara tip for the listener. Codes 0
     * to 10 become tips; 11, 12 and 15 are reported as check-card results instead; 13 and 14 are
     * dropped; any other code is sent as UNKNOW.
     */
    @Override
    public void requestTipsConfirm(int msgID, String msg) {
        ContantPara.NfcTipMessageID nfcTipMessageID = ContantPara.NfcTipMessageID.UNKNOW;

        switch(msgID){
            case 0:
                nfcTipMessageID = ContantPara.NfcTipMessageID.PLS_REMOVE_CARD;
                break;
            case 1:
                nfcTipMessageID = ContantPara.NfcTipMessageID.PLS_USE_CONTACT_IC_CARD;
                break;
            case 2:
                nfcTipMessageID = ContantPara.NfcTipMessageID.NEED_SIGNATURE;
                break;
            case 3:
                nfcTipMessageID = ContantPara.NfcTipMessageID.END_APPLICATION;
                break;
            case 4:
                nfcTipMessageID = ContantPara.NfcTipMessageID.SEE_PHONE_REMOVE_AND_PRESENT_CARD;
                break;
            case 5:
                nfcTipMessageID = ContantPara.NfcTipMessageID.DISPLAY_BALANCE;
                break;
            case 6:
                nfcTipMessageID = ContantPara.NfcTipMessageID.CARD_READ_OK;
                break;
            case 7:
                nfcTipMessageID = ContantPara.NfcTipMessageID.PLS_SECOND_TAP_CARD;
                break;
            case 8:
                nfcTipMessageID = ContantPara.NfcTipMessageID.APPLICATION_BLOCKED;
                break;
            case 9:
                nfcTipMessageID = ContantPara.NfcTipMessageID.TRY_AGAIN_RESENT_CARD;
                break;
            case 10:
                nfcTipMessageID = ContantPara.NfcTipMessageID.USE_MAG_STRIPE;
                break;
            // The check-card cases call the listener without the null test used for tips, so a
            // listener must already be set when the kernel sends 11, 12 or 15.
            case 11:
                mPayPassListener.onReturnCheckCardResult(ContantPara.CheckCardResult.INSERTED_CARD, new Hashtable<String, String>());
                return;
            case 13:
            case 14:
                return;
            // For code 12 the accompanying message text is passed on under the key StripInfo.
            case 12:
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("StripInfo", msg);
                mPayPassListener.onReturnCheckCardResult(ContantPara.CheckCardResult.MSR, data);
                return;
            case 15:
                mPayPassListener.onReturnCheckCardResult(ContantPara.CheckCardResult.NOT_ICC, new Hashtable<String, String>());
                return;
            default:
                nfcTipMessageID = ContantPara.NfcTipMessageID.UNKNOW;
        }
        // Only tip codes reach this point; the check-card and dropped codes return above.
        if (mPayPassListener != null){
            mPayPassListener.onNFCrequestTipsConfirm(nfcTipMessageID,msg);
        }
    }

    /**
     * Sends an empty card-data table to the listener and always returns 0; the online-request,
     * offline-approval and PIN-entry paths use it.
     */
    private int returnNfcCardData(){
        Hashtable<String, String> data = new Hashtable<String, String>();

        Log.i("emvlog", "onReturnNfcCardData");
        onReturnNfcCardData(data);
        return 0;
    }

    /**
     * Collects a fixed list of kernel tags plus the stored IFD serial number into one hex TLV
     * string, fetches the encrypted track and KSN, and puts all three into a local table. Returns
     * 0, or -1 when neither a tag nor the IFD value was found.
     */
    private int returnOnlineCardData(EmvListener emvListener){
        // Packed BER tag list parsed by byteToInt into iTag below.
        byte[] bDefDeTagList = {
                (byte)0x9F,0x02,
                (byte)0x9F,0x03,
                (byte)0x9F,0x26,
                (byte)0x5F,0x24,
                (byte)0x82,
                (byte)0x50,
                (byte)0x5F,0x34,
                (byte)0x9F,0x36,
                (byte)0x9F,0x07,
                (byte)0x9F,0x09,
                (byte)0x9F,0x27,
                (byte)0x9F,0x34,
                (byte)0x84,
                (byte)0x9F,0x10,					// issuer application data
                (byte)0x9F,0x33,
                (byte)0x9F,0x1A,
                (byte)0x9F,0x35,
                (byte)0x95,
                (byte)0x9F,0x53,
                (byte)0x5F,0x2A,
                (byte)0x9A,
                (byte)0x9C,
                (byte)0x9F,0x37,
                (byte)0x9F,0x41,
                (byte)0x9F,0x63,
                (byte)0x98,
                (byte)0x4F,
                (byte)0x5F,0x20,
                (byte)0x9F,0x1D,
                (byte)0x9F,0x6E,
                (byte)0x9F,0x24,
                (byte)0xDF,0x7C,
                (byte)0x9F,0x06,
        };

        Log.i("emvlog","returnOnlineCardData----");

        byte[] outData = new byte[1024];
        byte[] cTag = new byte[10];
        byte[] strCLen = new byte[10];
        byte[] cLen = new byte[10];
        byte[] ACBTag = new byte[256];
        byte[] outACBTag = new byte[512];

        int nOutLen = 0;
        int nLenTmp = 0, tagInt = 0;
        byte[] value = new byte[256];

        // 58 slots; tags added to the list above must stay within this count.
        int[] iTag = new int[58];
        int len = byteToInt(bDefDeTagList,iTag);

        for(int i = 0; i < len; i++)
        {
            value = new byte[256];
            // Reads only from PayPassApiJni, whatever the current interface type.
            nLenTmp = PayPassApiJni.NativeGetTagValue(iTag[i], value);
            if (nLenTmp <= 0 || nLenTmp >= 256)
                continue;

            tagInt = iTag[i];
            // Output is text: a two-byte tag gives four hex characters and a one-byte tag two,
            // then two characters of length and two per value byte. Tag 0x9F02 with 6 bytes
            // appends "9F0206" and 12 value characters.
            if (tagInt > 0xFF)
            {
                cTag[0] = (byte) ((tagInt >> 8) & 0xFF);
                cTag[1] = (byte) (tagInt & 0xFF);
                Funs.BcdToAsc(strCLen, cTag,4);
                System.arraycopy(strCLen, 0, outData, nOutLen, 4);
                nOutLen += 4;
            }
            else
            {
                cTag[0] = (byte) (tagInt & 0xFF);
                Funs.BcdToAsc(strCLen, cTag,2);
                System.arraycopy(strCLen, 0, outData, nOutLen, 2);
                nOutLen += 2;
            }
            nLenTmp &= 0xFF;
            cLen[0] = (byte) (nLenTmp);
            Funs.BcdToAsc(strCLen, cLen,2);
            System.arraycopy(strCLen,0,outData,nOutLen,2);
            nOutLen += 2;

            System.arraycopy(value, 0, ACBTag, 0, nLenTmp);
            Funs.BcdToAsc(outACBTag, ACBTag, nLenTmp * 2);
            System.arraycopy(outACBTag,0,outData,nOutLen, nLenTmp * 2);
            nLenTmp = nLenTmp * 2;
            nOutLen += nLenTmp;
        }

        byte[] bIfdSn = new byte[40];
        // The IFD serial number comes from UROPElibJni, where setTermPara stored it, not from the
        // kernel.
        nLenTmp = UROPElibJni.CCgetIFD(bIfdSn);
        if (nLenTmp > 0 && nLenTmp < 256)
        {
            // Tag and length are packed into three bytes and converted together into six
            // characters, "9F1E08" for an 8-byte value.
            cTag[0] = (byte) 0x9F; // ifd serial number
            cTag[1] = 0x1E;

            int tagInt1 = nLenTmp;
            cTag[2] = (byte) (tagInt1 & 0xFF);
            Funs.BcdToAsc(strCLen, cTag,6);
            System.arraycopy(strCLen, 0, outData, nOutLen, 6);
            nOutLen += 6;

            nLenTmp &= 0xFF;
            System.arraycopy(bIfdSn, 0, ACBTag, 0, nLenTmp);
            Funs.BcdToAsc(outACBTag, ACBTag, nLenTmp * 2);
            System.arraycopy(outACBTag,0,outData,nOutLen, nLenTmp * 2);
            nLenTmp = nLenTmp * 2;
            nOutLen += nLenTmp;
        }

        // No kernel tags and no IFD value means no track is fetched.
        if (nOutLen == 0)
            return -1;

        byte[] emvTrack = new byte[200];
        int[] emvTrackLen = new int[2];
        byte[] strKsn = new byte[20];

        // The track length comes back in emvTrackLen[0]; only the first 10 KSN bytes are encoded.
        PayPassApiJni.NativeGetEncryptEmvTrack( emvTrack, emvTrackLen,strKsn);
        String strPayData = new String(outData).substring(0,nOutLen);

        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("EMVDATA", strPayData);
        data.put("KSN", Funs.bytes2HexString(strKsn, 10));
        data.put("TRACKDATA", Funs.bytes2HexString(emvTrack, emvTrackLen[0]));
        Log.i("emvlog", "onNFCrequestOnline");

        return 0;
    }

    /**
     * Sends empty card data, then asks for the remove-card tip unless sTransResult is exactly
     * "online pin". onRequestOnline passes that string, so on that path no tip is raised.
     */
    private int returnUPINfcCardData(String sTransResult){
        Hashtable<String, String> data = new Hashtable<String, String>();

        onReturnNfcCardData(data);
        if (!sTransResult.equals("online pin")) {
            requestTipsConfirm(0, "PLS_REMOVE_CARD");
        }
        return 0;
    }

    /**
     * Called when the kernel needs host authorization. Empty card data is always sent first,
     * through the path chosen by isQpboc, and only then does the listener get onNFCrequestOnline.
     */
    @Override
    public void onRequestOnline() {
        Log.d("emvlog", "onRequestOnline isQpboc=" + EmvApi.isQpboc);
        if (!EmvApi.isQpboc) {
            returnNfcCardData();
        }
        else {
            returnUPINfcCardData("online pin");
        }
        if (mPayPassListener != null)
            mPayPassListener.onNFCrequestOnline();
    }


    /**
     * Returns one tag's value as a hex string, or null when it is unavailable. 9F1E always comes
     * from the IFD serial number stored in UROPElibJni; with isQpboc set other tags come from
     * UROPElibJni.GetTlv, otherwise from the kernel chosen by the interface type.
     */
    public String GetEmvCLTagValue(int tagInt){
        byte[] value = new byte[256];
        if (tagInt == 0x9F1E) {
            int ifdLen = UROPElibJni.CCgetIFD(value);
            if (ifdLen > 0 && ifdLen < 256) {
                return Funs.bytes2HexString(value,ifdLen);
            }
            else {
                return null;
            }
        }

        int nLen;
        if (EmvApi.isQpboc) {
            // On this path only -1 counts as failure, while the kernel path below also rejects 0
            // and lengths of 256 or more.
            nLen = UROPElibJni.GetTlv(tagInt, value);
            if (nLen == -1)
                return null;
            return Funs.bytes2HexString(value, nLen);
        }
        else  {

            if (EmvApi.g_CardInterfaceType == 2) {
                nLen = MirApiJni.NativeGetTagValue(tagInt, value);
            }
            else {
                nLen = PayPassApiJni.NativeGetTagValue(tagInt, value);
            }
            if (nLen <= 0 || nLen >= 256)
                return null;

            return Funs.bytes2HexString(value, nLen);
        }
    }


    /**
     * Maps the kernel's result byte: 1 online approval, 2 decline, 3 terminate, 4 offline
     * approval, 5 other interfaces, 6 retry, 7 card removed; any other value keeps the initial
     * DECLINE.
     */
    @Override
    public void onTransResult(byte nExres) {
        ContantPara.NfcTransResult nRes = ContantPara.NfcTransResult.DECLINE;
        switch (nExres) {
            case 1:
                nRes = ContantPara.NfcTransResult.ONLINE_APPROVAL;
                break;
            case 2:
                nRes = ContantPara.NfcTransResult.DECLINE;
                break;
            case 3:
                nRes = ContantPara.NfcTransResult.TERMINATE;
                break;
            case 4:
                nRes = ContantPara.NfcTransResult.OFFLINE_APPROVAL;
                break;
            case 5:
                nRes = ContantPara.NfcTransResult.OTHER_INTERFACES;
                break;
            case 6:
                nRes = ContantPara.NfcTransResult.RETRY;
                break;
            case 7:
                nRes = ContantPara.NfcTransResult.CARD_REMOVED;
                break;
        }
        // An offline approval off the isQpboc path first sends empty card data, so the listener
        // has it before the final result arrives.
        if(nRes == ContantPara.NfcTransResult.OFFLINE_APPROVAL && !EmvApi.isQpboc) {
            returnNfcCardData();
        }
        // Without a listener the result is dropped.
        if (mPayPassListener != null){
            Log.d("emvlog", "onTransResult result="+nRes);
            mPayPassListener.onNFCTransResult(nRes);
        }
    }

    /**
     * Maps kernel error codes 0 to 9 onto ContantPara error ids and forwards them with the text;
     * unmapped codes go out as UNKNOW. Code 10 is not reported to the listener and restarts the
     * transaction instead.
     */
    @Override
    public void onErrorInfor(int erroCode, String strErrInfo) {
        ContantPara.NfcErrMessageID nfcErrMessageID = ContantPara.NfcErrMessageID.UNKNOW;
        switch (erroCode) {
            case 0:
                nfcErrMessageID = ContantPara.NfcErrMessageID.ERR_LOAD_CALLBACK;
                break;
            case 1:
                nfcErrMessageID = ContantPara.NfcErrMessageID.ICS_PARAM_NOT_FIND;
                break;
            case 2:
                nfcErrMessageID = ContantPara.NfcErrMessageID.KERNEL_ERR;
                break;
            case 3:
                nfcErrMessageID = ContantPara.NfcErrMessageID.ERR_PIN_LENTH;
                break;
            case 4:
                nfcErrMessageID = ContantPara.NfcErrMessageID.ERR_MULT_CARD;
                break;
            case 5:
                nfcErrMessageID = ContantPara.NfcErrMessageID.ERR_CHECK_CARD;
                break;
            case 6:
                nfcErrMessageID = ContantPara.NfcErrMessageID.AID_PARAM_NOT_FIND;
                break;
            case 7:
                nfcErrMessageID = ContantPara.NfcErrMessageID.CAPK_PARAM_NOT_FIND;
                break;
            case 8:
                nfcErrMessageID = ContantPara.NfcErrMessageID.GET_KERNEL_DATA_FAILED;
                break;
            case 9:
                nfcErrMessageID = ContantPara.NfcErrMessageID.QPBOC_APPLICATION;
                break;
        }
        if (erroCode == 10) {
            // Hand the transaction over to the Mir kernel, using strErrInfo as its PPSE data
            new Thread(new Runnable() {
                // Runs on its own thread, so this callback returns before the MirApiJni kernel
                // starts; mTransParam must already be set by a successful processPayPassKernel, as
                // its getters are called here.
                @Override
                public void run() {
                    // From here on MirApiJni callbacks reach this same instance and its listener.
                    MirApiJni.setPayPassListener(PayPassApi.this);
                    EmvApi.isQpboc = false;
                    iRet = MirApiJni.NativeInitialKernel();
                    Log.d("emvlog", "MirApiJni.NativeInitialKernel() ret="+iRet);
                    // A failed MirApiJni init ends the thread with no callback to the listener.
                    if (iRet < 0)
                        return;

                    Log.d("emvlog", "NativeProcessMirKernel start");
                    // Type 2, set before the kernel runs, makes abortPayPass, readKernelData,
                    // readKernelDataFormat1 and GetEmvCLTagValue use MirApiJni; importPin and
                    // importOnlineResp already do for any type other than 1.
                    EmvApi.g_CardInterfaceType = 2;
                    // strErrInfo is taken as hex text, its byte length being half its character
                    // count.
                    MirApiJni.NativeSetMirPPSE(Funs.StrToHexByte(strErrInfo),strErrInfo.length()/2);
                    MirApiJni.NativeProcessMirKernel(mTransParam.getbTranstype(),
                            mTransParam.getTransCurrCode(),
                            mTransParam.getlAmount(),
                            mTransParam.getlAountBack(),
                            mTransParam.getbForceInputPin(),
                            mTransParam.getBalanceBeforeGac(),
                            mTransParam.getBalanceAferGac(),
                            mTransParam.getTransCategoryCode(),
                            mTransParam.getTransCurrExp());
                }
            }).start();
        }
        else if (mPayPassListener != null){
            mPayPassListener.onNFCErrorInfor(nfcErrMessageID, strErrInfo);
        }
    }

    /**
     * Forwards the kernel's PIN request arguments unchanged to the listener when one is set.
     */
    @Override
    public void requestImportPin(int nTypePin, int bLasttimeFlag, String sRemainCnt) {
        Log.i("emvlog","requestImportPin");
        if (mPayPassListener != null){
            mPayPassListener.onNFCrequestImportPin(nTypePin, bLasttimeFlag, sRemainCnt);
        }
    }

    /**
     * Fixed version string, logged by both constructors.
     */
    public String getEMVjarVers() {
        return "NFC-L2-jar V2.2";
    }

    /**
     * Returns true whatever isPass holds.
     */
    public boolean importMsgConfirmRes(boolean isPass) {
        return true;
    }


}
