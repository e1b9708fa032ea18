// Stand-in for the selderix i9000s EMV SDK parameter class com.selderix.i9000s.api.emv.VAidData.
package com.selderix.i9000s.api.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter record of one kernel. Each setter keeps its value under the EMV tag its name ends
 * with; formTLVFormat gives the tagged values as BER-TLV hex (values are hex text), in the order
 * set. Setters whose name carries no tag keep their value without putting it in the TLV.
 */
public class VAidData {
    private final Map<String, String> tagged = new LinkedHashMap<>();
    private final Map<String, String> untagged = new LinkedHashMap<>();

    public void setStrAppSelIndicator_DF01(String value) {
        tagged.put("DF01", value);
    }

    public void setStrApplicationIdentifier_9F06(String value) {
        tagged.put("9F06", value);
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

    public void setStrLimitSwitch_9F92810A(String value) {
        tagged.put("9F92810A", value);
    }

    public void setStrProRestrictionDisable_9F928102(String value) {
        tagged.put("9F928102", value);
    }

    public void setStrProgramID_DF5A(String value) {
        tagged.put("DF5A", value);
    }

    public void setStrTerminalTransactionQualifiers_9F66(String value) {
        tagged.put("9F66", value);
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
