package il.co.elvevia.spi;

/**
 * Java front for the native SPI instance. The constructor creates the native object; every other
 * method passes its handle to a native call, int results are converted with SPIRet.getByCode, and
 * Destroy releases it.
 */
public class SPI implements IDestroyable {

    /**
     * Native handle set once in the constructor; Destroy releases it without clearing it, so this
     * object must not be used afterwards.
     */
    private long _this;

    public SPI() {
        System.out.println("il.co.elvevia.spi.SPI.SPI():");
        _this = Internal_Create();
    }

    public void SetAndroidPackageName(String packageName) {
        Internal_SetAndroidPackageName(_this, packageName);
    }

    public void SetLogDirectory(String directoryPath) {
        Internal_SetLogDirectory(_this, directoryPath);
    }

    /**
     * level.val is sent; a null level throws NullPointerException.
     */
    public void SetLogLevel(SPILogLevel level) {
        Internal_SetLogLevel(_this, level.val);
    }

    /**
     * Starts the native SPI; package name and log settings must be set before.
     */
    public SPIRet Start() {
        return SPIRet.getByCode(Internal_Start(_this));
    }

    public DcsStatus GetDcsStatus() {
        return DcsStatus.getByCode(Internal_GetDcsStatus(_this));
    }

    public SPIRet DoDcsActivation(String user, String password, DcsActivationMode mode) {
        return SPIRet.getByCode(Internal_DoDcsActivation(_this, user, password, mode.val));
    }

    /**
     * Adds a named service of the given kind; the returned Service wraps the native service handle
     * and is valid until RemoveService is called with the same name.
     */
    public Service AddService(String name, ServiceID serviceID, Config config) {
        return new Service(Internal_AddService(_this, name, serviceID.val, config.GetThis()));
    }

    public SPIRet RemoveService(String name) {
        return SPIRet.getByCode(Internal_RemoveService(_this, name));
    }

    @Override
    public void Destroy() {
        System.out.println("il.co.elvevia.spi.SPI.Destroy():");
        Internal_Destroy(_this);
    }

    private native long Internal_Create();

    private native void Internal_Destroy(long _this);

    private native void Internal_SetAndroidPackageName(long _this, String packageName);

    private native void Internal_SetLogDirectory(long _this, String directoryPath);

    private native void Internal_SetLogLevel(long _this, int level);

    private native int Internal_Start(long _this);

    private native int Internal_GetDcsStatus(long _this);

    private native int Internal_DoDcsActivation(long _this, String user, String password, int mode);

    private native long Internal_AddService(long _this, String name, int serviceID, long config);

    private native int Internal_RemoveService(long _this, String name);
}
