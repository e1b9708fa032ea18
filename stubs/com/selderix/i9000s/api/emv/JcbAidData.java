// Stand-in for the selderix i9000s EMV SDK parameter class com.selderix.i9000s.api.emv.JcbAidData.
package com.selderix.i9000s.api.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter record of one kernel. Each setter keeps its value under the EMV tag its name ends
 * with; formTLVFormat gives the tagged values as BER-TLV hex (values are hex text), in the order
 * set. Setters whose name carries no tag keep their value without putting it in the TLV.
 */
public class JcbAidData {
    private final Map<String, String> tagged = new LinkedHashMap<>();
    private final Map<String, String> untagged = new LinkedHashMap<>();

    public void SetStaticTerminalInterchangeProfile_9F92810C(String value) {
        tagged.put("9F92810C", value);
    }

    public void SetStrAcquirerIdentifier_9F01(String value) {
        tagged.put("9F01", value);
    }

    public void SetStrMaxTargetPercentage_DF810C(String value) {
        tagged.put("DF810C", value);
    }

    public void SetStrMerchantCategoryCode9F15(String value) {
        untagged.put("StrMerchantCategoryCode9F15", value);
    }

    public void SetStrMerchantNameAndLocation9F4E(String value) {
        untagged.put("StrMerchantNameAndLocation9F4E", value);
    }

    public void SetStrRemovalTimeout_9F928121(String value) {
        tagged.put("9F928121", value);
    }

    public void SetStrTargetPercentage_DF810B(String value) {
        tagged.put("DF810B", value);
    }

    public void SetStrThresholdValue_DF810A(String value) {
        tagged.put("DF810A", value);
    }

    public void setStrAppSelIndicator_DF01(String value) {
        tagged.put("DF01", value);
    }

    public void setStrApplicationIdentifier_9F06(String value) {
        tagged.put("9F06", value);
    }

    public void setStrApplicationVersion_9F09(String value) {
        tagged.put("9F09", value);
    }

    public void setStrConfigurationCombinationOptions_9F92810B(String value) {
        tagged.put("9F92810B", value);
    }

    public void setStrCvmRequiredLimit_9F92810E(String value) {
        tagged.put("9F92810E", value);
    }

    public void setStrDefaultDDOL_DF8501(String value) {
        tagged.put("DF8501", value);
    }

    public void setStrDefaultTDOL_DF8502(String value) {
        tagged.put("DF8502", value);
    }

    public void setStrEmvTerminalFloorLimit_9F1B(String value) {
        tagged.put("9F1B", value);
    }

    public void setStrFloorLimit_9F92810F(String value) {
        tagged.put("9F92810F", value);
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

    public void setStrTerminalType_9F35(String value) {
        tagged.put("9F35", value);
    }

    public void setStrTransType_DF36(String value) {
        tagged.put("DF36", value);
    }

    public void setStrTransactionLimit_9F92810D(String value) {
        tagged.put("9F92810D", value);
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
