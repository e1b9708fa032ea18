/*
 * Turns a map of named transaction settings into an object. Each key that matches a declared field
 * sets that field by reflection. Every entry is also copied into a tag-keyed map, where amount and
 * currencyCode become 9F02 and 5F2A. FeitianPINPad.startTransaction checks and forwards that map.
 */
package il.co.elvevia.spi.modubridge.pinpad;

import java.util.HashMap;
import java.util.Map;

public class StartTransactionData {
    private String amount;
    private String currencyCode;
    private String useContact;
    private String useContactless;
    private String useMSR;
    private boolean isRefund = false;

    private Map<String, String> keyValueDataMap = new HashMap<>();

    public StartTransactionData(Map<String, String> transactionDataMap) {
        for (Map.Entry<String, String> entry : transactionDataMap.entrySet()) {
            try {
                // A key with no matching field is skipped here, but it still goes into
                // keyValueDataMap on the next line.
                getClass().getDeclaredField(entry.getKey()).set(this, entry.getValue());
            } catch (IllegalAccessException | NoSuchFieldException ignored){}
            keyValueDataMap.put(KeyToHex(entry.getKey()),entry.getValue());
        }
    }

    public Map<String, String> getKeyValueDataMap() {
        return keyValueDataMap;
    }

    /**
     * For example, "amount" gives "9F02", while "useMSR" passes through unchanged, which
     * startTransaction relies on when it checks for that key.
     */
    private String KeyToHex(String key){
        switch (key){
            case "amount":
                return "9F02";
            case "currencyCode":
                return "5F2A";
            default:
                return key;
        }
    }
    public String getUseMSR() {
        return useMSR;
    }
    public String getUseContact() {
        return useContact;
    }
    public String getUseContactless() {
        return useContactless;
    }

    public void setCTLSRefund(){
        isRefund = true;
    }
    public boolean getCTLSRefund(){
        return isRefund;
    }
}
