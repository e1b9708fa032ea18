/*
 * Builds the PinPad base from a region id, kap id, key-system id and device name kept in
 * preferences, which default to 0, 0, 0 and "IPP".
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.device;

import com.f2prateek.rx.preferences2.Preference;
import com.nymph.PinPad;

import il.co.elvevia.spi.modubridge.pinpad.landi.utils.SharedPreferencesUtil;

/**
 * Pinpad whose settings are persisted in shared preferences
 */
public class StPinpad extends PinPad {

    private static final String PREFIX = StPinpad.class.getSimpleName();

    public static final Preference<Integer> regionId = SharedPreferencesUtil.getInteger(PREFIX + ".regionId", 0);
    public static final Preference<Integer> kapId = SharedPreferencesUtil.getInteger(PREFIX + ".kapId", 0);
    public static final Preference<Integer> keySystem = SharedPreferencesUtil.getInteger(PREFIX + ".keySystem", 0);
    public static final Preference<String> deviceName = SharedPreferencesUtil.getString(PREFIX + ".deviceName", "IPP");


    /**
     * Values are read only here, so a stored change affects pinpads created afterwards, not
     * existing ones.
     */
    public StPinpad() {
        super(regionId.get(), kapId.get(), keySystem.get(), deviceName.get());
    }

}
