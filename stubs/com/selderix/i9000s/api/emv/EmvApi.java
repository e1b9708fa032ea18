// Stand-in for the selderix i9000s contact EMV kernel (com.selderix.i9000s.api.emv.EmvApi): no card reader and no kernel behind it.
package com.selderix.i9000s.api.emv;

import java.util.Hashtable;

/**
 * Contact EMV kernel and card check. No reader or kernel is behind this stand-in: a card check
 * never finds a card, so no listener event is raised; parameter loads are refused (false), tag
 * reads give "" and SetTLV answers -1. g_CardInterfaceType and isQpboc are the routing flags
 * PayPassApi keeps here.
 */
public class EmvApi {

    /**
     * Contactless kernel of the running transaction: 1 PayPass, 2 Mir.
     */
    public static int g_CardInterfaceType = 0;

    /**
     * Whether the running contactless transaction is a qPBOC one.
     */
    public static boolean isQpboc = false;

    private static EmvApi instance = null;

    private EmvListener listener;

    private EmvApi() {
    }

    /**
     * One kernel for the process; the listener given last receives the events.
     */
    public static synchronized EmvApi getInstance(EmvListener listener) {
        if (instance == null) {
            instance = new EmvApi();
        }
        instance.listener = listener;
        return instance;
    }

    /**
     * Writes tag and value (hex text) as BER-TLV into out at offset; returns the offset after it.
     */
    public static int tag_str_toTLV(byte[] out, int offset, int tag, String value) {
        int pos = offset;
        if (tag > 0xFFFF) {
            out[pos++] = (byte) (tag >> 16);
        }
        if (tag > 0xFF) {
            out[pos++] = (byte) (tag >> 8);
        }
        out[pos++] = (byte) tag;
        byte[] data = Funs.StrToHexByte(value);
        if (data.length >= 0x80) {
            out[pos++] = (byte) 0x81;
        }
        out[pos++] = (byte) data.length;
        System.arraycopy(data, 0, out, pos, data.length);
        return pos + data.length;
    }

    public String getEMVjarVers() {
        return "";
    }

    public void LogOutEnable(int enable) {
    }

    public void checkCard(Hashtable<String, Object> param) {
    }

    public void cancelCheckCard() {
    }

    public void startEmv(Hashtable<String, Object> param) {
    }

    public void selectApplication(int index) {
    }

    public void sendConfirmCardnoResult(boolean confirmed) {
    }

    public void sendFinalConfirmResult(boolean confirmed) {
    }

    public void sendOfflinePINVerifyResult(int result) {
    }

    public void sendOnlineProcessResult(boolean approved, String hostData) {
    }

    public String getValByTag(int tag) {
        return "";
    }

    public int SetTLV(short tag, byte[] value, int length) {
        return -1;
    }

    public boolean updateAID(Hashtable<String, Object> aid) {
        return false;
    }

    public void clearAID() {
    }

    public void updateCAPK(CAPK capk) {
    }

    public void clearCAPK() {
    }

    public boolean updateTerminalSetting(String tlv) {
        return false;
    }
}
