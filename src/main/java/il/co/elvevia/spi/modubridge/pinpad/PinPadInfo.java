package il.co.elvevia.spi.modubridge.pinpad;

/**
 * What getInfo reports about a pin pad: maker, model, serial number and EMV kernel or software
 * version, plus three capability flags, which every pin pad here reports as true.
 */
public class PinPadInfo {
    private String vendor;
    private String model;
    private String serialNumber;
    private String version;
    private boolean msrSupported;
    private boolean contactSupported;
    private boolean contactlessSupported;

    public PinPadInfo(String vendor, String model, String serialNumber, String version,
                      boolean msrSupported, boolean contactSupported, boolean contactlessSupported) {
        this.vendor = vendor;
        this.model = model;
        this.serialNumber = serialNumber;
        this.version = version;
        this.msrSupported = msrSupported;
        this.contactSupported = contactSupported;
        this.contactlessSupported = contactlessSupported;
    }
}
