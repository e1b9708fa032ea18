package il.co.elvevia.spi.modubridge.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.RID;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Stored pin pad parameters (contact and contactless AIDs, CA keys, terminal parameters), kept as
 * JSON lists in the app's private preferences. IntegratedBridge reads them at start-up and hands
 * them to the pin pad.
 */
public class MP3Dal {

    private static final String PREFS_NAME = "modubridge.mp3.parameters";
    private static final String KEY_CONTACT_AID = "contactAID";
    private static final String KEY_CONTACTLESS_AID = "contactlessAID";
    private static final String KEY_RID = "rid";
    private static final String KEY_CONTACT_TERMINAL_PARAMS = "contactTerminalParameters";
    private static final String KEY_CONTACTLESS_TERMINAL_PARAMS = "contactlessTerminalParameters";

    private static MP3Dal instance = null;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private MP3Dal(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Must run before getInstance; a second call keeps the first instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new MP3Dal(context);
        }
    }

    /**
     * Null until init has run.
     */
    public static MP3Dal getInstance() {
        return instance;
    }

    public ArrayList<AID> getContactAID() {
        return read(KEY_CONTACT_AID, new TypeToken<ArrayList<AID>>() {}.getType());
    }

    public ArrayList<AID> getContactlessAID() {
        return read(KEY_CONTACTLESS_AID, new TypeToken<ArrayList<AID>>() {}.getType());
    }

    public ArrayList<RID> getRID() {
        return read(KEY_RID, new TypeToken<ArrayList<RID>>() {}.getType());
    }

    public ArrayList<TerminalParams> getContactTerminalParameters() {
        return read(KEY_CONTACT_TERMINAL_PARAMS, new TypeToken<ArrayList<TerminalParams>>() {}.getType());
    }

    public ArrayList<TerminalParams> getContactlessTerminalParameters() {
        return read(KEY_CONTACTLESS_TERMINAL_PARAMS, new TypeToken<ArrayList<TerminalParams>>() {}.getType());
    }

    /**
     * Nothing stored under the key gives an empty list, never null.
     */
    private <T> ArrayList<T> read(String key, Type type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        ArrayList<T> list = gson.fromJson(json, type);
        return list != null ? list : new ArrayList<>();
    }
}
