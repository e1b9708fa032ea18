/*
 * Holds EMV configuration as preference-backed objects: CA public keys, an AID map, and per-AID
 * EMV parameter maps for contact (IC) and contactless (RF) cards, which EmvParameterInitializer
 * searches by AID. initBeforeEmvProcess copies the stored keys and AIDs into the EmvData
 * singleton, so the kernel works from whatever was last saved here.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.transaction;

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

public class EmvDataConfig {
    /**
     * Every key below starts with the class simple name, e.g. "EmvDataConfig.aids", so renaming
     * the class changes the keys and previously stored values are no longer found.
     */
    private static final String PREFIX = EmvDataConfig.class.getSimpleName();
    /**
     * 支持IC和RF卡的公钥<br>
     * Public key for both IC and RF cards
     */
    public static final Preference<List<CAPublicKey>> publicKeys = SharedPreferencesUtil.getObject(
            PREFIX + ".publicKeys", new ArrayList<>(), new TypeToken<List<CAPublicKey>>() {
            });

    /**
     * 支持IC和RF卡的AID 公参<br>
     * AID public parameter for both IC and RF cards
     */
    public static final Preference<Map<String, Boolean>> aids = SharedPreferencesUtil.getObject(
            PREFIX + ".aids", new HashMap<>(), new TypeToken<Map<String, Boolean>>() {
            });

    /**
     * IC卡的EMV参数<br>
     * EMV parameter for IC card
     */
    public static final Preference<Map<String, EmvParameters>> icEmvParameters = SharedPreferencesUtil.getObject(
            PREFIX + ".icEmvParameters", new HashMap<>(), new TypeToken<Map<String, EmvParameters>>() {
            });

    /**
     * RF卡的EMV参数<br>
     * EMV parameters for RF card
     */
    public static final Preference<Map<String, EmvParameters>> rfEmvParameters = SharedPreferencesUtil.getObject(
            PREFIX + ".rfEmvParameters", new HashMap<>(), new TypeToken<Map<String, EmvParameters>>() {
            });

    /**
     * Each get() reads the stored value, or the empty list or map default when nothing is saved; a
     * DeviceException from EmvData propagates to the caller.
     */
    public static void initBeforeEmvProcess() throws DeviceException {
        EmvData.getInstance().initEmvAids(aids.get());
        EmvData.getInstance().setPublicKeys(publicKeys.get());
        EmvData.getInstance().setAids(aids.get());
    }
}
