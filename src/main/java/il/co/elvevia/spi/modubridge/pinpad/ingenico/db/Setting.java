/*
 * Wraps one stored String, Integer or Long under a fixed key and reads and writes it through
 * SharedPreferencesUtil. The runtime type of the default picks the getter, and the runtime type of
 * the written value picks the setter.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.db;

import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.SharedPreferencesUtil;

public class Setting<T> {

    private final String key;
    private final T def;

    public Setting(String key, T def) {
        this.key = key;
        this.def = def;
    }

    /**
     * A default of any other type, including null, is returned without touching storage; a stored
     * null also yields def.
     */
    public T get() {
        if (def instanceof String) {
            return SharedPreferencesUtil.getString(key, (String) def).get() != null ? (T) SharedPreferencesUtil.getString(key, (String) def).get() : def;
        }
        else if (def instanceof Integer) {
            return SharedPreferencesUtil.getInteger(key, (Integer) def).get() != null ? (T) SharedPreferencesUtil.getInteger(key, (Integer) def).get() : def;
        }
        else if (def instanceof Long) {
            return SharedPreferencesUtil.getLong(key, (Long) def).get() != null ? (T) SharedPreferencesUtil.getLong(key, (Long) def).get() : def;
        }
        else {
            return def;
        }
    }

    /**
     * Values of any other type, or null, are not written.
     */
    public void set(T o) {
        if (o instanceof String) {
            SharedPreferencesUtil.getString(key).set((String) o);
        }
        if (o instanceof Integer) {
            SharedPreferencesUtil.getInteger(key).set((Integer) o);
        }
        if (o instanceof Long) {
            SharedPreferencesUtil.getLong(key).set((Long) o);
        }
    }
}
