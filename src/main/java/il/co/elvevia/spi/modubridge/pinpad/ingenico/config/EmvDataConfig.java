/*
 * Declares four process-wide preference handles, each created once at class load through
 * SharedPreferencesUtil.getObject with a key, an empty default collection and a Gson TypeToken
 * describing the generic type to store. EmvParameterInitializer reads the contact and contactless
 * parameter maps, keyed by AID, from here.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.config;

import com.f2prateek.rx.preferences2.Preference;
import com.google.gson.reflect.TypeToken;
import com.brirara.apiservice.aidl.emv.CAPublicKey;

import il.co.elvevia.spi.modubridge.pinpad.ingenico.emv.EmvParameters;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmvDataConfig {

    /**
     * Every key is PREFIX plus a dot and the field name, e.g. "EmvDataConfig.aids"; changing it
     * changes where values are read and written.
     */
    private static final String PREFIX = "EmvDataConfig";

    // public key
    public static final Preference<List<CAPublicKey>> publicKeys = SharedPreferencesUtil.getObject(PREFIX + ".publicKeys", new ArrayList<CAPublicKey>(), new TypeToken<List<CAPublicKey>>() {
    });

    // aids
    public static final Preference<Map<String, Boolean>> aids = SharedPreferencesUtil.getObject(PREFIX + ".aids", new HashMap<String, Boolean>(), new TypeToken<Map<String, Boolean>>() {
    });

    // config ic
    public static final Preference<Map<String, EmvParameters>> icEmvParameters = SharedPreferencesUtil.getObject(PREFIX + ".icEmvParameters",
            new HashMap<String, EmvParameters>(), new TypeToken<Map<String, EmvParameters>>() {
            });

    // config rf
    public static final Preference<Map<String, EmvParameters>> rfEmvParameters = SharedPreferencesUtil.getObject(PREFIX + ".rfEmvParameters",
            new HashMap<String, EmvParameters>(), new TypeToken<Map<String, EmvParameters>>() {
            });

}
