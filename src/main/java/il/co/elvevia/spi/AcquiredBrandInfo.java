package il.co.elvevia.spi;

/**
 * One acquired-brand entry of Report.GetAcquiredBrandsInformation, created by native code. No member of it is used on the Java side.
 */
public class AcquiredBrandInfo {
}
