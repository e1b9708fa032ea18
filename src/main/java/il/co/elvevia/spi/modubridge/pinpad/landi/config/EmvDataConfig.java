/*
 * Keeps the EMV setup in preferences: a CA public key list, an AID map of Boolean flags, and two
 * string-keyed EmvParameters maps (ic and rf). Each entry is a static Preference created once at
 * class load, so callers read it through get() and see the latest stored value.
 * initBeforeEmvProcess pushes only the keys and AIDs into the EmvData singleton; the two parameter
 * maps are stored but not applied there.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.config;

import com.f2prateek.rx.preferences2.Preference;
import com.google.gson.reflect.TypeToken;
import com.nymph.DeviceException;
import com.nymph.emv.emvdata.EmvData;
import com.nymph.emv.emvparameter.EmvParameters;
import com.brirara.apiservice.aidl.emv.CAPublicKey;

import il.co.elvevia.spi.modubridge.pinpad.landi.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Persisted EMV data: CA public keys, AIDs and EMV parameters
 */
public class EmvDataConfig {

    /**
     * Keys are built from the simple class name, so renaming the class changes every key and
     * leaves values stored under the old names unread.
     */
    private static final String PREFIX = EmvDataConfig.class.getSimpleName();

    /**
     * The anonymous TypeToken keeps the full generic type, which erasure would otherwise drop; the
     * defaults are empty collections.
     */
    public static final Preference<List<CAPublicKey>> publicKeys = SharedPreferencesUtil.getObject(PREFIX + ".publicKeys", new ArrayList<>(), new TypeToken<List<CAPublicKey>>() {});
    public static final Preference<Map<String, Boolean>> aids = SharedPreferencesUtil.getObject(PREFIX + ".aids", new HashMap<>(), new TypeToken<Map<String, Boolean>>() {});
    public static final Preference<Map<String, EmvParameters>> icEmvParameters = SharedPreferencesUtil.getObject(PREFIX + ".icEmvParameters", new HashMap<>(), new TypeToken<Map<String, EmvParameters>>() {});
    public static final Preference<Map<String, EmvParameters>> rfEmvParameters = SharedPreferencesUtil.getObject(PREFIX + ".rfEmvParameters", new HashMap<>(), new TypeToken<Map<String, EmvParameters>>() {});

    /**
     * Each preference is read twice, once for the init call and once for the setter; a
     * DeviceException from any call stops the rest, so the AIDs may already be initialised when
     * the keys are not.
     */
    public static void initBeforeEmvProcess() throws DeviceException {
        EmvData.getInstance().initEmvAids(aids.get());
        EmvData.getInstance().initEmvCAPubKeyList(publicKeys.get());

        EmvData.getInstance().setPublicKeys(publicKeys.get());
        EmvData.getInstance().setAids(aids.get());
    }

}
