/*
 * Wraps a native device object whose pointer is handed in at construction, and every method
 * forwards that pointer with its arguments to a native call. Most native results are integers
 * turned into SPIRet through getByCode, while DisplayActivity returns its native object unchanged
 * and GetProperty returns its string unchanged. SetConfig, GetConfig and ReadCard pass the native
 * handle of a Java-side object, taken from its GetThis.
 */
package il.co.elvevia.spi;

public class Device {
    private long _this;

    public Device(long ptr) {
        _this = ptr;
    }

    public SPIRet Init() {
        return SPIRet.getByCode(Internal_Init(_this));
    }

    public SPIRet SetConfig(Config conf) {
        return SPIRet.getByCode(Internal_SetConfig(_this, conf.GetThis()));
    }

    public RetDisplayActivity DisplayActivity(String appPkg, String appMainActivity, String params, int timeoutInSeconds) {
        return Internal_DisplayActivity(_this, appPkg, appMainActivity, params, timeoutInSeconds);
    }

    public SPIRet AbortDisplayActivity(String appPkg) {
        return SPIRet.getByCode(Internal_AbortDisplayActivity(_this, appPkg));
    }

    /**
     * Sends p.val as the property key, so a null p throws NullPointerException before the native
     * call.
     */
    public String GetProperty(DeviceProperty p) {
        return Internal_GetProperty(_this, p.val);
    }

    public SPIRet UploadLogs() {
        return SPIRet.getByCode(Internal_UploadLogs(_this));
    }

    /**
     * Passes the native handle of config rather than the Java object, and returns the result as
     * SPIRet.
     */
    public SPIRet GetConfig(Config config) {
        return SPIRet.getByCode(Internal_GetConfig(_this, config.GetThis()));
    }

    public SPIRet ReadCard(ReadCardData requestReadCardData) {
        return SPIRet.getByCode(Internal_ReadCard(_this, requestReadCardData.GetThis()));
    }

    public SPIRet AbortReadCard() {
        return SPIRet.getByCode(Internal_AbortReadCard(_this));
    }

    /**
     * evt and param go to the native layer unchanged, and the int result becomes SPIRet.
     */
    public SPIRet SendExternalEvent(int evt, String param) { return SPIRet.getByCode(Internal_SendExternalEvent(_this, evt, param)); }

    private native int Internal_SendExternalEvent(long _this, int evt, String param);

    private native int Internal_Init(long _this);

    private native int Internal_SetConfig(long _this, long config);

    private native RetDisplayActivity Internal_DisplayActivity(long _this, String packageName, String activityName, String activityProps, int timeoutInSeconds);

    private native int Internal_AbortDisplayActivity(long _this, String packageName);

    private native String Internal_GetProperty(long _this, int val);

    private native int Internal_UploadLogs(long _this);

    private native int Internal_GetConfig(long _this, long config);

    private native int Internal_ReadCard(long _this, long readCardData);

    private native int Internal_AbortReadCard(long _this);
}
