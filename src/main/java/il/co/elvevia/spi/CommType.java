package il.co.elvevia.spi;

/**
 * Connection kind for Config(CommType): VPosTouch uses the USB device properties, C9_COM1 and
 * C9_COM2 the fixed serial ports, Bluetooth and USB the local bridge.
 */
public enum CommType {
	VPosTouch, C9_COM1, C9_COM2, Bluetooth, USB
}
