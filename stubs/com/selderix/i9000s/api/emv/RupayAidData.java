// Stand-in for the selderix i9000s EMV SDK parameter class com.selderix.i9000s.api.emv.RupayAidData.
package com.selderix.i9000s.api.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter record of one kernel. Each setter keeps its value under the EMV tag its name ends
 * with; formTLVFormat gives the tagged values as BER-TLV hex (values are hex text), in the order
 * set. Setters whose name carries no tag keep their value without putting it in the TLV.
 */
public class RupayAidData {
    private final Map<String, String> tagged = new LinkedHashMap<>();
    private final Map<String, String> untagged = new LinkedHashMap<>();

    public void setStrAdditionalTerminalCapabilitiesExtension_DF3A(String value) {
        tagged.put("DF3A", value);
    }

    public void setStrAdditionalTerminalCapabilities_9F40(String value) {
        tagged.put("9F40", value);
    }

    public void setStrApplicationIdentifier_9F06(String value) {
        tagged.put("9F06", value);
    }

    public void setStrCardtekCapabilities_DF8140(String value) {
        tagged.put("DF8140", value);
    }

    public void setStrContactlessFloorLimit_9F92810F(String value) {
        tagged.put("9F92810F", value);
    }

    public void setStrContactlessTransactionLimit_9F92810D(String value) {
        tagged.put("9F92810D", value);
    }

    public void setStrCvmRequiredLimit_9F92810E(String value) {
        tagged.put("9F92810E", value);
    }

    public void setStrEmvTerminalFloorLimit_9F1B(String value) {
        tagged.put("9F1B", value);
    }

    public void setStrMaxTargetPercentage_DF8146(String value) {
        tagged.put("DF8146", value);
    }

    public void setStrMerchantCategoryCode_9F15(String value) {
        tagged.put("9F15", value);
    }

    public void setStrPosEntryMode_9F39(String value) {
        tagged.put("9F39", value);
    }

    public void setStrServiceFormatData_DF44(String value) {
        tagged.put("DF44", value);
    }

    public void setStrStrApplicationVersion_9F09(String value) {
        tagged.put("9F09", value);
    }

    public void setStrTargetPercentage_DF8145(String value) {
        tagged.put("DF8145", value);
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

    public void setStrTerminalCapabilities_9F33(String value) {
        tagged.put("9F33", value);
    }

    public void setStrTerminalCountryCode_9F1A(String value) {
        tagged.put("9F1A", value);
    }

    public void setStrTerminalIdentification_9F1C(String value) {
        tagged.put("9F1C", value);
    }

    public void setStrTerminalTransactionQualifiers_9F66(String value) {
        tagged.put("9F66", value);
    }

    public void setStrThresholdValue_DF8144(String value) {
        tagged.put("DF8144", value);
    }

    public void setStrTransactionCurrencyCode_5F2A(String value) {
        tagged.put("5F2A", value);
    }

    public void setStrTransactionCurrencyExponent_5F36(String value) {
        tagged.put("5F36", value);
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
