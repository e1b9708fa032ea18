/*
 * Lets an rx-preferences Preference store an object as a JSON string, deserialising it through
 * either a Class or a TypeToken for generic types.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.utils;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonPreferenceAdapter<T> implements Preference.Adapter<T> {

    private Class<T> clazz;
    private TypeToken<T> type;

    public GsonPreferenceAdapter(Class<T> clazz) {
        this.clazz = clazz;
    }

    public GsonPreferenceAdapter(TypeToken<T> type) {
        this.type = type;
    }

    @Override
    public T get(String key, SharedPreferences preferences) {
        // Integer and Long are read with the native getters, defaulting to 0; only the Class
        // constructor reaches these checks, since the TypeToken one leaves clazz null.
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        }
        if (clazz == Long.class) {
            return (T) Long.valueOf(preferences.getLong(key, 0L));
        }
        String value = preferences.getString(key, null);
        // A missing or empty string yields null rather than a default object.
        if (Strings.isNullOrEmpty(value)) {
            return null;
        }

        if (clazz != null) {
            return new Gson().fromJson(value, clazz);
        }

        if (type != null) {
            return new Gson().fromJson(value, type.getType());
        }

        return null;
    }

    @Override
    public void set(String key, T value, SharedPreferences.Editor editor) {
        // Every value is written as Gson JSON text; apply() commits the edit asynchronously.
        editor
            .putString(key, new Gson().toJson(value))
            .apply();
    }
}
