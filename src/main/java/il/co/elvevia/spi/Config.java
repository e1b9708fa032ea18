/*
 * Builds and holds a native SPI configuration through the handle _this. A constructor creates it
 * from nothing, a serial port name, an IP and a number, or a CommType. Setters then push the
 * processor address, port, identifiers, language, keystores and feature switches into it, and
 * getters read values back. Device.SetConfig and Device.GetConfig reach the native object through
 * GetThis. Integer results from native calls are turned into SPIRet, SPIStatus or ExcUnitLocation
 * through getByCode. Destroy hands the handle to native destruction, and _this keeps its value
 * afterwards.
 */
package il.co.elvevia.spi;

import java.util.Properties;

public class Config {

    /**
     * Returns null unless the CommType constructor was used, since every other constructor sets
     * commType to null.
     */
    public CommType getCommType() {
        return commType;
    }

    /**
     * Native handle returned by Internal_Create; every native call in this class receives it as
     * its first argument.
     */
    private long _this;
    private CommType commType;

    /**
     * Leaves commType null, so getCommType returns null for a Config made this way.
     */
    public Config() {
        commType = null;

        System.out.println("il.co.elvevia.spi.Config.Config():");
        _this = Internal_Create();
    }

    /**
     * comPort is passed unchanged to the String overload of Internal_Create, the same overload
     * that the VPosTouch and C9 branches below use.
     */
    public Config(String comPort) {
        commType = null;

        System.out.println("il.co.elvevia.spi.Config.Config(): comPort = " + comPort);
        _this = Internal_Create(comPort);
    }

    public Config(String ip, int rfu) {
        commType = null;

        System.out.println("il.co.elvevia.spi.Config.Config(): ip = " + ip + ", rfu = " + rfu);
        _this = Internal_Create(ip, rfu);

    }

    /**
     * Picks the native creation by commType: VPosTouch, C9_COM1 and C9_COM2 create through the
     * String overload and return early, while every other value, null included, creates a local
     * TCP config and then sets the commtype system property.
     */
    public Config(CommType commType) {


        this.commType = commType;
        System.out.println("il.co.elvevia.spi.Config.Config(): commType = " + commType);

        if (commType == CommType.VPosTouch) {
            // Joins the deviceName and deviceFd system properties with a semicolon, each
            // defaulting to android, so with neither property set the string is android;android.
            String fd = String.format("%s;%s",System.getProperties().getProperty("deviceName", "android"),System.getProperties().getProperty("deviceFd", "android"));
            _this = Internal_Create(fd);
            return;
        }

        if (commType == CommType.C9_COM1) {
            // Each C9 port uses a fixed device path, and COM1 and COM2 differ only in that path.
            _this = Internal_Create("/dev/ttyHSL0");
            return;
        }

        if (commType == CommType.C9_COM2) {
            _this = Internal_Create("/dev/ttyHSL1");
            return;
        }

        // Reached for Bluetooth, USB and any other CommType, including null.
        _this = Internal_Create("127.0.0.1", 2015);

        // The new Properties takes the current system properties as defaults, so setting commtype
        // adds one key while lookups of all other keys still fall through to the old values.
        Properties props = new Properties(System.getProperties());

        String commtypeStr = "";

        // The two conditional assignments leave commtypeStr empty unless commType is Bluetooth or
        // USB; with USB, for example, the property becomes usb.
        commtypeStr = commType == CommType.Bluetooth ? "bluetooth" : commtypeStr;

        commtypeStr = commType == CommType.USB ? "usb" : commtypeStr;

        props.setProperty("commtype", commtypeStr);

        // Replaces the JVM-wide system properties, so the commtype value is visible to any later
        // System.getProperty call in the process.
        System.setProperties(props);

    }

    public void Destroy() {
        System.out.println("il.co.elvevia.spi.Config.Destroy():");
        Internal_Destroy(_this);
    }

    /**
     * The native int result is converted to SPIRet with getByCode, and the SPIRet setters below
     * follow the same pattern.
     */
    public SPIRet SetCertificateFilesDirectory(String directoryPath) {
        System.out.println("il.co.elvevia.spi.Config.SetCertificateFilesDirectory():");
        int ret = Internal_SetCertificateFilesDirectory(_this, directoryPath);
        return SPIRet.getByCode(ret);
    }

    native
    private int Internal_SetCertificateFilesDirectory(long _this, String directoryPath);

    // EUL - Excecution Unit Location.

    public SPIRet SetProcessorIPAddress(String IPAddress) {
        System.out.println("il.co.elvevia.spi.Config.SetProcessorIPAddress():");
        return SPIRet.getByCode(Internal_SetProcessorIPAddress(_this, IPAddress));
    }

    native
    private int Internal_SetProcessorIPAddress(long _this, String IPAddress);

    public SPIRet SetManufactureID(String manufactureID) {
        System.out.println("il.co.elvevia.spi.Config.SetManufactureID():");
        return SPIRet.getByCode(Internal_SetManufactureID(_this, manufactureID));
    }

    native
    private int Internal_SetManufactureID(long _this, String manufactureID);

    public String GetIP() {
        System.out.println("il.co.elvevia.spi.Config.GetIP(): Init");
        return Internal_GetIP(_this);
    }

    native
    private String Internal_GetIP(long _this);

    public String GetCOM() {
        System.out.println("il.co.elvevia.spi.Config.GetCOM(): Init");
        return Internal_GetCOM(_this);
    }

    native
    private String Internal_GetCOM(long _this);

