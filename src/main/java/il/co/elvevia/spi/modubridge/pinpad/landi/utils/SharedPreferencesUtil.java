package il.co.elvevia.spi.modubridge.pinpad.landi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.google.gson.reflect.TypeToken;

/**
 * Typed preferences of the pin pad over one private SharedPreferences file. init must run before
 * any getter, including the ones the EmvDataConfig and Settings fields run when first loaded.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "modubridge.landi.preferences";

    private static RxSharedPreferences rxPreferences;

    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        rxPreferences = RxSharedPreferences.create(preferences);
    }

    public static Preference<Boolean> getBoolean(String key, Boolean defaultValue) {
        return rxPreferences.getBoolean(key, defaultValue);
    }

    public static Preference<String> getString(String key) {
        return rxPreferences.getString(key);
    }

    public static Preference<String> getString(String key, String defaultValue) {
        return rxPreferences.getString(key, defaultValue);
    }

    public static Preference<Integer> getInteger(String key) {
        return rxPreferences.getInteger(key);
    }

    public static Preference<Integer> getInteger(String key, Integer defaultValue) {
        return rxPreferences.getInteger(key, defaultValue);
    }

    public static Preference<Long> getLong(String key) {
        return rxPreferences.getLong(key);
    }

    public static Preference<Long> getLong(String key, Long defaultValue) {
        return rxPreferences.getLong(key, defaultValue);
    }

    /**
     * Stored as JSON through GsonPreferenceAdapter; type carries the generic type to read back.
     */
    public static <T> Preference<T> getObject(String key, T defaultValue, TypeToken<T> type) {
        return rxPreferences.getObject(key, defaultValue, new GsonPreferenceAdapter<>(type));
    }
}
