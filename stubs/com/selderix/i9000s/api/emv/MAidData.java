// Stand-in for the selderix i9000s EMV SDK parameter class com.selderix.i9000s.api.emv.MAidData.
package com.selderix.i9000s.api.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter record of one kernel. Each setter keeps its value under the EMV tag its name ends
 * with; formTLVFormat gives the tagged values as BER-TLV hex (values are hex text), in the order
 * set. Setters whose name carries no tag keep their value without putting it in the TLV.
 */
public class MAidData {
    private final Map<String, String> tagged = new LinkedHashMap<>();
    private final Map<String, String> untagged = new LinkedHashMap<>();

    public void setStrAcquirerIdentifier_9F01(String value) {
        tagged.put("9F01", value);
    }

    public void setStrAdditionalTerminalCapabilities_9F40(String value) {
        tagged.put("9F40", value);
    }

    public void setStrAppSelIndicator_DF01(String value) {
        tagged.put("DF01", value);
    }

    public void setStrApplicationIdentifier_9F06(String value) {
        tagged.put("9F06", value);
    }

    public void setStrApplicationVersionNumber_9F09(String value) {
        tagged.put("9F09", value);
    }

    public void setStrCVMCapabilityPerCVMRequired_DF8118(String value) {
        tagged.put("DF8118", value);
    }

    public void setStrCVMCapabilityPerNoCVMRequired_DF8119(String value) {
        tagged.put("DF8119", value);
    }

    public void setStrCardDataInputCapability_DF8117(String value) {
        tagged.put("DF8117", value);
    }

    public void setStrDSVNTerm_DF810D(String value) {
        tagged.put("DF810D", value);
    }

    public void setStrDefaultDDOL_DF8501(String value) {
        tagged.put("DF8501", value);
    }

    public void setStrDefaultTDOL_DF8502(String value) {
        tagged.put("DF8502", value);
    }

    public void setStrDefaultUDOL_DF811A(String value) {
        tagged.put("DF811A", value);
    }

    public void setStrInterfaceDeviceSerialNumber_9F1E(String value) {
        tagged.put("9F1E", value);
    }

    public void setStrKernelConfiguration_DF811B(String value) {
        tagged.put("DF811B", value);
    }

    public void setStrMagStripeCVMCapabilityPerCVMRequired_DF811E(String value) {
        tagged.put("DF811E", value);
    }

    public void setStrMagStripeCVMCapabilityPerNoCVMRequired_DF812C(String value) {
        tagged.put("DF812C", value);
    }

    public void setStrNoOnDeviceCVM_DF8124(String value) {
        tagged.put("DF8124", value);
    }

    public void setStrOnDeviceCVM_DF8125(String value) {
        tagged.put("DF8125", value);
    }

    public void setStrReaderCVMRequiredLimit_DF8126(String value) {
        tagged.put("DF8126", value);
    }

    public void setStrReaderContactlessFloorLimit_DF8123(String value) {
        tagged.put("DF8123", value);
    }

    public void setStrSecurityCapability_DF811F(String value) {
        tagged.put("DF811F", value);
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

    public void setStrTerminalCountryCode_9F1A(String value) {
        tagged.put("9F1A", value);
    }

    public void setStrTerminalRiskManagement_9F1D(String value) {
        tagged.put("9F1D", value);
    }

    public void setStrTerminalType_9F35(String value) {
        tagged.put("9F35", value);
    }

    public void setStrTransType_DF36(String value) {
        tagged.put("DF36", value);
    }

    public String getStrNoOnDeviceCVM_DF8124() {
        String value = tagged.get("DF8124");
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