    public ExcUnitLocation GetEUL() {
        System.out.println("il.co.elvevia.spi.Config.GetEUL():");
        int ret = Internal_GetEUL(_this);
        return ExcUnitLocation.getByCode(ret);
    }

    native
    private int Internal_GetEUL(long _this);

    public SPIStatus GetStatus() {
        System.out.println("il.co.elvevia.spi.Config.GetStatus():");
        int ret = Internal_GetStatus(_this);
        return SPIStatus.getByCode(ret);
    }

    native
    private int Internal_GetStatus(long _this);

    public SPIRet SetProcessorPortNumber(int portNumber) {
        System.out.println("il.co.elvevia.spi.Config.SetProcessorPortNumber():");
        return SPIRet.getByCode(Internal_SetProcessorPortNumber(_this, portNumber));
    }

    native
    private int Internal_SetProcessorPortNumber(long _this, int portNumber);

    public SPIRet SetECRIdentifier(String EcrIdentifier) {
        System.out.println("il.co.elvevia.spi.Config.SetECRIdentifier():");
        return SPIRet.getByCode(Internal_SetECRIdentifier(_this, EcrIdentifier));
    }

    native
    private int Internal_SetECRIdentifier(long _this, String EcrIdentifier);


    /**
     * Sends mutag.val with the number, so a null mutag throws NullPointerException before the
     * native call; the same holds for SetLanguage, SetProcessorID and SetMasterSlaveMode.
     */
    public void SetMutavByMutag(Mutag mutag, String mutavNumber) {
        Internal_SetMutavByMutag(_this, mutag.val, mutavNumber);
    }

    native
    private void Internal_SetMutavByMutag(long _this, int mutag, String mutavNumber);


    public void SetProcessorEndpoint(String name) {
        Internal_SetProcessorEndpoint(_this, name);
    }

    native
    private void Internal_SetProcessorEndpoint(long _this, String name);

    public void EnableMiniSettelment() {
        System.out.println("il.co.elvevia.spi.Config.EnableMiniSettelment():");
        Internal_EnableMiniSettelment(_this);
    }

    native
    private void Internal_EnableMiniSettelment(long _this);


    public void SetLanguage(SPILanguage Language) {
        Internal_SetLanguage(_this, Language.val);
    }

    native
    private void Internal_SetLanguage(long _this, int language);

    public void DisableFullPanOnMerchentReceipt() {
        System.out.println("il.co.elvevia.spi.Config.DisableFullPanOnMerchentReceipt():");
        Internal_DisableFullPanOnMerchentReceipt(_this);
    }

    native
    private void Internal_DisableFullPanOnMerchentReceipt(long _this);


    public void SetProcessorID(ProcessorId processorId) {
        System.out.println("il.co.elvevia.spi.Config.SetProcessorID():");
        Internal_SetProcessorID(_this, processorId.val);
    }

    native
    private void Internal_SetProcessorID(long _this, int processorId);


    public void SetMasterSlaveMode(MasterSlaveMode mode) {
        Internal_SetMasterSlaveMode(_this, mode.val);
    }

    native
    private void Internal_SetMasterSlaveMode(long _this, int val);

    public void EnableNayaxXCR() {
        Internal_EnableNayaxXCR(_this);
    }

    native
    private void Internal_EnableNayaxXCR(long _this);

    public void UseTestCertificate() {
        Internal_UseTestCertificate(_this);
    }

    native
    private void Internal_UseTestCertificate(long _this);

    public void EnableBalanceQueryLoyalty() {
        Internal_EnableBalanceQueryLoyalty(_this);
    }

    native
    private void Internal_EnableBalanceQueryLoyalty(long _this);

    public void EnableCardEjectionEnforcement() {
        Internal_EnableCardEjectionEnforcement(_this);
    }

    native
    private void Internal_EnableCardEjectionEnforcement(long _this);

    public void ConfigPaymentAggregator(String name, String param) {
        Internal_ConfigPaymentAggregator(_this, name, param);
    }

    native
    private void Internal_ConfigPaymentAggregator(long _this, String name, String param);

    public void SetCustomAttribute(String key, String value) {
        Internal_SetCustomAttribute(_this, key, value);
    }

    native
    private void Internal_SetCustomAttribute(long _this, String key, String value);

    /**
     * Reads by key through the same handle that SetCustomAttribute writes to.
     */
    public String GetCustomAttribute(String key) {
        return Internal_GetCustomAttribute(_this, key);
    }

    native
    private String Internal_GetCustomAttribute(long _this, String key);

    public void SetDepositServerKeystoreId(String keystoreId) {
        Internal_SetDepositServerKeystoreId(_this, keystoreId);
    }

    native
    private void Internal_SetDepositServerKeystoreId(long _this, String keystoreId);

    public void SetProcessorKeystoreId(String keystoreId) {
        Internal_SetProcessorKeystoreId(_this, keystoreId);
    }

    native
    private void Internal_SetProcessorKeystoreId(long _this, String keystoreId);

    public void SetProcessorHostname(String hostname) {
        Internal_SetProcessorHostname(_this, hostname);
    }

    native
    private void Internal_SetProcessorHostname(long _this, String hostname);

    //
    // Creation and Destruction:
    //
    private native long Internal_Create();

    private native long Internal_Create(String comPort);

    private native long Internal_Create(String ip, int rfu);

    private native void Internal_Destroy(long _this);



    // - Internal
    long GetThis() {
        // Package-private so that Device can pass this configuration's native handle to its own
        // native calls in SetConfig and GetConfig.
        return _this;
    }


}
