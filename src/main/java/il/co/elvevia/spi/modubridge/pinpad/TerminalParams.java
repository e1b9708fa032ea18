/*
 * Holds terminal parameters built from a name-to-value map, in the same way as
 * StartTransactionData. Matching fields are set by reflection, and each entry is also copied into
 * a tag-keyed map that FeitianPINPad hands on to the worker in lists. The kernel type is kept
 * alongside the map.
 */
package il.co.elvevia.spi.modubridge.pinpad;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TerminalParams implements Serializable {
    private String terminalCapabilities;
    private String additionalTerminalCapabilities;
    private String terminalType;
    private String terminalCtlsCapabilities;
    private String additionalTerminalCtlsCapabilities;

    private Map<String, String> keyValueAidMap = new HashMap<>();
    private KernelType kernelType;

    public TerminalParams(Map<String, String> terminalParams, KernelType kernelType) {
        this.kernelType = kernelType;
        for (Map.Entry<String, String> entry : terminalParams.entrySet()) {
            try {
                getClass().getDeclaredField(entry.getKey()).set(this, entry.getValue());
            } catch (IllegalAccessException | NoSuchFieldException ignored){}
            keyValueAidMap.put(KeyToHex(entry.getKey()),entry.getValue());
        }
    }

    /**
     * Leaves keyValueAidMap empty and kernelType null.
     */
    public TerminalParams() {

    }

    /**
     * terminalCapabilities and terminalCtlsCapabilities both give "9F33", so if one map holds
     * both, whichever HashMap iteration reaches last wins the tag. The additional capability pair
     * behaves the same way under "9F40". Unknown names pass through as their own keys.
     */
    private String KeyToHex(String key){
        switch (key){
            case "terminalCapabilities":
            case "terminalCtlsCapabilities":
                return "9F33";
            case "additionalTerminalCapabilities":
            case "additionalTerminalCtlsCapabilities":
                return "9F40";
            case "terminalType":
                return "9F35";

            default:
                return key;
        }
    }

    public Map<String, String> getKeyValueTerminalParamsMap() {
        return keyValueAidMap;
    }
}
