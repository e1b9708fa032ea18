/*
 * Pairs a preference key with a default; the default's runtime type picks which
 * SharedPreferencesUtil accessor reads the value, and the new value's type picks the writer.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.utils;

public class Setting<T> {
    private String key;
    private T def;

    public Setting(String key, T def) {
        this.key = key;
        this.def = def;
    }

    public T get() {
        // A null stored value falls back to def; a def of any other type, or a null def, is
        // returned without reading storage.
        if (def instanceof String) {
            return SharedPreferencesUtil.getString(key, (String) def).get() != null ? (T) SharedPreferencesUtil.getString(key, (String) def).get() : def;
        }
        if (def instanceof Integer) {
            return SharedPreferencesUtil.getInteger(key, (Integer) def).get() != null ? (T) SharedPreferencesUtil.getInteger(key, (Integer) def).get() : def;
        }
        if (def instanceof Long) {
            return (T) (SharedPreferencesUtil.getLong(key, (Long) def).get() != null ? (Long) SharedPreferencesUtil.getLong(key, (Long) def).get() : def);
        }
        return def;
    }

    public void set(T setting) {
        // Values that are not String, Integer or Long are silently not stored.
        if (setting instanceof String) {
            SharedPreferencesUtil.getString(key).set((String) setting);
        }
        if (setting instanceof Integer) {
            SharedPreferencesUtil.getInteger(key).set((Integer) setting);
        }
        if (setting instanceof Long) {
            SharedPreferencesUtil.getLong(key).set((Long) setting);
        }
    }
}
