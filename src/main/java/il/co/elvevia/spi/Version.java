/*
 * Holds fixed version strings as public constants; nothing in this class reads or computes them.
 */
package il.co.elvevia.spi;

public class Version {
    public static final String AshraitVersion = "01_10_12";
    public static final String SpiVersionMajor = "1";
    public static final String SpiVersionMinor = "2302";
    public static final String SpiVersionBuild = "556";
    public static final String SpiVersionDebug = "0";
}
