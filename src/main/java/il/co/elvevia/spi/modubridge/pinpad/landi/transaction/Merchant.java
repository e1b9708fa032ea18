/*
 * Stores the merchant number and name as string preferences under keys prefixed with the class
 * simple name, both empty until set; number is not final, so the field itself can be reassigned.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.transaction;

import com.f2prateek.rx.preferences2.Preference;

import il.co.elvevia.spi.modubridge.pinpad.landi.utils.SharedPreferencesUtil;

public class Merchant {

    private static final String PREFIX = Merchant.class.getSimpleName();

    /**
     * 商户号<br>
     * Merchant NO.
     */
    public static Preference<String> number = SharedPreferencesUtil.getString(
            PREFIX + ".number", "");

    /**
     * 商户名称<br>
     * Merchant name
     */
    public static final Preference<String> name = SharedPreferencesUtil.getString(
            PREFIX + ".name", "");
}
