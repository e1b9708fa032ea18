package mobile.pos;

import Mobile.Android.ZOutEndingCashCalculatorGP;
import Mobile.Retail.Modules.MyEditText;

import android.graphics.drawable.Drawable;

/**
 * Thin wrappers around the permission and text cursor calls
 * used by AccuPOS and its edit fields.
 */
public final class ApiModelHelper {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     */
    public static int checkPermission(AccuPOS accupos, String permission) {
        return accupos.checkSelfPermission(permission);
    }

    /**
     * setTextCursorDrawable exists only from API level 29.
     */
    public static void setCursorDrawable(ZOutEndingCashCalculatorGP.DenominationEdit obj, Drawable d) {
        obj.setTextCursorDrawable(d);
    }

    public static void setCursorDrawable(MyEditText obj, Drawable d) {
        obj.setTextCursorDrawable(d);
    }

    /**
     * whichState is the request code handed back to onRequestPermissionsResult.
     */
    public static void requestPermissions(AccuPOS program, String[] whichPermissions, int whichState) {
        program.requestPermissions(whichPermissions, whichState);
    }
}
