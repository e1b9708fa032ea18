/*
 * Stores transaction values by key and lowercases keys with the root locale on both put and
 * lookup, so matching ignores case; a missing key reads as an empty string, not null.
 */
package il.co.elvevia.spi.modubridge.pinpad.vposm;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransactionData {
    private final Map<String, String> transactionData = new HashMap<>();

    public void clear() {
        transactionData.clear();
    }

    public void put(String k, String v) {
        transactionData.put(k.toLowerCase(Locale.ROOT), v);
    }

    public String optTag(String tag) {
        return transactionData.containsKey(tag.toLowerCase(Locale.ROOT)) ? transactionData.get(tag.toLowerCase(Locale.ROOT))
                : "";
    }
}
