package il.co.elvevia.spi;

/**
 * One company entry of CibusReport.GetCompanies, created by native code. No member of it is used on the Java side.
 */
public class CibusCompany {
}
