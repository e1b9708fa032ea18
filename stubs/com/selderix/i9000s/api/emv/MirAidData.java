// Stand-in for the selderix i9000s EMV SDK parameter class com.selderix.i9000s.api.emv.MirAidData.
package com.selderix.i9000s.api.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter record of one kernel. Each setter keeps its value under the EMV tag its name ends
 * with; formTLVFormat gives the tagged values as BER-TLV hex (values are hex text), in the order
 * set. Setters whose name carries no tag keep their value without putting it in the TLV.
 */
public class MirAidData {
    private final Map<String, String> tagged = new LinkedHashMap<>();
    private final Map<String, String> untagged = new LinkedHashMap<>();

    public void setStrAcquirerIdentifier_9F01(String value) {
        tagged.put("9F01", value);
    }

    public void setStrApplicationIdentifier_9F06(String value) {
        tagged.put("9F06", value);
    }

    public void setStrApplicationVersionNumber_9F09(String value) {
        tagged.put("9F09", value);
    }

    public void setStrDataExchangeTagList_DF04(String value) {
        tagged.put("DF04", value);
    }

    public void setStrDefaultDDOL_DF14(String value) {
        tagged.put("DF14", value);
    }

    public void setStrDefaultTDOL_DF19(String value) {
        tagged.put("DF19", value);
    }

    public void setStrEmvTerminalFloorLimit_9F1B(String value) {
        tagged.put("9F1B", value);
    }

    public void setStrMaxTargetPercentage_DF16(String value) {
        tagged.put("DF16", value);
    }

    public void setStrNoOnDeviceCVM_DF53(String value) {
        tagged.put("DF53", value);
    }

    public void setStrOnDeviceCVM_DF54(String value) {
        tagged.put("DF54", value);
    }

    public void setStrReaderContactlessFloorLimit_DF51(String value) {
        tagged.put("DF51", value);
    }

    public void setStrTargetPercentage_DF17(String value) {
        tagged.put("DF17", value);
    }

    public void setStrTermTPMCapabilities_DF55(String value) {
        tagged.put("DF55", value);
    }

    public void setStrTerminalActionCodesDefault_DF11(String value) {
        tagged.put("DF11", value);
    }

    public void setStrTerminalActionCodesDenial_DF13(String value) {
        tagged.put("DF13", value);
    }

    public void setStrTerminalActionCodesOnLine_DF12(String value) {
        tagged.put("DF12", value);
    }

    public void setStrTerminalCountryCode_9F1A(String value) {
        tagged.put("9F1A", value);
    }

    public void setStrTerminalTransactionQualifiers_9F66(String value) {
        tagged.put("9F66", value);
    }

    public void setStrTerminalType_9F35(String value) {
        tagged.put("9F35", value);
    }

    public void setStrThresholdValue_DF15(String value) {
        tagged.put("DF15", value);
    }

    public void setStrTransType_DF36(String value) {
        tagged.put("DF36", value);
    }

    public void setStrTransactionRecoveryLimit_DF56(String value) {
        tagged.put("DF56", value);
    }

    public String getStrNoOnDeviceCVM_DF53() {
        String value = tagged.get("DF53");
        return value != null ? value : "";
    }

    public String formTLVFormat() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : tagged.entrySet()) {
            String value = e.getValue() != null ? e.getValue() : "";
            int len = value.length() / 2;
            sb.append(e.getKey()).append(len < 0x80 ? String.format("%02X", len) : String.format("81%02X", len)).append(value);
        }
        return sb.toString();
    }
}
