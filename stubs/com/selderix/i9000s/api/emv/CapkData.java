// Stand-in for the selderix i9000s EMV SDK parameter class com.selderix.i9000s.api.emv.CapkData.
package com.selderix.i9000s.api.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter record of one kernel. Each setter keeps its value under the EMV tag its name ends
 * with; formTLVFormat gives the tagged values as BER-TLV hex (values are hex text), in the order
 * set. Setters whose name carries no tag keep their value without putting it in the TLV.
 */
public class CapkData {
    private final Map<String, String> tagged = new LinkedHashMap<>();
    private final Map<String, String> untagged = new LinkedHashMap<>();

    public void setStrExp_DF35(String value) {
        tagged.put("DF35", value);
    }

    public void setStrIndex_DF33(String value) {
        tagged.put("DF33", value);
    }

    public void setStrMode_DF34(String value) {
        tagged.put("DF34", value);
    }

    public void setStrRid_9F06(String value) {
        tagged.put("9F06", value);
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
