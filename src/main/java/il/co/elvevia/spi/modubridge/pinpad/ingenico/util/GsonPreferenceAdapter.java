/*
 * Converts values of type T to and from SharedPreferences entries for a reactive preference
 * wrapper. Integer and Long read native int and long entries, defaulting to 0. Other types read a
 * JSON string decoded by Gson with the Class or TypeToken given at construction. Writes always
 * store Gson JSON through putString and apply.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.util;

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
		// Only the Class constructor sets clazz, so TypeToken adapters go straight to JSON.
		if (clazz == Integer.class) {
			return (T) Integer.valueOf(preferences.getInt(key, 0));
		} else if (clazz == Long.class) {
			return (T) Long.valueOf(preferences.getLong(key, 0l));
		} else {
			String json = preferences.getString(key, null);
			// A missing or empty entry yields null rather than a Gson error.
			if (Strings.isNullOrEmpty(json))
				return null;
			if (clazz != null) {
			return new Gson().fromJson(json, clazz);
			} else if (type != null) {
				return new Gson().fromJson(json, type.getType());
			}
			// wont get here
			return null; 
		}
	}

	@Override
	public void set(String key, T value, SharedPreferences.Editor editor) {
		editor.putString(key, new Gson().toJson(value)).apply();
	}

}
