// Stand-in for the selderix i9000s EMV SDK parameter class com.selderix.i9000s.api.emv.PureAidData.
package com.selderix.i9000s.api.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter record of one kernel. Each setter keeps its value under the EMV tag its name ends
 * with; formTLVFormat gives the tagged values as BER-TLV hex (values are hex text), in the order
 * set. Setters whose name carries no tag keep their value without putting it in the TLV.
 */
public class PureAidData {
    private final Map<String, String> tagged = new LinkedHashMap<>();
    private final Map<String, String> untagged = new LinkedHashMap<>();

    public void setStrAdditionalTagObjectList(String value) {
        untagged.put("StrAdditionalTagObjectList", value);
    }

    public void setStrApplicationIdentifier_9F06(String value) {
        tagged.put("9F06", value);
    }

    public void setStrAuthenticationTransactionDataTagObjectList(String value) {
        untagged.put("StrAuthenticationTransactionDataTagObjectList", value);
    }

    public void setStrContactlessApplicationCapabilities(String value) {
        untagged.put("StrContactlessApplicationCapabilities", value);
    }

    public void setStrContactlessImplementationOptions(String value) {
        untagged.put("StrContactlessImplementationOptions", value);
    }

    public void setStrCvmRequiredLimit_9F92810E(String value) {
        tagged.put("9F92810E", value);
    }

    public void setStrDefaultDDOL_DF8501(String value) {
        tagged.put("DF8501", value);
    }

    public void setStrEmvTerminalFloorLimit_9F1B(String value) {
        tagged.put("9F1B", value);
    }

    public void setStrFloorLimit_9F92810F(String value) {
        tagged.put("9F92810F", value);
    }

    public void setStrLimitSwitch_9F92810A(String value) {
        tagged.put("9F92810A", value);
    }

    public void setStrMandatoryTagObjectList(String value) {
        untagged.put("StrMandatoryTagObjectList", value);
    }

    public void setStrMaxTargetPercentage_DF810C(String value) {
        tagged.put("DF810C", value);
    }

    public void setStrStrApplicationVersion_9F09(String value) {
        tagged.put("9F09", value);
    }

    public void setStrTargetPercentage_DF810B(String value) {
        tagged.put("DF810B", value);
    }

    public void setStrTerminalActionCodesDefault_DF8120(String value) {
        tagged.put("DF8120", value);
    }

    public void setStrTerminalActionCodesDenial_DF8121(String value) {
        tagged.put("DF8121", value);
    }

    public void setStrTerminalActionCodesOnLine_DF8122(String value) {
        tagged.put("DF8122", value);
    }

    public void setStrThresholdValue_DF810A(String value) {
        tagged.put("DF810A", value);
    }

    public void setStrTransType_DF36(String value) {
        tagged.put("DF36", value);
    }

    public void setStrTransactionLimit_9F92810D(String value) {
        tagged.put("9F92810D", value);
    }

    public void setStrTransactionTypeValueforAAT(String value) {
        untagged.put("StrTransactionTypeValueforAAT", value);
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
